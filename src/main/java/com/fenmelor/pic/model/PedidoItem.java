/*
 * Stores one order line as an ActiveAndroid row and computes its money and volume figures. The
 * constructor splits the typed quantity into bultos and unidades. The volume, load and pack
 * helpers look the article up in app preferences by codProducto. Combo lines keep a lazily loaded
 * list of ComboItemPedidoItem rows: setComboList replaces them and recomputes the line prices,
 * guardar saves the line before its combo rows, and borrar and deleteComboList remove them inside
 * one transaction. Pricing is a static chain: calculaPrecio gives the base amount, and
 * calculaPrecioFinal adds weight, IVA, internal tax and, through calculaTotal_Percp, perceptions,
 * each step switched by preference flags.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.PedidoItemQueries;
import com.fenmelor.pic.rowsimples.RowComboComponente;
import com.fenmelor.pic.rowsimples.RowComboComponenteArticulo;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.util.TimeDifference;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Table(name="PedidoItem")
public final class PedidoItem extends EntityBase<PedidoItem>
{
	@Column @Expose @SerializedName("isPedAtp") public boolean isPedidoAtp;
	@Column @Expose @SerializedName("porcAdhAtp") public double porcentajeAdhesionATP;
	@Column @Expose @SerializedName("descxcsta") public boolean tieneDescuentoxCanasta;

	/**
	 * Declared with cascade, so deleting the owning Pedido row also deletes its lines at the
	 * SQLite level.
	 */
	@Column(onDelete= Column.ForeignKeyAction.CASCADE) public Pedido pedido;
	
	@Column @Expose @SerializedName("fechaP") public Date fechaPedido;
	@Column @Expose @SerializedName("codp") public String codProducto;
	/**
	 * Raw quantity as typed, in the form "bultos" or "bultos.unidades"; cantBultos and
	 * cantUnidades are derived from it in the constructor.
	 */
	@Column @Expose @SerializedName("cant") public String cant;
	@Column @Expose @SerializedName("cantB") public int cantBultos;
	@Column @Expose @SerializedName("cantU") public int cantUnidades;
	@Column @Expose @SerializedName("desc") public String desc;
	@Column @Expose @SerializedName("bonif") public String bonificacion;
	@Column @Expose @SerializedName("peso") public String peso;
	@Column @Expose @SerializedName("lp") public String listaprecio;
	@Column @Expose @SerializedName("sinc") public String sincargo;
	@Column @Expose @SerializedName("motc") public String motCambio;
	@Column @Expose @SerializedName("remito") public String remito;
	@Column @Expose @SerializedName("obs") public String observaciones;
	@Column @Expose @SerializedName("precio") public double precio;
	@Column @Expose @SerializedName("precioUnit") public double precioUnitario;
	@Column @Expose @SerializedName("fechaE") public Date fechaEntrega;
	/**
	 * 0 means the line has not been sent; isPedidoSinEnviar reads this.
	 */
	@Column @Expose @SerializedName("flag") public int flagEnviado;
	@Column @Expose @SerializedName("descComb") public String descuentosCombinados;
  @Column @Expose @SerializedName("rechStkBlk") public int rechazadoPorFaltaStockOBloqueo;
  
  /**
   * Lazy cache filled by getComboItems; null means "not loaded yet", not "no combo".
   */
  @Expose public List<ComboItemPedidoItem> comboItems = null;

  public PedidoItem() { }
  
	public PedidoItem(Pedido pedido, String codProducto, String cant, String desc,
			String bonificacion, String peso, String listaprecio, String sincargo,
			String motCambio, String remito, String observaciones, Date fechaEntrega,
			double precio, double precioUnitario, String descuentosCombinados) {
		super();
		this.pedido = pedido;
		// fechaPedido is stamped with the creation time, not taken from the caller.
		this.fechaPedido = new Date(System.currentTimeMillis());
 		this.codProducto = codProducto;
		this.cant = cant;
		
		// A dot switches to bultos.unidades parsing, e.g. "3.2" gives 3 bultos and 2 unidades and
		// ".4" gives 0 and 4; a non-numeric part throws NumberFormatException.
		if(cant.indexOf(".") != -1){
		  //contempla el caso cantBultos.cantUnidades
	  	String  prefijo[] = FormatUtil.splitByChar(cant, '.');
	  	if (!prefijo[0].equals("")){
	  		this.cantBultos = Integer.parseInt(prefijo[0]);
	  	} else {
	  		this.cantBultos = 0;
	  	}
	  	// With a trailing dot only, such as "3.", cantUnidades keeps its default 0.
	  	if (prefijo.length > 1){
	  		if (!prefijo[1].equals("")){
		  		this.cantUnidades = Integer.parseInt(prefijo[1]);
	  		} else {
	  			this.cantUnidades = 0;
	  		}
	  	}
		} else {
		  //contempla la carga unitariamente en bultos
			this.cantBultos = Integer.parseInt(cant);
		}
		
		this.desc = desc;
		this.bonificacion = bonificacion;
		this.peso = peso;
		this.listaprecio = listaprecio;
		this.sincargo = sincargo;
		this.motCambio = motCambio;
		this.remito = remito;
		this.observaciones = observaciones;
		this.precio = precio;
		this.precioUnitario = precioUnitario;
		this.fechaEntrega = fechaEntrega;
		this.flagEnviado = 0;
		this.descuentosCombinados = descuentosCombinados;
    this.rechazadoPorFaltaStockOBloqueo = 0;
	}
  
  /**
   * Existing combo rows are deleted first, so an empty or null list leaves the line with no combo
   * items and its prices unchanged.
   */
  public void setComboList(List<RowComboComponente> list) {
    deleteComboList();
    
    if (list != null && !list.isEmpty()) {
      for (RowComboComponente row : list) {
        for (RowComboComponenteArticulo art : row.getOptions()) {
          // Only options with a selected quantity above zero become combo items.
          if (art.getQuantitySelected() > 0) {
            //se crea un nuevo item de combo
            addComboItem(
              row.getComboCode(), 
              row.getComboComponenteCode(), 
              art.getArticle(), 
              String.valueOf(art.getQuantitySelected()),
              String.valueOf(row.getDiscount()),
              row.getPriceList()
            );
          }
        }
      }

      double accPrecioTotalCombo = 0;
      double accPrecioUnitarioTotalCombo = 0;
      double accCostoUnitarioTotalCombo = 0;
      
      for (ComboItemPedidoItem row : getComboItems()) {
        // Each item price is multiplied by the line quantity, so cant must be a plain integer
        // here: "3.2" throws. Example: items priced 10 and 5 with cant "2" give precio 30.
        accPrecioTotalCombo += row.getPrecio() * Double.valueOf(Integer.parseInt(this.cant));
        // An item without a cost counts its unit price as cost.
        accCostoUnitarioTotalCombo += (row.getCostoUnitario() == null ? row.getPrecioUnitario() : row.getCostoUnitario());
        accPrecioUnitarioTotalCombo += row.getPrecioUnitario();
      }

      //actualizo los nuevos precios para la promo
      this.costoUnitario = accCostoUnitarioTotalCombo;
      this.precio = accPrecioTotalCombo;        
      this.precioUnitario = accPrecioUnitarioTotalCombo;        
    }
  }
  
  /**
   * Builds one combo item, appends it to the cached list and prices it with calculaPrecio using
   * the article's pack and no sin cargo; returns the item's list index.
   */
  private long addComboItem(String comboCodigo, String componenteCodigo, Articulo pro, String cantidadS, String descuentoS, String lp) {
    ComboItemPedidoItem comboItem = 
      new ComboItemPedidoItem(
          this, 
          comboCodigo,
          componenteCodigo,
          pro,
          Integer.valueOf(cantidadS),
          descuentoS);
    
    getComboItems().add(comboItem);

    //el indice del item en la lista se usa como codigo del item
    long comboItemCodigo = getComboItems().size() - 1;  
        
    comboItem.codigo = String.valueOf(comboItemCodigo);
    
    //precio de lista del articulo
    double precioLista = pro.getPrecio(lp);
    // An empty discount string counts as no discount.
    double descuento = descuentoS.length() > 0 ? Double.parseDouble(descuentoS) : 0;
    
    double precio = calculaPrecio(
        cantidadS, 
        descuento, 
        "",
        precioLista,
        pro.pack);

    comboItem.setPrecioUnitario(precioLista);
    comboItem.setPrecio(precio);
    // An empty article cost is stored as null, which setComboList later replaces with the unit
    // price.
    comboItem.setCostoUnitario(pro.costo.isEmpty() ? null : Double.parseDouble(pro.costo));
    
    return comboItemCodigo;
  }

  /**
   * Rebuilds the full combo layout for this product from the preferences master, putting in each
   * option the quantity stored on this line where one exists; every returned row is marked
   * complete.
   */
  public List<RowComboComponente> getComboComponenteList() {
    Map<String, RowComboComponenteArticulo> mapComponenteArticulo = new HashMap<String, RowComboComponenteArticulo>();
    List<RowComboComponente> master = MyApp.getInstance().appPreferences.getComboComponentes(this.codProducto);
    List<RowComboComponente> rows = new ArrayList<RowComboComponente>();

    //indice de articulos por codigo
    HashMap<String, Articulo> temp = new HashMap<String, Articulo>();
      for (Articulo row : MyApp.getInstance().appPreferences.getArticulos()) {
        temp.put(row.codigo, row);
      }
    
    //me preparo una mini lista simil al master local, pero solo con el combo imputado
    for (ComboItemPedidoItem row : getComboItems()) {
      // Saved items whose article is no longer in preferences are skipped.
      Articulo a = temp.get(row.codigoArticulo); 
      
      if (a != null) {
        RowComboComponenteArticulo r =
          new RowComboComponenteArticulo(a, row.cantidad);
        
        // Key is combo|component|article, e.g. "C1|A|123", so the same article in two components
        // stays apart.
        mapComponenteArticulo.put(row.comboCodigo + "|" + row.componenteCodigo + "|" + row.codigoArticulo, r);
      }
    }
    
    for (RowComboComponente r : master) {
      List<RowComboComponenteArticulo> arr = r.getOptions();

      for (int i = 0; i < arr.size(); i++) {
        RowComboComponenteArticulo a = mapComponenteArticulo.get(r.getComboCode() + "|" + r.getComboComponenteCode() + "|" + arr.get(i).getArticle().codigo);

        if (a != null) {
          // The matching option in the master list is swapped for one carrying the saved quantity;
          // unmatched options keep their master values.
          arr.set(i, a);
        }
      }

      RowComboComponente n = 
          new RowComboComponente(
              r.getComboCode(), 
              r.getComboComponenteCode(), 
              r.getQuantity(), 
              r.getDiscount(), 
              r.getName(), 
              r.getDetail(), 
              r.getPriceList(), 
              arr);
      
      n.setComplete(true);
      rows.add(n);
    }
    
    return rows;
  }

  /**
   * Volume is units × calibre / 100, with units = bultos × pack + unidades. For the net figure the
   * sin-cargo quantity is taken off first, and a 100% discount gives 0. Example: pack 6, 2 bultos,
   * 3 unidades, calibre 50 gives 15 × 50 / 100 = 7.5.
   */
  private double getVolumen(boolean sinDescuento) {
    
    Articulo p = MyApp.getInstance().appPreferences.getArticulo(codProducto);
    // A missing or empty pack counts as 1 unit per bulto.
    int paquete = p.pack != null && p.pack.length() > 0 ? Integer.parseInt(p.pack) : 1;
    int bultos = cantBultos;
    int unid = cantUnidades;
      
    //Saco el calibre para calcularlo despues
    double iCalibre = (!p.calibre.isEmpty() && FormatUtil.isNumeric(p.calibre)) ? Double.parseDouble(p.calibre) : 0;
    double iCapacidad =   (!p.capacidad.isEmpty() && FormatUtil.isNumeric(p.capacidad)) ? Double.parseDouble(p.capacidad) : 0;
    
    double dec = 0;
    
    // desc must be empty or numeric, or Double.parseDouble throws.
    if (desc.isEmpty()) {
    dec = 0;
    } else {
    dec = Double.parseDouble(desc);
    }
    
    // A sin-cargo value of "." counts as none.
    boolean tieneSC = sincargo != null && sincargo.length() > 0 && !sincargo.equals(".");
    
    double sc = Double.NaN;
    int scAux = 0;
    
    if (tieneSC){
      sc = Double.parseDouble(sincargo);
      
      if (sincargo.contains(".")){
        String bultoUnid[] = sincargo.split("\\.");
        scAux = bultoUnid.length > 1 ? Integer.parseInt(bultoUnid[1]) : 0;
      } 
    }
    
    if (!sinDescuento && tieneSC){
      //descuento las cantidades sin cargo de bultos y unidades
      TimeDifference timediff = 
          new TimeDifference(sincargo, paquete, bultos, unid).compute();
      bultos = timediff.getHours();
      unid = timediff.getMinutes();
    }
    
    int units = bultos * paquete + unid;
    
    // Only the net figure is zeroed; the gross figure ignores the discount and sin-cargo amounts.
    if (!sinDescuento && (dec == 100 || units == 0)) {
      return 0;
    }

      return units * iCalibre / 100;
  }
  
	public double getVolumenNeto() {
	  return getVolumen(false);
	}

	public double getVolumenBruto() {
	  return getVolumen(true);
	}

	/**
	 * getUnidadesComoBultosByPack
	 * @return
	 * retorna el valor de x unidades como bultos, dependiendo el #q divida al Pack
	 */
	public double getUnidadesComoBultosByPack(double p) {
		double pack = 1;

		Articulo p1 = MyApp.getInstance().appPreferences.getArticulo(this.codProducto);

		if ((p1.pack != null) && (p1.pack.length() > 0)) {
			pack = Integer.parseInt(p1.pack) * 1.0;
		}

		// Units are divided by the pack only when it is above 1, e.g. 9 units with pack 6 give 1.5
		// bultos; otherwise the value comes back unchanged.
		if (pack > 1) {
			p = p / pack;
		}
		
		return p;
	}
  
  /**
   * getCargaEnUnidades
   * @return
   * retorna el valor de la carga del item, siendo carga: bultos y/o unidades
   */
  public double getCargaEnUnidades() {
    Articulo p1 = 
        MyApp.getInstance().appPreferences.getArticulo(this.codProducto);

    // A missing article counts as pack 1; an empty pack also gives 1.
    String pack = p1 != null ? p1.pack : "1";
    int packUnidades = !pack.isEmpty() ? Integer.parseInt(pack) : 1;
  
    // Example: 2 bultos and 3 unidades with pack 12 give 27 units.
    return cantBultos * packUnidades + cantUnidades;
  }
  
  public double getPack() {
    Articulo p1 = 
        MyApp.getInstance().appPreferences.getArticulo(this.codProducto);

    String pack = p1 != null ? p1.pack : "1";

    return !pack.isEmpty() ? Integer.parseInt(pack) : 1.0;
  }
	
	/**
	 * Deletes the combo rows and then the line in one transaction; if any delete throws,
	 * endTransaction runs without the success mark and the work is rolled back.
	 */
	@Override
	public void borrar() {
		ActiveAndroid.beginTransaction();

		try {
	    for (ComboItemPedidoItem row : getComboItems()) {
	      row.borrar();
	    }

	    // Clearing the cache keeps a later getComboItems from handing back the rows just deleted.
	    this.comboItems = null;
	    super.delete();
	    ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public boolean isPedidoSinEnviar() {
		return this.flagEnviado == 0 ? true : false;
	}
	
  /**
   * Goes to the database only for a saved line (id set) whose product handles combos; any other
   * line gets a fresh empty list. Either result is cached until clearComboItems or deleteComboList
   * resets it.
   */
  public List<ComboItemPedidoItem> getComboItems() {
    if (comboItems == null) {
      //solo voy a la base de datos si maneja combo el codigo de producto del item de pedido
      boolean manejaCombo = 
          MyApp.getInstance().appPreferences.manejaCombo(codProducto);
      
      if (this.getId() != null && manejaCombo) {
        this.comboItems = ComboItemPedidoItem.getAll().findByPedidoItem(this.getId());
      } else {
        this.comboItems = new ArrayList<ComboItemPedidoItem>();
      }
    }

    return comboItems;
  }
	
	/**
	 * Empties the cached list and drops it, so the next getComboItems reloads from the database.
	 */
	public void clearComboItems() {
    if (this.comboItems != null) {
      this.comboItems.clear();
    }

    this.comboItems = null; 
  }
	
  /**
   * Boxed Double so that "no cost" can be told apart from 0; setComboList fills it from the combo
   * items.
   */
  @Column @Expose @SerializedName("costoUnit") public Double costoUnitario;

	/**
	 * Sums the final price of every selected combo option for a line quantity cant. Each option is
	 * priced with no sin cargo and, when aplicaDescuento is false, no discount. Returns 0 for a
	 * null list.
	 */
	public static double sumarPrecioTotalCombosItems(
    String cant, 
    boolean aplicaDescuento, 
    boolean setItemUnitario,
    List<RowComboComponente> rowComboComponentes, 
    Pedido pedido, 
    Cliente cliente) {

    double sumPrecioTotalCombosItems = 0;

	  if (rowComboComponentes == null) 
	    return 0;
	  
    for (RowComboComponente c : rowComboComponentes) {
      //recorro los element del combo
      for (RowComboComponenteArticulo a : c.getOptions()) {
        Articulo p = a.getArticle();
        int aCantidad = a.getQuantitySelected();
        
        if (aCantidad > 0) {
          double aDescuento = c.getDiscount();
          double precioLista = p.getPrecio(c.getPriceList());

          // cant must be an integer string, and pedido must be non-null once any option is
          // selected.
          int cantidad = Integer.parseInt(cant);
          
          //a partir del precio individual el Combo multiplica la cantidad de veces del ITEM imputado
          sumPrecioTotalCombosItems += 
              calculaPrecioFinal(
              String.valueOf(cantidad * (setItemUnitario ? 1 : aCantidad)),
              (aplicaDescuento ? aDescuento : 0), "", p, pedido.tipoOperacion, cliente, precioLista);
        }
      }
    }
    
	  return sumPrecioTotalCombosItems;
  }
	
	/**
	 * The line is saved first so it has an id for its combo rows to reference; combo rows with
	 * cantidad 0 are not saved.
	 */
	@Override
	public long guardar() {
    long id = super.guardar();
    
    for (ComboItemPedidoItem row : getComboItems()) {
      if (row.cantidad != 0) {
        row.guardar();
      }
    }
    
		return id;
	}
	
	/**
	 * Deletes only combo rows that were already stored, drops the cache and re-saves this line,
	 * all in one transaction. Afterwards getComboItems reloads from the now-empty table or starts
	 * a new list.
	 */
	public void deleteComboList() {
    ActiveAndroid.beginTransaction();
 
    try {
      for (ComboItemPedidoItem row : getComboItems()) {
        if (row.getId() != null) {
          row.borrar();
        }
      }

      if (this.comboItems != null) {
        this.comboItems.clear();
      }

      this.comboItems = null;
      super.guardar();
      ActiveAndroid.setTransactionSuccessful();
    } finally {
      ActiveAndroid.endTransaction();
    }
  }

  public static PedidoItemQueries getAll() {
	  return new PedidoItemQueries();
	}
	
  /**
   * Commas are read as dots. Without a pack (empty, "0" or "1") the total is price × (quantity −
   * sin cargo), with sin cargo capped at the quantity, e.g. 5 with 7 free gives 0. A percentage
   * discount is then applied. Any parse error prints the trace and returns 0.
   */
  public static double calculaPrecio(String cantidad, double descuento, String sincargo, double precio, String pack) {
    double total = 0;
    
    try {
      double cantidadDouble = Double.parseDouble(cantidad.replace(',','.'));
      boolean tieneSC = (sincargo != null && sincargo.length() > 0 && !sincargo.equals("."));
      /**
       * si el pack es vacio, 0 o 1 simplemente se multiplica cantidad x precio,
       * sino la cantidad después de la coma se toma como cantidad de unidades
       */
      boolean tienePack = (!pack.equals("") && !pack.equals("0") && !pack.equals("1"));
      if (!tienePack) {
        if (tieneSC == true) {
          double scdouble = Double.parseDouble(sincargo.replace(',','.'));
          if (scdouble > cantidadDouble){
            scdouble = cantidadDouble;
          }
          
          cantidadDouble = cantidadDouble - scdouble;
        }
        
        total = precio * cantidadDouble;
      } else {
        /**
         * En caso de tener unidades, se calcula cantidad
         * sumando bultos más fracciones de unidades de acuerdo
         * al valor del pack de la siguiente manera:
         * Ejemplo: si pack = 6, entonces
         * cantidadBultos * precio + (cantidadUnidades * precio) / pack
         */
        
        int cantidadPack = pack.length() > 0 ? Integer.parseInt(pack) : 1;
        double packdouble = Double.parseDouble(pack);
        
        // With a pack, the digits after the dot are a count of units, not a decimal fraction:
        // "2.30" means 30 units.
        String temp[] = FormatUtil.splitByChar(cantidad.replace(',','.'), '.');
        String bultos = temp[0];
        
        if (bultos.equals("") || bultos.equals("-")){
          bultos = "0";
        }
        
        String unidades = "0";
        if (temp.length > 1) {
          unidades = temp[1];
        }
        
        // A leading minus is carried to the units too, so "-2.3" becomes -2 bultos and -3 units; a
        // bare "-" part becomes 0.
        if (cantidad.startsWith("-")){
          unidades = "-" + unidades;
        }
        
        if (unidades.equals("") || unidades.equals("-")){
          unidades = "0";
        }
        
        double bultosdouble = Integer.parseInt(bultos);
        double unidadesdouble = Integer.parseInt(unidades);

        if (tieneSC){
          //Calculo las unidades para saber cuantas puedo descontar
          TimeDifference timediff = 
              new TimeDifference(sincargo, cantidadPack, (int) bultosdouble, (int) unidadesdouble).compute();
          
          if (!Double.isNaN(bultosdouble)){
            bultosdouble = timediff.getHours();
          }
          
          unidadesdouble = timediff.getMinutes();
        }
      
        // Units are priced as a fraction of a bulto, e.g. pack 6, price 60, "2.3" gives 120 +
        // 180/6 = 150, and a 10% discount gives 135.
        total = bultosdouble * precio + ((unidadesdouble * precio) / packdouble);
      }
      
      if (descuento != 0){
        total = (total * (1 - (descuento / 100)));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      return 0;
    }

    return total;
  }
  
  /**
   * A null product prices with pack "0", i.e. plain quantity × price. Taxes are added only when
   * the preference enables them.
   */
  public static double calculaPrecioFinal(String cantidad, double descuento, String sincargo, Articulo prod, int tipo_operacion_codigo, Cliente c, double precio) {
    double total = 0;
  
    cantidad = cantidad.replace(",", ".");

    String packFinal = prod != null ? prod.pack : "0";

    total = calculaPrecio(cantidad, descuento, sincargo, precio, packFinal);
    
    //Lo multiplico por peso si corresponde
    if (prod != null && prod.peso != null && prod.peso > 0 && prod.esPesable) {
      double peso = prod.peso;
      total *= peso;
    }
    
    if (MyApp.getInstance().appPreferences.isCalculaImpuestos()) {
      boolean ignoraDctoFactExenta = MyApp.getInstance().appPreferences.isIgnoraDescuentoImpuestoInterno();
      boolean hayDctoETsinCargo = false;
      
      try {
        // True when the whole quantity is sin cargo (numerically equal to it); a parse failure or
        // null value counts as false.
        hayDctoETsinCargo = (cantidad.length() != 0 && sincargo.length() != 0 && !(cantidad.equals(".") || sincargo.equals("."))
            ? (Double.parseDouble(cantidad) == Double.parseDouble(sincargo))
            : false);
      } catch (Exception ex) {
        hayDctoETsinCargo = false;
      }
      
      Iva iva = (prod != null) ? prod.iva : null;
      // IVA is zeroed only when both the product and the client are tasa cero.
      double impuestoTasaCero = (prod != null && prod.isIvaTasaCero && c != null && c.isIvaTasaCero ? 1 : 0);
      //remplaza el valor del iva por 0
      double precioIva = ((impuestoTasaCero == 1) ? 0 : (iva != null ? iva.valor : 0)) * total;
      double impuesto = prod != null ? prod.getImpuestoInt() : 0;
      
      if (prod != null && prod.peso != null && prod.peso > 0f && prod.esPesable) {//lo multiplico por peso si corresponde
        impuesto *= prod.peso;
      }

      // The internal tax is priced like the goods, with the tax amount as the unit price. It is 0
      // when the discount is 100 or everything is sin cargo, and the discount is left out when
      // ignoraDctoFactExenta is set.
      double precioImpuesto =
          (descuento != 100 && hayDctoETsinCargo != true) 
          ? calculaPrecio(cantidad, (ignoraDctoFactExenta ? 0 : descuento), sincargo, impuesto, packFinal)
          : 0;

      if (MyApp.getInstance().appPreferences.isCalculaPercepciones()) {
        total = calculaTotal_Percp(c, total, precioImpuesto, precioIva, tipo_operacion_codigo);
      } else {
        total = total + precioIva + precioImpuesto;
      }
    }
	  
	  return total;
	}
  
  /**
   * Returns precio + impuesto + iva plus the IB perception and the IVA 212 perception. A null
   * client counts as not charging IB, with condition "1" and no percepId.
   */
  private static double calculaTotal_Percp(
    Cliente c, 
    double precio, 
    double impuesto, 
    double iva,
    int tipo_operacion_codigo) {

    boolean CobraIb = c != null ? c.cobraIb : false;
    String CondicionIva = c != null ? c.condicionIVA : "1";
    String percepId = c != null ? c.percepId : "";
    boolean hasPercepByProvFuera = MyApp.getInstance().appPreferences.getPercepciones(percepId).size() > 0;
    
    double percep = 0;

    if (CobraIb) {
      boolean convenioMultilateral = MyApp.getInstance().appPreferences.isConvenioMultilateral();
      boolean sinPercepcion = MyApp.getInstance().appPreferences.isPercepcionIvaNoAplica();
      List<String> percepcionIvaAplicaList = MyApp.getInstance().appPreferences.getPercepcionIvaAplicaList();
      List<String> percepcionIvaNoAplicaList = MyApp.getInstance().appPreferences.getPercepcionIvaNoAplicaList();
      List<String> formulaList = 
          MyApp.getInstance().appPreferences.getFormulasPercepcion();
      
      String valores = "";
      double sumaPrecio = precio + impuesto;
      //Por defecto se toma precio + impuesto
      if (formulaList != null && formulaList.size() > 0) {
        Map<String, String> formula = new HashMap<String, String>();

        for (String str : formulaList) {
          if (str.indexOf(":") > 0){
            valores = str;
            String[] temp = valores.split(":");
            String key = temp[0];
            String fmla = temp[1];
            if (!formula.containsKey(key)){
              formula.put(key, fmla);
            }
          }
        }

        if (formula.containsKey(CondicionIva)) {
          sumaPrecio = Cliente.GetFormulaParaCalculoPercepcion(formula.get(CondicionIva), precio, impuesto, iva);
        } else {
          sumaPrecio = 0;
        }
      } else if (convenioMultilateral != true){
        if (percepcionIvaAplicaList == null || percepcionIvaAplicaList.size() <= 0) {
          // The && terms bind first, so the base drops to the bare price when sinPercepcion is set
          // or the condition is in the no-apply list.
          if (sinPercepcion
              || percepcionIvaNoAplicaList != null && percepcionIvaNoAplicaList.size() > 0
              && percepcionIvaNoAplicaList.contains(CondicionIva)) {
            sumaPrecio = precio;
          }
        } else {
          if (percepcionIvaAplicaList.contains(CondicionIva)) {
            sumaPrecio += iva;
          }
        }
      } else {
        //CM
        sumaPrecio += iva;
      }

      // A provincial table, when present for percepId, gives the rate by amount bracket. Otherwise
      // the flat alícuota applies only above the minimum amount.
      if (hasPercepByProvFuera) {
        double percepcionValorMaximo = Percepcion.getPercepcionParaValorNeto(percepId, sumaPrecio);
        percep = percepcionValorMaximo * sumaPrecio;
      } else if (sumaPrecio > MyApp.getInstance().appPreferences.getMontoMinimoPercepcion()) {
        percep = MyApp.getInstance().appPreferences.getAlicuotaPercepcion() * sumaPrecio;
      }
    }

    // Charged only when a provincial table exists and the condition is "3", on precio + iva.
    double percep212 = 
        !hasPercepByProvFuera || !CondicionIva.equals("3") ? 0 : Percepcion.getPercepcionIva212() * (precio + iva);

    // Operation type 2 drops both perceptions when the exclusion preference is on.
    if (tipo_operacion_codigo == 2 && MyApp.getInstance().appPreferences.isExcluyePercepcionesTipoOperacion()){
      percep212 = 0;
      percep = 0;
    }

    double totalFull = precio + impuesto + iva + percep + percep212;

    return totalFull;
  }
}
