/*
 * Receives the name of a denied permission that was flagged for a rationale.
 */
package app.permission;

public interface PermissionRationaleCallback {
    void onPermissionRationale(String permission);
}
