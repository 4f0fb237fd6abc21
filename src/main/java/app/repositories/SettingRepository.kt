package app.repositories

import answers.AppPreferences
import com.fenmelor.pic.model.Setting

/**
 * Settings downloaded from the server, kept in the Setting table through query.SettingRepository.
 * findByKey and getSetting are the same lookup by name. clear, deleteAll and replaceSettings all
 * empty the table, so a fresh list can then be stored with insert or saveSetting.
 */
class SettingRepository(
    private val settingDAO: query.SettingRepository,
    cacheCtrl: AppPreferences
) {
    /**
     * Null when no setting has that name.
     */
    fun findByKey(key: String): Setting? = settingDAO.findSettingByName(key)

    fun getSetting(name: String): Setting? = settingDAO.findSettingByName(name)

    fun getAll(): List<Setting> = settingDAO.getSettingQueries().execute().filterNotNull()

    fun insert(setting: Setting) {
        settingDAO.saveSetting(setting)
    }

    fun saveSetting(setting: Setting) {
        settingDAO.saveSetting(setting)
    }

    /**
     * Deletes every setting and resets the id counter.
     */
    fun clear() {
        settingDAO.clearSettings()
    }

    fun deleteAll() {
        settingDAO.clearSettings()
    }

    /**
     * Empties the table before the caller saves the new list one setting at a time.
     */
    fun replaceSettings() {
        settingDAO.clearSettings()
    }
}
