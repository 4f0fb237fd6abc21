/*
 * Reads, saves and wipes AvanceClientMonthly rows. Every call builds a new query object, so no
 * state is kept between calls.
 */
package app.persistence

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.util.SQLiteUtils
import com.fenmelor.pic.data.cmqaxum2.AvanceClientsMonthlyQueries
import com.fenmelor.pic.model.cmqaxum2.avance.AvanceClientMonthly

class AvanceClientMonthlyRepository {

    fun getQueries(): AvanceClientsMonthlyQueries {
        return AvanceClientsMonthlyQueries()
    }

    fun getAvance2(): AvanceClientMonthly? {
        return getQueries().getAvance()
    }


    fun save(avanceClientMonthly: AvanceClientMonthly) {
        avanceClientMonthly.save()
    }

    /**
     * Empties the table and resets its autoincrement counter in one transaction, so new ids start
     * over. If either step throws, nothing is committed.
     */
    fun clearTable() {
        ActiveAndroid.beginTransaction()
        try {
            Delete().from(AvanceClientMonthly::class.java).execute<AvanceClientMonthly>()
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'AvanceClientMonthly'")
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }
}
