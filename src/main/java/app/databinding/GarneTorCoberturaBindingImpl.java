/*
 * Concrete binding for fragment_garnetor_cobertura. It looks up four views by id into slots of a
 * bindings array, passes them to the parent constructor, and keeps one dirty-flag word. The
 * constructor marks the binding dirty and requests a rebind, which leaves mDirtyFlags at 2 so
 * hasPendingBindings reports true. invalidateAll here marks nothing dirty: it sets the flags to 0,
 * after which hasPendingBindings returns false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.coverage.CoberturaProgressViewModel;
import com.fenmelor.pic.R;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class GarneTorCoberturaBindingImpl extends GarneTorCoberturaBinding {
  // Included Layouts
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // Binding views keys

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 1 to 4 hold the divider, the toolbar, the toolbar title and the list. Slot 0 is the
    // root, so mapBindings allocates 5 slots.
    sViewsWithIds.put(R.id.top_divider, 1 );
    sViewsWithIds.put(R.id.toolbar, 2 );
    sViewsWithIds.put(R.id.toolbar_title, 3 );
    sViewsWithIds.put(R.id.recycler_view_cobertura_items, 4 );
  }

  // Views

  public final ConstraintLayout mRoot;
   // internal data
  public long mDirtyFlags = -1L;

  public GarneTorCoberturaBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  
  // Creates the component views
  public GarneTorCoberturaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 4 (the RecyclerView) goes first because the parent constructor lists the list before
    // the toolbar, the title and the divider.
    super(bindingComponent, root, 0, (RecyclerView) bindings[4]
      , (Toolbar) bindings[2]
      , (TextView) bindings[3]
      , (View) bindings[1]
      );
    this.mRoot = (ConstraintLayout) bindings[0];
    this.mRoot.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  public void setViewModel(CoberturaProgressViewModel Viewmodel) {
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
