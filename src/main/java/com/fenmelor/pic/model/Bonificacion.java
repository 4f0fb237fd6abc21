/*
 * Stores discount and free-goods rules per article and picks the one that applies to an order
 * line. getBonificacion takes candidate rules from appPreferences.findBonificaciones and walks
 * them from last to first. It returns the first rule whose apartirDe is below the quantity and
 * whose price list fits, when price lists are enforced. getDescuentoExtraAccion and
 * getDescuentoMinimoEmpresa read the "DA" and "DE" rule types and return a discount or 0.0.
 * deleteDb empties the table and resets its id counter.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.BonificacionQueries;
import com.fenmelor.pic.util.EntityBase;

import java.util.List;

@Table(name = "Bonificacion")
public class Bonificacion extends EntityBase<Bonificacion> {

    @Column
    public String codigoArticulo;
   
	@Column
	public String descripcion;

    @Column
    public double sincargo;

    @Column
    public double descuento;

    @Column
    public double apartirDe;

    @Column
    public Double precio;

    @Column
    public String listaprecio;

    @Column
    public String marcaArticulo;

    @Column
    public String grupoarticulo;

    @Column
    public String rubroarticulo;

    @Column
    public String lineaArticulo;

    @Column
    public String proveedorArticulo;

    @Column
    public String canastaArticulo;

    @Column
    public Double topeDescuento;

    public Bonificacion() {
        super();
    }

    /**
     * Deletes every row and the table's SQLITE_SEQUENCE entry in one transaction, so new rows
     * restart id numbering. If either statement throws, setTransactionSuccessful is skipped and
     * endTransaction rolls both back.
     */
    public static void deleteDb() {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(Bonificacion.class).execute();
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Bonificacion'");
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    public static BonificacionQueries getAll() {
        return new BonificacionQueries();
    }

    /**
     * Returns null, meaning no rule applies, when the article is null, when the input checks below
     * fail, or when no candidate qualifies.
     */
    public static Bonificacion getBonificacion(String tipo, Articulo articulo, String cantidad, String listaPrecios) {
        Bonificacion bonificacion_seleccionada = null;

        if(articulo==null) return bonificacion_seleccionada;

        String ramo = articulo.codigo;
        String grupo = articulo.grupo;
        if (grupo == null) grupo = "";
        String rubro = articulo.rubro.name;
        String linea = articulo.linea.name;
        String marca = articulo.marca;
        String proveedor = articulo.proveedor;

        // These checks reject quantity text that Double.parseDouble could not read ("" and "."),
        // reject a leading minus sign, and reject articles with every classification field empty.
        if (tipo.equals("") ||
                cantidad.equals("") ||
                cantidad.equals(".") ||
                cantidad.startsWith("-") ||
                (ramo.isEmpty() && grupo.isEmpty() && rubro.isEmpty() && linea.isEmpty() && marca.isEmpty() && proveedor.isEmpty())) {
            return bonificacion_seleccionada;
        }

        List<Bonificacion> bonificaciones = MyApp.getInstance().appPreferences.findBonificaciones(tipo, articulo);

        // Se recorre desde la ultima bonificacion hacia la primera
        int prioridad = bonificaciones.size() - 1;
        // Other non-numeric quantity text still reaches parseDouble and throws
        // NumberFormatException out of this method.
        Double cant = Double.parseDouble(cantidad);
        // When the price list is optional, the price-list test below is skipped and only the
        // quantity threshold matters.
        boolean filtraPrecioListaPorBonificacion = !MyApp.getInstance().appPreferences.isPriceListOptional();

        // Later entries in the list win. Example: rules with apartirDe 0, 10 and 50, in that
        // order, and cantidad "20". Index 2 fails (20 > 50 is false), so index 1 is returned. The
        // test is strict, so a quantity equal to apartirDe does not qualify.
        while (prioridad >= 0) {
            Bonificacion tmpBonificacion = bonificaciones.get(prioridad);
            if (cant > 0 && cant > tmpBonificacion.apartirDe) {
                // With filtering on, a rule with no listaprecio fits every list; otherwise its
                // listaprecio must equal listaPrecios exactly.
                if ((filtraPrecioListaPorBonificacion &&
                        (!tmpBonificacion.hayListaPrecio() || tmpBonificacion.listaprecio.equals(listaPrecios)))
                        || !filtraPrecioListaPorBonificacion) {
                    return tmpBonificacion;
                }
            }
            prioridad--;
        }
        return bonificacion_seleccionada;
    }

    public boolean hayDescuento() {
        return this.descuento > 0;
    }

    public boolean hayListaPrecio() {
        return this.listaprecio != null && this.listaprecio.length() > 0;
    }

    public boolean hayPrecio() {
        return this.precio != null;
    }

    public boolean hayTopeDescuento() {
        return this.topeDescuento != null;
    }

    public boolean haySinCargo() {
        return this.sincargo > 0;
    }

    /**
     * With a null listaPrecio this returns the descuento of the first "DA" rule. Otherwise it
     * returns the first rule whose listaprecio equals the argument, and 0.0 when none matches or
     * there are none.
     */
    public static Double getDescuentoExtraAccion(Articulo articulo, String listaPrecio) {
        List<Bonificacion> bonificaciones = MyApp.getInstance().appPreferences.findBonificaciones("DA", articulo);
        if (!bonificaciones.isEmpty()) { // si es true hay bonificaciones
            if (listaPrecio == null) { // no filtro por listaprecio
                return bonificaciones.get(0).descuento;
            } else {
                for (Bonificacion bonificacion : bonificaciones) {
                    if (listaPrecio.equals(bonificacion.listaprecio)) {
                        return bonificacion.descuento;
                    }
                }
            }
        }
        return 0.0;
    }

    /**
     * Same selection as getDescuentoExtraAccion, applied to rules of type "DE".
     */
    public static Double getDescuentoMinimoEmpresa(Articulo articulo, String listaPrecio) {
        List<Bonificacion> bonificaciones = MyApp.getInstance().appPreferences.findBonificaciones("DE", articulo);
        if (!bonificaciones.isEmpty()) { // si es true hay bonificaciones
            if (listaPrecio == null) { // no filtro por listaprecio
                return bonificaciones.get(0).descuento;
            } else {
                for (Bonificacion bonificacion : bonificaciones) {
                    if (listaPrecio.equals(bonificacion.listaprecio)) {
                        return bonificacion.descuento;
                    }
                }
            }
        }
        return 0.0;
    }
}
