/*
 * A surface that shows a live preview from a camera it is given. Preview starts once the surface
 * exists. Resize and destroy do nothing, and this class never stops or releases the camera.
 */
package app.views;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

// Superficie que muestra la vista previa de la camara.
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public final Camera camera;

    @SuppressWarnings("deprecation")
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;

        super.getHolder().addCallback(this);
        // Push buffers are needed by older Android releases for camera preview; newer ones ignore
        // this setting.
        super.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If this fails with an IOException, the error is swallowed and no preview appears.
            this.camera.setPreviewDisplay(holder);
            this.camera.startPreview();
        } catch (IOException ignored) {

        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
