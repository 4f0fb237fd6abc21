// Stand-in for the androidx data binding runtime (not served by any registry): maps a layout id and its inflated root view(s) to the binding object for that layout.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Creates bindings for the layouts it knows; returns null for layouts it does not know. */
public abstract class DataBinderMapper {

    public DataBinderMapper() {
    }

    /** Binding for a layout with a single root view, or null if the layout id is not handled here. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** Binding for a layout whose root is a merge (several root views), or null if not handled here. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** Other mappers this one relies on (for example library modules); none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
