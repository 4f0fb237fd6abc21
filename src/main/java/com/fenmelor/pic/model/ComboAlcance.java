package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.ComboAlcanceQueries;
import com.fenmelor.pic.util.EntityBase;

/**
 * Scope of a Combo: the ramo and segmento it applies to, from ComboAlcanceDto. Combo.deleteDb
 * removes these rows before their Combo.
 */
@Table(name = "ComboAlcance")
public class ComboAlcance extends EntityBase<ComboAlcance> {

	private static final long serialVersionUID = 423477783568216L;

	@Column
	public Combo combo;

	@Column
	public String ramo;

	@Column
	public String segmento;

	public ComboAlcance() {
		super();
	}

	public static ComboAlcanceQueries getAll() { return new ComboAlcanceQueries(); }

}
