/*
 * Runs a vendor's data sync on a background coroutine and reports progress and the final log to
 * the UI through LiveData. startUpdate stores the credentials and flags, then calls getSettings,
 * startUpdateCore and downloadGarneTor in that order, and ends with finishUpdate. startUpdateCore
 * calls downloadCoreData, which calls downloadArticlePhotos partway through. The steps share
 * mutable fields: resultCode holds the outcome of the last step that wrote it, success gates later
 * steps, logText collects one line per table or error, and avance is one progress object that is
 * mutated and posted again and again. MyApp.pendingCount chooses which steps run, and 0 is the
 * only value that lets every step run.
 */
package com.fenmelor.pic.update

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.CoroutineViewModel
import app.milavio.AvanceClientMonthlyRepository
import app.milavio.GroupProductArticleRepository
import app.milavio.GroupProductIpClienteRepository
import app.milavio.GroupProductRepository
import app.milavio.GroupProductSourceEntityRepository
import app.milavio.GroupProductSourceRepository
import app.db.LastUpdateStore
import app.network.RetrofitClient
import app.repositories.SettingRepository
import com.activeandroid.ActiveAndroid
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import com.fenmelor.pic.model.MyApp
import com.fenmelor.pic.model.Setting
import com.github.kevinsawicki.http.HttpRequest
import com.fenmelor.pic.util.ApiException
import com.fenmelor.pic.util.BitmapUtil
import com.fenmelor.pic.util.FormatUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Calendar

/**
 * Holds the state of one update run. The lateinit repositories and sharedPreferencesHelper must be
 * assigned before startUpdate or saveLastUpdate, because nothing checks them first. In the
 * download steps the access sits inside a try, so an unassigned repository ends as that step's
 * error line instead of escaping.
 */
class UpdateViewModel : CoroutineViewModel() {
    /**
     * Set true by startUpdate and by downloadArticlePhotos, and set false only by finishUpdate.
     */
    var updating = false
    /**
     * Shared outcome: 1 means the step that last wrote it succeeded,
     * FragmentActivity.RESULT_CANCELED (0) marks a failed download, and -1 marks a failed clients,
     * stock or combos step in downloadCoreData. Skipped steps return it unchanged, so it can carry
     * over from an earlier step.
     */
    var resultCode = 0
    /**
     * Counts the photos fetched in the current photo pass. It feeds both the "N/total" progress
     * text and the closing summary line.
     */
    var photosDownloaded = 0
    var updatePhotos = false
    lateinit var settingRepository: SettingRepository
    lateinit var groupProductRepository: GroupProductRepository
    lateinit var groupProductVolumenRepository: GroupProductVolumenRepository
    lateinit var groupProductCoberturaRepository: GroupProductCoberturaRepository
    lateinit var groupProductIPClienteRepository: GroupProductIpClienteRepository
    lateinit var groupProductSourceEntityRepository: GroupProductSourceEntityRepository
    lateinit var groupProductSourceRepository: GroupProductSourceRepository
    lateinit var avanceClientsRepository: AvanceClientMonthlyRepository
    lateinit var groupProductArticleRepository: GroupProductArticleRepository
    lateinit var sharedPreferencesHelper: LastUpdateStore
    /**
     * Reset by startUpdate and grown with one line per table or error, then sent as the status of
     * Finish. getSettings assigns to it instead of appending.
     */
    var logText = ""
    /**
     * Reset to true by startUpdate and set false only by a non-OK clients response in
     * downloadCoreData. Every later core step and four of the GarneTor steps check it.
     */
    var success = true
    var vendorId = ""
    var password = ""

    /**
     * One shared instance that the core listeners, the photo listener and downloadSettings all
     * mutate. Because the same object is posted each time, an observer sees its latest fields, not
     * a snapshot taken at post time.
     */
    var avance = UpdateFragment.DownloadProgress()

    /**
     * Taken from the shared RetrofitClient when the view model is built. api serves
     * downloadSettings and every GarneTor download.
     */
    private val services = RetrofitClient.getSharedInstance()
    private val api = services.axPicService

    /**
     * Parent of the current run's coroutine. startUpdate replaces it on each call, so
     * cancelAllJobs reaches only the most recent run.
     */
    private var job = SupervisorJob()

    fun cancelAllJobs() {
        job.cancel()
    }

    /**
     * AvanceProgress is posted for each progress change. Finish is posted once per run and carries
     * avance together with the collected log.
     */
    sealed class UpdateState {
        data class AvanceProgress(val avance: UpdateFragment.DownloadProgress) : UpdateState()
        data class Finish(val avance: UpdateFragment.DownloadProgress, val status: String) : UpdateState()
    }

    /**
     * Written only through postValue, so the IO coroutine can update it directly.
     */
    private val _state = MutableLiveData<UpdateState>()
    val state: LiveData<UpdateState>
        get() = _state

    /**
     * Reset to true by startUpdate and checked before each photo. The photo loop sets it false on
     * a network error or any unexpected error, and because it is public, outside code can also
     * clear it to stop the loop.
     */
    var active: Boolean = true

    /**
     * Hold the article whose photo is being fetched. They are set just before each downloadPhoto
     * call and passed to it.
     */
    var articleCode = ""
    var articleBarcode = ""

