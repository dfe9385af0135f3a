/*
 * ImageView that draws up to four added bitmaps on top of whatever the base ImageView draws,
 * splitting its area by the number of images. Each add or clear calls invalidate, so onDraw lays
 * the cells out again.
 */
package com.talvetor.magiccube.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ImageView that draws up to four added bitmaps: one fills the view, two stand side by side,
 * three or four fill the quarters.
 */
public class MultiImageView extends AppCompatImageView {

    public enum Shape {
        NONE
    }

    private static final int MAX_IMAGES = 4;

    private final List<Bitmap> images = new ArrayList<>();
    private Shape shape = Shape.NONE;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        invalidate();
    }

    /**
     * Images past the fourth are ignored.
     */
    public void addImage(Bitmap bitmap) {
        if (images.size() < MAX_IMAGES) {
            images.add(bitmap);
            invalidate();
        }
    }

    public void clearImages() {
        images.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base drawing comes first, so the added images cover it.
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int count = images.size();
        for (int i = 0; i < count; i++) {
            Rect cell;
            if (count == 1) {
                cell = new Rect(0, 0, width, height);
            } else if (count == 2) {
                cell = new Rect(i * width / 2, 0, (i + 1) * width / 2, height);
            } else {
                int column = i % 2;
                int row = i / 2;
                // Three or four images use a 2x2 grid filled row by row, and with three the
                // bottom-right quarter stays empty. For a 200 by 100 view, image 2 gets
                // (0,50,100,100).
                cell = new Rect(column * width / 2, row * height / 2, (column + 1) * width / 2, (row + 1) * height / 2);
            }
            // A null source rect draws the whole bitmap stretched into the cell, without keeping
            // its aspect ratio.
            canvas.drawBitmap(images.get(i), null, cell, null);
        }
    }
}
