/*
 * Query builders for Articulo. search adds optional filters, findByLinea and findByRubro filter by
 * the related code, and getViewList narrows the selected columns.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Linea;
import com.fenmelor.pic.model.Rubro;
import com.fenmelor.pic.util.ModelQuery;

public class ArticuloQueries extends ModelQuery<Articulo> {

	
	public ArticuloQueries getViewList() {
		getColumns("Id,codigo,descripcion,precios,esSugerido");
		return this;
	}

	public Articulo findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}

	/**
	 * A null argument adds no condition, so search(null, null) leaves the query unfiltered. The
	 * rubro argument is matched against the descripcion column.
	 */
	public ArticuloQueries search(String codigo, String rubro) {
		if (codigo != null) {
			where("codigo = ?", codigo);
		}
		if (rubro != null) {
			where("descripcion = ?", rubro);
		}
		return this;
	}

	/**
	 * linea must be non-null; its codigo is compared with lineaid.
	 */
	public ArticuloQueries findByLinea(Linea linea) {
		where("lineaid = ?", linea.codigo);
		return this;
	}

	/**
	 * Returns the base ModelQuery type, so a chain after this call no longer sees the
	 * ArticuloQueries methods.
	 */
	public ModelQuery<Articulo> findByRubro(Rubro rubro) {
		where("rubroid = ?", rubro.codigo);
		return this;
	}

}
