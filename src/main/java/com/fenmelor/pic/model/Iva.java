/*
 * A VAT rate row holding its numeric valor, read through IvaQueries.
 */
package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.IvaQueries;
import com.fenmelor.pic.util.EntityBase;

@Table(name = "Iva")
public class Iva extends EntityBase<Iva> {

	private static final long serialVersionUID = 423477783568201L;

	@Column
	public double valor;

	public Iva() {
		super();
	}

	public static IvaQueries getAll() { return new IvaQueries(); }

}
