package app.repositories

import android.database.Cursor
import answers.AppPreferences
import query.PedidoCursorQueries

/**
 * Report cursors for the progress screens. Every cursor is returned open, so the caller must close
 * it.
 */
class ReportRepository(
    private val pedidoCursorQueries: PedidoCursorQueries,
    cacheCtrl: AppPreferences
) {
    /**
     * One row holding the number of distinct clients with answers in the zone. The start value is
     * ignored; the count runs from 0 to limit.
     */
    fun queryReportsByCode(code: String?, type: Int, limit: Long): Cursor? {
        return pedidoCursorQueries.getCursorByName(code, type, limit)
    }

    /**
     * Distinct clients per operation type in the range, for the purchases bar chart.
     */
    fun queryReportsByRange(from: Long, to: Long): Cursor? {
        return pedidoCursorQueries.getHeaderCursor(from, to)
    }

    /**
     * One row per client of the zone: its code, then its highest question id or null when it has
     * no answer. The start value is ignored; the query runs from 0 to since.
     */
    fun queryReportsByFilter(filter: String?, kind: Int, since: Long): Cursor? {
        return pedidoCursorQueries.getCursorByCode(filter, kind, since)
    }

    /**
     * Client codes with orders in the range, one row each.
     */
    fun queryReportsByTextRange(text: String?, from: Long, to: Long): Cursor? {
        return pedidoCursorQueries.getCursorByNameRange(text, from, to)
    }

    /**
     * One row of order totals for the range.
     */
    fun queryReportsByDates(from: Long, to: Long): Cursor? {
        return pedidoCursorQueries.getWeekCursor(from, to)
    }

    /**
     * One row of exchange-order (type 4) totals for the range.
     */
    fun queryReportsByPeriod(from: Long, to: Long): Cursor? {
        return pedidoCursorQueries.getMonthCursor(from, to)
    }

    /**
     * The HTML order report for the range.
     */
    fun getReport(desde: Long, hasta: Long): String {
        return pedidoCursorQueries.getPedidosGrid2(desde, hasta)
    }
}
