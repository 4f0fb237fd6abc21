/*
 * Concrete camera-preview binding. The two-argument constructor has mapBindings walk the view tree
 * into four slots and chains to the array constructor, which hands slots 1 to 3 to
 * CameraSourceBinding and keeps slot 0 as the root ConstraintLayout. Dirty state lives in
 * mDirtyFlags under the instance lock: construction sets it to 1 and schedules a rebind, and
 * executeBindings resets it to 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenmelor.pic.R;
import com.fenmelor.pic.util.barcodereader.GraphicOverlay;
import com.fenmelor.pic.util.barcodereader.camera.CameraSourcePreview;

public class CameraSourceBindingImpl
  extends CameraSourceBinding
{
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  public CameraSourceBindingImpl(DataBindingComponent bindingComponent, View root)
  {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  
  /**
   * Declared after the constructor that reads it, but the static block fills it during class
   * initialization, before any instance can be built.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  public long mDirtyFlags = -1L;
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  
  static
  {
    sViewsWithIds.put(R.id.topLayout, 1);
    sViewsWithIds.put(R.id.preview, 2);
    sViewsWithIds.put(R.id.graphicOverlay, 3);
  }
  
  public void markDirtyState()
  {
    synchronized (this)
    {
      // Any nonzero value makes hasPendingBindings return true until executeBindings runs.
      this.mDirtyFlags = 1L;
    }
    requestRebind();
  }
  
  @Override
  public void executeBindings()
  {
    synchronized (this)
    {
      this.mDirtyFlags = 0L;
    }
  }
  
  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      if (this.mDirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }
  
  public CameraSourceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings)
  {
    super(bindingComponent, root, 0, (GraphicOverlay) bindings[3], (CameraSourcePreview) bindings[2], (FrameLayout) bindings[1]);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirtyState();
  }
  
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId)
  {
    return false;
  }
}
