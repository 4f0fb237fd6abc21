/*
 * Handles a check-in broadcast. When the app is not in the foreground, it opens SplashActivity in
 * a new task and passes on the client extra from the broadcast. When the app is in the foreground,
 * it only logs.
 */
package com.fenmelor.pic.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenmelor.pic.splash.SplashActivity;
import com.fenmelor.pic.util.AppUtil;

public class CheckinNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isAppInForeGround = AppUtil.isAppInForeground(context);
        if (!isAppInForeGround) {
            int checkinNotificationId = intent.getIntExtra("checkinnotificationid", 0);
            // May be null if the broadcast lacks this extra; it is forwarded unchanged.
            String clienteCheckin =intent.getStringExtra("clientecheckinactual");

            Intent splashIntent = new Intent(context, SplashActivity.class);

            splashIntent.putExtra("checkinnotificationid", 1000);

            splashIntent.putExtra("clientecheckinactual",clienteCheckin);
            Log.d("checkin" ,"br cliente checkin "+ clienteCheckin );
            // NEW_TASK is needed because the activity is started from a receiver's Context rather
            // than from an Activity.
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(splashIntent);

        } else {
            Log.d("checkin" ,"app activa");

        }

    }

}
