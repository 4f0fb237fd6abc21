/*
 * Reads one AvanceClientMonthly with no where clause, so no key selects which row executeSingle
 * returns.
 */
package com.fenmelor.pic.data.cmqaxum2

import com.fenmelor.pic.model.cmqaxum2.avance.AvanceClientMonthly
import com.fenmelor.pic.util.ModelQuery

class AvanceClientsMonthlyQueries : ModelQuery<AvanceClientMonthly?>() {


    fun getAvance(): AvanceClientMonthly? {
        return executeSingle()
    }


}
