/*
 * Models one sales operation for a client (an order, a quote, a no-purchase or a return), stored
 * through ActiveAndroid in the "Pedido" table and serialized by Gson under short JSON keys. Its
 * line items are loaded lazily and changed through addItem, updateItem and deleteItem. guardar
 * always recomputes the totals first: it zeroes every accumulator, feeds each item (or each
 * selected combo component) through sumaTotal_Neto, then adds perceptions in calculaTotal_Percp.
 * Rentability and a traffic-light code come from the accumulated cost and profit, checked against
 * the current client's margin. Static helpers wipe the table, delete records per client, and mark
 * items and clients as rejected from the headers of a server response.
 */
package com.fenmelor.pic.model;

import android.content.Context;

import com.google.gson.Gson;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.PedidoQueries;
import com.fenmelor.pic.model.checkin.CheckinEntity;
import com.fenmelor.pic.rowsimples.RowComboComponente;
import com.fenmelor.pic.rowsimples.RowComboComponenteArticulo;
import com.github.kevinsawicki.http.HttpRequest;
import com.fenmelor.pic.services.SendModel;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.FormatUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Table(name = "Pedido")
public final class Pedido extends SendModel<Pedido>
{
	/**
	 * Codes stored in tipoOperacion; getTipoOperacion turns them into display labels, and
	 * calculaTotal_Percp checks PRESUPUESTO to drop perceptions.
	 */
	public static final int TIPO_OPERACION_VENTA = 1;
	public static final int TIPO_OPERACION_PRESUPUESTO = 2;
	public static final int TIPO_OPERACION_NOCOMPRA = 3;
	public static final int TIPO_OPERACION_DEVOLUCION = 4;

	/**
	 * Each persisted column also has a short JSON key through SerializedName.
	 */
	@Column @Expose @SerializedName("vend") public String userId;
	@Column @Expose @SerializedName("nfact") public String nroFactura;
	@Column @Expose @SerializedName("cli") public String clienteCodigo;
	@Column @Expose @SerializedName("oper") public int tipoOperacion;
	@Column @Expose @SerializedName("fechaP") public Date fechaPedido;
	@Column @Expose @SerializedName("fechaX") public Date fechaExpiracion;
	@Column @Expose @SerializedName("fechaE") public Date fechaEntregaP;
	@Column @Expose @SerializedName("obs") public String observaciones;
	@Column @Expose @SerializedName("fpago") public String formaDePago;
	@Column @Expose @SerializedName("motnc") public String motivoNoCompra;
	@Column @Expose @SerializedName("desc") public double descuentoGlobal = 0.0;
	@Column @Expose @SerializedName("totalN") public double totalNeto;
	@Column @Expose @SerializedName("totalD") public double totalDesc;
	@Column @Expose @SerializedName("totalPer") public double totalPercep;
	@Column @Expose @SerializedName("totalPerDelIva") public double totalPercepIva;
	@Column @Expose @SerializedName("totalIva") public double totalIVA;
	@Column @Expose @SerializedName("totalInt") public double totalImpInt;
	@Column @Expose @SerializedName("total") public double total;
	@Column @Expose @SerializedName("totalCosto") public double totalCosto;
	@Column @Expose @SerializedName("totalUtilidad") public double totalUtilidad;
	/**
	 * Send state: 0 unsent, 1 sent (setAsSent), 2 saved to SD (setAsSavedToSD); addItem and
	 * updateItem put it back to 0.
	 */
	@Column @Expose @SerializedName("flag") public int flagEnviado;
	@Column @Expose @SerializedName("flaga") public int flagActualizar;
	@Column @Expose @SerializedName("tipoCodCli") public String tipoCodigo; // almacena el tipo del cliente
	/**
	 * readyToSend unboxes this wrapper, so it must hold a value when called; the full constructor
	 * sets false and copiar sets true.
	 */
	@Column public Boolean isReadyToSend; // determina si el pedido está listo para ser enviado
	@Column @Expose @SerializedName("corteDeBoleta") public int corteDeBoleta;
	@Column public long comprobanteFAC_ID; // Almacena el Id (en BD local) del comprobante generado por este Pedido
	@Column public long comprobanteNDC_ID;
	@Column public long pedidoAsociado_ID; // Id (en BD local) del Pedido asociado
	@Column public boolean poseeCiCo;
	@Column public Date fechaHoraCheckout;
	@Column public Date fechaSubida;
	
	/**
	 * Null means not loaded yet; getItems fills it on first use, either from the database or with
	 * an empty list.
	 */
	@Expose private List<PedidoItem> items = null;
	@Expose private List<Comprobante> comprobantes = null;

	/**
	 * One element of the JSON array in the "Pedidos-Sin-Stock" response header, with "A" as
	 * product code and "C" as description.
	 */
	public class ProductoSinStock {
		@Expose
		@SerializedName("A")
		public String codigo;
		@Expose
		@SerializedName("C")
		public String descripcion;
	}

	/**
	 * One element of the JSON array in the "Pedidos-Articulos-Bloqueados" response header, with
	 * the same "A"/"C" keys.
	 */
	public class ArticuloBloqueado {
		@Expose
		@SerializedName("A")
		public String codigo;
		@Expose
		@SerializedName("C")
		public String descripcion;
	}

	// Respaldo de los totales del pedido (ver salvarTotales / restablecerTotales)
	private double totalNeto_ant;
	/**
	 * Only these six accumulators are backed up; totalPercep, totalPercepIva and total are not.
	 */
	private double totalImpInt_ant;
	private double totalDesc_ant;
	private double totalIVA_ant;
	private double totalCosto_ant;
	private double totalUtilidad_ant;
	
