/*
 * Renders one page of a clients progress screen, either daily or monthly, chosen by the integer
 * "type" argument, where 1 means daily and any other value means monthly. onCreateView gets two
 * activity-scoped view models, registers one general observer and one client observer for that
 * type, and then starts the matching load. Each observer shows the loading indicator on its empty
 * or loading state. On success it hands the data back to its view model, then after 100 ms binds
 * the header text, two pie charts and, for daily pages, the pending clients list, and hides
 * loading. The daily binder treats efVisits and efSell as percentages; the monthly binder treats
 * them as fractions.
 */
package com.fenmelor.pic.cmqaxum2.dravodor.tab

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import avance.viewmodel.AvanceViewModel
import app.base.LoadingViewModel
import com.fenmelor.pic.R.id as ViewIds
import app.clients.AvanceClientViewModel
import ui.coberturadetail.CoberturaDetailAdapter
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.avance.adapter.AvanceGeneralAdapter
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.fenmelor.pic.model.cmqaxum2.avance.AvanceClientMonthly
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import ui.dialog.CustomDialogFragment
import kotlin.math.ceil
import app.ui.progress.AvanceDateFormatter
import app.state.AvanceClientsDailyResult
import app.state.AvanceClientsMonthlyResult
import app.state.AvanceGeneralState
import app.state.AvanceState
import org.jetbrains.anko.runOnUiThread

/**
 * showLoading and hideLoading come from the base class. Every bind method below dereferences view
 * with !!, so those methods must only run while the view exists.
 */
class DravoDorPageFragment : LoadingViewModel() {

    /**
     * Must be assigned before onCreateView, where both view models are obtained through it;
     * reading an unassigned lateinit property throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Both view models come from the activity's ViewModelProvider in onCreateView, so they outlive
     * this page's view and are shared with anything else using the same activity scope.
     */
    lateinit var viewModel: AvanceViewModel
    lateinit var viewModelClient: AvanceClientViewModel
    /**
     * Replaced by a new adapter on every populateClientsList call.
     */
    private lateinit var uiAdapter: CoberturaDetailAdapter
    /**
     * Holds the page mode. 1 selects the daily observers, loaders and labels, and any other value
     * selects the monthly ones, while the info dialogs test for exactly 2. It stays 1 until
     * onCreateView reads the argument.
     */
    private var type = 1

    /**
     * Loading shows the indicator and Success binds after a delay. Any other state is ignored, so
     * the indicator is left as it is.
     */
    private fun handleClientDailyState(state: AvanceClientsDailyResult) {
        if (state is AvanceClientsDailyResult.Loading) {
            showLoading(getString(R.string.loading))
        }
        if (state is AvanceClientsDailyResult.Success) {
            viewModelClient.updateAvanceClient(state.avanceClients)
            // The client view model gets the data at once, while the view update waits 100 ms.
            // Handler() attaches to the looper of the observer's thread, which for LiveData is the
            // main thread.
            Handler().postDelayed({ deliverClientDailyState(state) }, 100)
        }
    }

    private val clientDailyObserver = Observer<AvanceClientsDailyResult> { handleClientDailyState(it) }

    /**
     * Binds on the UI thread only if the fragment still has a context when the delayed task fires;
     * otherwise nothing is bound and hideLoading is not called.
     */
    private fun deliverClientDailyState(state: AvanceClientsDailyResult.Success) {
        context?.let {
            (it).runOnUiThread{
                bindMonthlyData(state.avanceClients)
                populateClientsList(state.pendingClients)
                hideLoading()
            }
        }
    }

    /**
     * Works like handleClientDailyState, except that the indicator shows on Empty rather than
     * Loading, and success feeds bindMonthlyDataWithRate, which reads efVisits and efSell as
     * fractions.
     */
    private fun handleClientMonthlyState(state: AvanceClientsMonthlyResult) {
        if (state is AvanceClientsMonthlyResult.Empty) {
            showLoading(getString(R.string.loading))
        }
        if (state is AvanceClientsMonthlyResult.Success) {
            viewModelClient.updateAvanceClient(state.avanceClients)
            Handler().postDelayed({ deliverClientMonthlyState(state) }, 100)
        }
    }

