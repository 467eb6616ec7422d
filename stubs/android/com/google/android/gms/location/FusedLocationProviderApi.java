// Stand-in for Google Play services (com.google.android.gms.location.FusedLocationProviderApi): the
// device's location from android.location.LocationManager (GPS and network providers).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    /** The device listener that each app listener was registered under. */
    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known location of any provider, or null when none has one. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Location best = null;
        for (String p : lm.getAllProviders()) {
            Location l = lm.getLastKnownLocation(p);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    /** Updates on the main thread from the network provider, and from GPS too for high accuracy. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager lm = manager(client);
        android.location.LocationListener l = listener::onLocationChanged;
        registered.put(listener, l);
        for (String p : lm.getAllProviders()) {
            if (p.equals(LocationManager.NETWORK_PROVIDER)
                    || p.equals(LocationManager.GPS_PROVIDER) && request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                lm.requestLocationUpdates(p, request.interval, 0, l, Looper.getMainLooper());
            }
        }
    }

    /** Stops the updates that requestLocationUpdates started for this listener. */
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener l = registered.remove(listener);
        if (l != null) manager(client).removeUpdates(l);
    }
}
