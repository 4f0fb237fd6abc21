/*
 * Screen that shows, for each kind of data, how much is pending to upload, starts the upload
 * through SendViewModel and reflects each step's outcome. When the view is created it binds one
 * SendRow per table row into rows, subscribes pendingObserver to sendDone and avanceObserver to
 * avanceProgress, and asks the view model for the pending counts. Each AvanceProgress state marks
 * the matching row as ok or failed through rowFor and setRowState. The Finish state fills the
 * results list, re-enables the button and reloads the counts. The list and its adapter share one
 * ArrayList, so after changing it only notifyDataSetChanged is needed.
 */
package com.fenmelor.pic.send

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.LoadingViewModel
import app.databinding.SendBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.fenmelor.pic.R
import com.fenmelor.pic.model.MyApp

@SuppressLint("NewApi")
class SendFragment : LoadingViewModel() {
    /**
     * Assigned in onCreateView from the activity's ViewModelProvider using viewModelFactory.
     * viewModelFactory must therefore be set before onCreateView runs; otherwise the lateinit
     * access throws.
     */
    lateinit var viewModel: SendViewModel
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var toolbar: Toolbar
    private lateinit var btEnviar: Button
    private lateinit var llBotonEnviar: LinearLayout
    private lateinit var llResultados: LinearLayout
    private lateinit var lvResultadosEnvio: ListView
    private lateinit var tvSinCiCoTitle: TextView
    /**
     * Keyed by the ROW_* labels. The same labels title the result lines and are matched against
     * tagError in rowFor.
     */
    private lateinit var rows: Map<String, SendRow>
    /**
     * This is the list the adapter displays. Clearing it or adding to it and then calling
     * notifyDataSetChanged updates the ListView.
     */
    private val results = ArrayList<String>()
    private lateinit var resultsAdapter: ArrayAdapter<String>

    /**
     * One table row: pending and total counts, the open-visit count (sin check-out), the status
     * icon and the progress bar shown while the step runs.
     */
    class SendRow(
        val row: TableRow,
        val pending: TextView,
        val total: TextView,
        val sinCiCo: TextView?,
        val icon: ImageView,
        val progress: ProgressBar
    )

    /**
     * The upload answers of one run, one per step (null when the step did not run).
     */
    class SendResult {
        var respPed: String? = null
        var respRelev: String? = null
        var respFotos: String? = null
        var respNovABM: String? = null
        var respNovReOrdenados: String? = null
        var respLlamadas: String? = null
        var respCheckin: String? = null
        var respVolumen: String? = null
        var respSchedule: String? = null
        // When true, showSendResult marks the row of viewModel.avance as failed and does not
        // record the send date.
        var error: Boolean = false
        // The value "Cancela" is reported as a cancelled send.
        var result: String = ""
    }

    /**
     * The step that just finished: its id (SendViewModel.STATE_*), whether it went well, and the
     * server's message. tagError names the step that failed.
     */
    class Avance {
        var resultOk: Boolean = false
        var message: String? = null
        var id: Int = 0
        var cantFotos: Int = 0
        var tagError: String? = null
    }

    companion object {
        private const val TAG = "SendFragment"
        /**
         * Each label is both the key into rows and the title of its result lines. ROW_NOVEDADES is
         * also matched as a prefix of tagError, which lets both Novedades sub-steps reach the one
         * row.
         */
        private const val ROW_PEDIDOS = "Pedidos"
        private const val ROW_RELEV = "Respuestas"
        private const val ROW_FOTOS = "Fotos"
        private const val ROW_NOVEDADES = "Novedades"
        private const val ROW_CHECKIN = "Checkin"
        private const val ROW_CONTACTOS = "Contactos"
        private const val ROW_LLAMADAS = "Llamadas"
        private const val ROW_VOLUMEN = "Planif. volumen"
        private const val ROW_SCHEDULE = "Planif. cobertura"

        fun newInstance(): Fragment {
            return SendFragment()
        }
    }

