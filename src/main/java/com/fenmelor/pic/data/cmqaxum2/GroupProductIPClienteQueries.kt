/*
 * Queries over GroupProductIPCliente rows, each linking a client code (idCliente) to a product
 * group and a cobertura and carrying the flags scheduleDay, cubiertoMes and rutaDelDia. The
 * ModelQuery methods return entity lists filtered on those flags and keys. The raw SQL methods
 * join CheckInEntity, pedido, Cliente or GroupProduct and restrict dates to the window from
 * dayCalendar(0) to dayCalendar(1). They return open Cursors, mostly holding one count, which the
 * caller must read and close. SQLite matches table and column names case-insensitively, so
 * spellings such as idCLiente and GroupProductIpCliente refer to the same schema.
 */
package com.fenmelor.pic.data.cmqaxum2

import android.database.Cursor
import com.activeandroid.Cache
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductIPCliente
import com.fenmelor.pic.util.DateUtil
import com.fenmelor.pic.util.ModelQuery

class GroupProductIPClienteQueries : ModelQuery<GroupProductIPCliente>() {

    fun findByCobertura(coberturaId: Long): List<GroupProductIPCliente> {
        where("idGroupProductCobertura = ?", coberturaId)
        return execute()
    }
    fun findByGroupProduct(groupProductId: Long?): List<GroupProductIPCliente> {
        where("idGroupProduct = ?", groupProductId)
        return execute()
    }
    fun findByCoberturaAndSubgroup(coberturaId: Long,subgroupId: Long): List<GroupProductIPCliente> {
        where("idGroupProductCobertura = ? AND idGroupProduct = ?", coberturaId,subgroupId)
        return execute()
    }
    /**
     * The triple of cobertura, client code and subgroup is expected to identify at most one row;
     * executeSingle returns null when none match.
     */
    fun findByCoberturaAndClientAndSubgroup(coberturaId: Long,codigoCliente:String, subgroupId: Long): GroupProductIPCliente? {
        where("idGroupProductCobertura = ? AND idCliente = ? AND idGroupProduct = ?", coberturaId, codigoCliente, subgroupId)
        return executeSingle()
    }
    fun getListScheduleToday(coberturaId: Long): List<GroupProductIPCliente?> {
        where("idGroupProductCobertura = ? AND scheduleDay = 1", coberturaId)
        return execute()
    }
    /**
     * Spans all coberturas, keeping rows with scheduleDay 1 and cubiertoMes 0.
     */
    fun getNoCubiertoMesAndScheduled(): List<GroupProductIPCliente?> {
        where("scheduleDay = 1 AND cubiertoMes = 0")
        return execute()

    }

    fun findByClientAndNoCubiertoMesAndScheduled(codigoCliente: String): List<GroupProductIPCliente?> {
        where("scheduleDay = 1 AND cubiertoMes = 0 AND idCliente = ?", codigoCliente)
        return execute()
    }


    fun findByCoberturaAndCubiertoMes(coberturaId: Long, cubiertoMes:Boolean): List<GroupProductIPCliente> {
        where("idGroupProductCobertura = ? AND cubiertoMes = ?", coberturaId, cubiertoMes)
        return execute()
    }

    /**
     * Grouping by cobertura and client collapses a client linked to several product groups of one
     * cobertura into one row, so the list has one element per client and cobertura pair.
     */
    fun getTargetCoberturaGeneral(): List<GroupProductIPCliente?> {
        where("rutaDelDia = 1 AND cubiertoMes = 0 AND scheduleDay = 1")
        this.groupBy("idGroupProductCobertura,idCliente")
        return execute()

    }

    /**
     * Clientes de la ruta del día no cubiertos en el mes para una cobertura, agrupados por cobertura y cliente.
     * @param coberturaId Long
     */
    fun getTargetCoberturaGeneralByCoberturaId(coberturaId: Long): List<GroupProductIPCliente?> {
        where("rutaDelDia = 1 AND cubiertoMes = 0 AND idGroupProductCobertura = ?",coberturaId)
        // Unlike getTargetCoberturaGeneral, scheduleDay is not part of the filter here.
        this.groupBy("idGroupProductCobertura,idCliente")
        return execute()

    }

    fun getTargetEficienciaVisitaPDVGeneral():Cursor{

        // One row and one column: the count of distinct clients flagged rutaDelDia = 1.
        return Cache.openDatabase().rawQuery("SELECT COUNT" +
                "(DISTINCT(idCLiente)) FROM GroupProductIpCliente WHERE rutaDelDia = 1",null)

    }

