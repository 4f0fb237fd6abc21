package app.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class providing the adapter to populate pages.
 */
public abstract class ViewPagerAdapter {

    /**
     * Holds the registered observers. It is final, so register, unregister and notify always act
     * on the same set.
     */
    public final DataSetObservable observable = new DataSetObservable();
    /**
     * The single attached observer. notifyDataSetChanged and setDataSetObserver read and write it
     * under the adapter's monitor.
     */
    public DataSetObserver observer;

    /**
     * Return the number of views available.
     */
    public abstract int getCount();

    /**
     * Starts a change in the shown pages by delegating to {@link #startUpdateView(View)}.
     *
     * @param container The containing View.
     */
    public void startUpdate(ViewGroup container) {
        // Subclasses may override either overload. By default this calls the View version, which
        // does nothing.
        startUpdateView(container);
    }

    @Deprecated
    public void startUpdateView(View container) {

    }

    /**
     * Returns the key object for the page. The same object is later passed to isViewFromObject and
     * destroyItem.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * Remove a page for the given position.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(ViewGroup, int)}.
     */
    public abstract void destroyItem(ViewGroup container, int position,
                                     Object object);

    @Deprecated
    public void destroyItemView(View container, int position,
                                Object object) {

    }

    /**
     * Completes a change in the shown pages by delegating to {@link #finishUpdateView(View)}.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    public void finishUpdate(ViewGroup container) {
        finishUpdateView(container);
    }

    @Deprecated
    public void finishUpdateView(View container) {

    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by {@link #instantiateItem(ViewGroup, int)}.
     *
     * @param view    Page View to check for association with <code>object</code>
     * @param object  Object to check for association with <code>view</code>
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Save any instance state associated with this adapter and its pages.
     *
     * @return Saved state for this adapter, null by default
     */
    public Parcelable saveState() {
        return null;
    }

    /**
     * Restore any instance state associated with this adapter and its pages
     * that was previously saved by {@link #saveState()}.
     *
     * @param state State previously saved
     * @param loader A ClassLoader that should be used to instantiate any restored objects
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returns the title of the item at {@code position}, null by default.
     *
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Returns the proportional width of the item at {@code position}, 1 by default.
     *
     * @param position The position of the width requested
     * @return The proportional width for the given page position
     */
    public float getPageWidth(int position) {
        // A value of 1 means a page as wide as the container. Override this to return a smaller
        // fraction for a given position.
        return 1.f;
    }

    public abstract int getItemPosition(Object object);

    /**
     * Notifies the attached observer and all registered observers that the data has changed.
     */
    public void notifyDataSetChanged() {
        // The attached observer is notified first and under the monitor, so a concurrent
        // setDataSetObserver cannot swap it mid-call.
        synchronized (this) {
            if(observer != null) {
                observer.onChanged();
            }
        }
        // Registered observers are notified after the attached one, outside the lock.
        observable.notifyChanged();
    }

    /**
     * Registers an observer to receive callbacks related to the adapter's data changing.
     *
     * @param observer The {@link DataSetObserver} which will receive callbacks.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        // DataSetObservable throws on a null observer or on one that is already registered.
        observable.registerObserver(observer);
    }

    /**
     * Unregisters an observer from callbacks related to the adapter's data changing.
     * @param observer The {@link DataSetObserver} which will be unregistered.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // DataSetObservable throws on a null observer or on one that was never registered.
        observable.unregisterObserver(observer);
    }

    /**
     * Calls the deprecated View overload, not the abstract destroyItem. Only subclasses that
     * override destroyItemView see this call.
     */
    public void destroyItemCompat(ViewGroup container, int position, Object object) {
        destroyItemView(container, position, object);
    }

    /**
     * Sets the single observer that {@link #notifyDataSetChanged()} notifies first.
     * @param observer The observer to attach, or null to detach it.
     */
    public void setDataSetObserver(DataSetObserver observer) {
        synchronized (this) {
            this.observer = observer;
        }
    }
}
