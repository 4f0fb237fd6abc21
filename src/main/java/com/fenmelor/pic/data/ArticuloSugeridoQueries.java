/*
 * Looks up a single ArticuloSugerido by its codigo through the inherited where builder.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.ArticuloSugerido;
import com.fenmelor.pic.util.ModelQuery;

public class ArticuloSugeridoQueries  extends ModelQuery<ArticuloSugerido> {

	public ArticuloSugerido findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}	
	
}
