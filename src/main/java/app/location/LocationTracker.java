/*
 * Tracks the device location through LocationManager and publishes it in static fields shared by
 * all instances. The constructor picks the best enabled provider. If one exists, it posts a start
 * message to its own handler, which registers the listener. Each update stores the Location in the
 * synchronized holder, builds a LocationFix and reports a state to the requestor Handler. The
 * static getters and sendLocation then read that shared state for any caller.
 */
package app.location;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class LocationTracker {
    /**
     * Static, so every tracker writes to and every caller reads from the same last location.
     */
    public static LocationHolder holder;
    public LocationListener listener;
    public LocationManager locationManager;
    public String provider;
    public Handler notifier;
    /**
     * Written by setState and by the listener; sendLocation and getLocationText check it before
     * they use the location.
     */
    public static boolean available = false;
    public static LocationFix lastFix = null;

    static {
        holder = new LocationHolder();
    }

    public LocationTracker(LocationManager locationManager, Handler requestor, String name) {
        this.locationManager = locationManager;
        this.listener = new LocationUpdateListener();
        this.notifier = requestor;
        Criteria locationCriteria = new Criteria();
        // The criteria ask for accuracy level 1, require speed and altitude, and allow cost;
        // passing true to getBestProvider limits the choice to enabled providers.
        locationCriteria.setAccuracy(1);
        locationCriteria.setCostAllowed(true);
        locationCriteria.setSpeedRequired(true);
        locationCriteria.setAltitudeRequired(true);
        this.provider = locationManager.getBestProvider(locationCriteria, true);
        // With no provider, the tracker reports state 3 and registers no updates.
        if (this.provider == null) {
            this.setState(3, null);
        }
        else {
            // Clears any location left by an earlier tracker, because the holder is static.
            LocationTracker.holder.setLocation(null);
            LocationTracker.available = false;
            this.startUpdates();
        }
    }

    public void startUpdates() {
        // handler is an instance field initialized before the constructor body runs, so it already
        // exists when the constructor calls this method.
        this.handler.sendEmptyMessage(1);
    }

    public void stopUpdates() {
        if (this.locationManager != null) {
            this.handler.sendEmptyMessage(0);
        }
    }

    // States 2 and 3 mean no location is available; any other state marks it available.
    public final void setState(final int state, final LocationFix fix) {
        LocationTracker.available = (state != 2 && state != 3);
        if (this.notifier != null) {
            final Message msg = new Message();
            msg.what = state;
            // msg.obj is the static lastFix, so for states 2, 3 and 4 it carries whatever fix was
            // recorded last, possibly null.
            msg.obj = LocationTracker.lastFix;
            this.notifier.sendMessage(msg);
        }
    }

    public static LocationFix getLastFix() {
        return LocationTracker.lastFix;
    }

    public static Location getLastLocation() {
        return LocationTracker.holder.getLocation();
    }

    public static void sendLocation(final Handler requestor) {
        final Location l = getLastLocation();
        final Message msg = new Message();
        // When the location is unavailable, the requestor gets what 3 with no object; otherwise it
        // gets what 1 with the location, which can still be null if availability came from a state
        // change.
        if (!isAvailable()) {
            msg.what = 3;
        }
        else {
            msg.what = 1;
            msg.obj = l;
        }
        requestor.sendMessage(msg);
    }

    public static String getLocationText() {
        final Location l = getLastLocation();
        final StringBuffer locus = new StringBuffer();
        // For example, latitude -12.5 and longitude -77.25 give "-12.5;-77.25"; with no location
        // the result is "No Disp.".
        if (!isAvailable() || l == null) {
            locus.append("No Disp.");
        }
        else {
            locus.append(l.getLatitude());
            locus.append(";");
            locus.append(l.getLongitude());
        }
        return locus.toString().replace(',', '.');
    }

    public static boolean isAvailable() {
        return LocationTracker.available;
    }

    // Message 0 stops location updates, message 1 starts them.
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    LocationTracker.this.locationManager.removeUpdates(LocationTracker.this.listener);
                    LocationTracker.this.listener = null;
                    break;
                }
                case 1: {
                    try {
                        // Requests updates every 500 ms with no minimum distance; a
                        // RuntimeException from the request is caught, which leaves the tracker
                        // with no registered updates.
                        LocationTracker.this.locationManager.requestLocationUpdates(LocationTracker.this.provider, 500L, 0.0F, LocationTracker.this.listener);
                        break;
                    }
                    catch (RuntimeException ex) {}
                }
            }
        }
    };
    public class LocationUpdateListener implements LocationListener
    {
        @Override
        public void onLocationChanged(final Location location) {
            if (location == null) {
                LocationTracker.available = false;
            }
            else {
                LocationTracker.holder.setLocation(location);
                // Speed is converted from m/s to km/h, so 10 m/s becomes 36. Bearing is truncated
                // to a short, and the one accuracy value fills both accuracy slots.
                LocationTracker.lastFix = new LocationFix(null, (short) location.getBearing(), location.getLongitude(),
                        location.getLatitude(), location.getSpeed() * 3.6F, location.getAltitude(),
                        System.currentTimeMillis(),
                        new AccuracyInfo(0.0f, location.getAccuracy(), location.getAccuracy(), 0));
                LocationTracker.available = true;
                // Runs after lastFix is assigned, so the state 1 message carries the new fix.
                LocationTracker.this.setState(1, LocationTracker.getLastFix());
            }
        }

        @Override
        public void onProviderDisabled(final String provider) {
            LocationTracker.this.setState(3, null);
        }

        @Override
        public void onProviderEnabled(final String provider) {
            LocationTracker.this.setState(4, null);
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
            // Provider status 0 maps to state 3, status 1 to state 2 and status 2 to state 4; any
            // other status is ignored.
            switch (status) {
                case 0: {
                    LocationTracker.this.setState(3, null);
                    break;
                }
                case 1: {
                    LocationTracker.this.setState(2, null);
                    break;
                }
                case 2: {
                    LocationTracker.this.setState(4, null);
                    break;
                }
            }
        }
    }

    public static class LocationHolder
    {
        public Location location;

        /**
         * Synchronized, so the listener's thread and callers of getLastLocation see a consistent
         * reference.
         */
        public synchronized Location getLocation() {
            return this.location;
        }

        public synchronized void setLocation(final Location newLoc) {
            this.location = newLoc;
        }
    }
}
