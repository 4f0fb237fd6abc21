/*
 * Runs the data-update screen, where the user enters a seller code and password, may choose to
 * download photos (which first asks for storage permission), and starts the update through an
 * activity-scoped UpdateViewModel. The view model's state is observed: progress steps fill the bar
 * and label, and a finish state becomes a modal result dialog. When the result reports a finished
 * update, the dialog's OK stores the update date and broadcasts login data. If the client table
 * was updated, it also re-syncs the Firebase user, then closes the activity with RESULT_OK. The
 * resultStatus, resumed and permissionGranted fields carry state between the click handlers,
 * lifecycle callbacks and the dialog, and viewModelFactory must be assigned before onCreateView
 * runs.
 */
package com.fenmelor.pic.update

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.LoadingViewModel
import com.fenmelor.pic.R
import com.fenmelor.pic.model.MyApp
import com.fenmelor.pic.util.AppUtil
import com.fenmelor.pic.util.FireBaseUtil
import com.fenmelor.pic.util.FormatUtil
import com.fenmelor.pic.views.Preferences
import app.databinding.UpdateFragmentBinding
import java.util.Calendar
import app.permission.Action
import app.permission.PermissionRationaleCallback
import app.permission.PermissionRequester
import app.prefs.Preferences2

@SuppressLint("NewApi")
class UpdateFragment : LoadingViewModel() {
    /**
     * Set only by the permission callbacks; photos are downloaded only when this is true and the
     * checkbox is still checked at the moment validateAndUpdate runs.
     */
    var permissionGranted: Boolean = false
    private lateinit var chBajarImagenes: CheckBox
    private lateinit var actualizar: Button
    private lateinit var mProgress: ProgressBar
    private lateinit var textDownload: TextView
    /**
     * Text shown by the result dialog; it is saved in onSaveInstanceState and read back in
     * onViewStateRestored.
     */
    private var resultStatus: String? = null
    var sellerCode = ""
        private set
    private var password = ""
    private lateinit var etCodigoVend: EditText
    lateinit var viewModel: UpdateViewModel
    private lateinit var etClave: EditText
    private lateinit var tvCodigoVend: TextView
    private lateinit var tvClave: TextView
    /**
     * False from onPause or pauseUpdate until the next onResume; showUpdateResult uses it to turn
     * an empty result into an access-denied message.
     */
    var resumed = true
        private set
    private lateinit var toolbar: Toolbar

    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Only AvanceProgress and Finish states are handled; any other state leaves the screen
     * unchanged.
     */
    private val stateObserver = Observer<UpdateViewModel.UpdateState> { state ->
        if (state is UpdateViewModel.UpdateState.AvanceProgress)
            postProgress(state.avance)
        if (state is UpdateViewModel.UpdateState.Finish) {
            Log.i(TAG, "finish update: ${state.status}")
            showUpdateResult(state.status)
        }
    }

    companion object {
        const val STATE_UNSET = 0
        const val STATE_PENDING = 1
        const val STATE_RUNNING = 2
        const val STATE_PAUSED = 3
        const val STATE_DONE = 4
        const val STATE_FAILED = 5
        const val STATE_CANCELED = 6
        const val STATE_RETRY = 7
        private const val TAG = "UpdateFragment"

        val stockLabel = "Stock"
        val combosLabel = "Combos"
        val receivingMessage = "Recibiendo datos "

        fun newInstance(): Fragment {
            return UpdateFragment()
        }
    }

    private val permissionRequestCode = 100
    private val resultDialogType = 1
    private val settingsRequestCode = 50

    /**
     * Progress step posted by the update: message goes to the label, while progress and total
     * become the bar's value and maximum.
     */
    data class DownloadProgress(var message: String? = null, var progress: Int = 0, var total: Int = 0) {
        override fun toString(): String {
            return "Avance(mensaje=$message, avance=$progress, tot=$total)"
        }
    }

    /**
     * Reads both fields fresh on every call, so text edited after a denied permission is still
     * picked up.
     */
    private fun validateAndUpdate() {
        sellerCode = etCodigoVend.text.toString()
        password = etClave.text.toString()


        // An empty code returns silently with no error shown on the field.
        if (sellerCode.isNotEmpty() && sellerCode != "") {
            // A code that starts or ends with a dot is rejected with a field error and no update
            // starts; for example ".12" and "12." both stop here.
            if (sellerCode.startsWith(".")) {
                etCodigoVend.error = "quitar punto inicial"
                return
            }
            else
                if (sellerCode.endsWith(".")) {
                    etCodigoVend.error = "quitar punto final"
                    return
                }

            // A click while the view model is already updating is ignored, so two updates cannot
            // be started from this screen.
            if (!viewModel.updating) {
                AppUtil.hideKeyboard(activity)
                val descargarImagenes = (chBajarImagenes.isChecked && permissionGranted)
                if (descargarImagenes)
                    FireBaseUtil.logAnalyticsEvent(
                        requireContext(), "GENERAL", "DESCARGAR FOTOS",
                        "Descargar fotos desde ActualizarDatos"
                    )
                viewModel.startUpdate(sellerCode, password, descargarImagenes)
            }

        }
    }