    private val clientMonthlyObserver = Observer<AvanceClientsMonthlyResult> { handleClientMonthlyState(it) }

    private fun deliverClientMonthlyState(state: AvanceClientsMonthlyResult.Success) {
        context?.let {
            (it).runOnUiThread{
                // Monthly pages bind no clients list.
                bindMonthlyDataWithRate(state.avanceClients)
                hideLoading()
            }
        }
    }

    /**
     * AvanceGeneralEmpty shows loading. AvanceGeneralLoaded passes avance to viewModel.bindAdapter
     * and schedules the header bind 100 ms later.
     */
    private fun handleGeneralDailyState(state: AvanceGeneralState) {
        if (state is AvanceGeneralState.AvanceGeneralEmpty) {
            showLoading(getString(R.string.loading))
        }
        if (state is AvanceGeneralState.AvanceGeneralLoaded) {
            viewModel.bindAdapter(state.avance)
            Handler().postDelayed({ deliverGeneralDailyState(state) }, 100)
        }
    }

    private val generalDailyObserver = Observer<AvanceGeneralState> { handleGeneralDailyState(it) }

    private fun deliverGeneralDailyState(state: AvanceGeneralState.AvanceGeneralLoaded) {
        context?.let {
            (it).runOnUiThread{
                // Only this daily path passes zonadia, so the zone subtitle is filled here and
                // falls back to "-" when zonadia is null.
                bindGeneralHeader(state.avance, state.zonadia)
                hideLoading()
            }
        }
    }

    /**
     * Follows the same flow for the monthly general state. Its loaded data carries no zonadia, so
     * bindGeneralHeader uses its null default.
     */
    private fun handleGeneralMonthlyState(state: AvanceState) {
        if (state is AvanceState.AvanceEmpty) {
            showLoading(getString(R.string.loading))
        }
        if (state is AvanceState.AvanceLoaded) {
            viewModel.bindAdapter(state.avance)
            Handler().postDelayed({ deliverGeneralMonthlyState(state) }, 100)
        }
    }

    private val generalMonthlyObserver = Observer<AvanceState> { handleGeneralMonthlyState(it) }

    private fun deliverGeneralMonthlyState(state: AvanceState.AvanceLoaded) {
        context?.let {
            (it).runOnUiThread{
            // With type != 1 this takes the else branch of bindGeneralHeader, which also
            // overwrites the labels set in onViewCreated.
            bindGeneralHeader(state.avance)
                hideLoading()
            }
        }
    }

    /**
     * Shows the dialog under the tag "info" through the activity's fragment manager; nothing
     * happens when the fragment has no activity.
     */
    private fun showVisitsInfoDialog(view: View) {
        activity?.supportFragmentManager?.let { fm ->
            val title = getString(R.string.dialog_avance_cliente_info_title)
            // Only type 2 gets the monthly text; 1 and every other value fall through to the daily
            // text.
            val text = if (type == 2) {
                getString(R.string.dialog_avance_cliente_info_visitas_message_monthly_monthly)
            } else {
                getString(R.string.dialog_avance_cliente_info_visitas_message_monthly_daily)
            }
            CustomDialogFragment.newInstance(title = title, message = text)
                .show(fm, "info")
        }
    }

    /**
     * Works like showVisitsInfoDialog but uses the sales messages, chosen by the same type == 2
     * test.
     */
    private fun showSalesInfoDialog(view: View) {
        activity?.supportFragmentManager?.let { fm ->
            val title = getString(R.string.dialog_avance_cliente_info_title)
            val text = if (type == 2) {
                getString(R.string.dialog_avance_cliente_info_ventas_message_monthly)
            } else {
                getString(R.string.dialog_avance_cliente_info_ventas_message_daily)
            }
            CustomDialogFragment.newInstance(title = title, message = text)
                .show(fm, "info")
        }
    }

