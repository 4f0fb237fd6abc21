/*
 * Daily coberturas outcome: Success holds a GroupProductCoberturaAdapter list and prints it in
 * toString; Empty is a singleton carrying nothing.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter

sealed class AvanceCoberturasDailyResult {
    data class Success(val coberturas: List<GroupProductCoberturaAdapter>) : AvanceCoberturasDailyResult() {
        override fun toString() = "AvanceCoberturasDailyResult(coberturas=$coberturas)"
    }

    object Empty : AvanceCoberturasDailyResult()
}
