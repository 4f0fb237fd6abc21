/*
 * Concrete fragment_home binding: mapBindings collects the 49 registered views plus the root into
 * a 50-slot array. The array constructor casts each slot into HomeBinding's parameter order and
 * keeps slot 0 as the root LinearLayout. All runtime state is the mDirtyFlags long, guarded by the
 * instance lock: construction sets it to 2 and schedules a rebind, executeBindings resets it to 0,
 * and hasPendingBindings reports whether it is nonzero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.pedidos.di.AxumSettingsViewModel;

import com.fenmelor.pic.R;

public class HomeBindingImpl
  extends HomeBinding
{
  /**
   * Null tells mapBindings there are no included layouts to bind separately.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Slot numbers run from 1 to 49 without gaps. A new id must take slot 50 and the count passed to
   * mapBindings must grow with it, or the id falls outside the array.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * Starts at -1 with all bits set, but the constructor's markDirtyState call overwrites it with 2
   * before the object is returned.
   */
  public long mDirtyFlags = -1L;
  public final LinearLayout rootLayout;
  
  static
  {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.layPanel, 2);
    sViewsWithIds.put(R.id.layGPS, 3);
    sViewsWithIds.put(R.id.btnGPS, 4);
    sViewsWithIds.put(R.id.l_menuop_historicos, 5);
    sViewsWithIds.put(R.id.tv_menuop_historicos, 6);
    sViewsWithIds.put(R.id.btnClientes, 7);
    sViewsWithIds.put(R.id.layClientes, 8);
    sViewsWithIds.put(R.id.ImageView03, 9);
    sViewsWithIds.put(R.id.tv_menuop_pedidos, 10);
    sViewsWithIds.put(R.id.espacioBlancoClientes, 11);
    sViewsWithIds.put(R.id.lblCantPedidos, 12);
    sViewsWithIds.put(R.id.btnArticulos, 13);
    sViewsWithIds.put(R.id.layArticulos, 14);
    sViewsWithIds.put(R.id.ImageView11, 15);
    sViewsWithIds.put(R.id.TextView22, 16);
    sViewsWithIds.put(R.id.espacioBlancoArt, 17);
    sViewsWithIds.put(R.id.lblCantArticulos, 18);
    sViewsWithIds.put(R.id.layPreDevNoComp, 19);
    sViewsWithIds.put(R.id.btnActualizar, 20);
    sViewsWithIds.put(R.id.LinearLayout06, 21);
    sViewsWithIds.put(R.id.imgActualizar, 22);
    sViewsWithIds.put(R.id.lblActualizar, 23);
    sViewsWithIds.put(R.id.lblUltAct, 24);
    sViewsWithIds.put(R.id.lblCantActualizar, 25);
    sViewsWithIds.put(R.id.btnEnviar, 26);
    sViewsWithIds.put(R.id.LinearLayout03, 27);
    sViewsWithIds.put(R.id.imgEnviar, 28);
    sViewsWithIds.put(R.id.lblEnviar, 29);
    sViewsWithIds.put(R.id.lblUltimoEnvio, 30);
    sViewsWithIds.put(R.id.lblCantPedidosSinEnviar, 31);
    sViewsWithIds.put(R.id.LinearLayout05, 32);
    sViewsWithIds.put(R.id.btnGestionVentas, 33);
    sViewsWithIds.put(R.id.LinearLayout02, 34);
    sViewsWithIds.put(R.id.ImageView01, 35);
    sViewsWithIds.put(R.id.tv_mnu_gestion, 36);
    sViewsWithIds.put(R.id.espacioBlancoGestion, 37);
    sViewsWithIds.put(R.id.document_fechaEntrega, 38);
    sViewsWithIds.put(R.id.btnHistorialDeVentas, 39);
    // The ids at slots 45, 46 and 47 reach the base constructor as LinearLayoutExtras,
    // btnGarneTor and btnAvanceMonthly. Their id names differ from those parameter names, so
    // match them by slot number.
    sViewsWithIds.put(R.id.LinearLayout01, 40);
    sViewsWithIds.put(R.id.ImageView04, 41);
    sViewsWithIds.put(R.id.TextView04, 42);
    sViewsWithIds.put(R.id.espacioBlancoNov, 43);
    sViewsWithIds.put(R.id.lblCantMensajes, 44);
    sViewsWithIds.put(R.id.LinearLayoutAxum2, 45);
    sViewsWithIds.put(R.id.btnAxum2GarneTor, 46);
    sViewsWithIds.put(R.id.btnAxum2AvanceMonthly, 47);
    sViewsWithIds.put(R.id.laySettings, 48);
    sViewsWithIds.put(R.id.btnSettings, 49);
  }
  
  public HomeBindingImpl(DataBindingComponent bindingComponent, View root)
  {
    // 50 = 49 mapped ids + the root at slot 0; this count must exceed the largest slot in
    // sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
  }
  
  /**
   * Sets the flag under the lock but calls requestRebind outside it, so scheduling the rebind does
   * not hold this object's monitor.
   */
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
    // Updates no views; it only marks the binding clean, so hasPendingBindings turns false.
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
  
  public HomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings)
  {
    // Arguments follow HomeBinding's parameter order: for example, slot 35 becomes ImageView01 and
    // slot 9 becomes ImageView03. A layout view of a different type throws ClassCastException at
    // its cast, before the binding is built.
    super(bindingComponent, root, 0, (android.widget.ImageView) bindings[35], (android.widget.ImageView) bindings[9], (android.widget.ImageView) bindings[41], (android.widget.ImageView) bindings[15], (android.widget.LinearLayout) bindings[40], (android.widget.LinearLayout) bindings[34], (android.widget.LinearLayout) bindings[27], (android.widget.LinearLayout) bindings[32], (android.widget.LinearLayout) bindings[21], (android.widget.LinearLayout) bindings[45], (android.widget.TextView) bindings[42], (android.widget.TextView) bindings[16], (android.widget.RelativeLayout) bindings[20], (android.widget.RelativeLayout) bindings[13], (android.widget.LinearLayout) bindings[47], (android.widget.LinearLayout) bindings[46], (android.widget.RelativeLayout) bindings[7], (android.widget.RelativeLayout) bindings[26], (android.widget.TextView) bindings[4], (android.widget.RelativeLayout) bindings[33], (android.widget.RelativeLayout) bindings[39], (android.widget.LinearLayout) bindings[49], (android.widget.TextView) bindings[38], (android.widget.TextView) bindings[17], (android.widget.TextView) bindings[11], (android.widget.TextView) bindings[37], (android.widget.TextView) bindings[43], (android.widget.ImageView) bindings[22], (android.widget.ImageView) bindings[28], (android.widget.LinearLayout) bindings[5], (android.widget.LinearLayout) bindings[14], (android.widget.LinearLayout) bindings[8], (android.widget.LinearLayout) bindings[3], (android.widget.LinearLayout) bindings[2], (android.widget.LinearLayout) bindings[19], (android.widget.LinearLayout) bindings[48], (android.widget.TextView) bindings[23], (android.widget.TextView) bindings[25], (android.widget.TextView) bindings[18], (android.widget.TextView) bindings[44], (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[31], (android.widget.TextView) bindings[29], (android.widget.TextView) bindings[24], (android.widget.TextView) bindings[30], (Toolbar) bindings[1], (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[36]);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Removing the layout's tag and then calling setRootTag lets the root view be looked up as
    // belonging to this binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Called last, after every view is in place, so the first scheduled rebind runs against a
    // fully built binding.
    markDirtyState();
  }
  
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId)
  {
    // Returns false for every id: with localFieldCount 0, this binding registers no observables to
    // react to.
    return false;
  }
  
  @Override
  public void setViewModel(AxumSettingsViewModel viewModel) {}
}
