// Stand-in for the androidx data binding runtime (not served by any registry): inflates a layout and asks the app's mapper (app.binding.DataBinderMapperImpl, loaded by name) for its binding; holds the default component.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for inflating/binding data-binding layouts. The mapper is the app's
 * {@code app.binding.DataBinderMapperImpl}, found by class name on first use (so this file
 * compiles before the app), plus whatever that mapper lists in collectDependencies()
 * (each mapper class is used once).
 */
public class DataBindingUtil {

    /** Class name of the app's mapper. */
    static final String APP_MAPPER_CLASS = "app.binding.DataBinderMapperImpl";

    private static volatile DataBindingComponent defaultComponent;
    private static volatile DataBinderMapper mapper;

    private DataBindingUtil() {
    }

    /** Component used by the inflate overloads that take none; null unless set. */
    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static void setDefaultComponent(DataBindingComponent component) {
        defaultComponent = component;
    }

    /** Inflates {@code layoutId} and returns its binding, using the default component. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    /**
     * Inflates {@code layoutId} into {@code parent} (attached if {@code attachToParent}) and returns the
     * binding the mapper creates for the new root view(s).
     *
     * @throws IllegalArgumentException if no mapper knows the layout
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        boolean attach = parent != null && attachToParent;
        int childrenBefore = attach ? parent.getChildCount() : 0;
        View inflated = inflater.inflate(layoutId, parent, attachToParent);
        if (!attach) {
            return bind(component, inflated, layoutId);
        }
        // Attached: inflate() returned the parent; the layout's roots are the children it added.
        int added = parent.getChildCount() - childrenBefore;
        if (added == 1) {
            return bind(component, parent.getChildAt(childrenBefore), layoutId);
        }
        View[] roots = new View[added];
        for (int i = 0; i < added; i++) {
            roots[i] = parent.getChildAt(childrenBefore + i);
        }
        return bind(component, roots, layoutId);
    }

    /** The binding that owns {@code root} (set by ViewDataBinding.setRootTag), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View root) {
        return (T) ViewDataBinding.getBinding(root);
    }

    /** Binding for an already inflated single-root layout; an existing binding of {@code root} is reused. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        ViewDataBinding binding = getMapper().getDataBinder(component, root, layoutId);
        if (binding == null) {
            throw new IllegalArgumentException(noBindingMessage(layoutId));
        }
        return (T) binding;
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View[] roots, int layoutId) {
        ViewDataBinding binding = getMapper().getDataBinder(component, roots, layoutId);
        if (binding == null) {
            throw new IllegalArgumentException(noBindingMessage(layoutId));
        }
        return (T) binding;
    }

    private static String noBindingMessage(int layoutId) {
        return "No data binding for layout 0x" + Integer.toHexString(layoutId)
                + " (not a data-binding layout, or not registered in " + APP_MAPPER_CLASS + ")";
    }

    static DataBinderMapper getMapper() {
        DataBinderMapper m = mapper;
        if (m == null) {
            synchronized (DataBindingUtil.class) {
                m = mapper;
                if (m == null) {
                    m = new MergedMapper(loadAppMapper());
                    mapper = m;
                }
            }
        }
        return m;
    }

    private static DataBinderMapper loadAppMapper() {
        Class<?> cls = null;
        ClassLoader[] loaders = {DataBindingUtil.class.getClassLoader(), Thread.currentThread().getContextClassLoader()};
        for (ClassLoader loader : loaders) {
            try {
                cls = Class.forName(APP_MAPPER_CLASS, true, loader);
                break;
            } catch (ClassNotFoundException ignored) {
                // try the next loader
            }
        }
        if (cls == null) {
            throw new IllegalStateException("Data binding mapper " + APP_MAPPER_CLASS + " not found");
        }
        try {
            return (DataBinderMapper) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot create data binding mapper " + APP_MAPPER_CLASS, e);
        }
    }

    /** Asks each collected mapper in turn; the first non-null binding wins. */
    private static final class MergedMapper extends DataBinderMapper {
        private final List<DataBinderMapper> mappers = new ArrayList<>();
        private final List<Class<?>> mapperClasses = new ArrayList<>();

        MergedMapper(DataBinderMapper first) {
            add(first);
        }

        private void add(DataBinderMapper m) {
            if (m == null || mapperClasses.contains(m.getClass())) {
                return;
            }
            mapperClasses.add(m.getClass());
            mappers.add(m);
            List<DataBinderMapper> deps = m.collectDependencies();
            if (deps != null) {
                for (DataBinderMapper dep : deps) {
                    add(dep);
                }
            }
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
            for (DataBinderMapper m : mappers) {
                ViewDataBinding b = m.getDataBinder(component, view, layoutId);
                if (b != null) {
                    return b;
                }
            }
            return null;
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
            for (DataBinderMapper m : mappers) {
                ViewDataBinding b = m.getDataBinder(component, views, layoutId);
                if (b != null) {
                    return b;
                }
            }
            return null;
        }
    }
}
