// Stand-in for Google Play services' fused location provider (no Play services runs here): answers from the device's own LocationManager (GPS provider, else network), with the members the app calls.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** LocationServices.getFusedLocationProviderClient(context) builds this one. */
public class FusedLocationProviderClient {

    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The enabled provider the fix comes from: GPS first, then network; null when both are off. */
    private String provider() {
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return LocationManager.GPS_PROVIDER;
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return LocationManager.NETWORK_PROVIDER;
        return null;
    }

    /**
     * The provider's last known fix. With none (no position set on the device) the task fails at
     * once, rather than leaving the app to wait out its timeout for a fix that never comes.
     */
    public Task<Location> getLastLocation() {
        String provider = provider();
        Location fix = provider == null ? null : manager.getLastKnownLocation(provider);
        return fix != null ? Tasks.forResult(fix) : Tasks.forException(new IllegalStateException("No location fix"));
    }

    /** Each fix the provider reports reaches the callback, until the request's number of updates is used up. */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        String provider = provider();
        if (provider == null) return Tasks.forResult(null);
        final int[] left = {request.getNumUpdates()};
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (--left[0] <= 0) removeLocationUpdates(callback);
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        listeners.put(callback, listener);
        manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), listener, looper);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }

    /** Fixes are delivered as they come, so nothing is held back to flush. */
    public Task<Void> flushLocations() {
        return Tasks.forResult(null);
    }
}