    // A result that tells of a table or the photos downloaded is a finished update.
    private fun isUpdateDone(result: String) =
        result.contains("T. Clientes actualizada") ||
                result.startsWith("T. Articulos actualizada") ||
                result.startsWith("T. Stock actualizada") ||
                result.contains("fotos descargadas")

    /**
     * The whole body runs on the UI thread, and nothing happens if the fragment has no activity at
     * that moment.
     */
    fun showUpdateResult(s: String?) {
        activity?.runOnUiThread {
            // The update date is saved before the dialog is shown, so it is recorded even if the
            // user never taps OK.
            if (s != null && isUpdateDone(s)) {
                MyApp.setFechaAct(MyApp.getNowDisplay())
                viewModel.saveLastUpdate(Calendar.getInstance())
            }
            textDownload.text = ""
            mProgress.progress = 0
            resultStatus = s

            // An empty result that arrives while the fragment is not resumed, for example after
            // onPause cancelled the jobs, is shown as "Acceso denegado".
            if (s?.isEmpty() == true && !resumed) {
                resultStatus = "Acceso denegado\n"
            }

            // The generic error code is swapped for the localized string resource before display.
            if (resultStatus.equals("ERROR_GENERIC")) {
                resultStatus = getString(R.string.actualizar_generic_error)
            }

            // Setting the maximum to 0 with progress 0 leaves the bar empty until the next
            // AvanceProgress sets a new total.
            mProgress.max = 0
            mProgress.progress = 0

            // The dialog is built only when the hosting activity is not finishing.
            if (activity != null && !requireActivity().isFinishing) {
                val dialogo = createResultDialog(resultDialogType)

                if (dialogo != null) {
                    dialogo.show()
                }
            }
        }
    }

