/*
 * Looks up a single Combo by its codigo through the inherited where builder.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Combo;
import com.fenmelor.pic.util.ModelQuery;

public class ComboQueries extends ModelQuery<Combo> {

	public Combo findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}
}
