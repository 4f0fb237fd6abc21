/*
 * Looks up Linea rows by one column each, and reads the articles attached to one fixed Linea row.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Linea;
import com.fenmelor.pic.util.ModelQuery;

import java.util.List;

public class LineaQueries extends ModelQuery<Linea> {

    public Linea findByCodigo(String codigo){
        this.where("codigo = ?", codigo);
        return this.executeSingle();
    }

    public Linea findByName(String name){
        this.where("name = ?", name);
        return this.executeSingle();
    }

    /**
     * Needs a Linea row named SUGERIDOS; the result is that row's articulos() list.
     */
    public List<Articulo> getSugeridos(){
        return findByName("SUGERIDOS").articulos();
    }
}
