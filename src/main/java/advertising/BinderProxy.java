/*
 * Holds a remote binder and its descriptor and runs one request/reply exchange per call.
 * newRequestParcel comes first because it writes the interface token ahead of any arguments, and
 * transactAndRead then consumes that parcel and returns the reply.
 */
package advertising;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    public final Parcel newRequestParcel() {
        Parcel _data = Parcel.obtain();
        _data.writeInterfaceToken(descriptor);
        return _data;
    }

    public final Parcel transactAndRead(int transactionCode, Parcel data) throws RemoteException {
        Parcel _reply = Parcel.obtain();
        try {
            binder.transact(transactionCode, data, _reply, 0);
            // readException throws any exception the remote side wrote into the reply, so a failed
            // call returns no reply.
            _reply.readException();
        } catch (RuntimeException e) {
            // The request is recycled in every case by the finally block, and the reply is
            // recycled here only on a RuntimeException. On success the caller owns the reply and
            // must recycle it.
            _reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return _reply;
    }
    @Override
    public IBinder asBinder() {
        return binder;
    }
}
