package text

/**
 * Returns a string containing all chars except first [n] chars.
 *
 * @throws IllegalArgumentException if the number of chars to be dropped is negative.
 */
fun String.drop(n: Int): String {
  require(n >= 0) { "Requested character count $n is less than zero." }
  // Dropping more chars than the length gives an empty string instead of throwing.
  return substring(n.coerceAtMost(length))
}
