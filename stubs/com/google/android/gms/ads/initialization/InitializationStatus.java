package com.google.android.gms.ads.initialization;

/**
 * STAND-IN for Google Mobile Ads (not served here).
 */
public interface InitializationStatus {
}
