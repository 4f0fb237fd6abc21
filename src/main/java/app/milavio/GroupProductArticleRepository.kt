/*
 * Gives coroutine callers access to stored GroupProductArticulo rows. Reads run through the DAO's
 * query object and return every row or those matching an article code, while saving and clearing
 * the table go to the DAO directly.
 */
package app.milavio

import answers.AppPreferences
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductArticulo

class GroupProductArticleRepository(
    private val groupProductArticleDAO: app.persistence.GroupProductArticuloRepository,
    cacheCtrl: AppPreferences
) {

    suspend fun getAll(): List<GroupProductArticulo?> {
        return groupProductArticleDAO.getQueries().execute()
    }

    suspend fun getByCodigoArticulo(codigo: String?): List<GroupProductArticulo?> {
        return groupProductArticleDAO.getQueries().findListByCodigoArticulo(codigo)
    }

    suspend fun save(articulo: GroupProductArticulo) {
        groupProductArticleDAO.save(articulo)
    }

    suspend fun clear() {
        groupProductArticleDAO.clearTable()
    }
}
