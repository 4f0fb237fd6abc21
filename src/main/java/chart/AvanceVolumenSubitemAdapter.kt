/*
 * Adapts a list of AvanceVolumenAdapter rows to a RecyclerView, each shown as a title, amount
 * texts and a donut PieChart. onCreateViewHolder inflates one row layout, and onBindViewHolder
 * looks up the row's views by id. It fills the texts according to the fixed variant and
 * percentType, then hands the row's amounts to setupChart. setupChart builds the slices through
 * buildPieData and the centre label through buildCenterText and applySpans. updateItems swaps the
 * list and redraws every row, and clicks reach listener only when clickable is true.
 */
package chart

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenmelor.pic.R.id as ViewIds

import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter
import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.PercentTypeToShow
import com.fenmelor.pic.util.FormatUtil
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

class AvanceVolumenSubitemAdapter(
    private val variant: Int,
    items: List<AvanceVolumenAdapter>,
    val listener: OnItemClickListener,
    private val percentType: PercentTypeToShow,
    private val clickable: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced only through updateItems, so the adapter is told about every change to the list.
     */
    var items: List<AvanceVolumenAdapter> = items
        private set

    /**
     * Produces three slices as whole percentages of total: real, the part of tendencia beyond
     * real, and what is left. For example, total 200, real 50 and tendencia 120 give 25, 35 and
     * 40. With tendencia 0, the middle slice is 0 and the rest is 75.
     */
    private fun buildPieData(context: Context, total: Float, real: Float, tendencia: Float): PieData {
        val colors: List<Int> = listOf(
            ContextCompat.getColor(context, R.color.blue_dot),
            ContextCompat.getColor(context, R.color.blue_light_dot),
            ContextCompat.getColor(context, R.color.gray_dot)
        )

        val entries = mutableListOf<PieEntry>()

        // Both shares are capped at 100 so that no slice can exceed the full circle.
        val percRepSobreTotal = (100 * real / total).let { if (it > 100) 100f else it }
        val percTndSobreTotal = (100 * tendencia / total).let { if (it > 100) 100f else it }
        entries.add(PieEntry(percRepSobreTotal.toInt().toFloat(), 0))
        entries.add(PieEntry((if (percTndSobreTotal == 0f) 0f else percTndSobreTotal - percRepSobreTotal).toInt().toFloat(), 1))
        // When the tendencia share is zero or below, the remainder is measured from the real share
        // instead.
        val remainingPercent = if (percTndSobreTotal > 100 || percTndSobreTotal <= 0) 100 - percRepSobreTotal else 100 - percTndSobreTotal
        entries.add(PieEntry(remainingPercent.toInt().toFloat(), 2))

        val dataSet = PieDataSet(entries, "").apply {
            setColors(colors)
        }

        return PieData(dataSet).apply {
            setValueTextSize(12f)
            // Slice values stay in the data, but the transparent text keeps them from showing on
            // the chart.
            setValueTextColor(Color.TRANSPARENT)
        }
    }

    /**
     * Builds the centre label, such as "42%", in black at its normal size.
     */
    private fun buildCenterText(value: Int): SpannableString {
        val centerString = SpannableString("$value%")
        val stringToSearch = centerString.toString()
        applySpans(centerString, stringToSearch, "$value%", Color.BLACK, 1f)
        return centerString
    }

    /**
     * Colours and sizes the first match of text within stringToSearch. buildCenterText passes the
     * whole string as text, so the match starts at 0.
     */
    private fun applySpans(centerString: SpannableString, stringToSearch: String, text: String, color: Int, proportion: Float) {
        val indexOf = stringToSearch.indexOf(text)
        centerString.setSpan(ForegroundColorSpan(color), indexOf, indexOf + text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        centerString.setSpan(RelativeSizeSpan(proportion), indexOf, indexOf + text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

 /**
  * Sets up the chart's data, centre text, look and animation. Touch is off, so the chart only
  * displays values.
  */
 private  fun setupChart(context: Context, chart: PieChart, total: Float, real: Float, tendencia: Float,
                 showType: PercentTypeToShow) {

        val data = buildPieData(context, total, real, tendencia)
        chart.setData(data)
        var percent = 0f
        // Leaves the label at 0 when total is zero, which avoids dividing by it. The label is not
        // capped, unlike the slices. With real 150 and total 100 it reads 150%, while the real
        // slice is 100.
        if (total != 0f) {
            percent = when (showType) {
                PercentTypeToShow.REAL -> 100 * real / total
                PercentTypeToShow.TENDENCIA -> 100 * tendencia / total
            }
        }

        val centerText = buildCenterText(percent.toInt())
        chart.centerText = centerText
        chart.setCenterTextSize(21f)
        chart.setCenterTextTypeface(ResourcesCompat.getFont(context, R.font.rubik_regular))

        chart.setHoleRadius(85f)

        chart.setDrawSliceText(false)
        chart.setNoDataText("")
        chart.setTouchEnabled(false)

        chart.setDrawRoundedSlices(true)
        chart.description = Description()
        chart.legend.isEnabled = false
        chart.description.isEnabled = false

        val animationDuration = context.resources.getInteger(R.integer.animation_duration)
        chart.animateXY(animationDuration, animationDuration)
        chart.invalidate()
    }

    /**
     * Replaces the whole list and redraws every row, with no item-level diffing.
     */
    fun updateItems(filteredList: List<AvanceVolumenAdapter>) {
        items = filteredList
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(item: AvanceVolumenAdapter)
    }

    inner class SubitemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = items[position]
        // The cast holds because onCreateViewHolder only ever returns SubitemViewHolder.
        val viewHolder = holder as SubitemViewHolder

        val txtTitle = viewHolder.itemView.findViewById<TextView>(ViewIds.txt_title)
        val blueDot = viewHolder.itemView.findViewById<ImageView>(ViewIds.blue_dot)
        val blueLightDot = viewHolder.itemView.findViewById<ImageView>(ViewIds.blue_light_dot)
        val txtReal = viewHolder.itemView.findViewById<TextView>(ViewIds.txt_real)
        val txtTendencia = viewHolder.itemView.findViewById<TextView>(ViewIds.txt_tendencia)
        val txtObjetivo = viewHolder.itemView.findViewById<TextView>(ViewIds.txt_objetivo)
        val chart = viewHolder.itemView.findViewById<PieChart>(ViewIds.chart_subitem)

        txtTitle.text = row.name

        // Variant 1 shows three amounts. Every other variant hides the real amount and its dot and
        // uses the price strings.
        when (variant) {
            1 -> {
                // The tendencia line and its dot appear only when the chart shows the tendencia
                // percentage.
                if (percentType == PercentTypeToShow.REAL) {
                    txtTendencia.visibility = View.GONE
                    blueLightDot.visibility = View.GONE
                } else {
                    txtTendencia.visibility = View.VISIBLE
                    blueLightDot.visibility = View.VISIBLE
                }
                // The real line shows row.total, the tendencia line shows row.real, and the
                // objetivo line shows row.tendencia.
                txtReal.text = viewHolder.itemView.context.getString(
                    R.string.avance_volumen_item_real,
                    FormatUtil.formatTwoDecimals(row.total)
                )
                txtTendencia.text = viewHolder.itemView.context.getString(
                    R.string.avance_volumen_item_tendencia,
                    FormatUtil.formatTwoDecimals(row.real)
                )
                txtObjetivo.text = viewHolder.itemView.context.getString(
                    R.string.avance_volumen_item_objetivo,
                    FormatUtil.formatTwoDecimals(row.tendencia)
                )
            }

            else -> {
                blueDot.visibility = View.GONE
                txtReal.visibility = View.GONE
                txtTendencia.text = viewHolder.itemView.context.getString(
                    R.string.avance_volumen_item_tendencia_price,
                    FormatUtil.formatTwoDecimals(row.real)
                )
                txtObjetivo.text = viewHolder.itemView.context.getString(
                    R.string.avance_volumen_item_objetivo_price,
                    FormatUtil.formatTwoDecimals(row.tendencia)
                )
            }
        }

        // The same mapping feeds the chart: row.tendencia becomes its total, row.total its real,
        // and row.real its tendencia.
        setupChart(
            viewHolder.itemView.context, chart, row.tendencia.toFloat(), row.total.toFloat(),
            row.real.toFloat(), percentType
        )

        viewHolder.itemView.tag = row

        // Without clickable, no click listener is set on the row.
        if (clickable) {
            viewHolder.itemView.setOnClickListener {
                listener.onItemClick(row)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            R.layout.row_avance_volumen_subitem, parent,
            false
        )
        return SubitemViewHolder(v)
    }

    /**
     * A single view type is used for every row.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }
}
