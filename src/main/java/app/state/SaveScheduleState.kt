/*
 * Reports a schedule save as Idle, then ScheduleSaved with a success flag.
 */
package app.state

sealed class SaveScheduleState {
    object Idle : SaveScheduleState()

    data class ScheduleSaved(
        val successful: Boolean
    ) : SaveScheduleState()
}
