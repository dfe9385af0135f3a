package com.talvetor.magiccube;

import android.content.Intent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.viksaa.sssplash.lib.activity.AwesomeSplash;
import com.viksaa.sssplash.lib.model.ConfigSplash;

/**
 * Runs the configured splash animations and then opens MainActivity.
 */
public class Splash extends AwesomeSplash {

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
  public void initSplash(ConfigSplash configSplash) {

    /* you don't have to override every property */
    //Customize Circular Reveal
    configSplash.setBackgroundColor(R.color.colorPrimary); //Reveal Color

    //Customize Logo
    configSplash.setAnimCircularRevealDuration(1000); //Logo Animation Start after
    configSplash.setRevealFlagX(4);
    configSplash.setRevealFlagY(2);
    configSplash.setLogoSplash(R.drawable.logo); //Insert logo here
    configSplash.setAnimLogoSplashDuration(1000); //Logo Animation Duration
    configSplash.setAnimLogoSplashTechnique(Techniques.SlideInUp); //Logo Animation

    //Title
    configSplash.setTitleSplash(getString(R.string.app_name));
    configSplash.setTitleTextColor(R.color.default_color); //Title Color
    configSplash.setTitleTextSize(30F); //Title Text Size in SP
    configSplash.setAnimTitleDuration(1000); //Title Animation Start After
    configSplash.setAnimTitleTechnique(Techniques.FadeIn); //Title Animation
  }
}