    private fun createResultDialog(id: Int): Dialog? {
        // Only the result dialog id builds a dialog; any other id returns null, and the caller
        // then shows nothing.
        return if (id == resultDialogType) {
            AlertDialog.Builder(requireContext(), R.style.QuestionAlertDialogTheme)
                .setIcon(R.mipmap.ic_dialog_alert_light)
                .setCancelable(false)
                .setTitle("Resultados")
                .setMessage(resultStatus!!.trim { it <= ' ' })
                .setPositiveButton("OK") { dialog, _ ->
                    val contents: String = resultStatus!!

                    // Only a result that mentions the client table triggers the login broadcast
                    // and the Firebase user check.
                    if (contents.contains("T. Clientes actualizada")) {
                        val settings: SharedPreferences =
                            requireContext().getSharedPreferences("keysP", Context.MODE_PRIVATE)
                        val empresa = MyApp.getInstance().appPreferences.getEmpresa()
                        val ruc = MyApp.getInstance().appPreferences.getRuc()
                        // The stored "clave" value is decrypted with FormatUtil before use; if it
                        // is null or empty it is left out of the data.
                        val clave: String? = FormatUtil.decryptString(settings.getString("clave", ""))

                        // Comma-separated login data; for example empresa "ACME", ruc "20", seller
                        // "07" and a stored clave "x" give "ACME,20,07,1,x", and with no clave
                        // give "ACME,20,07,1".
                        var generatedData = "$empresa,$ruc,$sellerCode,1"
                        if (!clave.isNullOrEmpty())
                            generatedData += ",$clave"

                        val intent = Intent()
                        intent.putExtra("data", generatedData)
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                        // The broadcast action is the host package name plus ".login".
                        intent.action = "${activity?.packageName}.login"
                        // Only apps signed like this one, holding the login permission, receive the credentials.
                        activity?.sendBroadcast(intent, "${activity?.packageName}.permission.LOGIN")

                        val firebase_user = Preferences2.getFirebaseCurrentUser(requireContext())
                        Preferences2.getFirebaseUserToken(requireContext(), "0")
                        // When the stored Firebase user is empty the device is registered; when it
                        // differs from the entered seller code the user is synced instead.
                        if (firebase_user == "") {
                            FireBaseUtil.registerDevice(requireContext())
                        }
                        else
                            if (firebase_user != sellerCode) { // no apuntar a mismo usuario
                                FireBaseUtil.syncUsuario(requireContext())
                                // For a new user with electronic invoicing enabled, print defaults
                                // are reset and the app notification is cancelled.
                                val appPreferences: Boolean = MyApp.getInstance().appPreferences.isFacturacionElectronica()
                                if (appPreferences)
                                    Preferences.resetPrintDefaults()

                                AppUtil.cancelNotification(requireContext())
                            }
                    }

                    // A finished update closes the activity with RESULT_OK; any other result only
                    // dismisses the dialog so the user can try again.
                    if (isUpdateDone(contents)) {
                        dialog.cancel()
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                    else {
                        dialog.cancel()
                    }
                }
                .create()
        }
        else {
            null
        }
    }


    /**
     * Replaces every existing filter with a single length filter, so it must run before other
     * filters are appended, as bindViews does with AllCaps.
     */
    fun EditText.setMaxLength(size: Int) {
        val FilterArray = arrayOfNulls<InputFilter>(1)
        FilterArray[0] = InputFilter.LengthFilter(size)
        filters = FilterArray
    }

    private fun showSellerInfo(label: String, showpass: Boolean) {
        tvCodigoVend.text = label

        if (showpass) {
            tvClave.visibility = View.VISIBLE
            etClave.visibility = View.VISIBLE
        }
        else {
            tvClave.visibility = View.INVISIBLE
            etClave.visibility = View.INVISIBLE
        }
    }

    /**
     * A null default leaves the field unchanged, and any exception from setText is swallowed.
     */
    private fun fillSellerCode(default: String?) {
        if (default != null)
            try {
                etCodigoVend.setText(default)
            } catch (e: Exception) {
            }
    }

    /**
     * For example, progress 30 with total 120 sets the bar to 30 out of 120 and shows the step
     * message in the label.
     */
    fun postProgress(avance: DownloadProgress) {
        activity?.runOnUiThread {
            textDownload.text = avance.message
            val tot = avance.total
            val progressActualizar = avance.progress
            mProgress.max = tot
            mProgress.progress = progressActualizar
        }
    }

    /**
     * Has the same effect as onPause: later empty results count as access denied, and running jobs
     * are cancelled.
     */
    fun pauseUpdate() {
        resumed = false
        viewModel.cancelAllJobs()
    }

    private fun bindViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        (getActivity() as AppCompatActivity?)?.setSupportActionBar(toolbar)
        (getActivity() as AppCompatActivity?)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        chBajarImagenes = view.findViewById(R.id.chBajarImagenes_actualizar)

        // The photo checkbox is hidden when image download is disabled in preferences, and also
        // later when soloRelev is set.
        if (!MyApp.getInstance().appPreferences.isDownloadImagesEnabled())
            chBajarImagenes.visibility = View.GONE

        actualizar = view.findViewById(R.id.b_conectar)
        textDownload = view.findViewById(R.id.txtDownload)
        etCodigoVend = view.findViewById(R.id.t_vendedor)
        etClave = view.findViewById(R.id.t_clave)
        tvCodigoVend = view.findViewById(R.id.l_vendedor)
        tvClave = view.findViewById(R.id.l_clave)
        mProgress = view.findViewById(R.id.progress_bar_actualizar)

        // This first value is always overwritten below by the soloRelev choice between the
        // census-taker and seller labels.
        var labelVendedor = resources.getString(R.string.vendedor) + ":"
        val soloRelev: Boolean = MyApp.getInstance().appPreferences.isSoloRelev()
        labelVendedor =
            if (soloRelev) resources.getString(R.string.censista) + ":" else resources.getString(R.string.vendedor) + ":"

        tvClave.text = resources.getString(R.string.clave) + ":"

        showSellerInfo(labelVendedor, true)

        val alphaNumericPrefered: Boolean = MyApp.getInstance().appPreferences.isVendedorAlfanumerico()

        // Alphanumeric seller codes take plain text limited to 3 characters and are forced to
        // upper case; the length filter is set first because setMaxLength replaces all filters.
        if (alphaNumericPrefered) {
            etCodigoVend.inputType = InputType.TYPE_CLASS_TEXT
            etCodigoVend.setMaxLength(3)
            val current = etCodigoVend.filters
            etCodigoVend.filters = current + InputFilter.AllCaps()
        }

        // autorellena el su codigo
        fillSellerCode(MyApp.getInstance().appPreferences.getDefaultSellerCode())

        activity?.title = resources.getString(R.string.actualizardatos)

        // When getPendingCount returns 2, 11, 9 or 12, the code and password fields are greyed out
        // and disabled; each value then sets its own title and checkbox state.
        if (MyApp.getPendingCount() == 2 || MyApp.getPendingCount() == 11 ||
            MyApp.getPendingCount() == 9 || MyApp.getPendingCount() == 12) {
            etCodigoVend.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.greyMed)
            )
            etClave.setTextColor(ContextCompat.getColor(requireContext(), R.color.greyMed))
            etCodigoVend.isEnabled = false
            etClave.isEnabled = false
            tvCodigoVend.isEnabled = false
            tvClave.isEnabled = false

