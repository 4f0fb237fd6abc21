/*
 * Persists one timestamp in the app's default SharedPreferences under the key lastUpdatefechaAc,
 * writing a Calendar as epoch milliseconds and reading back 0 when none was saved.
 */
package app.db

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import java.util.Calendar

class LastUpdateStore(context: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun getLastUpdate(): Long {
        return preferences.getLong("lastUpdatefechaAc", 0)
    }

    fun setLastUpdate(lastUpdate: Calendar) {
        preferences.edit {
            putLong("lastUpdatefechaAc", lastUpdate.timeInMillis)
        }
    }

}
