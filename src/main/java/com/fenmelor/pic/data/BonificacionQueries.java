/*
 * Returns every Bonificacion whose codigo matches, as a list rather than a single row.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Bonificacion;
import com.fenmelor.pic.util.ModelQuery;

import java.util.List;

public class BonificacionQueries extends ModelQuery<Bonificacion> {

	public List<Bonificacion> findByCodigo(String codigo) {
		return where("codigo = ?", codigo).execute();
	}

}
