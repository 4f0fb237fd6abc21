/*
 * Finds one PerfectStore either by its own codigo or by the codigoCliente column, each via the
 * inherited where and executeSingle.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.PerfectStore;
import com.fenmelor.pic.util.ModelQuery;

public class PerfectStoreQueries extends ModelQuery<PerfectStore> {

    public PerfectStore findByCodigo(String codigo){
        this.where("codigo = ?", codigo);
        return this.executeSingle();
    }

    public PerfectStore findByCodigoCliente(String codigoCliente){
        this.where("codigoCliente = ?", codigoCliente);
        return this.executeSingle();
    }
}
