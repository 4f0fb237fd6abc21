/*
 * Adds configuration reads to the client data of ClientDataViewModel: a numeric value from
 * ConfigRepository, the Cmq.UsaAxumV2 setting from SettingRepository, license status from MyApp
 * and several AppPreferences flags. Only the two configuration repositories are kept as fields,
 * and every other argument goes to the superclass.
 */
package app.pedidos.di

import com.fenmelor.pic.model.Setting
import app.repositories.ClientRepository
import app.repositories.ConfigRepository
import app.repositories.AnswerRepository
import app.repositories.PedidosRepository
import app.repositories.SettingRepository
import app.repositories.ZonaRepository
import answers.DataSync
import answers.AppPreferences
import app.base.ClientDataViewModel
import com.fenmelor.pic.model.MyApp

class AxumSettingsViewModel(
    clientRepository: ClientRepository,
    zonaRepository: ZonaRepository,
    pedidosRepository: PedidosRepository,
    answerRepository: AnswerRepository,
    cacheController: AppPreferences,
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

    fun isAxumV2Enabled(): Boolean {
        val setting: Setting? = settingRepository.getSetting("Cmq.UsaAxumV2")
        // True only when the setting row exists and its value equals "1"; a missing setting or any
        // other value gives false.
        return setting != null && setting.value.equals("1")
    }

    fun hasValidLicense(): Boolean = MyApp.isLicenseValid()

    fun isAxum20(): Boolean = cacheController.isAxum20

    fun isCensista(): Boolean = cacheController.isSoloRelev

    fun getUserName(): String? = cacheController.vendedorNombre

    fun isDarAvisoFin(): Boolean = cacheController.isDarAvisoFin

    fun getState(): Int = cacheController.state

    /**
     * Asks the inherited cacheController to refresh its preferences; nothing else in this class
     * reacts to the state change.
     */
    fun onStateChanged() {
        cacheController.refreshPreferences()
    }

    companion object
}
