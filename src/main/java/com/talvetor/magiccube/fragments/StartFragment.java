/*
 * Shows the entry page of PictureActivity in one of two modes, chosen by whether the activity's
 * intent carries a MAGIC extra. Create mode shows the number of pictures the magic needs and its
 * icon. Edit mode shows up to four saved original pictures, the save's name and icon, and a Build
 * button only when the save is marked ready. Start, Edit and a tap on the preview all open picture
 * step 1, while Build jumps to the build page. mActivity is set in onAttach and cleared in
 * onDetach, so the fragment depends on its host only between the two.
 */
package com.talvetor.magiccube.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talvetor.magiccube.PictureActivity;
import com.talvetor.magiccube.R;
import com.talvetor.magiccube.service.MagicManager;
import com.talvetor.magiccube.widgets.MultiImageView;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.mikepenz.iconics.IconicsDrawable;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public class StartFragment extends Fragment {
    private static final String TAG = "StartFragment";

    private PictureActivity mActivity;

    private RelativeLayout mCreateLayout;
    private RelativeLayout mEditLayout;

    private Button mStart;
    private Button mEdit;
    private Button mBuild;

    /**
     * Decodes the file at full size in ARGB_8888. Returns null for a null or missing file, for a
     * failed decode, or when an OutOfMemoryError is caught.
     */
    protected Bitmap loadBitmap(File file) {
        Log.d(TAG, "loadBitmap = " + file);
        if (file != null && file.exists()) {
            Bitmap original = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // False means pixels are decoded, not just the image dimensions.
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                original = BitmapFactory.decodeFile(file.getPath(), options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return original;
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host fails attachment at once, because the fragment calls PictureActivity
        // methods such as getMagic, getSave and loadPicture.
        if (context instanceof PictureActivity) {
            mActivity = (PictureActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement PicActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.f_pic_start, container, false);
        mActivity.setTitle("Create " + mActivity.getMagicName());

        mCreateLayout = view.findViewById(R.id.createLayout);
        mEditLayout = view.findViewById(R.id.editLayout);

        mStart = view.findViewById(R.id.start);
        mEdit = view.findViewById(R.id.edit);
        mBuild = view.findViewById(R.id.build);

        // Only the presence of the extra is checked; its value is not read here.
        if (mActivity.getIntent().hasExtra("MAGIC")) {

            mCreateLayout.setVisibility(View.VISIBLE);
            mEditLayout.setVisibility(View.GONE);

            final TextView title = view.findViewById(R.id.step1);
            title.setText(String.format(Locale.getDefault(), getString(R.string.step1), mActivity.getMagic().getSources().size()));

            final ImageView bigImage = view.findViewById(R.id.magic_big);
            String imageFilePath = "file:///android_asset/magics/" + mActivity.getSave().getMagic() + "/" + mActivity.getMagic().getIcon();
            RequestCreator creator = Picasso.get()
                    .load(imageFilePath);
            // requireNonNull throws if the launcher drawable cannot be resolved, instead of
            // passing null to placeholder.
            creator.placeholder(Objects.requireNonNull(ContextCompat.getDrawable(mActivity, R.mipmap.ic_launcher)));
            creator.into(bigImage);
        } else {
            mCreateLayout.setVisibility(View.GONE);
            mEditLayout.setVisibility(View.VISIBLE);

            ImageView magic = view.findViewById(R.id.magic);

            MultiImageView preview = view.findViewById(R.id.preview);
            preview.setShape(MultiImageView.Shape.NONE);

            TextView title = view.findViewById(R.id.title);

            // Without a save, the edit layout shows nothing: no images, title or icon, and Build
            // stays in its layout state.
            if (mActivity.getSave() != null) {
                // At most the first four sources are tried. With 6 sources, indices 0 to 3 are
                // read. Missing files and failed decodes are skipped, so fewer images can appear.
                for (int i = 0; i < mActivity.getMagic().getSources().size() && i < 4; i++) {

                    // Path shape: workDir/savePath/sourceId/original.jpg.
                    File original = new File(MagicManager.getInstance(getContext()).getWorkDir(),
                            mActivity.getSave().getPath() + File.separator +
                                    mActivity.getMagic().getSources().get(i).getId() + File.separator +
                                    "original.jpg");

                    Log.d(TAG, "load " + original + ":i=" + i);
                    if (original.exists()) {
                        Bitmap bm = loadBitmap(original);
                        Log.d(TAG, "bm=" + bm);
                        if (bm != null) {
                            preview.addImage(bm);
                        }
                    }
                }
                preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.loadPicture(1);
                    }
                });

                title.setText(mActivity.getSave().getName());

                String imageFilePath = "file:///android_asset/magics/" + mActivity.getSave().getMagic() + "/" + mActivity.getMagic().getIcon();
                Log.d(TAG, "imageFilePath " + imageFilePath);
                RequestCreator creator = Picasso.get()
                        .load(imageFilePath);
                creator.placeholder(ContextCompat.getDrawable(mActivity, R.mipmap.ic_launcher));
                creator.into(magic);

                // getReady returns a Boolean that may be null. Null counts as not ready and hides
                // Build with GONE, so it takes no space.
                if (mActivity.getSave().getReady() != null && mActivity.getSave().getReady()) {
                    mBuild.setEnabled(true);
                    mBuild.setVisibility(View.VISIBLE);
                } else {
                    mBuild.setEnabled(false);
                    mBuild.setVisibility(View.GONE);
                }

            }
        }

        IconicsDrawable startDrawable = new IconicsDrawable(getContext())
                .icon(GoogleMaterial.Icon.gmd_launch)
                .color(Color.WHITE)
                .sizeDp(24);
        mStart.setCompoundDrawables(startDrawable, null, null, null);
        // Start and Edit both open picture step 1; only the surrounding layout shown differs
        // between the modes.
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.loadPicture(1);
            }
        });

        IconicsDrawable editDrawable = new IconicsDrawable(getContext())
                .icon(GoogleMaterial.Icon.gmd_edit)
                .color(Color.WHITE)
                .sizeDp(24);
        mEdit.setCompoundDrawables(editDrawable, null, null, null);
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.loadPicture(1);
            }
        });

        IconicsDrawable buildDrawable = new IconicsDrawable(getContext())
                .icon(GoogleMaterial.Icon.gmd_build)
                .color(Color.WHITE)
                .sizeDp(24);
        mBuild.setCompoundDrawables(buildDrawable, null, null, null);
        mBuild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build skips the picture steps and goes straight to the build page.
                mActivity.changePage(PictureActivity.BUILD_PAGE);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment holds no reference to its host after detaching.
        super.onDetach();
        mActivity = null;
    }
}
