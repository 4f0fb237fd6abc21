/*
 * Executes the query from Zona.getAll() and returns its rows as a list, adding no filter of its
 * own.
 */
package query

import com.fenmelor.pic.model.Zona

class ZonaDataSource {
    fun getAllZonas(): List<Zona> = Zona.getAll().execute()
}
