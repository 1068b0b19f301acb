// Stand-in for Google Mobile Ads' AdRequest: an empty request; no ad is ever served for it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** The error code every load reports: no ad to fill the slot. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Runs r later on the main thread, where the SDK delivers its callbacks. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
