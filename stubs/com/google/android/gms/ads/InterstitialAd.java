package com.google.android.gms.ads;

import android.content.Context;

/**
 * STAND-IN for Google Mobile Ads (not served here): a request loads no ad, so the listener is
 * never called and nothing is shown.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}
