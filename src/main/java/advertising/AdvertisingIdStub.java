/*
 * Turns a binder into an AdvertisingIdInterface: a null binder gives null, and a same-process
 * object found under the service descriptor is returned as is. Any other binder is wrapped in an
 * AdvertisingIdProxy.
 */
package advertising;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends AdvertisingIdBinder implements AdvertisingIdInterface {
    public static AdvertisingIdInterface asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (localInterface instanceof AdvertisingIdInterface) {
            return (AdvertisingIdInterface) localInterface;
        }
        return new AdvertisingIdProxy(iBinder);
    }
}