    fun getAvanceEficienciaVisitaPDVGeneral():Cursor{
        // Counts route clients with a check-in at or after the window start, a checkout at or
        // before its end, and both invalidity reasons empty; DISTINCT makes a client with two
        // valid visits count once.
        return Cache.openDatabase().rawQuery("SELECT COUNT(DISTINCT(g.idCLiente))" +
                " FROM GroupProductIpCliente g INNER JOIN CheckInEntity c ON g.idCLiente = c.codigoCliente " +
                "WHERE g.rutaDelDia = 1 AND c.fechaHoraCheckin >= ${DateUtil.dayCalendar(0).timeInMillis} " +
                "AND c.fechaHoraCheckout <= ${DateUtil.dayCalendar(1).timeInMillis} AND c.motivoInvalidezCheckin = '' AND c.motivoInvalidezCheckout = ''",
            null)

    }

    fun getCantidadPDVConPedidosHoyDeRutaDelDia():Cursor{
        // Counts distinct route clients with at least one order of operation type 1 or 2 inside
        // the window.
        return Cache.openDatabase().rawQuery("SELECT COUNT(DISTINCT(g.idCliente))" +
                " FROM GroupProductIPCliente g INNER JOIN pedido p ON g.idCliente = p.clienteCodigo " +
                "WHERE p.tipoOperacion IN (1,2) AND p.fechaPedido >= ${DateUtil.dayCalendar(0).timeInMillis} " +
                "AND p.fechaPedido <= ${DateUtil.dayCalendar(1).timeInMillis} AND g.rutaDelDia = 1",null)
    }

    fun getCantidadVisitasConCiCoInvalidos(): Cursor {

        // Counts route clients with any visit in the window whose check-in or checkout reason is
        // non-empty. A client with one valid and one invalid visit is counted here and in
        // getAvanceEficienciaVisitaPDVGeneral.
        return Cache.openDatabase().rawQuery("SELECT COUNT(DISTINCT(g.idCLiente))" +
                " FROM GroupProductIpCliente g INNER JOIN CheckInEntity c ON g.idCLiente = c.codigoCliente " +
                "WHERE g.rutaDelDia = 1 AND (c.motivoInvalidezCheckin <> '' OR c.motivoInvalidezCheckout <> '') " +
                "AND c.fechaHoraCheckin >= ${DateUtil.dayCalendar(0).timeInMillis} " +
                "AND c.fechaHoraCheckout <= ${DateUtil.dayCalendar(1).timeInMillis}", null)

    }

    fun getCantidadPedidosFueraDeRuta():Cursor{
        // Counts orders, not clients: two orders of type 1 or 2 in the window from one client
        // outside the route give 2.
        return Cache.openDatabase().rawQuery("SELECT COUNT(1)" +
                " FROM pedido p WHERE p.tipoOperacion IN (1,2) AND p.fechaPedido >= ${DateUtil.dayCalendar(0).timeInMillis} " +
                "AND p.fechaPedido <= ${DateUtil.dayCalendar(1).timeInMillis} AND (p.clienteCodigo NOT IN (SELECT DISTINCT(idCliente)" +
                " FROM GroupProductIPCliente WHERE rutaDelDia = 1))",null)

    }

    fun getDailyPendingClientsWithGroupProducts(): Cursor {

        // Returns one row per scheduled client that has no route check-in in the window, with the
        // client name and its group names joined by '|', for example "A|B" for two groups. Any
        // check-in in the window excludes the client, whatever its invalidity reasons, and SQLite
        // sets no fixed order for GROUP_CONCAT.
        return Cache.openDatabase().rawQuery("SELECT c.nombre, GROUP_CONCAT(gp.name,'|')" +
                " FROM GroupProductIPCliente ip INNER JOIN GroupProduct gp ON ip.idGroupProduct = gp.idGroupProduct" +
                " INNER JOIN Cliente c ON ip.idCliente = c.codigo " +
                "WHERE idCliente NOT IN (SELECT DISTINCT(ip2.idCLiente) FROM GroupProductIpCliente ip2 INNER JOIN CheckInEntity c ON ip2.idCLiente = c.codigoCliente " +
                "WHERE ip2.rutaDelDia = 1 AND c.fechaHoraCheckin >= ${DateUtil.dayCalendar(0).timeInMillis} " +
                "AND c.fechaHoraCheckout <= ${DateUtil.dayCalendar(1).timeInMillis}) AND ip.scheduleDay = 1 GROUP BY idCliente",
            null)

    }

}
