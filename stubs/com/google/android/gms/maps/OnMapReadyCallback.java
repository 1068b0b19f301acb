// Stand-in for Google Maps' OnMapReadyCallback: told once the stand-in map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
