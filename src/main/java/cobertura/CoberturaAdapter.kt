/*
 * Shows a coverage list in a RecyclerView: a master header at position 0, then one row for each
 * entry in items, then a footer, so every adapter position is one more than its list index. An
 * entry whose item is null is shown as a subgroup title row, and any other entry as a selectable
 * client row. Toggling a client row writes the new flag into that entry and reports it through
 * CoberturaCallback, while the footer button calls onConfirm. refreshMasterHeader rebinds the
 * header with a payload, and the payload path then recolours the progress text.
 */
package cobertura

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.fenmelor.pic.R.id as ViewIds
import app.coverage.CoberturaProgressViewModel
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.util.FormatUtil
import com.google.android.material.button.MaterialButton
import androidx.core.content.ContextCompat

class CoberturaAdapter(
  private val viewModel: CoberturaProgressViewModel,
  private val resumeCobertura: GroupProductCoberturaAdapter,
  private var items: MutableList<CoberturaDetailAdapter>,
  val callback: CoberturaCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * These view type constants are what getItemViewType returns and what onCreateViewHolder
   * switches on, so the two must stay in step.
   */
  private val VIEWTYPE_MASTER_HEADER = 1
  private val VIEWTYPE_SUBGROUP = 2
  private val VIEWTYPE_ITEM = 3
  private val VIEWTYPE_FOOTER = 4

  private fun bindItem(holder: ItemHolder, position: Int) {
    // Position 0 is the header, so position 1 reads items[0]. The !! relies on getItemViewType
    // having picked VIEWTYPE_ITEM only for entries whose item is non-null.
    val cell = items[position - 1]
    holder.itemView.findViewById<TextView>(ViewIds.txt_cobertura_item_name).text = cell.item!!.clientName
    holder.itemView.findViewById<TextView>(ViewIds.txt_cobertura_item_subname).text = "#" + cell.item!!.clientCode + " - " + cell.item.address

    val checkboxSelected = holder.itemView.findViewById<AppCompatToggleButton>(ViewIds.check_cobertura_item_selected)
    checkboxSelected.isChecked = cell.item.selected
    // The listener is attached after isChecked is set, so the initial state does not trigger it.
    // The inequality check skips a callback when the toggle reports the state the entry already
    // holds.
    checkboxSelected.setOnCheckedChangeListener { _, isChecked ->
      if (cell.item!!.selected != isChecked) {
        cell.item!!.selected = isChecked
        callback.onItemSelected(cell, isChecked)
      }
    }
  }

  private fun bindFooter(holder: FooterHolder) {
    holder.itemView.findViewById<MaterialButton>(ViewIds.btn_confirm).setOnClickListener {
      callback.onConfirm()
    }
  }

  private fun bindMasterHeader(holder: MasterHeaderHolder, justStatus: Boolean = false) {
    if(justStatus) updateProgressColor(holder)
    else{
      holder.itemView.findViewById<TextView>(ViewIds.txt_cobertura_title).text = resumeCobertura.groupProductCobertura.name
      // Joins the subgroup names with ", " and then cuts off the trailing separator, so "A, B, "
      // becomes "A, B". With no subgroups the text stays empty and is not cut.
      var names = ""
      resumeCobertura.subgroups.forEach{ sub ->
        names += sub.groupProduct.name + ", "
      }
      if(names.isNotEmpty()) {
        val endIndex = names.length - 2
        names = names.substring(0, endIndex)
      }
      holder.itemView.findViewById<TextView>(ViewIds.txt_cobertura_subname).text = names
      holder.itemView.findViewById<TextView>(ViewIds.txt_progress).text = viewModel.progress.get()


      holder.itemView.findViewById<TextView>(ViewIds.txt_total).text = "/" + resumeCobertura.groupProductCobertura.targetMonthly?.toInt()

      val vartarget = FormatUtil.formatMoney(resumeCobertura.groupProductCobertura.remuneracionVariableTarget)
      holder.itemView.findViewById<TextView>(ViewIds.txt_IP_value).text = "$" + vartarget
      updateProgressColor(holder)
    }
  }

  private fun bindSubgroup(holder: SubgroupHolder, position: Int) {
    val subgroup = items[position - 1]
    holder.itemView.findViewById<TextView>(ViewIds.txt_cobertura_name).text = subgroup.subgroupName
  }

  fun refreshMasterHeader(){
    // The non-empty payload routes this rebind into the payload overload, which recolours the
    // progress text.
    notifyItemChanged(0, true)
  }

  private fun updateProgressColor(holder: MasterHeaderHolder) {
    val goalMonth = viewModel.progress.get()?.toInt()
    // Reads realMonthly from viewModel.resumeCobertura, not from the constructor's
    // resumeCobertura. For example, progress 12 against realMonthly 10 is shown in green, and
    // progress 10 or lower is shown in black.
    if ((goalMonth != null) && (goalMonth > viewModel.resumeCobertura.groupProductCobertura.realMonthly!!.toInt())) {
      holder.itemView.findViewById<TextView>(ViewIds.txt_progress).setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.progress_green))
    } else {
      holder.itemView.findViewById<TextView>(ViewIds.txt_progress).setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
    }
  }

  override fun getItemCount(): Int {
    // The two extra rows are the header and the footer, so an empty list still shows 2 rows.
    return items.size + 2
  }

  override fun getItemViewType(position: Int) : Int {
    // With 3 items, position 0 is the header, positions 1 to 3 are rows and position 4 is the
    // footer. With no items, position 1 is the footer.
    return if (position == 0) VIEWTYPE_MASTER_HEADER
    else if(items.isEmpty()) VIEWTYPE_FOOTER
    else if (items.size > 0 && position <= items.size) {
      if (items[position - 1].item == null) VIEWTYPE_SUBGROUP
      else VIEWTYPE_ITEM
    } else VIEWTYPE_FOOTER

  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    super.onViewRecycled(holder)
    if (holder is ItemHolder) {
      // Removing the listener stops a reused toggle from writing into its previous entry while it
      // is being rebound.
      holder.itemView.findViewById<AppCompatToggleButton?>(ViewIds.check_cobertura_item_selected)?.setOnCheckedChangeListener(null)
    }
  }

  /**
   * The branches mirror getItemViewType, so each cast matches the holder that onCreateViewHolder
   * built for that position.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if(position == 0) bindMasterHeader(holder as MasterHeaderHolder)
    else if(items.isEmpty()) bindFooter(holder as FooterHolder)
    else if (items.size > 0) {
        if (position <= items.size) {
        if (items[position - 1].item == null) bindSubgroup(holder as SubgroupHolder, position)
        else bindItem(holder as ItemHolder, position)
      } else bindFooter(holder as FooterHolder)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads : MutableList<Any>) {
    if(position == 0 && payloads.isNotEmpty()) {
      // The super call runs the full header bind first, and the status-only bind then recolours
      // the progress text again.
      super.onBindViewHolder(holder, position, payloads)
      bindMasterHeader(holder as MasterHeaderHolder, true)
    } else {
      super.onBindViewHolder(holder, position, payloads)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      VIEWTYPE_MASTER_HEADER -> {
        val holderView = LayoutInflater.from(parent.context)
          .inflate(R.layout.row_garnetor_cobertura_master_header, parent, false)
        MasterHeaderHolder(holderView)
      }
      VIEWTYPE_SUBGROUP -> {
        val holderView = LayoutInflater.from(parent.context)
          .inflate(R.layout.row_garnetor_cobertura_item_header, parent, false)
        SubgroupHolder(holderView)
      }
      VIEWTYPE_ITEM -> {
        val holderView = LayoutInflater.from(parent.context)
          .inflate(R.layout.row_garnetor_cobertura_item_body, parent, false)
        ItemHolder(holderView)
      }
      VIEWTYPE_FOOTER -> {
        val holderView = LayoutInflater.from(parent.context)
          .inflate(R.layout.row_garnetor_cobertura_master_footer, parent, false)
        FooterHolder(holderView)
      }
      else -> {
        val holderView = LayoutInflater.from(parent.context)
          .inflate(R.layout.row_garnetor_cobertura_item_header, parent, false)
        FooterHolder(holderView)
      }
    }
  }

  /**
   * The holders keep no view references, so each bind looks up its views by id.
   */
  inner class MasterHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

  inner class SubgroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

  inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

  inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

  /**
   * onItemSelected is called after the entry's selected flag has already been updated.
   */
  interface CoberturaCallback {
    fun onItemSelected(item: CoberturaDetailAdapter, selected: Boolean)
    fun onConfirm()
  }
}
