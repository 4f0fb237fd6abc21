/*
 * Concrete binding for the fragment_update layout. The library fills a 17-slot array from the root
 * and the 16 ids in sViewsWithIds. The constructor passes all 16 mapped views to the base class
 * and keeps slot 0 as the root RelativeLayout, and markAllDirty then requests a binding pass.
 * Because setViewModel and executeBindings touch no view, the only runtime state is mDirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.fenmelor.pic.R;
import com.fenmelor.pic.update.UpdateViewModel;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class UpdateFragmentBindingImpl extends UpdateFragmentBinding  {

    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Ids are numbered in layout order, from the toolbar at 1 to b_conectar at 16.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.linearLayout0, 2);
        sViewsWithIds.put(R.id.ll_text, 3);
        sViewsWithIds.put(R.id.l_vendedor, 4);
        sViewsWithIds.put(R.id.t_vendedor, 5);
        sViewsWithIds.put(R.id.linearLayout2, 6);
        sViewsWithIds.put(R.id.l_clave, 7);
        sViewsWithIds.put(R.id.t_clave, 8);
        sViewsWithIds.put(R.id.linearBajarImagenes, 9);
        sViewsWithIds.put(R.id.chBajarImagenes_actualizar, 10);
        sViewsWithIds.put(R.id.linearLayout4, 11);
        sViewsWithIds.put(R.id.progress_bar_actualizar, 12);
        sViewsWithIds.put(R.id.linearLayout3, 13);
        sViewsWithIds.put(R.id.txtDownload, 14);
        sViewsWithIds.put(R.id.linearLayout15, 15);
        sViewsWithIds.put(R.id.b_conectar, 16);
    }
    // views
    public final android.widget.RelativeLayout rootLayout;

    public UpdateFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 17 is the root slot plus the 16 mapped ids, and it must stay one above the highest
        // index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public UpdateFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. b_conectar from
        // slot 16 comes first, and t_clave (slot 8) is passed before t_vendedor (slot 5).
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[16]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[14]
            );
        // Slot 0 is the root view that mapBindings placed first, and this class, not the base,
        // keeps it.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Overwrites the initial -1 with 0x2, so hasPendingBindings returns true until
        // executeBindings clears it.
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
            // No view in this layout is bound to an expression, so a pass only resets the flag.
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
    public void setViewModel(UpdateViewModel ViewModel) {
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    public long mDirtyFlags = -1L;
}
