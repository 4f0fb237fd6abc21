/*
 * Concrete binding for fragment_client_list that pulls seven views from the inflated hierarchy and
 * forwards them to the base constructor, where only the root is kept. No expressions are bound, so
 * setModel discards its argument and executeBindings only clears the dirty word that markAllDirty
 * sets during construction.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.client.ClientDataViewModel;
import com.fenmelor.pic.R;

public class ClientListBindingImpl extends ClientListBinding {

    public static final IncludedLayouts sIncludes = null;
    /**
     * Assigns the ids to slots 1 to 6; slot 0 is left for the root.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layInfoAcciones, 1);
        sViewsWithIds.put(R.id.footer, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tvCargaNewCliente, 4);
        sViewsWithIds.put(R.id.llListaClienteProgressBarPuntajePedidoATPGral, 5);
        sViewsWithIds.put(R.id.lvCustomTema, 6);
    }
    /**
     * All bits are set until markAllDirty narrows the word to 0x2 in the constructor.
     */
    public long mDirtyFlags = -1L;

    public ClientListBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public ClientListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is passed in as the rootLayout argument, so the base class field holds the root.
        // The other views are passed by slot rather than by id order; for example, footer comes
        // from slot 2.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ListView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Uses the field that the base constructor has just assigned from slot 0.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized(this) {
                this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * The model is neither stored nor marked dirty.
     */
    @Override
    public void setModel(@Nullable ClientDataViewModel Model) {
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the word makes hasPendingBindings return false until markAllDirty runs
            // again.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
