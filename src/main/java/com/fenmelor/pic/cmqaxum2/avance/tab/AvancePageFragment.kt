/*
 * Shows one summary page of volume, coverage and client progress as three ring charts, in daily or
 * monthly mode chosen by the "type" argument. onCreateView reads the mode, gets the
 * activity-scoped AvanceViewModel, asks it to refresh and observes the matching LiveData. Each
 * loaded state is bound to the view model's adapter and, 100 ms later, passed to updateSummary on
 * the UI thread. updateSummary turns the adapter's counts into percentages, feeds them to the
 * chart builders and fills arrows, subtitles and count labels, and some of these views differ
 * between modes. Buttons and the info icon, wired in onViewCreated, open detail screens or a help
 * dialog that get the same mode.
 */
package com.fenmelor.pic.cmqaxum2.avance.tab

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.fenmelor.pic.cmqaxum2.avance.AvanceFragmentDirections
import avance.viewmodel.AvanceViewModel
import app.base.LoadingViewModel
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.avance.adapter.AvanceGeneralAdapter
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum
import com.fenmelor.pic.util.FormatUtil
import com.fenmelor.pic.util.navigate
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.button.MaterialButton
import ui.dialog.CustomDialogFragment
import kotlin.math.ceil
import org.jetbrains.anko.runOnUiThread
import app.state.AvanceGeneralState
import app.state.AvanceState
import app.ui.progress.AvanceDateFormatter

/**
 * The same class serves both the daily and the monthly tab. fragmentType and timeTypeEnum tell
 * them apart, and all rendering and navigation read those two fields.
 */
class AvancePageFragment : LoadingViewModel() {

    /**
     * Must be assigned before onCreateView runs, because onCreateView reads it to build the view
     * model; nothing in this class sets it.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Obtained with requireActivity() as the owner, so pages hosted by the same activity share one
     * AvanceViewModel instance and its LiveData.
     */
    lateinit var viewModel: AvanceViewModel

    /**
     * Set in onCreateView from fragmentType; the charts, dialog, navigation and onViewCreated all
     * read it after that point.
     */
    private lateinit var timeTypeEnum: TimeTypeEnum
    /**
     * 1 means daily. Any other value maps to monthly in timeTypeEnum, but only 2 triggers a
     * monthly refresh and observer.
     */
    private var fragmentType = 1
    /**
     * The first color paints the achieved slice and the second the remaining slice, matching the
     * entry order in the pie data builders.
     */
    private val greenColors =
        listOf(
            android.graphics.Color.parseColor("#4acb7e"),
            android.graphics.Color.parseColor("#DCF5E5")
        )
    /**
     * Same order as greenColors; used only in monthly mode when a value is 50 or below.
     */
    private val redColors =
        listOf(
            android.graphics.Color.parseColor("#EC342D"),
            android.graphics.Color.parseColor("#FED9D6")
        )

    /**
     * Held as fields so that the same instances are registered in onCreateView.
     */
    private val dailyObserver = Observer<AvanceGeneralState> { render(it) }
    private val monthlyObserver = Observer<AvanceState> { renderMonthly(it) }

    /**
     * Empty shows the loading overlay, Loaded binds the data and schedules the summary, and any
     * other state is ignored.
     */
    private fun render(state: AvanceGeneralState) {
        if (state is AvanceGeneralState.AvanceGeneralEmpty) {
            showLoading(getString(R.string.loading))
        }

        if (state is AvanceGeneralState.AvanceGeneralLoaded) {
            viewModel.bindAdapter(state.avance)
            // The summary is posted 100 ms after bindAdapter, on a Handler tied to the calling
            // thread's Looper.
            Handler().postDelayed({
                showDailyResult(state)
            }, 100)
        }
    }

    private fun showDailyResult(state: AvanceGeneralState.AvanceGeneralLoaded) {
        // If the fragment has no context when the delay elapses, nothing runs and the loading
        // overlay is not hidden here.
        context?.run {
            runOnUiThread {
                // Daily states also carry zonadia, which is passed as the zone shown under the
                // clients chart.
                updateSummary(state.avance, state.zonadia)
                hideLoading()
            }
        }
    }

