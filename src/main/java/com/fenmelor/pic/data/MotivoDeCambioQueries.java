/*
 * Finds one MotivoDeCambio by its codigo column through the inherited where and executeSingle
 * calls.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.MotivoDeCambio;
import com.fenmelor.pic.util.ModelQuery;

public class MotivoDeCambioQueries extends ModelQuery<MotivoDeCambio> {

    public MotivoDeCambio findByCodigo(String codigo){
        this.where("codigo = ?", codigo);
        return this.executeSingle();
    }
}
