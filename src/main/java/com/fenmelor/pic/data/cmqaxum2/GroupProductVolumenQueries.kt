/*
 * Reads GroupProductVolumen rows: the lookups set a filter with where on the ModelQuery base and
 * then run it with executeSingle or execute. Three totals instead run raw SQL SUM over the whole
 * table, close their cursor in finally and return 0.0 if anything throws.
 */
package com.fenmelor.pic.data.cmqaxum2

import android.database.Cursor
import com.activeandroid.ActiveAndroid
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductVolumen
import com.fenmelor.pic.util.ModelQuery

class GroupProductVolumenQueries : ModelQuery<GroupProductVolumen>() {

    fun findByGroupProductId(groupProductId: Long): GroupProductVolumen? {
        where("idGroupProduct = ?", groupProductId)
        return executeSingle()
    }

    fun findByID(id: Long): GroupProductVolumen? {
        where("idGroupProductVolumen = ?", id)
        return executeSingle()
    }

    fun getListVolumenPendingSend(): List<GroupProductVolumen> {
        where("pendingToSend = ?", true)
        return execute()
    }

    fun getAvanceDailyVolumenTarget(): Double {
        var cursor: Cursor? = null
        return try {
            cursor = ActiveAndroid.getDatabase().rawQuery("SELECT SUM(targetDaily) FROM GroupProductVolumen", null)
            cursor.moveToFirst()
            // On an empty table SUM yields NULL, which SQLite's getDouble reads as 0.0, so no rows
            // and a failed query look alike.
            cursor.getDouble(0)
        } catch (e: Exception) {
            0.0
        } finally {
            cursor?.close()
        }
    }

    fun getAvanceMonthlyTarget(): Double {
        var cursor: Cursor? = null
        return try {
            // This follows the same pattern as the daily total, summing the targetMonthly column.
            cursor = ActiveAndroid.getDatabase().rawQuery("SELECT SUM(targetMonthly) FROM GroupProductVolumen", null)
            cursor.moveToFirst()
            cursor.getDouble(0)
        } catch (e: Exception) {
            0.0
        } finally {
            cursor?.close()
        }
    }

    fun getAvanceMonthlyProgress(): Double {
        var cursor: Cursor? = null
        return try {
            cursor = ActiveAndroid.getDatabase().rawQuery("SELECT SUM(tendenciaMonthly) FROM GroupProductVolumen", null)
            cursor.moveToFirst()
            cursor.getDouble(0)
        } catch (e: Exception) {
            0.0
        } finally {
            cursor?.close()
        }
    }
}
