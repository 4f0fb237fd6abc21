/*
 * Finds a Ramo by codigo, or returns the Ramo with the largest Id by sorting Id descending and
 * keeping one row.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Ramo;
import com.fenmelor.pic.util.ModelQuery;

public class RamoQueries extends ModelQuery<Ramo> {

    public Ramo findByCodigo(String codigo){
        this.where("codigo = ?", codigo);
        return this.executeSingle();
    }

    public Ramo last() {
        return (Ramo)this.getFrom().orderBy("Id DESC").limit(1).executeSingle();
    }
}
