/*
 * A product line that belongs to a Rubro, with a stored article count and a suggested-articles
 * flag. articulos() loads the Articulo rows whose linea column points to this row.
 * articulos(orderPor) goes through the Articulo view query with an ordering chosen by the caller.
 */
package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.LineaQueries;
import com.fenmelor.pic.util.EntityBase;

import java.util.List;

@Table(name = "Linea")
public class Linea extends EntityBase<Linea> {

	private static final long serialVersionUID = 429283376768202L;

   @Column
	public String name;

    @Column
    public int artCount;

    /**
     * Boolean wrapper initialised to false, so a new Linea saves false rather than null.
     */
    @Column
    public Boolean tieneArtSugeridos = false;

    @Column
	public Rubro rubro;

	public Linea() {
		super();
	}

	public static LineaQueries getAll() { return new LineaQueries(); }

    public List<Articulo> articulos() {
        return this.getMany(Articulo.class, "linea");
    }

    /**
     * orderPor is passed as the ORDER BY text of the query, so it must name valid columns of the
     * view.
     */
    public List<Articulo> articulos(String orderPor) {
        return Articulo.getAll().getViewList().findByLinea(this).orderBy(orderPor).execute();
    }

}
