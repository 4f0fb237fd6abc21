package app.pedidos.di

import com.fenmelor.pic.model.Setting
import repository.ClientRepository
import repository.ConfigRepository
import repository.AnswerRepository
import repository.PedidosRepository
import repository.SettingRepository
import repository.ZonaRepository
import answers.DataSync
import answers.PedidoCache
import app.base.ClientDataViewModel

/**
 * Only the settings and config repositories are kept; the rest go to ClientDataViewModel.
 */
class AxumSettingsViewModel(
    clientRepository: ClientRepository,
    zonaRepository: ZonaRepository,
    pedidosRepository: PedidosRepository,
    answerRepository: AnswerRepository,
    cacheController: PedidoCache,
    actualizacionDatosController: DataSync,
    private val settingRepository: SettingRepository,
    private val otherDataRepository: ConfigRepository
) : ClientDataViewModel(
    clientRepository,
    zonaRepository,
    pedidosRepository,
    answerRepository,
    cacheController,
    actualizacionDatosController
) {
    fun getConfigValue(): Int {
        return otherDataRepository.getConfigValue()
    }

    /**
     * Enabled only when the setting exists and its value is exactly "1"; a missing setting, "true"
     * or " 1" count as disabled.
     */
    fun isAxumV2Enabled(): Boolean {
        val setting: Setting? = settingRepository.getSetting("Cmq.UsaAxumV2")
        return setting != null && setting.value.equals("1")
    }

    companion object
}
