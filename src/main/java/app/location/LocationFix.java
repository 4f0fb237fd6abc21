/*
 * Created by LocationTracker on each location update; its constructor keeps none of its arguments.
 */
package app.location;

public final class LocationFix
{
    public LocationFix(final String locationProvider, final short course, final double LON, final double LAT, final double velocity, final double ALT, final long timeStamp, final AccuracyInfo accuracyInfo) {
    }
}
