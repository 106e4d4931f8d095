package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * STAND-IN for Google Mobile Ads (not served here): initialising does nothing and no ad is ever
 * served.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * The listener is never called here, unlike the SDK.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
