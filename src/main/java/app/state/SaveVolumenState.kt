/*
 * Reports a volumen save as Idle, then VolumenSaved with a success flag.
 */
package app.state

sealed class SaveVolumenState {
    object Idle : SaveVolumenState()

    data class VolumenSaved(
        val successful: Boolean
    ) : SaveVolumenState()
}
