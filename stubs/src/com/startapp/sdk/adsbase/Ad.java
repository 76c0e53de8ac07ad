/* Stand-in for the StartApp SDK, which is not served here: the base of its ads. */
package com.startapp.sdk.adsbase;

public class Ad {
}
