/*
 * Shows a list of saves as cards: each card has a preview of up to four source pictures decoded
 * from the work directory, the save's name, and the magic's icon loaded from the app assets with
 * Picasso. The item list is held as given and every element is cast to Save when bound. Every
 * position reports one view type, so creation always inflates the i_save layout. A click on a card
 * reports the save's name to the listener set with setOnPictureClickListener, if there is one.
 */
package com.talvetor.magiccube;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetor.magiccube.model.Magic;
import com.talvetor.magiccube.model.Save;
import com.talvetor.magiccube.service.MagicManager;
import com.talvetor.magiccube.widgets.MultiImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

public class SavedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = "SavedRecycler";

  private final Context mContext;
  /**
   * Held by reference, not copied, so changes to the caller's list show up through getItemCount.
   * Each element must be a Save, because onBindViewHolder casts it.
   */
  private final List<Object> mRecyclerViewItems;

  public SavedRecyclerViewAdapter(Context context, List<Object> recyclerViewItems) {
    this.mContext = context;
    this.mRecyclerViewItems = recyclerViewItems;
  }

  @Override
  public int getItemCount() {
    return mRecyclerViewItems.size();
  }

  public static final int SAVED_VIEW_TYPE = 0;

  @Override
  public int getItemViewType(int position) {
    // Returns the same type for every position, so onCreateViewHolder only ever inflates the
    // saved-item layout.
    return SAVED_VIEW_TYPE;
  }

  public interface OnPictureClickListener {
    public void onClick(String name);
  }

  /**
   * Null until set. The card's click handler reads this field when the click happens, so a
   * listener set after binding is still called.
   */
  private OnPictureClickListener onPictureClickListener;

  public OnPictureClickListener getOnPictureClickListener() {
    return onPictureClickListener;
  }

  public void setOnPictureClickListener(
          OnPictureClickListener onPictureClickListener) {
    this.onPictureClickListener = onPictureClickListener;
  }

  public class SavedViewHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    private MultiImageView preview;
    private TextView title;

    SavedViewHolder(View view) {
      super(view);
      icon = view.findViewById(R.id.magic);
      preview = view.findViewById(R.id.preview);
      preview.setShape(MultiImageView.Shape.NONE);
      title = view.findViewById(R.id.title);
    }
  }

  /**
   * Returns null when the file is null, missing or undecodable, or when an OutOfMemoryError is
   * caught. There is no sampling, so the file decodes at full size with 4 bytes per pixel; a
   * 1000x1000 picture takes about 4,000,000 bytes.
   */
  protected Bitmap loadBitmap(File file) {
    Log.d(TAG, "loadBitmap = " + file);
    Bitmap bitmap = null;
    if (file != null && file.exists()) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = false;
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      try {
        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    }
    return bitmap;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

    int viewType = getItemViewType(position);
    if (viewType == SAVED_VIEW_TYPE) {
      SavedViewHolder savedViewHolder = (SavedViewHolder) holder;
      final Save save = (Save) mRecyclerViewItems.get(position);
      // The preview is emptied first, since the holder may have shown another save. When the
      // magic cannot be loaded, only the click listener is set, and the title and icon stay as
      // they were.
      savedViewHolder.preview.clearImages();
      // A null magic skips the preview, title and icon steps below.
      Magic magic = MagicManager.getInstance(mContext).loadMagic(save.getMagic());
      if (magic != null) {
        // Preview shows at most the first four source pictures
        for (int i = 0; i < magic.getSources().size() && i < 4; ++i) {
          // Builds workDir/<save path>/<source id>/original.jpg; for a source with id 3 this is
          // workDir/<save path>/3/original.jpg. Missing files are skipped, so the preview can hold
          // fewer pictures than there are sources.
          File file = new File(MagicManager.getInstance(mContext).getWorkDir(), save.getPath() + File.separator + magic.getSources().get(i).getId() + File.separator + "original.jpg");
          if (file.exists()) {
            Bitmap bitmap = loadBitmap(file);
            if (bitmap != null) {
              savedViewHolder.preview.addImage(bitmap);
            }
          }
        }
        // Picasso's asset URI form points into assets/magics/<magic>/<icon>.
        String realPath = "file:///android_asset/magics/" + save.getMagic() + "/" + magic.getIcon();
        savedViewHolder.title.setText(save.getName());
        RequestCreator request = Picasso.get().load(realPath);
        // The launcher icon is shown while the asset loads.
        request.placeholder(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher));
        request.into(savedViewHolder.icon);
      }
      // The listener is set again on every bind, so a reused holder reports the save now bound to
      // it, not one it showed earlier.
      savedViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (onPictureClickListener != null) {
            onPictureClickListener.onClick(save.getName());
          }
        }
      });
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

    switch (viewType) {
      case SAVED_VIEW_TYPE:
      // The default case shares this branch, so any view type inflates i_save.
      default:
      {
        View savedItemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.i_save, viewGroup, false);
        return new SavedViewHolder(savedItemLayoutView);
      }
    }
  }
}
