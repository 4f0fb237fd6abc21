package adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductVolumenAdapter

/**
 * The daily volume objectives: one row per group product with its daily target in HL. While
 * [isEditable] the targets can be typed in; each change is reported to [listener] with the row
 * position.
 */
class ObjetivosAdapter(
    private var items: List<GroupProductVolumenAdapter>,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var isEditable = false

    interface Listener {
        fun onChange(position: Int, value: String)
    }

    inner class ObjetivoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var watcher: TextWatcher? = null
    }

    /**
     * Keeps a reference to the given list, not a copy, and redraws every row.
     */
    fun replaceItems(filteredList: List<GroupProductVolumenAdapter>?) {
        items = filteredList ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ObjetivoViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_garnetor_objetivo, parent, false)
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val holder = viewHolder as ObjetivoViewHolder
        holder.itemView.findViewById<TextView>(R.id.txt_objetivo_name).text = item.groupProduct.name

        val input = holder.itemView.findViewById<EditText>(R.id.edit_objetivo_value)
        // The previous row's watcher must not see the text set for this row.
        holder.watcher?.let { input.removeTextChangedListener(it) }
        input.setText(item.groupProductVolumen.targetDaily?.toString() ?: "")
        input.isEnabled = isEditable
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                listener.onChange(holder.adapterPosition, s.toString())
            }
        }
        input.addTextChangedListener(holder.watcher)
    }
}
