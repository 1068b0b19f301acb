/*
 * Public-field holder for one place: its end location, coordinates, distance text, and details
 * such as name, rating, phone, website and opening hours.
 */
package com.lannera.stepcounter.pedometer.data;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class PlaceData {
    public Location endingpoint;
    public LatLng latLng;
    public double startlat;
    public double startlong;
    public String distantce;
    public String name;
    public String vicinity;
    public String types;
    public String rating;
    public String phoneNo;
    public String icon;
    public String url;
    public String website;
    public String timing;
    public String id;
    public String address;
    public String Opening_Hours;
    public String reference;
    public String internationPhoneNo;

    public PlaceData() {
        super();
    }

    /**
     * Returns the given location unchanged; none of this object's fields are read or written.
     */
    public Location meth1(Location currentLocation) {
        return currentLocation;
    }

}
