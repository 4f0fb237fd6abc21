// Stand-in for the androidx data binding runtime (not served by any registry): marker type for the component handed to bindings (the app defines no binding adapters, so it has no members).
package androidx.databinding;

/** Component passed through inflate/bind to every binding; only used as a type here. */
public interface DataBindingComponent {
}
