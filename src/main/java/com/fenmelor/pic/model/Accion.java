package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.AccionQueries;
import com.fenmelor.pic.util.EntityBase;

/**
 * Commercial action for a client, read from the "acciones" section of the client download
 * (Cliente.generaTabla, ';'-separated). codigoCliente holds the client's codigo.
 */
@Table(name = "Accion")
public class Accion extends EntityBase<Accion> {

	private static final long serialVersionUID = 423477783568215L;

	@Column
	public String codigoCliente;

	@Column
	public String nombreAccion;

	@Column
	public String detalle;

	public Accion() {
		super();
	}

	public static AccionQueries getAll() { return new AccionQueries(); }

}
