/*
 * Sealed base that the Handler-backed main dispatcher extends.
 */
package app.dispatch

import kotlinx.coroutines.MainCoroutineDispatcher

internal sealed class MainDispatcherBase : MainCoroutineDispatcher()
