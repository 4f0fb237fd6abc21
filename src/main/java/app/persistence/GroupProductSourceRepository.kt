/*
 * Lists GroupProductSource rows for a group product, saves rows while returning save()'s value,
 * and wipes the table. Each call builds its own query object.
 */
package app.persistence

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.util.SQLiteUtils
import com.fenmelor.pic.data.cmqaxum2.GroupProductSourceQueries
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductSource

class GroupProductSourceRepository {
    fun getQueries(): GroupProductSourceQueries {
        return GroupProductSourceQueries()
    }

    /**
     * Passes coberturaId straight to findByGroupProduct. The declared element type allows null
     * entries.
     */
    fun getByGroupProduct(coberturaId: Long): List<GroupProductSource?> {
        return getQueries().findByGroupProduct(coberturaId)
    }

    fun saveAndGetId(groupProductSource: GroupProductSource): Long {
        return groupProductSource.save().toLong()
    }

    /**
     * Deletes all rows and resets the autoincrement counter in one transaction, so a failure
     * commits neither step.
     */
    fun clearTable() {
        ActiveAndroid.beginTransaction()
        try {
            Delete().from(GroupProductSource::class.java).execute<GroupProductSource>()
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'GroupProductSource'")
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }
}
