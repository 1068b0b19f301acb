// Stand-in for Google Maps' UiSettings: the stand-in map has no gestures, so the setting is only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean allGesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
