// Stand-in for Google Mobile Ads' RewardedAd: every load fails (no fill); it is never loaded, shown or rewarded.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    public RewardedAd(Context context, String adUnitId) {
    }

    /** Reports "no fill" (error code 3) to the callback on the main thread. */
    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onRewardedAdFailedToLoad(3));
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show, so no callback runs and no reward is earned. */
    public void show(Activity activity, RewardedAdCallback callback) {
    }
}
