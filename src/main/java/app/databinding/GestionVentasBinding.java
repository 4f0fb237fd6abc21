/*
 * Declares the binding type for fragment_gestion_ventas. Unlike the other bindings here, its
 * constructor keeps one of its views: the RelativeLayout passed as mRoot is stored in mboundView0,
 * while the list and the toolbar are dropped. Inflation uses DataBindingUtil's default component
 * unless one is given, and the result of inflateInternal is cast to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import app.client.report.ClientReportViewModel;
import com.fenmelor.pic.R;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class GestionVentasBinding extends ViewDataBinding {
    public final RelativeLayout mboundView0;

    public GestionVentasBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ListView lvCustomTema, RelativeLayout mRoot, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        // This field is set before any subclass constructor code runs, so a subclass can use
        // mboundView0 as soon as super returns.
        mboundView0 = mRoot;
    }

    public abstract void setViewModel(ClientReportViewModel viewModel);

    public static GestionVentasBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GestionVentasBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return (GestionVentasBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_gestion_ventas, root, attachToRoot, component);
    }
}
