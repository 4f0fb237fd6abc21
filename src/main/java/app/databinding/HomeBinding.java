/*
 * Abstract binding for the fragment_home layout, whose constructor takes each mapped view (panels,
 * buttons, counters and labels) as a parameter. inflate supplies the default binding component and
 * forwards to inflateWithComponent, which inflates the layout via ViewDataBinding.inflateInternal.
 * setViewModel is abstract and takes an AxumSettingsViewModel.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.pedidos.di.AxumSettingsViewModel;

import com.fenmelor.pic.R;

public abstract class HomeBinding
  extends ViewDataBinding
{
  /**
   * Takes forty-nine view arguments, one per mapped id, but only bindingComponent, root and
   * localFieldCount reach ViewDataBinding. The btn parameters mix RelativeLayout, LinearLayout and
   * TextView types, so each view in fragment_home must match its parameter's type or the subclass
   * cast fails.
   */
  public HomeBinding(Object bindingComponent, View root, int localFieldCount, ImageView ImageView01, ImageView ImageView03, ImageView ImageView04, ImageView ImageView11, LinearLayout LinearLayout01, LinearLayout LinearLayout02, LinearLayout LinearLayout03, LinearLayout LinearLayout05, LinearLayout LinearLayout06, LinearLayout LinearLayoutExtras, TextView TextView04, TextView TextView22, RelativeLayout btnActualizar, RelativeLayout btnArticulos, LinearLayout btnAvanceMonthly, LinearLayout btnGarneTor, RelativeLayout btnClientes, RelativeLayout btnEnviar, TextView btnGPS, RelativeLayout btnGestionVentas, RelativeLayout btnHistorialDeVentas, LinearLayout btnSettings, TextView document_fechaEntrega, TextView espacioBlancoArt, TextView espacioBlancoClientes, TextView espacioBlancoGestion, TextView espacioBlancoNov, ImageView imgActualizar, ImageView imgEnviar, LinearLayout l_menuop_historicos, LinearLayout layArticulos, LinearLayout layClientes, LinearLayout layGPS, LinearLayout layPanel, LinearLayout layPreDevNoComp, LinearLayout laySettings, TextView lblActualizar, TextView lblCantActualizar, TextView lblCantArticulos, TextView lblCantMensajes, TextView lblCantPedidos, TextView lblCantPedidosSinEnviar, TextView lblEnviar, TextView lblUltAct, TextView lblUltimoEnvio, Toolbar toolbar, TextView tv_menuop_historicos, TextView tv_menuop_pedidos, TextView tv_mnu_gestion)
  {
    super(bindingComponent, root, localFieldCount);
  }
  
  public static HomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot)
  {
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  public static HomeBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component)
  {
    // Every inflate path, deprecated or not, ends here with R.layout.fragment_home.
    return inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }
  
  public abstract void setViewModel(AxumSettingsViewModel paramHomeViewModel);
}
