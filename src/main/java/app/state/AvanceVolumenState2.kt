/*
 * Volume progress result: a list of adapters or the empty singleton, with no other case.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter

sealed class AvanceVolumenState2 {

    data class AvanceVolumenLoaded(val volumens: List<AvanceVolumenAdapter>) : AvanceVolumenState2()

    object AvanceVolumenEmpty : AvanceVolumenState2()
}
