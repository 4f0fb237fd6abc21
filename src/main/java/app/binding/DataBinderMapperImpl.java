/*
 * Maps an app layout resource id plus its inflated root view to the matching data binding object
 * for the Android data binding library. A static table first turns each known layout resource id
 * into a small local number from 1 to 19. getDataBinder then switches on that number and checks
 * the view's tag against the one exact tag string for that layout before building the binding.
 * Unknown layouts give null, and a missing or wrong tag throws. collectDependencies reports a
 * fresh instance of this same mapper as its only dependency.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.fenmelor.pic.R;

import java.util.ArrayList;
import java.util.List;

import app.databinding.AvanceBindingImpl;
import app.databinding.AvanceCoberturaDetailFragmentBindingImpl;
import app.databinding.AvanceCoberturaFragmentBindingImpl;
import app.databinding.AvanceVolumenDetailBindingImpl;
import app.databinding.CameraSourceBindingImpl;
import app.databinding.ClientListBindingImpl;
import app.databinding.GarneTorBindingImpl;
import app.databinding.GarneTorCoberturaBindingImpl;
import app.databinding.GarneTorCoberturaDetailBindingImpl;
import app.databinding.DialogRateMyAppBindingImpl;
import app.databinding.GestionVentasBindingImpl;
import app.databinding.GestionVentasTotalVentasBindingImpl;
import app.databinding.HomeBindingImpl;
import app.databinding.PagerFragmentBindingImpl;
import app.databinding.SendFragmentBindingImpl;
import app.databinding.SplashFragmentBindingImpl;
import app.databinding.TabsPagerBinding;
import app.databinding.UpdateFragmentBindingImpl;
import app.databinding.WebViewBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Holds no instance state; every lookup goes through the shared static table, so instances differ
 * only by identity.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keyed by layout resource id, valued by the local constants below; capacity 19 matches the 19
     * entries put in the static block. It is public, so code elsewhere can read or change it.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

    /**
     * Local numbers start at 1, never 0, because SparseIntArray.get returns 0 for a missing key
     * and getDataBinder uses 0 to mean an unknown layout. A new layout needs a fresh positive
     * number, an entry in the static block and a case in the switch.
     */
    private static final int LAYOUT_BARCODE_CAPTURE = 1;

    private static final int LAYOUT_FRAGMENTAVANCE = 2;

    private static final int LAYOUT_FRAGMENTAVANCECLIENTES = 3;

    private static final int LAYOUT_FRAGMENTAVANCECOBERTURA = 4;

    private static final int LAYOUT_FRAGMENTAVANCECOBERTURADETAIL = 5;

    private static final int LAYOUT_FRAGMENTAVANCEVOLUMEN = 6;

    private static final int LAYOUT_FRAGMENTAVANCEVOLUMENDETAIL = 7;

    private static final int LAYOUT_FRAGMENTCLIENTLIST = 8;

    private static final int LAYOUT_FRAGMENTDAILYRESUME = 9;

    private static final int LAYOUT_FRAGMENTDAILYRESUMECOBERTURA = 10;

    private static final int LAYOUT_FRAGMENTDAILYRESUMECOBERTURADETAIL = 11;

    private static final int LAYOUT_FRAGMENTDIALOGRATEMYAPP = 12;

    private static final int LAYOUT_FRAGMENTGESTIONVENTAS = 13;

    private static final int LAYOUT_FRAGMENTGESTIONVENTASTOTALVENTAS = 14;

    private static final int LAYOUT_FRAGMENTHOME = 15;

    private static final int LAYOUT_FRAGMENTSEND = 16;

    private static final int LAYOUT_FRAGMENTSPLASH = 17;

    private static final int LAYOUT_FRAGMENTUPDATE = 18;

    private static final int LAYOUT_FRAGMENTWEBVIEWFORM = 19;

    static {
        // Filled once at class load, before any getDataBinder call can read the table. Some
        // constant names do not match the layout they are paired with, for example
        // fragment_garnetor pairs with LAYOUT_FRAGMENTDAILYRESUME, so the pairs here decide the
        // mapping, not the names.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.barcode_capture, LAYOUT_BARCODE_CAPTURE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_avance, LAYOUT_FRAGMENTAVANCE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_avance_clientes, LAYOUT_FRAGMENTAVANCECLIENTES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_avance_cobertura, LAYOUT_FRAGMENTAVANCECOBERTURA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_avance_cobertura_detail, LAYOUT_FRAGMENTAVANCECOBERTURADETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_avance_volumen, LAYOUT_FRAGMENTAVANCEVOLUMEN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_avance_volumen_detail, LAYOUT_FRAGMENTAVANCEVOLUMENDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_client_list, LAYOUT_FRAGMENTCLIENTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_garnetor, LAYOUT_FRAGMENTDAILYRESUME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_garnetor_cobertura, LAYOUT_FRAGMENTDAILYRESUMECOBERTURA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_garnetor_cobertura_detail, LAYOUT_FRAGMENTDAILYRESUMECOBERTURADETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dialog_rate_my_app, LAYOUT_FRAGMENTDIALOGRATEMYAPP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gestion_ventas, LAYOUT_FRAGMENTGESTIONVENTAS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gestion_ventas_total_ventas, LAYOUT_FRAGMENTGESTIONVENTASTOTALVENTAS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_send, LAYOUT_FRAGMENTSEND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_splash, LAYOUT_FRAGMENTSPLASH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_update, LAYOUT_FRAGMENTUPDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_webviewform, LAYOUT_FRAGMENTWEBVIEWFORM);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Sized for exactly one element, the single mapper added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The dependency is a new instance of this same class rather than a mapper for another
        // module.
        result.add(new app.binding.DataBinderMapperImpl());
        return result;
    }

    /**
     * Works in three steps: resolve the local number, require a non-null tag, then accept only the
     * one tag string for that layout. For example, R.layout.fragment_home resolves to 15, the
     * LAYOUT_FRAGMENTHOME case runs, and a tag of "layout/fragment_home_0" yields a
     * HomeBindingImpl.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Yields 0 for any layout id not in the table, such as a layout with no binding entry
        // here.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only known layouts reach the tag checks; an unknown id skips them and falls through to
        // return null, even if the view has no tag.
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known, so views of unknown layouts are
            // never inspected.
            final Object tag = view.getTag();
            // A null tag fails with a RuntimeException before any case runs, so no binding is
            // built for an untagged view.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares the tag with equals, so the tag must be exactly that String; a
            // non-String tag or one for a different layout throws IllegalArgumentException with
            // the received tag in the message. No case falls through, since each either returns or
            // throws.
            switch(localizedLayoutId) {
                // barcode_capture is bound by CameraSourceBindingImpl; several binding class names
                // here differ from their layout names, so the case body, not the name, says which
                // class handles a layout.
                case  LAYOUT_BARCODE_CAPTURE: {
                    if ("layout/barcode_capture_0".equals(tag)) {
                        return new CameraSourceBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for barcode_capture is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTAVANCE: {
                    if ("layout/fragment_avance_0".equals(tag)) {
                        return new AvanceBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_avance is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTAVANCECLIENTES: {
                    if ("layout/fragment_avance_clientes_0".equals(tag)) {
                        return new PagerFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_avance_clientes is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTAVANCECOBERTURA: {
                    if ("layout/fragment_avance_cobertura_0".equals(tag)) {
                        return new AvanceCoberturaFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_avance_cobertura is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTAVANCECOBERTURADETAIL: {
                    if ("layout/fragment_avance_cobertura_detail_0".equals(tag)) {
                        return new AvanceCoberturaDetailFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_avance_cobertura_detail is invalid. Received: " + tag);
                }
                // fragment_avance_volumen is bound by TabsPagerBinding, and
                // fragment_avance_clientes above by PagerFragmentBindingImpl.
                case  LAYOUT_FRAGMENTAVANCEVOLUMEN: {
                    if ("layout/fragment_avance_volumen_0".equals(tag)) {
                        return new TabsPagerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_avance_volumen is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTAVANCEVOLUMENDETAIL: {
                    if ("layout/fragment_avance_volumen_detail_0".equals(tag)) {
                        return new AvanceVolumenDetailBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_avance_volumen_detail is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCLIENTLIST: {
                    if ("layout/fragment_client_list_0".equals(tag)) {
                        return new ClientListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_client_list is invalid. Received: " + tag);
                }
                // The three garnetor layouts use the DAILYRESUME constants and the GarneTor
                // binding classes.
                case  LAYOUT_FRAGMENTDAILYRESUME: {
                    if ("layout/fragment_garnetor_0".equals(tag)) {
                        return new GarneTorBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_garnetor is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTDAILYRESUMECOBERTURA: {
                    if ("layout/fragment_garnetor_cobertura_0".equals(tag)) {
                        return new GarneTorCoberturaBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_garnetor_cobertura is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTDAILYRESUMECOBERTURADETAIL: {
                    if ("layout/fragment_garnetor_cobertura_detail_0".equals(tag)) {
                        return new GarneTorCoberturaDetailBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_garnetor_cobertura_detail is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTDIALOGRATEMYAPP: {
                    if ("layout/fragment_dialog_rate_my_app_0".equals(tag)) {
                        return new DialogRateMyAppBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_dialog_rate_my_app is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTGESTIONVENTAS: {
                    if ("layout/fragment_gestion_ventas_0".equals(tag)) {
                        return new GestionVentasBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_gestion_ventas is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTGESTIONVENTASTOTALVENTAS: {
                    if ("layout/fragment_gestion_ventas_total_ventas_0".equals(tag)) {
                        return new GestionVentasTotalVentasBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_gestion_ventas_total_ventas is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTHOME: {
                    if ("layout/fragment_home_0".equals(tag)) {
                        return new HomeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSEND: {
                    if ("layout/fragment_send_0".equals(tag)) {
                        return new SendFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_send is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSPLASH: {
                    if ("layout/fragment_splash_0".equals(tag)) {
                        return new SplashFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTUPDATE: {
                    if ("layout/fragment_update_0".equals(tag)) {
                        return new UpdateFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_update is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTWEBVIEWFORM: {
                    if ("layout/fragment_webviewform_0".equals(tag)) {
                        return new WebViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_webviewform is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids missing from the table, because every known case returns or
        // throws inside the switch.
        return null;
    }

    /**
     * Variant for a layout whose inflation produced several root views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array gives null at once, before the layout lookup, so views[0] is never
        // read from an empty array.
        if(views == null || views.length == 0) {
            return null;
        }
        // Same lookup as the single-view variant; 0 means the layout is not in the table.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // For a known layout, only the first view's tag is read, and only to reject a null tag
            // with a RuntimeException; no tag string is compared and no binding is built.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Every path through this variant that does not throw ends here with null, known layout or
        // not.
        return null;
    }
}
