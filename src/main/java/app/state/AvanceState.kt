/*
 * Two-state progress result: a loaded adapter or the empty singleton.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.avance.adapter.AvanceGeneralAdapter

sealed class AvanceState {

    data class AvanceLoaded(val avance: AvanceGeneralAdapter) : AvanceState()

    object AvanceEmpty : AvanceState()
}
