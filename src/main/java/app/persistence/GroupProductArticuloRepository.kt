/*
 * Saves GroupProductArticulo entities and wipes their table, building the query object fresh on
 * each call.
 */
package app.persistence

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.util.SQLiteUtils
import com.fenmelor.pic.data.cmqaxum2.GroupProductArticuloQueries
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductArticulo

class GroupProductArticuloRepository {
    fun getQueries(): GroupProductArticuloQueries {
        return GroupProductArticuloQueries()
    }

    fun save(groupProductArticle: GroupProductArticulo): Unit {
        groupProductArticle.save()
    }

    /**
     * Deletes all rows, then removes the table's SQLITE_SEQUENCE entry so ids restart. Success is
     * marked only after both steps, so a failure in either one rolls both back.
     */
    fun clearTable() {
        ActiveAndroid.beginTransaction()
        try {
            Delete().from(GroupProductArticulo::class.java).execute<GroupProductArticulo>()
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'GroupProductArticulo'")
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }
}
