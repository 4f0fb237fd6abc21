/*
 * Pairs a permission name with a flag. PermissionRequester sets the flag on permissions that need
 * a rationale, not on ones that are granted.
 */
package app.permission;

public class PermissionItem {

    public String mName;
    public boolean mGranted = false;

    public PermissionItem(String name)
    {
        mName = name;
    }


    public String getName() {
        return mName;
    }


    public boolean isGranted() {
        return mGranted;
    }


    public void setGranted(boolean granted) {
        mGranted = granted;
    }
}
