package app.client.report

import answers.DataSync
import answers.PedidoCache
import app.base.ClientDataViewModel
import repository.AnswerRepository
import repository.ClientRepository
import repository.PedidosRepository
import repository.ReportRepository
import repository.ZonaRepository

/**
 * Only clientRepository and reportRepository are kept; the rest go to ClientDataViewModel.
 */
class ClientReportViewModel(
        private val clientRepository: ClientRepository,
        zonaRepository: ZonaRepository,
        pedidosRepository: PedidosRepository,
        answerRepository: AnswerRepository,
        private val reportRepository: ReportRepository,
        cacheController: PedidoCache,
        actualizacionDatosController: DataSync
) : ClientDataViewModel(
        clientRepository,
        zonaRepository,
        pedidosRepository,
        answerRepository,
        cacheController,
        actualizacionDatosController
) {

    fun getClientes() = clientRepository.clientes

    /**
     * Not suspending, so it blocks the caller until the report string returns.
     */
    fun getReport(checkInTimeMin: Long, checkInTimeMax: Long): String {
        return reportRepository.getReport(checkInTimeMin, checkInTimeMax)
    }
}
