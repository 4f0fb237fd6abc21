/*
 * Concrete binding built on WebViewFormFragmentBinding for a layout holding a toolbar, a progress
 * bar, a web view and a button. The views are looked up by slot and handed to the base
 * constructor, and the root RelativeLayout is kept here. Nothing is bound: setViewModel ignores
 * its DefaultViewModel, onFieldChange reports no change and executeBindings only clears the dirty
 * word set by markAllDirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenmelor.pic.R;

public class WebViewBinding extends WebViewFormFragmentBinding {

    public static final IncludedLayouts sIncludes = null;
    /**
     * Assigns the ids to slots 1 to 4; slot 0 is left for the root.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.progressBar, 2);
        sViewsWithIds.put(R.id.webView1, 3);
        sViewsWithIds.put(R.id.btn_webview_actualizar, 4);
    }
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    public WebViewBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public WebViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base order differs from slot order: the button comes from slot 4, the progress bar
        // from 2, the toolbar from 1 and the web view from 3.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.webkit.WebView) bindings[3]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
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
     * The argument is neither stored nor marked dirty.
     */
    @Override
    public void setViewModel(@Nullable app.base2.DefaultViewModel ViewModel) {
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only the dirty word is reset, which ends the pending state reported by
            // hasPendingBindings.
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
