// Stand-in for Google Maps' Polyline: what addPolyline returns; the app keeps no handle on it.
package com.google.android.gms.maps.model;

public final class Polyline {
}
