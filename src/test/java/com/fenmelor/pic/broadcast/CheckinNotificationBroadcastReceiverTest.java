/*
 * Checks that CheckinNotificationBroadcastReceiver starts SplashActivity only when the activity
 * manager's task list shows another package's activity on top. The same broadcast is sent twice.
 * The first time uses Robolectric's default tasks, and no activity may start. The second time one
 * foreign task is set, and the splash must start with both extras passed through unchanged.
 */
package com.fenmelor.pic.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenmelor.pic.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The check-in notification's receiver opens the app at the splash only when another app is in front. */
@RunWith(RobolectricTestRunner.class)
public class CheckinNotificationBroadcastReceiverTest {

    @Test
    public void inTheBackgroundItStartsTheSplashWithTheCheckinExtras() {
        Context app = RuntimeEnvironment.getApplication();
        Intent notification = new Intent(app, CheckinNotificationBroadcastReceiver.class)
                .putExtra("checkinnotificationid", 1000).putExtra("clientecheckinactual", "1001");

        // The broadcast is delivered through the main looper, so idling runs onReceive before the
        // check.
        app.sendBroadcast(notification);
        shadowOf(Looper.getMainLooper()).idle();
        // With the default task list, nothing is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        // Makes the shadow activity manager report a single task whose top activity belongs to
        // another package.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        app.sendBroadcast(notification);
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the activity started by the second broadcast; the first one started none.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The extras are copied from the notification's intent onto the splash's.
        assertEquals(1000, started.getIntExtra("checkinnotificationid", 0));
        assertEquals("1001", started.getStringExtra("clientecheckinactual"));
    }
}
