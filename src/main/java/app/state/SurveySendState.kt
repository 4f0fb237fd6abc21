/*
 * Tracks a survey send as Idle, SurveySent with flag and message, or SurveyError.
 */
package app.state

sealed class SurveySendState {
    object Idle : SurveySendState()

    data class SurveySent(
        val success: Boolean,
        val message: String
    ) : SurveySendState()

    /**
     * The message is nullable, so rendering code must handle a missing message.
     */
    data class SurveyError(
        val exceptionErrorMessage: String?
    ) : SurveySendState()
}
