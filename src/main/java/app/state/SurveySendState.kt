package app.state

sealed class SurveySendState {
    object Idle : SurveySendState()

    data class EnvioEncuestaResult(
        val success: Boolean,
        val message: String
    ) : SurveySendState()

    /**
     * Nullable, so whoever shows this must handle a missing error message.
     */
    data class ErrorResult(
        val exceptionErrorMessage: String?
    ) : SurveySendState()
}
