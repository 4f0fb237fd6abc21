/*
 * Concrete binding for the fragment_splash layout. The library maps six tagged views into an
 * array, and the base constructor receives all six and stores the root. Construction ends by
 * marking the binding dirty. mDirtyFlags is shared by markAllDirty, executeBindings and
 * hasPendingBindings, and this class never updates a view from the view model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.fenmelor.pic.R;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import app.splash.SplashViewModel;

public class SplashFragmentBindingImpl extends SplashFragmentBinding  {

    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so these five ids take slots 1 to 5, matching the array size of 6
        // passed to mapBindings below.
        sViewsWithIds.put(R.id.iconoaxum, 1);
        sViewsWithIds.put(R.id.tvLemaAxum, 2);
        sViewsWithIds.put(R.id.tvEmpresa, 3);
        sViewsWithIds.put(R.id.tvVersion, 4);
        sViewsWithIds.put(R.id.tvLicencia, 5);
    }

    public SplashFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public SplashFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The texts are passed as empresa, lema, licencia, version, so the slots go 3, 2, 5, 4
        // rather than in id order.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // rootLayout was assigned by the base constructor from slot 0, so it is set by the time
        // its tag is cleared here.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x2 and asks for a binding pass, which only clears the
        // flag.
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
    public void setViewModel(SplashViewModel ViewModel) {
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    public long mDirtyFlags = -1L;
}
