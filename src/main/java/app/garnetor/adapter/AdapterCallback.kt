package app.garnetor.adapter

import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter

/**
 * Tap on a cobertura row of the GarneTor and Avance coverage lists.
 */
interface AdapterCallback {
    fun onItemSelected(cobertura: GroupProductCoberturaAdapter, position: Int)
}
