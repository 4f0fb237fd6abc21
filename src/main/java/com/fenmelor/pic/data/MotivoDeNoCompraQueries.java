/*
 * Finds one MotivoDeNoCompra by its codigo column, via the inherited where and executeSingle
 * calls.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.MotivoDeNoCompra;
import com.fenmelor.pic.util.ModelQuery;

public class MotivoDeNoCompraQueries extends ModelQuery<MotivoDeNoCompra> {

    public MotivoDeNoCompra findByCodigo(String codigo){
        this.where("codigo = ?", codigo);
        return this.executeSingle();
    }
}
