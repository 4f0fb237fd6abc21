/*
 * Reads GroupProductSource rows for coroutine callers, either all of them through the DAO's query
 * object or those for one group id. It also inserts rows and returns the DAO-assigned id, or
 * clears the table.
 */
package app.milavio

import answers.AppPreferences
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductSource

class GroupProductSourceRepository(
    private val groupProductSourceDAO: app.persistence.GroupProductSourceRepository,
    cacheCtrl: AppPreferences
) {

    suspend fun getByGroup(groupId: Long): List<GroupProductSource?> {
        return groupProductSourceDAO.getByGroupProduct(groupId)
    }

    suspend fun getAll(): List<GroupProductSource> {
        return groupProductSourceDAO.getQueries().execute()
    }

    suspend fun insert(groupProductSource: GroupProductSource): Long {
        return groupProductSourceDAO.saveAndGetId(groupProductSource)
    }

    suspend fun clear() {
        groupProductSourceDAO.clearTable()
    }
}
