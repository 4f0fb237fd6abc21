/*
 * Returns a list of all Percepcion rows with the given codigo rather than a single row.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Percepcion;
import com.fenmelor.pic.util.ModelQuery;

import java.util.List;

public class PercepcionQueries extends ModelQuery<Percepcion> {
    public List<Percepcion> findByCodigo(String codigo){
        this.where("codigo = ?", codigo);
        return this.execute();
    }
}
