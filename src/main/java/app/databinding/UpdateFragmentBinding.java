/*
 * Abstract binding for the fragment_update layout. inflate supplies the library's default binding
 * component to inflateWithComponent. That method has ViewDataBinding.inflateInternal build the
 * binding for the layout and casts it to this type. UpdateFragmentBindingImpl supplies
 * setViewModel and the dirty-flag handling.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenmelor.pic.update.UpdateViewModel;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

/**
 * Base for the update screen binding. It takes sixteen views, from the connect button to the
 * download text, but stores none of them. Only the first three arguments reach ViewDataBinding.
 */
public abstract class UpdateFragmentBinding extends ViewDataBinding {
    public UpdateFragmentBinding(Object bindingComponent, View root, int localFieldCount,
        androidx.appcompat.widget.AppCompatButton bConectar, android.widget.CheckBox chBajarImagenesActualizar,
        android.widget.TextView lClave, android.widget.TextView lVendedor,
        android.widget.LinearLayout linearBajarImagenes, android.widget.LinearLayout linearLayout0,
        android.widget.LinearLayout linearLayout15, android.widget.LinearLayout linearLayout2,
        android.widget.LinearLayout linearLayout3, android.widget.LinearLayout linearLayout4,
        android.widget.LinearLayout llText, android.widget.ProgressBar progressBarActualizar,
        android.widget.EditText tClave, android.widget.EditText tVendedor, androidx.appcompat.widget.Toolbar toolbar,
        android.widget.TextView txtDownload
    ) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Left abstract, so what happens to the view model depends on the subclass;
     * UpdateFragmentBindingImpl ignores it.
     */
    public abstract void setViewModel(UpdateViewModel viewModel);

    public static UpdateFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static UpdateFragmentBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Throws ClassCastException if the binding built for fragment_update is of another type.
        return (UpdateFragmentBinding)ViewDataBinding.inflateInternal(inflater, com.fenmelor.pic.R.layout.fragment_update, root, attachToRoot, bindingComponent);
    }
}
