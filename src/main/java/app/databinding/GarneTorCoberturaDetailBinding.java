package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.coberturas.CoberturasDetailViewModel;
import com.fenmelor.pic.R;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

/**
 * Binding for fragment_garnetor_cobertura_detail. The constructor accepts the four views but
 * only forwards the component, root and field count to the base.
 */
public abstract class GarneTorCoberturaDetailBinding extends ViewDataBinding {
    public GarneTorCoberturaDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerViewMaster, Toolbar toolbar, TextView toolbarTitle,
            View topDivider) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(CoberturasDetailViewModel viewModel);

    public static GarneTorCoberturaDetailBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GarneTorCoberturaDetailBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // The cast holds only if inflateInternal builds a GarneTorCoberturaDetailBinding for
        // this layout.
        return (GarneTorCoberturaDetailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_garnetor_cobertura_detail, root, attachToRoot, component);
    }
}
