/*
 * Turns each IGroundOverlayDelegate call into one binder transaction on the wrapped IBinder, so an
 * overlay held by another process can be read and changed through method calls. Every method takes
 * a request parcel from zza(), writes its arguments in order and sends them under a fixed code
 * through zzc, or through zzH when a reply parcel comes back. Getters copy one value from the
 * reply and then recycle it. The codes run from 1 to 25 but are not all in set and get pairs: 5
 * and 6 set width alone or width and height, while 7 and 8 read width and height separately.
 */
package maps.internal;

/**
 * Binder proxy that forwards each ground overlay call to the remote delegate as a numbered transaction.
 */
public final class GroundOverlayDelegateProxy extends com.google.android.gms.internal.maps.zza implements maps.internal.IGroundOverlayDelegate {

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper getTagObject() throws android.os.RemoteException {
        // Code 25 reads back what setTagObject sends under 24, and the returned binder is wrapped
        // again by IObjectWrapper.Stub.asInterface.
        android.os.Parcel reply = zzH(25, zza());
        com.google.android.gms.dynamic.IObjectWrapper tag = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return tag;
    }

    @Override
    public final boolean equalsRemote(maps.internal.IGroundOverlayDelegate other) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        // The other overlay is written with the same helper as the tag and the image, and zzg
        // decodes the boolean answer.
        com.google.android.gms.internal.maps.zzc.zzf(parcel, other);
        android.os.Parcel reply = zzH(19, parcel);
        boolean result = com.google.android.gms.internal.maps.zzc.zzg(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void setBounds(com.google.android.gms.maps.model.LatLngBounds latLngBounds) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        // Bounds are written with zzd, and getBounds rebuilds them under code 10 through
        // LatLngBounds.CREATOR.
        com.google.android.gms.internal.maps.zzc.zzd(parcel, latLngBounds);
        zzc(9, parcel);
    }

    @Override
    public final void setClickable(boolean clickable) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        com.google.android.gms.internal.maps.zzc.zzc(parcel, clickable);
        zzc(22, parcel);
    }

    @Override
    public final void remove() throws android.os.RemoteException {
        zzc(1, zza());
    }

    @Override
    public final void setTransparency(float transparency) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        // The float is sent with no range check here, and getTransparency reads it back under code
        // 18.
        parcel.writeFloat(transparency);
        zzc(17, parcel);
    }

    @Override
    public final java.lang.String getId() throws android.os.RemoteException {
        // The string is kept in a local before recycle, because the parcel must not be read after
        // it goes back to the pool.
        android.os.Parcel reply = zzH(2, zza());
        java.lang.String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final void setBearing(float bearing) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        // Code 11 pairs with getBearing's 12, and the value goes over as a plain float.
        parcel.writeFloat(bearing);
        zzc(11, parcel);
    }

    @Override
    public final com.google.android.gms.maps.model.LatLngBounds getBounds() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(10, zza());
        com.google.android.gms.maps.model.LatLngBounds latLngBounds = com.google.android.gms.internal.maps.zzc.zza(reply, com.google.android.gms.maps.model.LatLngBounds.CREATOR);
        reply.recycle();
        return latLngBounds;
    }

    @Override
    public final float getTransparency() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(18, zza());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final float getZIndex() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(14, zza());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final float getBearing() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(12, zza());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final int hashCodeRemote() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(20, zza());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final boolean isVisible() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(16, zza());
        boolean result = com.google.android.gms.internal.maps.zzc.zzg(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isClickable() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(23, zza());
        boolean result = com.google.android.gms.internal.maps.zzc.zzg(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void setPosition(com.google.android.gms.maps.model.LatLng latLng) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        com.google.android.gms.internal.maps.zzc.zzd(parcel, latLng);
        // The position is written with zzd, and getPosition reads it back under code 4 through
        // LatLng.CREATOR.
        zzc(3, parcel);
    }

    @Override
    public final void setImage(com.google.android.gms.dynamic.IObjectWrapper image) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        // Code 21 has no matching getter, so the image cannot be read back through this proxy.
        com.google.android.gms.internal.maps.zzc.zzf(parcel, image);
        zzc(21, parcel);
    }

    @Override
    public final void setVisible(boolean visible) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        com.google.android.gms.internal.maps.zzc.zzc(parcel, visible);
        zzc(15, parcel);
    }

    @Override
    public final void setZIndex(float zIndex) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        parcel.writeFloat(zIndex);
        zzc(13, parcel);
    }

    @Override
    public final void setWidth(float width) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        parcel.writeFloat(width);
        // Only the width goes under code 5; setDimensions under code 6 carries width and height
        // together.
        zzc(5, parcel);
    }

    @Override
    public final void setDimensions(float width, float height) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        // Width is written before height, and the remote side reads them in that order, so
        // swapping these lines swaps the two sizes.
        parcel.writeFloat(width);
        parcel.writeFloat(height);
        zzc(6, parcel);
    }

    @Override
    public final void setTagObject(com.google.android.gms.dynamic.IObjectWrapper tag) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        com.google.android.gms.internal.maps.zzc.zzf(parcel, tag);
        zzc(24, parcel);
    }

    @Override
    public final com.google.android.gms.maps.model.LatLng getPosition() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(4, zza());
        com.google.android.gms.maps.model.LatLng latLng = com.google.android.gms.internal.maps.zzc.zza(reply, com.google.android.gms.maps.model.LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }

    @Override
    public final float getWidth() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(7, zza());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final float getHeight() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(8, zza());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    /**
     * This descriptor must match the string GroundOverlayDelegateStub.asInterface passes to
     * queryLocalInterface.
     */
    public GroundOverlayDelegateProxy(android.os.IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IGroundOverlayDelegate");
    }
}
