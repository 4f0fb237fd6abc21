/*
 * Creates failed Results and rethrows a failed Result's exception; successful Results pass
 * silently.
 */
package util.compat

fun <T> failureImpl(throwable: Throwable): Result<T> = Result.failure(throwable)

fun Result<*>.rethrowIfFailureImpl() {
    getOrThrow()
}
