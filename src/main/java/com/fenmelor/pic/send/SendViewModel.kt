/*
 * Counts the data waiting on the device for upload, then uploads each kind in a fixed order and
 * reports progress to observers. getPendingToSend fills the counter fields and then posts
 * sendDone. hasPendingData reads those counters. startSend runs send, and most of its steps are
 * skipped when the matching counter is zero, so the counters must be filled first. Each step
 * writes into the shared avance object and posts it. The run ends with a settings refresh and a
 * Finish state. The lateinit repositories must be assigned before either public entry point runs.
 */
package com.fenmelor.pic.send

import androidx.lifecycle.LiveData
import com.activeandroid.ActiveAndroid
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import com.fenmelor.pic.model.Answer
import com.fenmelor.pic.model.Cliente
import com.fenmelor.pic.model.ClienteDiaVisita
import com.fenmelor.pic.model.MyApp
import com.fenmelor.pic.model.Pedido
import com.fenmelor.pic.model.PedidoItem
import com.fenmelor.pic.model.Setting
import com.fenmelor.pic.model.checkin.CheckinEntity
import com.fenmelor.pic.model.cmqaxum2.adapter.GroupProductVolumenAdapterSend
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductVolumen
import com.fenmelor.pic.model.contactos.Contacto
import com.fenmelor.pic.model.contactos.ContactoLlamada
import com.github.kevinsawicki.http.HttpRequest
import com.fenmelor.pic.services.SyncTasks
import com.fenmelor.pic.util.ApiException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.SingleLiveEvent
import app.network.RetrofitClient
import app.milavio.GroupProductRepository
import app.repositories.SettingRepository
import app.base.CoroutineViewModel

class SendViewModel : CoroutineViewModel() {
    /**
     * Read only before the photo, client and visit-order steps and at the end of send, where it
     * picks "Cancela" instead of "ok" as the result.
     */
    var cancelled = false
    /**
     * Sums item counts across the orders queued to send, not the number of orders; two orders with
     * 3 and 2 items give 5.
     */
    var pedidosPendientes = 0
    /**
     * Filled by getInfoToSend with the count of every PedidoItem row, not only those queued to
     * send.
     */
    var itemsPendientes = 0
    var respuestasPendientes = 0
    var respuestasTotal = 0
    var fotosPendientes = 0
    var clientesPendientes = 0
    var clientesOrdenPendientes = 0
    /**
     * Ready-to-send checkins; this count gates the checkin upload, while checkinsTotal is only
     * informational.
     */
    var checkinsListos = 0
    var checkinsTotal = 0
    var pedidosHoy = 0
    var respuestasHoy = 0
    var contactosListos = 0
    var contactosTotal = 0
    var llamadasListas = 0
    var llamadasTotal = 0
    var volumenPendientes = 0

    /**
     * These repositories are lateinit, so reading one before it is assigned throws, even through
     * the safe calls in isUsaAxumV2 and isCheckinEnabled.
     */
    lateinit var settingRepository : SettingRepository
    lateinit var downloadRepository : GroupProductRepository

    lateinit var groupProductVolumenRepository : GroupProductVolumenRepository
    lateinit var groupProductCoberturaRepository : GroupProductCoberturaRepository
    /**
     * coberturaDoneCount comes from the volumen repository's full list, while
     * coberturaVolumenCount is the cobertura repository's pending schedule count and gates
     * hasPendingData.
     */
    var coberturaDoneCount = 0
    var coberturaVolumenCount = 0
    var coberturaCount = 0

    /**
     * Set only by startSend and passed as the seller id to the volumen and cobertura sends.
     */
    var vendId= ""
        private set
    var sending = false
    var sendResult : SendFragment.SendResult? = null
    /**
     * A single mutable instance reused by every step; each post wraps the same object, so fields
     * from earlier steps (cantFotos, tagError) persist, and an observer reading it late may see a
     * later step's values.
     */
    val avance = SendFragment.Avance()
    private val avanceLiveData = SingleLiveEvent<SendViewModelState>()
    private val sendDoneLiveData = SingleLiveEvent<Boolean>()

