// Stand-in for Google Maps' BitmapDescriptorFactory: default markers in the hues the app names.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0;
    public static final float HUE_GREEN = 120;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
