/*
 * Finds a single Iva row by its codigo through the inherited where builder.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Iva;
import com.fenmelor.pic.util.ModelQuery;

public class IvaQueries extends ModelQuery<Iva> {

	public Iva findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}	
	
}
