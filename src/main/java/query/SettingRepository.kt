/*
 * Clears, looks up and saves Setting rows. clearSettings runs its two deletes inside one
 * transaction, so if either step fails, neither takes effect.
 */
package query

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.util.SQLiteUtils
import com.fenmelor.pic.data.SettingQueries
import com.fenmelor.pic.model.Setting

class SettingRepository {
    fun clearSettings() {
        ActiveAndroid.beginTransaction()
        try {
            Delete().from(Setting::class.java).execute<Setting>()
            // Removing this SQLITE_SEQUENCE entry makes later Setting ids start again from 1.
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Setting'")
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    /**
     * Each call creates a new SettingQueries.
     */
    fun getSettingQueries() = SettingQueries()

    fun findSettingByName(name: String): Setting? = getSettingQueries().findByName(name)

    fun saveSetting(setting: Setting) {
        setting.save()
    }
}