    /**
     * Builds a two-slice ring for a percentage, where the filled slice is ratio and the rest is
     * 100 minus ratio, so ratio is expected in 0..100. For example, 62.5 gives slices of 62.5 and
     * 37.5, and a ratio above 100 makes the second slice negative.
     */
    private fun buildSingleRatioPieData(ratio: Double): PieData {
        // Colors are applied in entry order: dark_mint for the achieved slice and gray_dot for the
        // remainder.
        val colorValue = listOf(resources.getColor(R.color.dark_mint), resources.getColor(R.color.gray_dot))
        val pieEntries = mutableListOf<PieEntry>()
        val ratioFloat = ratio.toFloat()

        pieEntries.add(PieEntry(ratioFloat, 0))
        pieEntries.add(PieEntry(100 - ratioFloat, 0))

        val set = PieDataSet(pieEntries, "").apply {
            this.setColors(colorValue)
        }

        return PieData(set).apply {
            setValueTextSize(14f)
            // A color int of 0 is fully transparent, so the slice values are drawn invisibly and
            // the percentage appears only as the chart's center text.
            setValueTextColor(0)
        }
    }

    // Valid, invalid and remaining share of the target, in percent
    private fun buildThreePartPieData(validVisits: Int, invalidVisits: Int, target: Int): PieData {
        // The order matches the entries below: dark_mint for valid, tomato for invalid and
        // gray_dot for the rest.
        val colorValue = listOf(resources.getColor(R.color.dark_mint),
            resources.getColor(R.color.tomato),
            resources.getColor(R.color.gray_dot))
        val pieEntries = mutableListOf<PieEntry>()
        val noValid: Float
        val valid: Float
        // A zero target leaves both shares at 0, which gives one full gray slice of 100 instead of
        // a division by zero.
        if (target != 0) {
            // Integer division runs before toFloat, so each share is truncated to a whole percent.
            // For example, valid 7, invalid 2 and target 12 give 700/12 = 58 and 200/12 = 16, so
            // the slices are 58, 16 and 26.
            noValid = (invalidVisits * 100 / target).toFloat()
            valid = (validVisits * 100 / target).toFloat()
        } else {
            noValid = 0f
            valid = 0f
        }

        pieEntries.add(PieEntry(valid, 0))
        pieEntries.add(PieEntry(noValid, 0))
        // The remainder keeps the three slices summing to 100, and it goes negative when valid
        // plus invalid exceeds the target.
        pieEntries.add(PieEntry(100 - noValid - valid, 0))

        val set = PieDataSet(pieEntries, "").apply {
            this.setColors(colorValue)
        }

        return PieData(set).apply {
            setValueTextSize(14f)
            setValueTextColor(0)
        }
    }

    /**
     * Formats the label as the value followed by %, with the whole string black and 1.3 times the
     * base size. The substring is the whole text, so the spans start at 0.
     */
    private fun buildCenterText(value: Int): SpannableString {
        return SpannableString("$value%").apply {
            applyCenterSpan(this, toString(), "$value%", Color.BLACK, 1.3f)
        }
    }

    /**
     * Expects ratio as a fraction, which is multiplied by 100 and truncated, so 0.625 shows "62%"
     * and 0.999 shows "99%". NaN, which a 0/0 ratio would give, shows "0%". Callers set chart.data
     * first, and the center text and the slices come from separate inputs, so they need not agree.
     */
    private fun styleChart(chart: PieChart, ratio: Double) {
        if (!ratio.isNaN()){
            val toInt = (ratio * 100).toInt()
            chart.centerText = buildCenterText(toInt)
        } else {
            chart.centerText = buildCenterText(0)
        }
        chart.apply {
            setCenterTextSize(18f)
            // A large hole turns the pie into a thin ring, leaving room for the center text.
            holeRadius = 80f
            setDrawSliceText(false)
            setNoDataText("")
            setTouchEnabled(false)
            setDrawRoundedSlices(true)
            description = Description()
            legend.isEnabled = false
            description.isEnabled = false
            // Animates both axes over the same animation_duration resource, and the invalidate
            // below forces a redraw with the new data and style.
            animateXY(
                this@DravoDorPageFragment.resources.getInteger(R.integer.animation_duration),
                this@DravoDorPageFragment.resources.getInteger(R.integer.animation_duration)
            )
        }
        chart.invalidate()
    }

