/*
 * Base for fragments that let the user pick a picture, crop it to the subclass's size and the
 * source's mask, and save it in slices. Picking returns through onActivityResult with PICK_IMAGE
 * and starts the crop, which writes to mFileTemp. The crop result then decodes that file into
 * mBitmap and calls the subclass's refresh. prepareFile must set mFileTemp before the crop starts,
 * and here it runs after permission request 1 is granted. saveBitmap slices mBitmap for the source
 * and emits the saved pictures. The host must be a PictureActivity, and source must be set before
 * any of these steps.
 */
package com.talvetor.magiccube.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.talvetor.crop.UCrop;
import com.talvetor.magiccube.PictureActivity;
import com.talvetor.magiccube.model.Magic;
import com.talvetor.magiccube.model.Size;
import com.talvetor.magiccube.service.MagicManager;

import d.e.b.ImagePicker;
import d.e.b.PictureSaver;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.util.List;

public abstract class BasePicFragment extends Fragment {

  private static final String TAG = "BasePicFragment";

  protected Magic.Source source;
  /**
   * Starts true and is set true again when each crop result arrives.
   */
  boolean photoChanged = true;
  PictureActivity mActivity;
  /**
   * Null until prepareFile runs; it is both the crop destination and the file that loadBitmap
   * reads.
   */
  private File mFileTemp;

  Bitmap mBitmap;

  static final int PICK_IMAGE = 1001;
  public final static int PHOTO_CROPPED   = 2001; // photo crop mode

  private void startCropImage(Uri uri) {
    Uri destination;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      destination = FileProvider.getUriForFile(mActivity,
              mActivity.getPackageName() + ".provider", mFileTemp);
    } else {
      destination = Uri.fromFile(mFileTemp);
    }
    Bitmap mask = MagicManager.getInstance(mActivity).loadMagicBitmap(mActivity.getMagic().getPath(), source.getMask());
    UCrop uCrop = UCrop.of(uri, destination);
    uCrop.withMask(mask);
    uCrop.lockAspectRatio();
    uCrop.withJpegOutput();
    // Ratio and maximum size both come from getSize. A 600x400 size gives a 3:2 crop no larger
    // than 600x400.
    uCrop.withAspectRatio(getSize().getWidth(), getSize().getHeight());
    uCrop.withMaxResultSize(getSize().getWidth(), getSize().getHeight());
    // Passing the fragment sends the result to this fragment's onActivityResult with
    // UCrop.REQUEST_CROP.
    uCrop.start(mActivity, BasePicFragment.this);
  }

  /**
   * Decodes at full size. If the file is missing or an OutOfMemoryError is caught, mBitmap keeps
   * its previous value. refresh runs in every case.
   */
  protected void loadBitmap() {
    Log.d(TAG, "loadBitmap = " + mFileTemp);
    if (mFileTemp != null && mFileTemp.exists()) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = false;
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      try {
        mBitmap = BitmapFactory.decodeFile(mFileTemp.getPath(), options);
        Log.d(TAG, "mBitmap = " + mBitmap);
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    }
    refresh();
  }

  public abstract void refresh();

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent result) {
    // Results that are not RESULT_OK, such as a cancelled pick or crop, are ignored.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case UCrop.REQUEST_CROP:
          photoChanged = true;
          mActivity.setEdited(true);
          loadBitmap();
          break;
        case PICK_IMAGE:
          // The picked image is not decoded here; only the cropped output is loaded, on the crop
          // result.
          Uri selectedImage = ImagePicker.getImageFromResult(mActivity, resultCode, result);

          startCropImage(selectedImage);
          break;
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof PictureActivity) {
      mActivity = (PictureActivity) context;
    } else {
      throw new RuntimeException(context.toString()
              + " must implement PicActivity");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // mActivity stays null until the next attach, and every method here dereferences it.
    mActivity = null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    switch (requestCode) {
      case 1: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          prepareFile();
        }
        return;
      }
    }
  }

  void prepareFile() {
    File dir = MagicManager.getInstance(getContext()).getWorkDir();
    // Builds workDir/<activity name>/<source id>/; with name "mySave" and id 2 the crop goes to
    // workDir/mySave/2/original.jpg.
    File file = new File(dir, File.separator + mActivity.getName() + File.separator + source.getId());
    if (!file.exists()) {
      file.mkdirs();
    }
    mFileTemp = new File(file, "original.jpg");
    Log.d(TAG, "mFileTemp " + mFileTemp);
  }

  public abstract Size getSize();

  protected Single<List<PictureSaver.SavedPicture>> saveBitmap() {

    // Nothing runs until subscription. Each subscription slices mBitmap again and starts a new
    // PictureSaver.
    return Single.create(new SingleOnSubscribe<List<PictureSaver.SavedPicture>>() {
      @Override
      public void subscribe(final SingleEmitter<List<PictureSaver.SavedPicture>> emitter) {
        List<Bitmap> splittedBitmapList = MagicManager.getInstance(mActivity).slice(source, mBitmap);
        new PictureSaver(mActivity, new PictureSaver.Listener() {
          @Override
          public void onPictureSaved(List<PictureSaver.SavedPicture> pictures) {
            emitter.onSuccess(pictures);
          }
        }).execute(splittedBitmapList, mActivity.getName(), Integer.toString(source.getId()));
      }
    });
  }
}
