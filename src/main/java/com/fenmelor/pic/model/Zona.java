/*
 * Holds a zone name and lists the clients that belong to it through Cliente queries.
 */
package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.ZonaQueries;
import com.fenmelor.pic.util.EntityBase;

import java.util.List;

@Table(name = "Zona")
public class Zona extends EntityBase<Zona > {
    @Column
    public String name;

    public Zona() {
    }

    public static ZonaQueries getAll() {
        return new ZonaQueries();
    }

    public List<Cliente> clientes() {
        return Cliente.getAll().findByZona(this).execute();
    }

    public List<Cliente> clientes(String columnaOrderBy) {
        // The column name is passed as is to the order-by of the Cliente query and must name a
        // Cliente column.
        return Cliente.getAll().findByZona( this).orderBy( columnaOrderBy ).execute();
    }

}
