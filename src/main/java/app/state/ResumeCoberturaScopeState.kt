/*
 * Bundles a coroutine scope and dispatcher with one GroupProductCoberturaAdapter and its item
 * list; CoberturaItem is an import alias for cobertura.CoberturaDetailAdapter.
 */
package app.state

import cobertura.CoberturaDetailAdapter as CoberturaItem
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

sealed class ResumeCoberturaScopeState {
    class ResumeCoberturaScope(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher,
        val resumeCobertura: GroupProductCoberturaAdapter,
        val listItems: List<CoberturaItem>
    ) : ResumeCoberturaScopeState()
}