    /**
     * Resets the per-run state and launches one coroutine on Dispatchers.IO under a fresh
     * SupervisorJob. The four steps run one after another in that coroutine. Nothing here rejects
     * a second call while updating is true; such a call replaces job, so cancelAllJobs would then
     * reach only the newer run.
     */
    fun startUpdate(vendorId: String, password: String, updatePhotos: Boolean) {
        this.vendorId = vendorId
        this.password = password
        this.updatePhotos = updatePhotos
        this.updating = true
        this.logText = ""
        this.success = true
        this.active = true
        job = SupervisorJob()
        // A new scope is made for each run and not kept anywhere, so job is the only handle on the
        // run.
        CoroutineScope(Dispatchers.IO + job)
            .launch {
                withContext(Dispatchers.IO) {
                    // Run in the background
                    getSettings()
                    // startUpdateCore overwrites resultCode before doing anything else. The return
                    // value of getSettings is also ignored, so a settings failure shows only in
                    // logText and does not stop the later steps.
                    startUpdateCore()
                    // Runs even when the core steps failed. Each of its downloads checks
                    // pendingCount itself, and some also check success.
                    downloadGarneTor()
                    // getSettings and startUpdateCore catch every Exception themselves, so
                    // failures inside them still reach this Finish post.
                    finishUpdate()
                }
            }
    }

    /**
     * Acts only when passed true, so callers that leave out the argument mark nothing. It must
     * come after restartTransaction(true) and before endTransaction(true); a transaction ended
     * without this mark is rolled back by SQLite.
     */
    fun markTransactionSuccessful(boolean: Boolean = false) {
        if (boolean) {
            ActiveAndroid.setTransactionSuccessful()
        }
    }

    /**
     * With true, it ends any transaction still open, which commits only if that transaction was
     * already marked successful. It then begins a new transaction and turns on ActiveAndroid
     * logging. With the default false it does nothing, so calls without an argument run the
     * following clears and inserts with no transaction opened by this class.
     */
    fun restartTransaction(boolean: Boolean = false) {
        if (boolean) {
            if (ActiveAndroid.inTransaction()) {
                ActiveAndroid.endTransaction()
            }
            ActiveAndroid.beginTransaction()
            ActiveAndroid.setLoggingEnabled(true)
        }
    }

    /**
     * The titles feed both the progress messages and the "T. <title> actualizada" log lines. Each
     * error message below is "Error en " plus a title and a newline, so renaming a title changes
     * both texts.
     */
    companion object {
        const val groupProductTitle = "Grupo de Productos"
        const val volumeAdvanceTitle = "Obj. y Avance de Volumen"
        const val coverageAdvanceTitle = "Obj. y Avance de Cobertura"
        const val groupProductClientTitle = "Grupo de Productos y Clientes"
        const val pdvSourceAdvanceTitle = "Avance de volumen por pdv por fuente"
        const val sourcesTitle = "Fuentes"
        const val clientAdvanceTitle = "Avance de Clientes"
        const val settingsTitle = "Configuraciones"
        const val clientsTitle = "Clientes"
        const val articlesTitle = "Articulos"
        const val surveysTitle = "Relevamientos"
        const val missingTitle = "Faltantes"
        const val targetsTitle = "Objetivos"
        const val perfectStoreTitle = "PerfectStore"
        private const val receivingPhotoText = "Recibiendo foto "
        private const val groupProductArticleTitle = "Grupo de Productos - Articulos"

        private val settingsErrorMessage = "Error en $settingsTitle\n"
        private val groupProductErrorMessage = "Error en $groupProductTitle\n"
        private val volumeErrorMessage = "Error en $volumeAdvanceTitle\n"
        private val coverageErrorMessage = "Error en $coverageAdvanceTitle\n"
        private val groupProductClientErrorMessage = "Error en $groupProductClientTitle\n"
        private val pdvSourceErrorMessage = "Error en $pdvSourceAdvanceTitle\n"
        private val sourcesErrorMessage = "Error en $sourcesTitle\n"
        private val clientAdvanceErrorMessage = "Error en $clientAdvanceTitle\n"
        private val groupProductArticleErrorMessage = "Error en $groupProductArticleTitle\n"
    }

    /**
     * Does nothing when the Content-Length header is absent. Otherwise it replaces
     * progress.message with the receiving label, the title and the formatted byte size, then posts
     * it. A non-numeric header makes toLong throw NumberFormatException, which reaches the
     * caller's catch and counts as that step's failure.
     */
    fun appendContentLength(
        contentLength: String?,
        titleProcess: String,
        progress: UpdateFragment.DownloadProgress
    ) {
        contentLength?.let {
            progress.message =
                UpdateFragment.receivingMessage + titleProcess +
                        " (" + FormatUtil.formatByteSize(it.toLong()) + ")"
            postProgress(progress)
        }
    }

    /**
     * Pairs with restartTransaction(true). It ends a transaction only when passed true and one is
     * open. The callers use it in finally blocks, so the transaction is closed after success, an
     * early return or an exception.
     */
    fun endTransaction(boolean: Boolean = false) {
        if (boolean) {
            if (ActiveAndroid.inTransaction()) {
                ActiveAndroid.endTransaction()
            }
        }
    }

