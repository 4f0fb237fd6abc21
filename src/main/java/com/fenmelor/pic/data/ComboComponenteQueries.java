/*
 * Looks up a single ComboComponente by its codigo through the inherited where builder.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.ComboComponente;
import com.fenmelor.pic.util.ModelQuery;

public class ComboComponenteQueries extends ModelQuery<ComboComponente> {

	public ComboComponente findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}	

}
