/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which needs the Google Play services app
 * and never delivers a map under Robolectric. Only the members the app calls, plus a few a host
 * needs to inspect or tap the map; nothing is rendered.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Nothing is rendered, so how a marker is drawn (visible, anchor, zIndex) is not kept. */
    public MarkerOptions visible(boolean visible) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        return this;
    }
}
