/*
 * Lets coroutine callers list all GroupProduct rows, fetch one by id as a nullable result, save
 * changes and clear the table, each as a single DAO call.
 */
package app.milavio

import answers.AppPreferences
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProduct

class GroupProductRepository(
    private val groupProductDAO: app.persistence.GroupProductRepository,
    cacheCtrl: AppPreferences
) {

    suspend fun getAll(): List<GroupProduct> {
        return groupProductDAO.getAll()

    }

    suspend fun getById(id: Long): GroupProduct? {
        return groupProductDAO.getById(id)
    }

    suspend fun update(product: GroupProduct) {
        groupProductDAO.save(product)
    }

    suspend fun clear() {
        groupProductDAO.clearTable()
    }
}
