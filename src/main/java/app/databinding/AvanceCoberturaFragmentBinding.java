/*
 * Abstract binding for the fragment_avance_cobertura layout, with the same five-view constructor
 * shape as the detail screen's binding. Callers use inflate, which fills in the default binding
 * component and routes through inflateWithComponent to ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import app.cobertura.AvanceCoberturaViewModel;

public abstract class AvanceCoberturaFragmentBinding extends ViewDataBinding {

    /**
     * The pager, tabs, toolbar, title and divider arrive here but are discarded, since no field
     * holds them.
     */
    public AvanceCoberturaFragmentBinding(Object bindingComponent, View root, int localFieldCount,
        androidx.viewpager2.widget.ViewPager2 pager, com.google.android.material.tabs.TabLayout tabLayout,
        androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView toolbarTitle,
        com.fenmelor.pic.views.HeaderDividerCustom topDivider
    ) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(AvanceCoberturaViewModel viewModel);

    public static AvanceCoberturaFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AvanceCoberturaFragmentBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // A ClassCastException results if the binding made for this layout is not this type.
        return (AvanceCoberturaFragmentBinding)ViewDataBinding.inflateInternal(inflater, com.fenmelor.pic.R.layout.fragment_avance_cobertura, root, attachToRoot, bindingComponent);
    }
}
