/* Stand-in for the StartApp SDK, which is not served here: the ad preferences the app sets. */
package com.startapp.sdk.ads.nativead;

public class NativeAdPreferences {

    int adsNumber = 1;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    /**
     * Ignored here; the real SDK keeps it as a load preference.
     */
    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        return this;
    }
}
