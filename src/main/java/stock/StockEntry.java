package stock;

import com.google.gson.annotations.Expose;

/**
 * One article's stock as downloaded by ArticuloService.fetchStock. An estado of "1" marks the
 * article as blocked.
 */
public class StockEntry {

    @Expose
    public String articuloCodigo;

    @Expose
    public Integer stockBultos;

    @Expose
    public Integer stockUnitario;

    @Expose
    public String estado;

}
