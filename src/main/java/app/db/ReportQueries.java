/*
 * Builds raw SQLite queries for reports over orders and their items, answers, suggested articles,
 * calls and clients, and runs each through Cache.openDatabase().rawQuery; every method except the
 * last two hands back a Cursor that the caller must close. Most methods read the active-filter
 * count and the visit day from MyApp's preferences and use them to pick one of several SQL
 * variants. A non-null clientCode is bound to the single "?" and usually compared with
 * C.codigoZona. Date bounds are epoch-millisecond longs joined straight into the SQL;
 * buildOrdersHtml renders getOrderItemsReport's rows as an HTML page, and getOrderTypeFilter
 * supplies the operation-type list shared by the sales totals.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.activeandroid.Cache;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.util.MenuBackgroundHelper;

import app.prefs.Palette;

import java.util.Calendar;

/**
 * Stateless holder of static query methods; each call opens the database through Cache and builds
 * its SQL anew, so preference changes apply on the next call.
 */
public class ReportQueries {

    /**
     * Returns (client code, product code) pairs for order items whose order date lies strictly
     * between the calendar for incomingFromDays days back and the calendar for offset 0, e.g. 7
     * gives dayCalendar(-7) to dayCalendar(0); rows are sorted by client so callers can group
     * consecutive rows.
     */
    public static Cursor getPedidoItemsByDays(int incomingFromDays) {
        Calendar fromCalendar = DateUtil.dayCalendar(-incomingFromDays);
        Calendar toCalendar = DateUtil.dayCalendar(0);
        StringBuilder builder = new StringBuilder();
        builder.append("select p.clientecodigo, pi.codproducto from pedido p inner join pedidoitem pi on p.id=");
        // Both comparisons are strict, so an order stamped exactly at either bound's millisecond
        // is left out.
        builder.append("pi.pedido where p.fechapedido > ");
        builder.append(fromCalendar.getTimeInMillis());
        builder.append(" and p.fechapedido < ");
        builder.append(toCalendar.getTimeInMillis());
        builder.append(" order by p.clientecodigo");
        return Cache.openDatabase().rawQuery(builder.toString(), null);
    }

    /**
     * Per rubro and product, sums the bulk and unit quantities of every order item placed by the
     * given client; ifnull turns an all-null sum into 0, and bultosMasUnidades adds both only for
     * articles whose pack is '1', otherwise 0. PI.cant and A.descripcion sit outside any
     * aggregate, so SQLite takes them from one row of each group.
     */
    public static Cursor getSalesByRubro(String clientCode) {
        // String.valueOf turns a null clientCode into the text "null", which is what gets bound to
        // the "?".
        return Cache.openDatabase().rawQuery("SELECT R.name as rubro, PI.codProducto as producto, PI.cant as cant, A.descripcion as descripcion," +
                "        ifnull(sum(PI.cantBultos),0) as b, " +
                "        ifnull(sum(PI.cantUnidades),0) as u, " +
                "        CASE WHEN A.pack='1' THEN ifnull(sum(PI.cantBultos),0) + ifnull(sum(PI.cantUnidades),0) ELSE 0 END as bultosMasUnidades" +
                " FROM Pedido as P " +
                " INNER JOIN PedidoItem as PI ON P.id = PI.pedido " +
                " INNER JOIN Articulo A ON A.codigo = PI.codProducto " +
                " INNER JOIN Rubro R ON R.id = A.rubro " +
                " WHERE EXISTS(SELECT 1 FROM Cliente as C WHERE C.codigo = P.clienteCodigo AND C.codigo = ?) " +
                " GROUP BY R.name, PI.codProducto ORDER BY R.name, PI.codProducto", new String[]{String.valueOf(clientCode)});
    }

    /**
     * Counts distinct suggested article codes for each (filtroCodigoCliente, filtroRamo) pair
     * where either field is the '*' wildcard. The EXISTS on Cliente is not tied to A, so it acts
     * as one gate for the whole result: if no client in the zone, and with filters and diaVisita >
     * 0 none visited that day, the cursor is empty; otherwise every wildcard row is counted.
     */
    public static Cursor getSuggestedArticleCounts(String clientCode) {
        boolean hasFilters = MyApp.getInstance().appPreferences.getActiveFilters().size() > 0;
        int diaVisita = MyApp.getInstance().appPreferences.getVisitDay();
        // The "?" only appears in the SQL when clientCode is non-null, so the bind array is built
        // only then to keep the bound values equal in number to the placeholders.
        String[] args = clientCode != null ? new String[]{clientCode} : null;

        // Example: filters active, clientCode "Z1", diaVisita 3 gives "EXISTS(select 1 from
        // Cliente as C WHERE C.codigoZona= ? and EXISTS(... cdv.dia = 3)) AND (wildcard test)
        // group by ..."; with clientCode null the gate is dropped entirely and diaVisita is
        // ignored in both branches.
        String query = "select A.filtroCodigoCliente, A.filtroRamo, COUNT(distinct(A.codigo)) as cantidad from ArticuloSugerido as A WHERE "+
                (hasFilters ?
                ((clientCode != null ? " EXISTS(select 1 from Cliente as C WHERE C.codigoZona= ? "+ (diaVisita > 0 ? "and EXISTS(select CDV.clienteCodigo from ClienteDiaVisita as CDV WHERE C.codigo = CDV.clienteCodigo AND cdv.dia = "+ diaVisita + ")) AND " : ") AND ") : "") + " (A.filtroCodigoCliente = '*' OR A.filtroRamo = '*') group by A.filtroCodigoCliente, A.filtroRamo")
                :((clientCode != null ? " EXISTS(select 1 from Cliente as C WHERE C.codigoZona = ?) AND " : "") + " (A.filtroCodigoCliente = '*' OR A.filtroRamo = '*') group by A.filtroCodigoCliente, A.filtroRamo"));
        return Cache.openDatabase().rawQuery(query, args);
    }

