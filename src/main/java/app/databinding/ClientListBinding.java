/*
 * Abstract binding base for the fragment_client_list layout. Its static inflate methods create the
 * registered binding through inflateInternal, and a subclass implements setModel. Of the views
 * passed to the constructor, only the root RelativeLayout is kept, as a public field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.DataBindingUtil;
import app.client.ClientDataViewModel;
import com.fenmelor.pic.R;

public abstract class ClientListBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Set once by the constructor from the rootLayout argument; the subclass clears its tag after
     * construction.
     */
    public final android.widget.RelativeLayout rootLayout;

    public ClientListBinding(Object bindingComponent, View root, int localFieldCount
        , android.view.View footer
        , android.view.View layInfoAcciones
        , android.widget.LinearLayout llListaClienteProgressBarPuntajePedidoATPGral
        , android.widget.ListView lvCustomTema
        , android.widget.RelativeLayout rootLayout
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView tvCargaNewCliente
        ) {
        // The base constructor must run before any field is assigned; every view argument except
        // rootLayout is dropped after this call.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }

    /**
     * Inflates the layout using the default binding component.
     */
    @NonNull
    public static ClientListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout using the given binding component.
     */
    @Deprecated
    @NonNull
    public static ClientListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates fragment_client_list and casts the binding the library returns for it to this
        // base type.
        return (ClientListBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_client_list, root, attachToRoot, bindingComponent);
    }

    /**
     * The subclass implementation of this method ignores its argument.
     */
    public abstract void setModel(@Nullable ClientDataViewModel Model);
}
