package maps.internal;

/**
 * Each method is sent by GroundOverlayDelegateProxy under its own transaction code. Reordering
 * methods here leaves those codes unchanged, and they must keep matching the remote side.
 */
public interface IGroundOverlayDelegate extends android.os.IInterface {

    void setBearing(float bearing) throws android.os.RemoteException;

    void setBounds(com.google.android.gms.maps.model.LatLngBounds latLngBounds) throws android.os.RemoteException;

    void setClickable(boolean clickable) throws android.os.RemoteException;

    /**
     * The proxy writes width first and height second.
     */
    void setDimensions(float width, float height) throws android.os.RemoteException;

    void setImage(g7.b_2 image) throws android.os.RemoteException;

    void setPosition(com.google.android.gms.maps.model.LatLng latLng) throws android.os.RemoteException;

    void setTagObject(g7.b_2 tag) throws android.os.RemoteException;

    void setTransparency(float transparency) throws android.os.RemoteException;

    void setVisible(boolean visible) throws android.os.RemoteException;

    void setWidth(float width) throws android.os.RemoteException;

    void setZIndex(float zIndex) throws android.os.RemoteException;

    /**
     * The getters and equalsRemote declare no RemoteException, so the compiler does not force
     * callers to handle it.
     */
    boolean equalsRemote(maps.internal.IGroundOverlayDelegate other);

    void remove() throws android.os.RemoteException;

    float getBearing();

    com.google.android.gms.maps.model.LatLngBounds getBounds();

    java.lang.String getId();

    g7.b_2 getTagObject();

    com.google.android.gms.maps.model.LatLng getPosition();

    float getTransparency();

    float getWidth();

    float getZIndex();

    float getHeight();

    int hashCodeRemote();

    boolean isVisible();

    boolean isClickable();
}
