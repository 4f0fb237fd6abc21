/*
 * Fetches one Novedad by comparing the given string with the codigo column and returning the
 * single inherited result.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Novedad;
import com.fenmelor.pic.util.ModelQuery;

public class NovedadQueries extends ModelQuery<Novedad> {

    public Novedad findByFecha(String codigo){
        this.where("codigo = ?", codigo);
        return this.executeSingle();
    }
}
