package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.ArticuloSugeridoQueries;
import com.fenmelor.pic.util.EntityBase;

/**
 * One suggestion of an article (codigo = article code) for either a ramo (filtroRamo, stored
 * uppercased) or a client (filtroCodigoCliente); the other filter is "". "*" in either filter
 * matches every client. Written by Articulo.generaTabla.
 */
@Table(name = "ArticuloSugerido")
public class ArticuloSugerido extends EntityBase<ArticuloSugerido> {

	private static final long serialVersionUID = 423472533568202L;

	@Column
	public String descripcion;

	@Column
	public String filtroRamo;

	@Column
	public String filtroCodigoCliente;

	public ArticuloSugerido() {
		super();
	}

	public static ArticuloSugeridoQueries getAll() { return new ArticuloSugeridoQueries(); }

}
