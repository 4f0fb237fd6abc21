/*
 * Concrete binding for fragment_avance: mapBindings collects the layout's views into a six-slot
 * array, and the array constructor hands them to AvanceBinding. Pending work is tracked in a
 * single dirty-flag field under the instance lock. Construction marks the binding dirty and
 * requests a rebind, executeBindings clears the flag, and hasPendingBindings then reports false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import avance.viewmodel.AvanceViewModel;

import com.fenmelor.pic.R;

public class AvanceBindingImpl
  extends AvanceBinding
{
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root view, so the
   * five ids fill slots 1 to 5 and mapBindings needs 6 slots.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  public long mDirtyFlags = -1L;
  public final ConstraintLayout rootLayout;
  
  static
  {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.toolbar_title, 2);
    sViewsWithIds.put(R.id.top_divider, 3);
    sViewsWithIds.put(R.id.tab_layout, 4);
    sViewsWithIds.put(R.id.pager, 5);
  }
  
  public AvanceBindingImpl(DataBindingComponent bindingComponent, View root)
  {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  
  public void markDirtyState()
  {
    synchronized (this)
    {
      this.mDirtyFlags = 2L;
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
  
  public AvanceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings)
  {
    // Slots are passed in the base constructor's parameter order, not slot order: slot 5 goes
    // first as the pager. If the layout holds a different view type at a slot, that cast throws
    // ClassCastException.
    super(bindingComponent, root, 0, (androidx.viewpager2.widget.ViewPager2) bindings[5], (com.google.android.material.tabs.TabLayout) bindings[4], (androidx.appcompat.widget.Toolbar) bindings[1], (android.widget.TextView) bindings[2], (com.fenmelor.pic.views.HeaderDividerCustom) bindings[3]);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag that mapBindings relied on; setRootTag then links the root view back to this
    // binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirtyState();
  }
  
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId)
  {
    return false;
  }
  
  @Override
  public void setViewModel(AvanceViewModel viewModel) {}
}
