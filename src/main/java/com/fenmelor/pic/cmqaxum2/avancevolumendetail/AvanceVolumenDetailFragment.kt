/*
 * Shows the detail screen for one progress item passed in through navigation arguments.
 * onCreateView reads the item and a unit type from the arguments and binds a view model to the
 * inflated layout. onViewCreated then fills the text fields, two pie-ring charts and a list of the
 * item's sources. onCreateView must run first, because the item field is lateinit and is only
 * assigned there. Each ring is built by setupChart, which takes its data from createPieData; the
 * inner ring also gets a center label from createCenterText, which styles parts of it through
 * applySpans.
 */
package com.fenmelor.pic.cmqaxum2.avancevolumendetail

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.avancedetail.AvanceVolumenDetailViewModel
import volumen.AvanceVolumenFragmentArgs

import adapters.AvanceVolumenDetailAdapter

import app.base.LoadingViewModel
import com.fenmelor.pic.R.id as ViewIds
import app.views.BaseActivity2

import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter
import com.fenmelor.pic.util.BottomSpacingDecoration
import com.fenmelor.pic.util.FormatUtil
import com.fenmelor.pic.views.HeaderDividerCustom
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

import app.databinding.AvanceVolumenDetailBinding

import ui.dialog.CustomDialogFragment

import javax.inject.Inject

class AvanceVolumenDetailFragment : LoadingViewModel() {

    /**
     * Assigned only when arguments exist; without them, the first read in onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var avanceVolumenItem: AvanceVolumenAdapter
    lateinit var viewModelVolumenDetail: AvanceVolumenDetailViewModel
    var listener: BaseActivity2? = null
    /**
     * A value of 1 selects the " HL" suffix for the amounts; any other value selects a "$" prefix.
     * The default of 1 stays when there are no arguments.
     */
    var unitType = 1