    /**
     * Counts distinct suggested article codes for each client-specific filter code, skipping ''
     * and '*'; the inner join keeps only codes that exist in Cliente. With filters and a zone, the
     * client must also have a ClienteDiaVisita row, for that day when diaVisita > 0, or be a focus
     * client when diaVisita is -2. Without filters only the zone and the -2 focus rule apply.
     */
    public static Cursor getSuggestedCountsByClient(String clientCode) {
        boolean hasFilters = MyApp.getInstance().appPreferences.getActiveFilters().size() > 0;
        int diaVisita = MyApp.getInstance().appPreferences.getVisitDay();
        String[] args = clientCode != null ? new String[]{clientCode} : null;

        // Both branches below assign the query, so this empty value is never run.
        String query = "";
        if (hasFilters) {
            // With filters but a null clientCode neither the visit subquery nor the zone test is
            // added, so only the code exclusions remain.
            query = "select A.filtroCodigoCliente, COUNT(distinct(A.codigo)) as cantidad from ArticuloSugerido as A"
                    + " INNER JOIN Cliente as C on C.codigo = A.filtroCodigoCliente where "
                    + (clientCode != null ?
                    "A.filtroCodigoCliente IN (select CDV.clienteCodigo from ClienteDiaVisita as CDV WHERE A.filtroCodigoCliente = CDV.clienteCodigo "
                            + ((diaVisita > 0 ? (" AND cdv.dia = " + diaVisita + ") AND ") : diaVisita == -2 ? " AND C.esFoco = 1) AND " : ") AND ")) : "")
                    + (clientCode != null ? " C.codigoZona = ? AND " : "")
                    + " A.filtroCodigoCliente <> '' and A.filtroCodigoCliente <> '*' group by A.filtroCodigoCliente";
        } else {
            // Without filters a positive diaVisita adds nothing; only -2 narrows the result to
            // clients with esFoco = 1.
            query = "select A.filtroCodigoCliente, COUNT(distinct(A.codigo)) as cantidad from ArticuloSugerido as A"
                    + " INNER JOIN Cliente as C on C.codigo = A.filtroCodigoCliente where "
                    + (clientCode != null ? ("C.codigoZona = ? AND ") : "")
                    + ((diaVisita == -2 ? " C.esFoco = 1 AND " : ""))
                    + " A.filtroCodigoCliente <> '' and A.filtroCodigoCliente <> '*' group by A.filtroCodigoCliente";
        }
        return Cache.openDatabase().rawQuery(query, args);
    }

    /**
     * Counts distinct suggested article codes per ramo filter, skipping '' and '*', but only for
     * ramos matched by some client's categoria. In "A.filtroRamo like C.categoria" the categoria
     * is the pattern, so % or _ in it act as wildcards and ASCII case is ignored by SQLite's LIKE.
     * Zone and, with filters, visit day are extra conditions inside that same EXISTS.
     */
    public static Cursor getSuggestedCountsByRamo(String clientCode) {
        boolean hasFilters = MyApp.getInstance().appPreferences.getActiveFilters().size() > 0;
        int diaVisita = MyApp.getInstance().appPreferences.getVisitDay();
        String[] args = clientCode != null ? new String[]{clientCode} : null;

        String query = hasFilters ?
                ("select A.filtroRamo, COUNT(distinct(A.codigo)) as cantidad from ArticuloSugerido as A"
                    + " WHERE EXISTS(select 1 from Cliente as C WHERE A.filtroRamo like C.categoria "
                    + (clientCode != null ? "and C.codigoZona= ? " : "")
                    + (diaVisita > 0 ? "and EXISTS(select CDV.clienteCodigo from ClienteDiaVisita as CDV WHERE C.codigo = CDV.clienteCodigo AND cdv.dia = " + diaVisita + ")" : "")
                    + ") AND A.filtroRamo <> '' and A.filtroRamo <> '*' group by A.filtroRamo")
                :("select A.filtroRamo, COUNT(distinct(A.codigo)) as cantidad from ArticuloSugerido as A"
                    + " WHERE EXISTS(select 1 from Cliente as C WHERE A.filtroRamo like C.categoria "
                    + (clientCode != null ? "and C.codigoZona = ?) " : ")")
                    + " AND A.filtroRamo <> '' and A.filtroRamo <> '*' group by A.filtroRamo");
        return Cache.openDatabase().rawQuery(query, args);
    }

    /**
     * Returns one row holding the number of distinct clients with at least one Answer, limited to
     * the zone when clientCode is given. The date range applies only when both from and to differ
     * from -1 and includes both ends. With filters and diaVisita > 0 the test on cdv.dia keeps
     * only clients visited that day, and count(distinct) keeps clients with several visit days
     * from being counted twice.
     */
    public static Cursor countAnsweringClients(String clientCode, long from, long to) {
        boolean hasFilters = MyApp.getInstance().appPreferences.getActiveFilters().size() > 0;
        int diaVisita = MyApp.getInstance().appPreferences.getVisitDay();
        String[] args = clientCode != null ? new String[]{clientCode} : null;

        // When a zone is given, "1=1" stands in for an absent date range so the trailing "and"
        // still forms valid SQL; without a zone the whole where clause is omitted instead, and
        // filters and visit day are ignored.
        return Cache.openDatabase().rawQuery(
                clientCode != null ?
                (hasFilters ?
                        "select count(distinct(a.clienteCodigo)) from Answer a inner join Cliente c on a.clienteCodigo=c.codigo " +
                                "left join ClienteDiaVisita cdv on cdv.clienteCodigo=c.codigo " +
                                "where c.codigoZona = ?" + (diaVisita > 0 ? (" and cdv.dia = " + diaVisita + " and ") : " and ") + (from != -1 && to != -1 ? ("a.fecha >= " + from + " and a.fecha<=" + to) : "1=1") + " order by a.clienteCodigo "
                        :
                        "select count(distinct(a.clienteCodigo)) from Answer a inner join Cliente c on a.clienteCodigo=c.codigo " +
                                "where c.codigoZona = ? and " + (from != -1 && to != -1 ? ("a.fecha >= " + from + " and a.fecha<=" + to) : "1=1") + " order by a.clienteCodigo ")
                :
                "select count(distinct(a.clienteCodigo)) from Answer a inner join Cliente c on a.clienteCodigo=c.codigo " + (from != -1 && to != -1 ? ("where a.fecha >= " + from + " and a.fecha<=" + to) : "") + " order by a.clienteCodigo "
                , args);
    }

