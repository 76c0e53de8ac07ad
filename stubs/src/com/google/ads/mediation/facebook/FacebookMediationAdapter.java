/* Stand-in for the Facebook mediation adapter, which is not served here: names the network. */
package com.google.ads.mediation.facebook;

public class FacebookMediationAdapter {
}