    /**
     * Must be injected before onCreateView, where it builds the view model.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        // Keeps this fragment object, and so its fields, across configuration changes.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.i(TAG, "onCreateView")

        // Scoping the provider to requireActivity() ties the view model to the activity, so it
        // outlives this view and is shared by any fragment there that asks for the same class.
        viewModelVolumenDetail = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(AvanceVolumenDetailViewModel::class.java)
        val bundle = arguments
        if (bundle != null) {
            val safeArgs = AvanceVolumenFragmentArgs.fromBundle(bundle)
            avanceVolumenItem = safeArgs.item
            // Reads the same bundle a second time; it yields the same arguments as safeArgs.
            unitType = AvanceVolumenFragmentArgs.fromBundle(bundle).unitType
        }
        // listener is null when there is no activity. A non-null activity that is not a
        // BaseActivity2 makes this cast throw.
        listener = activity as BaseActivity2?
        val binding = AvanceVolumenDetailBinding.inflate(inflater, container, false)
        binding.setModel(viewModelVolumenDetail)
        return binding.root
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while viewLifecycleOwner can still be read.
        viewModelVolumenDetail.removeObservers(this.viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as AppCompatActivity?
        activity!!.setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
        val support = listener?.supportActionBar
        listener?.title = ""
        support?.setDisplayHomeAsUpEnabled(true)
        support?.setDisplayShowHomeEnabled(true)
        requireView().findViewById<HeaderDividerCustom>(ViewIds.top_divider).hideHeaderDate()
        // This exact, case-sensitive match hides the title and both average rows. onInfoClick
        // ignores case, so a name like "General" keeps these rows visible but still gets the
        // general message.
        if(avanceVolumenItem.name=="GENERAL"){
            requireView().findViewById<TextView>(ViewIds.txt_title).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.txt_media_real).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.txt_media_real_value).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.txt_media_necesaria).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.txt_media_necesaria_value).visibility = View.GONE
        }
        // The text is set even when the field was hidden just above.
        requireView().findViewById<TextView>(ViewIds.txt_title).text = avanceVolumenItem.name
        // With unitType 1 the formatted number is followed by " HL"; otherwise "$" is placed
        // before it. The same branch applies to all three amounts.
        if (unitType == 1) {
            val unidadesLabel = " HL"
            requireView().findViewById<TextView>(ViewIds.txt_tendencia_value).text = FormatUtil.formatTwoDecimals(avanceVolumenItem.real ) + unidadesLabel
            requireView().findViewById<TextView>(ViewIds.txt_real_value).text = FormatUtil.formatTwoDecimals(avanceVolumenItem.total ) + unidadesLabel
            requireView().findViewById<TextView>(ViewIds.txt_objetivo_value).text = FormatUtil.formatTwoDecimals(avanceVolumenItem.tendencia ) + unidadesLabel
        } else {
            val unidadesLabel = "$"
            requireView().findViewById<TextView>(ViewIds.txt_tendencia_value).text = unidadesLabel + FormatUtil.formatTwoDecimals(avanceVolumenItem.real )
            requireView().findViewById<TextView>(ViewIds.txt_real_value).text = unidadesLabel + FormatUtil.formatTwoDecimals(avanceVolumenItem.total )
            requireView().findViewById<TextView>(ViewIds.txt_objetivo_value).text = unidadesLabel + FormatUtil.formatTwoDecimals(avanceVolumenItem.tendencia )
        }

        // Both averages are shown as bare formatted numbers, with no unit or percent sign.
        requireView().findViewById<TextView>(ViewIds.txt_media_real_value).text=FormatUtil.formatTwoDecimals(avanceVolumenItem.percent )
        requireView().findViewById<TextView>(ViewIds.txt_media_necesaria_value).text=FormatUtil.formatTwoDecimals(avanceVolumenItem.percentTendencia)

        requireView().findViewById<ImageView>(ViewIds.img_info).setOnClickListener { onInfoClick() }

        val ctx = context
        if (ctx != null) {
            // The inner ring's progress is real * 100 / tendencia, truncated by toInt(). For
            // example, real 45 and tendencia 60 give 75. The outer ring uses total over the same
            // tendencia. Neither result is clamped, so either can exceed 100; a zero target gives 0.
            val target = avanceVolumenItem.tendencia
            // The true flag gives the inner ring the light colors and the center label. The outer
            // ring gets the dark colors and no label.
            setupChart(ctx, true, requireView().findViewById(ViewIds.mChartInner), if (target == 0.0) 0 else (avanceVolumenItem.real * 100 / target).toInt())
            setupChart(ctx, false, requireView().findViewById(ViewIds.mChartOuter), if (target == 0.0) 0 else (avanceVolumenItem.total * 100 / target).toInt())
        }
        // Runs last, because it needs the view returned by requireView.
        setupRecyclerView()
    }

    private fun onInfoClick() {
        // The general message is chosen for any casing of "general". Every other name is inserted
        // into the formatted message string.
        val message =
            if(avanceVolumenItem.name.equals("general", ignoreCase = true)) getString(R.string.dialog_avance_volumen_detail_info_message_general)
            else getString(R.string.dialog_avance_volumen_detail_info_message, avanceVolumenItem.name)
        // The dialog is shown under the tag "info" only when listener and its fragment manager are
        // non-null; otherwise the click does nothing.
        listener?.supportFragmentManager?.let {
            CustomDialogFragment.newInstance(getString(R.string.dialog_avance_volumen_detail_info_title), message)
                .show(it, "info")
        }
    }

    fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_volumen_items).setHasFixedSize(false)
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_volumen_items).layoutManager = layoutManager
        // Each call adds another decoration. The call happens once per onViewCreated, so each new
        // view gets exactly one.
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_volumen_items).addItemDecoration(BottomSpacingDecoration(20))
        val listItemsOpciones = avanceVolumenItem.sources
        val adapter = AvanceVolumenDetailAdapter(listItemsOpciones)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_volumen_items).adapter = adapter
        // Tells the adapter to redraw, right after it was attached with the full sources list.
        adapter.notifyDataSetChanged()
    }

    fun applySpans(spannable: SpannableString, text: String, word: String, color: Int, size: Float) {
        // Only the first occurrence is styled. If word is absent, start is -1 and setSpan throws.
        val start = text.indexOf(word)
        spannable.setSpan(ForegroundColorSpan(color), start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(RelativeSizeSpan(size), start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setupChart(context: Context, innerChart: Boolean, mChart: PieChart, progress: Int) {

        // innerChart doubles as the color choice: true means the light palette.
        mChart.data = createPieData(context, innerChart,progress)
        if(innerChart){
            mChart.centerText = createCenterText(progress)
            mChart.setCenterTextSize(21f);
            mChart.setCenterTextTypeface(ResourcesCompat.getFont(requireContext(), R.font.rubik_regular));
        }

        // holeRadius is a percentage of the chart radius, so 85 leaves the inner ring thicker than
        // the outer ring at 90.
        if(innerChart){
            mChart.holeRadius = 85f
        }else{
            mChart.holeRadius = 90f
        }
        mChart.setDrawSliceText(false)
        val emptyText = ""
        // An empty string shows nothing while the chart has no data.
        mChart.setNoDataText(emptyText)
        mChart.setTouchEnabled(false)
        mChart.setDrawRoundedSlices(true)
        val description = Description()
        mChart.description = description
        mChart.legend.isEnabled = false
        mChart.description.isEnabled = false

//        definimos la animación para el PieChart
        mChart.animateXY(
            resources.getInteger(R.integer.animation_duration),
            resources.getInteger(R.integer.animation_duration)
        )

//        Refrescar la gráfica
        mChart.invalidate()
    }

    fun createPieData(context: Context, isLightColor: Boolean, progress: Int): PieData {
        val lightColors = listOf(
            ContextCompat.getColor(context, R.color.blue_light_dot),
            ContextCompat.getColor(context, R.color.gray_dot)
        )

        val darkColors = listOf(
            ContextCompat.getColor(context, R.color.blue_dot),
            ContextCompat.getColor(context, R.color.gray_dot)
        )
        val entries = ArrayList<PieEntry>()

        // The second slice fills the ring up to 100. Progress 75 gives slices 75 and 25; progress
        // 130 gives 130 and 0, so the ring is entirely the progress color.
        entries.add(PieEntry(progress.toFloat(), 0))
        val remainder = if (progress < 100) 100 - progress.toFloat() else 0f
        entries.add(PieEntry(remainder, 1))

//        creamos la data con la lista atributos
        val dataSet = PieDataSet(entries, "")
        if(isLightColor){
            dataSet.setColors(lightColors)
        }else{
            dataSet.setColors(darkColors)
        }

        val data = PieData(dataSet)
        data.setValueTextSize(12f)
        // Transparent value text hides the slice numbers while keeping the data set.
        data.setValueTextColor(Color.TRANSPARENT)

        return data
    }

    fun createCenterText(progress: Int): SpannableString {
        // Progress 75 gives "75%\nTendencia". The "75%" part is drawn black at 1.3 times size, and
        // "Tendencia" is drawn at 0.75 times size in the parsed hex color. Progress text is digits
        // only, so neither search can match the other part.
        val centerText = "$progress%\nTendencia"
        val spannable = SpannableString(centerText)
        val percentageEnd = "$progress%"
        applySpans(spannable, spannable.toString(), percentageEnd, Color.BLACK, 1.3f)
        val tendenciaText = "Tendencia"
        applySpans(spannable, spannable.toString(), tendenciaText, Color.parseColor("#3C3F41"), 0.75f)
        return spannable
    }

    companion object {
        /**
         * Tag used by the lifecycle log calls.
         */
        const val TAG = "AvanceVolumenDetail"
    }
}
