/*
 * Base activity for the app's screens. It adds a local-broadcast receiver that can close the
 * current screen, and it forwards permission results to a pending request. The receiver is
 * registered in onResume and removed only in onDestroy, so it stays active while the activity is
 * paused. Views that ask for permissions store their request in permissionRequest, which
 * onRequestPermissionsResult then calls.
 */
package app.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.permission.PermissionRequester;

public abstract class BaseActivity extends AppCompatActivity {

    public final int requestCode = 100;
    /**
     * Set by views before they start a permission request, and replaced by the next one. Results
     * are passed to it when it is non-null.
     */
    public PermissionRequester.PermissionRequest permissionRequest;
    public BroadcastReceiver bajaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            // The extra defaults to false, so a broadcast without it does nothing.
            Boolean isPedidoRegistrado = intent.getBooleanExtra("com.fenmelor.pic.MyFirebaseMessagingService_STATUS", false);
            if (isPedidoRegistrado) {
                Log.d("AXPEDIDOS", "Firebase: Baja de servicio!");
                // Opens the home screen and then finishes this activity.
                Intent inicio = new Intent(Intent.ACTION_MAIN);
                inicio.addCategory(Intent.CATEGORY_HOME);
                inicio.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                BaseActivity.this.startActivity(inicio);
                BaseActivity.this.finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (bajaReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(bajaReceiver);
                Log.d("AXPEDIDOS", "Firebase: Unregister Broadcast mMessageBajaReceiver");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the receiver first keeps a single registration, since onResume runs each time
        // the activity comes back.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bajaReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(bajaReceiver,
                new IntentFilter("com.fenmelor.pic.MyFirebaseMessagingService_Baja_BROADCAST"));
        Log.d("AXPEDIDOS", "Firebase: Register Broadcast mMessageBajaReceiver");
    }

    /**
     * Invoked when the user has made a choice.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null when no view has started a request, and then only the superclass handles the
        // result.
        if (permissionRequest != null)
            permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
