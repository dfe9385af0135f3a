/*
 * Stand-in for the splash library's activity (com.viksaa.sssplash), which no registry serves.
 * It asks the subclass for its ConfigSplash, reveals the background colour in a growing circle, plays the logo's and
 * then the title's technique with YoYo for their durations, and then calls animationsFinished().
 */
package com.viksaa.sssplash.lib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.viksaa.sssplash.lib.model.ConfigSplash;

/**
 * onCreate has the subclass fill a fresh ConfigSplash before any view is built, then posts reveal,
 * which reads the background's width and height; reveal grows revealRadius from zero to the view's
 * diagonal, clipping the background's drawing to that circle on each frame, and chains logo, title
 * and animationsFinished through play's end callbacks. position maps flag 1 to the start edge, 4
 * to the far edge and any other value to the centre.
 */
public abstract class AwesomeSplash extends AppCompatActivity {

    private ConfigSplash configSplash;
    private FrameLayout background;
    private ImageView logo;
    private TextView title;
    private int revealX;
    private int revealY;
    private float revealRadius;

    public abstract void initSplash(ConfigSplash configSplash);

    public abstract void animationsFinished();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configSplash = new ConfigSplash();
        initSplash(configSplash);

        background = new FrameLayout(this) {
            @Override
            public void draw(Canvas canvas) {
                Path circle = new Path();
                circle.addCircle(revealX, revealY, revealRadius, Path.Direction.CW);
                canvas.save();
                canvas.clipPath(circle);
                super.draw(canvas);
                canvas.restore();
            }
        };
        background.setBackgroundColor(ContextCompat.getColor(this, configSplash.getBackgroundColor()));

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        logo = new ImageView(this);
        logo.setImageResource(configSplash.getLogoSplash());
        logo.setVisibility(View.INVISIBLE);
        column.addView(logo);
        title = new TextView(this);
        title.setText(configSplash.getTitleSplash());
        title.setTextColor(ContextCompat.getColor(this, configSplash.getTitleTextColor()));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, configSplash.getTitleTextSize());
        title.setVisibility(View.INVISIBLE);
        column.addView(title);
        background.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(background);

        background.post(this::reveal);
    }

    private void reveal() {
        revealX = position(configSplash.getRevealFlagX(), background.getWidth());
        revealY = position(configSplash.getRevealFlagY(), background.getHeight());
        ValueAnimator animator = ValueAnimator.ofFloat(0, (float) Math.hypot(background.getWidth(), background.getHeight()));
        animator.addUpdateListener(animation -> {
            revealRadius = (float) animation.getAnimatedValue();
            background.invalidate();
        });
        animator.setDuration(configSplash.getAnimCircularRevealDuration());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                play(logo, configSplash.getAnimLogoSplashTechnique(), configSplash.getAnimLogoSplashDuration(),
                        () -> play(title, configSplash.getAnimTitleTechnique(), configSplash.getAnimTitleDuration(),
                                AwesomeSplash.this::animationsFinished));
            }
        });
        animator.start();
    }

    private static int position(int flag, int size) {
        if (flag == 1) {
            return 0;
        }
        return flag == 4 ? size : size / 2;
    }

    /** Shows the view, plays its technique for its duration, then runs next. */
    private static void play(View view, Techniques technique, int duration, Runnable next) {
        view.setVisibility(View.VISIBLE);
        YoYo.with(technique)
                .duration(duration)
                .onEnd(animator -> next.run())
                .playOn(view);
    }
}
