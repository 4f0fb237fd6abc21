/*
 * Schedules and cancels one exact wake-up alarm whose broadcast comes back to this receiver, which
 * passes the received intent to PollService.enqueueWork. schedulePollAlarm always calls
 * cancelPollAlarm first. When scheduling is requested, it then stores the interval in
 * PollService.pollInterval and sets a one-shot alarm, either now or one interval ahead. Both
 * methods build the same intent with the same action and request code 0, so the PendingIntent that
 * cancel matches is the one that was scheduled.
 */
package com.fenmelor.pic.broadcast

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.fenmelor.pic.services.PollService

class PollAlarmReceiver : BroadcastReceiver() {

    /**
     * A null context or intent is ignored; otherwise the broadcast intent itself becomes the work
     * item.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        PollService.enqueueWork(context, intent)
    }

    companion object {
        fun schedulePollAlarm(
            context: Context,
            scheduleIt: Boolean,
            minutes: Long,
            focusable: Boolean,
        ) {
            // Always cancel the previous alarm.
            cancelPollAlarm(context)

            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // With scheduleIt false the call only cancels, and pollInterval is left unchanged.
            if (!scheduleIt) {
                return
            }

            // Example: minutes = 15 gives 15 * 60 * 1000 = 900000 ms.
            val millis = minutes * 60 * 1000
            var start = System.currentTimeMillis()
            if (!focusable) {
                start += millis
            }

            val intent = Intent(context, PollAlarmReceiver::class.java).apply {
                action = "com.fenmelor.pic.intent.action.POLL_SERVICE"
            }
            
            PollService.pollInterval = minutes
            
            val pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)

            // From API 23 the idle-allowed variant lets the alarm fire during Doze; older versions
            // use setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, start, pendingIntent)
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, start, pendingIntent)
            }
        }

        fun cancelPollAlarm(context: Context) {
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val intent = Intent(context, PollAlarmReceiver::class.java).apply {
                action = "com.fenmelor.pic.intent.action.POLL_SERVICE"
            }

            val pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            alarmManager.cancel(pendingIntent)
        }
    }
}
