/*
 * Records under which combo and component an order line's article was sold, with quantity,
 * discount and prices. Fields marked @Expose carry the short JSON names given by @SerializedName.
 * pedidoItem has no @Expose and is kept only as a database link. Rows go away through the foreign
 * key when their PedidoItem is deleted.
 */
package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.ComboItemPedidoItemQueries;
import com.fenmelor.pic.util.EntityBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Table(name = "ComboItemPedidoItem")
public class ComboItemPedidoItem extends EntityBase<ComboItemPedidoItem> {

    /**
     * ON DELETE CASCADE on this foreign key makes the database delete this row when its PedidoItem
     * row is deleted.
     */
    @Column(onDelete = Column.ForeignKeyAction.CASCADE)
    public PedidoItem pedidoItem;

    @Expose
    @SerializedName("codCombo")
    @Column
    public String comboCodigo;

    @Expose
    @SerializedName("codComponente")
    @Column
    public String componenteCodigo;

    @Expose
    @SerializedName("codart")
    @Column
    public String codigoArticulo;

    @Expose
    @SerializedName("cant")
    @Column
    public int cantidad;

    /**
     * Kept as text, unlike the numeric price fields.
     */
    @Expose
    @SerializedName("desc")
    @Column
    public String descuento;

    @Expose
    @SerializedName("precioUnit")
    @Column
    private double precioUnitario;

    /**
     * Nullable Double, so a missing cost can be told apart from a cost of zero.
     */
    @Expose
    @SerializedName("costoUnit")
    @Column
    private Double costoUnitario;

    @Expose
    @SerializedName("precio")
    @Column
    private double precio;


    public ComboItemPedidoItem() {
        super();
    }

    /**
     * Prices are not set here; until the setters are called they stay 0 and null. The articulo
     * must be non-null, because its codigo is read.
     */
    public ComboItemPedidoItem(PedidoItem pedidoItem, String comboCodigo, String componenteCodigo, Articulo articulo, int cantidad, String descuento) {
        this.pedidoItem = pedidoItem;
        this.comboCodigo = comboCodigo;
        this.componenteCodigo = componenteCodigo;
        this.codigoArticulo = articulo.codigo;
        this.cantidad = cantidad;
        this.descuento = descuento;
    }


    public double getPrecioUnitario() {
        return precioUnitario;
    }

    public Double getCostoUnitario() {
        return costoUnitario;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecioUnitario(double precioUnitario) {
        this.precioUnitario = precioUnitario;
    }

    public void setCostoUnitario(Double costoUnitario) {
        this.costoUnitario = costoUnitario;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public static ComboItemPedidoItemQueries getAll() {
        return new ComboItemPedidoItemQueries();
    }
}
