/*
 * Two flags coordinate starting the camera. start() sets startRequested and the surface callback
 * sets surfaceAvailable, and whichever comes second starts the camera through startIfReady. stop
 * and release act on the held camera source; release also drops it, so later stop calls do
 * nothing. Every child is laid out to the full size of this view.
 */
package com.fenmelor.pic.util.barcodereader.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows a CameraSource's preview on a SurfaceView filling this view; the camera starts once both
 * start() was called and the surface exists. Child views (the overlay) are laid over it.
 */
public class CameraSourcePreview extends ViewGroup {

    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    private boolean startRequested = false;
    private boolean surfaceAvailable = false;
    private CameraSource cameraSource;

    public CameraSourcePreview(Context context) {
        this(context, null);
    }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource) throws IOException {
        // A null source stops the current one before the field is cleared, and no start is
        // requested.
        if (cameraSource == null) {
            stop();
        }
        this.cameraSource = cameraSource;
        if (this.cameraSource != null) {
            startRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            // If start throws, the exception goes to the caller and startRequested stays true. A
            // later surfaceCreated then tries again.
            cameraSource.start(surfaceView.getHolder());
            startRequested = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException | RuntimeException e) {
                // The surface callback cannot throw checked exceptions, so a failure here is only
                // logged and no caller hears of it.
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // The camera is not stopped here; stopping is left to callers such as onPause.
            surfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            // Children are placed in this view's own coordinates. A preview spanning 100..500
            // horizontally gives each child 0..400.
            child.layout(0, 0, right - left, bottom - top);
        }
    }
}