    /**
     * Only a true value refreshes the counts; null or false from sendDone leaves them as they are.
     */
    private val pendingObserver = Observer<Boolean> { done ->
        if (done == true)
            showPending()
    }

    /**
     * AvanceProgress and Finish are checked separately, and any other state is ignored.
     */
    private val avanceObserver = Observer<SendViewModel.SendViewModelState> { state ->
        if (state is SendViewModel.SendViewModelState.AvanceProgress)
            showStep(state.avance)
        if (state is SendViewModel.SendViewModelState.Finish) {
            Log.i(TAG, "finish send: ${state.sendResult.result}")
            showSendResult(state.sendResult)
        }
    }

    /**
     * Called by the activity before it closes. A send still running is told to skip the steps
     * that allow it (photos, client news); the result says whether anything was sent.
     */
    fun finishOrConfirm() {
        // cancelled is set only while a send runs. RESULT_OK is reported whenever a run in this
        // view model has reached showSendResult, including a run that ended in error.
        if (viewModel.sending)
            viewModel.cancelled = true
        activity?.setResult(if (viewModel.sendResult != null) Activity.RESULT_OK else Activity.RESULT_CANCELED)
    }

    /**
     * Ids are mapped first, then tagError. For example, STATE_NOVEDADES_REORD_DONE gives
     * "Novedades", and an unlisted id with a tag starting "Novedades" also gives "Novedades". With
     * a null tag, or a tag that matches no key, the result is null and no row changes.
     */
    private fun rowFor(id: Int, tag: String?): SendRow? {
        val key = when (id) {
            SendViewModel.STATE_PEDIDOS_DONE -> ROW_PEDIDOS
            SendViewModel.STATE_RESPUESTAS_DONE -> ROW_RELEV
            SendViewModel.STATE_FOTOS_DONE -> ROW_FOTOS
            SendViewModel.STATE_NOVEDADES_ABM_DONE, SendViewModel.STATE_NOVEDADES_REORD_DONE -> ROW_NOVEDADES
            SendViewModel.STATE_CHECKIN_DONE -> ROW_CHECKIN
            SendViewModel.STATE_LLAMADAS_DONE, SendViewModel.STATE_LLAMADAS_SENT -> ROW_LLAMADAS
            SendViewModel.STATE_PLANIF_VOLUMEN_SENT -> ROW_VOLUMEN
            SendViewModel.STATE_PLANIF_COBERTURA_SENT -> ROW_SCHEDULE
            // the failing step is named by the view model's step titles
            else -> when {
                tag == null -> null
                tag.startsWith(ROW_NOVEDADES) -> ROW_NOVEDADES
                else -> tag
            }
        }
        return if (key == null) null else rows[key]
    }

    private fun setRowState(row: SendRow?, ok: Boolean) {
        // A missing row is a no-op, so an unmatched step neither fails nor changes the table.
        if (row == null) return
        row.progress.visibility = View.GONE
        row.icon.setImageResource(if (ok) R.drawable.send_result_ok else R.drawable.send_result_error)
        row.icon.visibility = View.VISIBLE
    }

    private fun showStep(avance: Avance) {
        // The update is posted to the UI thread. It is dropped when the fragment has no activity.
        activity?.runOnUiThread {
            setRowState(rowFor(avance.id, avance.tagError), avance.resultOk)
        }
    }

    private fun addResult(title: String, message: String?) {
        if (message != null)
            // A null message adds no line, so steps that did not run leave nothing. The trim
            // lambda strips spaces and control characters at both ends.
            results.add("$title: ${message.trim { it <= ' ' }}")
    }

