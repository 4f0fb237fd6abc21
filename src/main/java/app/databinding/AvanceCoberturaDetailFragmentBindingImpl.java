/*
 * Concrete binding for the fragment_avance_cobertura_detail layout. The two-argument constructor
 * has the library walk the view tree into a six-slot array using sViewsWithIds. The three-argument
 * constructor then passes five slots to the base class and keeps slot 0 as the root
 * ConstraintLayout. markAllDirty, executeBindings and hasPendingBindings share mDirtyFlags, and
 * since there are no expressions to evaluate, a binding pass only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.fenmelor.pic.R;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import app.coberturadetail.AvanceCoberturaDetailViewModel;

public class AvanceCoberturaDetailFragmentBindingImpl extends AvanceCoberturaDetailFragmentBinding  {

    public static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its array slot. Slot 0 is reserved for the root, so the ids fill slots
     * 1 to 5.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.top_divider, 3);
        sViewsWithIds.put(R.id.tab_layout, 4);
        sViewsWithIds.put(R.id.pager, 5);
    }
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public AvanceCoberturaDetailFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus the five mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public AvanceCoberturaDetailFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.fenmelor.pic.views.HeaderDividerCustom) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Field initializers ran after super returned, so this overwrites the initial -1 with 0x2
        // and requests a binding pass.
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
            // Clearing to zero makes hasPendingBindings report false until the next markAllDirty.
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
    public void setViewModel(AvanceCoberturaDetailViewModel ViewModel) {
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    public long mDirtyFlags = -1L;
}