    /**
     * Returns one row per operation type with the number of distinct clients that have orders of
     * that type, using the same zone, visit-day and -1 date-range rules as countAnsweringClients;
     * the join on Cliente drops orders whose client code has no Cliente row.
     */
    public static Cursor getOrderTypeClientCounts(String clientCode, long from, long to) {
        boolean hasFilters = MyApp.getInstance().appPreferences.getActiveFilters().size() > 0;
        int diaVisita = MyApp.getInstance().appPreferences.getVisitDay();
        String[] args = clientCode != null ? new String[]{clientCode} : null;

        return Cache.openDatabase().rawQuery(
                clientCode != null ?
                (hasFilters ?
                        ("select p.tipoOperacion, count(distinct(c.codigo)) "
                                + " from Pedido p inner join Cliente c on p.clienteCodigo=c.codigo "
                                + "left join ClienteDiaVisita cdv on cdv.clienteCodigo=c.codigo "
                                + "where c.codigoZona = ?" + (diaVisita > 0 ? (" and cdv.dia = " + diaVisita + " and ") : " and ")
                                + (from != -1 && to != -1 ? ("p.fechaPedido >= " + from + " and p.fechaPedido <= " + to) : "1=1")
                                + " group by p.tipoOperacion order by p.tipoOperacion")
                        :
                        ("select p.tipoOperacion, count(distinct(c.codigo)) "
                                + " from Pedido p inner join Cliente c on p.clienteCodigo=c.codigo "
                                + "where c.codigoZona = ? and "
                                + (from != -1 && to != -1 ? ("p.fechaPedido >= " + from + " and p.fechaPedido <= " + to) : "1=1")
                                + " group by p.tipoOperacion order by p.tipoOperacion"))
                :
                ("select p.tipoOperacion, count(distinct(c.codigo)) "
                        + " from Pedido p inner join Cliente c on p.clienteCodigo=c.codigo "
                        + (from != -1 && to != -1 ? ("where p.fechaPedido >= " + from + " and p.fechaPedido <= " + to) : "")
                        + " group by p.tipoOperacion order by p.tipoOperacion")
                , args);
    }

    /**
     * Like getOrderTypeClientCounts without a zone, but it reads Pedido alone, so orders whose
     * client code is absent from Cliente are still counted.
     */
    public static Cursor getOrderTypeCounts(long from, long to) {
        return Cache.openDatabase().rawQuery("select tipoOperacion, count(distinct clienteCodigo) from pedido "
                + (from != -1 && to != -1 ? (" where fechaPedido >= " + from + " and fechaPedido <= " + to) : "")
                + " group by  tipoOperacion order by tipoOperacion", null);
    }

    /**
     * Returns one row per client with answers, under the same zone, visit-day and date-range rules
     * as above. a.fecha is not aggregated, so for a client with several answers the date comes
     * from one of them, not necessarily the latest.
     */
    public static Cursor getAnswerDatesByClient(String clientCode, long from, long to) {
        boolean hasFilters = MyApp.getInstance().appPreferences.getActiveFilters().size() > 0;
        int diaVisita = MyApp.getInstance().appPreferences.getVisitDay();
        String[] args = clientCode != null ? new String[]{clientCode} : null;

        return Cache.openDatabase().rawQuery(
                clientCode != null ?
                (hasFilters ?
                        "select a.fecha,a.clienteCodigo from Answer a inner join Cliente c on a.clienteCodigo=c.codigo " +
                                "left join ClienteDiaVisita cdv on cdv.clienteCodigo=c.codigo " +
                                "where c.codigoZona = ?" + (diaVisita > 0 ? (" and cdv.dia = " + diaVisita + " and ") : " and ") + (from != -1 && to != -1 ? ("a.fecha >= " + from + " and a.fecha<=" + to) : "1=1") + " group by a.clienteCodigo  order by a.clienteCodigo "
                        :
                        "select a.fecha,a.clienteCodigo from Answer a inner join Cliente c on a.clienteCodigo=c.codigo " +
                                "where c.codigoZona = ? and " + (from != -1 && to != -1 ? ("a.fecha >= " + from + " and a.fecha<=" + to) : "1=1") + " group by a.clienteCodigo  order by a.clienteCodigo "
                )
                :
                ("select a.fecha,a.clienteCodigo from Answer a inner join Cliente c on a.clienteCodigo=c.codigo " +
                        (from != -1 && to != -1 ? ("where a.fecha >= " + from + " and a.fecha<=" + to) : "") + " group by a.clienteCodigo  order by a.clienteCodigo ")
                , args);
    }

