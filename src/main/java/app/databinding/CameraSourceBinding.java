/*
 * Abstract binding for the camera preview layout. Its constructor takes the overlay, preview and
 * top layout views but forwards only the first three arguments to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.fenmelor.pic.util.barcodereader.GraphicOverlay;
import com.fenmelor.pic.util.barcodereader.camera.CameraSourcePreview;

public abstract class CameraSourceBinding extends ViewDataBinding
{
  public CameraSourceBinding(Object bindingComponent, View root, int localFieldCount, GraphicOverlay graphicOverlay, CameraSourcePreview preview, FrameLayout topLayout)
  {
    super(bindingComponent, root, localFieldCount);
  }
}
