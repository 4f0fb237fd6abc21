// Stand-in for the androidx data binding runtime (not served by any registry): base of the app's binding classes; maps the inflated view tree to binding slots, tracks observed fields and runs executeBindings.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Base class of a layout's binding. Subclasses (the app's *BindingImpl classes) get their views
 * from {@link #mapBindings}, mark the root with {@link #setRootTag}, keep dirty flags, and write
 * the views in {@link #executeBindings()}. {@link #requestRebind()} runs pending bindings at once
 * on the main thread and posts them to the main looper from other threads.
 */
public abstract class ViewDataBinding extends BaseObservable {

    /**
     * View tag key under which a root view stores its binding. Any int whose top byte is >= 2 is a
     * legal key; the type byte 0xff is never handed out by aapt, so it cannot clash with app ids.
     */
    private static final int BINDING_TAG_KEY = 0x7fffdb01;

    private static final String BINDING_TAG_PREFIX = "binding_";

    /** Passes of executeBindings run back to back before the rest is posted to the main looper. */
    private static final int MAX_INLINE_PASSES = 100;

    private static volatile Handler mainHandler;

    private final View root;
    private final FieldListener[] localFieldListeners;

    private boolean executing;
    private boolean rebindDuringExecution;
    private boolean rebindPosted;

    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                rebindPosted = false;
            }
            executePendingBindings();
        }
    };

    /**
     * @param bindingComponent a {@link DataBindingComponent} or null
     * @param root the inflated root view
     * @param localFieldCount how many observables {@link #updateRegistration} may track (ids 0..n-1)
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        toComponent(bindingComponent); // only checks the type; no binding adapters use it
        this.root = root;
        this.localFieldListeners = new FieldListener[Math.max(0, localFieldCount)];
    }

    /** Inflates {@code layoutId} and returns the binding the app's mapper makes for it. */
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                                   boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, toComponent(bindingComponent));
    }

    private static DataBindingComponent toComponent(Object component) {
        if (component == null || component instanceof DataBindingComponent) {
            return (DataBindingComponent) component;
        }
        throw new IllegalArgumentException("Binding component must be a DataBindingComponent, got "
                + component.getClass().getName());
    }

    /**
     * Walks the tree under {@code root} and returns an array of {@code numBindings} slots:
     * slot 0 is the root; a view tagged "binding_N" goes to slot N; a view whose id is a key of
     * {@code viewsWithIds} goes to slot {@code viewsWithIds.get(id)}. The first view found for a
     * slot keeps it. Subtrees whose root already belongs to another binding are skipped.
     * Included layouts are not supported ({@code includes} is always null in this app).
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapView(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapView(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (!isRoot && getBinding(view) != null) {
            return;
        }
        boolean placed = false;
        if (isRoot) {
            put(bindings, 0, view);
            placed = true;
        } else {
            Object tag = view.getTag();
            if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
                int index = parseSlot((String) tag);
                if (index >= 0) {
                    if (index >= bindings.length) {
                        throw new IllegalStateException("View tagged '" + tag + "' but the binding has only "
                                + bindings.length + " slots");
                    }
                    put(bindings, index, view);
                    placed = true;
                }
            }
        }
        if (!placed && viewsWithIds != null) {
            int id = view.getId();
            if (id != View.NO_ID) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0) {
                    put(bindings, index, view);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                mapView(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static void put(Object[] bindings, int index, View view) {
        if (index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
    }

    private static int parseSlot(String tag) {
        try {
            return Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Marks {@code view} as this binding's root so the binding can be found from the view. */
    protected void setRootTag(View view) {
        view.setTag(BINDING_TAG_KEY, this);
    }

    /** The binding whose root is {@code view}, or null. */
    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        Object binding = view.getTag(BINDING_TAG_KEY);
        return binding instanceof ViewDataBinding ? (ViewDataBinding) binding : null;
    }

    /** Root view of the bound layout. */
    public View getRoot() {
        return root;
    }

    /** True while some change has not yet been written to the views. */
    public abstract boolean hasPendingBindings();

    /**
     * Called when observable {@code object}, tracked as local field {@code localFieldId}, reports
     * property {@code fieldId} changed. Return true to have the bindings run again.
     */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Writes the current values to the views. Default: nothing to write. */
    protected void executeBindings() {
    }

    /** Marks every expression dirty. Default: nothing (bindings without expressions). */
    public void invalidateAll() {
    }

    /**
     * Runs {@link #executeBindings()} now if {@link #hasPendingBindings()}; a rebind requested while
     * it runs makes it run again. Must be called on the main thread.
     */
    public void executePendingBindings() {
        if (executing) {
            rebindDuringExecution = true;
            return;
        }
        executing = true;
        try {
            int passes = 0;
            do {
                rebindDuringExecution = false;
                if (!hasPendingBindings()) {
                    return;
                }
                executeBindings();
                passes++;
            } while (rebindDuringExecution && passes < MAX_INLINE_PASSES);
            if (rebindDuringExecution) {
                rebindDuringExecution = false;
                postRebind();
            }
        } finally {
            executing = false;
        }
    }

    /** Asks for the bindings to run: at once on the main thread, else posted to the main looper. */
    protected void requestRebind() {
        if (isMainThread()) {
            executePendingBindings();
        } else {
            postRebind();
        }
    }

    private void postRebind() {
        synchronized (this) {
            if (rebindPosted) {
                return;
            }
            rebindPosted = true;
        }
        mainHandler().post(rebindRunnable);
    }

    private static boolean isMainThread() {
        Looper main = Looper.getMainLooper();
        return main == null || main == Looper.myLooper();
    }

    private static Handler mainHandler() {
        Handler h = mainHandler;
        if (h == null) {
            synchronized (ViewDataBinding.class) {
                h = mainHandler;
                if (h == null) {
                    h = new Handler(Looper.getMainLooper());
                    mainHandler = h;
                }
            }
        }
        return h;
    }

    /**
     * Tracks {@code observable} as local field {@code localFieldId}: its property changes go to
     * {@link #onFieldChange} and, when that returns true, to {@link #requestRebind()}. A different
     * observable replaces the old one; null stops tracking.
     *
     * @return true if what is tracked for the field changed
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        FieldListener current = localFieldListeners[localFieldId];
        if (observable == null) {
            return unregisterFrom(localFieldId);
        }
        if (current != null && current.target == observable) {
            return false;
        }
        unregisterFrom(localFieldId);
        FieldListener listener = new FieldListener(this, localFieldId, observable);
        localFieldListeners[localFieldId] = listener;
        observable.addOnPropertyChangedCallback(listener);
        return true;
    }

    /** Stops tracking local field {@code localFieldId}; true if something was tracked. */
    private boolean unregisterFrom(int localFieldId) {
        FieldListener current = localFieldListeners[localFieldId];
        if (current == null) {
            return false;
        }
        localFieldListeners[localFieldId] = null;
        current.target.removeOnPropertyChangedCallback(current);
        return true;
    }

    private void handleFieldChange(int localFieldId, Object sender, int fieldId) {
        if (onFieldChange(localFieldId, sender, fieldId)) {
            requestRebind();
        }
    }

    /**
     * Callback registered on a tracked observable. Holds the binding weakly (the root view's tag
     * keeps it alive while the view is) and removes itself once the binding is gone.
     */
    private static final class FieldListener extends Observable.OnPropertyChangedCallback {
        private final WeakReference<ViewDataBinding> binding;
        private final int localFieldId;
        final Observable target;

        FieldListener(ViewDataBinding binding, int localFieldId, Observable target) {
            this.binding = new WeakReference<>(binding);
            this.localFieldId = localFieldId;
            this.target = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ViewDataBinding b = binding.get();
            if (b == null) {
                target.removeOnPropertyChangedCallback(this);
                return;
            }
            if (b.localFieldListeners[localFieldId] != this) {
                return;
            }
            b.handleFieldChange(localFieldId, sender, propertyId);
        }
    }

    /** Description of included layouts; this stand-in never builds one (the app always passes null). */
    protected static class IncludedLayouts {
        private IncludedLayouts() {
        }
    }
}
