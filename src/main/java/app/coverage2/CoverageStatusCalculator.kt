package app.coverage2

import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura
import java.util.Calendar

object CoverageStatusCalculator {

    /**
     * Returns 3 when the monthly target is reached, 1 when the real value is behind
     * the daily pace up to today, and 2 otherwise.
     */
    fun calculateStatus(groupProductCobertura: GroupProductCobertura): Int {
        val calendar = Calendar.getInstance()
        val today = calendar.get(Calendar.DAY_OF_MONTH)
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val targetMonthly = groupProductCobertura.targetMonthly
        // Integer division truncates: a target of 100 over a 30-day month gives 3 per day, and 0
        // when there is no target.
        val dailyTarget = if (targetMonthly != null) targetMonthly!!.toInt() / daysInMonth else 0

        val realMonthly = groupProductCobertura.realMonthly

        // With no real value the status is always 2.
        if (realMonthly != null) {
            if (targetMonthly != null) {
                // A zero target is skipped here, so it can never yield 3.
                if (targetMonthly!!.toInt() != 0 && realMonthly!! >= targetMonthly) {
                    return 3
                }
            }
            // Example: with a daily target of 3 on day 10, any real value below 30 returns 1.
            if (realMonthly!! < dailyTarget * today) {
                return 1
            }
        }
        return 2
    }


}