    fun showSendResult(sendResult: SendResult) {
        activity?.runOnUiThread {
            // Storing the result is what makes finishOrConfirm report RESULT_OK.
            viewModel.sendResult = sendResult
            MyApp.sendingInProgress = false
            // Every progress bar is hidden, including those of steps that never reported.
            rows.values.forEach { it.progress.visibility = View.GONE }

            results.clear()
            addResult(ROW_PEDIDOS, sendResult.respPed)
            addResult(ROW_RELEV, sendResult.respRelev)
            addResult(ROW_FOTOS, sendResult.respFotos)
            addResult(ROW_NOVEDADES + " (ABM)", sendResult.respNovABM)
            addResult(ROW_NOVEDADES + " (ReOrd.)", sendResult.respNovReOrdenados)
            addResult(ROW_LLAMADAS, sendResult.respLlamadas)
            addResult(ROW_CHECKIN, sendResult.respCheckin)
            addResult(ROW_VOLUMEN, sendResult.respVolumen)
            addResult(ROW_SCHEDULE, sendResult.respSchedule)

            if (sendResult.error) {
                // The failed row comes from the last Avance kept by the view model. Because the
                // message defaults to "", a line is always added, for example "Error en envio: "
                // when neither a tag nor a message is set.
                val avance = viewModel.avance
                setRowState(rowFor(avance.id, avance.tagError), false)
                addResult("Error en " + (avance.tagError ?: "envio"), avance.message ?: "")
            } else {
                // The send date is recorded on every run without error, including a cancelled one.
                MyApp.setFechaEnvio(MyApp.getNowDisplay())
                if (sendResult.result == "Cancela")
                    results.add("Envio cancelado")
                else if (results.isEmpty())
                    results.add("No hay datos para enviar")
            }
            resultsAdapter.notifyDataSetChanged()
            llResultados.visibility = View.VISIBLE
            // The button is re-enabled here; showPending later sets it from hasPendingData, but
            // only while viewModel.sending is false.
            btEnviar.isEnabled = true

            // the counts now show what is still pending
            viewModel.getPendingToSend()
        }
    }

    private fun setCounts(key: String, pending: Int, total: Int, sinCiCo: Int?) {
        // An unknown key returns silently. A null sinCiCo count clears that cell, and rows bound
        // without the cell are skipped.
        val row = rows[key] ?: return
        row.pending.text = pending.toString()
        row.total.text = total.toString()
        row.sinCiCo?.text = sinCiCo?.toString() ?: ""
    }

    private fun showPending() {
        val checkinEnabled = viewModel.isCheckinEnabled()
        val axumV2 = viewModel.isUsaAxumV2()

        setCounts(ROW_PEDIDOS, viewModel.pedidosPendientes, viewModel.itemsPendientes, viewModel.pedidosHoy)
        setCounts(ROW_RELEV, viewModel.respuestasPendientes, viewModel.respuestasTotal, viewModel.respuestasHoy)
        // Fotos and Novedades show the same number in both columns.
        setCounts(ROW_FOTOS, viewModel.fotosPendientes, viewModel.fotosPendientes, null)
        setCounts(ROW_NOVEDADES, viewModel.clientesPendientes + viewModel.clientesOrdenPendientes,
            viewModel.clientesPendientes + viewModel.clientesOrdenPendientes, null)
        setCounts(ROW_CHECKIN, viewModel.checkinsListos, viewModel.checkinsTotal, null)
        setCounts(ROW_CONTACTOS, viewModel.contactosListos, viewModel.contactosTotal, null)
        setCounts(ROW_LLAMADAS, viewModel.llamadasListas, viewModel.llamadasTotal, null)
        setCounts(ROW_VOLUMEN, viewModel.volumenPendientes, viewModel.coberturaDoneCount, null)
        setCounts(ROW_SCHEDULE, viewModel.coberturaVolumenCount, viewModel.coberturaCount, null)

        // The open-visit column and the Checkin row are shown only when check-in is enabled. The
        // two planning rows are shown only when isUsaAxumV2 is true.
        val sinCiCoVisibility = if (checkinEnabled) View.VISIBLE else View.GONE
        tvSinCiCoTitle.visibility = sinCiCoVisibility
        rows.values.forEach { it.sinCiCo?.visibility = sinCiCoVisibility }
        rows[ROW_CHECKIN]?.row?.visibility = sinCiCoVisibility
        rows[ROW_VOLUMEN]?.row?.visibility = if (axumV2) View.VISIBLE else View.GONE
        rows[ROW_SCHEDULE]?.row?.visibility = if (axumV2) View.VISIBLE else View.GONE

        // During a send the button is left alone, so a count refresh cannot enable a second send.
        if (!viewModel.sending)
            btEnviar.isEnabled = viewModel.hasPendingData()
    }

