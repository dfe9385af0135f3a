package com.talvetor.magiccube;

import android.content.Intent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Runs the configured splash animations and then opens MainActivity.
 */
public class Splash extends d.h.a.a.e.a {

  private Animation animation;
  private ImageView logo;
  private TextView title_txt, title2_txt;

  @Override
  public void animationsFinished() {
    startActivity(new Intent(getApplicationContext(), MainActivity.class));
    // Finishing removes the splash from the back stack, so Back from MainActivity does not return
    // to it.
    finish();
  }

  @Override
  public void initSplash(d.h.a.a.f.a configSplash) {

    /* you don't have to override every property */
    //Customize Circular Reveal
    configSplash.d(R.color.colorPrimary); //Reveal Color

    //Customize Logo
    configSplash.a(1000); //Logo Animation Start after
    configSplash.f(4);
    configSplash.g(2);
    configSplash.e(R.drawable.logo); //Insert logo here
    configSplash.b(1000); //Logo Animation Duration
    configSplash.a(d.b.a.a.b.SlideInUp); //Logo Animation

    //Title
    configSplash.a(getString(R.string.app_name));
    configSplash.h(R.color.default_color); //Title Color
    configSplash.a(30F); //Title Text Size in SP
    configSplash.c(1000); //Title Animation Start After
    configSplash.b(d.b.a.a.b.FadeIn); //Title Animation
  }
}
