/*
 * Packs a coroutine scope, a dispatcher and one GroupProductCobertura into CoberturaScope, the
 * sealed class's only subtype, for passing together.
 */
package app.state

import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

sealed class CoberturaState {

    class CoberturaScope(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher,
        val cobertura: GroupProductCobertura
    ) : CoberturaState()

}
