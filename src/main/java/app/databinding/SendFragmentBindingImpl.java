/*
 * Concrete binding for the send screen layout. The layout holds a header row, then nine further
 * table rows made of text views plus one image and one progress bar each, then a results list and
 * a button. The two-argument constructor has the library fill a 73-slot array from sViewsWithIds,
 * and the three-argument constructor passes every slot to SendBinding's constructor in that
 * constructor's parameter order. After that, the class only tracks mDirtyFlags: markAllDirty sets
 * it, executeBindings clears it without updating any view, and hasPendingBindings reads it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.fenmelor.pic.R;
import com.fenmelor.pic.send.SendViewModel;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class SendFragmentBindingImpl extends SendBinding  {

    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots follow layout order row by row. The toolbar is 1 and the scroll container is 2.
        // The layout, table and header row with its five texts take 3 to 10. Each data row then
        // starts at its tableRow id, and the results area and button finish at 68 to 72.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.scrContainer, 2);
        sViewsWithIds.put(R.id.rlPrincipal, 3);
        sViewsWithIds.put(R.id.tableLayout1, 4);
        sViewsWithIds.put(R.id.tableRow0, 5);
        sViewsWithIds.put(R.id.textView01, 6);
        sViewsWithIds.put(R.id.textView02, 7);
        sViewsWithIds.put(R.id.textView03, 8);
        sViewsWithIds.put(R.id.tvSinCheckInCheckOutTitle, 9);
        sViewsWithIds.put(R.id.textView04, 10);
        // The first four data rows (Pedidos, Relevamientos, Fotos, Novedades) each take six slots
        // after the row itself. These are a label text view, the Env, Tot and SinCiCo texts, an
        // image and a progress bar; for example, Pedidos is 11 with 12 to 17.
        sViewsWithIds.put(R.id.tableRowPedidos, 11);
        sViewsWithIds.put(R.id.textView05, 12);
        sViewsWithIds.put(R.id.tvPedEnv, 13);
        sViewsWithIds.put(R.id.tvPedTot, 14);
        sViewsWithIds.put(R.id.tvPedSinCiCo, 15);
        sViewsWithIds.put(R.id.imgEnvioPedidos, 16);
        sViewsWithIds.put(R.id.pbEnvioPed, 17);
        sViewsWithIds.put(R.id.tableRowRelevamientos, 18);
        sViewsWithIds.put(R.id.textView21, 19);
        sViewsWithIds.put(R.id.tvRelevEnv, 20);
        sViewsWithIds.put(R.id.tvRelevTot, 21);
        sViewsWithIds.put(R.id.tvRelevSinCiCo, 22);
        sViewsWithIds.put(R.id.imgEnvioRelev, 23);
        sViewsWithIds.put(R.id.pbEnvioRelev, 24);
        sViewsWithIds.put(R.id.tableRowFotos, 25);
        sViewsWithIds.put(R.id.textView31, 26);
        sViewsWithIds.put(R.id.tvFotosEnv, 27);
        sViewsWithIds.put(R.id.tvFotosTot, 28);
        sViewsWithIds.put(R.id.tvFotosSinCiCo, 29);
        sViewsWithIds.put(R.id.imgEnvioFotos, 30);
        sViewsWithIds.put(R.id.pbEnvioFotos, 31);
        sViewsWithIds.put(R.id.tableRowNovedades, 32);
        sViewsWithIds.put(R.id.textView41, 33);
        sViewsWithIds.put(R.id.tvNovEnv, 34);
        sViewsWithIds.put(R.id.tvNovTot, 35);
        sViewsWithIds.put(R.id.tvNovSinCiCo, 36);
        sViewsWithIds.put(R.id.imgEnvioNov, 37);
        sViewsWithIds.put(R.id.pbEnvioNov, 38);
        // From here on, rows carry no label view and use NoEnv, Tot and SinCiCo texts. The
        // Contactos row at 45 has no SinCiCo text, so it spans five slots (45 to 49), while
        // Checkin, Llamadas, Volumen and Schedule span six each.
        sViewsWithIds.put(R.id.tableRowCheckin, 39);
        sViewsWithIds.put(R.id.tvCheckinNoEnv, 40);
        sViewsWithIds.put(R.id.tvCheckinTot, 41);
        sViewsWithIds.put(R.id.tvCheckinSinCiCo, 42);
        sViewsWithIds.put(R.id.imgEnvioCheckin, 43);
        sViewsWithIds.put(R.id.pbEnvioCheckin, 44);
        sViewsWithIds.put(R.id.tableRowContactos, 45);
        sViewsWithIds.put(R.id.tvContactosNoEnv, 46);
        sViewsWithIds.put(R.id.tvContactosTot, 47);
        sViewsWithIds.put(R.id.imgEnvioContactos, 48);
        sViewsWithIds.put(R.id.pbEnvioContactos, 49);
        sViewsWithIds.put(R.id.tableRowLlamadas, 50);
        sViewsWithIds.put(R.id.tvLlamadasNoEnv, 51);
        sViewsWithIds.put(R.id.tvLlamadasTot, 52);
        sViewsWithIds.put(R.id.tvLlamadasSinCiCo, 53);
        sViewsWithIds.put(R.id.imgEnvioLlamadas, 54);
        sViewsWithIds.put(R.id.pbEnvioLlamadas, 55);
        sViewsWithIds.put(R.id.tableRowVolumen, 56);
        sViewsWithIds.put(R.id.tvVolumenNoEnv, 57);
        sViewsWithIds.put(R.id.tvVolumenTot, 58);
        sViewsWithIds.put(R.id.tvVolumenSinCiCo, 59);
        sViewsWithIds.put(R.id.imgEnvioVolumen, 60);
        sViewsWithIds.put(R.id.pbEnvioVolumen, 61);
        sViewsWithIds.put(R.id.tableRowSchedule, 62);
        sViewsWithIds.put(R.id.tvScheduleNoEnv, 63);
        sViewsWithIds.put(R.id.tvScheduleTot, 64);
        sViewsWithIds.put(R.id.tvScheduleSinCiCo, 65);
        sViewsWithIds.put(R.id.imgEnvioSchedule, 66);
        sViewsWithIds.put(R.id.pbEnvioSchedule, 67);
        // By the casts in the constructor, 68, 69 and 71 are LinearLayouts (llResultados, linea,
        // llBotonEnviar), 70 is the ListView and 72 is the AppCompatButton.
        sViewsWithIds.put(R.id.llResultados, 68);
        sViewsWithIds.put(R.id.linea, 69);
        sViewsWithIds.put(R.id.lvResultadosEnvio, 70);
        sViewsWithIds.put(R.id.llBotonEnviar, 71);
        sViewsWithIds.put(R.id.btEnviar, 72);
    }

    public SendFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 73 is one root slot plus the 72 id entries above. The count must stay one more than the
        // highest index in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 73, sIncludes, sViewsWithIds));
    }
    public SendFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow SendBinding's parameter order, not slot order. The button in slot 72
        // comes first, and the root RelativeLayout in slot 0 sits among the layouts. Every slot
        // from 0 to 72 is passed exactly once. In rows that have all three texts, the order is
        // NoEnv or Env, then SinCiCo, then Tot; for example, Checkin passes 40, 42, 41 and Pedidos
        // passes 13, 15, 14.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[72]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[54]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[66]
            , (android.widget.ImageView) bindings[60]
            , (android.widget.LinearLayout) bindings[69]
            , (android.widget.LinearLayout) bindings[71]
            , (android.widget.LinearLayout) bindings[68]
            , (android.widget.ListView) bindings[70]
            , (android.widget.ProgressBar) bindings[44]
            , (android.widget.ProgressBar) bindings[49]
            , (android.widget.ProgressBar) bindings[31]
            , (android.widget.ProgressBar) bindings[55]
            , (android.widget.ProgressBar) bindings[38]
            , (android.widget.ProgressBar) bindings[17]
            , (android.widget.ProgressBar) bindings[24]
            , (android.widget.ProgressBar) bindings[67]
            , (android.widget.ProgressBar) bindings[61]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.TableLayout) bindings[4]
            , (android.widget.TableRow) bindings[5]
            , (android.widget.TableRow) bindings[39]
            , (android.widget.TableRow) bindings[45]
            , (android.widget.TableRow) bindings[25]
            , (android.widget.TableRow) bindings[50]
            , (android.widget.TableRow) bindings[32]
            , (android.widget.TableRow) bindings[11]
            , (android.widget.TableRow) bindings[18]
            , (android.widget.TableRow) bindings[62]
            , (android.widget.TableRow) bindings[56]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[33]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[58]
            );
        // rootLayout is not declared in this class, so this is the field inherited from
        // SendBinding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to 0x2, replacing the -1 from the field initializer, and requests a
        // binding pass.
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing in this layout is bound to an expression, so a binding pass only resets the
            // flag.
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return
                   mDirtyFlags != 0;
        }
    }

    @Override
    public void setViewModel(SendViewModel ViewModel) {
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields there is no observed change, and false tells the library no
        // rebind is needed.
        return false;
    }

    // dirty flag
    public long mDirtyFlags = -1L;
}
