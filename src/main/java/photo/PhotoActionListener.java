package photo;

/**
 * Host of the photo preview (CameraActivity): told when the user takes a new photo, accepts the
 * photo at destinationFilePath/destinationFileName, or discards it.
 */
public interface PhotoActionListener {

    void onCancel();

    void onAccept(String destinationFileName, String destinationFilePath);

    void onTakeNewPhoto(String name, String path);
}
