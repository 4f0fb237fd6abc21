/*
 * ActiveAndroid entity for the FormaDePago table. getAll returns a new FormaDePagoQueries for
 * reading it, and descripcion is the only column declared in this class.
 */
package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.FormaDePagoQueries;
import com.fenmelor.pic.util.EntityBase;

/**
 * Payment method loaded by Articulo.generaTabla; Pedido.formaDePago stores its codigo.
 */
@Table(name = "FormaDePago")
public class FormaDePago extends EntityBase<FormaDePago> {

	private static final long serialVersionUID = 423477783568211L;

	@Column
	public String descripcion;

	public FormaDePago() {
		super();
	}

	public static FormaDePagoQueries getAll() { return new FormaDePagoQueries(); }

}
