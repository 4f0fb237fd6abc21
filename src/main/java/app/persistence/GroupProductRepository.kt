/*
 * Lists, finds, saves and wipes GroupProduct rows, building a fresh query object on each call.
 */
package app.persistence

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.util.SQLiteUtils
import com.fenmelor.pic.data.cmqaxum2.GroupProductQueries
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProduct

class GroupProductRepository {
    fun getQueries(): GroupProductQueries {
        return GroupProductQueries()
    }

    fun getAll(): List<GroupProduct> {
        return GroupProductQueries().execute()
    }

    fun getById(id: Long): GroupProduct? {
        return getQueries().findByID(id)
    }

    fun save(groupProduct: GroupProduct): Unit {
        groupProduct.save()
    }

    /**
     * Removes all rows and the table's SQLITE_SEQUENCE entry together, so ids restart at the
     * beginning. setTransactionSuccessful comes last, so a throw in either statement leaves the
     * table as it was.
     */
    fun clearTable() {
        ActiveAndroid.beginTransaction()
        try {
            Delete().from(GroupProduct::class.java).execute<GroupProduct>()
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'GroupProduct'")
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }
}
