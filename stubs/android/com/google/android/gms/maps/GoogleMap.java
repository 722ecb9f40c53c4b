// Stand-in for Google Maps' map (see SupportMapFragment): keeps the markers and the camera and
// shows them as text on the placeholder.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    private final StringBuilder markers = new StringBuilder();
    private CameraUpdate camera;
    private TextView view;

    void attach(TextView view) {
        this.view = view;
        show();
    }

    public void addMarker(MarkerOptions options) {
        markers.append(options).append('\n');
        show();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    private void show() {
        if (view != null) {
            view.setText(markers + (camera == null ? "" : camera.toString()));
        }
    }
}
