/*
 * Abstract data-binding class for the fragment_avance layout. inflate looks up the default binding
 * component and forwards to inflateWithComponent, which inflates that layout through
 * ViewDataBinding.inflateInternal; subclasses supply setViewModel for an AvanceViewModel.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import avance.viewmodel.AvanceViewModel;

import com.fenmelor.pic.R;
import com.fenmelor.pic.views.HeaderDividerCustom;
import com.google.android.material.tabs.TabLayout;

public abstract class AvanceBinding
  extends ViewDataBinding
{
  /**
   * Takes the pager, tab, toolbar, title and divider views, but only bindingComponent, root and
   * localFieldCount are passed on to ViewDataBinding.
   */
  public AvanceBinding(Object bindingComponent, View root, int localFieldCount, ViewPager2 pager, TabLayout tabLayout, Toolbar toolbar, TextView toolbarTitle, HeaderDividerCustom topDivider)
  {
    super(bindingComponent, root, localFieldCount);
  }
  
  public static AvanceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot)
  {
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  public static AvanceBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component)
  {
    return inflateInternal(inflater, R.layout.fragment_avance, root, attachToRoot, component);
  }
  
  public abstract void setViewModel(AvanceViewModel paramAvanceViewModel);
}
