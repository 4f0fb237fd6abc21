/*
 * Query builders for GPS location elements. search optionally filters by codigo and vendedor,
 * skipping null arguments, and returns this for chaining; findByCodigo runs a single-row lookup.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.ElementoUbicacionGPS;
import com.fenmelor.pic.util.ModelQuery;

public class ElementoUbicacionGPSQueries extends
		ModelQuery<ElementoUbicacionGPS> {

	public ElementoUbicacionGPSQueries search(String codigo, String vendedor) {
		if (codigo != null) {
			where("codigo = ?", codigo);
		}
		if (vendedor != null) {
			where("vendedor = ?", vendedor);
		}
		return this;
	}

	public ElementoUbicacionGPS findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}
}
