package util.compat

/**
 * Delegates to Kotlin's lazy, so the initializer runs once, on first access.
 */
fun <T> lazyCompatImpl(initializer: () -> T): Lazy<T> = lazy(initializer)
