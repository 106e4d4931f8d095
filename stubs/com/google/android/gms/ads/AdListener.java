package com.google.android.gms.ads;

/**
 * STAND-IN for Google Mobile Ads (not served here).
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