    /**
     * Monthly counterpart of render, driven by AvanceState instead of AvanceGeneralState.
     */
    private fun renderMonthly(state: AvanceState) {
        if (state is AvanceState.AvanceEmpty) {
            showLoading(getString(R.string.loading))
        }

        if (state is AvanceState.AvanceLoaded) {
            viewModel.bindAdapter(state.avance)
            Handler().postDelayed({
                showMonthlyResult(state)
            }, 100)
        }
    }

    private fun showMonthlyResult(state: AvanceState.AvanceLoaded) {
        context?.run {
            runOnUiThread {
                // No zone is passed, so it stays null; the monthly branch of updateSummary does
                // not read it.
                updateSummary(state.avance)
                hideLoading()
            }
        }
    }

    /**
     * Each detail action carries timeTypeEnum, so the destination opens in the same daily or
     * monthly mode.
     */
    private fun openVolumenDetail(v: View) {
        val action =
            AvanceFragmentDirections
                .actionAvanceFragmentToAvanceVolumen()
                .setTimeType(timeTypeEnum)
        navigate(action)
    }

    private fun openCoberturaDetail(v: View) {
        val action =
            AvanceFragmentDirections
                .actionAvanceFragmentToAvanceCobertura()
                .setTimeType(timeTypeEnum)
        navigate(action)
    }

    private fun openClientsDetail(v: View) {
        val action =
            AvanceFragmentDirections
                .actionAvanceFragmentToAvanceClients()
                .setTimeType(timeTypeEnum)
        navigate(action)
    }

    /**
     * Uses the hosting activity's fragment manager; if the fragment has no activity, no dialog is
     * shown.
     */
    private fun showInfoDialog(v: View) {
        activity?.supportFragmentManager?.let { dialog ->
            val message =
                if (timeTypeEnum == TimeTypeEnum.DAILY) getString(R.string.dialog_avance_general_info_daily_message)
                else getString(R.string.dialog_avance_general_info_monthly_message)

            // The message is rendered as HTML with start gravity and shown under the tag info.
            CustomDialogFragment.newInstanceWithHtml(
                getString(R.string.dialog_avance_general_info_title),
                Gravity.START,
                message
            ).show(dialog, "info")

        }
    }

    /**
     * Builds a two-slice ring from the value clamped to 100 plus its remainder to 100. For
     * example, 130 gives slices 100 and 0, and 40 gives 40 and 60. In monthly mode the ring is
     * green only above 50, so exactly 50 is red; in daily mode it is always green.
     */
    private fun createCoveragePieData(value: Int): PieData {
        val parsedValue = if (value.toFloat() > 100) 100f else value.toFloat()
        val dataSet = ArrayList<PieEntry>()
        dataSet.add(PieEntry(parsedValue, 0))
        val difValue = 100f - parsedValue
        dataSet.add(PieEntry(difValue, 1))
        val piechartSet = PieDataSet(dataSet, "")
        when (timeTypeEnum) {
            TimeTypeEnum.DAILY -> piechartSet.colors = greenColors
            TimeTypeEnum.MONTHLY -> piechartSet.colors =
                if (parsedValue > 50)
                    greenColors
                else
                    redColors
        }
        val pieData = PieData(piechartSet)
        // Slice labels are made transparent, so only the center text shows a number.
        pieData.setValueTextColor(Color.TRANSPARENT)
        return pieData
    }

    /**
     * Uses the same slices and color rule as createCoveragePieData. Only the value text size
     * differs, and that text is transparent too.
     */
    private fun createVolumenPieData(value: Int): PieData {
        val parsedValue = if (value.toFloat() > 100) 100f else value.toFloat()
        val dataSet = ArrayList<PieEntry>()
        dataSet.add(PieEntry(parsedValue, 0f))
        val difValue = 100f - parsedValue
        dataSet.add(PieEntry((difValue), 1f))
        val piechartSet = PieDataSet(dataSet, "")
        when (timeTypeEnum) {
            TimeTypeEnum.DAILY -> piechartSet.colors = greenColors
            TimeTypeEnum.MONTHLY -> piechartSet.colors =
                if (parsedValue > 50)
                    greenColors
                else
                    redColors
        }
        val pieData = PieData(piechartSet)
        pieData.setValueTextSize(12f)
        pieData.setValueTextColor(Color.TRANSPARENT)
        return pieData
    }

