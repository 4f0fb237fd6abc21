// Stand-in for Google Mobile Vision (play-services-vision), which no registry serves here: a detector hands what it finds to its processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> processor;

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Whether the detector can decode; false when its decoder is not available. */
    public abstract boolean isOperational();

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }
}
