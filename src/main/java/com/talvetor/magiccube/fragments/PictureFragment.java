/*
 * Runs one step of a multi-picture flow: the 1-based step number from the arguments picks a source
 * of the activity's magic, whose mask image is drawn from the assets over the preview. Back
 * returns to the previous step, or to the start page from step 1. Next saves the picture through
 * saveBitmap when photoChanged is set, then either loads the following step or, on the last step,
 * builds the page. The camera button, and onCreateView itself when no bitmap exists yet, launch an
 * image-picking intent: the one remembered on the activity, or one chosen in IntentPickerDialog.
 * refresh() shows the loaded bitmap and enables Next only when there is one.
 */
package com.talvetor.magiccube.fragments;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetor.magiccube.IntentPickerDialog;
import com.talvetor.magiccube.PictureActivity;
import com.talvetor.magiccube.R;
import com.talvetor.magiccube.model.Size;
import com.talvetor.magiccube.service.MagicManager;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.squareup.picasso.Picasso;

import com.mikepenz.iconics.IconicsDrawable;

import d.e.b.PictureSaver.SavedPicture;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;
import java.util.Locale;

public class PictureFragment extends BasePicFragment {

    private static final String TAG = "PictureFragment";

    /**
     * Filled in onCreateView from the source's width, height and mask name and returned by
     * getSize. Before onCreateView runs it is an empty Size.
     */
    private Size size = new Size();


    @Override
    public Size getSize() {
        return size;
    }

    private ImageView mPreview;
    private TextView mTitle;

    Button mNext;

    /**
     * 1-based: step n uses source n-1. For example, with 3 sources, step 3 reads sources.get(2)
     * and is the last step.
     */
    int step;

