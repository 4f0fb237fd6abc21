package app.util

import java.lang.reflect.Method
import kotlin.random.Random

open class ThrowableSuppressor {
	open fun addSuppressed(cause: Throwable, exception: Throwable) {
		// When no matching method was found, this does nothing and the exception is dropped.
		SuppressMethodHolder.addSuppressedMethod?.invoke(cause, exception)
	}

	open fun createRandom(): Random {
		return Random.Default
	}

	// Throwable methods looked up reflectively; null where the runtime lacks them
	object SuppressMethodHolder {
		@JvmField
		val addSuppressedMethod: Method?

		init {
			val throwableMethods = Throwable::class.java.methods
			// The first addSuppressed whose parameter types, via singleOrNull, give Throwable wins.
			addSuppressedMethod = throwableMethods.firstOrNull {
				it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
			}
			throwableMethods.firstOrNull { it.name == "getSuppressed" }
		}
	}
}
