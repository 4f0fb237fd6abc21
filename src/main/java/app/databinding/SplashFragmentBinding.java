/*
 * Abstract binding for the fragment_splash layout, with inflate helpers that use the default
 * binding component and route through inflateWithComponent to ViewDataBinding.inflateInternal. Of
 * the constructor's view arguments, only rootLayout is kept, in a public final field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import app.splash.SplashViewModel;

public abstract class SplashFragmentBinding extends ViewDataBinding {
    public final RelativeLayout rootLayout;

    /**
     * The logo image and the four text views are accepted but not stored, so this type exposes
     * only rootLayout.
     */
    public SplashFragmentBinding(Object bindingComponent, View root, int localFieldCount,
        RelativeLayout rootLayout, android.widget.ImageView logoImage, android.widget.TextView tvEmpresa,
        android.widget.TextView tvLema, android.widget.TextView tvLicencia,
        android.widget.TextView tvVersion
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }

    public abstract void setViewModel(SplashViewModel viewModel);

    public static SplashFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SplashFragmentBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast fails with ClassCastException if the layout's binding is not a
        // SplashFragmentBinding.
        return (SplashFragmentBinding)ViewDataBinding.inflateInternal(inflater, com.fenmelor.pic.R.layout.fragment_splash, root, attachToRoot, bindingComponent);
    }
}
