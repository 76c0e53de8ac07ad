/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a load hands the listener as
 * many plain ads as were asked for, on the main thread, isLoading() turning false before the last.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener listener;
    private boolean loading;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The request is ignored and every ad arrives; the real SDK fetches ads and may fail.
     */
    public void loadAds(AdRequest request, int count) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (int i = 1; i <= count; i++) {
                loading = i < count;
                listener.onNativeAdLoaded(new NativeAd("Ad " + i));
            }
        });
    }

    public static class Builder {

        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
