package util.compat

/**
 * Builds a standard Kotlin Pair, keeping both value types.
 */
fun <A, B> createPairImpl(a: A, b: B) = Pair(a, b)