    /**
     * Skipped when an earlier step cleared success or pendingCount is not 0; it then returns the
     * previous resultCode. Otherwise it requests the monthly client advance for today and replaces
     * the stored monthly rows. It returns 1 on success, and RESULT_CANCELED with the error line
     * for a failed status, a null body or an exception.
     */
    private suspend fun downloadAvanceClients(): Int {
        if (!success || MyApp.pendingCount != 0)
            return resultCode

        val progress = UpdateFragment.DownloadProgress()

        progress.message = UpdateFragment.receivingMessage + clientAdvanceTitle
        progress.total = 0
        progress.progress = 0
        postProgress(progress)

        try {
            // Builds the date as year-MM-dd. Calendar months are zero-based, hence the +1, and a
            // month or day below 10 gets a leading zero, so month 3 and day 5 become "03" and
            // "05".
            val currentDate = Calendar.getInstance()
            val year = currentDate.get(Calendar.YEAR)
            val month = currentDate.get(Calendar.MONTH) + 1
            val day = currentDate.get(Calendar.DAY_OF_MONTH)

            var encodedMonth = month.toString()
            encodedMonth = if (month < 10) "0$encodedMonth" else encodedMonth

            var encodedDayOfMonth = day.toString()
            encodedDayOfMonth = if (day < 10) "0$encodedDayOfMonth" else encodedDayOfMonth

            // The path and query are passed to getMonthlyAdvance already percent-encoded as a
            // single string, with the date inserted as plain text.
            val url =
                "%2Fapi%2FMobileProductivity%2FClientMonthlyAdvance%3Fdate%3D$year-$encodedMonth-$encodedDayOfMonth"

            // The !! turns a null call result into a NullPointerException, which the catch below
            // treats as a failure.
            val result =
                api.getMonthlyAdvance(url, vendorId)!!

            if (!result.isSuccessful) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += clientAdvanceErrorMessage
                return resultCode
            }

            // The size message is posted only once the status check has passed.
            appendContentLength(
                result.headers()["Content-Length"],
                clientAdvanceTitle,
                progress
            )

            val response = result.body()

            if (response == null) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += clientAdvanceErrorMessage
                return resultCode
            }

            // All three transaction helpers are called without true here, so they do nothing.
            // clearMonthly and saveMonthly therefore run outside any transaction opened by this
            // class.
            restartTransaction()
            avanceClientsRepository.clearMonthly()
            avanceClientsRepository.saveMonthly(response)
            markTransactionSuccessful()

            logText += ("T. $clientAdvanceTitle actualizada\n")

