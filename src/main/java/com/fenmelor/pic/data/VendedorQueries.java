/*
 * Finds one Vendedor whose codigo column equals the given string, via the inherited where and
 * executeSingle.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Vendedor;
import com.fenmelor.pic.util.ModelQuery;

public class VendedorQueries extends ModelQuery<Vendedor> {

    public Vendedor findByCodigo(String codigo){
        this.where("codigo = ?", codigo);
        return this.executeSingle();
    }
}
