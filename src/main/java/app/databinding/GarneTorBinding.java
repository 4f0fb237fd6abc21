/*
 * Abstract binding base for fragment_garnetor that gives typed access to the six salary labels and
 * to the current GarneTorViewModel, while the subclass observes the model and updates the text.
 * The inflate methods create the registered binding from the layout. The constructor forwards the
 * component, root and field count to ViewDataBinding and copies the six label arguments into final
 * fields. The subclass's setModel writes the viewModel field, and each executeBindings pass reads
 * it at the start. Assigning the field directly marks nothing dirty, so the labels refresh only
 * when the model is set through setModel.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import com.fenmelor.pic.R;
import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorViewModel;

/**
 * Base for fragment_garnetor. Of the views passed in, only the six labels are kept as fields;
 * they show the model's salary texts.
 */
public abstract class GarneTorBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Filled from slot 6 by the subclass, which writes the total-target salary text into it.
     */
    public final android.widget.TextView averageLabel;
    /**
     * Filled from slot 5; it receives the total-tendencia salary text.
     */
    public final android.widget.TextView requiredLabel;
    // variables
    @androidx.annotation.Nullable
    public GarneTorViewModel viewModel;

    /**
     * The label parameters sit between unrelated TextViews, so the subclass call must match this
     * order exactly. Two swapped TextView arguments would still compile but would put the wrong
     * text in a label.
     */
    public GarneTorBinding(Object bindingComponent, View root, int localFieldCount
        , com.google.android.material.button.MaterialButton btnEdit
        , android.view.View dividerCoberturaMensual
        , android.view.View dividerTotal
        , android.widget.ImageView imgInfoVariableCobertura
        , android.widget.ImageView imgInfoVariableTotal
        , android.widget.ImageView imgInfoVariableVolumen
        , android.widget.ImageView imgWarningObjetivos
        , android.widget.LinearLayout layPanel
        , androidx.constraintlayout.widget.ConstraintLayout layoutCenter
        , androidx.cardview.widget.CardView layoutCoberturaMensual
        , androidx.cardview.widget.CardView layoutObjetivos
        , androidx.cardview.widget.CardView layoutObjetivosWarning
        , androidx.cardview.widget.CardView layoutSueldo
        , androidx.constraintlayout.widget.ConstraintLayout layoutTopLeft
        , androidx.constraintlayout.widget.ConstraintLayout layoutTopRight
        , androidx.recyclerview.widget.RecyclerView recyclerViewCobertura
        , androidx.recyclerview.widget.RecyclerView recyclerViewCoberturaMensual
        , androidx.recyclerview.widget.RecyclerView recyclerViewObjetivos
        , androidx.core.widget.NestedScrollView scroll
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView toolbarTitle
        , android.view.View topDivider
        , android.widget.TextView txtObjetivosMensualTitle
        , android.widget.TextView txtObjetivosTitle
        , android.widget.TextView txtSaldoTitle
        , android.widget.TextView txtSubtitle2Cobertura
        , android.widget.TextView txtSubtitle2Objetivos
        , android.widget.TextView txtSubtitleObjetivos
        , android.widget.TextView txtSubtitleObjetivosMensual
        , android.widget.TextView txtTendencia
        , android.widget.TextView totalLabel
        , android.widget.TextView todayLabel
        , android.widget.TextView txtTendenciaHoyValueDivider
        , android.widget.TextView txtTitleCobertura
        , android.widget.TextView txtVariableHoy
        , android.widget.TextView targetLabel
        , android.widget.TextView realLabel
        , android.widget.TextView txtVariableHoyValueDivider
        , android.widget.TextView txtVariableTotal
        , android.widget.TextView averageLabel
        , android.widget.TextView requiredLabel
        , android.widget.TextView txtVariableTotalValueDivider
        ) {
        // The subclass passes 6 here, one listener slot for each observed salary field.
        super(bindingComponent, root, localFieldCount);
        this.averageLabel = averageLabel;
        this.requiredLabel = requiredLabel;
        this.totalLabel = totalLabel;
        this.todayLabel = todayLabel;
        this.targetLabel = targetLabel;
        this.realLabel = realLabel;
    }
    /**
     * The subclass stores the model in viewModel, marks it dirty and requests a rebind.
     */
    public abstract void setModel(@androidx.annotation.Nullable GarneTorViewModel Model);
    /**
     * Declared after setModel but still assigned in the constructor, since field order in the
     * class does not affect that. totalLabel shows the cobertura-target text and todayLabel the
     * cobertura-tendencia text.
     */
    public final android.widget.TextView totalLabel;
    public final android.widget.TextView todayLabel;
    /**
     * targetLabel shows the volumen-target text and realLabel the volumen-tendencia text.
     */
    public final android.widget.TextView targetLabel;
    public final android.widget.TextView realLabel;

    /**
     * Inflates the layout using the default binding component.
     */
    @androidx.annotation.NonNull
    public static GarneTorBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout using the given binding component.
     */
    @Deprecated
    @androidx.annotation.NonNull
    public static GarneTorBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        // Inflates fragment_garnetor; the library returns the binding class it has registered for
        // that layout.
        return (GarneTorBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_garnetor, root, attachToRoot, bindingComponent);
    }
}
