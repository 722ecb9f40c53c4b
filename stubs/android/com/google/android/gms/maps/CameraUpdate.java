// Stand-in for Google Maps' camera move (see SupportMapFragment).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps only a target and zoom and prints them, unlike the Maps class, which exposes neither.
 */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "Camera " + target + " zoom " + zoom;
    }
}
