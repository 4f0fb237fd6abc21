package app.state

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * A single-case state that carries the scope and dispatcher used for report generation.
 */
sealed class ReportState {
    class Generating(val scope: CoroutineScope, val dispatcher: CoroutineDispatcher)
        : ReportState()
}
