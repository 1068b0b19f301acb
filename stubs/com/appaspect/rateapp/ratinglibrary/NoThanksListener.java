// Stand-in for the AppAspect rate-app library: called when the rating dialog's no-thanks choice is picked.
package com.appaspect.rateapp.ratinglibrary;

public interface NoThanksListener {
    void onNoThanks();
}
