/*
 * Models volumen results as Idle or VolumenLoaded, whose list may be null, which differs from an
 * empty list.
 */
package app.state

import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductVolumenAdapter

sealed class VolumenResultState {
    object Idle : VolumenResultState()

    data class VolumenLoaded(
        val volumen: List<GroupProductVolumenAdapter>?
    ) : VolumenResultState()
}
