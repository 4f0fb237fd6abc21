package llamadas;

import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.contactos.ContactoLlamada;
import com.fenmelor.pic.model.results.ContactoCRUDResult;
import com.fenmelor.pic.util.DateUtil;

import java.util.Date;

/**
 * Records the calls and WhatsApp contacts the seller makes to a client's stored contacts, and
 * keeps the table that CallLogService uploads. Callers of registerCall reload the call cache of
 * AppPreferences once the call is stored.
 */
public class ContactoCallLogger {

    /**
     * One row per call, pending to send, for the current seller.
     */
    public ContactoCRUDResult registerCall(String codigoCliente, String telefono, int tipoContacto, Date inicio, Date fin) {
        ContactoLlamada llamada = new ContactoLlamada();
        llamada.codigoCliente = codigoCliente;
        llamada.codigoVendedor = MyApp.getInstance().appPreferences.getCodigoVendedor();
        llamada.tipoContacto = tipoContacto;
        llamada.telefono = telefono;
        llamada.fechaLlamadaStart = inicio;
        llamada.fechaLlamadaEnd = fin;
        llamada.flagEnvio = 0;

        if (llamada.guardar() <= 0)
            return new ContactoCRUDResult(false, ContactoCRUDResult.ContactoCRUDError.FAILED_TO_SAVE, "No se pudo registrar la llamada");

        return new ContactoCRUDResult(true, null, "");
    }

    /**
     * A contact made without a phone call (WhatsApp) is stored like a call.
     */
    public ContactoCRUDResult registerContactAction(String codigoCliente, String telefono, int tipoContacto, Date inicio, Date fin) {
        return registerCall(codigoCliente, telefono, tipoContacto, inicio, fin);
    }

    /**
     * 1 marks the pending calls as sent, 0 marks the sent ones as pending again.
     */
    public void updateFlagEnviado(int value) {
        try {
            String tableName = Cache.getTableInfo(ContactoLlamada.class).getTableName();
            SQLiteUtils.execSql("UPDATE " + tableName + " set flagEnvio = ? WHERE flagEnvio = ?", new Object[]{value, value != 0 ? 0 : 1});
            MyApp.getInstance().dataSync.loadContactosLlamada();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls already sent that started more than the given number of days ago are deleted.
     */
    public void deleteOlds(int dias) {
        new Delete().from(ContactoLlamada.class)
                .where("flagEnvio = 1 AND fechaLlamadaStart < ?", DateUtil.dayCalendar(-dias).getTimeInMillis())
                .execute();
    }

    /**
     * Marks every stored call as pending, so the next send uploads again the calls that earlier
     * versions failed to deliver.
     */
    public void recoverCalls() {
        updateFlagEnviado(0);
    }
}
