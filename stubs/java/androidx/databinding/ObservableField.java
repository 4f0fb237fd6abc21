// Stand-in for the androidx data binding runtime (not served by any registry): a single observable value; set() notifies registered callbacks when the value changes.
package androidx.databinding;

/** Holds one value of type T; {@link #set} notifies callbacks (field id 0) when the reference changes. */
public class ObservableField<T> extends BaseObservable {

    private volatile T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
