package app.dialog

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog


/**
 * Returns null when the dialog's content layout holds no RecyclerView.
 */
fun MaterialDialog.getListAdapter(): RecyclerView.Adapter<*>? {
    // Acceder al ContentLayout desde la instancia de MaterialDialog
    return this.view.contentLayout.recyclerView?.adapter
}