    /**
     * Lists clients with the highest questionID among their answers, sorted by client id; the left
     * join keeps clients without answers, whose MAX is null. With a date range, "(a.fecha is
     * null)" keeps those clients, while a client whose answers all fall outside the range loses
     * every row and drops out. Example: answers at 5 and 9 with range 6..10 keep only the row at
     * 9.
     */
    public static Cursor getLastQuestionPerClient(String clientCode, long from, long to) {
        boolean hasFilters = MyApp.getInstance().appPreferences.getActiveFilters().size() > 0;
        int diaVisita = MyApp.getInstance().appPreferences.getVisitDay();
        String[] args = clientCode != null ? new String[]{clientCode} : null;

        return Cache.openDatabase().rawQuery(
                clientCode != null ?
                (hasFilters ?
                        "select c.codigo, MAX(a.questionID) from cliente c left join Answer a on c.codigo=a.clientecodigo " +
                                "left join ClienteDiaVisita cdv on cdv.clienteCodigo=c.codigo " +
                                " where c.codigoZona = ?" + (diaVisita > 0 ? (" and cdv.dia = " + diaVisita + " and ") : " and ") + (from != -1 && to != -1 ? ("" +
                                " ((a.fecha is null) or a.fecha >= " + from + " and a.fecha<=" + to + ")") : "1=1") + " group by c.codigo order by c.id"
                        :
                        "select c.codigo, MAX(a.questionID) from cliente c left join Answer a on c.codigo=a.clientecodigo" +
                                " where c.codigoZona = ? and " + (from != -1 && to != -1 ? ("" +
                                "((a.fecha is null) or a.fecha >= " + from + " and a.fecha<=" + to + ")") : "1=1") + " group by c.codigo order by c.id")
                :
                ("select c.codigo, MAX(a.questionID) from cliente c left join Answer a on c.codigo=a.clientecodigo" +
                        (from != -1 && to != -1 ? (" where (a.fecha is null) or a.fecha >= " + from + " and a.fecha<=" + to) : "") + " group by c.codigo order by c.id")
                , args);
    }

    /**
     * Works in two modes. With no specificClientCode, it counts per client the distinct ordered
     * products that match a suggested article for that client: by ramo against categoria, by
     * client code, or by either wildcard; zone and visit day are optional. With a
     * specificClientCode, it sums bulk and unit quantities per product for that one client under
     * the same suggestion match, ignoring zone, filters and visit day.
     */
    public static Cursor getProductCountsByClient(String clientCode, long from, long to, String specificClientCode) {
        boolean hasFilters = MyApp.getInstance().appPreferences.getActiveFilters().size() > 0;
        int diaVisita = MyApp.getInstance().appPreferences.getVisitDay();
        // The zone code is only used when no single client is requested
        String[] args = specificClientCode != null ? new String[]{specificClientCode}
                : clientCode != null ? new String[]{clientCode} : null;

        // In each mode exactly one "?" appears, or none in the first mode without a zone, which is
        // why args prefers specificClientCode and falls back to clientCode.
        return Cache.openDatabase().rawQuery(
                specificClientCode == null ?
                (hasFilters ?
                        ("SELECT P.clienteCodigo, COUNT(distinct(PI.codProducto)) as cantidad from PedidoItem as PI INNER JOIN Pedido as P ON P.id = PI.pedido " +
                                "WHERE EXISTS(select 1 from Cliente as C WHERE C.codigo = P.clienteCodigo " +
                                "AND EXISTS(select 1 from ArticuloSugerido as A WHERE (A.filtroRamo like C.categoria OR A.filtroCodigoCliente = C.codigo OR A.filtroRamo = '*' OR A.filtroCodigoCliente='*') AND A.codigo like PI.codProducto)" +
                                (clientCode != null ? " AND C.codigoZona = ? " : "") + (diaVisita > 0 ? (" AND EXISTS(select CDV.clienteCodigo from ClienteDiaVisita as CDV WHERE C.codigo = CDV.clienteCodigo AND cdv.dia = '" + diaVisita + "'))") : ")") +
                                " AND " + (from != -1 && to != -1 ? (" P.fechaPedido >= " + from + " and P.fechaPedido<=" + to) : "1=1") + " GROUP BY P.clienteCodigo")
                        :
                        ("SELECT P.clienteCodigo, COUNT(distinct(PI.codProducto)) as cantidad from PedidoItem as PI INNER JOIN Pedido as P ON P.id = PI.pedido " +
                                "WHERE EXISTS(select 1 from Cliente as C WHERE C.codigo = P.clienteCodigo " +
                                "AND EXISTS(select 1 from ArticuloSugerido as A WHERE (A.filtroRamo like C.categoria OR A.filtroCodigoCliente = C.codigo OR A.filtroRamo = '*' OR A.filtroCodigoCliente='*') AND A.codigo like PI.codProducto)" +
                                (clientCode != null ? " AND C.codigoZona = ?) " : ")") + " AND " + (from != -1 && to != -1 ? (" P.fechaPedido >= " + from + " and P.fechaPedido<=" + to) : "1=1") + " GROUP BY P.clienteCodigo"))
                :
                ("SELECT PI.codProducto as producto, A.descripcion as descripcion," +
                        "        ifnull(sum(PI.cantBultos),0) as b, " +
                        "        ifnull(sum(PI.cantUnidades),0) as u, " +
                        "        CASE WHEN A.pack='1' THEN ifnull(sum(PI.cantBultos),0) + ifnull(sum(PI.cantUnidades),0) ELSE 0 END as bultosMasUnidades" +
                        " FROM PedidoItem as PI" +
                        " INNER JOIN Pedido as P ON P.id = PI.pedido " +
                        " INNER JOIN Articulo A ON A.codigo = PI.codProducto" +
                        " WHERE EXISTS(select 1 from Cliente as C WHERE C.codigo = P.clienteCodigo " +
                        " AND EXISTS(select 1 from ArticuloSugerido as A WHERE (A.filtroRamo like C.categoria OR A.filtroCodigoCliente = C.codigo OR A.filtroRamo = '*' OR A.filtroCodigoCliente='*') " +
                        "  AND A.codigo LIKE PI.codProducto) AND C.codigo = ?) AND " + (from != -1 && to != -1 ? (" P.fechaPedido >= " + from + " and P.fechaPedido<=" + to) : "1=1") + " GROUP BY PI.codProducto")
                , args);
    }

