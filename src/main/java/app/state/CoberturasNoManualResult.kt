/*
 * Same shape as CoberturasAllResult but a separate type, so the two cannot be swapped: Success
 * holds a GroupProductCoberturaAdapter list, Empty none.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter

sealed class CoberturasNoManualResult {
    data class Success(val coberturas: List<GroupProductCoberturaAdapter>) : CoberturasNoManualResult() {
        override fun toString() = "GetCoberturasNoManualResult(coberturas=$coberturas)"
    }

    object Empty : CoberturasNoManualResult()
}