    val avanceProgress: LiveData<SendViewModelState>
        get() = avanceLiveData

    val sendDone: LiveData<Boolean>
        get() = sendDoneLiveData

    /**
     * Runs send and then finishSend on the IO dispatcher in a new scope with its own
     * SupervisorJob, so the work is not tied to this ViewModel's lifetime.
     */
    fun startSend(vendId: String, password: String) {
        this.vendId= vendId
        sending = true
        CoroutineScope(Dispatchers.IO + SupervisorJob()   ).launch {
            withContext(Dispatchers.IO) {
                val sendResult = send()
                finishSend(sendResult)
            }
        }
    }

    /**
     * Same pattern as startSend; completion is signalled only through sendDone.
     */
    fun getPendingToSend() {
        CoroutineScope(Dispatchers.IO + SupervisorJob()   ).launch {
            withContext(Dispatchers.IO) {
                getInfoToSend()
            }
        }
    }

    /**
     * Posts Finish even after a failed send, because send catches its errors and returns a result
     * with error set.
     */
    private fun finishSend(sendResult: SendFragment.SendResult) {
        sending = false
        avanceLiveData.postValue(SendViewModelState.Finish(sendResult))
    }

    private fun postAvance(avance: SendFragment.Avance) {
        avanceLiveData.postValue(SendViewModelState.AvanceProgress(avance))
    }
    /**
     * Overwrites every counter on each call. The exceptions are pedidosHoy and respuestasHoy,
     * which change only when checkin is enabled and a pending checkout exists, and otherwise keep
     * their previous values.
     */
    private suspend fun getInfoToSend() {
        // 1. Actualizar Resumen de envio
        pedidosPendientes = 0

        for (pedido in Pedido.getAll().findToSend().execute()) {
            pedidosPendientes += pedido.items.size
        }

        // Respuestas pendientes
        respuestasPendientes = Answer.getAll().findByFlagEnviado(0).count()
        itemsPendientes = PedidoItem.getAll().count()
        respuestasTotal = Answer.getAll().count()
        // The photo count is the number of image files in the census photo folder; a null listing
        // counts as 0.
        val files = MyApp.listImageFiles(MyApp.getFotosCensosDir())
        fotosPendientes = files?.size ?: 0

        val clientes= Cliente.getAll().findClientesAltaOModificado()
        clientesPendientes= clientes?.size?:0

        val clientesOrden= ClienteDiaVisita.getAll().findClientesConCambiosEnOrdenNoEnviados()
        clientesOrdenPendientes= clientesOrden?.size?:0
        checkinsListos = CheckinEntity.getAll().findByReadyToSend().count()
        checkinsTotal = CheckinEntity.getAll().count()

        if (isCheckinEnabled()) {
            val checkins = CheckinEntity.getAll().findByPendingCheckout().execute()
            if (checkins.isNotEmpty()) {
                // Only the first pending checkout is used to find the client for today's orders
                // and answers.
                val checkin = checkins[0]
                val cliente = Cliente.getAll().findByCodigo(checkin.codigoCliente)
                pedidosHoy = Pedido.getAll().getPedidosHoy(cliente).count()
                respuestasHoy = Answer.getAll().getRespuestasHoy(cliente).count()
            }
        }

        contactosListos = Contacto.getAll().findByReadyToSend().count()
        contactosTotal = Contacto.getAll().count()

        llamadasListas = ContactoLlamada.getAll().findByReadyToSend().count()
        llamadasTotal = ContactoLlamada.getAll().count()
        // These counters only feed hasPendingData; send queries both repositories again rather
        // than relying on them.
        volumenPendientes = groupProductVolumenRepository.fetchListVolumenPendingSend().size
        coberturaDoneCount = groupProductVolumenRepository.getListVolumen()?.size ?: 0

        coberturaVolumenCount = groupProductCoberturaRepository.fetchListSchedulePendingSend().size
        coberturaCount = groupProductCoberturaRepository.getAllCoberturas()?.size ?: 0
        // Posted after every counter is set, so an observer reacting to it reads fresh values.
        sendDoneLiveData.postValue(true)
    }