    /**
     * Lists the distinct client codes that have orders in the range, sorted by code, with the same
     * zone, visit-day and -1 rules as above; without a zone Cliente is not joined, so codes
     * missing from Cliente are listed too.
     */
    public static Cursor getOrderClientCodes(String clientCode, long from, long to) {
        boolean hasFilters = MyApp.getInstance().appPreferences.getActiveFilters().size() > 0;
        int diaVisita = MyApp.getInstance().appPreferences.getVisitDay();
        String[] args = clientCode != null ? new String[]{clientCode} : null;

        return Cache.openDatabase().rawQuery(
                clientCode != null ?
                (hasFilters ?
                        ("select p.clienteCodigo from Pedido p inner join Cliente c on p.clienteCodigo=c.codigo " +
                                "left join ClienteDiaVisita cdv on cdv.clienteCodigo=c.codigo " +
                                "where c.codigoZona = ?"
                                + (diaVisita > 0 ? (" and cdv.dia = " + diaVisita + " and ") : " and ")
                                + (from != -1 && to != -1 ? ("p.fechaPedido >= " + from + " and p.fechaPedido <= " + to) : "1=1") +
                                " group by p.clienteCodigo order by p.clienteCodigo")
                        :
                        ("select p.clienteCodigo from Pedido p inner join Cliente c on p.clienteCodigo=c.codigo " +
                                "where c.codigoZona = ? and "
                                + (from != -1 && to != -1 ? ("p.fechaPedido >= " + from + " and p.fechaPedido <= " + to) : "1=1") +
                                " group by p.clienteCodigo order by p.clienteCodigo"))
                :
                ("select p.clienteCodigo from Pedido p "
                        + (from != -1 && to != -1 ? ("where p.fechaPedido >= " + from + " and p.fechaPedido <= " + to) : "") +
                        " group by p.clienteCodigo order by p.clienteCodigo")
                , args);
    }

    /**
     * Finds the latest call start for a client and phone of the given contact type. With a lone
     * MAX aggregate, SQLite takes the bare id from the row that holds the maximum. When nothing
     * matches it still returns one row, with both columns null. Both values are LIKE patterns, so
     * % or _ in them match loosely.
     */
    public static Cursor getLastCallForPhone(String clientCode, String phone, int tipoLlamada) {
        String query = "SELECT id, MAX(fechaLlamadaStart) as maxFecha FROM ContactoLlamada " +
                " WHERE codigoCliente LIKE ? and telefono like ? " +
                "and tipoContacto = " + tipoLlamada;

        return Cache.openDatabase().rawQuery(query, new String[]{String.valueOf(clientCode), String.valueOf(phone)});
    }

    /**
     * Lists each distinct (zone, visit day) pair that comes from the clients' visit days, sorted
     * by zone; clients without a visit-day row do not count.
     */
    public static Cursor getZoneVisitDays() {
        return Cache.openDatabase().rawQuery("select c.codigoZona, dv.dia from ClienteDiaVisita dv " +
                "inner join Cliente c on dv.clienteCodigo = c.codigo group by c.codigoZona, dv.dia order by c.codigoZona", null);
    }

    /**
     * Gives each client's latest activity: the inner union holds the latest order date and the
     * latest answer date per client, and the outer max picks the larger. Clients found in only one
     * table still appear; union drops exact duplicate pairs, which does not change the maximum.
     */
    public static Cursor getLastActivityPerClient() {
        return Cache.openDatabase().rawQuery("SELECT g.clienteCodigo, max(g.MaxDateTime) as MaxDateTime FROM " +
                "     ( " +
                "    SELECT clienteCodigo,MAX(fechaPedido) AS MaxDateTime FROM Pedido GROUP BY clienteCodigo " +
                "    union " +
                "    SELECT clienteCodigo,MAX(fecha) AS MaxDateTime FROM Answer GROUP BY clienteCodigo " +
                "    ) as g group by g.clienteCodigo", null);
    }

    /**
     * One-row cursor with the latest call start for codes matching the LIKE pattern; maxFecha is
     * null when there are no calls.
     */
    public static Cursor getLastCallDate(String clientCode) {
        String query = "SELECT MAX(fechaLlamadaStart) as maxFecha FROM ContactoLlamada " +
                " WHERE codigoCliente LIKE ?";
        return Cache.openDatabase().rawQuery(query, new String[]{String.valueOf(clientCode)});
    }

    /**
     * Returns every order item together with its order's no-purchase reason, client and type, and
     * the exchange-reason description; the left join keeps items without a matching
     * MotivoDeCambio, with a null descripcion. The range tests the item date inclusively, while
     * sorting uses the order date, newest first. buildOrdersHtml reads these columns by name, and
     * getColumnIndex returns -1 for a renamed one.
     */
    public static Cursor getOrderItemsReport(long from, long to) {
        return Cache.openDatabase().rawQuery(
                "select p.motivoNoCompra, p.clienteCodigo,p.tipoOperacion, pi.fechaPedido,pi.codProducto,pi.cant,pi.desc," +
                        "pi.listaprecio,pi.precio,mc.descripcion, pi.sincargo, pi.precioUnitario from pedido as p join pedidoitem as pi on pi.pedido=p.id " +
                        "left join MotivoDeCambio as mc on mc.codigo=pi.motCambio" + (from != -1 && to != -1 ? (" where pi.fechaPedido between " + from + " and " + to) : "") + " order by p.fechaPedido desc"
                , null);
    }

