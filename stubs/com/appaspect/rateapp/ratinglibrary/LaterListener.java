// Stand-in for the AppAspect rate-app library: called when the rating dialog's later choice is picked.
package com.appaspect.rateapp.ratinglibrary;

public interface LaterListener {
    void onLater();
}
