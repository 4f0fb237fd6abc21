/*
 * Serves the client report screen by forwarding each call to a repository or to the preferences
 * object, with no logic of its own. It keeps only the report repository itself; the other
 * dependencies are handed to the parent view model.
 */
package app.client.report

import answers.DataSync
import answers.AppPreferences
import app.base.ClientDataViewModel
import app.repositories.AnswerRepository
import app.repositories.ClientRepository
import app.repositories.PedidosRepository
import app.repositories.ReportRepository
import app.repositories.ZonaRepository

/**
 * Only reportRepository is kept; the rest go to ClientDataViewModel.
 */
class ClientReportViewModel(
        clientRepository: ClientRepository,
        zonaRepository: ZonaRepository,
        pedidosRepository: PedidosRepository,
        answerRepository: AnswerRepository,
        private val reportRepository: ReportRepository,
        cacheController: AppPreferences,
        actualizacionDatosController: DataSync
) : ClientDataViewModel(
        clientRepository,
        zonaRepository,
        pedidosRepository,
        answerRepository,
        cacheController,
        actualizacionDatosController
) {

    /**
     * Clients added or edited on the device and not yet sent.
     */
    fun getClientes() = clientRepository.getModifiedClientes()

    /**
     * Hands the check-in time window to the report repository unchanged and returns its text, so
     * the units and bounds of the two values are whatever that repository expects.
     */
    fun getReport(checkInTimeMin: Long, checkInTimeMax: Long): String {
        return reportRepository.getReport(checkInTimeMin, checkInTimeMax)
    }

    /**
     * false once the end-of-day notice has been given.
     */
    fun setAvisoFinSent(darAvisoFin: Boolean) {
        cacheController.setAvisoFinSent(darAvisoFin)
    }

    /**
     * These flags call the preferences object on every access and hold no cached value of their
     * own.
     */
    fun isEncuestasEnabled(): Boolean = cacheController.isEncuestasMode()

    fun isRentabilidadEnabled(): Boolean = cacheController.isRentabilidadHabilitada()

    fun getInfaltablesFlag(): Boolean = cacheController.isInfaltables()

    fun isComprobantesEnabled(): Boolean = cacheController.isFacturacionElectronica()
}
