/*
 * Concrete binding for the fragment_gestion_ventas_total_ventas layout. The two-argument
 * constructor has mapBindings walk the view tree into a 20-slot array, and the array constructor
 * casts each slot into the order GestionVentasTotalVentasBinding expects, keeping slot 0 as the
 * root RelativeLayout. Construction sets the dirty flag to 2 and requests a rebind, and
 * executeBindings only clears it. onFieldChange reports no change because no observable fields are
 * registered.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.avance.ReportViewModel;

import com.fenmelor.pic.R;

public class GestionVentasTotalVentasBindingImpl
  extends GestionVentasTotalVentasBinding
{
  /**
   * Null means no included layout gets its own nested binding, so the include at slot 1 is mapped
   * as an ordinary View.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  public GestionVentasTotalVentasBindingImpl(DataBindingComponent bindingComponent, View root)
  {
    // 20 slots: the 19 ids registered below at slots 1 to 19, plus slot 0 for the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }
  
  /**
   * Filled by the static block during class initialization, so the constructor above can use it
   * even though it is declared after it.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  public long mDirtyFlags = -1L;
  public final android.widget.RelativeLayout rootLayout;
  
  static
  {
    sViewsWithIds.put(R.id.includeDravoDorBotoneraFiltroDiasTemplate, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.svAvance, 3);
    sViewsWithIds.put(R.id.llContenedor, 4);
    sViewsWithIds.put(R.id.llContenedorClientesTotal, 5);
    sViewsWithIds.put(R.id.tvTituloComprasClientesTotal, 6);
    sViewsWithIds.put(R.id.header_compra, 7);
    sViewsWithIds.put(R.id.chartComprasClientesTotal, 8);
    sViewsWithIds.put(R.id.llContenedorClientesPorZona, 9);
    sViewsWithIds.put(R.id.tvTituloVisitasClientesZona, 10);
    sViewsWithIds.put(R.id.chartVisitasClientesZona, 11);
    sViewsWithIds.put(R.id.tvTituloVisitasClientesTotal, 12);
    sViewsWithIds.put(R.id.chartVisitasClientesTotal, 13);
    sViewsWithIds.put(R.id.tv1, 14);
    sViewsWithIds.put(R.id.lv_avance_censados, 15);
    sViewsWithIds.put(R.id.tv2, 16);
    sViewsWithIds.put(R.id.lv_avance_sin_censar, 17);
    sViewsWithIds.put(R.id.progress_avance_encuestas_layout, 18);
    sViewsWithIds.put(R.id.progressGPS, 19);
  }
  
  public void markDirtyState()
  {
    synchronized (this)
    {
      this.mDirtyFlags = 2L;
    }
    requestRebind();
  }
  
  @Override
  public void executeBindings()
  {
    synchronized (this)
    {
      this.mDirtyFlags = 0L;
    }
  }
  
  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      if (this.mDirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }
  
  public GestionVentasTotalVentasBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings)
  {
    // Arguments follow the base parameter order, not slot order: slot 8 feeds the first parameter
    // (the BarChart) and slot 13 the second. If the layout holds a view of another type, its cast
    // throws ClassCastException.
    super(bindingComponent, root, 0, (com.github.mikephil.charting.charts.BarChart) bindings[8], (com.github.mikephil.charting.charts.PieChart) bindings[13], (com.github.mikephil.charting.charts.PieChart) bindings[11], (android.widget.TextView) bindings[7], (android.view.View) bindings[1], (android.widget.LinearLayout) bindings[4], (android.widget.LinearLayout) bindings[9], (android.widget.LinearLayout) bindings[5], (com.fenmelor.pic.views.NestedListView) bindings[15], (com.fenmelor.pic.views.NestedListView) bindings[17], (androidx.constraintlayout.widget.ConstraintLayout) bindings[18], (android.widget.ProgressBar) bindings[19], (android.widget.ScrollView) bindings[3], (androidx.appcompat.widget.Toolbar) bindings[2], (android.widget.TextView) bindings[14], (android.widget.TextView) bindings[16], (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[10]);
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirtyState();
  }
  
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId)
  {
    return false;
  }
  
  @Override
  public void setViewModel(ReportViewModel viewModel) {}
}