    /**
     * Builds a fresh adapter from clientsList on every call and attaches it with a new vertical
     * LinearLayoutManager. The RecyclerView is looked up again for each step.
     */
    private fun populateClientsList(clientsList: List<CoberturaDetailItemAdapter>) {
        view!!.findViewById<RecyclerView>(ViewIds.recyclerViewClients).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(ViewIds.recyclerViewClients).isNestedScrollingEnabled = false
        val layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(ViewIds.recyclerViewClients).layoutManager = layoutManager
        uiAdapter = CoberturaDetailAdapter(clientsList)
        view!!.findViewById<RecyclerView>(ViewIds.recyclerViewClients).adapter = uiAdapter
        uiAdapter.notifyDataSetChanged()
    }


    /**
     * Fills the header date and counts, and both branches show salesCount and salesTotal followed
     * by " Clientes". Type 1 uses formatDateTime and shows the zone subtitle. Any other type uses
     * formatDate, sets its own label literals and hides the subtitle.
     */
    private fun bindGeneralHeader(data: AvanceGeneralAdapter, zonadia: String? = null) {
        if (type == 1) {
            view!!.findViewById<TextView>(ViewIds.txt_header_subtitle).text =
                AvanceDateFormatter.formatDateTime(data)
            view!!.findViewById<TextView>(ViewIds.txt_clients_current).text =
                "${data.salesCount} Clientes"
            view!!.findViewById<TextView>(ViewIds.txt_clients_total).text =
                "${data.salesTotal} Clientes"
            // A null zonadia, which includes every monthly call, shows "-".
            view!!.findViewById<TextView>(ViewIds.txt_client_subt).text =
                zonadia ?: "-"
            view!!.findViewById<TextView>(ViewIds.txt_client_subt).visibility =
                View.VISIBLE
        } else {
            view!!.findViewById<TextView>(ViewIds.txt_header_subtitle).text =
                AvanceDateFormatter.formatDate(data)
            view!!.findViewById<TextView>(ViewIds.txt_clients_current).text =
                "${data.salesCount} Clientes"
            // These literals replace the monthly string resources that onViewCreated put in the
            // same two labels, because this bind runs later.
            view!!.findViewById<TextView>(ViewIds.txt_current_visits).text =
                "visitados este mes"
            view!!.findViewById<TextView>(ViewIds.txt_clients_total).text =
                "${data.salesTotal} Clientes"
            view!!.findViewById<TextView>(ViewIds.txt_objetive_visits).text =
                "Ruta este mes"
            view!!.findViewById<TextView>(ViewIds.txt_client_subt).visibility =
                View.GONE
        }
    }


