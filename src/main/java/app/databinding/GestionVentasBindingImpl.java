/*
 * Concrete binding for fragment_gestion_ventas. mapBindings fills a three-slot array, the root
 * RelativeLayout and the two views with ids are passed up to the parent, and a dirty-flag word
 * tracks pending bindings. The constructor marks the binding dirty and requests a rebind.
 * invalidateAll resets the flags to 0, which ends the pending state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import app.client.report.ClientReportViewModel;
import com.fenmelor.pic.R;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class GestionVentasBindingImpl extends GestionVentasBinding {
  // Included Layouts
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // Binding views keys

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only the toolbar and the list have slots here, 1 and 2. The root takes slot 0, so 3 slots
    // are mapped.
    sViewsWithIds.put(R.id.toolbar, 1 );
    sViewsWithIds.put(R.id.lvCustomTema, 2 );
  }

   // internal data
  public long mDirtyFlags = -1L;

  public GestionVentasBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  
  // Creates the component views
  public GestionVentasBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ListView) bindings[2]
      , (RelativeLayout) bindings[0]
      , (Toolbar) bindings[1]
      );
    // The parent constructor already assigned mboundView0 from slot 0, so it is set by this point.
    this.mboundView0.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  public void setViewModel(ClientReportViewModel Viewmodel) {
  }
  // Sets the dirty flags and requests a rebind
  public void markDirty() {
    synchronized(this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
    mDirtyFlags = 0L;

    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0L)
        return true;
      return false;
    }
  }

  @Override
  public boolean onFieldChange(int fieldId, Object obj, int internalId) {
    return false;
  }

}
