/* Stand-in for the StartApp SDK, which is not served here: a plain ad with a title. */
package com.startapp.sdk.ads.nativead;

public class NativeAdDetails {

    private final String title;

    public NativeAdDetails(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
