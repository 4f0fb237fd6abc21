/*
 * Declares the abstract binding for the fragment_avance_cobertura_detail layout, along with static
 * inflate entry points. inflate supplies the library's default binding component and delegates to
 * inflateWithComponent. That method has ViewDataBinding inflate the layout and casts the binding
 * it builds to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import app.coberturadetail.AvanceCoberturaDetailViewModel;

public abstract class AvanceCoberturaDetailFragmentBinding extends ViewDataBinding {
    /**
     * The five view arguments are accepted, but no field keeps them. Only the component, root and
     * field count reach ViewDataBinding.
     */
    public AvanceCoberturaDetailFragmentBinding(Object bindingComponent, View root, int localFieldCount,
        androidx.viewpager2.widget.ViewPager2 pager, com.google.android.material.tabs.TabLayout tabLayout,
        androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView toolbarTitle,
        com.fenmelor.pic.views.HeaderDividerCustom topDivider
    ) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(AvanceCoberturaDetailViewModel viewModel);

    public static AvanceCoberturaDetailFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AvanceCoberturaDetailFragmentBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast throws ClassCastException if the binding built for this layout does not extend
        // this class.
        return (AvanceCoberturaDetailFragmentBinding)ViewDataBinding.inflateInternal(inflater, com.fenmelor.pic.R.layout.fragment_avance_cobertura_detail, root, attachToRoot, bindingComponent);
    }
}
