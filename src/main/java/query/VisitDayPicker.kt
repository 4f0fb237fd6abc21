/*
 * Picks a visit day from dias. It first keeps dia, then tries today, then takes the first entry
 * that is not 0 among the first two. For example, [0,3] with dia 5 and today 2 gives 3.
 */
package query

import com.fenmelor.pic.util.DateUtil

class VisitDayPicker {
    fun pickVisitDay(dias: List<Int>, dia: Int): Int {
        val diaHoy = DateUtil.dayOfWeek()

        if (dias.size > 0 && dias.contains(dia)) {
            return dia // si entra aqui se queda el mismo dia que se inicializo
        } else if (dias.size > 0 && dias.contains(diaHoy)) {
            return diaHoy
        } else if (dias.size > 0) {
            if (dias[0] != 0) {
                return dias[0]
            } else if (dias.size > 1) {
                return dias[1]
            }
        }

        // This is reached when dias is empty or holds only a leading 0.
        return 0
    }
}
