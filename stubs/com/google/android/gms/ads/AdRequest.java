package com.google.android.gms.ads;

/**
 * STAND-IN for Google Mobile Ads (not served here).
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * The id is dropped, unlike the SDK, which marks that device for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
