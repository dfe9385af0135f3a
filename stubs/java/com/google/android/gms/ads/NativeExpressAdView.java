/*
 * Stand-in for the ad service's native express ad view: a plain, empty slot. No ad is requested or
 * loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (80 * context.getResources().getDisplayMetrics().density));
        setMinimumWidth((int) (160 * context.getResources().getDisplayMetrics().density));
    }
}
