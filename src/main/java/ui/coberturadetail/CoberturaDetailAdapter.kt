/*
 * Shows CoberturaDetailAdapter rows as a RecyclerView list, each row holding a name and a
 * collapsible nested list of its subItems. onCreateViewHolder builds each row once and gives its
 * inner RecyclerView an empty SubitemAdapter. onBindViewHolder refills that adapter, collapses the
 * row and sets an alternating background. Tapping a row toggles the nested list and its arrow
 * icon.
 */
package ui.coberturadetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenmelor.pic.R.id as ViewIds
import cobertura.ui.SubitemAdapter
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import androidx.core.content.ContextCompat as ResourceUtils

class CoberturaDetailAdapter(private val mDataset: List<CoberturaDetailItemAdapter>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ItemViewHolder(view: View): RecyclerView.ViewHolder(view)

    /**
     * Decides from the subitems layout's current visibility: GONE becomes VISIBLE with the up
     * arrow, while any other value, INVISIBLE included, becomes GONE with the down arrow.
     */
    private fun toggleSubitems(holder: RecyclerView.ViewHolder) {
        if(holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility == View.GONE) {
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(ResourceUtils.getDrawable(holder.itemView.context, R.drawable.arrow_up_black))
        }else {
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(ResourceUtils.getDrawable(holder.itemView.context, R.drawable.arrow_down_black))
        }

    }

    override fun getItemCount() = mDataset.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mDataset[position]
        holder.itemView.findViewById<TextView>(ViewIds.txt_item_name).text = item.name
        // Rows are recycled, so every bind collapses the subitems and resets the arrow; otherwise
        // a row reused from an expanded item would appear expanded.
        holder.itemView.findViewById<ConstraintLayout>(ViewIds.layout_subitems_sell).visibility = View.GONE
        holder.itemView.findViewById<ImageView>(ViewIds.img_arrow).setImageDrawable(ResourceUtils.getDrawable(holder.itemView.context, R.drawable.arrow_down_black))

        // Even positions use background1 and odd ones background2, so position 0 gets background1
        // and position 1 gets background2.
        if(position % 2 == 0){
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.parent_layout).setBackgroundColor(ResourceUtils.getColor(holder.itemView.context, R.color.cobertura_detail_item_sell_background1))
        } else {
            holder.itemView.findViewById<ConstraintLayout>(ViewIds.parent_layout).setBackgroundColor(ResourceUtils.getColor(holder.itemView.context, R.color.cobertura_detail_item_sell_background2))
        }

        // The cast relies on onCreateViewHolder having installed a SubitemAdapter. clear runs
        // before setItems on each bind because the holder may have shown another item.
        val subitemsRecyclerView = holder.itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell)
        (subitemsRecyclerView.adapter as SubitemAdapter).clear()
        (subitemsRecyclerView.adapter as SubitemAdapter).setItems(item.subItems)
        (subitemsRecyclerView.adapter)?.notifyDataSetChanged()

        // The listener only flips the current visibility, so a stale listener still acts on the
        // same view; the expanded state is not stored and is lost on rebind.
        holder.itemView.setOnClickListener {
            toggleSubitems(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val adapterLayout =  LayoutInflater.from(parent.context)
            .inflate(R.layout.row_garnetor_cobertura_detail_item_sell, parent, false)

        val viewHolder = ItemViewHolder(adapterLayout)
        // The subname text is hidden for every row of this adapter.
        viewHolder.itemView.findViewById<TextView>(ViewIds.txt_item_subname).visibility = View.GONE
        val subitemsRecyclerView = viewHolder.itemView.findViewById<RecyclerView>(ViewIds.recycler_view_subitems_sell)
        subitemsRecyclerView.setHasFixedSize(true)
        subitemsRecyclerView.layoutManager = LinearLayoutManager(viewHolder.itemView.context)
        // Set up once per created holder, so later binds reuse this adapter instead of creating a
        // new one.
        subitemsRecyclerView.adapter = SubitemAdapter(arrayListOf())

        return viewHolder
    }
}
