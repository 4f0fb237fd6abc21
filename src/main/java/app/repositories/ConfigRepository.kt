package app.repositories

import answers.AppPreferences
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import com.fenmelor.pic.model.Cliente
import com.fenmelor.pic.model.Pedido
import com.fenmelor.pic.model.checkin.CheckinEntity
import com.fenmelor.pic.model.contactos.Contacto
import com.fenmelor.pic.model.contactos.ContactoLlamada
import com.fenmelor.pic.update.UpdateFragment.Companion.STATE_CANCELED
import com.fenmelor.pic.update.UpdateFragment.Companion.STATE_DONE
import com.fenmelor.pic.update.UpdateFragment.Companion.STATE_FAILED
import com.fenmelor.pic.update.UpdateFragment.Companion.STATE_PAUSED
import com.fenmelor.pic.update.UpdateFragment.Companion.STATE_PENDING
import com.fenmelor.pic.update.UpdateFragment.Companion.STATE_RETRY
import com.fenmelor.pic.update.UpdateFragment.Companion.STATE_RUNNING
import com.fenmelor.pic.update.UpdateFragment.Companion.STATE_UNSET

class ConfigRepository(
    private val groupProductVolumenRepository: GroupProductVolumenRepository,
    private val groupProductCoberturaRepository: GroupProductCoberturaRepository,
    private val settingRepository: SettingRepository,
    private val cacheCtrl: AppPreferences
) {
    /**
     * True when the distributor works with Axum V2 (setting Cmq.UsaAxumV2 is exactly "1").
     */
    fun hasData(): Boolean {
        val setting = settingRepository.getSetting("Cmq.UsaAxumV2")
        return setting != null && setting.value == "1"
    }

    /**
     * Why an update must wait, as the first pending upload found: new or edited clients
     * (STATE_PENDING), orders (STATE_RUNNING), check-ins when the check-in module is on
     * (STATE_PAUSED), contacts (STATE_DONE), calls (STATE_FAILED) and, with Axum V2, volumes
     * (STATE_CANCELED) and schedules (STATE_RETRY); STATE_UNSET when nothing is pending. These are
     * UpdateFragment's states, which the callers compare against.
     */
    fun getCount(): Int {
        if (Cliente.hayClientesAltaOEditadoSinEnviar()) return STATE_PENDING
        if (Pedido.hayPedidosSinEnviar()) return STATE_RUNNING
        if (cacheCtrl.isNewSettingModuloCheckin() && CheckinEntity.getAll().findByReadyToSend().count() > 0) {
            return STATE_PAUSED
        }
        if (Contacto.getAll().findByReadyToSend().count() > 0) return STATE_DONE
        if (ContactoLlamada.getAll().findByReadyToSend().count() > 0) return STATE_FAILED
        if (hasData()) {
            if (groupProductVolumenRepository.getListVolumenPendingSend2().isNotEmpty()) return STATE_CANCELED
            if (groupProductCoberturaRepository.getListSchedulePendingSend2().isNotEmpty()) return STATE_RETRY
        }
        return STATE_UNSET
    }

    /**
     * Same value as getCount.
     */
    fun getConfigValue(): Int = getCount()
}
