/*
 * Lists product groups as rows that can be scheduled, inflating one row layout and looking views
 * up on each bind. A row counts as scheduled when its scheduled flag is set or its targetDaily is
 * above zero. A scheduled row shows the ready button labelled with the daily target; otherwise it
 * shows the schedule button. replaceItems swaps the list and rebinds every row, and taps on either
 * button go to the callback with the same item.
 */
package app.garnetor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.bumptech.glide.Glide

class ObjectiveAdapter(
    mDataset: List<GroupProductCoberturaAdapter>,
    callback: AdapterCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Reassigned only by replaceItems, and read by getItemCount and onBindViewHolder.
     */
    private var items = mDataset
    val clickListener = callback

    fun replaceItems(filteredList: List<GroupProductCoberturaAdapter>) {
        items = filteredList
        // With no diff to apply, all visible rows are rebound.
        this.notifyDataSetChanged()
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = items.size

    /**
     * There is a single view type, so onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // create a new view
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_garnetor_cobertura, parent, false)
        return ObjectiveViewHolder(adapterLayout)
    }


    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The cast holds because onCreateViewHolder only creates ObjectiveViewHolder.
        val holder = viewHolder as ObjectiveViewHolder

        holder.itemView.findViewById<TextView>(R.id.txt_objetivo_name).setText(item.groupProductCobertura.name)

        // Names are joined with ", " and the last separator is dropped; no subgroups give an empty
        // string.
        var subName = ""
        item.subgroups.forEach {
            subName += it.groupProduct.name + ", "
        }
        if (subName.isNotEmpty())
            subName = subName.substring(0, subName.length - 2)

        holder.itemView.findViewById<TextView>(R.id.txt_objetivo_subname).setText(subName)

        holder.itemView.findViewById<ShapeableImageView>(R.id.img_objetivo).apply {
            shapeAppearanceModel = this.shapeAppearanceModel.toBuilder()
                .setAllCorners(0, holder.itemView.resources.getDimension(R.dimen.default_corner_radius))
                .build()
        }
        Glide.with(holder.itemView.context)
            .load(item.groupProductCobertura.logourl)
            .centerCrop()
            .placeholder(R.drawable.genericos)
            .into(holder.itemView.findViewById<ShapeableImageView>(R.id.img_objetivo))

        val targetDaily = item.groupProductCobertura.targetDaily
        // The scheduled flag alone is enough, so a scheduled group with a null targetDaily still
        // takes this branch and gets a blank label.
        if (item.groupProductCobertura.scheduled ||( targetDaily != null && targetDaily > 0.0)) {
            // INVISIBLE keeps each button's space, so the two buttons swap in place without moving
            // the row layout.
            holder.itemView.findViewById<MaterialButton>(R.id.btn_schedule).visibility = View.INVISIBLE
            holder.itemView.findViewById<AppCompatButton>(R.id.btn_scheduled_ready).visibility = View.VISIBLE
            // toInt truncates, so 7.9 shows as "07" and 12.0 as "12". Values below 10 get a
            // leading zero to keep two digits.
            val dia: Int? = targetDaily?.toInt()
            // set daily goal
            if(dia!=null){
                if(dia<10){
                    holder.itemView.findViewById<AppCompatButton>(R.id.btn_scheduled_ready).setText("0$dia")
                }else{
                    holder.itemView.findViewById<AppCompatButton>(R.id.btn_scheduled_ready).setText(dia.toString())
                }
            }else{
                holder.itemView.findViewById<AppCompatButton>(R.id.btn_scheduled_ready).setText("")
            }
        }else{
            holder.itemView.findViewById<AppCompatButton>(R.id.btn_scheduled_ready).visibility = View.INVISIBLE
            // The label is set on every bind because recycled holders may carry text from an
            // earlier row.
            holder.itemView.findViewById<MaterialButton>(R.id.btn_schedule).visibility = View.VISIBLE
            holder.itemView.findViewById<MaterialButton>(R.id.btn_schedule).setText(holder.itemView.context.getString(R.string.garnetor_schedule))

        }

        // Both buttons report the same item. holder.adapterPosition is evaluated at click time, not at bind
        // time.
        holder.itemView.tag = item
        // Listeners are replaced on each bind, so they always capture the item currently shown in
        // this holder.
        holder.itemView.findViewById<MaterialButton>(R.id.btn_schedule).setOnClickListener {
            clickListener.onItemSelected(item, holder.adapterPosition)
        }
        holder.itemView.findViewById<AppCompatButton>(R.id.btn_scheduled_ready).setOnClickListener {
            clickListener.onItemSelected(item, holder.adapterPosition)
        }

    }

    inner class ObjectiveViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
