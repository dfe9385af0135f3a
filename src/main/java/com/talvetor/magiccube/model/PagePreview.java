/*
 * Pairs a Page with a rendered Bitmap, holding both by reference. It neither copies nor recycles
 * the bitmap, so its owner decides when to release it.
 */
package com.talvetor.magiccube.model;

import android.graphics.Bitmap;

public class PagePreview {

    Page page;
    Bitmap bitmap;

    public PagePreview() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Page getPage() {
        return page;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public PagePreview(Page page, Bitmap bitmap) {
        this.page = page;
        this.bitmap = bitmap;
    }
}
