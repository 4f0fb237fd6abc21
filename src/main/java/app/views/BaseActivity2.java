package app.views;

import androidx.appcompat.app.ActionBar;

import app.permission.PermissionRequester;
import dagger.android.support.DaggerAppCompatActivity;

/**
 * Base for the injected screens (splash, home, update, send, client list, sales reports). Back
 * goes through {@link #onBackKeyPressed()}, and permission results go to the request stored last
 * in {@link #pendingPermissionRequest}.
 */
public abstract class BaseActivity2 extends DaggerAppCompatActivity {

    public PermissionRequester.PermissionRequest pendingPermissionRequest;

    /**
     * Called on the back key. Returns true when the screen handled it; false lets the default back
     * navigation run.
     */
    public boolean onBackKeyPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!onBackKeyPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The support action bar, or null when the screen has none.
     */
    public ActionBar getActionBarHelper() {
        return getSupportActionBar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pendingPermissionRequest != null)
            pendingPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
