/*
 * Success wraps a GroupProductCoberturaAdapter list, printed under the label
 * GetCoberturasAllResult; Empty is a singleton carrying no list.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter

sealed class CoberturasAllResult {
    data class Success(val coberturas: List<GroupProductCoberturaAdapter>) : CoberturasAllResult() {
        override fun toString() = "GetCoberturasAllResult(coberturas=$coberturas)"
    }

    object Empty : CoberturasAllResult()
}
