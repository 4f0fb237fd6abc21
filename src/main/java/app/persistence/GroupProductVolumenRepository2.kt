/*
 * Reads and updates GroupProductVolumen rows: lists, three totals read through the query object,
 * target edits that flag a row for sending, clearing that flag, and a full wipe.
 * updateTargetAndMarkPending sets pendingToSend to true and markAsSent sets it back to false. Both
 * locate the row by id.
 */
package app.persistence

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.util.SQLiteUtils
import com.fenmelor.pic.data.cmqaxum2.GroupProductVolumenQueries
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductVolumen

class GroupProductVolumenRepository2 {
    fun getQueries(): GroupProductVolumenQueries {
        return GroupProductVolumenQueries()
    }

    fun getAll(): List<GroupProductVolumen> {
        return GroupProductVolumenQueries().execute()
    }

    fun getDailyVolumenTarget(): Double {
        val target = getQueries().getAvanceDailyVolumenTarget()
        return target
    }

    fun getMonthlyProgress(): Double {
        val value = getQueries().getAvanceMonthlyProgress()
        return value
    }

    fun getMonthlyTarget(): Double {
        val value = getQueries().getAvanceMonthlyTarget()
        return value
    }


    fun save(groupProductVolumen: GroupProductVolumen): Unit {
        groupProductVolumen.save()
    }

    /**
     * Finds the stored row by idGroupProductVolumen. If it is found, targetDaily is copied onto
     * it, with null stored as 0.0, and pendingToSend is set. With no match, the incoming entity is
     * saved as given and its pending flag is left untouched. The result is always true.
     */
    suspend fun updateTargetAndMarkPending(volume: GroupProductVolumen): Boolean {
        val entity = getQueries().findByID(volume.idGroupProductVolumen)
        if (entity != null) {
            if (volume.targetDaily != null) {
                entity.targetDaily = volume.targetDaily
            } else {
                entity.targetDaily = 0.0
            }

            entity.pendingToSend = true
            entity.save()
        } else {
            volume.save()
        }
        return true
    }

    /**
     * An id with no stored row leaves everything unchanged.
     */
    suspend fun markAsSent(id: Long) {
        val entity = getQueries().findByID(id)
        entity?.let {
            it.pendingToSend = false
            it.save()
        }
    }

    fun clearTable() {
        ActiveAndroid.beginTransaction()
        try {
            Delete().from(GroupProductVolumen::class.java).execute<GroupProductVolumen>()
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'GroupProductVolumen'")
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }
}
