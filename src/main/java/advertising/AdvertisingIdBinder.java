/*
 * An abstract Binder with no members of its own, left for subclasses.
 */
package advertising;

import android.os.Binder;

public abstract class AdvertisingIdBinder extends Binder {
}
