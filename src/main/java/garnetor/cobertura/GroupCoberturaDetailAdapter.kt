/*
 * Shows one coverage group in a RecyclerView: a header with progress and status, then a subtitle
 * and rows for mDatasetNoSell, then a subtitle and rows for mDatasetSell. getItemViewType turns
 * each position into a row kind, onCreateViewHolder inflates the layout for that kind, and
 * onBindViewHolder uses the same position arithmetic to send each row to one of the bind methods.
 * The two lists and periodType are state shared by all of these methods, and updateData is the
 * only method that swaps the lists. Whether an item row is expanded lives only in its views'
 * visibility, and every bind resets it to collapsed.
 */
package garnetor.cobertura

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmelor.pic.R.id as ViewIds
import cobertura.ui.SubitemAdapter as CoberturaDetailSubitemListUIAdapter
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import com.bumptech.glide.Glide

/**
 * resumeCobertura supplies the header's name, amounts, status and logo and the daily sell count.
 * periodType 1 selects the daily fields and texts, and any other value selects the monthly ones.
 * The two lists are vars so that updateData can replace them.
 */
class GroupCoberturaDetailAdapter(val resumeCobertura: GroupProductCoberturaAdapter, var mDatasetNoSell: List<CoberturaDetailItemAdapter>, var mDatasetSell: List<CoberturaDetailItemAdapter>, val periodType: Int):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The holders carry no cached views, so every bind and toggle looks its views up with
     * findViewById on itemView.
     */
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class SubtitleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class NoSellItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class SellItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Fills the header from resumeCobertura and the current clock time. It is rebound on every
     * scroll back to position 0, so the timestamp shows the bind time, not the data time.
     */
    fun bindHeader(holder: HeaderViewHolder) {
        val itemView = holder.itemView
        val calendar = Calendar.getInstance()
        val dateFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm")
        /**
         * Formats the device's current time as "dd/MM/yyyy HH:mm" with "hs" appended, for example
         * "05/03/2024 14:07hs".
         */
        itemView.findViewById<TextView>(ViewIds.txt_header_subtitle).text = dateFormat.format(calendar.time) + "hs"
        itemView.findViewById<TextView>(ViewIds.txt_cobertura_name).text = resumeCobertura.groupProductCobertura.name

        val context = itemView.context

        /**
         * A null real value becomes 0, so the progress text and bar still render. The target on
         * the next line follows the same rule.
         */
        val currentAmount = if (periodType == 1) resumeCobertura.groupProductCobertura.realDaily?.toInt() ?: 0 else resumeCobertura.groupProductCobertura.realMonthly?.toInt() ?: 0

        val totalAmount = if (periodType == 1) resumeCobertura.groupProductCobertura.targetDaily?.toInt() ?: 0 else resumeCobertura.groupProductCobertura.targetMonthly?.toInt() ?: 0

        /**
         * In daily mode the status button and warning card are hidden and the progress info text
         * is shown. Monthly mode does the opposite.
         */
        itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).visibility = if (periodType == 1) View.GONE else View.VISIBLE
        itemView.findViewById<CardView>(ViewIds.layout__warning).visibility = if (periodType == 1) View.GONE else View.VISIBLE
        itemView.findViewById<TextView>(ViewIds.txt_cobertura_current_progress_info).visibility = if (periodType == 1) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(ViewIds.txt_cobertura_current_progress).text = itemView.context.getString(R.string.garnetor_cobertura_progress, currentAmount.toString(), totalAmount.toString())

        /**
         * A zero target, including a null target turned into 0, skips the division so it cannot
         * divide by zero, and the bar is set to 0.
         */
        if (totalAmount != 0) {
            // Integer percent that rounds down, for example 45 of 60 gives 4500 / 60 = 75. A value
            // above the target gives more than 100, and ProgressBar clamps that to its maximum.
            val progress = currentAmount * 100 / totalAmount
            itemView.findViewById<ProgressBar>(ViewIds.progress_cobertura_mensual).progress = progress
        } else {
            itemView.findViewById<ProgressBar>(ViewIds.progress_cobertura_mensual).progress = 0
        }

        /**
         * Status codes 1, 2 and 3 each set the card colour, text colour, status text, bar drawable
         * and button. Any other code changes none of these views, so they keep whatever the
         * inflated or recycled layout last had.
         */
        if (resumeCobertura.groupProductCobertura.status == 1 /*ALERT*/) {
            itemView.findViewById<CardView>(ViewIds.layout__warning).setCardBackgroundColor(ColorStateList.valueOf(context.resources.getColor(R.color.cobertura_status_alert_background)))
            itemView.findViewById<TextView>(ViewIds.txt_status).setTextColor(ContextCompat.getColor(context, R.color.cobertura_status_alert_textcolor))

            if (periodType == 1) {
                itemView.findViewById<TextView>(ViewIds.txt_status).text = context.getString(R.string.avance_cobertura_detail_daily_status_alert)
            } else {
                itemView.findViewById<TextView>(ViewIds.txt_status).text = context.getString(R.string.avance_cobertura_detail_monthly_status_alert)
            }

            itemView.findViewById<ProgressBar>(ViewIds.progress_cobertura_mensual).progressDrawable = ContextCompat.getDrawable(
                context, R.drawable.progress_bar_custom_progress_alert)

            itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).setBackgroundColor(context.resources.getColor(R.color.tomato))
            itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).text = context.getString(R.string.garnetor_cobertura_monthly_alert)
        }

        if (resumeCobertura.groupProductCobertura.status == 2 /*ON WAY*/) {
            itemView.findViewById<CardView>(ViewIds.layout__warning).setCardBackgroundColor(ColorStateList.valueOf(context.resources.getColor(R.color.cobertura_status_on_way_background)))
            itemView.findViewById<TextView>(ViewIds.txt_status).setTextColor(ContextCompat.getColor(context, R.color.cobertura_status_on_way_textcolor))

            if (periodType == 1) {
                itemView.findViewById<TextView>(ViewIds.txt_status).text = context.getString(R.string.avance_cobertura_detail_daily_status_onway)
            } else {
                itemView.findViewById<TextView>(ViewIds.txt_status).text = context.getString(R.string.avance_cobertura_detail_monthly_status_onway)
            }

            itemView.findViewById<ProgressBar>(ViewIds.progress_cobertura_mensual).progressDrawable = ContextCompat.getDrawable(
                context, R.drawable.progress_bar_custom_progress_on_way)

            itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).setBackgroundColor(context.resources.getColor(R.color.dark_sky_blue))
            itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).text = context.getString(R.string.garnetor_cobertura_monthly_on_way)
        }

        if (resumeCobertura.groupProductCobertura.status == 3 /*COMPLETED*/) {
            itemView.findViewById<CardView>(ViewIds.layout__warning).setCardBackgroundColor(ColorStateList.valueOf(context.resources.getColor(R.color.cobertura_status_completed_background)))
            itemView.findViewById<TextView>(ViewIds.txt_status).setTextColor(ContextCompat.getColor(context, R.color.cobertura_status_completed_textcolor))

            if (periodType == 1) {
                itemView.findViewById<TextView>(ViewIds.txt_status).text = context.getString(R.string.avance_cobertura_detail_daily_status_completed)
            } else {
                itemView.findViewById<TextView>(ViewIds.txt_status).text = context.getString(R.string.avance_cobertura_detail_monthly_status_completed)
            }

            itemView.findViewById<ProgressBar>(ViewIds.progress_cobertura_mensual).progressDrawable = ContextCompat.getDrawable(
                context, R.drawable.progress_bar_custom_progress_completed)

            itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).setBackgroundColor(context.resources.getColor(R.color.dark_sky_blue))
            itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).text = context.getString(R.string.garnetor_cobertura_monthly_completed)
        }

        val imageView = itemView.findViewById<ShapeableImageView>(ViewIds.img_objetivo)
        /**
         * Inside this block the corners of the logo are rounded to the default radius. Glide then
         * loads logourl, shows the genericos drawable until it loads, and center-crops the result.
         */
        if (context != null) {
            val cornerSize = context.resources.getDimension(R.dimen.default_corner_radius)
            imageView.shapeAppearanceModel = imageView
                .shapeAppearanceModel
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, cornerSize)
                .build()

            Glide.with(context).load(resumeCobertura.groupProductCobertura.logourl).centerCrop().placeholder(R.drawable.genericos).into(imageView)
        }
    }

    /**
     * Binds one no-sell row. position is the adapter position, not the list index.
     */
    fun bindNoSellItem(holder: NoSellItemViewHolder, position: Int) {
        val itemView = holder.itemView
        // Positions 0 and 1 are the header and the no-sell subtitle, so position 2 maps to index
        // 0. The caller only sends positions below mDatasetNoSell.size + 2.
        val item = mDatasetNoSell[position - 2]

        itemView.findViewById<TextView>(ViewIds.txt_item_name).text = item.name
        itemView.findViewById<TextView>(ViewIds.txt_item_subname).text = "#" + item.clientCode + " - " + item.address

        // The colour alternates on the adapter position's parity, so the first no-sell row at
        // position 2 gets background1.
        if (position % 2 == 0) {
            itemView.findViewById<ConstraintLayout>(ViewIds.parent_layout).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.cobertura_detail_item_without_sell_background1))
        } else {
            itemView.findViewById<ConstraintLayout>(ViewIds.parent_layout).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.cobertura_detail_item_without_sell_background2))
        }

        // The cast relies on onCreateViewHolder having installed a
        // CoberturaDetailSubitemListUIAdapter in this nested list.
        val recyclerView = itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell)

        (recyclerView.adapter as CoberturaDetailSubitemListUIAdapter).clear()
        (recyclerView.adapter as CoberturaDetailSubitemListUIAdapter).setItems(item.subItems)
        // The nested list is cleared and refilled on every bind because the holder may be recycled
        // from another item. The refresh makes it show this item's subItems.
        recyclerView.adapter?.notifyDataSetChanged()

        // Each bind starts the row collapsed with a down arrow. Without this, a recycled holder
        // would keep the expanded state of the row it showed before.
        itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.arrow_down_black))
        itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.GONE
        itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.GONE

        // A tap on the row and a tap on the arrow both run the same toggle. The arrow's own
        // listener handles taps that land on it.
        itemView.setOnClickListener {
            toggleNoSellDetails(holder)
        }

        itemView.findViewById<ImageView>(ViewIds.img_arrow).setOnClickListener(null)

        itemView.findViewById<ImageView>(ViewIds.img_arrow).setOnClickListener {
            toggleNoSellDetails(holder)
        }
    }

    /**
     * Binds one sell row. It mirrors bindNoSellItem, but it also manages the divider and uses the
     * sell colours.
     */
    fun bindSellItem(holder: SellItemViewHolder, position: Int) {
        val itemView = holder.itemView
        // Three rows come before the sell list: the header, the no-sell subtitle and the sell
        // subtitle, plus every no-sell row. For example, with 2 no-sell items, position 5 maps to
        // index 5 - 2 - 3 = 0.
        val item = mDatasetSell[position - mDatasetNoSell.size - 3]

        itemView.findViewById<TextView>(ViewIds.txt_item_name).text = item.name
        itemView.findViewById<TextView>(ViewIds.txt_item_subname).text = "#" + item.clientCode + " - " + item.address

        if (position % 2 == 0) {
            itemView.findViewById<ConstraintLayout>(ViewIds.parent_layout).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.cobertura_detail_item_sell_background1))
        } else {
            itemView.findViewById<ConstraintLayout>(ViewIds.parent_layout).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.cobertura_detail_item_sell_background2))
        }

        val recyclerView = itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell)

        (recyclerView.adapter as CoberturaDetailSubitemListUIAdapter).clear()
        (recyclerView.adapter as CoberturaDetailSubitemListUIAdapter).setItems(item.subItems)
        recyclerView.adapter?.notifyDataSetChanged()

        itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.arrow_down_black))
        // The divider is shown only while the subitems are expanded, so it is hidden along with
        // them on every bind.
        itemView.findViewById<View>(ViewIds.divider).visibility = View.GONE
        itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.GONE

        itemView.setOnClickListener {
            toggleSellDetails(holder)
        }

        itemView.findViewById<ImageView>(ViewIds.img_arrow).setOnClickListener(null)

        itemView.findViewById<ImageView>(ViewIds.img_arrow).setOnClickListener {
            toggleSellDetails(holder)
        }
    }

    /**
     * The no-sell subtitle always sits at position 1 and shows the size of the no-sell list, even
     * when that size is 0.
     */
    fun bindNoSellSubtitle(holder: SubtitleViewHolder) {
        if (periodType == 1) {
            holder.itemView.findViewById<TextView>(ViewIds.txt_subtitle)
                .text = holder.itemView.context.getString(R.string.avance_cobertura_detail_daily_withoutsell_title, mDatasetNoSell.size.toString())
        } else {
            holder.itemView.findViewById<TextView>(ViewIds.txt_subtitle)
                .text = holder.itemView.context.getString(R.string.avance_cobertura_detail_monthly_withoutsell_title, mDatasetNoSell.size.toString())
        }
    }

    /**
     * The sell subtitle sits at position mDatasetNoSell.size + 2.
     */
    fun bindSellSubtitle(holder: SubtitleViewHolder) {
        if (periodType == 1) {
            // In daily mode the count shown is the group's realDaily value, or the text "0" when
            // it is null, not the size of the sell list. Monthly mode shows mDatasetSell.size.
            holder.itemView.findViewById<TextView>(ViewIds.txt_subtitle)
                .text = holder.itemView.context.getString(R.string.avance_cobertura_detail_daily_sell_title, resumeCobertura.groupProductCobertura.realDaily?.toInt() ?: "0")
        } else {
            holder.itemView.findViewById<TextView>(ViewIds.txt_subtitle)
                .text = holder.itemView.context.getString(R.string.avance_cobertura_detail_monthly_sell_title, mDatasetSell.size.toString())
        }
    }

    /**
     * Expands or collapses a no-sell row. The current visibility of layout_subitems_sell is the
     * only record of the row's state.
     */
    fun toggleNoSellDetails(holder: NoSellItemViewHolder) {
        val itemView = holder.itemView

        if (itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility == View.GONE) {
            itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.arrow_up_black))
        } else {
            itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.GONE
            itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.arrow_down_black))
        }
    }

    /**
     * Works the same way for sell rows, and it also shows or hides the divider together with the
     * subitems.
     */
    fun toggleSellDetails(holder: SellItemViewHolder) {
        val itemView = holder.itemView

        if (itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility == View.GONE) {

            itemView.findViewById<View>(ViewIds.divider).visibility = View.VISIBLE

            itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.arrow_up_black))

        } else {

            itemView.findViewById<View>(ViewIds.divider).visibility = View.GONE

            itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.GONE
            itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.arrow_down_black))
        }
    }

    /**
     * Replaces both lists and refreshes every row, because the positions of the sell subtitle and
     * of every sell row depend on the size of the no-sell list.
     */
    fun updateData(noSell: List<CoberturaDetailItemAdapter>, sell: List<CoberturaDetailItemAdapter>) {
        mDatasetNoSell = noSell
        mDatasetSell = sell
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The count adds the header and both subtitles, which always exist. Two empty lists still
        // give 3 rows, and 2 no-sell plus 3 sell items give 8.
        return mDatasetNoSell.size + mDatasetSell.size + 3
    }

    // 1: header, 2: no-sell subtitle, 3: no-sell item, 4: sell subtitle, 5: sell item
    override fun getItemViewType(position: Int): Int {
        // With a non-empty no-sell list, for example 2 items, position 0 is type 1, position 1 is
        // type 2, positions 2-3 are type 3, position 4 is type 4 and positions 5 and up are type
        // 5.
        when {
            position == 0 -> return 1
            position == 1 -> return 2
            mDatasetNoSell.size > 0 -> return when {
                position - 2 < mDatasetNoSell.size -> 3
                position - 2 == mDatasetNoSell.size -> 4
                else -> 5
            }
            // With an empty no-sell list, the sell subtitle moves up to position 2 and every later
            // position is a sell row.
            position == 2 -> return 4
            position - 1 == mDatasetNoSell.size -> return 4
            else -> return 5
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This branching must stay in step with getItemViewType. Each cast assumes that the holder
        // was created for the type getItemViewType reports for the same position.
        when (position) {
            0 -> bindHeader(holder as HeaderViewHolder)
            1 -> bindNoSellSubtitle(holder as SubtitleViewHolder)
            else -> when {
                mDatasetNoSell.size > 0 -> when {
                    (position - 2) < mDatasetNoSell.size -> bindNoSellItem(holder as NoSellItemViewHolder, position)
                    (position - 2) == mDatasetNoSell.size -> bindSellSubtitle(holder as SubtitleViewHolder)
                    else -> bindSellItem(holder as SellItemViewHolder, position)
                }
                // An empty no-sell list puts the sell subtitle at position 2 and sell rows from
                // position 3 on. bindSellItem then computes index position - 0 - 3.
                position == 2 -> bindSellSubtitle(holder as SubtitleViewHolder)
                position - mDatasetNoSell.size == 1 -> bindSellSubtitle(holder as SubtitleViewHolder)
                else -> bindSellItem(holder as SellItemViewHolder, position)
            }
        }
    }

    /**
     * Row kinds 2 and 4 share one subtitle layout, and kinds 3 and 5 share one item layout. Only
     * the holder class and the bind method tell them apart.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_avance_cobertura_detail_master_header, parent, false))
            2 -> SubtitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_garnetor_cobertura_detail_master_subtitle, parent, false))
            // The nested subitem list gets its layout manager and an empty adapter once, when the
            // holder is created. Binding then only swaps the adapter's items, and the casts in the
            // bind methods depend on this setup.
            3 -> NoSellItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_garnetor_cobertura_detail_item_sell, parent, false)).apply {
                itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell).apply {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(itemView.context)
                    adapter = CoberturaDetailSubitemListUIAdapter(ArrayList<String>())
                }
            }
            // The sell subtitle uses the same layout as the no-sell subtitle. Its text comes from
            // bindSellSubtitle.
            4 -> SubtitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_garnetor_cobertura_detail_master_subtitle, parent, false))
            // A sell row gets the same nested setup as a no-sell row, so bindSellItem can clear
            // and refill the nested list on every bind.
            5 -> SellItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_garnetor_cobertura_detail_item_sell, parent, false)).apply {
                itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell).apply {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(itemView.context)
                    adapter = CoberturaDetailSubitemListUIAdapter(ArrayList<String>())
                }
            }
            else -> HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_avance_cobertura_detail_master_header, parent, false))
        }
    }
}