    /**
     * The center text uses the unclamped value, so 130 shows 130% while the ring is full.
     */
    private fun createVolumenCenterText(value: Int): SpannableString {
        val s = SpannableString("$value%")
        val ss = s.toString()
        // The whole text is black at three times the chart's center text size.
        applyCenterTextSpan(s, ss, "$value%", Color.BLACK, 3f)
        return s
    }

    /**
     * Same as the volume text but at 1.3 times, applied on top of the 18f size that
     * setupCoverageChart sets.
     */
    private fun createCoverageCenterText(value: Int): SpannableString {
        val s = SpannableString("$value%")
        val ss = s.toString()
        applyCenterTextSpan(s, ss, "$value%", Color.BLACK, 1.3f)
        return s
    }

    /**
     * Rounds to 2 places through FormatUtil; used for both the current and goal HL labels.
     */
    private fun formatHl(hl: Double): String {
        return FormatUtil.formatRounded(hl, 2)
    }

    /**
     * Must run on the UI thread while the view exists, because requireView() throws otherwise.
     * zone is read only in daily mode.
     */
    private fun updateSummary(avance: AvanceGeneralAdapter, zone: String? = null) {
        // avance.percent over avance.goal, truncated: 45.5 of 60 gives 75.83, which becomes 75. A
        // goal of 0.0 yields 0.
        val volVal =
            if (avance.goal != 0.0) (avance.percent * 100f / (avance.goal)).toInt() else 0
        // Integer division truncates: 7 of 9 clients gives 700 / 9 = 77. A total of 0 yields 0.
        val covVal =
            if (avance.clientTotal != 0) (avance.clientCount * 100 / avance.clientTotal) else 0
        // This value is rounded up instead: 7 of 9 gives 77.78, which becomes 78. So for the same
        // ratio it can be one higher than covVal.
        val salesVal =
            if (avance.salesTotal != 0) ceil(avance.salesCount.toDouble() * 100.0 / avance.salesTotal.toDouble()).toInt() else 0

        setupVolumenChart(requireView().findViewById<PieChart>(R.id.chart_volumen), volVal)
        setupCoverageChart(requireView().findViewById<PieChart>(R.id.chart_cobertura), covVal)
        // The clients chart reuses the coverage styling but is fed salesVal.
        setupCoverageChart(requireView().findViewById<PieChart>(R.id.chart_clients), salesVal)

        // Monthly: volumen status arrow and subtitle; daily: status views hidden
        if (timeTypeEnum == TimeTypeEnum.MONTHLY) {
            if (volVal > 50) {
                requireView().findViewById<ImageView>(R.id.img_arrow_status_volumen)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arrow_up_green))
                requireView().findViewById<TextView>(R.id.txt_volumen_subtitle).text =
                    getString(R.string.avance_status_onway)
            } else {
                requireView().findViewById<ImageView>(R.id.img_arrow_status_volumen)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arrow_down_red))
                requireView().findViewById<TextView>(R.id.txt_volumen_subtitle).text =
                    getString(R.string.avance_status_alert)
            }
            // In monthly mode the client subtitle is hidden, and the zone is shown only in daily
            // mode. The header names the date of the month's figures, as on the other monthly pages.
            requireView().findViewById<TextView>(R.id.txt_client_subtitle).visibility = View.GONE
            // The header is visible only in monthly mode, as set in onViewCreated.
            requireView().findViewById<TextView>(R.id.txt_header_subtitle).text = AvanceDateFormatter.formatDate(avance)
        } else {
            // Daily mode hides every volume and coverage status view. The coverage arrow and
            // subtitle are still assigned below but stay hidden.
            requireView().findViewById<ImageView>(R.id.img_arrow_status_volumen).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.img_arrow_status_cobertura).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.txt_volumen_subtitle).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_cobertura_subtitle).visibility = View.GONE

            // The clients button is enabled and tinted orange_yellow only when salesTotal is
            // non-zero; otherwise it is disabled and tinted nav_background_top_line_color. Monthly
            // mode does not change the button here.
            if (avance.salesTotal != 0) {
                // A null zone shows a dash.
                requireView().findViewById<TextView>(R.id.txt_client_subtitle).text = zone ?: "-"
                requireView().findViewById<MaterialButton>(R.id.btn_see_more_clients).isEnabled =
                    true
                // On API 21 and later the button's background drawable is tinted directly; older
                // versions go through ViewCompat with a ColorStateList.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requireView().findViewById<MaterialButton>(R.id.btn_see_more_clients).background
                        .setTint(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.orange_yellow
                            )
                        )
                } else {
                    ViewCompat.setBackgroundTintList(
                        requireView().findViewById<MaterialButton>(R.id.btn_see_more_clients),
                        ColorStateList.valueOf(
                            requireContext().resources.getColor(
                                R.color.orange_yellow
                            )
                        )
                    )
                }
            } else {
                requireView().findViewById<MaterialButton>(R.id.btn_see_more_clients).isEnabled =
                    false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requireView().findViewById<MaterialButton>(R.id.btn_see_more_clients).background
                        .setTint(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.nav_background_top_line_color
                            )
                        )
                } else {
                    ViewCompat.setBackgroundTintList(
                        requireView().findViewById<MaterialButton>(R.id.btn_see_more_clients),
                        ColorStateList.valueOf(
                            requireContext().resources.getColor(
                                R.color.nav_background_top_line_color
                            )
                        )
                    )
                }
            }

        }

        // Volumen headers
        requireView().findViewById<TextView>(R.id.txt_current_volumen).text =
            formatHl(avance.percent) + " HL"
        requireView().findViewById<TextView>(R.id.txt_total_volumen).text =
            formatHl(avance.goal) + " HL"

        // Coverage headers
        if (covVal > 50) {
            // Coverage above 50 shows the up arrow and the on-the-way text; 50 or below shows the
            // alert arrow and text, in both modes.
            requireView().findViewById<ImageView>(R.id.img_arrow_status_cobertura)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arrow_up_green))
            requireView().findViewById<TextView>(R.id.txt_cobertura_subtitle).text =
                getString(R.string.avance_status_onway)
        } else {
            requireView().findViewById<ImageView>(R.id.img_arrow_status_cobertura)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arrow_down_red))
            requireView().findViewById<TextView>(R.id.txt_cobertura_subtitle).text =
                getString(R.string.avance_status_alert)
        }

        // Any count other than 1, including 0, takes the plural title.
        requireView().findViewById<TextView>(R.id.txt_current_cobertura).text =
            "${avance.clientCount} ${if (avance.clientCount!=1) getString(R.string.avance_cobertura_plural_title) else getString(
                R.string.avance_cobertura_title
            )}"
        requireView().findViewById<TextView>(R.id.txt_total_cobertura).text =
            "${avance.clientTotal} ${if (avance.clientTotal!=1) getString(R.string.avance_cobertura_plural_title) else getString(
                R.string.avance_cobertura_title
            )}"

        // Client headers
        if (salesVal > 50) {
            // The client arrow follows salesVal with the same above-50 threshold; no client
            // subtitle changes here.
            requireView().findViewById<ImageView>(R.id.img_arrow_status_client)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arrow_up_green))
        } else {
            requireView().findViewById<ImageView>(R.id.img_arrow_status_client)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.arrow_down_red))
        }

        requireView().findViewById<TextView>(R.id.txt_current_client).text =
            "${avance.salesCount} ${if (avance.salesCount!=1)  getString(R.string.avance_clients_plural_title) else getString(
                R.string.avance_clients_title
            )}"
        requireView().findViewById<TextView>(R.id.txt_total_client).text =
            "${avance.salesTotal} ${if (avance.salesTotal!=1) getString(R.string.avance_clients_plural_title) else getString(
                R.string.avance_clients_title
            )}"

    }

    /**
     * Callers pass the full text as both ss and textId, so ssStart is 0 and both spans cover the
     * whole string.
     */
    private fun applyCenterTextSpan(
        s: SpannableString,
        ss: String,
        textId: String,
        color: Int,
        relativeSize: Float
    ) {
        val ssStart = ss.indexOf(textId)
        s.setSpan(
            ForegroundColorSpan(color),
            ssStart,
            ssStart + (textId.length),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        s.setSpan(
            RelativeSizeSpan(relativeSize),
            ssStart,
            ssStart + (textId.length),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Used for both the coverage and the clients rings. It differs from setupVolumenChart by a
     * smaller hole (80 vs 85), an explicit 18f center text size and the rubik_regular font.
     */
    private fun setupCoverageChart(chart: PieChart, value: Int) {
        chart.data = createCoveragePieData(value)
        chart.centerText = createCoverageCenterText(value)
        chart.setCenterTextSize(18f)
        chart.setCenterTextTypeface(ResourcesCompat.getFont(requireContext(), R.font.rubik_regular))
        chart.holeRadius = 80f
        chart.setDrawSliceText(false)
        chart.setNoDataText("")
        chart.isTouchEnabled = false
        chart.setDrawRoundedSlices(true)
        // A new Description is assigned and then disabled, so no description text is drawn; the
        // legend is off as well.
        chart.description = Description()
        chart.legend.isEnabled = false
        chart.description.isEnabled = false
        // Both axes animate for R.integer.animation_duration, and invalidate then requests a
        // redraw.
        chart.animateXY(
            resources.getInteger(R.integer.animation_duration),
            resources.getInteger(R.integer.animation_duration)
        )
        chart.invalidate()
    }

    private fun setupVolumenChart(chart: PieChart, value: Int) {
        chart.data = createVolumenPieData(value)
        chart.centerText = createVolumenCenterText(value)
        chart.holeRadius = 85f
        chart.setDrawSliceText(false)
        chart.setNoDataText("")
        chart.isTouchEnabled = false
        chart.setDrawRoundedSlices(true)
        chart.description = Description()
        chart.legend.isEnabled = false
        chart.description.isEnabled = false
        chart.animateXY(
            resources.getInteger(R.integer.animation_duration),
            resources.getInteger(R.integer.animation_duration)
        )
        chart.invalidate()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view.
        val view = inflater.inflate(R.layout.fragment_avance_page, container, false)
        // Load timetype / arguments
        fragmentType = arguments?.getInt("type", 1)!!
        timeTypeEnum = if (fragmentType == 1) TimeTypeEnum.DAILY else TimeTypeEnum.MONTHLY

        // Create viewmodel
        viewModel =
            ViewModelProvider(
                requireActivity(),
                viewModelFactory
            ).get(AvanceViewModel::class.java)

        // The refresh is requested before observing, and the LiveData then delivers Empty or
        // Loaded states to render or renderMonthly. A type other than 1 or 2 observes nothing.
        when (fragmentType) {
            1 -> {
                viewModel.refreshDaily()
                viewModel.observeState(viewLifecycleOwner, viewModel.getDailyLiveData(), dailyObserver)
            }
            2 -> {
                viewModel.refreshMonthly()
                viewModel.observeState(viewLifecycleOwner, viewModel.getMonthlyLiveData(), monthlyObserver)
            }
        }
        return view
    }

    override fun onDestroyView() {
        // Removes the observers that onCreateView added with viewLifecycleOwner, before super
        // tears the view down.
        viewModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bind view's
        requireView().findViewById<MaterialButton>(R.id.btn_see_more_volumen).setOnClickListener{
            openVolumenDetail(it)
        }
        requireView().findViewById<MaterialButton>(R.id.btn_see_more_cobertura).setOnClickListener{
            openCoberturaDetail(it)
        }
        requireView().findViewById<MaterialButton>(R.id.btn_see_more_clients).setOnClickListener{
            openClientsDetail(it)
        }
        requireView().findViewById<ImageView>(R.id.img_info).setOnClickListener{
            showInfoDialog(it)
        }
        // The header subtitle shows only in monthly mode, where updateSummary fills it with the
        // date.
        requireView().findViewById<TextView>(R.id.txt_header_subtitle).run {
            visibility = if(timeTypeEnum == TimeTypeEnum.DAILY) View.GONE else View.VISIBLE
        }

    }

}
