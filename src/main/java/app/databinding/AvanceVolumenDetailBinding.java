/*
 * Declares the abstract binding base for the fragment_avance_volumen_detail layout. Its static
 * inflate methods create the binding the library has registered for that layout, through
 * ViewDataBinding.inflateInternal. The constructor accepts the layout's id-bearing views but hands
 * only the component, root and field count to ViewDataBinding, so this class keeps no view
 * reference. A subclass fills the view arguments from its bindings array and implements setModel.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.DataBindingUtil;
import com.fenmelor.pic.R;

public abstract class AvanceVolumenDetailBinding extends androidx.databinding.ViewDataBinding {

    /**
     * The view parameters are not stored, but callers must still pass them in this exact order.
     * The subclass constructor fills them by position from its bindings array, so two swapped
     * views of the same type would compile and end up in the wrong slots.
     */
    public AvanceVolumenDetailBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView blueDot
        , android.widget.ImageView blueLightDot
        , android.view.View divider
        , android.widget.ImageView grayDot
        , android.widget.ImageView imgInfo
        , android.widget.LinearLayout layPanel
        , androidx.constraintlayout.widget.ConstraintLayout layoutCharts
        , android.widget.RelativeLayout layoutItems
        , androidx.cardview.widget.CardView layoutSueldo
        , com.github.mikephil.charting.charts.PieChart mChartInner
        , com.github.mikephil.charting.charts.PieChart mChartOuter
        , androidx.recyclerview.widget.RecyclerView recyclerViewVolumenItems
        , androidx.core.widget.NestedScrollView scroll
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView toolbarTitle
        , com.fenmelor.pic.views.HeaderDividerCustom topDivider
        , android.widget.TextView txtMediaNecesaria
        , android.widget.TextView txtMediaNecesariaValue
        , android.widget.TextView txtMediaReal
        , android.widget.TextView txtMediaRealValue
        , android.widget.TextView txtObjetivo
        , android.widget.TextView txtObjetivoValue
        , android.widget.TextView txtReal
        , android.widget.TextView txtRealValue
        , android.widget.TextView txtTendencia
        , android.widget.TextView txtTendenciaValue
        , android.widget.TextView txtTitle
        , android.widget.TextView txtVolumenDiscriminado
        ) {
        // localFieldCount sizes the base class's table of observed fields; the subclass passes 0,
        // so no field is observed.
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Inflates the layout using the default binding component.
     */
    @NonNull
    public static AvanceVolumenDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout using the given binding component.
     */
    @Deprecated
    @NonNull
    public static AvanceVolumenDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates fragment_avance_volumen_detail and returns the binding the library builds for
        // it, cast to this base type.
        return (AvanceVolumenDetailBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_avance_volumen_detail, root, attachToRoot, bindingComponent);
    }

    /**
     * Implemented by the subclass; callers set the model after inflating.
     */
    public abstract void setModel(@Nullable app.avancedetail.AvanceVolumenDetailViewModel Model);
}
