// Stand-in for Google Maps' marker icon (see SupportMapFragment): a coloured default marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    @Override
    public String toString() {
        return "hue " + hue;
    }
}
