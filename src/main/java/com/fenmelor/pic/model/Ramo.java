package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.RamoQueries;
import com.fenmelor.pic.util.EntityBase;

/**
 * Client branch (category). Cliente.ramo references it; its name is compared with the
 * filtroRamo of suggested articles and copied into Cliente.categoria.
 */
@Table(name = "Ramo")
public class Ramo extends EntityBase<Ramo> {

	private static final long serialVersionUID = 423445376744507L;

	@Column
	public String name;

	public Ramo() {
		super();
	}

	public static RamoQueries getAll() { return new RamoQueries(); }

}
