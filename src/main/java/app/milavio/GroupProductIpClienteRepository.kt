/*
 * Passes coroutine callers through to the GroupProductIPCliente DAO. Full listings and the
 * visit-day-flag schedule query run through the DAO's query object. Lookups keyed by an id, either
 * alone, with a covered flag or with a second Long, go to named DAO methods. insert returns the id
 * the DAO assigns, while update reuses the plain save call for a row the caller already holds.
 */
package app.milavio

import answers.AppPreferences
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductIPCliente

class GroupProductIpClienteRepository(
    private val groupProductIPClienteDAO: app.persistence.GroupProductIPClienteRepository,
    cacheCtrl: AppPreferences
) {


    suspend fun getAll(): List<GroupProductIPCliente?> {
        val clientes: List<GroupProductIPCliente?> = groupProductIPClienteDAO.getQueries().execute()
        return clientes
    }

    suspend fun getByIdAndFlag(id: Long, coberturado: Boolean): List<GroupProductIPCliente?> {
        return groupProductIPClienteDAO.getByCoberturaAndCovered(id, coberturado)
    }

    suspend fun getByRange(id: Long, origin2: Long): List<GroupProductIPCliente?> {
        return groupProductIPClienteDAO.getByCoberturaAndSubgroup(id, origin2)
    }

    suspend fun getScheduledToday(visitDaysFlag: Long): List<GroupProductIPCliente?> {
        return groupProductIPClienteDAO.getQueries().getListScheduleToday(visitDaysFlag)
    }

    suspend fun getByGroup(id: Long): List<GroupProductIPCliente?> {
        return groupProductIPClienteDAO.getTargetCoberturaGeneral(id)
    }

    suspend fun insert(cliente: GroupProductIPCliente): Long {
        return groupProductIPClienteDAO.saveAndGetId(cliente)
    }

    suspend fun clear() {
        groupProductIPClienteDAO.clearTable()
    }

    suspend fun update(cliente: GroupProductIPCliente) {
        groupProductIPClienteDAO.save(cliente)
    }
}
