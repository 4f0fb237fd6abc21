package app.prefs;

/**
 * One entry of the price list spinner of the order entry screen: the list code and the article's
 * final price in that list, already formatted.
 */
public class OpcionListaPrecio {
    public String lista;
    public String precioFormateado;

    public OpcionListaPrecio(String lista, String precioFormateado) {
        this.lista = lista;
        this.precioFormateado = precioFormateado;
    }

    public String getLista() {
        return lista;
    }

    /**
     * What the spinner shows, e.g. "L1: $ 120,50".
     */
    @Override
    public String toString() {
        return "L" + lista + ": " + precioFormateado;
    }
}
