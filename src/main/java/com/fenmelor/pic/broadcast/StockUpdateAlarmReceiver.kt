package com.fenmelor.pic.broadcast

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.fenmelor.pic.services.StockAutoUpdateService

/**
 * Receiver que gestiona la programación del servicio de actualización automática de stock
 * utilizando [AlarmManager].
 */
class StockUpdateAlarmReceiver : BroadcastReceiver() {

    /**
     * A null context or intent is ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        StockAutoUpdateService.enqueueWork(context, intent)
    }

    companion object {

        /**
         * Programa la alarma del servicio de actualización de stock.
         *
         * @param context Contexto válido.
         * @param intervalMinutes Intervalo en minutos antes de la ejecución.
         * @param enqueueImmediately Si es `true`, ejecuta la actualización al instante; en caso
         * contrario se espera el intervalo completo.
         */
        fun scheduleStockUpdateAlarm(
            context: Context,
            intervalMinutes: Long,
            enqueueImmediately: Boolean,
        ) {
            // Cancel first so that only the new trigger time stays pending.
            cancelStockUpdateAlarm(context)

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Long arithmetic: 60 minutes gives 60 * 60 * 1000 = 3600000 ms.
            val intervalMillis = intervalMinutes * 60 * 1000
            var triggerTime = System.currentTimeMillis()

            // With enqueueImmediately true, the trigger is the current time and the interval is
            // not added.
            if (!enqueueImmediately) {
                triggerTime += intervalMillis
            }

            // The action and request code 0 must stay equal to those in cancelStockUpdateAlarm, or
            // the cancel would not match this alarm.
            val alarmIntent = Intent(context, StockUpdateAlarmReceiver::class.java).apply {
                action = "com.fenmelor.pic.intent.action.STOCK_UPDATE"
            }

            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                alarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT,
            )

            // RTC_WAKEUP uses wall-clock time, so a device clock change shifts the trigger. From M
            // the alarm may also fire while the device idles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerTime,
                    pendingIntent,
                )
            } else {
                alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    triggerTime,
                    pendingIntent,
                )
            }
        }

        /**
         * Cancela cualquier alarma previamente programada.
         */
        fun cancelStockUpdateAlarm(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent = Intent(context, StockUpdateAlarmReceiver::class.java).apply {
                action = "com.fenmelor.pic.intent.action.STOCK_UPDATE"
            }
            // Built from the same component, action and request code as the scheduled alarm so
            // that cancel matches it.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                alarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT,
            )
            alarmManager.cancel(pendingIntent)
        }
    }
}
