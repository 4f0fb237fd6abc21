/*
 * Volume progress result: a list of adapters, or the empty singleton; the loaded list may itself
 * be empty.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter

sealed class AvanceVolumenMoneyState {

    data class AvanceVolumenMoneyLoaded(val volumens: List<AvanceVolumenAdapter>) : AvanceVolumenMoneyState()

    object AvanceVolumenMoneyEmpty : AvanceVolumenMoneyState()
}
