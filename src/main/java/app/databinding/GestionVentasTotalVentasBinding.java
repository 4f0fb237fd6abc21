/*
 * Abstract binding for the fragment_gestion_ventas_total_ventas layout, which lists its charts,
 * lists, progress views and titles as constructor parameters. inflate picks the default binding
 * component, and inflateWithComponent inflates the layout through ViewDataBinding.inflateInternal.
 * setViewModel is left to the subclass, which receives a ReportViewModel.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.avance.ReportViewModel;

import com.fenmelor.pic.R;
import com.fenmelor.pic.views.NestedListView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

public abstract class GestionVentasTotalVentasBinding
  extends ViewDataBinding
{
  /**
   * includeDravoDorBotoneraFiltroDiasTemplate arrives as a plain View rather than a nested
   * binding. Of all the parameters, only bindingComponent, root and localFieldCount are passed on
   * to ViewDataBinding.
   */
  public GestionVentasTotalVentasBinding(Object bindingComponent, View root, int localFieldCount, BarChart chartComprasClientesTotal, PieChart chartVisitasClientesTotal, PieChart chartVisitasClientesZona, TextView headerCompra, View includeDravoDorBotoneraFiltroDiasTemplate, LinearLayout llContenedor, LinearLayout llContenedorClientesPorZona, LinearLayout llContenedorClientesTotal, NestedListView lvAvanceCensados, NestedListView lvAvanceSinCensar, ConstraintLayout progressAvanceEncuestasLayout, ProgressBar progressGPS, ScrollView svAvance, Toolbar toolbar, TextView tv1, TextView tv2, TextView tvTituloComprasClientesTotal, TextView tvTituloVisitasClientesTotal, TextView tvTituloVisitasClientesZona)
  {
    super(bindingComponent, root, localFieldCount);
  }
  
  public static GestionVentasTotalVentasBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot)
  {
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  
  /**
   * Deprecated, yet inflate still routes through it. The component argument is null when
   * DataBindingUtil has no default component set, and it is passed on unchanged.
   */
  @Deprecated
  public static GestionVentasTotalVentasBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component)
  {
    return inflateInternal(inflater, R.layout.fragment_gestion_ventas_total_ventas, root, attachToRoot, component);
  }
  
  public abstract void setViewModel(ReportViewModel paramReportViewModel);
}
