/*
 * Maps each method onto one ReportQueries call and passes the date bounds through. The exception
 * is getCursorByName and getCursorByCode, which replace the start with 0L. Cursor methods return
 * whatever nullable Cursor ReportQueries gives back.
 */
package query

import android.database.Cursor

import app.db.ReportQueries

import com.activeandroid.Cache

class PedidoCursorQueries {
    fun getHeaderCursor(startDate: Long, endDate: Long): Cursor? {
        return ReportQueries.getOrderTypeCounts(startDate, endDate)
    }

    // The start value is not used; the query always starts at 0.
    fun getCursorByName(groupBy: String?, startDate: Int, endDate: Long): Cursor? {
        return ReportQueries.countAnsweringClients(groupBy, 0L, endDate)
    }

    // The start value is not used; the query always starts at 0.
    fun getCursorByCode(encuestaId: String?, startDate: Int, endDate: Long): Cursor? {
        return ReportQueries.getLastQuestionPerClient(encuestaId, 0L, endDate)
    }

    fun getCursorByNameRange(encuestaId: String?, startDate: Long, endDate: Long): Cursor? {
        return ReportQueries.getOrderClientCodes(encuestaId, startDate, endDate)
    }

    fun getWeekCursor(startDate: Long, endDate: Long): Cursor? {
        return ReportQueries.getOrderTotals(startDate, endDate)
    }

    fun getMonthCursor(startDate: Long, endDate: Long): Cursor? {
        return ReportQueries.getExchangeOrderTotals(startDate, endDate)
    }

    /**
     * Builds an HTML string of orders between desde and hasta, using the ActiveAndroid Cache
     * context.
     */
    fun getPedidosGrid2(desde: Long, hasta: Long): String {
        return ReportQueries.buildOrdersHtml(
            desde, hasta, Cache.getContext()
        )
    }
}
