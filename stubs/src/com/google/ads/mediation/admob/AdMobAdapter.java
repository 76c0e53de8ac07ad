/* Stand-in for the Google Mobile Ads SDK, which is not served here: names the AdMob network. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
