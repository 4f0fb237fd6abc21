/*
 * Concrete binding for fragment_avance_volumen_detail: it locates the layout's views by id, passes
 * them to the base constructor and keeps only the root layout itself. It binds no expressions, so
 * setModel discards its argument, onFieldChange reports no change and executeBindings only clears
 * the dirty word. That word still drives hasPendingBindings, which stays true from construction
 * until the first pass that markAllDirty requests.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenmelor.pic.R;

public class AvanceVolumenDetailBindingImpl extends AvanceVolumenDetailBinding {

    /**
     * Null because this binding has no included binding layouts to map.
     */
    public static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is reserved for
     * the root, so the ids use slots 1 to 28.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.top_divider, 3);
        sViewsWithIds.put(R.id.scroll, 4);
        sViewsWithIds.put(R.id.layPanel, 5);
        sViewsWithIds.put(R.id.layout_sueldo, 6);
        sViewsWithIds.put(R.id.txt_title, 7);
        sViewsWithIds.put(R.id.layout_charts, 8);
        sViewsWithIds.put(R.id.mChartOuter, 9);
        sViewsWithIds.put(R.id.mChartInner, 10);
        sViewsWithIds.put(R.id.blue_light_dot, 11);
        sViewsWithIds.put(R.id.txt_tendencia, 12);
        sViewsWithIds.put(R.id.txt_tendencia_value, 13);
        sViewsWithIds.put(R.id.blue_dot, 14);
        sViewsWithIds.put(R.id.txt_real, 15);
        sViewsWithIds.put(R.id.txt_real_value, 16);
        sViewsWithIds.put(R.id.gray_dot, 17);
        sViewsWithIds.put(R.id.txt_objetivo, 18);
        sViewsWithIds.put(R.id.txt_objetivo_value, 19);
        sViewsWithIds.put(R.id.txt_media_real, 20);
        sViewsWithIds.put(R.id.txt_media_real_value, 21);
        sViewsWithIds.put(R.id.txt_media_necesaria, 22);
        sViewsWithIds.put(R.id.txt_media_necesaria_value, 23);
        sViewsWithIds.put(R.id.divider, 24);
        sViewsWithIds.put(R.id.txt_volumen_discriminado, 25);
        sViewsWithIds.put(R.id.img_info, 26);
        sViewsWithIds.put(R.id.layout_items, 27);
        sViewsWithIds.put(R.id.recycler_view_volumen_items, 28);
    }
    /**
     * Every bit is set at creation, so the binding counts as pending from the start; the
     * constructor then narrows the word to 0x2 through markAllDirty.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public AvanceVolumenDetailBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the size of the bindings array: the root in slot 0 plus the 28 id slots above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    public AvanceVolumenDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field count 0 means no observable field is ever registered. Arguments are chosen by
        // slot, not by id order: for example blueDot, the first view parameter, comes from slot 14
        // because R.id.blue_dot was put at 14.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[24]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[27]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (com.github.mikephil.charting.charts.PieChart) bindings[10]
            , (com.github.mikephil.charting.charts.PieChart) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.fenmelor.pic.views.HeaderDividerCustom) bindings[3]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[25]
            );
        // The root is not among the base constructor's parameters, so it is read from slot 0 here.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // After the root's tag is cleared, setRootTag records this binding on the root view so the
        // binding can be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized(this) {
                // 0x2 is the only bit this class ever sets; any non-zero value simply means a pass
                // is pending.
                this.mDirtyFlags = 0x2L;
        }
        // Asks the base class to schedule a pass that ends in executeBindings.
        requestRebind();
    }

    /**
     * The argument is neither stored nor marked dirty, so calling this has no effect on any view.
     */
    @Override
    public void setModel(@Nullable app.avancedetail.AvanceVolumenDetailViewModel Model) {
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only resets the dirty word, under the same lock used by markAllDirty and
            // hasPendingBindings; no view is touched.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells the base class that no rebind is needed; with no registered
        // fields, there is nothing here to react to.
        return false;
    }

}
