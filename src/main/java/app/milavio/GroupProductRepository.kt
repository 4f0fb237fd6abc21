package app.milavio

import answers.PedidoCache
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProduct

/**
 * Suspend wrapper over the GroupProduct persistence layer.
 */
class GroupProductRepository(
    private val groupProductDAO: app.persistence.GroupProductRepository,
    cacheCtrl: PedidoCache
) {

    suspend fun getAll(): List<GroupProduct> {
        return groupProductDAO.all

    }

    /**
     * The declared return type is non-null GroupProduct.
     */
    suspend fun getById(id: Long): GroupProduct {
        return groupProductDAO.getById(id)
    }

    suspend fun update(product: GroupProduct?) {
        groupProductDAO.save(product)
    }

    suspend fun clear() {
        groupProductDAO.clearTable()
    }
}