    /**
     * A visit still open (check-in without check-out) with orders or answers of today: when the
     * check-out is required the send waits for it, otherwise the user may send anyway.
     */
    private fun confirmAndSend() {
        // A tap while a send is running is ignored.
        if (viewModel.sending) return
        // Both conditions are needed: check-in must be enabled and there must be at least one
        // order or answer from today. For example, pedidosHoy 0 and respuestasHoy 2 still counts
        // as an open visit.
        val openVisit = viewModel.isCheckinEnabled() &&
                (viewModel.pedidosHoy > 0 || viewModel.respuestasHoy > 0)
        if (!openVisit) {
            startSend()
            return
        }
        // When check-out is required the dialog offers only OK, so the send is never started from
        // this path.
        if (MyApp.getInstance().dataManager.isCheckinCheckoutRequired()) {
            MaterialDialog(requireContext()).show {
                title(text = "Visita sin check-out")
                message(text = "Hay una visita con check-in y sin check-out. Realice el check-out antes de enviar.")
                positiveButton(text = "OK", click = BlockedCheckoutDismiss)
            }
        } else {
            MaterialDialog(requireContext()).show {
                title(text = "Visita sin check-out")
                message(text = "Hay una visita con check-in y sin check-out. ¿Enviar de todos modos?")
                positiveButton(text = "Enviar") { startSend() }
                negativeButton(text = "Cancelar", click = OptionalCheckoutDismiss)
            }
        }
    }

    private fun startSend() {
        btEnviar.isEnabled = false
        llResultados.visibility = View.GONE
        // Cleared so that a cancel from an earlier run does not skip steps in this one.
        viewModel.cancelled = false
        rows.values.forEach { row ->
            row.icon.visibility = View.GONE
            // A progress bar appears only on visible rows whose pending text is not "0". This
            // relies on the text that setCounts wrote.
            if (row.pending.text.toString() != "0" && row.row.visibility == View.VISIBLE)
                row.progress.visibility = View.VISIBLE
        }
        val session = MyApp.getInstance().dataManager
        // A missing vendedor or password is passed as an empty string.
        viewModel.startSend(session.getVendedor() ?: "", session.getClaveUsuario() ?: "")
    }

    /**
     * A null sinCiCoId binds a row without the open-visit cell. The progress bar and icon both
     * start hidden.
     */
    private fun bindRow(view: View, rowId: Int, pendingId: Int, totalId: Int, sinCiCoId: Int?, iconId: Int, progressId: Int): SendRow {
        val row = SendRow(
            view.findViewById(rowId), view.findViewById(pendingId), view.findViewById(totalId),
            if (sinCiCoId == null) null else view.findViewById<TextView>(sinCiCoId),
            view.findViewById(iconId), view.findViewById(progressId)
        )
        row.progress.visibility = View.GONE
        row.icon.visibility = View.GONE
        return row
    }

    private fun bindViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        (getActivity() as AppCompatActivity?)?.setSupportActionBar(toolbar)
        (getActivity() as AppCompatActivity?)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity?.title = "Enviar datos"

