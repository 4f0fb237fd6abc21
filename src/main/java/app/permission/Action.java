package app.permission;

/**
 * Callback run by PermissionRequest when its permissions are granted or denied.
 */
public interface Action {
    void run();
}
