package text

/**
 * Appends [element] to this [Appendable], converting it with [transform] when one is given.
 */
fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
  when {
    transform != null -> append(transform(element))
    // A null element or a CharSequence goes straight to the CharSequence overload.
    element == null || element is CharSequence -> append(element as CharSequence?)
    element is Char -> append(element)
    else -> append(element.toString())
  }
}