    /**
     * Per article, sums bulk and unit quantities and price for order types from
     * getOrderTypeFilter, leaves out codes '000', '0' and those starting with '.00', and sorts by
     * bulk count, largest first. Unlike the methods above, -1 is not special here: BETWEEN always
     * applies both bounds inclusively.
     */
    public static Cursor getArticleSalesReport(long from, long to) {
        return Cache.openDatabase().rawQuery(
                "select a.codigo,a.descripcion, " +
                        "ifnull(sum(cantBultos),0) as b, " +
                        " ifnull(sum(cantUnidades),0) as u, " +
                        "CASE WHEN a.pack='1' THEN ifnull(sum(cantBultos),0) + ifnull(sum(cantUnidades),0) ELSE 0 END as pack1, " +
                        "a.capacidad as cap, a.pack as pack, sum(precio) as totalPrecio " +
                        "from pedidoItem as pi join articulo as a on pi.codProducto=a.codigo join pedido as p on pi.pedido = p.id " +
                        "where p.tipoOperacion in (" + getOrderTypeFilter() + ") and " +
                        "a.codigo <> '000' and a.codigo <> '0' and a.codigo not like '.00%' " +
                        "and pi.fechaPedido between " + from + " and " + to + " " +
                        "group by a.codigo order by b desc",
                null);
    }

    /**
     * Same as getArticleSalesReport but limited to one order id; cap here is the sum of capacidad
     * across that article's item rows rather than the article's own value.
     */
    public static Cursor getArticleSalesForOrder(long from, long to, long pedidoId) {
        return Cache.openDatabase().rawQuery(
                "select a.codigo,a.descripcion, ifnull(sum(cantBultos),0) as b,  ifnull(sum(cantUnidades),0) as u, CASE WHEN a.pack='1' THEN ifnull(sum(cantBultos),0) + ifnull(sum(cantUnidades),0) ELSE 0 END as pack1, " +
                        "ifnull(sum(a.capacidad),0) as cap from pedidoItem as pi join articulo as a on pi.codProducto=a.codigo join pedido as p on pi.pedido = p.id " +
                        "where p.id = " + pedidoId + " and p.tipoOperacion in (" + getOrderTypeFilter() + ") and " +
                        "a.codigo <> '000' and a.codigo <> '0' and a.codigo not like '.00%' " +
                        "and pi.fechaPedido between " + from + " and " + to + " " +
                        "group by a.codigo order by b desc",
                null);
    }

    /**
     * Per line, sums quantities and price. cap turns units into capacity: when pack is not 1 each
     * row adds capacidad*bultos + capacidad*unidades/pack, e.g. capacidad 2, pack 6, 3 bulks and
     * 12 units give 6 + 24/6 = 10; with integer columns the division truncates. The CASE reads
     * a.pack outside the aggregate, so one row's pack picks the formula for the whole line.
     * Grouping uses l.codigo while l.name is shown.
     */
    public static Cursor getLineSalesReport(long from, long to) {
        return Cache.openDatabase().rawQuery(
                "select l.name, ifnull(sum(cantBultos),0) as b,  ifnull(sum(cantUnidades),0) as u, " +
                        "CASE WHEN a.pack='1' THEN ifnull(sum(cantBultos),0) + ifnull(sum(cantUnidades),0) ELSE 0 END as pack1, " +
                        "case when a.pack<>1 then ifnull(sum(a.capacidad*cantBultos + (((ifnull(a.capacidad,0)*ifnull(cantUnidades,0))/a.pack))),0) else ifnull(sum(a.capacidad*cantBultos),0) end as cap, " +
                        " a.pack as pack, sum(precio) as totalPrecio " +
                        "from linea as l join articulo as a on l.Id= a.linea " +
                        " join pedidoItem as pi on pi.codProducto=a.codigo join pedido as p on pi.pedido = p.id " +
                        " where p.tipoOperacion in (" + getOrderTypeFilter() + ") and " +
                        "a.codigo <> '000' and a.codigo <> '0' and a.codigo not like '.00%' " +
                        "and pi.fechaPedido between " + from + " and " + to + " " +
                        "group by l.codigo order by b desc",
                null);
    }

    /**
     * Same quantity, capacity and price totals as getLineSalesReport, grouped per rubro code and
     * labelled with the rubro name.
     */
    public static Cursor getRubroSalesReport(long from, long to) {
        return Cache.openDatabase().rawQuery(
                "select r.name, ifnull(sum(cantBultos),0) as b,  ifnull(sum(cantUnidades),0) as u, CASE WHEN a.pack='1' THEN ifnull(sum(cantBultos),0) + ifnull(sum(cantUnidades),0) ELSE 0 END as pack1, " +
                        "case when a.pack<>1 then ifnull(sum(a.capacidad*cantBultos + (((ifnull(a.capacidad,0)*ifnull(cantUnidades,0))/a.pack))),0) else ifnull(sum(a.capacidad*cantBultos),0) end as cap, " +
                        " a.pack as pack, sum(precio) as totalPrecio from pedidoItem as pi join articulo as a on pi.codProducto=a.codigo  " +
                        "join rubro as r on r.id= a.rubro join pedido as p on pi.pedido = p.id where " +
                        " p.tipoOperacion in (" + getOrderTypeFilter() + ") and " +
                        "a.codigo <> '000' and a.codigo <> '0' and a.codigo not like '.00%' " +
                        "and pi.fechaPedido between " + from + " and " + to + " " +
                        "group by r.codigo order by b desc",
                null);
    }