    /**
     * In this daily binder, the visits ring uses the absolute target while its center text comes
     * from efVisits, and efVisits and efSell are read as percentages. For example, efVisits of
     * 62.5 becomes 0.625 in styleChart and shows "62%".
     */
    private fun bindMonthlyData(monthlyData: AvanceClientMonthly) {
        val pieData =
            buildThreePartPieData(
                monthlyData.eficVisitsValid,
                monthlyData.eficVisitsInvalid,
                monthlyData.target
            )

        view!!.findViewById<PieChart>(ViewIds.chart_general).data = pieData
        styleChart(view!!.findViewById<PieChart>(ViewIds.chart_general),monthlyData.efVisits /100)

        view!!.findViewById<TextView>(ViewIds.txt_visits).text =
            getString(
                R.string.avance_clientes_monthly_valid_visits,
                monthlyData.eficVisitsValid.toString()
            )
        view!!.findViewById<TextView>(ViewIds.txt_visits_no_valid).text =
            getString(
                R.string.avance_clientes_monthly_invalid_visits,
                monthlyData.eficVisitsInvalid.toString()
            )

        // efSell is already a percentage here, so it goes to the pie unchanged and is divided by
        // 100 only for the center text.
        val ventasPieData = buildSingleRatioPieData(monthlyData.efSell)

        view!!.findViewById<PieChart>(ViewIds.chart_ventas).data = ventasPieData

        styleChart(view!!.findViewById<PieChart>(ViewIds.chart_ventas),monthlyData.efSell /100)

        view!!.findViewById<TextView>(ViewIds.txt_pedidos).text =
            getString(
                R.string.avance_clientes_monthly_pedidos,
                monthlyData.eficSalesOnRoute.toString()
            )

        // The out-of-route line appears only for a positive count. Zero or a negative count hides
        // it with GONE, so it takes no space.
        val salesFueraRuta = monthlyData.eficSalesNoRoute
        if (salesFueraRuta > 0){
            view!!.findViewById<TextView>(ViewIds.txt_pedidos_fuera_ruta).visibility = View.VISIBLE
            view!!.findViewById<TextView>(ViewIds.txt_pedidos_fuera_ruta).text = getString(
                R.string.avance_clientes_monthly_pedidos_out_route,
                salesFueraRuta.toString()
            )
        } else {
            view!!.findViewById<TextView>(ViewIds.txt_pedidos_fuera_ruta).visibility = View.GONE
        }
    }

    /**
     * In this monthly binder, efVisits and efSell arrive as fractions and there is no absolute
     * target, so a target is rebuilt from the valid visits and the visit rate.
     */
    private fun bindMonthlyDataWithRate(monthlyData: AvanceClientMonthly) {
        var visitsTarget = 0
        // A rate that is zero, negative or NaN fails this test and leaves the target at 0, which
        // buildThreePartPieData turns into an all-gray ring.
        if (monthlyData.efVisits > 0) {
            // Inverts rate = valid / target and rounds up. For example, 30 valid visits at a rate
            // of 0.75 give a target of 40, so the ring shows 75 valid; with 5 invalid visits it
            // shows 500/40 = 12 invalid and a remainder of 13.
            visitsTarget =
                ceil(monthlyData.eficVisitsValid.toDouble() / monthlyData.efVisits).toInt()
        }

        val pieData = buildThreePartPieData(
            monthlyData.eficVisitsValid,
            monthlyData.eficVisitsInvalid,
            visitsTarget
        )

        view!!.findViewById<PieChart>(ViewIds.chart_general).data = pieData
        // Unlike the daily binder, efVisits is passed here without dividing by 100.
        styleChart(view!!.findViewById<PieChart>(ViewIds.chart_general),monthlyData.efVisits)

        view!!.findViewById<TextView>(ViewIds.txt_visits).text =
            getString(
                R.string.avance_clientes_monthly_valid_visits,
                monthlyData.eficVisitsValid.toString()
            )
        view!!.findViewById<TextView>(ViewIds.txt_visits_no_valid).text =
            getString(
                R.string.avance_clientes_monthly_invalid_visits,
                monthlyData.eficVisitsInvalid.toString()
            )

        // efSell is a fraction here, so it is scaled up for the pie, which expects 0..100, and
        // passed raw to styleChart. For example, 0.4 gives slices of 40 and 60 and the center text
        // "40%".
        val ventasPieData =buildSingleRatioPieData(monthlyData.efSell*100)

        view!!.findViewById<PieChart>(ViewIds.chart_ventas).data = ventasPieData

        styleChart(view!!.findViewById<PieChart>(ViewIds.chart_ventas),monthlyData.efSell)

        view!!.findViewById<TextView>(ViewIds.txt_pedidos).text =
            getString(
                R.string.avance_clientes_monthly_pedidos,
                monthlyData.eficSalesOnRoute.toString()
            )

        val salesFueraRuta = monthlyData.eficSalesNoRoute
        if (salesFueraRuta > 0){
            view!!.findViewById<TextView>(ViewIds.txt_pedidos_fuera_ruta).visibility = View.VISIBLE
            view!!.findViewById<TextView>(ViewIds.txt_pedidos_fuera_ruta).text = getString(
                R.string.avance_clientes_monthly_pedidos_out_route,
                salesFueraRuta.toString()
            )
        } else {
            view!!.findViewById<TextView>(ViewIds.txt_pedidos_fuera_ruta).visibility = View.GONE
        }
    }

