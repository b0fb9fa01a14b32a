/*
 * Stand-in for Google Play services maps' Marker: a marker placed on a GoogleMap stand-in.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> map;
    private boolean infoWindowShown;

    /** A marker of these options, kept in the map's list of markers until removed. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
        map.add(this);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        map.remove(this);
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
