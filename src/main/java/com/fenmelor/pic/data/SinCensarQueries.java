/*
 * Looks up one SinCensar by binding the given client code against the codigo column.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.SinCensar;
import com.fenmelor.pic.util.ModelQuery;

public class SinCensarQueries extends ModelQuery<SinCensar> {

    public SinCensar findByCodigoCliente(String codigoCliente){
        this.where("codigo = ?", codigoCliente);
        return this.executeSingle();
    }
}
