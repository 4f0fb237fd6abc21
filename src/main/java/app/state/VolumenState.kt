/*
 * Bundles a coroutine scope and dispatcher with the listObjetivos list of
 * GroupProductVolumenAdapter; VolumenScope is the only subtype.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductVolumenAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

sealed class VolumenState {

    /**
     * Plain class, so equality is by identity.
     */
    class VolumenScope(
        val coroutineScope: CoroutineScope,
        val dispatcher: CoroutineDispatcher,
        val listObjetivos: List<GroupProductVolumenAdapter>
    ) : VolumenState()

}
