/*
 * Client side of the advertising-ID binder service: each call builds a request parcel stamped with
 * the service descriptor, sends it through BinderProxy.transactAndRead and reads the result from
 * the reply.
 */
package advertising;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends BinderProxy implements AdvertisingIdInterface {

    public AdvertisingIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean value) throws RemoteException {
        Parcel _data = newRequestParcel();
        com.google.android.gms.internal.ads_identifier.zzc.zza(_data, true);
        // Code 2 selects the flag query, and code 1 below selects the ID. transactAndRead already
        // recycles the request parcel, so only the reply is recycled here.
        Parcel _reply = this.transactAndRead(2, _data);
        boolean _result = com.google.android.gms.internal.ads_identifier.zzc.zza(_reply);
        _reply.recycle();
        return _result;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel _data = newRequestParcel();
        Parcel _reply = this.transactAndRead(1, _data);
        String _result = _reply.readString();
        _reply.recycle();
        return _result;
    }
}
