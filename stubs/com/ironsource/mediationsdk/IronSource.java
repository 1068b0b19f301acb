// Stand-in for the IronSource mediation SDK: the lifecycle calls the app forwards; it serves nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
