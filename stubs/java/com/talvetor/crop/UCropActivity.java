/*
 * Stand-in for the maker's crop screen, which no registry serves: shows the picture under the
 * mask; Crop (android.R.id.button1) cuts the largest centred area of the aspect ratio, scales it
 * down to the max size, writes it to the output URI and returns RESULT_OK; Cancel
 * (android.R.id.button2) returns RESULT_CANCELED.
 */
package com.talvetor.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * onCreate decodes the input once into picture, which crop() reuses; if the input cannot be read
 * or decoded, picture stays null and the Crop button stays disabled, so crop() never sees a null
 * picture. crop() scales down only when both max extras are positive, and it never enlarges
 * because the scale is capped at 1; e.g. a 300×300 area with max 150×100 gives scale min(0.5, 1/3)
 * = 1/3 and a 100×100 result.
 */
public class UCropActivity extends AppCompatActivity {

    private static final String TAG = "UCropActivity";

    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot read " + input, e);
        }

        FrameLayout frame = new FrameLayout(this);
        ImageView image = new ImageView(this);
        image.setImageBitmap(picture);
        frame.addView(image);
        ImageView mask = new ImageView(this);
        mask.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mask.setImageBitmap(getIntent().<Bitmap>getParcelableExtra(UCrop.EXTRA_MASK));
        frame.addView(mask);

        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        buttons.addView(cancel);
        Button crop = new Button(this);
        crop.setId(android.R.id.button1);
        crop.setText(android.R.string.ok);
        crop.setEnabled(picture != null);
        crop.setOnClickListener(v -> crop());
        buttons.addView(crop);
        frame.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(frame);
    }

    private void crop() {
        Intent extras = getIntent();
        float width = picture.getWidth();
        float height = picture.getHeight();
        float ratioX = extras.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = extras.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (extras.getBooleanExtra(UCrop.EXTRA_LOCK_ASPECT_RATIO, false) && ratioX > 0 && ratioY > 0) {
            if (width / height > ratioX / ratioY) {
                width = height * ratioX / ratioY;
            } else {
                height = width * ratioY / ratioX;
            }
        }
        RectF area = new RectF((picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2,
                (picture.getWidth() + width) / 2, (picture.getHeight() + height) / 2);
        float scale = 1;
        int maxX = extras.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = extras.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0) {
            scale = Math.min(1, Math.min(maxX / width, maxY / height));
        }
        Bitmap result = Bitmap.createBitmap(Math.round(width * scale), Math.round(height * scale), Bitmap.Config.ARGB_8888);
        Rect source = new Rect();
        area.round(source);
        new Canvas(result).drawBitmap(picture, source, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));

        Uri output = extras.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        boolean jpeg = extras.getBooleanExtra(UCrop.EXTRA_JPEG_OUTPUT, false);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            result.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot write " + output, e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
