/*
 * Background job that uploads pending local data when a network is available and then reschedules
 * itself. onHandleWork blocks on a coroutine that calls send. send runs sendInfo's ordered uploads
 * through SyncTasks and the two repositories, then clears the in-progress flags, records the send
 * time and broadcasts the Boolean result locally. Whatever happens, the finally block reschedules
 * the poll alarm with pollInterval and stops the service. The repositories are injected in
 * onCreate, and the running field guards against overlapping sends.
 */
package com.fenmelor.pic.services

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fenmelor.pic.broadcast.PollAlarmReceiver
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import app.repositories.SettingRepository
import com.fenmelor.pic.model.MyApp
import com.fenmelor.pic.model.checkin.CheckinEntity
import com.fenmelor.pic.model.cmqaxum2.adapter.GroupProductVolumenAdapterSend
import com.fenmelor.pic.model.contactos.ContactoLlamada
import com.fenmelor.pic.util.NetworkUtil
import dagger.android.HasAndroidInjector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class PollService : JobIntentService() {
    companion object {
        /**
         * Passed to PollAlarmReceiver.schedulePollAlarm after every run; it lives in the companion
         * object, so all instances share it.
         */
        var pollInterval = 30L

        fun enqueueWork(ctx: Context, intent: Intent) {
            // Work for this service is always enqueued under the fixed job id 1010.
            enqueueWork(ctx, PollService::class.java, 1010, intent)
        }
    }

    /**
     * Filled by the injection in onCreate; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingRepository: SettingRepository
    lateinit var groupProductVolumenRepository: GroupProductVolumenRepository
    lateinit var groupProductCoberturaRepository: GroupProductCoberturaRepository

    /**
     * Set while sendInfo works so that a second call returns early; send clears it after sendInfo
     * returns.
     */
    var running = false

    override fun onHandleWork(intent: Intent) {
        // runBlocking keeps onHandleWork running until the send finishes; the coroutine stops the
        // service itself.
        val dispatcher = CoroutineScope(Dispatchers.IO + SupervisorJob())
        runBlocking(dispatcher.coroutineContext) {
            withContext(Dispatchers.IO) {
                try {
                    // With no connectivity nothing is sent and no status broadcast goes out, but
                    // the finally block still reschedules.
                    if(NetworkUtil.isConnected() || NetworkUtil.isWifi()) {
                        send()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs on success, on an exception and on the no-network path, so polling
                    // keeps going.
                    PollAlarmReceiver.schedulePollAlarm(applicationContext, true, pollInterval, false)
                    stopSelf()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        (applicationContext as HasAndroidInjector).androidInjector().inject(this)
    }

    suspend fun send() {
        val sendResp = sendInfo()
        running = false
        MyApp.sendingInProgress = false
        // The send time is recorded even when sendResp is false.
        MyApp.setFechaEnvio(MyApp.getNowDisplay())
        // Receivers of this action get the Boolean result in the STATUS extra; false means an
        // upload threw.
        LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(
            Intent("com.fenmelor.pic.PollService_BROADCAST")
                .putExtra(
                    "com.fenmelor.pic.PollService_STATUS", sendResp
                )
        )
    }

    private suspend fun sendGroupProductCobertura() {
        val listWithSchedule = groupProductCoberturaRepository.fetchListSchedulePendingSend()

        // With nothing pending, there is no network call and nothing is flagged.
        if (listWithSchedule.isEmpty()) {
            return
        }

        val codVendedor = MyApp.getInstance().appPreferences.vendedorActualCodigo

        val isSent = groupProductCoberturaRepository.sendSchedule(codVendedor, listWithSchedule)

        // Rows are flagged only after sendSchedule reports success, so a failed send leaves them
        // pending for the next poll.
        if (isSent) {
            groupProductCoberturaRepository.flagSent(listWithSchedule)
        }
    }

    private suspend fun sendGroupProductVolumen() {
        val listWithVolumen = groupProductVolumenRepository.fetchListVolumenPendingSend()

        if (listWithVolumen.isEmpty()) {
            return
        }

        val listToSend = ArrayList<GroupProductVolumenAdapterSend>()
        for (item in listWithVolumen) {
            // Null entries are skipped; each remaining item is reduced to its id and daily target.
            item?.let {
                listToSend.add(GroupProductVolumenAdapterSend(item.idGroupProductVolumen, item.targetDaily))
            }
        }

        val codVendedor = MyApp.getInstance().appPreferences.vendedorActualCodigo

        val isSent = groupProductVolumenRepository.sendVolumen(codVendedor, listToSend)

        if (isSent) {
            groupProductVolumenRepository.flagSent(listToSend)
        }
    }

    private fun isAxumV2Enabled(): Boolean {
        val usaAxumV2Setting = settingRepository.getSetting("Cmq.UsaAxumV2")

        // Only the exact value "1" enables it; a missing setting or any other value disables it.
        return usaAxumV2Setting != null && usaAxumV2Setting.value == "1"
    }

    private suspend fun sendInfo(): Boolean {
        // A send already in progress counts as success
        if (running) return true
        running = true
        MyApp.sendingInProgress = true
        // Uploads run in this order; an exception in any step skips the remaining steps and makes
        // the result false.
        try {
            SyncTasks.uploadOrders(false)
            SyncTasks.uploadAnswers()
            SyncTasks.uploadPhotos()
            SyncTasks.uploadClients()
            SyncTasks.uploadVisitDays()

            // Check-ins are uploaded only when the module setting is on and at least one check-in
            // is ready to send.
            if (
                MyApp.getInstance().appPreferences.isNewSettingModuloCheckin &&
                CheckinEntity.getAll().findByReadyToSend().count() > 0
                ) {
                SyncTasks.uploadCheckins()
            }

            if (ContactoLlamada.getAll().findByReadyToSend().count() > 0) {
                SyncTasks.uploadCallLogs()
            }

            // Volume targets are sent before coverage schedules; a throw from the volume step
            // skips coverage for this run.
            if (isAxumV2Enabled()) {
                sendGroupProductVolumen()
                sendGroupProductCobertura()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }
}
