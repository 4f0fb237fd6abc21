/*
 * Shows one product group's cobertura detail as a single scrolling list. The list starts with a
 * header card for the group, then a subtitle and the rows of noSellItems, then a subtitle and the
 * rows of sellItems. getItemViewType and onBindViewHolder both map a position to a section using
 * the same arithmetic on noSellItems.size, and onCreateViewHolder builds the holder class that
 * onBindViewHolder later casts to, so these three must change together. Each item row holds a
 * nested list of subitems, fed through SubitemAdapter, which is hidden until the row is tapped.
 * setData swaps both item lists and redraws everything.
 */
package cobertura.ui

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
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

/**
 * resumeCobertura feeds only the header; the two lists feed the item rows and the counts shown in
 * the two subtitles.
 */
class GroupCoberturaAdapter(
    resumeCobertura: GroupProductCoberturaAdapter,
    mDatasetNoSell: MutableList<CoberturaDetailItemAdapter>,
    mDatasetSell: MutableList<CoberturaDetailItemAdapter>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val groupProduct: GroupProductCoberturaAdapter
    /**
     * Held by reference, not copied, so the caller's list and this adapter see the same items;
     * changing it without a notify call leaves the rows stale.
     */
    private var noSellItems: MutableList<CoberturaDetailItemAdapter>
    private var sellItems: MutableList<CoberturaDetailItemAdapter>

    /**
     * Position layout with 2 no-sell and 3 sell items: 0 header, 1 no-sell subtitle, 2 and 3
     * no-sell items, 4 sell subtitle, 5 to 7 sell items, for 8 rows in all as getItemCount
     * returns.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            // header
            1
        } else if (position == 1) {
            // subtitle sin ventas
            2
        } else if (noSellItems.isNotEmpty()) {
            // position - 2 is the index into noSellItems, so positions 2 up to noSellItems.size +
            // 1 are no-sell rows and the next one is the sell subtitle.
            if (position - 2 < noSellItems.size) {
                3
            } else if (position - 2 == noSellItems.size) {
                // subtitle ventas
                4
            } else {
                // Everything after the sell subtitle is a sell row.
                5
            }
        } else {
            // With no no-sell items, the sell subtitle follows the no-sell subtitle directly at
            // position 2, and sell rows start at 3.
            if (position == 2) {
                // subtitle ventas
                4
            } else if (position - 1 == noSellItems.size) {
                // subtitle ventas
                4
            } else {
                5
            }
        }
    }

    /**
     * Takes the same branches as getItemViewType, so each cast matches the holder class that
     * onCreateViewHolder built for that position's type.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            // header
            bindHeader(viewHolder as HeaderViewHolder)
        } else if (position == 1) {
            // subtitle sin ventas
            bindNoSellTitle(viewHolder as SubtitleViewHolder)
        } else if (noSellItems.isNotEmpty()) {
            if (position - 2 < noSellItems.size) {
                bindNoSellItem(viewHolder as NoSellItemViewHolder, position)
            } else if (position - 2 == noSellItems.size) {
                // subtitle ventas
                bindSellTitle(viewHolder as SubtitleViewHolder)
            } else {
                // bindSellItem maps the position back to a sellItems index itself.
                bindSellItem(viewHolder as SellItemViewHolder, position)
            }
        } else {
            if (position == 2) {
                // subtitle ventas
                bindSellTitle(viewHolder as SubtitleViewHolder)
            } else if (position - 1 == noSellItems.size) {
                // subtitle ventas
                bindSellTitle(viewHolder as SubtitleViewHolder)
            } else {
                bindSellItem(viewHolder as SellItemViewHolder, position)
            }
        }
    }

    /**
     * Fills the header from groupProduct: the group name, its subgroup names, the monthly progress
     * text and bar, the status colours and texts, and the rounded logo image.
     */
    fun bindHeader(holder: HeaderViewHolder) {
        holder.itemView.findViewById<TextView>(ViewIds.txt_cobertura_name).text =
            groupProduct.groupProductCobertura.name

        // Joins the subgroup names with ", ". For subgroups A and B the loop builds "A, B, ",
        // which the trim below turns into "A, B".
        var subgroups = ""
        for (subgroup in groupProduct.subgroups) {
            subgroups += subgroup.groupProduct.name + ", "
        }
        if (subgroups.isNotEmpty()) {
            // Removes the trailing ", " left by the loop; with no subgroups the string stays empty
            // and the subname is blank.
            subgroups = subgroups.substring(0, subgroups.length - 2)
        }
        holder.itemView.findViewById<TextView>(ViewIds.txt_cobertura_subname).text = subgroups

        // Either value may be null. The progress label then shows 0 for it.
        val progress = groupProduct.groupProductCobertura.realMonthly?.toInt()
        val total = groupProduct.groupProductCobertura.targetMonthly?.toInt()
        holder.itemView.findViewById<TextView>(ViewIds.txt_cobertura_current_progress).text =
            holder.itemView.context.getString(R.string.garnetor_cobertura_progress, progress?.toString() ?: "0", total?.toString() ?: "0")

        // Integer percentage of the monthly target. For progress 45 and total 60 this is 4500 / 60
        // = 75. A null or zero target, or a null progress, sets the bar to 0 instead of dividing.
        if (total != null && total != 0 && progress != null) {
            holder.itemView.findViewById<ProgressBar>(ViewIds.progress_cobertura_mensual).progress = (progress * 100)/total
        } else {
            holder.itemView.findViewById<ProgressBar>(ViewIds.progress_cobertura_mensual).progress = 0
        }

        val context =  holder.itemView.context

        // Statuses 1, 2 and 3 each set the warning card, status text, bar drawable and button to
        // their own colours and strings; any other status leaves these views as the layout or an
        // earlier bind left them.
        if (groupProduct.groupProductCobertura.status == 1) {
            holder.itemView.findViewById<CardView>(ViewIds.layout__warning).setCardBackgroundColor(
                ColorStateList.valueOf((context.resources.getColor(R.color.cobertura_status_alert_background)))
            )
            holder.itemView.findViewById<TextView>(ViewIds.txt_status).setTextColor(ContextCompat.getColor(context, R.color.cobertura_status_alert_textcolor))
            holder.itemView.findViewById<TextView>(ViewIds.txt_status).text =
                context.getString(R.string.garnetor_cobertura_detail_status_alert)

            holder.itemView.findViewById<ProgressBar>(ViewIds.progress_cobertura_mensual).progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_custom_progress_alert)

            holder.itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).setBackgroundColor(context.resources.getColor(R.color.tomato))
            holder.itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).text =
                context.getString(R.string.garnetor_cobertura_monthly_alert)
        }

        if (groupProduct.groupProductCobertura.status == 2) {
            holder.itemView.findViewById<CardView>(ViewIds.layout__warning).setCardBackgroundColor(
                ColorStateList.valueOf((context.resources.getColor(R.color.cobertura_status_on_way_background)))
            )
            holder.itemView.findViewById<TextView>(ViewIds.txt_status).setTextColor(ContextCompat.getColor(context, R.color.cobertura_status_on_way_textcolor))
            holder.itemView.findViewById<TextView>(ViewIds.txt_status).text =
                context.getString(R.string.garnetor_cobertura_detail_status_on_way)

            holder.itemView.findViewById<ProgressBar>(ViewIds.progress_cobertura_mensual).progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_custom_progress_on_way)

            holder.itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).setBackgroundColor(context.resources.getColor(R.color.dark_sky_blue))
            holder.itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).text =
                context.getString(R.string.garnetor_cobertura_monthly_on_way)
        }

        if (groupProduct.groupProductCobertura.status == 3) {
            holder.itemView.findViewById<CardView>(ViewIds.layout__warning).setCardBackgroundColor(
                ColorStateList.valueOf((context.resources.getColor(R.color.cobertura_status_completed_background)))
            )
            holder.itemView.findViewById<TextView>(ViewIds.txt_status).setTextColor(ContextCompat.getColor(context, R.color.cobertura_status_completed_textcolor))
            holder.itemView.findViewById<TextView>(ViewIds.txt_status).text =
                context.getString(R.string.garnetor_cobertura_detail_status_completed)

            holder.itemView.findViewById<ProgressBar>(ViewIds.progress_cobertura_mensual).progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_custom_progress_completed)

            holder.itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).setBackgroundColor(context.resources.getColor(R.color.dark_sky_blue))
            holder.itemView.findViewById<MaterialButton>(ViewIds.btn_cobertura_status).text =
                context.getString(R.string.garnetor_cobertura_monthly_completed)
        }

        // esquinas redondeadas + imagen con glide
        val image = holder.itemView.findViewById<ShapeableImageView>(ViewIds.img_objetivo)
        if (context != null) {
            // Rounds all four corners of the logo view by the default corner radius before the
            // image is loaded into it.
            val cornerSize = context.resources.getDimension(R.dimen.default_corner_radius)

            image.shapeAppearanceModel = image.shapeAppearanceModel
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, cornerSize)
                .build()
            val imageToLoadGlide = groupProduct.groupProductCobertura.logourl
            // Loads logourl into the logo view, cropped to fill it, showing the generic drawable
            // as a placeholder until the image is ready.
            Glide
                .with(context)
                .load(imageToLoadGlide)
                .centerCrop()
                .placeholder(R.drawable.genericos)
                .into(
                    holder.itemView.findViewById<ShapeableImageView>(ViewIds.img_objetivo),
                )
        }
    }

    /**
     * Binds one no-sell row. Its data is noSellItems[position - 2], and the row is reset to
     * collapsed because a reused holder may still be expanded from the row it showed before.
     */
    fun bindNoSellItem(holder: NoSellItemViewHolder, position: Int) {
        val data = noSellItems[position - 2]

        holder.itemView.findViewById<TextView>(ViewIds.txt_item_name).text = data.name
        holder.itemView.findViewById<TextView>(ViewIds.txt_item_subname).text = "#${data.clientCode} - ${data.address}"

        // Alternates the two backgrounds by adapter position, not by list index, so the first
        // no-sell row at position 2 always gets background1.
        if (position % 2 == 0) {
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.parent_layout)
                .setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.cobertura_detail_item_without_sell_background1))
        } else {
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.parent_layout)
                .setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.cobertura_detail_item_without_sell_background2))
        }

        // recycler de los subitems
        (holder.itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell).adapter as SubitemAdapter).clear()
        (holder.itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell).adapter as SubitemAdapter).setItems(data.subItems)

        // The nested adapter was created empty in onCreateViewHolder; after its items are replaced
        // it must be told to redraw, or it keeps showing the previous row's subitems.
        holder.itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell).adapter?.notifyDataSetChanged()

        holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(
            ContextCompat.getDrawable(holder.itemView.context, R.drawable.arrow_down_black)
        )

        // Expanded state lives only in this view's visibility, not in the data, so a row scrolled
        // away and rebound always comes back collapsed.
        holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility =
            View.GONE

        holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.GONE

        // Tapping the row or its arrow runs the same toggle, so either target expands or collapses
        // the subitems.
        holder.itemView.setOnClickListener {
            toggleNoSellItem(holder)
        }

        holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setOnClickListener(null)

        holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setOnClickListener {
            toggleNoSellItem(holder)
        }
    }

    fun bindSellItem(holder: SellItemViewHolder, position: Int) {
        // Skips the header, both subtitles and all no-sell rows. With 2 no-sell items, position 5
        // gives index 5 - 2 - 3 = 0, the first sell item.
        val data = sellItems[position - noSellItems.size - 3]

        holder.itemView.findViewById<TextView>(ViewIds.txt_item_name).text = data.name
        holder.itemView.findViewById<TextView>(ViewIds.txt_item_subname).text = "#${data.clientCode} - ${data.address}"

        // Alternates backgrounds by adapter position, as for no-sell rows, but with the sell
        // colour pair.
        if (position % 2 == 0) {
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.parent_layout)
                .setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.cobertura_detail_item_sell_background1))
        } else {
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.parent_layout)
                .setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.cobertura_detail_item_sell_background2))
        }

        // recycler de los subitems
        (holder.itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell).adapter as SubitemAdapter).clear()
        (holder.itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell).adapter as SubitemAdapter).setItems(data.subItems)

        holder.itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell).adapter?.notifyDataSetChanged()

        // Reused holders start collapsed, with the divider hidden.
        holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(
            ContextCompat.getDrawable(holder.itemView.context, R.drawable.arrow_down_black)
        )
        holder.itemView.findViewById<View>(ViewIds.divider).visibility = View.GONE
        holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.GONE

        // Both tap targets run toggleSellItem, which, unlike the no-sell toggle, also shows or
        // hides the divider.
        holder.itemView.setOnClickListener {
            toggleSellItem(holder)
        }

        holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setOnClickListener(null)

        holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setOnClickListener {
            toggleSellItem(holder)
        }
    }

    /**
     * Shows the no-sell count in the subtitle, formatted into the string resource as text.
     */
    fun bindNoSellTitle(holder: SubtitleViewHolder) {
        holder.itemView.findViewById<TextView>(ViewIds.txt_subtitle).text =
            holder.itemView.context.getString(R.string.garnetor_withoutsell_title, noSellItems.size.toString())
    }

    /**
     * Shows the sell count; the subtitle holder is the same class as the no-sell one, so only the
     * string and count differ.
     */
    fun bindSellTitle(holder: SubtitleViewHolder) {
        holder.itemView.findViewById<TextView>(ViewIds.txt_subtitle).text =
            holder.itemView.context.getString(R.string.garnetor_sell_title, sellItems.size.toString())
    }

    /**
     * Reads the current state from the subitems layout's visibility: if it is gone, shows it and
     * points the arrow up; otherwise hides it and points the arrow down.
     */
    fun toggleNoSellItem(holder : NoSellItemViewHolder) {
        if (holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility == View.GONE) {
            // mostrar subitems
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.arrow_up_black)
            )
        } else {
            // ocultar
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.arrow_down_black)
            )
        }
    }

    /**
     * Same toggle as for no-sell rows, but the divider is shown and hidden together with the
     * subitems layout.
     */
    fun toggleSellItem(holder : SellItemViewHolder) {
        if (holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility == View.GONE) {
            // mostrar subitems
            holder.itemView.findViewById<View>(ViewIds.divider).visibility = View.VISIBLE
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.arrow_up_black)
            )
        } else {
            // ocultar
            holder.itemView.findViewById<View>(ViewIds.divider).visibility = View.GONE
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.arrow_down_black)
            )
        }
    }

    /**
     * Builds a holder for each view type that getItemViewType returns: 1 header, 2 no-sell
     * subtitle, 3 no-sell item, 4 sell subtitle, 5 sell item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val viewHolder: RecyclerView.ViewHolder

        when (viewType) {
            1 -> {
                // header
                view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_garnetor_cobertura_detail_master_header,
                    parent,
                    false,
                )
                viewHolder = HeaderViewHolder(view)
            }
            2 -> {
                // subtitle sin ventas
                view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_garnetor_cobertura_detail_master_subtitle,
                    parent,
                    false,
                )
                viewHolder = SubtitleViewHolder(view)
            }
            // No-sell and sell rows inflate the same item layout; only the holder class and the
            // colours set at bind time differ.
            3 -> {
                // item sin ventas
                view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_garnetor_cobertura_detail_item_sell,
                    parent,
                    false,
                )
                viewHolder = NoSellItemViewHolder(view)

                // recyclerView de subitems
                viewHolder.itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell).apply {
                    setHasFixedSize(true)
                    // use a linear layout manager
                    layoutManager = LinearLayoutManager(viewHolder.itemView.context)
                    val emptyList: MutableList<String> = ArrayList()
                    // Every item row gets a SubitemAdapter here, because the bind methods cast the
                    // nested adapter to SubitemAdapter and would fail on a row built without one.
                    adapter = SubitemAdapter(emptyList)
                }
            }
            // Reuses the no-sell subtitle layout; bindSellTitle sets its text.
            4 -> {
                // subtitle con ventas
                view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_garnetor_cobertura_detail_master_subtitle,
                    parent,
                    false,
                )
                viewHolder = SubtitleViewHolder(view)
            }
            5 -> {
                // item con ventas
                view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_garnetor_cobertura_detail_item_sell,
                    parent,
                    false,
                )
                viewHolder = SellItemViewHolder(view)

                // recyclerView de subitems
                viewHolder.itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell).apply {
                    setHasFixedSize(true)
                    // use a linear layout manager
                    layoutManager = LinearLayoutManager(viewHolder.itemView.context)
                    val emptyList: MutableList<String> = ArrayList()
                    adapter = SubitemAdapter(emptyList)
                }
                HeaderViewHolder(view)
            }
            else -> {
                view = LayoutInflater.from(parent.context).inflate(
                    R.layout.row_garnetor_cobertura_item_header,
                    parent,
                    false,
                )
                viewHolder = HeaderViewHolder(view)
            }
        }

        return viewHolder
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class SubtitleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class NoSellItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class SellItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Replaces both lists by reference and redraws every row, including the header and the
     * subtitle counts.
     */
    fun setData(noSell: MutableList<CoberturaDetailItemAdapter>, sell: MutableList<CoberturaDetailItemAdapter>) {
        noSellItems = noSell
        sellItems = sell

        notifyDataSetChanged()
    }

    /**
     * Assigns the properties declared without initialisers from the constructor arguments; they
     * must be set here before any adapter method reads them.
     */
    init {
        groupProduct = resumeCobertura
        noSellItems = mDatasetNoSell
        sellItems = mDatasetSell
    }

    override fun getItemCount(): Int {
        // The header and both subtitles are always counted, even when one or both item lists are
        // empty.
        return 2 + 1 + noSellItems.size + sellItems.size
    }


}
