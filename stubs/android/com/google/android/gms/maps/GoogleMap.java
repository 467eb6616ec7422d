// Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap): keeps the markers and camera it is
// given and lists them as text in the map fragment's view (no map tiles here).
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    TextView view;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        show();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        show();
    }

    /** Moves at once: there is nothing drawn to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    void show() {
        if (view == null) return;
        StringBuilder s = new StringBuilder();
        for (MarkerOptions m : markers) {
            s.append(String.format(Locale.US, "%s (%.5f, %.5f)\n", m.getTitle(), m.getPosition().latitude, m.getPosition().longitude));
        }
        view.setText(s.append(String.format(Locale.US, "Camera (%.5f, %.5f) zoom %.0f", target.latitude, target.longitude, zoom)));
    }
}
