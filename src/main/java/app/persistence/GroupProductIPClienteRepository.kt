/*
 * Queries and saves GroupProductIPCliente rows and wipes their table. Filtered lists come from a
 * query object built per call, and getPendingClientsMap turns a raw cursor into a lookup map.
 */
package app.persistence

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.util.SQLiteUtils
import com.fenmelor.pic.data.cmqaxum2.GroupProductIPClienteQueries
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductIPCliente

import java.util.HashMap

class GroupProductIPClienteRepository {
    fun getQueries(): GroupProductIPClienteQueries {
        return GroupProductIPClienteQueries()
    }

    fun getByCoberturaAndCovered(coberturaId: Long, covered: Boolean): List<GroupProductIPCliente> {
        return getQueries().findByCoberturaAndCubiertoMes(coberturaId, covered)
    }

    fun getByCoberturaAndSubgroup(
        coberturaId: Long,
        subgroupId: Long
    ): List<GroupProductIPCliente> {
        return getQueries().findByCoberturaAndSubgroup(coberturaId, subgroupId)
    }

    /**
     * Column 0 becomes the key and column 1 the value. When two rows share a key, the later row
     * overwrites the earlier one, and a cursor with no rows gives an empty map.
     */
    fun getPendingClientsMap(): HashMap<String, String> {
        val results = HashMap<String, String>()
        val cursor = getQueries().getDailyPendingClientsWithGroupProducts()
        while (cursor.moveToNext()) {
            val op = cursor.getString(0)
            val clientName = cursor.getString(1)
            results[op] = clientName
        }
        cursor.close()
        return results
    }

    fun getTargetCoberturaGeneral(coberturaId: Long): List<GroupProductIPCliente?> {
        return getQueries().getTargetCoberturaGeneralByCoberturaId(coberturaId)
    }

    /**
     * Unlike save, this passes on the value that save() returns, as a Long.
     */
    fun saveAndGetId(groupProductIPCliente: GroupProductIPCliente): Long {
        return groupProductIPCliente.save().toLong()
    }

    fun save(groupProductIPCliente: GroupProductIPCliente): Unit {
        groupProductIPCliente.save()
    }

    /**
     * Deletes every row and resets the autoincrement counter within one transaction, so ids
     * restart and a failure commits nothing.
     */
    fun clearTable() {
        ActiveAndroid.beginTransaction()
        try {
            Delete().from(GroupProductIPCliente::class.java).execute<GroupProductIPCliente>()
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'GroupProductIPCliente'")
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }


}
