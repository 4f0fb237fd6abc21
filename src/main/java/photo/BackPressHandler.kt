package photo

/**
 * A fragment that decides back navigation: true lets the host run its default back handling.
 */
interface BackPressHandler {
    fun onBackPressed(): Boolean
}
