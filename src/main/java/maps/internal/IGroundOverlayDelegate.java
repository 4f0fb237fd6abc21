/*
 * Declares the ground overlay operations that GroundOverlayDelegateProxy sends as transactions and
 * that GroundOverlayDelegateStub subclasses serve. Bearing, bounds, position, transparency, width,
 * z-index, visibility, clickability and tag each have a setter and a getter. Height can only be
 * set together with width through setDimensions and is read back alone through getHeight. The
 * image can be set but not read back.
 */
package maps.internal;

public interface IGroundOverlayDelegate extends android.os.IInterface {

    void setBearing(float bearing) throws android.os.RemoteException;

    void setBounds(com.google.android.gms.maps.model.LatLngBounds latLngBounds) throws android.os.RemoteException;

    void setClickable(boolean clickable) throws android.os.RemoteException;

    /**
     * One call sets both sizes, and the proxy writes width first and height second.
     */
    void setDimensions(float width, float height) throws android.os.RemoteException;

    /**
     * The image is passed as a wrapper object, and no getter returns it.
     */
    void setImage(com.google.android.gms.dynamic.IObjectWrapper image) throws android.os.RemoteException;

    void setPosition(com.google.android.gms.maps.model.LatLng latLng) throws android.os.RemoteException;

    void setTagObject(com.google.android.gms.dynamic.IObjectWrapper tag) throws android.os.RemoteException;

    void setTransparency(float transparency) throws android.os.RemoteException;

    void setVisible(boolean visible) throws android.os.RemoteException;

    void setWidth(float width) throws android.os.RemoteException;

    void setZIndex(float zIndex) throws android.os.RemoteException;

    /**
     * The getters and equalsRemote declare RemoteException like the setters, because the proxy's
     * transaction can throw it.
     */
    boolean equalsRemote(maps.internal.IGroundOverlayDelegate other) throws android.os.RemoteException;

    /**
     * Removes the remote overlay; the proxy sends an empty request and expects no reply.
     */
    void remove() throws android.os.RemoteException;

    float getBearing() throws android.os.RemoteException;

    com.google.android.gms.maps.model.LatLngBounds getBounds() throws android.os.RemoteException;

    java.lang.String getId() throws android.os.RemoteException;

    com.google.android.gms.dynamic.IObjectWrapper getTagObject() throws android.os.RemoteException;

    com.google.android.gms.maps.model.LatLng getPosition() throws android.os.RemoteException;

    float getTransparency() throws android.os.RemoteException;

    float getWidth() throws android.os.RemoteException;

    float getZIndex() throws android.os.RemoteException;

    float getHeight() throws android.os.RemoteException;

    /**
     * Answered by the object serving the binder, in the same way as equalsRemote.
     */
    int hashCodeRemote() throws android.os.RemoteException;

    boolean isVisible() throws android.os.RemoteException;

    boolean isClickable() throws android.os.RemoteException;
}
