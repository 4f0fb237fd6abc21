/*
 * Binds product-group coverage rows to a RecyclerView, inflating one row layout per holder and
 * filling every view in onBindViewHolder by looking it up with findViewById. The timeType fixed at
 * construction decides whether monthly or daily general figures feed the progress text and bar. It
 * also decides whether the status button or the planned daily text is shown. replaceItems swaps
 * the whole list and forces a full rebind. Taps on the row or its status button go to the callback
 * unless the group is manual.
 */
package app.garnetor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide

/**
 * mDataset becomes the first contents of items, and callback is exposed as clickListener for the
 * tap handlers set in onBindViewHolder.
 */
class CoberturaAdapter(
    mDataset: List<GroupProductCoberturaAdapter>,
    callback: AdapterCallback,
    val timeType: TimeTypeEnum
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read by getItemCount and onBindViewHolder, and reassigned only by replaceItems.
     */
    private var items: List<GroupProductCoberturaAdapter> = mDataset
    val clickListener = callback

    fun replaceItems(filteredList: List<GroupProductCoberturaAdapter>) {
        items = filteredList
        // The new list comes with no diff, so every visible row is rebound from the new items.
        this.notifyDataSetChanged()
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = items.size

    /**
     * There is only one view type, so onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // create a new view
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_garnetor_cobertura_mensual, parent, false)
        // The holder keeps no view references, so each bind looks its views up again.
        return CoberturaViewHolder(adapterLayout)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item: GroupProductCoberturaAdapter = items[position]
        // The cast holds because onCreateViewHolder only ever returns CoberturaViewHolder.
        val holder = viewHolder as CoberturaViewHolder

        holder.itemView.findViewById<TextView>(R.id.txt_cobertura_name).setText(item.groupProductCobertura.name)

        // Subgroup names are joined with ", " and the trailing separator is cut off, so "A" and
        // "B" give "A, B, " and then "A, B". No subgroups leave an empty string.
        var subName = ""
        item.subgroups.forEach {
            subName += it.groupProduct.name + ", "
        }
        if (subName.isNotEmpty())
            subName = subName.substring(0, subName.length - 2)

        holder.itemView.findViewById<TextView>(R.id.txt_cobertura_subname).setText(subName)

        // The ?: 0 belongs only to the else branch. In monthly mode a null realMonthly or
        // targetMonthly stays null, is shown as "0" below, and suppresses the percentage.
        val realMonthly = if (timeType == TimeTypeEnum.MONTHLY) item.groupProductCobertura.realMonthly?.toInt() else item.groupProductCobertura.realDailyGeneral ?: 0
        val targetMonthly = if (timeType == TimeTypeEnum.MONTHLY) item.groupProductCobertura.targetMonthly?.toInt() else item.groupProductCobertura.targetDailyGeneral ?: 0

        holder.itemView.findViewById<TextView>(R.id.txt_cobertura_current_progress).setText(
            holder.itemView.context.getString(
                R.string.garnetor_cobertura_progress,
                realMonthly?.toString() ?: "0", targetMonthly?.toString() ?: "0"
            )
        )
        // This is an integer percentage; real 45 with target 60 gives 4500 / 60 = 75. A null or
        // zero target, or a null real value, sets 0 and so avoids dividing by zero.
        if (targetMonthly != null && targetMonthly != 0 && realMonthly!=null) {
            holder.itemView.findViewById<ProgressBar>(R.id.progress_cobertura_mensual).setProgress(
                (realMonthly * 100) / targetMonthly
            )
        } else {
            holder.itemView.findViewById<ProgressBar>(R.id.progress_cobertura_mensual).setProgress(
                0
            )
        }

        val context=holder.itemView.context
        // Statuses 1, 2 and 3 each set their own drawable and label. Status 1 uses tomato for the
        // button, while 2 and 3 both use dark_sky_blue.
        if (item.groupProductCobertura.status == 1) {
            holder.itemView.findViewById<ProgressBar>(R.id.progress_cobertura_mensual)
                .setProgressDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.progress_bar_custom_progress_alert

                    )
                )
            holder.itemView.findViewById<MaterialButton>(R.id.btn_cobertura_status)
                .setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.tomato))
            holder.itemView.findViewById<MaterialButton>(R.id.btn_cobertura_status).text =
                holder.itemView.context.getString(R.string.garnetor_cobertura_monthly_alert)
        }
        if (item.groupProductCobertura.status == 2) {
            holder.itemView.findViewById<ProgressBar>(R.id.progress_cobertura_mensual)
                .setProgressDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.progress_bar_custom_progress_on_way
                    )
                )
            holder.itemView.findViewById<MaterialButton>(R.id.btn_cobertura_status)
                .setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.dark_sky_blue))
            holder.itemView.findViewById<MaterialButton>(R.id.btn_cobertura_status).text =
                holder.itemView.context.getString(R.string.garnetor_cobertura_monthly_on_way)
        }
        if (item.groupProductCobertura.status == 3) {
            holder.itemView.findViewById<ProgressBar>(R.id.progress_cobertura_mensual)
                .setProgressDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.progress_bar_custom_progress_completed
                    )
                )
            holder.itemView.findViewById<MaterialButton>(R.id.btn_cobertura_status)
                .setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.dark_sky_blue))
            holder.itemView.findViewById<MaterialButton>(R.id.btn_cobertura_status).text =
                holder.itemView.context.getString(R.string.garnetor_cobertura_monthly_completed)
        }

        // Corner family 0 is ROUNDED in Material's CornerFamily, so all four corners get
        // default_corner_radius.
        holder.itemView.findViewById<ShapeableImageView>(R.id.img_objetivo).apply {
            shapeAppearanceModel = this.shapeAppearanceModel.toBuilder()
                .setAllCorners(0, holder.itemView.resources.getDimension(R.dimen.default_corner_radius))
                .build()
        }
        // Glide shows the genericos drawable until logourl has loaded.
        Glide.with(holder.itemView.context)
            .load(item.groupProductCobertura.logourl)
            .centerCrop()
            .placeholder(R.drawable.genericos)
            .into(holder.itemView.findViewById<ShapeableImageView>(R.id.img_objetivo))

        // Only the last row hides its footer divider, using INVISIBLE so the space is kept. The
        // other rows must set VISIBLE again because holders are recycled.
        if (position == items.size - 1) {
            holder.itemView.findViewById<View>(R.id.divider_footer).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.divider_footer).visibility = View.VISIBLE
        }

        // Manual groups get a disabled button. The row itself stays clickable, so both listeners
        // below check manual again.
        if(item.groupProductCobertura.manual){
            holder.itemView.findViewById<MaterialButton>(R.id.btn_cobertura_status).isEnabled = false
        } else {
            holder.itemView.findViewById<MaterialButton>(R.id.btn_cobertura_status).isEnabled = true
        }

        holder.itemView.setOnClickListener {
            if (!item.groupProductCobertura.manual)
                // adapterPosition is read at tap time, so it reflects later moves; it can be
                // RecyclerView.NO_POSITION if the row is no longer bound.
                clickListener.onItemSelected(item, holder.adapterPosition)
        }
        holder.itemView.findViewById<MaterialButton>(R.id.btn_cobertura_status)
            .setOnClickListener {
                if (!item.groupProductCobertura.manual)
                    clickListener.onItemSelected(item, holder.adapterPosition)
            }

        // Monthly mode hides both planned texts and shows the status button. Daily mode writes
        // realDaily over targetDaily into the planned text and hides the button.
        if(timeType==TimeTypeEnum.MONTHLY){
            holder.itemView.findViewById<TextView>(R.id.txt_cobertura_current_progress_planificado).visibility=View.GONE
            holder.itemView.findViewById<TextView>(R.id.txt_cobertura_planificado).visibility=View.GONE
            holder.itemView.findViewById<MaterialButton>(R.id.btn_cobertura_status).visibility=View.VISIBLE
        }else{

            // Null daily values fall back to 0, and toInt drops fractions, so 7.8 over 12.0 reads
            // as "7" and "12".
            val realDaily  = item.groupProductCobertura.realDaily?.toInt() ?: 0
            val targetDaily  =  item.groupProductCobertura.targetDaily?.toInt() ?:0

            holder.itemView.findViewById<TextView>(R.id.txt_cobertura_current_progress_planificado).setText(
                holder.itemView.context.getString(
                    R.string.garnetor_cobertura_progress,
                    realDaily.toString(), targetDaily.toString()
                )
            )

            holder.itemView.findViewById<MaterialButton>(R.id.btn_cobertura_status).visibility=View.GONE
        }
    }

    inner class CoberturaViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
