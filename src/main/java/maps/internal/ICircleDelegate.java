/*
 * Declares the circle operations that CircleDelegateProxy sends as transactions and that
 * CircleDelegateStub subclasses serve; CircleDelegateStub.asInterface returns this type in either
 * case. Center, radius, stroke width, stroke color, stroke pattern, fill color, z-index,
 * visibility, clickability and tag each have a setter and a matching getter, and getId, remove,
 * equalsRemote and hashCodeRemote act on the circle as a whole.
 */
package maps.internal;

import javax.annotation.Nullable;

public interface ICircleDelegate extends android.os.IInterface {

    void setCenter(com.google.android.gms.maps.model.LatLng latLng) throws android.os.RemoteException;

    void setClickable(boolean clickable) throws android.os.RemoteException;

    void setFillColor(int color) throws android.os.RemoteException;

    void setRadius(double radius) throws android.os.RemoteException;

    void setStrokeColor(int color) throws android.os.RemoteException;

    /**
     * A null list is allowed; the proxy writes it as a count of -1, and getStrokePattern can then
     * return null.
     */
    void setStrokePattern(@Nullable java.util.List<com.google.android.gms.maps.model.PatternItem> list) throws android.os.RemoteException;

    void setStrokeWidth(float width) throws android.os.RemoteException;

    void setTagObject(com.google.android.gms.dynamic.IObjectWrapper tag) throws android.os.RemoteException;

    void setVisible(boolean visible) throws android.os.RemoteException;

    void setZIndex(float zIndex) throws android.os.RemoteException;

    /**
     * The getters and equalsRemote declare RemoteException like the setters, because the proxy's
     * transaction can throw it.
     */
    boolean equalsRemote(@Nullable maps.internal.ICircleDelegate other) throws android.os.RemoteException;

    /**
     * Removes the remote circle; the proxy sends no arguments and reads no reply.
     */
    void remove() throws android.os.RemoteException;

    int getFillColor() throws android.os.RemoteException;

    java.lang.String getId() throws android.os.RemoteException;

    com.google.android.gms.dynamic.IObjectWrapper getTagObject() throws android.os.RemoteException;

    com.google.android.gms.maps.model.LatLng getCenter() throws android.os.RemoteException;

    double getRadius() throws android.os.RemoteException;

    float getStrokeWidth() throws android.os.RemoteException;

    float getZIndex() throws android.os.RemoteException;

    int getStrokeColor() throws android.os.RemoteException;

    /**
     * Like equalsRemote, the answer comes from the object serving the binder, not from the proxy's
     * own Java identity.
     */
    int hashCodeRemote() throws android.os.RemoteException;

    boolean isClickable() throws android.os.RemoteException;

    java.util.List<com.google.android.gms.maps.model.PatternItem> getStrokePattern() throws android.os.RemoteException;

    boolean isVisible() throws android.os.RemoteException;
}
