/*
 * Formats a progress adapter's timestamp for display, either as date and time with an hs suffix or
 * as the previous calendar day's date.
 */
package app.ui.progress

import com.fenmelor.pic.cmqaxum2.avance.adapter.AvanceGeneralAdapter
import java.text.SimpleDateFormat
import java.util.Calendar

object AvanceDateFormatter {

    fun formatDateTime(avance: AvanceGeneralAdapter) : String {
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm")
        return "${sdf.format(avance.timestamp)}hs"
    }

    fun formatDate(avance: AvanceGeneralAdapter): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = avance.timestamp
        // Steps back one day in the default time zone, so a timestamp on the first of a month
        // prints the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        return sdf.format(calendar.timeInMillis)
    }


}
