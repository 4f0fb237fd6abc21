/*
 * Queries contacts, either one contact by client code or the unsent ones (flagEnvio 0), as a
 * chainable filter or as a yes/no count.
 */
package com.fenmelor.pic.data.contactos;

import com.fenmelor.pic.model.contactos.Contacto;
import com.fenmelor.pic.util.ModelQuery;

public class ContactoQueries extends ModelQuery<Contacto> {

	public Contacto findByCodigo(String codigoCliente) {
		where("codigoCliente = ?", codigoCliente);
		// Runs the query at once instead of returning the builder.
		return executeSingle();
	}

	public ContactoQueries findByReadyToSend() {
		where("flagEnvio = 0");
		return this;
	}

	public Boolean hayContactosSinEnviar() {
		return where("flagEnvio = 0").count() > 0;
	}
}
