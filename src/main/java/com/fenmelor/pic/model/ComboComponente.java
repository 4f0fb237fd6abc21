/*
 * One component of a Combo: the articles it accepts, the quantity required and its discount. Rows
 * are written by Combo.generaTabla and removed by Combo.deleteDb.
 */
package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.ComboComponenteQueries;
import com.fenmelor.pic.util.EntityBase;

import java.util.ArrayList;
import java.util.List;

@Table(name = "ComboComponente")
public class ComboComponente extends EntityBase<ComboComponente> {

    @Column
    public String nombre;

    @Column
    public Combo combo;

    @Column
    public List articulos = new ArrayList<>();

    @Column
    public double descuento;

    @Column
    public int cantidad;

    public ComboComponente() {
        super();
    }


    public static ComboComponenteQueries getAll() {
        return new ComboComponenteQueries();
    }

}