    private ImageView mFrame;
    private FrameLayout frameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.f_picture, container, false);

        mActivity.setTitle(getString(R.string.select_picture));

        // Bundle.getInt returns 0 when STEP is absent, and get(-1) on the next line would then
        // throw. The arguments must therefore carry STEP.
        step = getArguments().getInt("STEP");

        source = mActivity.getMagic().getSources().get(step - 1);

        size.setWidth(source.getWidth());
        size.setHeight(source.getHeight());
        size.setName(source.getMask());

        frameLayout = view.findViewById(R.id.frameLayout);

        mFrame = view.findViewById(R.id.frame);
        // Asset URI of the mask overlay: the magic's folder, then the mask file name.
        String imageFilePath = "file:///android_asset/magics/" + mActivity.getMagic().getPath() + "/" + source.getMask();
        Picasso.get()
                .load(imageFilePath)
                .into(mFrame);

        mTitle = view.findViewById(R.id.title);
        mTitle.setText(String.format(Locale.getDefault(), getString(R.string.picture_no), step));

        mPreview = view.findViewById(R.id.preview);

        Button back = view.findViewById(R.id.back);
        IconicsDrawable backDrawable = new IconicsDrawable(getContext())
                .icon(GoogleMaterial.Icon.gmd_navigate_before)
                .color(Color.WHITE)
                .sizeDp(24);
        back.setCompoundDrawables(backDrawable, null, null, null);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From step 1 Back leaves the flow for the start page. Otherwise it goes to
                // step-1, so step 3 loads picture 2.
                if (step == 1) {
                    mActivity.startPage();
                } else {
                    int prevStep = step - 1;
                    mActivity.loadPicture(prevStep);
                }
            }
        });

        mNext = view.findViewById(R.id.next);
        mNext.setEnabled(true);
        mNext.setOnClickListener(v -> {
            // Next is disabled while the save runs so a second tap cannot start a second save.
            if (photoChanged) {
                mNext.setEnabled(false);
                saveBitmap().subscribeWith(new DisposableSingleObserver<List<SavedPicture>>() {
                    @Override
                    public void onError(Throwable e) {
                        // The step stays open: the user is told, and Next is enabled again to
                        // retry.
                        if (mActivity != null) {
                            Toast.makeText(mActivity, R.string.save_picture_failed, Toast.LENGTH_LONG).show();
                            mNext.setEnabled(true);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(List<SavedPicture> results) {

                        // The result arrives asynchronously, so nothing is touched unless the
                        // activity is still set.
                        if (mActivity != null) {
                            // The last step is reached when the step equals the source count (4
                            // sources, step 4). Only this path marks the save ready. updateSave
                            // then persists the save on both branches.
                            if (mActivity.getMagic().getSources().size() == step) {
                                mNext.setText(R.string.build);
                                mActivity.buildPage();
                                mActivity.getSave().setReady(true);
                            } else {
                                int nextStep = step + 1;
                                Log.d(TAG, "nextStep=" + nextStep);
                                mActivity.loadPicture(nextStep);
                            }
                            MagicManager.getInstance(mActivity).updateSave(mActivity.getSave());
                        }
                    }
                });
            } else {
                if (mActivity != null) {
                    if (mActivity.getMagic().getSources().size() == step) {
                        mNext.setText(R.string.build);
                        mActivity.buildPage();
                    } else {
                        int nextStep = step + 1;
                        Log.d(TAG, "nextStep=" + nextStep);
                        mActivity.loadPicture(nextStep);
                    }
                }
            }
        });

        // The label and icon are chosen once, at view creation, from whether this step is the last
        // one.
        if (mActivity.getMagic().getSources().size() == step) {
            mNext.setText(R.string.build);
            IconicsDrawable rightDrawable = new IconicsDrawable(getContext())
                    .icon(GoogleMaterial.Icon.gmd_build)
                    .color(Color.WHITE)
                    .sizeDp(24);
            mNext.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            mNext.setText(R.string.next);
            IconicsDrawable rightDrawable = new IconicsDrawable(getContext())
                    .icon(GoogleMaterial.Icon.gmd_navigate_next)
                    .color(Color.WHITE)
                    .sizeDp(24);
            mNext.setCompoundDrawables(null, null, rightDrawable, null);
        }

        ImageButton cameraButton = view.findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(v -> {

            // The app picked last time is reused, and the picker is shown only while none has been
            // chosen. Request code PICK_IMAGE marks results from this step.
            Intent intent = mActivity.lastIntent;
            if (intent != null) {
                startActivityForResult(intent, PICK_IMAGE);
            } else {
                final IntentPickerDialog picker = new IntentPickerDialog(getContext());
                picker.setOnActivityInteractionListener(new IntentPickerDialog.OnActivityInteractionListener() {
                    @Override
                    public void onActivityClicked(ResolveInfo resolveInfo, Intent intent) {
                        picker.dismiss();
                        mActivity.lastIntent = intent;
                        Log.d(TAG, "ResolveInfo=" + resolveInfo.toString());
                        startActivityForResult(intent, PICK_IMAGE);
                    }

                    @Override
                    public boolean onActivityLongClicked(ResolveInfo resolveInfo, Intent intent) {
                        picker.dismiss();
                        return false;
                    }
                });
                picker.show();
            }
        });

        // loadBitmap fills mBitmap for this step before the check below reads it.
        super.prepareFile();
        super.loadBitmap();

        // No picture yet: ask for one straight away
        if (mBitmap == null) {
            // Same choice as the camera button: reuse the remembered intent, or let the user pick
            // one and remember it.
            Intent intent = mActivity.lastIntent;
            if (intent != null) {
                startActivityForResult(intent, PICK_IMAGE);
            } else {
                final IntentPickerDialog picker = new IntentPickerDialog(getContext());
                picker.setOnActivityInteractionListener(new IntentPickerDialog.OnActivityInteractionListener() {
                    @Override
                    public void onActivityClicked(ResolveInfo resolveInfo, Intent intent) {
                        picker.dismiss();
                        mActivity.lastIntent = intent;
                        Log.d(TAG, "ResolveInfo=" + resolveInfo.toString());
                        startActivityForResult(intent, PICK_IMAGE);
                    }

                    @Override
                    public boolean onActivityLongClicked(ResolveInfo resolveInfo, Intent intent) {
                        picker.dismiss();
                        return false;
                    }
                });
                picker.show();
            }
        }
        return view;
    }

    @Override
    public void refresh() {
        Log.d(TAG, "mBitmap = " + mBitmap);
        if (mBitmap != null) {
            mPreview.setImageBitmap(mBitmap);
            mNext.setEnabled(true);
        } else {
            mNext.setEnabled(false);
        }
    }

}
