// Stand-in for the AppAspect rate-app library: called when the rating dialog's rate choice is picked.
package com.appaspect.rateapp.ratinglibrary;

public interface RateAppListener {
    void onRateApp();
}
