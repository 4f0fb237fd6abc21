package app.repositories

import app.prefs.Preferences2
import com.fenmelor.pic.model.Zona
import query.ClienteRepository
import query.VisitDayPicker

/**
 * Despite the "count" names, both methods return the visit day to select: the preferred day when
 * it is among the candidates, else today, else the first candidate, or 0 when none fits.
 */
class UserRepository(
    private val clienteDAO: ClienteRepository,
    private val visitDayPicker: VisitDayPicker
) {
    /**
     * Candidates are the visit days of the zone's clients, and the preferred day is the stored
     * visit day. A null zone has no candidates.
     */
    fun countVisitDays(zona: Zona?): Int {
        val dias: List<Int> = if (zona != null) clienteDAO.getVisitDaysByZona(zona) else emptyList()
        return visitDayPicker.pickVisitDay(dias, Preferences2.getVisitDay())
    }

    fun countVisitDaysFor(dias: ArrayList<Int>?, dia: Int): Int {
        return visitDayPicker.pickVisitDay(dias ?: emptyList(), dia)
    }
}