            resultCode = 1
            success = true
        } catch (e: Exception) {
            e.printStackTrace()

            resultCode = FragmentActivity.RESULT_CANCELED
            logText += clientAdvanceErrorMessage
        } finally {
            endTransaction()
        }

        return resultCode
    }

    /**
     * Sets resultCode to RESULT_CANCELED first. A run with success false, or with pendingCount
     * outside 0, 1, 2, 11 and 12, therefore returns a failure without contacting the server.
     * Otherwise it posts "Conectando..." and returns what downloadCoreData returns.
     * downloadCoreData catches its own exceptions, so the two catches here mostly cover
     * savePassword. The second catch appends e.message with no newline.
     */
    private suspend fun startUpdateCore(): Int {
        resultCode = FragmentActivity.RESULT_CANCELED
        if (success &&
            (MyApp.pendingCount == 0 ||
                    MyApp.pendingCount == 1 ||
                    MyApp.pendingCount == 2 ||
                    MyApp.pendingCount == 11 ||
                    MyApp.pendingCount == 12)
        ) {

            avance.message = "Conectando..."
            postProgress(avance)

            try {
                // The password is stored before any download, so it is kept even when every later
                // step fails.
                MyApp.instance.appPreferences
                    .savePassword(password)

                resultCode = downloadCoreData()
            } catch (e: HttpRequest.HttpRequestException) {
                logText += "SIN SEÑAL. INTENTE EN OTRO MOMENTO\n"
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: Exception) {
                logText += e.message
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return resultCode
    }

    /**
     * Runs up to eight dataSync calls in a fixed order. Each is gated by pendingCount, and most
     * also by success and appPreferences.hasPendingDownloads(). pendingCount 1 runs clients and
     * missing items; 2 runs articles, stock and combos; 11 runs only stock; 12 runs only photos. A
     * later step may overwrite resultCode, so the return value reflects the last step that wrote
     * it. For example, a non-OK clients response sets success false and resultCode -1; every later
     * step needs success, so -1 is returned.
     */
    private suspend fun downloadCoreData(): Int {
        try {

            if (MyApp.pendingCount == 1 ||
                MyApp.pendingCount == 0
            ) {

                // Each listener copies the transfer's byte total into the shared avance and posts
                // it. The Long values are converted to Int for the progress fields.
                val progress1 =
                    HttpRequest.UploadProgress { uploaded, total ->
                        avance.message =
                            UpdateFragment.receivingMessage + clientsTitle +
                                    " (" + FormatUtil.formatByteSize(total) + ")"

                        avance.total = total.toInt()
                        avance.progress = uploaded.toInt()

                        postProgress(avance)
                    }

                val response =
                    MyApp.instance.dataSync
                        .withListener(progress1).updateClientes(vendorId, password)

                // Only the exact string "OK" counts as success. Any other text is logged as the
                // error and clears success, which stops every later gated step.
                if (response == "OK") {
                    logText += "T. Clientes actualizada\n"
                    resultCode = 1
                    success = true
                } else {
                    success = false
                    logText += response + "\n"
                    resultCode = -1
                }
            }

            // Read once for the whole method. When it is true, the articles, stock, combos and
            // targets steps are skipped; surveys, missing items, photos and perfect store ignore
            // it.
            val pendingDownloads = MyApp.instance.appPreferences.hasPendingDownloads()

            // The articles response is only logged; neither resultCode nor success changes. This
            // block has no try of its own, so an exception here goes to the outer catch and skips
            // every later step, photos included.
            if (!pendingDownloads &&
                success && (MyApp.pendingCount == 2 ||
                        MyApp.pendingCount == 0)
            ) {

                val progress1 =
                    HttpRequest.UploadProgress { uploaded, total ->
                        avance.message =
                            UpdateFragment.receivingMessage + articlesTitle +
                                    " (" + FormatUtil.formatByteSize(total) + ")"

                        avance.total = total.toInt()
                        avance.progress = uploaded.toInt()

                        postProgress(avance)
                    }
                val response =
                    MyApp.instance.dataSync
                        .withListener(progress1)
                        .updateArticulos(vendorId)

                if (response == "OK") {
                    logText += "T. Articulos actualizada\n"

                } else {
                    logText += response + "\n"
                }

            }
            // This try keeps a stock failure from skipping the later steps. Stock also accepts
            // pendingCount 11, unlike the articles and combos gates, and a failure sets resultCode
            // to -1.
            try {
                if (!pendingDownloads &&
                    success && (MyApp.pendingCount == 2 ||
                            MyApp.pendingCount == 0 ||
                            MyApp.pendingCount == 11)
                ) {

                    val progress1 =
                        HttpRequest.UploadProgress { uploaded, total ->
                            avance.message =
                                UpdateFragment.receivingMessage + UpdateFragment.stockLabel +
                                        " (" + FormatUtil.formatByteSize(total) + ")"

                            avance.total = total.toInt()
                            avance.progress = uploaded.toInt()

                            postProgress(avance)
                        }
                    // The text returned by updateStock is logged as it is. resultCode becomes 1
                    // whatever that text says.
                    logText +=
                        MyApp.instance.dataSync
                            .withListener(progress1).updateStock(false) + "\n"

                    resultCode = 1
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logText += e.message + "\n"
                FirebaseCrashlytics.getInstance().recordException(e)
                resultCode = -1
            }

            // Uses the same gate as articles. A non-OK response is only logged, while an exception
            // sets resultCode to -1 and the method moves on.
            try {
                if (!pendingDownloads &&
                    success && (MyApp.pendingCount == 2 ||
                            MyApp.pendingCount == 0)
                ) {

                    val progress1 =
                        HttpRequest.UploadProgress { uploaded, total ->
                            avance.message =
                                UpdateFragment.receivingMessage + UpdateFragment.combosLabel +
                                        " (" + FormatUtil.formatByteSize(total) + ")"

                            avance.total = total.toInt()
                            avance.progress = uploaded.toInt()

                            postProgress(avance)
                        }
                    val response =
                        MyApp.instance.dataSync
                            .withListener(progress1).updateCombos(vendorId)

                    if (response == "OK") {
                        logText += "T. Combos actualizada\n"
                    } else {
                        logText += response + "\n"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logText += e.message + "\n"
                FirebaseCrashlytics.getInstance().recordException(e)
                resultCode = -1
            }
            // Surveys and missing items share one try, so an exception from updatePreguntas also
            // skips updateSinCensar. This catch leaves resultCode unchanged, and neither step
            // checks pendingDownloads.
            try {
                if (success &&
                    MyApp.pendingCount == 0
                ) {

                    val progress1 =
                        HttpRequest.UploadProgress { uploaded, total ->
                            avance.message =
                                UpdateFragment.receivingMessage + surveysTitle +
                                        " (" + FormatUtil.formatByteSize(total) + ")"

                            avance.total = total.toInt()
                            avance.progress = uploaded.toInt()

                            postProgress(avance)
                        }
                    val response =
                        MyApp.instance.dataSync
                            .withListener(progress1).updatePreguntas(vendorId)

                    // The survey response text is logged whatever it says, and resultCode becomes
                    // 1 regardless.
                    logText += response + "\n"
                    resultCode = 1
                }
                if (success &&
                    (MyApp.pendingCount == 1 ||
                            MyApp.pendingCount == 0)
                ) {

                    val progress1 =
                        HttpRequest.UploadProgress { uploaded, total ->
                            avance.message =
                                UpdateFragment.receivingMessage + missingTitle +
                                        " (" + FormatUtil.formatByteSize(total) + ")"

                            avance.total = total.toInt()
                            avance.progress = uploaded.toInt()

                            postProgress(avance)
                        }
                    logText +=
                        MyApp.instance.dataSync
                            .withListener(progress1)
                            .updateSinCensar(vendorId) + "\n"

                    resultCode = 1
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logText += e.message + "\n"
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            // updateObjetivos takes no vendor id. Its text is logged and resultCode set to 1,
            // while a failure only logs and leaves resultCode as it was.
            try {
                if (!pendingDownloads && success && MyApp.pendingCount == 0) {
                    val progress1 = HttpRequest.UploadProgress { uploaded, total ->
                        avance.message =
                            UpdateFragment.receivingMessage + targetsTitle +
                                    " (" + FormatUtil.formatByteSize(total) + ")"

                        avance.total = total.toInt()
                        avance.progress = uploaded.toInt()

                        postProgress(avance)
                    }
                    logText += MyApp.instance.dataSync
                        .withListener(progress1)
                        .updateObjetivos() + "\n"

                    resultCode = 1
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logText += e.message + "\n"
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            // Photos run between targets and perfect store. The method catches every Exception
            // itself, so it does not abort the remaining step.
            downloadArticlePhotos()

            try {
                // The census flag is read inside the try, so a failure while reading it is logged
                // like a failed download. The step then also needs success and pendingCount 0.
                val hasPerfectStoreCensus = MyApp.instance.appPreferences.hasPerfectStoreCensus()

                if (hasPerfectStoreCensus && success && MyApp.pendingCount == 0) {

                    val progress1 = HttpRequest.UploadProgress { uploaded, total ->
                        avance.message =
                            UpdateFragment.receivingMessage + perfectStoreTitle +
                                    " (" + FormatUtil.formatByteSize(total) + ")"

                        avance.total = total.toInt()
                        avance.progress = uploaded.toInt()

                        postProgress(avance)
                    }
                    logText += MyApp.instance.dataSync
                        .withListener(progress1)
                        .updatePerfectStore(vendorId) + "\n"

                    resultCode = 1
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logText += e.message + "\n"
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        } catch (e: IOException) {
            // These catches receive what escapes the clients, pendingDownloads and articles steps,
            // the only ones without their own try. They log the error, showing
            // HttpRequestException as the no-signal text, and return the resultCode reached so
            // far.
            logText += e.message + "\n"
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (e: ApiException) {
            logText += e.message + "\n"
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (e: HttpRequest.HttpRequestException) {
            logText += "SIN SEÑAL. INTENTE EN OTRO MOMENTO\n"
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (e: Exception) {
            logText += e.message + "\n"
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return resultCode
    }

    /**
     * Wraps the progress object in a new AvanceProgress on every call. If several posts arrive
     * before the main thread delivers them, observers receive only the last.
     */
    private fun postProgress(progress: UpdateFragment.DownloadProgress) =
        _state.postValue(UpdateState.AvanceProgress(progress))

    /**
     * Clears updating and posts Finish with the shared avance and the whole log. It is called once
     * at the end of each run.
     */
    private fun finishUpdate() {
        updating = false
        _state.postValue(UpdateState.Finish(avance, logText))
    }

    /**
     * Runs only when appPreferences enables GarneTor. The eight downloads run in order, and the
     * chain stops at the first one that leaves resultCode other than 1. When pendingCount is not
     * 0, each step returns resultCode unchanged, so the chain either passes on startUpdateCore's 1
     * or stops at the first check.
     */
    private suspend fun downloadGarneTor() {
        if (!MyApp.instance.appPreferences.isGarneTorEnabled())
            return

        resultCode = downloadGroupProduct()
        if (resultCode != 1)
            return
        resultCode = downloadGroupProductVolumen()
        if (resultCode != 1)
            return
        resultCode = downloadGroupProductCoverage()
        if (resultCode != 1)
            return
        resultCode = downloadGroupProductIPClientes()
        if (resultCode != 1)
            return
        resultCode = downloadSourcesEntity()
        if (resultCode != 1)
            return
        resultCode = downloadGroupProductSources()
        if (resultCode != 1)
            return
        resultCode = downloadAvanceClients()
        if (resultCode != 1)
            return
        resultCode = downloadGroupProductArticle()
    }

    /**
     * Fetches the product groups and replaces them inside a real transaction, as
     * downloadGroupProductArticle and getSettings also do. A null item or a failing update
     * therefore rolls back both the clear and any rows already written. It does not check success.
     */
    private suspend fun downloadGroupProduct(): Int {
        if (MyApp.pendingCount != 0) return resultCode

        val progress = UpdateFragment.DownloadProgress()

        progress.message = UpdateFragment.receivingMessage +
                groupProductTitle
        progress.total = 0
        progress.progress = 0
        postProgress(progress)

        try {
            val result =
                api.getProductGroups(vendorId)!!

            if (!result.isSuccessful) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += groupProductErrorMessage
                return resultCode
            }

            val response = result.body()

            appendContentLength(
                result.headers()["Content-Length"],
                groupProductTitle,
                progress
            )

            if (response == null) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += groupProductErrorMessage
                return resultCode
            }

            try {
                restartTransaction(true)
                progress.total = 100
                progress.progress = 0
                postProgress(progress)

                groupProductRepository.clear()
                var progressCount = 1

                response.forEach { grupo ->
                    groupProductRepository.update(grupo!!)

                    // Integer division on the 1-based count, so 3 groups post 33, 66 and 100, and
                    // the last item always posts 100. An empty list skips the loop and posts
                    // nothing more.
                    progress.progress = progressCount * 100 / response.size
                    postProgress(progress)

                    progressCount++
                }

                // Marked only after every group is stored, so the finally below commits the whole
                // replacement at once.
                markTransactionSuccessful(true)

                logText += ("T. $groupProductTitle actualizada\n")
                resultCode = 1
            } finally {
                endTransaction(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            resultCode = FragmentActivity.RESULT_CANCELED
            logText += groupProductErrorMessage
        }

        return resultCode
    }

    /**
     * Fetches articles by the supervisor code from appPreferences, not by vendorId. Null items are
     * skipped instead of failing the step. An exception from save rolls back the clear, because
     * the writes are in a transaction. This is the last step of the GarneTor chain, and on success
     * it sets success true and returns 1.
     */
    private suspend fun downloadGroupProductArticle(): Int {
        if (MyApp.pendingCount != 0) return resultCode

        val progress = UpdateFragment.DownloadProgress()

        progress.message = UpdateFragment.receivingMessage +
                groupProductArticleTitle
        postProgress(progress)

        try {
            val result =
                api.getProductArticles(MyApp.instance.appPreferences.getSupervisorCode())!!

            if (!result.isSuccessful) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += groupProductArticleErrorMessage
                return resultCode
            }

            val response = result.body()

            appendContentLength(
                result.headers()["Content-Length"],
                groupProductArticleTitle,
                progress
            )
            if (response == null) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += groupProductArticleErrorMessage
                return resultCode
            }

            progress.total = 100
            progress.progress = 0
            postProgress(progress)

            try {
                restartTransaction(true)
                groupProductArticleRepository.clear()

                var progressCount = 1

                response.forEach { articulo ->
                    articulo?.let {
                        groupProductArticleRepository.save(it)
                    }
                    progress.progress = progressCount * 100 / response.size
                    postProgress(progress)
                    progressCount++
                }
                markTransactionSuccessful(true)
                logText += "T. Grupo de Productos Articulos actualizada\n"
                resultCode = 1
                success = true
            } finally {
                endTransaction(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            resultCode = FragmentActivity.RESULT_CANCELED
            logText += groupProductArticleErrorMessage
        }

        return resultCode
    }

    /**
     * Clears the coverage rows and also the IP-client rows, which downloadGroupProductIPClientes
     * refills next in the chain. The transaction helpers are called without true, so they open,
     * mark and end nothing.
     */
    private suspend fun downloadGroupProductCoverage(): Int {
        if (MyApp.pendingCount != 0) return resultCode

        val progressInfo = UpdateFragment.DownloadProgress()

        progressInfo.message = UpdateFragment.receivingMessage + coverageAdvanceTitle
        progressInfo.total = 0
        progressInfo.progress = 0
        postProgress(progressInfo)

        try {
            val result = api.getCoverageProgress(vendorId)!!

            if (!result.isSuccessful) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += coverageErrorMessage
                return resultCode
            }

            appendContentLength(
                result.headers()["Content-Length"],
                coverageAdvanceTitle,
                progressInfo
            )

            // A null body returns the current resultCode with nothing cleared or logged. On the
            // chained path that value is the 1 left by the volume step.
            val response = result.body() ?: return resultCode

            restartTransaction()
            groupProductCoberturaRepository.clearCoberturas()
            groupProductIPClienteRepository.clear()
            // A null item throws a NullPointerException, which the catch turns into
            // RESULT_CANCELED. The rows already cleared and inserted are not restored.
            response.forEach { coverage ->
                groupProductCoberturaRepository.insertCobertura(coverage!!)
            }
            markTransactionSuccessful()

            logText += ("T. $coverageAdvanceTitle actualizada\n")
            resultCode = 1
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
            resultCode = FragmentActivity.RESULT_CANCELED
            logText += coverageErrorMessage
        } finally {
            endTransaction()
        }

        return resultCode
    }

    /**
     * Also skipped when success is false. The year and month go into the encoded query without
     * padding, so month 3 is sent as 3, unlike the zero-padded date in downloadAvanceClients.
     */
    private suspend fun downloadGroupProductIPClientes(): Int {
        if (!success || MyApp.pendingCount != 0)
            return resultCode

        val progressInfo = UpdateFragment.DownloadProgress()

        progressInfo.message = UpdateFragment.receivingMessage + groupProductClientTitle
        progressInfo.total = 0
        progressInfo.progress = 0
        postProgress(progressInfo)

        try {
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1

            val url =
                "%2Fapi%2FMobileSales%2FCoverageGroupProduct%3Fanio%3D$year%26mes%3D$month"

            val result = api.getIpClients(url, vendorId)!!

            if (!result.isSuccessful) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += groupProductClientErrorMessage
                return resultCode
            }

            appendContentLength(
                result.headers()["Content-Length"],
                groupProductClientTitle,
                progressInfo
            )

            val response = result.body()

            if (response == null) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += groupProductClientErrorMessage
                return resultCode
            }

            restartTransaction()
            groupProductIPClienteRepository.clear()
            response.forEach { ipCliente ->
                groupProductIPClienteRepository.insert(ipCliente!!)
            }
            markTransactionSuccessful()

            logText += ("T. $groupProductClientTitle actualizada\n")
            resultCode = 1
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
            resultCode = FragmentActivity.RESULT_CANCELED
            logText += groupProductClientErrorMessage
        } finally {
            endTransaction()
        }

        return resultCode
    }

    /**
     * Follows the same pattern as downloadGroupProductIPClientes. It puts the year and unpadded
     * month in the encoded query, clears the rows, then inserts every item with no transaction
     * opened by this class. A null item ends the step as an error through the catch.
     */
    private suspend fun downloadGroupProductSources(): Int {
        if (!success || MyApp.pendingCount != 0)
            return resultCode

        val progressInfo = UpdateFragment.DownloadProgress()

        progressInfo.message = UpdateFragment.receivingMessage + pdvSourceAdvanceTitle
        progressInfo.total = 0
        progressInfo.progress = 0
        postProgress(progressInfo)

        try {
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1

            val url =
                "%2Fapi%2FMobileSales%2FGroupProductSource%3Fanio%3D$year%26mes%3D$month"

            val result = api.getProxySources(url, vendorId)

            if (!result.isSuccessful) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += sourcesErrorMessage
                return resultCode
            }

            appendContentLength(
                result.headers()["Content-Length"],
                pdvSourceAdvanceTitle,
                progressInfo
            )

            val response = result.body()

            if (response == null) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += sourcesErrorMessage
                return resultCode
            }

            restartTransaction()
            groupProductSourceRepository.clear()
            response.forEach { source ->
                groupProductSourceRepository.insert(source!!)
            }
            markTransactionSuccessful()

            logText += ("T. $pdvSourceAdvanceTitle actualizada\n")
            resultCode = 1
            success = true
        } catch (e: Exception) {
            e.printStackTrace()

            resultCode = FragmentActivity.RESULT_CANCELED
            logText += sourcesErrorMessage
        } finally {
            endTransaction()
        }

        return resultCode
    }

    /**
     * Neither checks nor sets success. It returns 1 after clearing and reinserting every volume
     * row, and RESULT_CANCELED on any failure.
     */
    private suspend fun downloadGroupProductVolumen(): Int {
        if (MyApp.pendingCount != 0) return resultCode

        val progressInfo = UpdateFragment.DownloadProgress()

        progressInfo.message = UpdateFragment.receivingMessage + volumeAdvanceTitle
        progressInfo.total = 0
        progressInfo.progress = 0
        postProgress(progressInfo)

        try {
            val result =
                api.getVolumeProgress(vendorId)!!

            if (!result.isSuccessful) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += volumeErrorMessage
                return resultCode
            }

            appendContentLength(
                result.headers()["Content-Length"],
                volumeAdvanceTitle, progressInfo
            )

            val response = result.body()

            if (response == null) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += volumeErrorMessage
                return resultCode
            }

            restartTransaction()
            groupProductVolumenRepository.clearVolumenes()
            response.forEach { volUnit ->
                groupProductVolumenRepository.insertVolumen(volUnit!!)
            }
            markTransactionSuccessful()

            logText += ("T. $volumeAdvanceTitle actualizada\n")
            resultCode = 1
        } catch (e: Exception) {
            e.printStackTrace()
            resultCode = FragmentActivity.RESULT_CANCELED
            logText += volumeErrorMessage
        } finally {
            endTransaction()
        }

        return resultCode
    }

    /**
     * Runs when success holds, pendingCount is 0 or 12, and the caller asked for photos. It
     * downloads one photo per article listed in appPreferences. An IOException skips that article
     * and the loop continues, while any other exception sets active false, which ends the loop
     * before the next article. With 10 articles and an IOException on the third, the log reads "9
     * fotos descargadas de 10".
     */
    suspend fun downloadArticlePhotos() {
        try {
            if (success &&
                (MyApp.pendingCount == 0 ||
                        MyApp.pendingCount == 12) &&
                updatePhotos
            ) {

                // Reset at the start of each photo pass, so the count covers only this run.
                photosDownloaded = 0
                updating = true

                avance.message = "Conectando..."
                postProgress(avance)

                val articulos =
                    MyApp.instance.appPreferences.getArticulos()

                BitmapUtil.createAppDirectory()

                for (articulo in articulos) {
                    // Checked before each article. Only startUpdate sets active back to true, so
                    // once it is cleared no more photos are fetched in this run.
                    if (!active) break
                    try {
                        this.articleCode = articulo.codigo
                        this.articleBarcode = articulo.codigoBarra

                        val progressListener =
                            HttpRequest.UploadProgress { uploaded, total ->
                                avance.message =
                                    receivingPhotoText + (photosDownloaded + 1) +
                                            "/" + articulos.size +
                                            " (" + FormatUtil.formatByteSize(total) + ")"

                                avance.total = total.toInt()
                                avance.progress = uploaded.toInt()
                                postProgress(avance)
                            }

                        MyApp.instance.dataSync
                            .withListener(progressListener)
                            .downloadPhoto(articleCode, articleBarcode)

                        // Counted only after downloadPhoto returns normally. resultCode becomes 1
                        // once any photo succeeds.
                        photosDownloaded++
                        resultCode = 1
                    } catch (e: IOException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } catch (e: HttpRequest.HttpRequestException) {
                        logText += "SIN SEÑAL. INTENTE EN OTRO MOMENTO\n"
                        active = false
                        FirebaseCrashlytics.getInstance().recordException(e)
                    } catch (e: Exception) {
                        logText += e.message
                        active = false
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                // Written even when the loop stopped early, so the two counts show how far the
                // pass got.
                logText += "$photosDownloaded fotos descargadas de ${articulos.size}\n"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logText += e.message + "\n"
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Uses the shared avance for the size message instead of a local progress object. It returns
     * the body of a successful response, which may itself be null, and null for any other status;
     * getSettings treats both nulls as failure. The !! throws on a null call result, which
     * getSettings catches.
     */
    suspend fun downloadSettings(): List<Setting?>? {
        val result = api.getSettings()!!
        if (result.isSuccessful) {
            appendContentLength(
                result.headers()["Content-Length"],
                settingsTitle, avance
            )
            return result.body()
        }
        return null
    }

    /**
     * Requests a fixed encoded path with no date in it. The writes sit in an inner try that also
     * logs to Logcat under a tag naming the sources title. Request, status and body failures are
     * handled the same way by the outer try.
     */
    private suspend fun downloadSourcesEntity(): Int {
        if (!success || MyApp.pendingCount != 0)
            return resultCode

        val progressInfo = UpdateFragment.DownloadProgress()

        progressInfo.message = UpdateFragment.receivingMessage + sourcesTitle
        progressInfo.total = 0
        progressInfo.progress = 0
        postProgress(progressInfo)

        try {
            val url =
                "%2Fapi%2FMobileSources%2FSources"

            val result = api.getProxySourceEntities(url, vendorId)

            if (!result.isSuccessful) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += pdvSourceErrorMessage
                return resultCode
            }

            appendContentLength(
                result.headers()["Content-Length"],
                sourcesTitle,
                progressInfo
            )

            val response = result.body()

            if (response == null) {
                resultCode = FragmentActivity.RESULT_CANCELED
                logText += pdvSourceErrorMessage
                return resultCode
            }

            try {
                restartTransaction()
                groupProductSourceEntityRepository.clear()
                response.forEach { source ->
                    groupProductSourceEntityRepository.insert(source!!)
                }
                markTransactionSuccessful()

                logText += ("T. $sourcesTitle actualizada\n")
                resultCode = 1
                success = true
            } catch (e: Exception) {
                Log.e("ERROR UPDATE EN $sourcesTitle", e.message ?: "")
                e.printStackTrace()

                resultCode = FragmentActivity.RESULT_CANCELED
                logText += pdvSourceErrorMessage
            } finally {
                endTransaction()
            }
        } catch (e: Exception) {
            e.printStackTrace()

            resultCode = FragmentActivity.RESULT_CANCELED
            logText += pdvSourceErrorMessage
        }

        return resultCode
    }

    /**
     * Runs only when pendingCount is 0; otherwise it returns resultCode unchanged. Before
     * downloading, it clears every GarneTor table, so those tables stay empty if the later chain
     * fails or GarneTor is disabled. It then replaces the settings inside a transaction.
     */
    suspend fun getSettings(): Int {
        try {
            if (MyApp.pendingCount == 0) {
                val progress = UpdateFragment.DownloadProgress()
                progress.message = UpdateFragment.receivingMessage + settingsTitle
                progress.progress = 0
                progress.total = 0
                postProgress(progress)

                try {
                    // Product groups are cleared only when vendorId differs from the supervisor
                    // code, ignoring case. When they match, the groups survive until
                    // downloadGroupProduct replaces them.
                    if (!vendorId.equals(
                            MyApp.instance.appPreferences.getSupervisorCode(),
                            ignoreCase = true
                        )
                    ) {
                        groupProductRepository.clear()
                    }

                    groupProductVolumenRepository.clearVolumenes()

                    groupProductCoberturaRepository.clearCoberturas()

                    groupProductIPClienteRepository.clear()

                    groupProductSourceEntityRepository.clear()

                    groupProductSourceRepository.clear()

                    avanceClientsRepository.clearMonthly()

                    groupProductArticleRepository.clear()

                    // The tables above were cleared before this request, so a failed settings
                    // request still leaves them empty.
                    val settings = downloadSettings()

                    if (settings == null) {
                        resultCode = FragmentActivity.RESULT_CANCELED
                        // Assigns rather than appends, which replaces anything logged so far. At
                        // this point nothing else in the run has written to logText.
                        logText = settingsErrorMessage
                        return resultCode
                    }

                    restartTransaction(true)
                    settingRepository.clear()

                    settings.forEach { setting ->
                        settingRepository.insert(setting!!)
                    }
                    // Both calls run while the settings transaction is still open, before it is
                    // marked successful.
                    MyApp.instance.scheduleStockUpdate()
                    MyApp.instance.updateAutoSend()

                    markTransactionSuccessful(true)

                    logText += ("T. $settingsTitle actualizada\n")
                    resultCode = 1
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    resultCode = FragmentActivity.RESULT_CANCELED
                    logText = settingsErrorMessage
                } finally {
                    // Ends the transaction whether or not it was marked. An exception from any
                    // insert or from the two MyApp calls therefore rolls the settings back.
                    endTransaction(true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            resultCode = FragmentActivity.RESULT_CANCELED
            logText = settingsErrorMessage
        }
        return resultCode
    }

    /**
     * Not called anywhere in this class. It passes the time to sharedPreferencesHelper, which must
     * be assigned first.
     */
    fun saveLastUpdate(lastUpdate: Calendar) {
        sharedPreferencesHelper.setLastUpdate(lastUpdate)
    }
}
