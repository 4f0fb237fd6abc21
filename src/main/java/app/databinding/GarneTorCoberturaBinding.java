package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.coverage.CoberturaProgressViewModel;
import com.fenmelor.pic.R;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

/**
 * Binding for fragment_garnetor_cobertura. The constructor accepts the four views but only
 * forwards the component, root and field count to the base, so callers reach no views through this
 * type.
 */
public abstract class GarneTorCoberturaBinding extends ViewDataBinding {
    public GarneTorCoberturaBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerViewCoberturaItems, Toolbar toolbar, TextView toolbarTitle,
            View topDivider) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(CoberturaProgressViewModel viewModel);

    public static GarneTorCoberturaBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GarneTorCoberturaBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // The cast holds only if inflateInternal builds a GarneTorCoberturaBinding for this
        // layout.
        return (GarneTorCoberturaBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_garnetor_cobertura, root, attachToRoot, component);
    }
}
