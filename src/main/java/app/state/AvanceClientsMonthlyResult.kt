/*
 * Monthly outcome: Success carries one AvanceClientMonthly, which its toString prints; Empty is a
 * singleton with no data.
 */
package app.state

import com.fenmelor.pic.model.cmqaxum2.avance.AvanceClientMonthly

sealed class AvanceClientsMonthlyResult {
    data class Success(val avanceClients: AvanceClientMonthly) : AvanceClientsMonthlyResult() {
        override fun toString() = "AvanceClientsMonthlyResult(avanceClients=$avanceClients)"
    }

    object Empty: AvanceClientsMonthlyResult()
}
