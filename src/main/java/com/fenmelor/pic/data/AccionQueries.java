/*
 * Looks up Accion rows by client code, by their own code, or by both together.
 */
package com.fenmelor.pic.data;

import com.activeandroid.query.Select;
import com.fenmelor.pic.model.Accion;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.util.ModelQuery;

import java.util.List;

public class AccionQueries extends ModelQuery<Accion> {

	/**
	 * Builds a fresh Select, so no conditions set on this query object apply; cliente must be
	 * non-null because its codigo is read.
	 */
	public List<Accion> findByCliente(Cliente cliente){
		return new Select()
		.from(Accion.class)
		.where("codigoCliente = ?", cliente.codigo)
		.execute();
	}
	
	public Accion findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}

	public Accion findByClienteAndCodigo(Cliente cliente, String codigo){
		// Both conditions must match, and executeSingle yields one row.
		return where("codigoCliente = ? and codigo = ?", cliente.codigo, codigo).executeSingle();
	}

}
