// Stand-in for Google Mobile Ads: never fills (the real SDK is not served here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Nothing to set up: no ad is ever served. */
    public static void initialize(Context context, String appId) {
    }
}
