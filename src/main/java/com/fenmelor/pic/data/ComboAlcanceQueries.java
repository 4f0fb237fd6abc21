/*
 * Looks up a single ComboAlcance by its codigo through the inherited where builder.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.ComboAlcance;
import com.fenmelor.pic.util.ModelQuery;

public class ComboAlcanceQueries extends ModelQuery<ComboAlcance> {

	public ComboAlcance findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}	

}
