/*
 * Stand-in for the maker's crop library, which no registry serves: collects the crop settings and
 * starts UCropActivity for result 69.
 */
package com.talvetor.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public class UCrop {

    public static final int REQUEST_CROP = 69;

    static final String EXTRA_INPUT_URI = "com.talvetor.crop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.talvetor.crop.OutputUri";
    static final String EXTRA_MASK = "com.talvetor.crop.Mask";
    static final String EXTRA_ASPECT_RATIO_X = "com.talvetor.crop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.talvetor.crop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.talvetor.crop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.talvetor.crop.MaxSizeY";
    static final String EXTRA_LOCK_ASPECT_RATIO = "com.talvetor.crop.LockAspectRatio";
    static final String EXTRA_JPEG_OUTPUT = "com.talvetor.crop.JpegOutput";

    private final Intent cropIntent = new Intent();

    private UCrop(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT_URI, source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** Shown over the picture on the crop screen. */
    public UCrop withMask(Bitmap mask) {
        cropIntent.putExtra(EXTRA_MASK, mask);
        return this;
    }

    /** The crop keeps the aspect ratio; without it the whole picture is kept. */
    public UCrop lockAspectRatio() {
        cropIntent.putExtra(EXTRA_LOCK_ASPECT_RATIO, true);
        return this;
    }

    /** The result is written as JPEG; without it, as PNG. */
    public UCrop withJpegOutput() {
        cropIntent.putExtra(EXTRA_JPEG_OUTPUT, true);
        return this;
    }

    public UCrop withAspectRatio(float x, float y) {
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /** The result is scaled down to fit within this size. */
    public UCrop withMaxResultSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_SIZE_X, width);
        cropIntent.putExtra(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public void start(Activity activity, Fragment fragment) {
        cropIntent.setClass(activity, UCropActivity.class);
        fragment.startActivityForResult(cropIntent, REQUEST_CROP);
    }
}