    /**
     * Per rubro, counts distinct products the client ordered with the included operation types and
     * excluded codes, from the given date onward with no upper bound; rubros with no such products
     * do not appear.
     */
    public static Cursor getRubroArticleCounts(long from, String clientCode) {
        return Cache.openDatabase().rawQuery(
                "select r.name, ifnull(count(distinct(pi.codproducto)),0) as cantArt  from pedidoItem as pi join articulo as a on pi.codProducto=a.codigo " +
                        "join rubro as r on r.id= a.rubro join pedido as p on pi.pedido = p.id where p.tipoOperacion in (" + getOrderTypeFilter() + ") and " +
                        "p.clientecodigo = ? and " +
                        "a.codigo <> '000' and a.codigo <> '0' and a.codigo not like '.00%' and pi.fechaPedido >= " + from + " " +
                        "group by r.codigo",
                new String[]{String.valueOf(clientCode)});
    }

    /**
     * One row of order money totals for the included operation types within the inclusive range;
     * with no matching orders SQL sum yields null in every column.
     */
    public static Cursor getOrderTotals(long from, long to) {
        return Cache.openDatabase().rawQuery(
                "select sum(total),sum(totalNeto),sum(totalIva),sum(totalDesc),sum(totalPercep),sum(totalImpInt) from pedido " +
                        " where tipoOperacion in (" + getOrderTypeFilter() + ") and fechaPedido between " + from + " and " + to,
                null);
    }

    /**
     * Same totals but fixed to type 4, whatever getOrderTypeFilter would return.
     */
    public static Cursor getExchangeOrderTotals(long from, long to) {
        return Cache.openDatabase().rawQuery(
                "select sum(total),sum(totalNeto),sum(totalIva),sum(totalDesc),sum(totalPercep),sum(totalImpInt) from pedido " +
                        " where tipoOperacion in (4) and fechaPedido between " + from + " and " + to,
                null);
    }

