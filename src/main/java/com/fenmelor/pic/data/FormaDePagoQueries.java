/*
 * Looks up one FormaDePago by its codigo through the inherited where builder.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.FormaDePago;
import com.fenmelor.pic.util.ModelQuery;

public class FormaDePagoQueries extends ModelQuery<FormaDePago> {

	public FormaDePago findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}	
	
}