            if (MyApp.getPendingCount() == 2 || MyApp.getPendingCount() == 9) {
                chBajarImagenes.isEnabled = false
                activity?.title = "Actualizar Articulos"
            }

            if (MyApp.getPendingCount() == 11) {
                chBajarImagenes.isEnabled = false
                activity?.title = "Actualizar Stock"
            }

            // For 12 the checkbox is forced checked and made unclickable, so the permission
            // request always runs before the update.
            if (MyApp.getPendingCount() == 12) {
                chBajarImagenes.isEnabled = true
                chBajarImagenes.isChecked = true
                chBajarImagenes.isClickable = false
                activity?.title = "Actualizar Imágenes"
            }
        }

        // For a pending count of 1 the fields stay editable; only photo download is disabled and
        // the title changes.
        if (MyApp.getPendingCount() == 1) {
            chBajarImagenes.isEnabled = false
            activity?.title = "Actualizar Clientes"
        }

        if (soloRelev) chBajarImagenes.visibility = View.GONE

        // With photos checked, the update waits for the storage permission result; otherwise it
        // starts at once.
        actualizar.setOnClickListener(View.OnClickListener {
            if (chBajarImagenes.isChecked) {
                PermissionRequester.forFragment(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(object : Action {
                        override fun run() {
                            // Granted: the update runs with photo download, as long as the
                            // checkbox is still checked.
                            permissionGranted = true
                            validateAndUpdate()
                        }
                    })
                    .onDenied(object : Action {
                        override fun run() {
                            // Denied: the checkbox is cleared first, so choosing cancel in the
                            // dialog runs the update without photos, while settings opens the app
                            // settings screen and starts no update.
                            chBajarImagenes.isChecked = false
                            permissionGranted = false
                            AlertDialog.Builder(requireContext(),
                                R.style.QuestionAlertDialogTheme)
                                .setTitle(R.string.msgTituloDialogPermisosRequeridos)
                                .setMessage(R.string.msgExplicativoPermisoAArchivosFoto)
                                .setPositiveButton(R.string.settings_app) { dialog: DialogInterface?, which: Int ->

                                    PermissionRequester.openAppSettings(requireActivity(), settingsRequestCode)
                                }
                                .setNegativeButton(R.string.cancelar) { dialog: DialogInterface?, which: Int ->
                                    validateAndUpdate()
                                }
                                .setCancelable(false)
                                .create()
                                .show()
                        }
                    })
                    .onRationale(object : PermissionRationaleCallback {
                        // Rationale: tapping OK clears the photo choice and continues the update
                        // without photos.
                        override fun onPermissionRationale(permission: String) {
                            AlertDialog.Builder(requireContext(),
                                R.style.QuestionAlertDialogTheme)
                                .setTitle(R.string.msgTituloDialogPermisosRequeridos)
                                .setMessage(R.string.msgExplicativoPermisoAArchivosFoto)
                                .setPositiveButton(R.string.ok) { dialog: DialogInterface?, which: Int ->
                                    chBajarImagenes.isChecked = false
                                    permissionGranted = false
                                    validateAndUpdate()
                                }
                                .setCancelable(false)
                                .create()
                                .show()
                        }
                    }).request(permissionRequestCode)
            }
            else
                validateAndUpdate()
        })

        etCodigoVend.requestFocus()

        // cursor at the end of a prefilled code
        val sellerCodeText = etCodigoVend.text.toString()
        // The cursor is moved to the end only when the prefilled code holds non-blank text.
        if (sellerCodeText.trim { it <= ' ' }.isNotEmpty())
            etCodigoVend.setSelection(etCodigoVend.length())
    }


    /*****************************
     * LifeCycle
     */

    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps fields such as resultStatus and resumed across
        // configuration changes.
        setRetainInstance(true)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to the activity, so the running update and its state outlive this fragment's
        // view; viewModelFactory must already be set here.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(UpdateViewModel::class.java)
        val binding = UpdateFragmentBinding.inflate(inflater, container, false)
        binding.setViewModel(viewModel)
        val view: View = binding.root

        // Views must be bound before the observer is attached, because the first state it receives
        // may update the progress views.
        bindViews(view)
        // Tied to the view lifecycle, so state updates stop reaching views once they are
        // destroyed.
        viewModel.observeState(viewLifecycleOwner, viewModel.state, stateObserver)
        return binding.root
    }

    override fun onDestroyView() {
        // Observers are removed before the view is torn down so that a recreated view does not end
        // up with duplicate observers.
        viewModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen cancels all update jobs, and resumed turns false so an empty result
        // afterwards reads as access denied.
        resumed = false
        viewModel.cancelAllJobs()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("status", resultStatus)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Resets resultStatus to null when no saved state exists.
        resultStatus = savedInstanceState?.getString("status")
    }
}