    /**
     * True when any of these ten counters is positive. It must follow getInfoToSend, since all
     * counters start at 0, and it counts ready checkins regardless of the app preference that send
     * checks.
     */
    fun hasPendingData() : Boolean {
        return ((pedidosPendientes > 0)
                || (respuestasPendientes > 0)
                || (fotosPendientes > 0)
                || (clientesPendientes > 0)
                || (clientesOrdenPendientes > 0)
                || (checkinsListos > 0)
                ||  (contactosListos > 0)
                ||  (llamadasListas > 0)
                ||  (volumenPendientes > 0)
                || coberturaVolumenCount > 0
                )

    }

    /**
     * True only when the setting exists with the exact value "1"; a missing key or any other text
     * gives false.
     */
    fun isUsaAxumV2( ): Boolean {
        val usaAxumCmq = settingRepository?.findByKey("Cmq.UsaAxumV2")
        return usaAxumCmq != null && usaAxumCmq.value == "1"
    }

    fun isCheckinEnabled() : Boolean {
        val setting = settingRepository?.findByKey("Pedidos.CheckIn")
        return setting != null && setting.value == "1"
    }

    /**
     * Uploads in this order: orders, answers, photos, clients, visit order, call logs, checkins,
     * volumen, cobertura. A step whose result is not ok still lets later steps run, but any
     * exception stops the remaining steps and skips the settings refresh.
     */
    private suspend fun send() : SendFragment.SendResult {
        this.sending = true
        val sendResult = SendFragment.SendResult()

        // Holds the last step entered so the catch blocks can tag the error; it stays null if a
        // failure comes before the first step, and still names the previous step if the volumen
        // pending query throws.
        var currentStep: String? = null
        MyApp.sendingInProgress = true
        try {
            if (pedidosPendientes > 0) {
                currentStep = "Pedidos"
                val resultPedidos = SyncTasks.uploadOrders(true)
                avance.resultOk = resultPedidos.ok
                avance.message = resultPedidos.message
                sendResult.respPed = avance.message
                avance.id = STATE_PEDIDOS_DONE
                postAvance(avance)
            }
            if (respuestasPendientes > 0) {
                currentStep = "Respuestas"
                val resultRel = SyncTasks.uploadAnswers()
                avance.resultOk = resultRel.ok
                avance.message = resultRel.message
                sendResult.respRelev = avance.message
                avance.id = STATE_RESPUESTAS_DONE
                postAvance(avance)
            }
            if (fotosPendientes > 0 && !cancelled) {
                currentStep = "Fotos"
                val resultFotos = SyncTasks.uploadPhotos()
                avance.resultOk = resultFotos.ok
                avance.message = resultFotos.message
                sendResult.respFotos = avance.message
                avance.cantFotos = resultFotos.cantFotos
                avance.id = STATE_FOTOS_DONE
                postAvance(avance)
            }
            if (clientesPendientes > 0 && !cancelled) {
                currentStep = "Novedades (ABM)"
                val resultConfirm = SyncTasks.uploadClients()
                avance.resultOk = resultConfirm.ok
                avance.message = resultConfirm.message
                sendResult.respNovABM = avance.message
                avance.id = STATE_NOVEDADES_ABM_DONE
                postAvance(avance)
            }
            if (clientesOrdenPendientes > 0 && !cancelled) {
                currentStep = "Novedades (ReOrd.)"
                val resultorder = SyncTasks.uploadVisitDays()
                avance.resultOk = resultorder.ok
                avance.message = resultorder.message
                sendResult.respNovReOrdenados = avance.message
                avance.id = STATE_NOVEDADES_REORD_DONE
                postAvance(avance)
            }
            if (llamadasListas > 0) {
                currentStep = "Llamadas"
                val resultLlamadas = SyncTasks.uploadCallLogs()
                avance.resultOk = resultLlamadas.ok
                avance.message = resultLlamadas.message
                sendResult.respLlamadas = avance.message
                avance.id = STATE_LLAMADAS_SENT
                postAvance(avance)
            }
            // Checkin upload is gated by this app preference, not by the Pedidos.CheckIn setting
            // that isCheckinEnabled reads.
            val soportaCheckin: Boolean =
                MyApp.getInstance().appPreferences.isNewSettingModuloCheckin
            if (soportaCheckin && checkinsListos > 0) {
                currentStep = "Checkin"
                val resultCheckin = SyncTasks.uploadCheckins()
                avance.resultOk = resultCheckin.ok
                avance.message = resultCheckin.message
                sendResult.respCheckin = avance.message
                avance.id = STATE_CHECKIN_DONE
                postAvance(avance)
            }
            val lstToSend: List<GroupProductVolumen?> = groupProductVolumenRepository.fetchListVolumenPendingSend()
            if (lstToSend.isNotEmpty()) {
                currentStep = "Planif. volumen"
                // convert the list to GroupProductVolumenAdapterSend
                val lstToSendAdapter = ArrayList<GroupProductVolumenAdapterSend>()
                // Null entries are skipped; each adapter carries only the id and the daily target.
                lstToSend.forEach { item ->
                    if (item == null) return@forEach

                    lstToSendAdapter.add(
                        GroupProductVolumenAdapterSend(
                            item.idGroupProductVolumen,
                            item.targetDaily
                        )
                    )
                }
                val result = groupProductVolumenRepository.sendVolumen(vendId, lstToSendAdapter)
                // Items are flagged as sent only on success, so a failed batch is queried and sent
                // again next time.
                if (result) {
                    groupProductVolumenRepository.flagSent(lstToSendAdapter)
                }
                avance.resultOk = result
                avance.message = if (result) "Planif. volumen enviada" else "Planif. volumen no enviada"
                sendResult.respVolumen = avance.message
                avance.id = STATE_PLANIF_VOLUMEN_SENT
                postAvance(avance)
                currentStep = "Planif. volumen"
            }
            val lstToSendSchedule =
                groupProductCoberturaRepository.fetchListSchedulePendingSend()
            if (lstToSendSchedule.isNotEmpty()) {
                currentStep = "Planif. cobertura"
                val result = groupProductCoberturaRepository.sendSchedule(vendId, lstToSendSchedule)
                currentStep = "Planif. cobertura"
                // Same rule as volumen: unflagged schedules remain pending for the next send.
                if (result) {
                    groupProductCoberturaRepository.flagSent(lstToSendSchedule)
                }
                avance.resultOk = result
                avance.message = if (result) "Planif. cobertura enviada" else "Planif. cobertura no enviada"
                sendResult.respSchedule = avance.message
                avance.id = STATE_PLANIF_COBERTURA_SENT
                postAvance(avance)
            }
        } catch (e3: HttpRequest.HttpRequestException) {
            this.avance.resultOk = false
            this.avance.message = "ERROR DE CONEXION. INTENTE EN OTRO MOMENTO"
            this.avance.tagError = currentStep
            this.avance.id = STATE_ERROR
            postAvance(avance)
            sendResult.error = true
            FirebaseCrashlytics.getInstance()
                .recordException(e3)
            return sendResult
        } catch (e2: ApiException) {
            this.avance.resultOk = false
            this.avance.message = e2.message
            this.avance.tagError = currentStep
            this.avance.id = STATE_ERROR
            postAvance(avance)
            sendResult.error = true
            FirebaseCrashlytics.getInstance()
                .recordException(e2)
            return sendResult
        } catch (e: Exception) {
            this.avance.resultOk = false
            this.avance.message = e.message
            this.avance.tagError = currentStep
            this.avance.id = STATE_ERROR
            postAvance(avance)
            sendResult.error = true
            FirebaseCrashlytics.getInstance()
                .recordException(e)
            return sendResult
        }

        try {
            // Any exception from the download is swallowed by the outer catch, and a
            // non-successful response returns null, so neither case changes the send result.
            val settingsResponse = downloadSettings()
            if (settingsResponse != null) {
                try{
                    // Settings are replaced all at once inside one transaction; a null element
                    // makes it!! throw, and endTransaction then runs without success marked, so
                    // the delete is rolled back.
                    beginTransaction(true)
                    settingRepository.deleteAll()
                    settingsResponse.forEach {settingRepository.insert(it!!)}

                    val app= MyApp.getInstance()
                    // These app calls run before success is marked, so if either throws, the new
                    // settings are rolled back too.
                    app.scheduleStockUpdate()
                    app.updateAutoSend()
                    endSuccessfulTransaction(true)
                }catch (ex : Exception) {
                    ex.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }finally {
                    endTransaction(true)
                }
            }
        } catch (err : Exception) {
            // a failed settings download does not change the send result
        }
        // "ok" only means no exception occurred; a step that returned not ok is visible only in
        // its own message in sendResult.
        if (cancelled) {
            sendResult.result="Cancela"
        } else {
            sendResult.result="ok"
        }

        return sendResult
    }
    /**
     * The !! throws if the service returns no response object; a non-2xx response returns null,
     * and a successful one can still have a null body.
     */
    suspend fun downloadSettings() : List<Setting?>? {
        val response = RetrofitClient.getSharedInstance().axPicService.getSettings()!!
        if (response.isSuccessful) {
            return response.body()
        }
       return null
    }

