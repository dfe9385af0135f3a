/*
 * Stand-in for the splash library's configuration (com.viksaa.sssplash), which no registry
 * serves: the settings that Splash.initSplash fills in and AwesomeSplash plays.
 */
package com.viksaa.sssplash.lib.model;

import com.daimajia.androidanimations.library.Techniques;

/**
 * Holds the splash settings as plain fields with no defaults or checks: an unset int reads as 0
 * and an unset technique or title as null, and AwesomeSplash reads them only after the subclass's
 * initSplash returns.
 */
public class ConfigSplash {

    private int backgroundColor;
    private int animCircularRevealDuration;
    private int revealFlagX;
    private int revealFlagY;
    private int logoSplash;
    private int animLogoSplashDuration;
    private Techniques animLogoSplashTechnique;
    private String titleSplash;
    private int titleTextColor;
    private float titleTextSize;
    private int animTitleDuration;
    private Techniques animTitleTechnique;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** A colour resource. */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getAnimCircularRevealDuration() {
        return animCircularRevealDuration;
    }

    public void setAnimCircularRevealDuration(int animCircularRevealDuration) {
        this.animCircularRevealDuration = animCircularRevealDuration;
    }

    public int getRevealFlagX() {
        return revealFlagX;
    }

    /** Where the reveal starts across: 1 left, 2 centre, 4 right. */
    public void setRevealFlagX(int revealFlagX) {
        this.revealFlagX = revealFlagX;
    }

    public int getRevealFlagY() {
        return revealFlagY;
    }

    /** Where the reveal starts down: 1 top, 2 centre, 4 bottom. */
    public void setRevealFlagY(int revealFlagY) {
        this.revealFlagY = revealFlagY;
    }

    public int getLogoSplash() {
        return logoSplash;
    }

    /** A drawable resource. */
    public void setLogoSplash(int logoSplash) {
        this.logoSplash = logoSplash;
    }

    public int getAnimLogoSplashDuration() {
        return animLogoSplashDuration;
    }

    public void setAnimLogoSplashDuration(int animLogoSplashDuration) {
        this.animLogoSplashDuration = animLogoSplashDuration;
    }

    public Techniques getAnimLogoSplashTechnique() {
        return animLogoSplashTechnique;
    }

    public void setAnimLogoSplashTechnique(Techniques animLogoSplashTechnique) {
        this.animLogoSplashTechnique = animLogoSplashTechnique;
    }

    public String getTitleSplash() {
        return titleSplash;
    }

    public void setTitleSplash(String titleSplash) {
        this.titleSplash = titleSplash;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    /** A colour resource. */
    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    /** In sp. */
    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public int getAnimTitleDuration() {
        return animTitleDuration;
    }

    public void setAnimTitleDuration(int animTitleDuration) {
        this.animTitleDuration = animTitleDuration;
    }

    public Techniques getAnimTitleTechnique() {
        return animTitleTechnique;
    }

    public void setAnimTitleTechnique(Techniques animTitleTechnique) {
        this.animTitleTechnique = animTitleTechnique;
    }
}
