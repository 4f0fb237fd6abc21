package llamadas;

import com.activeandroid.query.Delete;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.contactos.Contacto;
import com.fenmelor.pic.model.results.ContactoCRUDResult;

/**
 * Stores and removes the phone contacts of the clients. Changes made from the screens reload the
 * contact cache that AppPreferences serves; contacts added while importing clients wait for the
 * reload that follows the import.
 */
public class ContactoRepository {

    /**
     * A contact the user entered: its source is PROPIO and it is left pending to send.
     */
    public ContactoCRUDResult addContacto(String codigoCliente, String telefono, String nombre, int tipoContacto) {
        Contacto contacto = new Contacto();
        contacto.codigoCliente = codigoCliente;
        contacto.contacto = telefono;
        contacto.nombreContacto = nombre;
        contacto.tipoContacto = tipoContacto;
        contacto.tipoFuente = Contacto.TipoFuente.PROPIO.getValue();
        contacto.flagEnvio = 0;
        ContactoCRUDResult result = addContacto(contacto);
        if (result.success)
            MyApp.getInstance().dataSync.loadContactos();
        return result;
    }

    /**
     * Refuses a contact whose client, number and type are already stored. A contact that came with
     * the server's clients (SISTEMA) is stored as sent: only the user's own are pending.
     */
    public ContactoCRUDResult addContacto(Contacto contacto) {
        if (contacto.tipoFuente == Contacto.TipoFuente.SISTEMA.getValue())
            contacto.flagEnvio = 1;
        Contacto existente = Contacto.getAll()
                .where("codigoCliente = ? AND contacto = ? AND tipoContacto = ?", contacto.codigoCliente, contacto.contacto, contacto.tipoContacto)
                .executeSingle();
        if (existente != null)
            return new ContactoCRUDResult(false, ContactoCRUDResult.ContactoCRUDError.CONTACTO_EXISTENTE, "Contacto existente");

        if (contacto.guardar() <= 0)
            return new ContactoCRUDResult(false, ContactoCRUDResult.ContactoCRUDError.FAILED_TO_SAVE, "No se pudo guardar el contacto");

        return new ContactoCRUDResult(true, null, "");
    }

    public void deleteContacto(String codigoCliente, String nombre, String telefono, int tipoContacto) {
        new Delete().from(Contacto.class)
                .where("codigoCliente = ? AND nombreContacto = ? AND contacto = ? AND tipoContacto = ?", codigoCliente, nombre, telefono, tipoContacto)
                .execute();
        MyApp.getInstance().dataSync.loadContactos();
    }
}
