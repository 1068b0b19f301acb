// Stand-in for Google Maps' Marker: what addMarker returns; the app keeps no handle on it.
package com.google.android.gms.maps.model;

public final class Marker {
}
