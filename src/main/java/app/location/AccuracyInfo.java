/*
 * Passed the reported accuracy for each location update; its constructor keeps no fields.
 */
package app.location;

public class AccuracyInfo
{
    public AccuracyInfo(final float precisionType, final float angularAccuracy, final float linearAccuracy, final int confidence) {
    }
}
