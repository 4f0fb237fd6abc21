/*
 * Models avance volumen as either Idle or AvanceVolumenLoaded, which wraps exactly one non-null
 * AvanceVolumenAdapter.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter

sealed class AvanceVolumenState {
    object Idle : AvanceVolumenState()

    data class AvanceVolumenLoaded(
        val avanceVolumen: AvanceVolumenAdapter
    ) : AvanceVolumenState()
}
