/*
 * Declares the advertising-ID service calls, each of which can throw RemoteException across the
 * binder.
 */
package advertising;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface {
    boolean isLimitAdTrackingEnabled(boolean value) throws RemoteException;
    String getId() throws RemoteException;


}
