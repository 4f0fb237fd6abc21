/*
 * Concrete binding for the fragment_avance_cobertura layout, built by mapping six tagged views
 * into an array and handing them to the base constructor. Construction ends with markAllDirty,
 * which sets mDirtyFlags and asks the library for a binding pass. executeBindings then clears the
 * flag without touching any view, because the layout has no bound expressions. The view model
 * passed to setViewModel is ignored.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.fenmelor.pic.R;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import app.cobertura.AvanceCoberturaViewModel;

public class AvanceCoberturaFragmentBindingImpl extends AvanceCoberturaFragmentBinding  {

    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers are array indices that the constructor reads back below. Slot 0, the root,
        // is not listed.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.top_divider, 3);
        sViewsWithIds.put(R.id.tab_layout, 4);
        sViewsWithIds.put(R.id.pager, 5);
    }
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public AvanceCoberturaFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public AvanceCoberturaFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.fenmelor.pic.views.HeaderDividerCustom) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the tag the library put on the root for mapping. setRootTag then links the root
        // view back to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return
                   mDirtyFlags != 0;
        }
    }

    @Override
    public void setViewModel(AvanceCoberturaViewModel ViewModel) {
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so there is never a
        // change to react to, and returning false requests no rebind.
        return false;
    }

    // dirty flag
    public long mDirtyFlags = -1L;
}