    /**
     * Applies a color span and a relative size span over the first occurrence of substring in
     * wholeText. substring must occur, because an index of -1 would give an invalid span range.
     */
    private fun applyCenterSpan(
        span: SpannableString,
        wholeText: String,
        substring: String,
        color: Int,
        size: Float
    ) {
        val indexFirst = wholeText.indexOf(substring)
        span.setSpan(
            ForegroundColorSpan(color),
            indexFirst,
            indexFirst + substring.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // EXCLUSIVE_EXCLUSIVE stops text inserted at either end of the range from taking on these
        // styles.
        span.setSpan(
            RelativeSizeSpan(size),
            indexFirst,
            indexFirst + substring.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * type is read first because it decides which LiveData and observers get registered, and each
     * load starts only after its observer is attached.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            R.layout.fragment_avance_clientes_page,
            container,
            false
        )
        // arguments!! throws when the fragment was created without arguments, and a missing "type"
        // key defaults to daily.
        type = arguments!!.getInt("type", 1)
        // requireActivity() scopes both view models to the host activity, so pages of the same
        // activity receive the same instances.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(AvanceViewModel::class.java)
        viewModelClient = ViewModelProvider(requireActivity(), viewModelFactory).get(AvanceClientViewModel::class.java)
        if (type == 1) viewModel.observeState(
            viewLifecycleOwner,
            viewModel.getDailyLiveData(),
            generalDailyObserver
        ) else viewModel.observeState(
            viewLifecycleOwner,
            viewModel.getMonthlyLiveData(),
            generalMonthlyObserver
        )
        if (type == 1) {
            viewModelClient.observeState(
                viewLifecycleOwner,
                viewModelClient.dailyLiveData,
                clientDailyObserver
            )
            viewModelClient.loadDaily()
        } else{
            viewModelClient.observeState(
                viewLifecycleOwner,
                viewModelClient.monthlyLiveData,
                clientMonthlyObserver
            )
            viewModelClient.loadMonthly()
        }
        return rootView
    }

    /**
     * Passes viewLifecycleOwner to removeObservers on both view models before calling
     * super.onDestroyView.
     */
    override fun onDestroyView() {
        viewModel.removeObservers(viewLifecycleOwner)
        viewModelClient.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    /**
     * Runs after onCreateView has set type, so the labels chosen here match the observers
     * registered there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (type == 1) {
            view.findViewById<TextView>(ViewIds.txt_current_visits).text = getString(R.string.avance_clientes_daily_current_visit)
            view.findViewById<TextView>(ViewIds.txt_objetive_visits).text = getString(R.string.avance_clientes_daily_objetive)
        }
        // Any type other than 1 counts as monthly here, as in onCreateView, and GONE removes
        // details_layout from the layout.
        if (type != 1) {
            view.findViewById<TextView>(ViewIds.txt_current_visits).text = getString(R.string.avance_clientes_monthly_current_visit)
            view.findViewById<TextView>(ViewIds.txt_objetive_visits).text = getString(R.string.avance_clientes_monthly_objetive)
            view.findViewById<ConstraintLayout>(ViewIds.details_layout).visibility = View.GONE
        }
        view.findViewById<ImageView>(ViewIds.img_info_visitas).setOnClickListener {
            showVisitsInfoDialog(
                it
            )
        }
        view.findViewById<ImageView>(ViewIds.img_info_ventas).setOnClickListener {
            showSalesInfoDialog(
                it
            )
        }
    }
}
