/*
 * Represents a category row and reaches its Articulo and Linea rows through their rubro column.
 */
package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.RubroQueries;
import com.fenmelor.pic.util.EntityBase;

import java.util.List;

@Table(name = "Rubro")
public class Rubro extends EntityBase<Rubro> {
    private static final long serialVersionUID = 423445376744506L;
    @Column
    public String name;
    @Column
    public Boolean tieneArtSugeridos = false;

    public static RubroQueries getAll() {
        return new RubroQueries();
    }

    public List<Articulo> articulos() {
        // Each call runs a new query for Articulo rows whose rubro column points to this row;
        // nothing is cached.
        return getMany(Articulo.class, "rubro");
    }

    public List<Linea> lineas() {
        return getMany(Linea.class, "rubro");
    }

}
