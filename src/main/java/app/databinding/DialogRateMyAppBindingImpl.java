/*
 * Concrete binding for the rate-my-app dialog. It maps the layout's view ids to slots in a
 * bindings array, hands those views to the parent constructor, and tracks pending work in a single
 * dirty-flag word. Construction marks the binding dirty and requests a rebind. executeBindings
 * then clears the flags, and hasPendingBindings reports whether they are nonzero. No view model or
 * observable field drives any view, so onFieldChange never reports a change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.survey2.RateMyAppViewModel;
import com.fenmelor.pic.R;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class DialogRateMyAppBindingImpl extends DialogRateMyAppBinding {
  // Included Layouts
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // Binding views keys

  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each id gets a fixed slot from 1 to 9. Slot 0 is reserved for the root, which is why
    // mapBindings is asked for 10 slots.
    sViewsWithIds.put(R.id.card, 1 );
    sViewsWithIds.put(R.id.btClose, 2 );
    sViewsWithIds.put(R.id.ivIcon, 3 );
    sViewsWithIds.put(R.id.pbEnviando, 4 );
    sViewsWithIds.put(R.id.tvTitle, 5 );
    sViewsWithIds.put(R.id.tvMessage, 6 );
    sViewsWithIds.put(R.id.buttonEmpecemos, 7 );
    sViewsWithIds.put(R.id.buttonEnviar, 8 );
    sViewsWithIds.put(R.id.buttonSalir, 9 );
  }

  // Views

  public final ConstraintLayout mRoot;
   // internal data
  public long mDirtyFlags = -1L;

  public DialogRateMyAppBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  
  // Creates the component views
  public DialogRateMyAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the parent's parameter order, not slot order. Slot 2 (btClose) comes
    // first, and slots 6 and 5 are swapped so that tvMessage is passed before tvTitle.
    super(bindingComponent, root, 0, (ImageButton) bindings[2]
      , (AppCompatButton) bindings[7]
      , (AppCompatButton) bindings[8]
      , (AppCompatButton) bindings[9]
      , (CardView) bindings[1]
      , (ImageView) bindings[3]
      , (ProgressBar) bindings[4]
      , (TextView) bindings[6]
      , (TextView) bindings[5]
      );
    // The root ConstraintLayout sits in slot 0. Its tag is cleared, and setRootTag then attaches
    // this binding to the root view.
    this.mRoot = (ConstraintLayout) bindings[0];
    this.mRoot.setTag(null);
    setRootTag(root);
    // Leaves mDirtyFlags at 2, so hasPendingBindings reports true until executeBindings runs.
    markDirty();
  }

  @Override
  public void setViewModel(RateMyAppViewModel Viewmodel) {
  }
  // Sets the dirty flags and requests a rebind
  public void markDirty() {
    synchronized(this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
    mDirtyFlags = 0L;

    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0L)
        return true;
      return false;
    }
  }

  @Override
  public boolean onFieldChange(int fieldId, Object obj, int internalId) {
    return false;
  }

}
