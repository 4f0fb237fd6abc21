/*
 * Looks up Inversion rows: all rows of a client through a fresh Select on codigoCliente, or a
 * single row by its own codigo.
 */
package com.fenmelor.pic.data;

import com.activeandroid.query.Select;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.Inversion;
import com.fenmelor.pic.util.ModelQuery;

import java.util.List;

public class InversionQueries extends ModelQuery<Inversion> {

	/**
	 * cliente must be non-null because its codigo is read.
	 */
	public List<Inversion> findByCliente(Cliente cliente){
		return new Select()
		.from(Inversion.class)
		.where("codigoCliente = ?", cliente.codigo)
		.execute();
	}
	
	public Inversion findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}

}
