/*
 * Saves GroupProductSourceEntity rows, handing back the value save() returns, and wipes their
 * table.
 */
package app.persistence

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.util.SQLiteUtils
import com.fenmelor.pic.data.cmqaxum2.GroupProductSourceEntityQueries
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductSourceEntity

class GroupProductSourceEntityRepository {
    fun getQueries(): GroupProductSourceEntityQueries {
        return GroupProductSourceEntityQueries()
    }

    /**
     * Unlike a plain save, this passes on the Long that save() returns.
     */
    fun saveAndGetId(groupProductSourceEntity: GroupProductSourceEntity): Long {
        return groupProductSourceEntity.save().toLong()
    }

    /**
     * The row delete and the SQLITE_SEQUENCE reset run in one transaction, which is committed only
     * if neither throws. Afterwards, new ids start again.
     */
    fun clearTable() {
        ActiveAndroid.beginTransaction()
        try {
            Delete().from(GroupProductSourceEntity::class.java).execute<GroupProductSourceEntity>()
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'GroupProductSourceEntity'")
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }
}
