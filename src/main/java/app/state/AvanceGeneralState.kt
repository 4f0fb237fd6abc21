/*
 * General progress state: either a loaded adapter with an optional zonadia string, or the empty
 * singleton.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.avance.adapter.AvanceGeneralAdapter

sealed class AvanceGeneralState {

    data class AvanceGeneralLoaded(val avance: AvanceGeneralAdapter,
                                      val zonadia: String?) : AvanceGeneralState()

    object AvanceGeneralEmpty : AvanceGeneralState()
}
