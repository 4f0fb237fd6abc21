/*
 * Gives coroutine callers the stored GroupProductSourceEntity rows through the DAO's query object,
 * inserts one row and returns the id the DAO assigns, and clears the table, each in one DAO call.
 */
package app.milavio

import answers.AppPreferences
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductSourceEntity

class GroupProductSourceEntityRepository(
    private val groupProductSourceEntityDAO: app.persistence.GroupProductSourceEntityRepository,
    cacheCtrl: AppPreferences
) {

    suspend fun getAll(): List<GroupProductSourceEntity> {
        return groupProductSourceEntityDAO.getQueries().execute()
    }

    suspend fun insert(groupProductSource: GroupProductSourceEntity): Long {
        return groupProductSourceEntityDAO.saveAndGetId(groupProductSource)
    }

    suspend fun clear() {
        groupProductSourceEntityDAO.clearTable()
    }
}
