/*
 * Base type for objects that serve ICircleDelegate calls, and asInterface, which turns a raw
 * binder into either a same-process delegate or a CircleDelegateProxy.
 */
package maps.internal;

public abstract class CircleDelegateStub extends com.google.android.gms.internal.maps.zzb implements maps.internal.ICircleDelegate {

    public static maps.internal.ICircleDelegate asInterface(android.os.IBinder iBinder) {
        // A null binder gives null, not a proxy.
        if (iBinder == null) {
            return null;
        }
        // A binder that belongs to this process returns its own object here, so calls skip the
        // parcels; otherwise the proxy sends transactions.
        android.os.IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate");
        if (queryLocalInterface instanceof maps.internal.ICircleDelegate) {
            return (maps.internal.ICircleDelegate) queryLocalInterface;
        }
        return new maps.internal.CircleDelegateProxy(iBinder);
    }

    protected CircleDelegateStub() {
        super("com.google.android.gms.maps.model.internal.ICircleDelegate");
    }
}
