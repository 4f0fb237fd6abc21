/*
 * Checks `MyApp.scheduleStockUpdate()` against the `Setting` rows it reads. With stock mode "3"
 * and an interval of "7", an alarm for the stock-update action is set about seven minutes ahead.
 * With mode "1" saved afterwards, no alarm is left.
 */
package com.fenmelor.pic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The stock alarm that MyApp arms at start follows the distributor's Setting rows. */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void stockModeThreeArmsTheStockAlarmAtItsInterval() {
        MyApp app = MyApp.getInstance();
        new Setting("Stock.Modo", "3").guardar();
        new Setting("Stock.ModoTiempoReal.Intervalo", "7").guardar();
        // The time is taken before scheduling, so the trigger minus `before` should be 7 × 60 ×
        // 1000 = 420000 ms, within 1000 ms.
        long before = System.currentTimeMillis();

        app.scheduleStockUpdate();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger time is checked first, and then the broadcast action inside the alarm's
        // pending intent.
        assertEquals(7 * 60 * 1000, alarm.triggerAtTime - before, 1000);
        assertEquals("com.fenmelor.pic.intent.action.STOCK_UPDATE",
                shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void anyOtherStockModeCancelsIt() {
        MyApp app = MyApp.getInstance();
        new Setting("Stock.Modo", "3").guardar();
        app.scheduleStockUpdate();
        // Clearing the settings repository removes the saved mode "3" before mode "1" is saved.
        app.settingsRepository.clear();
        new Setting("Stock.Modo", "1").guardar();

        app.scheduleStockUpdate();

        // No alarm left means the second call cancelled the one the first call set.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
