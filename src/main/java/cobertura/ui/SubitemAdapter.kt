/*
 * Lists plain strings, one text row each, as the nested subitem list inside an item row of
 * GroupCoberturaAdapter, which creates it empty and replaces its strings on every bind.
 */
package cobertura.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmelor.pic.R.id as ViewIds
import com.fenmelor.pic.R

class SubitemAdapter(mDataset: MutableList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: MutableList<String> = mDataset

    override fun getItemViewType(position: Int): Int {
        return 1
    }

    fun clear() {
    }

    fun setItems(filteredList: List<String>) {
        // Keeps a new mutable copy of the given list, so later changes to the caller's list do not
        // reach this adapter; rows redraw only after the caller notifies.
        items = filteredList.toMutableList()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val data = items[position]
        val holder: SubitemViewHolder = viewHolder as SubitemViewHolder

        holder.itemView.findViewById<TextView>(ViewIds.txt_item_name).text = data

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val viewHolder: RecyclerView.ViewHolder

        view = LayoutInflater.from(parent.context).inflate(
            R.layout.row_garnetor_cobertura_detail_subitem,
            parent,
            false,
        )
        viewHolder = SubitemViewHolder(view)


        return viewHolder
    }

    inner class SubitemViewHolder(view: View) : RecyclerView.ViewHolder(view)


}
