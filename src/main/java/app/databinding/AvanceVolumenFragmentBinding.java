/*
 * Abstract binding for the fragment_avance_volumen layout. Its constructor takes the pager, tabs,
 * toolbar, title and divider, but forwards only the component, root and field count to
 * ViewDataBinding. inflate fills in the default binding component and calls inflateWithComponent,
 * which inflates the layout through ViewDataBinding.inflateInternal and casts the binding to this
 * type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import app.volumen.AvanceVolumenViewModel;

public abstract class AvanceVolumenFragmentBinding extends ViewDataBinding {
    public AvanceVolumenFragmentBinding(Object bindingComponent, View root, int localFieldCount,
        androidx.viewpager2.widget.ViewPager2 pager, com.google.android.material.tabs.TabLayout tabLayout,
        androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView toolbarTitle,
        com.fenmelor.pic.views.HeaderDividerCustom topDivider
    ) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Left abstract, so each subclass decides what happens to the view model.
     */
    public abstract void setViewModel(AvanceVolumenViewModel viewModel);

    public static AvanceVolumenFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AvanceVolumenFragmentBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (AvanceVolumenFragmentBinding)ViewDataBinding.inflateInternal(inflater, com.fenmelor.pic.R.layout.fragment_avance_volumen, root, attachToRoot, bindingComponent);
    }
}
