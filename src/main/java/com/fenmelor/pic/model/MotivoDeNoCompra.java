/*
 * ActiveAndroid entity for the MotivoDeNoCompra table. It declares only the descripcion column and
 * inherits the remaining fields and behaviour from EntityBase.
 */
package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.MotivoDeNoCompraQueries;
import com.fenmelor.pic.util.EntityBase;

/**
 * No-purchase reason loaded by Articulo.generaTabla (codigo, descripcion).
 */
@Table(name = "MotivoDeNoCompra")
public class MotivoDeNoCompra extends EntityBase<MotivoDeNoCompra> {

	private static final long serialVersionUID = 423477783568212L;

	@Column
	public String descripcion;

	public MotivoDeNoCompra() {
		super();
	}

	/**
	 * Each call returns a new MotivoDeNoCompraQueries; building it runs no query by itself.
	 */
	public static MotivoDeNoCompraQueries getAll() { return new MotivoDeNoCompraQueries(); }

}
