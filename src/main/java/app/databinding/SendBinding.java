/*
 * Abstract binding for the fragment_send layout. Unlike the other shown bindings, it keeps one
 * view as a field: the constructor stores its rootContainer argument as rootLayout, and the other
 * view arguments (return rows, progress bars, counters and labels) are accepted without being
 * kept. inflate picks the default binding component and forwards to inflateWithComponent, which
 * inflates fragment_send through ViewDataBinding.inflateInternal. setViewModel is left to
 * subclasses and takes a SendViewModel.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenmelor.pic.R;
import com.fenmelor.pic.send.SendViewModel;

/**
 * Implementacion base
 * para el fragment Send.
 */
public abstract class SendBinding
            extends ViewDataBinding
{
  /**
   * Final and assigned once in the constructor from rootContainer, so it holds whatever view the
   * subclass passes there, null included.
   */
  public final RelativeLayout rootLayout;
  
  /**
   * The numbered series are not contiguous: table rows run 1 to 9 and then 11, and textViewDesDev
   * skips 4. A subclass passing views by position must count each series exactly as listed.
   */
  public SendBinding(Object bindingComponent, View root, int localFieldCount, AppCompatButton btnActualizarMasivo, ImageView btnDevolucion1, ImageView btnDevolucion2, ImageView btnDevolucion3, ImageView btnDevolucion4, ImageView btnDevolucion5, ImageView btnDevolucion6, ImageView btnDevolucion7, ImageView btnDevolucion8, ImageView btnDevolucion9, LinearLayout headMessageContainer1, LinearLayout messageContainer, LinearLayout messageContainer2, ListView lvVisitasSended, ProgressBar progressDevolucion1, ProgressBar progressDevolucion2, ProgressBar progressDevolucion3, ProgressBar progressDevolucion4, ProgressBar progressDevolucion5, ProgressBar progressDevolucion6, ProgressBar progressDevolucion7, ProgressBar progressDevolucion8, ProgressBar progressDevolucion9, RelativeLayout progressFinishedLay, RelativeLayout rootContainer, ScrollView scrollviewDevolucion, TableLayout tableInfoDevolucion, TableRow tableRowDevolucion1, TableRow tableRowDevolucion2, TableRow tableRowDevolucion3, TableRow tableRowDevolucion4, TableRow tableRowDevolucion5, TableRow tableRowDevolucion6, TableRow tableRowDevolucion7, TableRow tableRowDevolucion8, TableRow tableRowDevolucion9, TableRow tableRowDevolucion11, TextView textViewDesDev1, TextView textViewDesDev2, TextView textViewDesDev3, TextView textViewDesDev5, TextView textViewDesDev6, TextView textViewDesDev7, TextView textViewDesDev8, TextView toolbarRetTitle, Toolbar toolbar, TextView tvDevolucion1, TextView tvDevolucion2, TextView tvDevolucion3, TextView tvDevolucion4, TextView tvDevolucion5, TextView tvDevolucion6, TextView tvDevolucion7, TextView tvDevolucion8, TextView tvDevolucion9, TextView tvDevolucion10, TextView tvDevolucion11, TextView tvExternalCompetence, TextView tvExternalCompetenceAll, TextView tvExternalCompetenceLabel, TextView tvReturnsCount, TextView tvReturnsLabel, TextView tvReturnsTotal, TextView tvSellCount, TextView tvSellLabel, TextView tvSellValue, TextView tvSellValueTotal, TextView tvStoresCount, TextView tvStoresDiv, TextView tvStoresLabel, TextView tvStoresTotal, TextView tvSubtitle, TextView tvTitle)
  {
    super(bindingComponent, root, localFieldCount);
    // rootContainer, not the inflated root View, becomes rootLayout; the root itself stays
    // available through ViewDataBinding.
    this.rootLayout = rootContainer;
  }
  
  public static SendBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot)
  {
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  
  @Deprecated
  public static SendBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component)
  {
    // R.layout.fragment_send is the only layout that any inflate path here produces.
    return inflateInternal(inflater, R.layout.fragment_send, root, attachToRoot, component);
  }
  
  public abstract void setViewModel(SendViewModel paramSendViewModel);
}
