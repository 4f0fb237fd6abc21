/*
 * Carries what a cobertura fetch needs in one value: the coroutine scope, the dispatcher to run
 * on, and the GroupProductCobertura.
 */
package app.state

import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

sealed class CoberturaFetchState {

    class CoberturaFetch(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher,
        val cobertura: GroupProductCobertura
    ) : CoberturaFetchState()

}
