package text

/**
 * Parses the string as an [Int] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
fun String.toIntOrNull(): Int? = toIntOrNull(radix = 10)

/**
 * Parses the string as an [Int] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
fun String.toIntOrNull(radix: Int): Int? {
  require(radix in Character.MIN_RADIX..Character.MAX_RADIX) { "radix $radix was not in valid range ${Character.MIN_RADIX..Character.MAX_RADIX}" }

  val length = length
  if (length == 0) return null

  var start: Int
  val isNegative: Boolean
  val limit: Int

  val firstChar = this[0]
  // '+' and '-' both sort below '0'. Any other character below '0' is rejected. Characters above
  // '0' that are not digits are rejected in the loop.
  if (firstChar < '0') {// Possible leading sign
    // A sign with no digits after it is not a number.
    if (length == 1) return null

    start = 1

    when (firstChar) {
      '-' -> {
        isNegative = true
        limit = Int.MIN_VALUE
      }
      '+' -> {
        isNegative = false
        limit = -Int.MAX_VALUE
      }
      else -> return null
    }
  } else {
    start = 0
    isNegative = false
    limit = -Int.MAX_VALUE
  }

  val limitForMaxRadix = -59652323

  // This fixed bound is only a cheap first check. Once result passes it, the exact bound limit /
  // radix is computed once and used from then on.
  var limitBeforeMul = limitForMaxRadix
  // Digits are accumulated as a negative value, because the negative range is one wider. This is
  // what lets Int.MIN_VALUE parse.
  var result = 0

  while (start < length) {
    val digit = Character.digit(this[start], radix)
    if (digit < 0) return null
    if (result < limitBeforeMul) {
      if (limitBeforeMul == limitForMaxRadix) {
        limitBeforeMul = limit / radix
        if (result < limitBeforeMul) return null
      } else {
        return null
      }
    }

    result = result * radix
    // This tests result - digit < limit without overflowing. Example: for "2147483648", result is
    // -2147483640 and limit + digit is -2147483639, so null is returned.
    if (result < limit + digit) return null
    result -= digit
    start++
  }
  // Negating is safe here, because a positive result was bounded by -Int.MAX_VALUE.
  return if (isNegative) result else -result
}

/**
 * Parses the string as an [Long] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
fun String.toLongOrNull(): Long? = toLongOrNull(radix = 10)

/**
 * Parses the string as an [Long] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
fun String.toLongOrNull(radix: Int): Long? {
  require(radix in Character.MIN_RADIX..Character.MAX_RADIX) { "radix $radix was not in valid range ${Character.MIN_RADIX..Character.MAX_RADIX}" }

  val length = length
  if (length == 0) return null

  var start: Int
  val isNegative: Boolean
  val limit: Long

  val firstChar = this[0]
  if (firstChar < '0') { // Possible leading sign
    if (length == 1) return null

    start = 1

    when (firstChar) {
      '-' -> {
        isNegative = true
        limit = Long.MIN_VALUE
      }
      '+' -> {
        isNegative = false
        limit = -Long.MAX_VALUE
      }
      else -> return null
    }
  } else {
    start = 0
    isNegative = false
    limit = -Long.MAX_VALUE
  }

  val limitForMaxRadix = -256204778801521550L

  var limitBeforeMul = limitForMaxRadix
  var result: Long = 0

  while (start < length) {
    val digit = Character.digit(this[start], radix)
    if (digit < 0) return null
    if (result < limitBeforeMul) {
      if (limitBeforeMul == limitForMaxRadix) {
        limitBeforeMul = limit / radix
        if (result < limitBeforeMul) return null
      } else {
        return null
      }
    }

    result = result * radix
    // As in toIntOrNull, this checks result - digit < limit without overflow.
    if (result < limit + digit) return null
    result -= digit
    start++
  }
  return if (isNegative) result else -result
}
