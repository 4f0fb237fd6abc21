/*
 * Keeps six TextViews of fragment_garnetor in step with six ObservableField<String> values on
 * GarneTorViewModel. setModel and markAllDirty set bits in mDirtyFlags and request a rebind. When
 * the value of a registered field is set, onFieldChange routes by local id to one
 * onChangeModelField method, which sets that field's own bit. executeBindings then takes and
 * clears the flags, re-reads and re-registers only the fields whose masks match, builds each
 * "$"-prefixed text and writes it to its label. Every method here reads or writes mDirtyFlags
 * inside synchronized(this), because field changes and rebinds can arrive from different threads.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import app.text.TextViewUtils;
import com.fenmelor.pic.R;
import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorViewModel;

/**
 * Shows six salary strings from GarneTorViewModel, each prefixed with "$". Dirty bits 0x1 to
 * 0x20 are the model's six observable fields (local ids 0 to 5), 0x40 is a new model and 0x80
 * means everything.
 */
public class GarneTorBindingImpl extends GarneTorBinding {

    /**
     * Null because no included binding layouts are mapped.
     */
    public static final IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers start at 7. Slot 0 is the root, and slots 1 to 6 hold the six labels, which
        // have no entry here; mapBindings locates those through their view tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_divider, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.toolbar_title, 9);
        sViewsWithIds.put(R.id.scroll, 10);
        sViewsWithIds.put(R.id.layPanel, 11);
        sViewsWithIds.put(R.id.layout_sueldo, 12);
        sViewsWithIds.put(R.id.txt_saldo_title, 13);
        sViewsWithIds.put(R.id.layout_top_right, 14);
        sViewsWithIds.put(R.id.txt_tendencia, 15);
        sViewsWithIds.put(R.id.img_info_variable_cobertura, 16);
        sViewsWithIds.put(R.id.txt_tendencia_hoy_value_divider, 17);
        sViewsWithIds.put(R.id.layout_top_left, 18);
        sViewsWithIds.put(R.id.txt_variable_hoy, 19);
        sViewsWithIds.put(R.id.img_info_variable_volumen, 20);
        sViewsWithIds.put(R.id.txt_variable_hoy_value_divider, 21);
        sViewsWithIds.put(R.id.divider_total, 22);
        sViewsWithIds.put(R.id.layout_center, 23);
        sViewsWithIds.put(R.id.txt_variable_total, 24);
        sViewsWithIds.put(R.id.img_info_variable_total, 25);
        sViewsWithIds.put(R.id.txt_variable_total_value_divider, 26);
        sViewsWithIds.put(R.id.layout_objetivos, 27);
        sViewsWithIds.put(R.id.txt_objetivos_title, 28);
        sViewsWithIds.put(R.id.layout_objetivos_warning, 29);
        sViewsWithIds.put(R.id.img_warning_objetivos, 30);
        sViewsWithIds.put(R.id.txt_subtitle_objetivos, 31);
        sViewsWithIds.put(R.id.txt_subtitle2_objetivos, 32);
        sViewsWithIds.put(R.id.btn_edit, 33);
        sViewsWithIds.put(R.id.recycler_view_objetivos, 34);
        sViewsWithIds.put(R.id.txt_title_cobertura, 35);
        sViewsWithIds.put(R.id.txt_subtitle2_cobertura, 36);
        sViewsWithIds.put(R.id.recycler_view_cobertura, 37);
        sViewsWithIds.put(R.id.layout_cobertura_mensual, 38);
        sViewsWithIds.put(R.id.txt_objetivos_mensual_title, 39);
        sViewsWithIds.put(R.id.divider_cobertura_mensual, 40);
        sViewsWithIds.put(R.id.txt_subtitle_objetivos_mensual, 41);
        sViewsWithIds.put(R.id.recycler_view_cobertura_mensual, 42);
    }
    /**
     * Every bit is set at creation, so hasPendingBindings is true and any mask would match. The
     * constructor then replaces the value with 0x80, which also matches every mask.
     */
    public long mDirtyFlags = -1L;
    // views
    @androidx.annotation.NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public GarneTorBindingImpl(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 43 slots: the root, the six labels in slots 1 to 6 and the ids above in slots 7 to 42.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    public GarneTorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The field count of 6 reserves one listener slot for each updateRegistration id from 0 to
        // 5. The labels come from the low slots: totalLabel from 2, todayLabel from 1, targetLabel
        // from 4, realLabel from 3, averageLabel from 6 and requiredLabel from 5.
        super(bindingComponent, root, 6
            , (com.google.android.material.button.MaterialButton) bindings[33]
            , (android.view.View) bindings[40]
            , (android.view.View) bindings[22]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (androidx.cardview.widget.CardView) bindings[38]
            , (androidx.cardview.widget.CardView) bindings[27]
            , (androidx.cardview.widget.CardView) bindings[29]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[37]
            , (androidx.recyclerview.widget.RecyclerView) bindings[42]
            , (androidx.recyclerview.widget.RecyclerView) bindings[34]
            , (androidx.core.widget.NestedScrollView) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[26]
            );
        // The root is not a base constructor parameter, so it is read from slot 0 here.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags on the root and on each label now that these views are held in fields.
        this.rootLayout.setTag(null);
        this.totalLabel.setTag(null);
        this.todayLabel.setTag(null);
        this.targetLabel.setTag(null);
        this.realLabel.setTag(null);
        this.averageLabel.setTag(null);
        this.requiredLabel.setTag(null);
        // setRootTag records this binding on the root view. markAllDirty comes last, after every
        // field is assigned, so the first pass finds all six labels in place.
        setRootTag(root);
        markAllDirty();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id that executeBindings passed to updateRegistration: 0 is
        // totalTargetSalary, 1 totalTendenciaSalary, 2 volumenTargetSalary, 3
        // volumenTendenciaSalary, 4 coberturaTargetSalary and 5 coberturaTendenciaSalary. A true
        // result makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelField0((androidx.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeModelField1((androidx.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeModelField2((androidx.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeModelField3((androidx.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeModelField4((androidx.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeModelField5((androidx.databinding.ObservableField<String>) object, fieldId);
        }
        // Any id outside 0 to 5 is ignored and causes no rebind.
        return false;
    }
    /**
     * Sets bit 0x1 for totalTargetSalary only when fieldId is 0, the id an ObservableField reports
     * when its whole value is set. Any other fieldId returns false and leaves the flags unchanged.
     * ORing keeps the bits set by other changes since the last pass.
     */
    public final boolean onChangeModelField0(androidx.databinding.ObservableField<String> ModelField0, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule for totalTendenciaSalary, which uses bit 0x2.
     */
    public final boolean onChangeModelField1(androidx.databinding.ObservableField<String> ModelField1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule for volumenTargetSalary, which uses bit 0x4.
     */
    public final boolean onChangeModelField2(androidx.databinding.ObservableField<String> ModelField2, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule for volumenTendenciaSalary, which uses bit 0x8.
     */
    public final boolean onChangeModelField3(androidx.databinding.ObservableField<String> ModelField3, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule for coberturaTargetSalary, which uses bit 0x10.
     */
    public final boolean onChangeModelField4(androidx.databinding.ObservableField<String> ModelField4, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule for coberturaTendenciaSalary, which uses bit 0x20.
     */
    public final boolean onChangeModelField5(androidx.databinding.ObservableField<String> ModelField5, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setModel(@androidx.annotation.Nullable GarneTorViewModel Model) {
        // The model is stored before the bit is set, so the pass requested below reads the new
        // model. A null model is accepted: each block then passes null to updateRegistration,
        // which drops the listener held under that id.
        this.viewModel = Model;
        synchronized(this) {
            // 0x40 is part of all six masks, so a new model refreshes all six labels and
            // re-registers all six fields.
            mDirtyFlags |= 0x40L;
        }
        // Notifies this binding's own listeners that property id 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void markAllDirty() {
        synchronized(this) {
                // Assigns instead of ORing; 0x80 is part of every mask, so dropping the pending
                // bits loses nothing.
                this.mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        // Example: with a model bound, setting volumenTargetSalary to "1500" calls
        // onFieldChange(2, field, 0), which sets 0x4. The next pass sees dirtyFlags 0x4, runs only
        // the 0xc4 block, builds "$1500" and writes it to targetLabel, leaving the other five
        // labels unwritten.
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under one lock. A field change that arrives during
            // the rest of the pass sets a fresh bit for the next pass instead of being erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelTotalTargetSalaryGet = null;
        java.lang.String modelTotalTendenciaSalaryGet = null;
        java.lang.String modelVolumenTargetSalaryGet = null;
        java.lang.String modelVolumenTendenciaSalaryGet = null;
        java.lang.String modelCoberturaTargetSalaryGet = null;
        java.lang.String modelCoberturaTendenciaSalaryGet = null;
        java.lang.String totalTargetSalaryText = null;
        java.lang.String totalTendenciaSalaryText = null;
        java.lang.String volumenTargetSalaryText = null;
        java.lang.String volumenTendenciaSalaryText = null;
        java.lang.String coberturaTargetSalaryText = null;
        java.lang.String coberturaTendenciaSalaryText = null;
        androidx.databinding.ObservableField<java.lang.String> modelTotalTargetSalary = null;
        androidx.databinding.ObservableField<java.lang.String> modelTotalTendenciaSalary = null;
        androidx.databinding.ObservableField<java.lang.String> modelVolumenTargetSalary = null;
        androidx.databinding.ObservableField<java.lang.String> modelVolumenTendenciaSalary = null;
        androidx.databinding.ObservableField<java.lang.String> modelCoberturaTargetSalary = null;
        androidx.databinding.ObservableField<java.lang.String> modelCoberturaTendenciaSalary = null;
        // The model is read once, so the whole pass uses a single model even if setModel runs
        // meanwhile.
        com.fenmelor.pic.cmqaxum2.garnetor.GarneTorViewModel model = viewModel;

        // 0xff covers all eight bits in use. When none is set, nothing is recomputed and no label
        // write below matches either.
        if ((dirtyFlags & 0xffL) != 0) {


            // Mask 0xc1 is the field's own bit 0x1 plus new model 0x40 plus everything 0x80.
            // Example: if only coberturaTargetSalary changed, dirtyFlags is 0x10, and 0x10 & 0xc1
            // is 0, so this block and the averageLabel write are skipped.
            if ((dirtyFlags & 0xc1L) != 0) {
                    if (model != null) {
                        // read model.totalTargetSalary
                        modelTotalTargetSalary = model.getTotalTargetSalary();
                    }
                    // Registers a listener under id 0, so the field's next set reaches
                    // onFieldChange with that id. Re-registering on every pass follows a field
                    // object that the model has replaced, and a null field removes the old
                    // listener.
                    updateRegistration(0, modelTotalTargetSalary);


                    // With no field, the value stays null.
                    if (modelTotalTargetSalary != null) {
                        // read model.totalTargetSalary.get()
                        modelTotalTargetSalaryGet = modelTotalTargetSalary.get();
                    }


                    // read ("$") + (model.totalTargetSalary.get())
                    totalTargetSalaryText = ("$") + (modelTotalTargetSalaryGet);
            }
            // Same steps for totalTendenciaSalary under id 1 and bit 0x2; its text goes to
            // requiredLabel.
            if ((dirtyFlags & 0xc2L) != 0) {
                    if (model != null) {
                        // read model.totalTendenciaSalary
                        modelTotalTendenciaSalary = model.getTotalTendenciaSalary();
                    }
                    updateRegistration(1, modelTotalTendenciaSalary);


                    if (modelTotalTendenciaSalary != null) {
                        // read model.totalTendenciaSalary.get()
                        modelTotalTendenciaSalaryGet = modelTotalTendenciaSalary.get();
                    }


                    // read ("$") + (model.totalTendenciaSalary.get())
                    totalTendenciaSalaryText = ("$") + (modelTotalTendenciaSalaryGet);
            }
            // Same steps for volumenTargetSalary under id 2 and bit 0x4; its text goes to
            // targetLabel.
            if ((dirtyFlags & 0xc4L) != 0) {
                    if (model != null) {
                        // read model.volumenTargetSalary
                        modelVolumenTargetSalary = model.getVolumenTargetSalary();
                    }
                    updateRegistration(2, modelVolumenTargetSalary);


                    if (modelVolumenTargetSalary != null) {
                        // read model.volumenTargetSalary.get()
                        modelVolumenTargetSalaryGet = modelVolumenTargetSalary.get();
                    }


                    // read ("$") + (model.volumenTargetSalary.get())
                    volumenTargetSalaryText = ("$") + (modelVolumenTargetSalaryGet);
            }
            // Same steps for volumenTendenciaSalary under id 3 and bit 0x8; its text goes to
            // realLabel.
            if ((dirtyFlags & 0xc8L) != 0) {
                    if (model != null) {
                        // read model.volumenTendenciaSalary
                        modelVolumenTendenciaSalary = model.getVolumenTendenciaSalary();
                    }
                    updateRegistration(3, modelVolumenTendenciaSalary);


                    if (modelVolumenTendenciaSalary != null) {
                        // read model.volumenTendenciaSalary.get()
                        modelVolumenTendenciaSalaryGet = modelVolumenTendenciaSalary.get();
                    }


                    // read ("$") + (model.volumenTendenciaSalary.get())
                    volumenTendenciaSalaryText = ("$") + (modelVolumenTendenciaSalaryGet);
            }
            // Same steps for coberturaTargetSalary under id 4 and bit 0x10; its text goes to
            // totalLabel.
            if ((dirtyFlags & 0xd0L) != 0) {
                    if (model != null) {
                        // read model.coberturaTargetSalary
                        modelCoberturaTargetSalary = model.getCoberturaTargetSalary();
                    }
                    updateRegistration(4, modelCoberturaTargetSalary);


                    if (modelCoberturaTargetSalary != null) {
                        // read model.coberturaTargetSalary.get()
                        modelCoberturaTargetSalaryGet = modelCoberturaTargetSalary.get();
                    }


                    // read ("$") + (model.coberturaTargetSalary.get())
                    coberturaTargetSalaryText = ("$") + (modelCoberturaTargetSalaryGet);
            }
            // Same steps for coberturaTendenciaSalary under id 5 and bit 0x20; its text goes to
            // todayLabel.
            if ((dirtyFlags & 0xe0L) != 0) {
                    if (model != null) {
                        // read model.coberturaTendenciaSalary
                        modelCoberturaTendenciaSalary = model.getCoberturaTendenciaSalary();
                    }
                    updateRegistration(5, modelCoberturaTendenciaSalary);


                    if (modelCoberturaTendenciaSalary != null) {
                        // read model.coberturaTendenciaSalary.get()
                        modelCoberturaTendenciaSalaryGet = modelCoberturaTendenciaSalary.get();
                    }


                    // read ("$") + (model.coberturaTendenciaSalary.get())
                    coberturaTendenciaSalaryText = ("$") + (modelCoberturaTendenciaSalaryGet);
            }
        }
        // Each write reuses the mask of the block that computed its text, so a label is written
        // only in a pass that produced its text. The label names do not follow the field names:
        // totalLabel takes the cobertura-target text.
        if ((dirtyFlags & 0xd0L) != 0) {
            TextViewUtils.setTextIfChanged(this.totalLabel, coberturaTargetSalaryText);
        }
        // todayLabel takes the cobertura-tendencia text.
        if ((dirtyFlags & 0xe0L) != 0) {
            TextViewUtils.setTextIfChanged(this.todayLabel, coberturaTendenciaSalaryText);
        }
        // targetLabel takes the volumen-target text.
        if ((dirtyFlags & 0xc4L) != 0) {
            TextViewUtils.setTextIfChanged(this.targetLabel, volumenTargetSalaryText);
        }
        // realLabel takes the volumen-tendencia text.
        if ((dirtyFlags & 0xc8L) != 0) {
            TextViewUtils.setTextIfChanged(this.realLabel, volumenTendenciaSalaryText);
        }
        // averageLabel takes the total-target text.
        if ((dirtyFlags & 0xc1L) != 0) {
            TextViewUtils.setTextIfChanged(this.averageLabel, totalTargetSalaryText);
        }
        // requiredLabel takes the total-tendencia text.
        if ((dirtyFlags & 0xc2L) != 0) {
            TextViewUtils.setTextIfChanged(this.requiredLabel, totalTendenciaSalaryText);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any call that sets a flag until the next executeBindings clears the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