        btEnviar = view.findViewById(R.id.btEnviar)
        llBotonEnviar = view.findViewById(R.id.llBotonEnviar)
        llResultados = view.findViewById(R.id.llResultados)
        lvResultadosEnvio = view.findViewById(R.id.lvResultadosEnvio)
        tvSinCiCoTitle = view.findViewById(R.id.tvSinCheckInCheckOutTitle)

        // Contactos is bound without an open-visit cell, so the sinCiCo text and visibility
        // updates skip it.
        rows = mapOf(
            ROW_PEDIDOS to bindRow(view, R.id.tableRowPedidos, R.id.tvPedEnv, R.id.tvPedTot, R.id.tvPedSinCiCo, R.id.imgEnvioPedidos, R.id.pbEnvioPed),
            ROW_RELEV to bindRow(view, R.id.tableRowRelevamientos, R.id.tvRelevEnv, R.id.tvRelevTot, R.id.tvRelevSinCiCo, R.id.imgEnvioRelev, R.id.pbEnvioRelev),
            ROW_FOTOS to bindRow(view, R.id.tableRowFotos, R.id.tvFotosEnv, R.id.tvFotosTot, R.id.tvFotosSinCiCo, R.id.imgEnvioFotos, R.id.pbEnvioFotos),
            ROW_NOVEDADES to bindRow(view, R.id.tableRowNovedades, R.id.tvNovEnv, R.id.tvNovTot, R.id.tvNovSinCiCo, R.id.imgEnvioNov, R.id.pbEnvioNov),
            ROW_CHECKIN to bindRow(view, R.id.tableRowCheckin, R.id.tvCheckinNoEnv, R.id.tvCheckinTot, R.id.tvCheckinSinCiCo, R.id.imgEnvioCheckin, R.id.pbEnvioCheckin),
            ROW_CONTACTOS to bindRow(view, R.id.tableRowContactos, R.id.tvContactosNoEnv, R.id.tvContactosTot, null, R.id.imgEnvioContactos, R.id.pbEnvioContactos),
            ROW_LLAMADAS to bindRow(view, R.id.tableRowLlamadas, R.id.tvLlamadasNoEnv, R.id.tvLlamadasTot, R.id.tvLlamadasSinCiCo, R.id.imgEnvioLlamadas, R.id.pbEnvioLlamadas),
            ROW_VOLUMEN to bindRow(view, R.id.tableRowVolumen, R.id.tvVolumenNoEnv, R.id.tvVolumenTot, R.id.tvVolumenSinCiCo, R.id.imgEnvioVolumen, R.id.pbEnvioVolumen),
            ROW_SCHEDULE to bindRow(view, R.id.tableRowSchedule, R.id.tvScheduleNoEnv, R.id.tvScheduleTot, R.id.tvScheduleSinCiCo, R.id.imgEnvioSchedule, R.id.pbEnvioSchedule)
        )

        resultsAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, results)
        lvResultadosEnvio.adapter = resultsAdapter
        // results belongs to the fragment instance, so when the view is recreated the previous
        // result lines show again.
        llResultados.visibility = if (results.isEmpty()) View.GONE else View.VISIBLE

        // The button stays disabled until showPending finds pending data.
        btEnviar.isEnabled = false
        btEnviar.setOnClickListener { confirmAndSend() }
    }


    /*****************************
     * LifeCycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoping to requireActivity shares the view model with the activity, so a running send
        // survives recreation of this view.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(SendViewModel::class.java)
        val binding = SendBinding.inflate(inflater, container, false)
        binding.setViewModel(viewModel)
        val view: View = binding.root

        bindViews(view)
        // Both observers are tied to viewLifecycleOwner. getPendingToSend then loads the first
        // counts.
        viewModel.observeState(viewLifecycleOwner, viewModel.sendDone, pendingObserver)
        viewModel.observeState(viewLifecycleOwner, viewModel.avanceProgress, avanceObserver)
        viewModel.getPendingToSend()
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the observers bound to this view's lifecycle before the view is destroyed.
        viewModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }
}
