/*
 * Robolectric tests that fire the scheduled poll and stock alarms and check that each alarm's
 * receiver enqueued the expected JobIntentService under its job id. Each test then runs that
 * service's work by hand and polls until the service has scheduled the alarm again. The poll tests
 * register one call through contactoCallLogger, then check what ServerStandIn received and the
 * call's send flag. The stock test checks the pending-update preference. fire, alarm and waitFor
 * share the application's AlarmManager shadow and the main looper, and fire only works once the
 * alarm has been scheduled, because alarm returns null otherwise.
 */
package com.fenmelor.pic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.activeandroid.ActiveAndroid;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.broadcast.PollAlarmReceiver;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The alarms' receivers hand their work to PollService and StockAutoUpdateService, which re-arm them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    /**
     * Action of the poll alarm's intent. alarm() finds a scheduled alarm by comparing the action
     * of its PendingIntent's saved intent with this value or STOCK.
     */
    private static final String POLL = "com.fenmelor.pic.intent.action.POLL_SERVICE";
    private static final String STOCK = "com.fenmelor.pic.intent.action.STOCK_UPDATE";

    @Test
    public void thePollAlarmRunsThePollServiceWhichSendsWhatIsPendingAndRearms() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            MyApp.getInstance().contactoCallLogger.registerCall("1001", "111", 1, new Date(), new Date());
            // The alarm has to be scheduled before fire looks it up. The 30L passed here comes
            // back below as the re-armed delay of 30 minutes.
            PollAlarmReceiver.Companion.schedulePollAlarm(MyApp.getInstance(), true, 30L, false);

            // onHandleWork is called directly on the created service, so the work runs on the test
            // thread instead of through the job scheduler.
            fire(POLL, 1010, PollService.class).onHandleWork(new Intent(POLL));
            // The service is expected to schedule the poll alarm again, and waitFor idles the main
            // looper until alarm(POLL) finds it.
            waitFor(() -> alarm(POLL) != null);

            // The single registered call shows up as one item under llamadas in the JSON the
            // server received.
            assertEquals(1, server.received().getAsJsonObject("received").getAsJsonObject("llamadas").get("items").getAsInt());
            // Rows with flagEnvio = 0 are calls not yet sent, so a count of zero means the call
            // sent here was marked as sent.
            assertEquals(0, DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(),
                    "SELECT count(*) FROM ContactoLlamada WHERE flagEnvio = 0", null));
            // 30 * 60 * 1000 = 1,800,000 ms from now, with 2000 ms of tolerance for the time the
            // test itself took.
            assertEquals(30 * 60 * 1000, alarm(POLL).triggerAtTime - System.currentTimeMillis(), 2000);
        }
    }

    @Test
    public void withoutNetworkThePollSendsNothingButRearms() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            MyApp.getInstance().contactoCallLogger.registerCall("1001", "111", 1, new Date(), new Date());
            // A null active network makes the device look offline to anything that asks
            // ConnectivityManager.
            shadowOf((ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
            PollAlarmReceiver.Companion.schedulePollAlarm(MyApp.getInstance(), true, 30L, false);

            fire(POLL, 1010, PollService.class).onHandleWork(new Intent(POLL));
            waitFor(() -> alarm(POLL) != null);

            // No llamadas key means no calls were posted, while waitFor above has already shown
            // that the alarm was armed again.
            assertFalse(server.received().getAsJsonObject("received").has("llamadas"));
        }
    }

    /** No stock update yet, the app in the background: the service leaves an update pending and re-arms. */
    @Test
    public void theStockAlarmRunsTheStockServiceWhichFlagsAnUpdateAndRearms() throws Exception {
        MyApp app = MyApp.getInstance();
        // The background flag and both settings are stored before scheduleStockUpdate so that the
        // scheduling reads them. The interval "7" is checked below as 7 minutes.
        MyApp.inBackground = true;
        new Setting("Stock.Modo", "3").guardar();
        new Setting("Stock.ModoTiempoReal.Intervalo", "7").guardar();
        app.scheduleStockUpdate();

        fire(STOCK, 1000, StockAutoUpdateService.class).onHandleWork(new Intent(STOCK));
        waitFor(() -> alarm(STOCK) != null);

        // The service left the update pending instead of running it, which is the background case
        // the method comment describes.
        assertEquals(Boolean.TRUE, app.appPreferences.getUpdatePending());
        // 7 * 60 * 1000 = 420,000 ms from now, within 2000 ms.
        assertEquals(7 * 60 * 1000, alarm(STOCK).triggerAtTime - System.currentTimeMillis(), 2000);
    }

    /** The alarm with that action fired; returns the service its receiver enqueued under that job id, created. */
    private static <T extends Service> T fire(String action, int jobId, Class<T> service) {
        // JobIntentService keeps its enqueuers in a static map, bound to the first test's JobScheduler.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        // Firing sends the alarm's PendingIntent. Idling the main looper on the next line lets the
        // receiver run and enqueue its job.
        alarms().fireAlarm(alarm(action));
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler jobs = (JobScheduler) MyApp.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job pending under jobId must belong to the expected service class. If no job is
        // pending, getPendingJob gives null and the test fails here.
        assertEquals(service.getName(), shadowOf(jobs).getPendingJob(jobId).getService().getClassName());
        // setupService creates the service and calls its onCreate, so onHandleWork can be called
        // on the result.
        return Robolectric.setupService(service);
    }

    /**
     * Shadow of the application's AlarmManager, used by fire to fire an alarm and by alarm to list
     * the scheduled ones.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) MyApp.getInstance().getSystemService(Context.ALARM_SERVICE));
    }

    /** The scheduled alarm with that action, or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        // The first alarm whose saved intent carries the action is returned, and the method
        // returns null when none does.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 4000 checks 5 ms apart, about 20 seconds, idling the main looper each time so that
        // work posted there can run. The final assert fails with "timed out".
        for (int i = 0; i < 4000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