    /**
     * Renders the items from getOrderItemsReport as one HTML table, adding a date header row
     * whenever the formatted date changes and a client header plus column header whenever the
     * client changes between consecutive rows. Since rows are sorted by date, not client, the same
     * client can get several headers. On any exception it closes the cursor, shows the message in
     * a Toast, which needs a thread with a Looper, and returns an empty string.
     */
    public static String buildOrdersHtml(long from, long to, Context context) {
        Cursor items = null;
        try {
            StringBuffer sb = new StringBuffer();
            // This color becomes the background of the th cells in the table.
            String menuColorHex = MenuBackgroundHelper.getMenuColorHtml(context);
            int totalItems = 0;
            items = getOrderItemsReport(from, to);
            sb.append("<html><head>" +
                    "<style type=\"text/css\">");
            sb.append("#pedidos{" +
                    "font-family: Verdana, Arial,sans-serif;" +
                    "width:100%;" +
                    "border-collapse:collapse;" +
                    "}");
            sb.append("#pedidos td, #pedidos th {" +
                    "font-size:1em;" +
                    "border:1px solid #BDBDBD;" +
                    "padding:3px 7px 2px 7px;" +
                    "}");
            sb.append("#pedidos th { font-size:1.1em;" +
                    "text-align:left;" +
                    "padding-top:5px;" +
                    "padding-bottom:4px;" +
                    "background-color:" + menuColorHex + ";" +
                    "color:#ffffff;" +
                    "}");
            sb.append("#pedidos tr.alt td{" +
                    "color:#000000;" +
                    "background-color:#EAF2D3;" +
                    "}" +
                    "#pedidos tr.cab th {" +
                    "color:#000000;" +
                    "background-color:#BDBDBD;" +
                    "}</style></head><body>");

            sb.append("Total Pedidos: ");
            // The order count comes from a separate query over the same range, so it need not
            // equal the number of item rows.
            sb.append(Pedido.getAll().getCount(from, to));
            sb.append("<br>");
            sb.append(" Total Items: ");
            // Placeholder, because the item count is known only after the loop; it is replaced
            // just before returning.
            sb.append("%ITEMS%");
            sb.append("<br><br>");
            sb.append("<table id= \"pedidos\">");
            // Kept across rows: a row whose type matches none of the switch cases reuses the
            // previous row's color.
            String legendColor = "";
            // These two hold the previous row's values and are updated at the end of each row, so
            // headers appear only when a value changes from one row to the next.
            String lastCodCliente = "";

            String lastFecha = "";
            while (items.moveToNext()) {
                // Column positions are looked up by the aliases selected in getOrderItemsReport;
                // they are the same on every row.
                int clienteId = items.getColumnIndex("clienteCodigo");
                int fechaId = items.getColumnIndex("fechaPedido");
                int productoId = items.getColumnIndex("codProducto");
                int cantidadId = items.getColumnIndex("cant");
                int descuentoId = items.getColumnIndex("desc");
                int listaprecioId = items.getColumnIndex("listaprecio");
                int precioId = items.getColumnIndex("precio");
                int descrId = items.getColumnIndex("descripcion");
                int motivoId = items.getColumnIndex("motivoNoCompra");
                int tipoOpId = items.getColumnIndex("tipoOperacion");
                int sincargoId = items.getColumnIndex("sincargo");
                int precioUnitarioId = items.getColumnIndex("precioUnitario");

                String codCliente = items.getString(clienteId);
                // Rows are grouped under date headers by this formatted string, so items whose
                // times format to the same text share one header.
                String fecha = DateUtil.formatIsoDateMillis(items.getLong(fechaId));
                String codArticulo = items.getString(productoId);
                String cant = items.getString(cantidadId);
                String desc = items.getString(descuentoId);
                String listaPrecios = items.getString(listaprecioId);
                double precio = items.getDouble(precioId);
                String descripcion = items.getString(descrId);
                String mnc = items.getString(motivoId);
                int tipoOperacion = items.getInt(tipoOpId);
                String sinCargo = items.getString(sincargoId);
                double precioUnitario = items.getDouble(precioUnitarioId);

                if (!fecha.equals(lastFecha)) {
                    sb.append("<tr class=\"cab\" >" +
                            "<th colspan=\"6\">Fecha: " + fecha + "</th>" +
                            "</tr>");
                }
                double precioFinal = 0;
                // A null or empty discount counts as 0; a non-numeric one throws
                // NumberFormatException, which the catch below turns into a Toast and an empty
                // report.
                double dblDesc = desc != null && desc.length() > 0 ? Double.parseDouble(desc) : 0;
                Articulo articulo = MyApp.getInstance().appPreferences.findArticulo(codArticulo);
                Cliente cliente = MyApp.getInstance().appPreferences.findCliente(codCliente);
                // The price is computed only when the article is found in the preferences;
                // otherwise the row shows the formatted 0.
                if (articulo != null)
                    precioFinal = PedidoItem.calculaPrecioFinal(cant, dblDesc, sinCargo, articulo, tipoOperacion, cliente, precioUnitario);
                String sPrecioFinal = FormatUtil.formatDollars(precioFinal);

                String detalleItemsHeader = "<tr>" +
                        "<th> </th>" +
                        "<th>codigo</th>" +
                        "<th>cant</th>" +
                        "<th>d%</th>" +
                        "<th>lp</th>" +
                        "<th> precio " + "</th>" +
                        "</tr>";
                // With prices hidden the price column is dropped from the header, matching the
                // rows below that also omit it.
                if (MyApp.getInstance().appPreferences.isHidePrice())
                    detalleItemsHeader = "<tr>" +
                            "<th> </th>" +
                            "<th>codigo</th>" +
                            "<th>cant</th>" +
                            "<th>d%</th>" +
                            "<th>lp</th>" +
                            "</tr>";
                // Sets the legend color per type; type 3 also swaps the column header for one with
                // a descr column. The header is written only on a client change, so each client
                // run's header follows the type of its first row.
                switch (tipoOperacion) {
                    case 1:
                        legendColor = "#065f90";
                        break;
                    case 2:
                        legendColor = "#f1c40f";
                        break;
                    case 3:
                        legendColor = "#e74c3c";
                        detalleItemsHeader = "<tr>" +
                                "<th> </th>" +
                                "<th>codigo</th>" +
                                "<th>descr</th>" +
                                "<th> </th>" +
                                "<th> </th>" +
                                "<th> </th>" +
                                "</tr>";
                        break;
                    case 4:
                        legendColor = "#8e44ad";
                        break;
                }
                // Client header with the name when the client is found, otherwise only the
                // prefixed code; the column header chosen above follows it.
                if (!codCliente.equals(lastCodCliente)) {
                    String codigoCliente = "";
                    if (cliente != null) {
                        codigoCliente = Palette.hashPrefix + codCliente + " - " + cliente.nombre;
                    } else {
                        codigoCliente = Palette.hashPrefix + codCliente;
                    }

                    sb.append("<tr class=\"cab\" >" +
                            "<th colspan=\"6\">Cliente: " + codigoCliente + "</th>" +
                            "</tr>");

                    sb.append(detalleItemsHeader);
                }

                // Each of the three row layouts matches one operation type; the return layout
                // shows the exchange reason, the no-purchase layout shows the reason in place of
                // quantity and price, and a type matching none writes no row but still counts in
                // totalItems.
                if ((tipoOperacion == Pedido.TIPO_OPERACION_VENTA || tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO)) {
                    sb.append("  <tr>" +
                            "<td bgcolor=\"" + legendColor + "\"></td>" +
                            "<td>" + codArticulo + "</td>" +
                            "<td>" + cant + "</td>" +
                            "<td>" + desc + "</td>" +
                            "<td>" + listaPrecios + "</td>" +
                            (!MyApp.getInstance().appPreferences.isHidePrice() ? ("<td>" + sPrecioFinal + "</td>") : "") +
                            "</tr>");
                } else if (tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION)
                    sb.append("<tr>" +
                            "<td bgcolor=\"" + legendColor + "\"></td>" +
                            "<td>" + codArticulo + "</td>" +
                            "<td>" + cant + "</td>" +
                            "<td colspan=\"2\">" + " MC: " + descripcion + "</td>" +
                            (!MyApp.getInstance().appPreferences.isHidePrice() ? ("<td>" + sPrecioFinal + "</td>") : "") +
                            "</tr>");
                else if (tipoOperacion == Pedido.TIPO_OPERACION_NOCOMPRA)
                    sb.append("<tr>" +
                            "<td bgcolor=\"" + legendColor + "\"></td>" +
                            "<td>" + codArticulo + "</td>" +
                            "<td colspan=\"4\">" + " MNC: " + mnc + "</td>" +
                            "</tr>");
                totalItems++;
                lastFecha = fecha;
                lastCodCliente = codCliente;

            }
            // Closing here on success; the catch closes only when the cursor is still open, so the
            // cursor is not closed twice.
            items.close();
            sb.append("</table></body></html>");
            // Fills the %ITEMS% placeholder written near the top with the number of rows
            // processed.
            return sb.toString().replace("%ITEMS%", String.valueOf(totalItems));
        } catch (Exception e) {
            if (items != null && !items.isClosed()) items.close();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Reached only after an exception, so callers get an empty string rather than null.
        return "";
    }

    // Operation types counted in the reports; type 4 only when exchange orders are included
    public static String getOrderTypeFilter() {
        // The result is placed between "in (" and ")" in six queries above, and the preference is
        // read on each call.
        return MyApp.getInstance().appPreferences.includesExchangeOrders() ? "1,2,4" : "1,2";
    }
}
