/*
 * Turns each ICircleDelegate call into one binder transaction on the wrapped IBinder, so a circle
 * held by another process can be read and changed through ordinary method calls. Every method
 * takes a request parcel from zza(), writes its arguments in a fixed order and sends them under a
 * fixed code: zzc for calls with no result, zzH for calls that return a reply parcel. Getters read
 * one value from that reply and recycle it before returning. Set and get codes come in pairs, such
 * as 3 for setCenter and 4 for getCenter, so changing a number or the write order sends the call
 * to a different remote method or misreads its arguments.
 */
package maps.internal;

/**
 * Binder proxy that forwards each circle call to the remote delegate as a numbered transaction.
 */
public final class CircleDelegateProxy extends com.google.android.gms.internal.maps.zza implements maps.internal.ICircleDelegate {

    @Override
    public final void setFillColor(int color) throws android.os.RemoteException {
        // Each call takes its own request parcel from zza() before writing into it, and writes
        // exactly the values the remote side reads for this code.
        android.os.Parcel parcel = zza();
        parcel.writeInt(color);
        // The color int is sent unchanged with no range check here; getFillColor reads it back
        // under code 12.
        zzc(11, parcel);
    }

    @Override
    public final void setRadius(double radius) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        // Sent as a double, and getRadius reads it back with readDouble under code 6, so both
        // sides must keep the same width.
        parcel.writeDouble(radius);
        zzc(5, parcel);
    }

    @Override
    public final void setTagObject(com.google.android.gms.dynamic.IObjectWrapper tag) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        // The tag wrapper is written with the same helper equalsRemote uses for the other
        // delegate, and getTagObject reads it back as a strong binder under code 24.
        com.google.android.gms.internal.maps.zzc.zzf(parcel, tag);
        zzc(23, parcel);
    }

    @Override
    public final void setStrokeWidth(float width) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        parcel.writeFloat(width);
        zzc(7, parcel);
    }

    @Override
    public final void setStrokeColor(int color) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        parcel.writeInt(color);
        zzc(9, parcel);
    }

    @Override
    public final void setClickable(boolean clickable) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        // The boolean goes through the zzc helper, and isClickable decodes the reply with zzg
        // under code 20.
        com.google.android.gms.internal.maps.zzc.zzc(parcel, clickable);
        zzc(19, parcel);
    }

    @Override
    public final void setStrokePattern(java.util.List<com.google.android.gms.maps.model.PatternItem> list) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        // Parcel.writeTypedList writes a null list as a count of -1, which lets the interface
        // accept a null pattern.
        parcel.writeTypedList(list);
        zzc(21, parcel);
    }

    @Override
    public final void remove() throws android.os.RemoteException {
        // No arguments and no reply, so the empty request goes out through zzc under code 1.
        zzc(1, zza());
    }

    @Override
    public final java.lang.String getId() throws android.os.RemoteException {
        // The value is copied out before recycle, because a recycled parcel goes back to the pool
        // and must not be read again.
        android.os.Parcel reply = zzH(2, zza());
        java.lang.String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final int getStrokeColor() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(10, zza());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final int hashCodeRemote() throws android.os.RemoteException {
        // The hash comes back from the remote side and is not computed from this proxy object.
        android.os.Parcel reply = zzH(18, zza());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final float getZIndex() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(14, zza());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final boolean equalsRemote(maps.internal.ICircleDelegate other) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        // The other delegate is written with the same helper as the tag, and the remote side's
        // answer is decoded by zzg.
        com.google.android.gms.internal.maps.zzc.zzf(parcel, other);
        android.os.Parcel reply = zzH(17, parcel);
        boolean result = com.google.android.gms.internal.maps.zzc.zzg(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final int getFillColor() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(12, zza());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final boolean isClickable() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(20, zza());
        boolean result = com.google.android.gms.internal.maps.zzc.zzg(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isVisible() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(16, zza());
        boolean result = com.google.android.gms.internal.maps.zzc.zzg(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final java.util.List<com.google.android.gms.maps.model.PatternItem> getStrokePattern() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(22, zza());
        // CREATOR rebuilds each PatternItem from the reply, and a count of -1 from a null list
        // comes back as null.
        java.util.ArrayList createTypedArrayList = reply.createTypedArrayList(com.google.android.gms.maps.model.PatternItem.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper getTagObject() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(24, zza());
        // The reply holds a binder, and IObjectWrapper.Stub.asInterface turns it back into a
        // wrapper for the caller.
        com.google.android.gms.dynamic.IObjectWrapper tag = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return tag;
    }

    @Override
    public final void setCenter(com.google.android.gms.maps.model.LatLng latLng) throws android.os.RemoteException {
        android.os.Parcel parcel = zza();
        // The center is written with zzd, and getCenter rebuilds it under code 4 through
        // LatLng.CREATOR.
        com.google.android.gms.internal.maps.zzc.zzd(parcel, latLng);
        zzc(3, parcel);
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
    public final com.google.android.gms.maps.model.LatLng getCenter() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(4, zza());
        com.google.android.gms.maps.model.LatLng latLng = com.google.android.gms.internal.maps.zzc.zza(reply, com.google.android.gms.maps.model.LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }

    @Override
    public final double getRadius() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(6, zza());
        double readDouble = reply.readDouble();
        reply.recycle();
        return readDouble;
    }

    @Override
    public final float getStrokeWidth() throws android.os.RemoteException {
        android.os.Parcel reply = zzH(8, zza());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    /**
     * The descriptor passed up must be the same string that CircleDelegateStub.asInterface looks
     * up.
     */
    public CircleDelegateProxy(android.os.IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.ICircleDelegate");
    }
}
