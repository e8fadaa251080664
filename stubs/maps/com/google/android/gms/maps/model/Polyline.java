/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which needs the Google Play services app
 * and never delivers a map under Robolectric. Only the members the app calls, plus a few a host
 * needs to inspect or tap the map; nothing is rendered.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/** A line on the map; remove() takes it off. */
public final class Polyline {
    private final List<Polyline> onMap;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.onMap = onMap;
        this.points = options.points;
        this.color = options.color;
        this.width = options.width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        onMap.remove(this);
    }
}