	/**
	 * Empty constructor that ActiveAndroid uses to build instances when loading rows.
	 */
	public Pedido() {
		
	}
	
	public Pedido (String userId, Cliente cliente, int tipoOperacion) {
		this.userId = userId;
		this.clienteCodigo = cliente.codigo;
		// The inherited codigo joins a file timestamp with a random UUID, so two orders created in
		// the same instant still get different codes.
		this.codigo = DateUtil.currentFileStamp() + "#" + UUID.randomUUID().toString();
		this.tipoOperacion = tipoOperacion;
		this.fechaPedido = new Date(System.currentTimeMillis());
		this.fechaExpiracion = null;
		this.fechaEntregaP = null;
		this.observaciones = "";
		this.formaDePago = "";
		this.motivoNoCompra = "";
		this.descuentoGlobal = 0.0;
		this.totalNeto = 0.0;
		this.totalDesc = 0.0;
		this.totalPercep = 0.0;
		this.totalPercepIva = 0.0;
		this.totalIVA = 0.0;
		this.total = 0.0;
		this.totalCosto = 0.0;
		this.totalUtilidad = 0.0;
		this.flagEnviado = 0; // No enviado
		this.flagActualizar = 0;
		this.tipoCodigo = cliente.tipoCodigo;
		this.isReadyToSend = false;
		this.corteDeBoleta = 0;
		this.comprobanteFAC_ID = 0;
		this.comprobanteNDC_ID = 0;
		this.pedidoAsociado_ID = 0;
		this.poseeCiCo = false;
		this.fechaHoraCheckout = null;
		this.fechaSubida = null;
	}
	
	/**
	 * Sets totalPercep and totalPercepIva as side effects and returns neto + internal taxes + IVA
	 * + both perceptions; it reads the accumulators, so it must run after sumaTotal_Neto has
	 * filled them.
	 */
	private double calculaTotal_Percp (Cliente tempCliente)
	{
		boolean cobraIB = tempCliente.cobraIb;
		String condicionIva = tempCliente.condicionIVA;
		String percepcionId = tempCliente.percepId;
		
		// True when preferences hold at least one perception entry for the client's percepId; this
		// picks the table rate over the flat rate below and enables the 212 perception.
		boolean percepCliente = (MyApp.getInstance().appPreferences.getPercepciones(percepcionId).size() > 0);

		if (!cobraIB) {
			totalPercep = 0;
		}
		else
		{
			boolean perc_After_IVA = MyApp.getInstance().appPreferences.calculaPercepcionConIva();
			boolean perc_Before_IVA = MyApp.getInstance().appPreferences.calculaPercepcionSinIva();
			List<String> cliCondIva_After_IVA = MyApp.getInstance().appPreferences.getCondicionesIvaPercepcionConIva();
			List<String> cliCondIva_Before_IVA = MyApp.getInstance().appPreferences.getCondicionesIvaPercepcionSinIva();
			List<String> cliCondIva_Formulas_Uniq = MyApp.getInstance().appPreferences.getFormulasPercepcionPorCondicionIva();

			// Base amount for the perception; neto plus internal taxes is kept when none of the
			// branches below replaces it.
			double coseno = totalNeto + totalImpInt;

			// Si hay formulas por condicion de iva (entradas "condicion:formula"), se usa la de la condicion del cliente
			if (cliCondIva_Formulas_Uniq != null && cliCondIva_Formulas_Uniq.size()>0) {
				// Entries without ':' or starting with it are skipped, only the text before the
				// first and second ':' is used, and for a repeated condition the first entry wins,
				// e.g. ["1:F1", "1:F2"] gives {1=F1}.
				HashMap<String, String> map = new HashMap<String, String>();
				for (String entry : cliCondIva_Formulas_Uniq) {
					if(entry.indexOf(":") > 0) {
						String[] e = entry.split(":");
						String e1 = e[0];
						String e2 = e[1];
						if (!map.containsKey(e1)) {
							map.put(e1, e2);
						}
					}
				}
				// A client condition with no formula gets a base of 0, which yields a perception
				// of 0 in either rate branch.
				if (map.containsKey(condicionIva)) {
					coseno = Cliente.GetFormulaParaCalculoPercepcion(map.get(condicionIva), totalNeto, totalImpInt, totalIVA);
				} else {
					coseno = 0;
				}
			}
			else if (perc_After_IVA)
			{
				coseno = (totalNeto + totalImpInt + totalIVA);
			}
			else if (cliCondIva_After_IVA != null && cliCondIva_After_IVA.size() > 0)
			{
				// The settings are tried in order and the first that is set decides, so a
				// non-empty with-IVA list that lacks the client's condition keeps the default base
				// and the without-IVA settings are never consulted.
				if ( cliCondIva_After_IVA.contains(condicionIva) ) { //SI hay coincidencia, calcula con IVA en cuenta
					coseno = (totalNeto + totalImpInt + totalIVA);
				}
			}
			else if (perc_Before_IVA)
			{
				// The without-IVA base is neto alone, leaving out the internal taxes that the
				// default base includes.
				coseno = totalNeto;
			}
			else if (cliCondIva_Before_IVA != null && cliCondIva_Before_IVA.size() > 0)
			{
				if ( cliCondIva_Before_IVA.contains(condicionIva) ) { //SI hay coincidencia, calcula sobre el neto
					coseno = totalNeto;
				}
			}

			// The table rate depends on the percepId and the base; the flat rate applies only when
			// the base is strictly above the minimum, e.g. base 1000 with minimum 1000 gives 0,
			// while base 1200 at 0.03 gives 36.
			if (percepCliente)
			{
				totalPercep = (coseno * Percepcion.getPercepcionParaValorNeto(percepcionId, coseno));
			}
			else if (coseno > MyApp.getInstance().appPreferences.getMontoMinimoPercepcion())
			{
				totalPercep = (coseno * MyApp.getInstance().appPreferences.getAlicuotaPercepcion());
			}
			else
			{
				totalPercep = 0;
			}
		}

		// Percepcion 212, calculada sobre neto mas IVA
		if (percepCliente && condicionIva.equals("3"))
		{
			// Applies only to clients with condition "3" that have perception entries, and is
			// computed even when cobraIb is false.
			totalPercepIva = ((totalNeto + totalIVA) * Percepcion.getPercepcionIva212());
		}
		else
		{
			totalPercepIva = 0;
		}

		// Calcule el monto de percepciones en 0 en el caso que sea una operación de Presupuesto y
		// que en la configuración esté activado no calcular percepciones en presupuestos.
		if (this.tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO && MyApp.getInstance().appPreferences.noCalculaPercepcionEnPresupuesto()) {
			totalPercep = 0;
			totalPercepIva = 0;
		}

		// Example: neto 100, internal 5, IVA 21, perception 3, 212 perception 0 gives 129.
		return (totalNeto + totalImpInt + totalIVA + totalPercep + totalPercepIva);
	}
	
