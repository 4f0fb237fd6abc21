/*
 * Finds one Rubro whose codigo column equals the given string, through the inherited query calls.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Rubro;
import com.fenmelor.pic.util.ModelQuery;

public class RubroQueries extends ModelQuery<Rubro> {

    public Rubro findByCodigo(String codigo){
        this.where("codigo = ?", codigo);
        return this.executeSingle();
    }

}
