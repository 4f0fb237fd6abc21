package maps.internal;

import javax.annotation.Nullable;

/**
 * Each method is sent by CircleDelegateProxy under its own transaction code. Reordering methods
 * here leaves those codes unchanged, and they must keep matching the remote side.
 */
public interface ICircleDelegate extends android.os.IInterface {

    void setCenter(com.google.android.gms.maps.model.LatLng latLng) throws android.os.RemoteException;

    void setClickable(boolean clickable) throws android.os.RemoteException;

    void setFillColor(int color) throws android.os.RemoteException;

    void setRadius(double radius) throws android.os.RemoteException;

    void setStrokeColor(int color) throws android.os.RemoteException;

    /**
     * Null is allowed here; the proxy sends it as a -1 length.
     */
    void setStrokePattern(@Nullable java.util.List<com.google.android.gms.maps.model.PatternItem> list) throws android.os.RemoteException;

    void setStrokeWidth(float width) throws android.os.RemoteException;

    void setTagObject(g7.b_2 tag) throws android.os.RemoteException;

    void setVisible(boolean visible) throws android.os.RemoteException;

    void setZIndex(float zIndex) throws android.os.RemoteException;

    /**
     * The getters and equalsRemote declare no RemoteException, so the compiler does not force
     * callers to handle it.
     */
    boolean equalsRemote(@Nullable maps.internal.ICircleDelegate other);

    void remove() throws android.os.RemoteException;

    int getFillColor();

    java.lang.String getId();

    g7.b_2 getTagObject();

    com.google.android.gms.maps.model.LatLng getCenter();

    double getRadius();

    float getStrokeWidth();

    float getZIndex();

    int getStrokeColor();

    int hashCodeRemote();

    boolean isClickable();

    java.util.List<com.google.android.gms.maps.model.PatternItem> getStrokePattern();

    boolean isVisible();
}
