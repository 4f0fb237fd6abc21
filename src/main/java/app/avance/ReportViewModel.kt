/*
 * Forwards six report queries unchanged to ReportRepository and returns its Cursor as is, so the
 * caller must close each one; the view model keeps no cursor itself. It also reads flags from
 * AppPreferences and the current Zona from ZonaResolver. The other repositories and DataSync are
 * only passed up to ClientDataViewModel.
 */
package app.avance

import android.database.Cursor
import app.base.ClientDataViewModel
import answers.AppPreferences
import answers.ZonaResolver
import com.fenmelor.pic.model.Zona
import app.repositories.AnswerRepository
import app.repositories.ClientRepository
import app.repositories.PedidosRepository
import app.repositories.ReportRepository
import app.repositories.ZonaRepository
import answers.DataSync

class ReportViewModel(
    clientRepository: ClientRepository,
    zonaRepository: ZonaRepository,
    pedidosRepository: PedidosRepository,
    answerRepository: AnswerRepository,
    private val reportRepository: ReportRepository,
    cacheController: AppPreferences,
    private val clienteController: ZonaResolver,
    actualizacionDatosController: DataSync,
) : ClientDataViewModel(
    clientRepository,
    zonaRepository,
    pedidosRepository,
    answerRepository,
    cacheController,
    actualizacionDatosController
) {
    /**
     * Arguments reach the repository untouched, including a null code; any filtering or limit
     * handling happens there.
     */
    fun queryReportsByCode(code: String?, type: Int, limit: Long): Cursor? {
        return reportRepository.queryReportsByCode(code, type, limit)
    }

    fun queryReportsByRange(from: Long, to: Long): Cursor? {
        return reportRepository.queryReportsByRange(from, to)
    }

    fun queryReportsByFilter(filter: String?, kind: Int, since: Long): Cursor? {
        return reportRepository.queryReportsByFilter(filter, kind, since)
    }

    fun queryReportsByTextRange(text: String?, from: Long, to: Long): Cursor? {
        return reportRepository.queryReportsByTextRange(text, from, to)
    }

    fun queryReportsByDates(from: Long, to: Long): Cursor? {
        return reportRepository.queryReportsByDates(from, to)
    }

    fun queryReportsByPeriod(from: Long, to: Long): Cursor? {
        return reportRepository.queryReportsByPeriod(from, to)
    }

    /**
     * cacheController here is the property inherited from ClientDataViewModel, because a plain
     * constructor parameter is not visible in member functions. The nullable flag is returned
     * without a default.
     */
    fun isCacheLoaded(): Boolean? = cacheController.sumaDevolucionesResta()

    fun isCacheStale(): Boolean? = cacheController.isSumarDevolucionesSuma()

    /**
     * May be null; no fallback zone is chosen here.
     */
    fun getCurrentZona(): Zona? = clienteController.getZonaActual()

    /**
     * The net amount (before taxes) differs from the total only when taxes are calculated, so the
     * NETO line is shown only then.
     */
    fun isNetoVisible(): Boolean = cacheController.isCalculaImpuestos

    companion object
}