    /**
     * Ends the transaction only when one is open, so the finally block does not fail after an
     * earlier end.
     */
    private fun endTransaction(actTransaction: Boolean = false) {
        if (actTransaction && ActiveAndroid.inTransaction()) {
            ActiveAndroid.endTransaction()
        }
    }

    /**
     * Ends any transaction already open before beginning a new one, so the settings writes start
     * in a fresh transaction; SQL logging is turned on here and this class never turns it off.
     */
    private fun beginTransaction(actTransaction: Boolean = false) {
        if (actTransaction) {
            if (ActiveAndroid.inTransaction()) ActiveAndroid.endTransaction()
            ActiveAndroid.beginTransaction()
            ActiveAndroid.setLoggingEnabled(true)
        }
    }

    /**
     * Without this mark, endTransaction rolls back the settings writes instead of committing them.
     */
    private fun endSuccessfulTransaction(actTransaction : Boolean = false) {
        if (actTransaction){
            ActiveAndroid.setTransactionSuccessful()
        }
    }

    /**
     * AvanceProgress is posted after each step and on error; Finish is posted once per startSend.
     */
    sealed class SendViewModelState {
        data class AvanceProgress(val avance: SendFragment.Avance) : SendViewModelState()
        data class Finish(val sendResult: SendFragment.SendResult) : SendViewModelState()
    }

    /**
     * Observers compare avance.id with these codes; the numbers are not contiguous, and the
     * call-log step posts STATE_LLAMADAS_SENT.
     */
    companion object {
        val STATE_IDLE = 0
        val STATE_PEDIDOS_DONE = 1
        val STATE_RESPUESTAS_DONE = 2
        val STATE_FOTOS_DONE = 3
        val STATE_NOVEDADES_ABM_DONE = 4
        val STATE_NOVEDADES_REORD_DONE = 7
        val STATE_ERROR = 8
        val STATE_CHECKIN_DONE = 9
        val STATE_LLAMADAS_DONE = 10
        val STATE_LLAMADAS_SENT = 11
        val STATE_PLANIF_VOLUMEN_SENT = 12
        val STATE_PLANIF_COBERTURA_SENT = 13
    }

}