	/**
	 * Deletes every Pedido row, resets the SQLite autoincrement counters of three tables so new
	 * ids restart, and clears every client's rejection mark, all in one transaction that is rolled
	 * back if any statement throws.
	 */
	public static void deleteDb() {
		ActiveAndroid.beginTransaction();
		try {
			new Delete().from(Pedido.class).execute();
			SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ComboItemPedidoItem'");
			SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'PedidoItem'");
			SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Pedido'");
			SQLiteUtils.execSql("UPDATE CLIENTE SET rechazadoPorFaltaStockOBloqueo = 0");
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
	
	/**
	 * Deletes the orders of each listed client inside one transaction; any exception returns
	 * false, and because setTransactionSuccessful is skipped the finally block rolls the deletes
	 * back. An empty list returns true with nothing deleted.
	 */
	public static boolean eliminarNovedades(List<Cliente> clientes) {
		ActiveAndroid.beginTransaction();
		try {
			for (int i=0;i<clientes.size();i++) {
				new Delete().from(Pedido.class).where("clienteCodigo = ?",clientes.get(i).codigo).execute();
			}
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			ActiveAndroid.endTransaction();
		}
		return true;
	}
	
	/**
	 * Reads three headers of a send response: a boolean flag and two JSON arrays of product code
	 * and description. With no flag and an empty blocked list, it clears existing rejection marks;
	 * otherwise it marks every item whose code appears in either list. No transaction is used, so
	 * an exception midway is printed and swallowed while earlier saves stay written.
	 */
	public static void evaluarSiHuboItemsRechazadosPorFaltaStockOBloqueo(HttpRequest data, List<Pedido> pedidos) {
		try {
			String aRechazarPorStock = data.header("Rechaza-Sin-Stock");
			String aRechazarPorBloqueo = data.header("Pedidos-Articulos-Bloqueados");
			String articulosSinStock = data.header("Pedidos-Sin-Stock");
			// True only when the header reads "true", in any letter case.
			boolean SINRESTRICCIONES = Boolean.parseBoolean(aRechazarPorStock.toLowerCase());
			
			Type tipoArticulosBloqueados = new com.google.gson.reflect.TypeToken<ArrayList<ArticuloBloqueado>>(){}.getType();
			Type tipoProductosSinStock = new com.google.gson.reflect.TypeToken<ArrayList<ProductoSinStock>>(){}.getType();
			
			List<ArticuloBloqueado> articulosBloqueados = (List<ArticuloBloqueado>) new Gson().fromJson(aRechazarPorBloqueo, tipoArticulosBloqueados);
			List<ProductoSinStock> productosSinStock = (List<ProductoSinStock>) new Gson().fromJson(articulosSinStock, tipoProductosSinStock);
			
			HashMap<String,String> huboRechazadosClientes = new HashMap<String,String>();
			
			// Only items currently marked 1 are reset and saved; huboRechazadosClientes makes sure
			// each client is updated once even when several orders share it.
			if (!SINRESTRICCIONES && aRechazarPorBloqueo.length() <= 0) {
				for (Pedido pedido : pedidos) {
					boolean codClienteMarcadoEnLocal = false;
					for (PedidoItem item : pedido.getItems()) {
						if (item.rechazadoPorFaltaStockOBloqueo == 1) {
							item.rechazadoPorFaltaStockOBloqueo = 0;
							item.guardar();
							codClienteMarcadoEnLocal = true;
						}
					}
					if (codClienteMarcadoEnLocal)
					{
						pedido.guardar();
						Cliente clientNew = MyApp.getInstance().appPreferences.getCliente(pedido.clienteCodigo);
						if (clientNew != null && !huboRechazadosClientes.containsKey(clientNew.codigo)) {
							huboRechazadosClientes.put(clientNew.codigo, "");
							clientNew.rechazadoPorFaltaStockOBloqueo = 0;
							clientNew.guardar();
						}
					}
				}
			}
			else {

				// Merges both lists into code to description; blocked articles go in first, and a
				// stock entry is added only for a new code, so the blocked description wins on
				// duplicates.
				HashMap<String,String> aRechazar = new HashMap<String,String>();
				if (articulosBloqueados != null) {
					for (int i=0; i<articulosBloqueados.size();i++) {
						String codItemRech = articulosBloqueados.get(i).codigo;
						String descItemRech = articulosBloqueados.get(i).descripcion;
						aRechazar.put(codItemRech,descItemRech);
					}
				}
				if (productosSinStock != null) {
					for (int i=0; i<productosSinStock.size();i++) {
						String codItemRech = productosSinStock.get(i).codigo;
						String descItemRech = productosSinStock.get(i).descripcion;
						if (!aRechazar.containsKey(codItemRech)) {
							aRechazar.put(codItemRech,descItemRech);
						}
					}
				}
				boolean esperadoUncambioEnItems = (aRechazar.size() > 0);
				
				for (Map.Entry<String, String> entry : aRechazar.entrySet()) {
					for (Pedido pedido : pedidos) {
						boolean codClienteMarcadoEnLocal = false;
						List<PedidoItem> items = pedido.getItems();
						for (PedidoItem item : items) {
							// An item matches when its product code is any key of the merged map,
							// and it is also set back to unsent.
							if (aRechazar.containsKey(item.codProducto)) {
								item.rechazadoPorFaltaStockOBloqueo = 1;
								item.flagEnviado = 0;
								item.guardar();
								codClienteMarcadoEnLocal = true;
							}
						}
						if (codClienteMarcadoEnLocal) {
							pedido.guardar();
							Cliente clientNew = MyApp.getInstance().appPreferences.getCliente(pedido.clienteCodigo);
							// The client is marked rejected and unsent only once per code, on the
							// first order of that client that had a match.
							if (clientNew != null && !huboRechazadosClientes.containsKey(clientNew.codigo)) {
								huboRechazadosClientes.put(clientNew.codigo, "");
								clientNew.rechazadoPorFaltaStockOBloqueo = 1;
								clientNew.flagEnviado = 0;
								clientNew.guardar();
							}
						}
					}
				}
				
				// Reached when the flag or the blocked header was present but both parsed lists
				// were empty, e.g. "[]"; then every item and client is reset to 0, with no dedup
				// of clients.
				if (!esperadoUncambioEnItems) {
					for (Pedido pedido : pedidos) {
						List<PedidoItem> items = pedido.getItems();
						for (PedidoItem item : items) {
							item.rechazadoPorFaltaStockOBloqueo = 0;
							item.guardar();
						}
						pedido.guardar();
						Cliente clientNew = MyApp.getInstance().appPreferences.getCliente(pedido.clienteCodigo);
						if (clientNew != null) {
							clientNew.rechazadoPorFaltaStockOBloqueo = 0;
							clientNew.guardar();
						}
					}
				}
			}	
		} catch (Exception ex) {
			ex.printStackTrace();		
		}
	}
	
	/**
	 * Creates the item linked to this order and appends it to the in-memory list without saving;
	 * its codigo becomes its list position, e.g. with two items already it returns 2 and sets "2".
	 * That index is a list position, whereas getItem and updateItem look items up by database id.
	 */
	public long addItem(String codArticulo, String cant, String desc, String bonificacion, String peso, String listaPrecio, String sinCargo, String motCambio, String remito, String observaciones, java.util.Date fechaEntrega, double precio, double precioUnitario, String descuentosCombinados, List<RowComboComponente> combo) {
		PedidoItem item = new PedidoItem(this, codArticulo, cant, desc, bonificacion, peso, listaPrecio, sinCargo, motCambio, remito, observaciones, fechaEntrega, precio, precioUnitario, descuentosCombinados);
		item.setComboList(combo);
		this.flagEnviado = 0; // marca el pedido como no enviado
		getItems().add(item);
		long index = getItems().size() - 1;
		item.codigo = String.valueOf(index);
		return index;
	}
	
	/**
	 * Deletes each item and then this row in one transaction; the cache is cleared so a later
	 * getItems does not hand back deleted items.
	 */
	@Override
	public void borrar() {
		ActiveAndroid.beginTransaction();
		try {
			for (PedidoItem item : getItems()) {
				item.borrar();
			}
			this.items = null;
			this.delete();
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * Copies this order's items into nuevoPedido, leaving their delivery dates null, and saves it
	 * ready to send, which also recomputes its totals. The client of nuevoPedido must exist in
	 * preferences, since todayCheckin is read from it without a null check.
	 */
	public void copiar(Pedido nuevoPedido) {
		ActiveAndroid.beginTransaction();
		try {
			Cliente client = MyApp.getInstance().appPreferences.getCliente(nuevoPedido.clienteCodigo);
			for (PedidoItem item : getItems()) {
				nuevoPedido.addItem(item.codProducto, item.cant, item.desc, item.bonificacion, item.peso, item.listaprecio, item.sincargo, item.motCambio, item.remito, item.observaciones, null, item.precio, item.precioUnitario, item.descuentosCombinados, item.getComboComponenteList());
			}
			CheckinEntity check = MyApp.getInstance().appPreferences.getCheckin(nuevoPedido.clienteCodigo);
			if (client.todayCheckin || ( check != null && check.fechaHoraCheckout != null )) {
				nuevoPedido.poseeCiCo = true;
				// A recorded checkout time takes priority; otherwise, when only today's check-in
				// is set, the current time is used.
				nuevoPedido.fechaHoraCheckout = (check != null && check.fechaHoraCheckout != null) ? check.fechaHoraCheckout : Calendar.getInstance().getTime();
			}
			nuevoPedido.isReadyToSend = true;
			nuevoPedido.guardar();
	
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}
	
	/**
	 * Adds the argument to totalCosto; callers in this class pass totalUtilidad, so the result is
	 * cost plus profit, e.g. 80 + 20 = 100.
	 */
	public double getSumaCosto(double total) {
		return this.totalCosto + total;
	}

	public double getSumaUtilidad(double total) {
		return this.totalUtilidad + total;
	}

	/**
	 * Returns profit + cost + the argument.
	 */
	public double getSumaNetoSinBonif(double total) {
		return this.totalUtilidad + this.totalCosto + total;
	}

	/**
	 * Deletes the item row first; this.items is read directly, so the items must already be
	 * loaded. guardar then recomputes totals and rewrites the remaining items.
	 */
	public void deleteItem(PedidoItem item) {
		item.borrar();	
		if (this.items.contains(item)) {
			this.items.remove(item);
		}
		this.guardar();
	}

	/**
	 * Adds one line's share to totalNeto, totalImpInt, totalIVA, totalDesc, totalCosto and
	 * totalUtilidad. The calculaIVA flag, which recalcularTotales fills with the rentability
	 * setting, gates the cost and profit sums. It returns false when the running traffic light is
	 * not 2 after this line, and true otherwise, including on a null article or any exception.
	 */
	private boolean sumaTotal_Neto(Articulo maeProd, String cantidad, String descuento, String bonificacion, String sincargo, boolean calculaIVA, boolean calculaIva21, double precioUnitarioAplicado)
	{
		// A line whose article is not found contributes nothing and does not turn the light off.
		if (maeProd == null)
			return true;

		boolean semaforoConFlujoDeCorte = true;
		Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();
		// For condition "4" clients, the IVA factor is left out of the discount total below.
		boolean isClienteResponsableMonotributo = cliente.condicionIVA.equals("4");
		try {
			Double cantidadPorPeso = maeProd.peso;

			// Corrige el precio unitario por unidad de medida del Articulo.
			if (cantidadPorPeso != null && cantidadPorPeso > 0 && maeProd.esPesable) {
				// Example: price 200 per unit of measure with peso 0.5 becomes 100.
				precioUnitarioAplicado = maeProd.peso * precioUnitarioAplicado;
			}

			String presentacion = maeProd.pack;

			double totalDescuentos = 0;

			// Empty strings count as zero; a non-numeric discount or bonification throws before
			// anything is added, and the catch returns true.
			if (descuento.length() > 0) {
				totalDescuentos = Double.parseDouble(descuento);
			}

			// descuento mas bonificacion
			double descuentoBonificacion = totalDescuentos + (bonificacion.length() > 0 ? Double.parseDouble(bonificacion) : 0);

			// Three prices for the same line: net with discount and bonification, list with
			// neither, and with the discount only, which is used for profit.
			final double precio1 = PedidoItem.calculaPrecio(cantidad, descuentoBonificacion, sincargo,
					precioUnitarioAplicado, presentacion);
			final double precio1SinDescuentos = PedidoItem.calculaPrecio(cantidad, 0.00, "",
					precioUnitarioAplicado, presentacion);
			final double precio1SinDescuentoBonificacion = PedidoItem.calculaPrecio(cantidad, totalDescuentos, sincargo,
					precioUnitarioAplicado, presentacion);

			// Zero-rate IVA applies only when both the article and the client are marked for it.
			boolean articuloExentoDeImpuesto = false;
			if (maeProd.isIvaTasaCero && cliente.isIvaTasaCero) {
				articuloExentoDeImpuesto = true;
			}

			this.totalNeto += precio1;

			double alicuotaIva = 0;

			// Without this setting, internal taxes and IVA add nothing and alicuotaIva stays 0 for
			// the discount factor.
			if (MyApp.getInstance().appPreferences.calculaImpuestos()) {

				double impuestoInterno = Double.parseDouble(maeProd.impuestoInt != null && !maeProd.impuestoInt.equals("") ? maeProd.impuestoInt : "0");
				if (cantidadPorPeso != null && cantidadPorPeso > 0 && maeProd.esPesable) {
					impuestoInterno = impuestoInterno * maeProd.peso;
				}
				boolean calcularIVASobreNetoSinBonificacion = MyApp.getInstance().appPreferences.calculaIvaSobreNetoSinBonificacion();

				// toda la cantidad va sin cargo
				boolean sincargoconmotivocambio = false;
				try {
					// True when quantity and free units parse to the same number, e.g. "5" and
					// "5.0"; empty, "." or unparsable text gives false.
					sincargoconmotivocambio = ((cantidad.length() != 0 && sincargo.length() != 0) && (!(cantidad.equals(".")) && !(sincargo.equals("."))) ) ? ( Double.parseDouble(cantidad) == Double.parseDouble(sincargo) )  : false;
				}
				catch (Exception ex) {
					sincargoconmotivocambio = false;
				}
				// Internal tax is 0 for a 100 percent discount or an all-free line; otherwise it
				// is priced like the line, skipping the discounts when the IVA-on-gross setting is
				// on.
				double impIntAplicado = (descuentoBonificacion == 100 || sincargoconmotivocambio) ? 0.00 : PedidoItem.calculaPrecio(cantidad, (calcularIVASobreNetoSinBonificacion) ? 0.00 : descuentoBonificacion, sincargo,
						impuestoInterno, presentacion);

				this.totalImpInt += impIntAplicado;

				double importeIVA = 0;

				// Aqui se maneja todo lo que sea Iva
				if (maeProd.iva != null) {
					try {
						alicuotaIva = maeProd.iva.valor;
						// IVA is rate times the discounted price, e.g. 0.21 on 100 gives 21, or 0
						// for a zero-rate line.
						importeIVA = articuloExentoDeImpuesto ? 0 : alicuotaIva * precio1;
					} catch (Exception ex) {
					}

				} else {
					// De lo contrario, se aplica el IVA_DEFAULT en caso de configurarse.
					Iva ivaDefault = MyApp.getInstance().appPreferences.getIva("IVA_DEFAULT");
					// An article without IVA uses the "IVA_DEFAULT" entry, or 0 when none is
					// configured.
					importeIVA = articuloExentoDeImpuesto ? 0 : ((ivaDefault == null) ? 0 : ivaDefault.valor) * precio1;
					alicuotaIva = (ivaDefault == null) ? 0 : ivaDefault.valor;
				}

				this.totalIVA += importeIVA;
			}

			// The discount total is list minus net, optionally grossed up by IVA, e.g. 100 - 90 =
			// 10, times 1.21 when the setting is on and the client is not "4", gives 12.1.
			if (descuento.length() > 0 || sincargo.length() > 0) {

				boolean sumaIvaSinPromo = MyApp.getInstance().appPreferences.sumaIvaEnDescuento();
				double alicuotaEnFactorMultiplicador = sumaIvaSinPromo && !isClienteResponsableMonotributo ? 1.00 + alicuotaIva : 1.00;
				this.totalDesc += ((precio1SinDescuentos - precio1) * alicuotaEnFactorMultiplicador);

			}

			String costoMaeProd = maeProd.costo;

			// Cost uses the article's costo string per quantity, with free units but no discounts,
			// scaled by peso for weighed articles; profit is the discount-only price minus that
			// cost.
			if (calculaIVA && maeProd.tieneCostoParaRentabilidad()) {

				double precioBase = PedidoItem.calculaPrecio(cantidad, 0.00, sincargo,
						Double.parseDouble(costoMaeProd), presentacion);

				Double cantidadPorPeso2 = maeProd.peso;
				if (cantidadPorPeso2 != null && cantidadPorPeso2 > 0 && maeProd.esPesable) {
					precioBase *= (maeProd.peso);
				}

				this.totalCosto += precioBase;
				this.totalUtilidad += (precio1SinDescuentoBonificacion - precioBase);

				// The light is checked on the running order totals after this line, not on the
				// line alone.
				semaforoConFlujoDeCorte = getSemaforoRentabilidad() != 2 ? false : semaforoConFlujoDeCorte;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return semaforoConFlujoDeCorte;	
	}
	
	/**
	 * The current client's margin as a number, or 0 when empty.
	 */
	private static double getMargenOffset() {
		Cliente c = MyApp.getInstance().appPreferences.getClienteActual();
		String margen = c.margenGanancia;
		return (margen != null && margen.length() > 0) ? Double.parseDouble(margen) : 0.00;
	}
	
    /**
     * Profit as a percent of a base that already holds the profit, e.g. base 100 and profit 20
     * gives 20. A zero or negative base gives the -999 marker unless both values are 0, which
     * gives 0.
     */
    public static double getRentabilidadValue(double totalCosto, double totalUtilidad) {
        // totalCosto ya incluye la utilidad
        double margen = totalCosto;
        double rentabilidadPV = 0;
        rentabilidadPV = (margen > 0)
        		? (totalUtilidad * 100 / margen) 
        		: ((margen != 0 || totalUtilidad != 0) ? -999 : 0);

        return rentabilidadPV;
    }
    
	/**
	 * Passes totalCosto + totalUtilidad as the base, e.g. cost 80 and profit 20 gives 20 * 100 /
	 * 100 = 20.
	 */
	public double getRentabilidadValue() {
        return getRentabilidadValue(this.getSumaCosto(this.totalUtilidad), this.totalUtilidad);
    }
	/**
	 * Returns 1 when the percent is exactly 0 or the client has no margin, 2 when the percent
	 * reaches the margin, and 0 below it; e.g. 20 against "15" gives 2, while -999 against "10"
	 * gives 0.
	 */
	public int getSemaforoRentabilidad(double totalCalculadoCosto, double totalCalculadoUtilidad) {
		double pctjeRentabilidad = getRentabilidadValue(totalCalculadoCosto, totalCalculadoUtilidad);
		String margenGanancia = MyApp.getInstance().appPreferences.getClienteActual().margenGanancia;

		if (pctjeRentabilidad == 0.00) {
			return 1;
		}
		else if (margenGanancia != null && margenGanancia.length() > 0) {
			return pctjeRentabilidad >= Double.parseDouble(margenGanancia) ? 2 : 0;
		}
		else {
			return 1;
		}
	}
	
	public int getSemaforoRentabilidad() {
		return getSemaforoRentabilidad(this.getSumaCosto(this.totalUtilidad), this.totalUtilidad);
	}
	
	/**
	 * Two decimals in the default locale plus "%", or "-INF" for the -999 marker.
	 */
	public String getRentabilidad() {
        double rvalue = getRentabilidadValue();
        return ((rvalue != -999) ? (String.format("%.2f", rvalue) + "%") : "-INF");
    }

	/**
	 * Returns the stored total without recomputing it; getTotal refreshes it.
	 */
	public double getSubTotal() {
		return this.total;
	}

	/**
	 * Recomputes total from the current accumulators, not from the items, stores it and returns it
	 * formatted.
	 */
	public String getTotal() {
		if (MyApp.getInstance().appPreferences.calculaImpuestos()) {
			final Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();
			this.total = calculaTotal_Percp(cliente);
		}
		else
		{
			this.total = this.totalNeto;
		}

		return FormatUtil.formatDollars(this.total);
	}
	
	public double getTotalNeto() {
		return this.totalNeto;
	}

	public double getTotalUtilidad() {
		return this.totalUtilidad;
	}
	
	/**
	 * Totals are recomputed so the stored row matches its items; items are written after the order
	 * row, so a new order already has its database id.
	 */
	@Override
	public long guardar() {
		recalcularTotales();
		long id = super.guardar();
		for (PedidoItem item : getItems()) {
			item.guardar();
		}
	
		return id;
	}
	
	@Override
	public boolean isSavedToSD() {
		return (flagEnviado == 2);
	}

	@Override
	public void setAsSavedToSD(Context context) {
		flagEnviado = 2;
	}

	@Override
	public boolean isSent() {
		return (flagEnviado == 1);
	}

	@Override
	public void setAsSent(Context context) {
		flagEnviado = 1;
	}

	@Override
	public boolean readyToSend() {
		return isReadyToSend;
	}

	/**
	 * Pairs with restablecerTotales to snapshot and restore six accumulators; total and both
	 * perceptions are not restored, so they need getTotal or recalcularTotales afterwards.
	 */
	public void salvarTotales() {
		totalNeto_ant = totalNeto;
		totalImpInt_ant = totalImpInt;
		totalDesc_ant = totalDesc;
		totalCosto_ant = totalCosto;
		totalUtilidad_ant = totalUtilidad;
		totalIVA_ant = totalIVA;
	}

	public void restablecerTotales() {
		totalNeto = totalNeto_ant;
		totalImpInt = totalImpInt_ant;
		totalDesc = totalDesc_ant;
		totalCosto = totalCosto_ant;
		totalUtilidad = totalUtilidad_ant;
		totalIVA = totalIVA_ant;
	}

	/**
	 * Zeroes every accumulator and rebuilds them from the items. Each sumaTotal_Neto call
	 * overwrites the flag, so the returned value reflects the last line processed. An exception is
	 * printed and leaves partially summed totals.
	 */
	public boolean recalcularTotales() {
		boolean semaforoConFlujoDeCorte = true;
		try {
			totalNeto = 0.0;
			totalDesc = 0.0;
			total = 0.0;
			totalImpInt = 0.0;
			totalIVA = 0.0;
			totalPercep = 0.0;
			totalPercepIva = 0.0;
			totalCosto = 0.0;
			totalUtilidad = 0.0;

			// Los combos suman cada articulo componente; el resto suma el item directamente.
			for (PedidoItem item : getItems()) {
				Articulo maeProd = MyApp.getInstance().appPreferences.getArticulo(item.codProducto);
				if (maeProd != null) {

					if(MyApp.getInstance().appPreferences.esCombo(maeProd)){
						List<RowComboComponente> comboList = item.getComboComponenteList();
						for (RowComboComponente comboItem : comboList) {
							for (RowComboComponenteArticulo articuloCombo : comboItem.getOptions()) {
								int cantidadInt = articuloCombo.getQuantitySelected();
								// Component quantity is units selected times the item quantity,
								// with a comma accepted as decimal point, e.g. 2 and "3,5" give
								// 7.0; the group's discount applies, with no bonification or free
								// units.
								double cantidadTotal = cantidadInt * Double.parseDouble(item.cant.replace(',','.'));
								double desccombo = comboItem.getDiscount();
								// Options with nothing selected are skipped.
								if (cantidadInt > 0) {
									String pricelist = comboItem.getPriceList();
									semaforoConFlujoDeCorte = sumaTotal_Neto(articuloCombo.getArticle(), String.valueOf(cantidadTotal), String.valueOf(desccombo), "", "",  MyApp.getInstance().appPreferences.calculaRentabilidad(), MyApp.getInstance().appPreferences.calculaIva21(), articuloCombo.getArticle().getPrecio(pricelist));
								}
							}
						}
					}else{
						// Regular items use their stored unit price instead of a list lookup.
						semaforoConFlujoDeCorte = sumaTotal_Neto(maeProd, item.cant, item.desc, item.bonificacion, item.sincargo,  MyApp.getInstance().appPreferences.calculaRentabilidad(), MyApp.getInstance().appPreferences.calculaIva21(), item.precioUnitario);
					}
				}
			}

			if (MyApp.getInstance().appPreferences.calculaImpuestos()) {
				final Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();
				this.total = calculaTotal_Percp(cliente);
			}
			else
			{
				this.total = this.totalNeto;
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return semaforoConFlujoDeCorte;	
	}

	/**
	 * The id must be the database id of one of this order's items. The quantity is read as
	 * "bultos.unidades", e.g. "3.6" gives 3 and 6, ".6" gives 0 and 6, "3" gives 3 and 0; a
	 * non-integer part throws NumberFormatException to the caller.
	 */
	public void updateItem(long id, String codigo, String cantidad, String descuento, String bonificacion, String peso, String listaPrecio, String sinCargo, String motCambio, String remito, String observaciones, java.util.Date fechaEntrega, double precio, double precioUnitario, String descuentosCombinados, List<RowComboComponente> combo)
	{
		PedidoItem item = getItem(id);
		item.codProducto = codigo;
		item.cant = cantidad;
		
		if (cantidad.indexOf(".") != -1)
		{
			String tmp[] = FormatUtil.splitByChar(cantidad, '.');
			if (!tmp[0].equals(""))
			{
				item.cantBultos = Integer.parseInt(tmp[0]);
			}
			else
			{
				item.cantBultos = 0;
			}
			if (tmp.length > 1)
			{
				if (!tmp[1].equals(""))
				{
					item.cantUnidades = Integer.parseInt(tmp[1]);
				}
				else
				{
					item.cantUnidades = 0;
				}
			}
		}
		else
		{
			item.cantUnidades = 0;
			item.cantBultos = Integer.parseInt(cantidad);
		}
		
		item.desc = descuento;
		item.bonificacion = bonificacion;
		item.peso = peso;
		item.listaprecio = listaPrecio;
		item.sincargo = sinCargo;
		item.motCambio = motCambio;
		item.remito = remito;
		item.observaciones = observaciones;
		item.precio = precio;
		item.precioUnitario = precioUnitario;
		item.fechaEntrega = fechaEntrega;
		item.flagEnviado = 0;
		item.descuentosCombinados = descuentosCombinados;
		// Editing a line clears its rejection mark.
		item.rechazadoPorFaltaStockOBloqueo = 0;
		item.setComboList(combo);

		this.flagEnviado = 0; // marca el pedido como no enviado

		// guardar recomputes the totals again before writing.
		recalcularTotales();	// recalcula totales del pedido
		guardar();
	}
	
	// busca un item del pedido por su id
	public PedidoItem getItem(long id) {
		PedidoItem retVal = null;
		// Loads the items if needed, then scans in order and returns the first match, or null when
		// none matches.
		this.items = getItems();
		if (items != null) {
		
			for (PedidoItem item : items) {
				if (item.getId() == id) {
					retVal = item;
					break;
				}
			}
		}
		return retVal;
	}

	public boolean poseeComprobante(boolean isPedido) {
		// true checks the NDC receipt id, false the FAC receipt id.
		Long idComprobante = isPedido ? comprobanteNDC_ID : comprobanteFAC_ID;
		return ( MyApp.getInstance().appPreferences.getComprobante(idComprobante) != null );
	}
	
	/**
	 * A saved order loads its items and each item's combo items once; an unsaved one gets an empty
	 * list. The list stays cached, so database changes are seen only after items is set to null.
	 */
	public List<PedidoItem> getItems() {
		if (this.items == null) {
			if (getId() != null) {
				this.items = PedidoItem.getAll().findByPedido(this.getId());
				for (final PedidoItem item : this.items) {
					item.getComboItems();
				}
			} else {
				this.items = new ArrayList<PedidoItem>();
			}
		}
		
		return this.items;
	}
	
	/**
	 * Returns 1 as soon as any item is marked rejected, otherwise 0.
	 */
	public int hayItemsRechazadosPorFaltaStockOBloqueo() {
		List<PedidoItem> items = this.getItems();
		try {
			for (PedidoItem item : items) {
				if (item.rechazadoPorFaltaStockOBloqueo == 1)  {
					return 1;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}
	
	public int getItemsCount() {
		return this.getItems().size();
	}
	
	public String getFecha() {
		return DateUtil.formatDisplayDate(this.fechaPedido);
	}

	/**
	 * Empty string when no delivery date is set.
	 */
	public String getFechaEntrega() {
		String retVal = "";
		if (this.fechaEntregaP != null) {
			retVal = DateUtil.formatDisplayDate(this.fechaEntregaP);
		}
		return retVal;
	}
	
	/**
	 * An unknown code gives an empty label.
	 */
	public String getTipoOperacion() {
		return (this.tipoOperacion == TIPO_OPERACION_VENTA ? "Pedido" 
				: this.tipoOperacion == TIPO_OPERACION_PRESUPUESTO ? "Presupuesto" 
				: this.tipoOperacion == TIPO_OPERACION_NOCOMPRA ? "No Compra" 
				: this.tipoOperacion == TIPO_OPERACION_DEVOLUCION ? "Devolución" 
				: "");
	}
	
	public boolean isPedidoSinEnviar() {
		return flagEnviado == 0;
	}

	public static boolean hayPedidosSinEnviar() {
		return (getAll().hayPedSinEnviar());
	}
	
	/**
	 * Each call builds a new query helper.
	 */
	public static PedidoQueries getAll() {
		return new PedidoQueries();
	}

	
	public String getNroFactura() {
		return nroFactura;
	}

	public void setNroFactura(String nroFactura) {
		this.nroFactura = nroFactura;
	}
	
	/**
	 * Replaces the cached list without saving anything.
	 */
	public void setItems(List<PedidoItem> items) {
		this.items = items;
	}

	public void setComprobanteFAC_ID(long comprobanteFAC_ID) {
		this.comprobanteFAC_ID = comprobanteFAC_ID;
	}

	public void setComprobanteNDC_ID(long comprobanteNDC_ID) {
		this.comprobanteNDC_ID = comprobanteNDC_ID;
	}

	public void setPedidoAsociado_ID(long pedidoAsociado_ID) {
		this.pedidoAsociado_ID = pedidoAsociado_ID;
	}

	public void setFlagActualizar(int flagActualizar) {
		this.flagActualizar = flagActualizar;
	}

	public void setCorteDeBoleta(int corteDeBoleta) {
		this.corteDeBoleta = corteDeBoleta;
	}

	/**
	 * Overwrites all nine totals as given without recomputing; the next guardar rebuilds them from
	 * the items.
	 */
	public void updateTotales(double totalNeto, double totalDesc,
							  double totalIVA, double totalPercep,
							  double totalPercepIva, double totalImpInt,
							  double total, double totalCosto, double totalUtilidad) {
		this.totalNeto = totalNeto;
		this.totalDesc = totalDesc;
		this.totalIVA = totalIVA;
		this.totalPercep = totalPercep;
		this.totalPercepIva = totalPercepIva;
		this.totalImpInt = totalImpInt;
		this.total = total;
		this.totalCosto = totalCosto;
		this.totalUtilidad = totalUtilidad;
	}
}
