/* Stand-in for Google's consent SDK, which is not served here: no user has given consent. */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static final ConsentInformation INSTANCE = new ConsentInformation();

    /**
     * The context is ignored and the status is always UNKNOWN, unlike the real SDK, which returns
     * the stored status.
     */
    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.UNKNOWN;
    }
}
