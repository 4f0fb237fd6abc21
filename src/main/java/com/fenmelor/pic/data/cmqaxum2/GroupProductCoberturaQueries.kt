/*
 * Reads GroupProductCobertura rows through ModelQuery filters, and runs one raw SQL query that
 * sums the units a client ordered today per product of a product group.
 */
package com.fenmelor.pic.data.cmqaxum2

import android.database.Cursor
import com.activeandroid.Cache
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import com.fenmelor.pic.util.DateUtil
import com.fenmelor.pic.util.ModelQuery

class GroupProductCoberturaQueries : ModelQuery<GroupProductCobertura>() {

    fun findByID(id: Long?): GroupProductCobertura? {
        where("idIP = ?", id)
        return executeSingle()
    }

    fun getAllNoManual(): List<GroupProductCobertura> {
        where("manual = 0")
        return execute()

    }

    /**
     * Scheduled here means a positive targetDaily; rows with 0 or less are left out.
     */
    fun getAllScheduled(): List<GroupProductCobertura?> {
        where("targetDaily > 0")
        return execute()

    }

    fun getListSchedulePendingSend(): List<GroupProductCobertura> {
        where("pendingToSend = ?", true)
        return execute()
    }

    /**
     * Units per order and product are bundles times the article pack plus loose units, so 3
     * bundles of pack 12 plus 4 units gives 40. Only orders with poseeCiCo 1, tipoOperacion 1 or
     * 2, and fechaPedido between the dayCalendar(0) and dayCalendar(1) millis count. The caller
     * owns the Cursor and must close it.
     */
    fun getVentasQuePoseenGruposDeProductosByCliente(clientCode:Long,groupProductId:Long):Cursor{
        val query = "SELECT pi.codProducto,SUM(pi.cantBultos * ar.pack + pi.cantUnidades) AS unidadesTotales, ar.pack FROM pedidoItem pi INNER JOIN pedido p ON pi.pedido = p.id INNER JOIN Cliente c ON c.codigo = p.clienteCodigo INNER JOIN Articulo ar ON ar.codigo = pi.codProducto INNER JOIN GroupProductArticulo gpa ON gpa.idGroupProductArticulo = pi.codProducto WHERE gpa.idGroupProduct = ${groupProductId} AND c.codigo = '${clientCode}' AND p.poseeCiCo = 1 AND p.tipoOperacion IN (1,2) AND p.fechaPedido >= " +
                "${DateUtil.dayCalendar(0).timeInMillis} AND p.fechaPedido <= ${DateUtil.dayCalendar(1).timeInMillis} GROUP BY p.id, pi.codProducto"

        return Cache.openDatabase().rawQuery(query, null)

    }

}
