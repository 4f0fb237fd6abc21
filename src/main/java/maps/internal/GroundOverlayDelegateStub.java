/*
 * Base type for ground overlay delegate servers, and asInterface, which chooses between a
 * same-process object and a GroundOverlayDelegateProxy for a binder.
 */
package maps.internal;

public abstract class GroundOverlayDelegateStub extends com.google.android.gms.internal.maps.zzb implements maps.internal.IGroundOverlayDelegate {

    public static maps.internal.IGroundOverlayDelegate asInterface(android.os.IBinder iBinder) {
        // A null binder maps to a null delegate.
        if (iBinder == null) {
            return null;
        }
        // A binder living in this process under this descriptor returns its own object; any other
        // binder is wrapped in the proxy.
        android.os.IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IGroundOverlayDelegate");
        if (queryLocalInterface instanceof maps.internal.IGroundOverlayDelegate) {
            return (maps.internal.IGroundOverlayDelegate) queryLocalInterface;
        }
        return new maps.internal.GroundOverlayDelegateProxy(iBinder);
    }

    protected GroundOverlayDelegateStub() {
        super(null);
    }
}
