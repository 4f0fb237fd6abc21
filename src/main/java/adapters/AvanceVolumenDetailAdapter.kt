/*
 * Binds a fixed list to RecyclerView rows: onCreateViewHolder inflates one row layout and keeps no
 * per-row state, and onBindViewHolder looks both text views up by id on every bind and fills them
 * from the item at that position.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.avancevolumendetail.adapter.AvanceVolumenDetailItem
import com.fenmelor.pic.util.FormatUtil

/**
 * One row per volume source of the detail screen: the source name and its share, in percent.
 */
class AvanceVolumenDetailAdapter(private val items: List<AvanceVolumenDetailItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_avance_volumen_detail_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.txt_item_name).text = item.name
        holder.itemView.findViewById<TextView>(R.id.txt_item_value).text =
            FormatUtil.formatTwoDecimals(item.amount.toDouble()) + "%"
    }
}
