/*
 * Checks whether stock data is stale and, if so, asks for a refresh, then always re-arms the next
 * check. Each work item launches a coroutine on Dispatchers.IO, so onHandleWork returns before the
 * check finishes. The check compares the time since Preferences2.getLastUpdateStock() with a limit
 * read from SettingRepository. When the data is stale, it posts an EventoActualizarPedido to the
 * open CargaPedidos screen, or flags a pending update when MyApp is in the background. Afterwards
 * it reads the interval setting (default 5), reschedules StockUpdateAlarmReceiver and calls
 * stopSelf. settingRepository must be injected in onCreate before any work runs.
 */
package com.fenmelor.pic.services

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.fenmelor.pic.broadcast.StockUpdateAlarmReceiver
import com.fenmelor.pic.model.MyApp
import com.fenmelor.pic.views.CargaPedidos
import dagger.android.HasAndroidInjector
import events.EventoActualizarPedido
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.Preferences2
import app.repositories.SettingRepository
import org.greenrobot.eventbus.EventBus
import java.util.Date
import javax.inject.Inject

class StockAutoUpdateService : JobIntentService() {
    @Inject
    lateinit var settingRepository: SettingRepository

    override fun onHandleWork(intent: Intent) {
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            withContext(Dispatchers.IO) {
                var i: Long
                try {
                    try {
                        var dias: Int
                        val result = settingRepository.findByKey("Stock.ModoTiempoReal.MaxTiempoActualizacion")
                        // If the setting is missing, the limit stays at 30. A value that is not an
                        // integer throws here and is caught below, so no refresh is requested, but
                        // the alarm is still rescheduled.
                        dias = 30
                        if (result != null) {
                            dias = result.value.toInt()
                        }
                        val date = Preferences2.getLastUpdateStock()
                        var delta = -1L
                        // A null date leaves delta at -1, which counts as "never updated" and
                        // forces the refresh branch.
                        if (date != null) delta = Date().time - date.time
                        // The limit is dias * 60 * 1000 milliseconds; with dias = 30 that is
                        // 1,800,000 ms, so data older than 30 minutes triggers a refresh.
                        if (delta == -1L || delta > dias * 60 * 1000) {
                            if (CargaPedidos.pantallaActiva) {
                                EventBus.getDefault().post(EventoActualizarPedido(1))
                            } else {
                                // When the screen is not active and the app is not in the
                                // background, the stale state is not acted on here; the next alarm
                                // checks again.
                                if (MyApp.inBackground) {
                                    MyApp.getInstance().appPreferences.setUpdatePending(true)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (th: Throwable) {
                    // The inner catch already handles every Exception, so only other Throwables
                    // reach this block; it reschedules the alarm and stops the service before
                    // rethrowing.
                    var i2 = 5L
                    val intervalo = settingRepository.findByKey("Stock.ModoTiempoReal.Intervalo")
                    if (intervalo != null) {
                        i2 = intervalo.value.toLong()
                    }
                    StockUpdateAlarmReceiver.scheduleStockUpdateAlarm(applicationContext, i2, false)
                    stopSelf()
                    throw th
                }
                val intervalo2 = settingRepository.findByKey("Stock.ModoTiempoReal.Intervalo")
                i = 5
                if (intervalo2 != null) {
                    i = intervalo2.value.toLong()
                }
                StockUpdateAlarmReceiver.scheduleStockUpdateAlarm(applicationContext, i, false)
                stopSelf()
            }
        }
    }

    override fun onCreate() {
        // Injection has to run before onHandleWork, because settingRepository is a lateinit field
        // and is read on the first work item.
        super.onCreate()
        (applicationContext as HasAndroidInjector).androidInjector().inject(this)
    }

    companion object {
        fun enqueueWork(context: Context, work: Intent) {
            // Every enqueue for this service uses job id 1000.
            enqueueWork(
                context,
                StockAutoUpdateService::class.java,
                1000,
                work
            )
        }
    }
}
