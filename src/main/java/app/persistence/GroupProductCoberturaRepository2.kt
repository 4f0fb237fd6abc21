/*
 * Reads and writes GroupProductCobertura rows: lists, whole-table column totals, per-client sales,
 * an update-or-insert, a sent flag and a full wipe. Totals use raw SQL on the ActiveAndroid
 * database, while lookups and lists go through a query object built anew on each call. Rows
 * waiting to be sent carry pendingToSend, which upsert copies from the incoming entity and
 * markAsSent clears.
 */
package app.persistence

import android.database.Cursor

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.util.SQLiteUtils
import com.fenmelor.pic.data.cmqaxum2.GroupProductCoberturaQueries
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura

import app.state.VentaCobertura

class GroupProductCoberturaRepository2 {
    fun getQueries(): GroupProductCoberturaQueries {
        return GroupProductCoberturaQueries()
    }

    fun getAll(): List<GroupProductCobertura> {
        return GroupProductCoberturaQueries().execute()
    }

    fun getAllNonManual(): List<GroupProductCobertura> {
        return GroupProductCoberturaQueries().getAllNoManual()
    }

    /**
     * Sums targetDaily over all rows with one raw query and reads the first column of its single
     * result row. Any exception while querying leaves the result at 0. The finally block closes
     * the cursor only if rawQuery returned one.
     */
    fun sumTargetDaily(): Int {
        val sql = "SELECT SUM(targetDaily) FROM GroupProductCobertura"
        var sum = 0

        var c: Cursor? = null
        try {
            c = ActiveAndroid.getDatabase().rawQuery(sql, null)
            c.moveToFirst()

            sum = c.getInt(0)

        } catch (e: Exception) {

        } finally {
            c?.close()
        }

        return sum
    }

    /**
     * Uses the same pattern as sumTargetDaily, over realMonthly.
     */
    fun sumRealMonthly(): Int {
        val sql = "SELECT SUM(realMonthly) FROM GroupProductCobertura"
        var sum = 0

        var c: Cursor? = null
        try {
            c = ActiveAndroid.getDatabase().rawQuery(sql, null)
            c.moveToFirst()

            sum = c.getInt(0)

        } catch (e: Exception) {

        } finally {
            c?.close()
        }

        return sum
    }

    fun sumTargetMonthly(): Int {
        val sql = "SELECT SUM(targetMonthly) FROM GroupProductCobertura"
        var sum = 0

        var c: Cursor? = null
        try {
            c = ActiveAndroid.getDatabase().rawQuery(sql, null)
            c.moveToFirst()

            sum = c.getInt(0)

        } catch (e: Exception) {

        } finally {
            c?.close()
        }

        return sum
    }


    fun getById(id: Long): GroupProductCobertura? {
        return getQueries().findByID(id)
    }

    /**
     * Each row holds the product name, quantity and bonus in columns 0, 1 and 2. The list is
     * returned as a read-only copy.
     */
    fun getSalesWithGroupProductsByClient(
        id: Long,
        suggroupId: Long
    ): List<VentaCobertura> {
        val items = mutableListOf<VentaCobertura>()
        val cursor = getQueries().getVentasQuePoseenGruposDeProductosByCliente(id, suggroupId)
        // moveToNext starts before the first row, so each row is read once. A cursor with no rows
        // gives an empty list.
        while (cursor.moveToNext()) {
            val product = cursor.getString(0)
            val quantity = cursor.getInt(1)
            val bonus = cursor.getInt(2)
            items.add(VentaCobertura(product, quantity, bonus))
        }
        cursor.close()
        return items.toList()
    }


    fun save(groupProductCobertura: GroupProductCobertura): Unit {
        groupProductCobertura.save()
    }

    /**
     * Looks the entity up by idIP. If a row is found, only scheduled, targetDaily and
     * pendingToSend are copied onto it. For example, an incoming targetDaily of 5 sets the stored
     * target to 5, but every other stored column stays as it was. With no match, the incoming
     * entity is saved as a new row.
     */
    fun upsert(groupProductCobertura: GroupProductCobertura) {
        val localCobertura = getById(groupProductCobertura.idIP)
        if(localCobertura != null) {

            localCobertura.scheduled = groupProductCobertura.scheduled
            localCobertura.targetDaily = groupProductCobertura.targetDaily
            localCobertura.pendingToSend = groupProductCobertura.pendingToSend
            localCobertura.save()
        } else {
            groupProductCobertura.save()
        }
    }

    fun clearTable() {
        ActiveAndroid.beginTransaction()
        try {
            Delete().from(GroupProductCobertura::class.java).execute<GroupProductCobertura>()
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'GroupProductCobertura'")
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    /**
     * Clears pendingToSend on the row with this id. An id with no row does nothing.
     */
    suspend fun markAsSent(id: Long) {
        val entity = getQueries().findByID(id)
        entity?.let {
            it.pendingToSend = false
            it.save()
        }
    }
}
