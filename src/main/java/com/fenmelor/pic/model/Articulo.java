/*
 * Loads a product catalogue from one text payload into ActiveAndroid tables and answers per-client
 * questions about each Articulo. generaTabla reads a header line of section counts, then saves
 * change reasons, rubros, lineas, IVA rates and article rows in that order. Along the way it
 * builds in-memory maps so each article row can resolve its linea, rubro and IVA by key. Article
 * rows whose code starts with ".002" or ".003" become no-purchase reasons or payment methods
 * instead. Instance methods decide visibility, price and suggestion status for a Cliente from
 * pipe-separated filter strings, the client's price list and the ArticuloSugerido rows cached in
 * app preferences.
 */
package com.fenmelor.pic.model;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.ArticuloQueries;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@Table(name = "Articulo")
public class Articulo extends EntityBase<Articulo> {

	private static final long serialVersionUID = 423472533568201L;
	private static final String TAG = "Articulos";

	@Column
	public String descripcion;
	@Column
	public String codigoBarra;
	@Column
	public String capacidad;
	@Column
	public String pack;
	@Column
	public String unidMinVta;
	@Column
	public String unidMultVta;
	@Column
	public String unidMaxVta;
	@Column
	public String filtroRamos;
	@Column
	public String filtroCodCliente;
	@Column
	public Linea linea;
	@Column
	public Rubro rubro;
	@Column
	public Iva iva;
	public int bultosAcumulados;
	public int unidadesAcumuladas;
	@Column
	public Integer bultosEnStock;
	@Column
	public Integer unidadesEnStock;
	@Column
	public String marca;
	@Column
	public boolean isIvaTasaCero;
	@Column
	public String calibre;
	@Column
	public String proveedor;
	@Column
	public String canasta;
	@Column
	public Double peso;
	@Column
	public boolean esPesable;

	@Column
	public boolean bloqueado;
	@Column
	public String precios;
	@Column
	public String esSugerido;
	@Column
	public String filtroRamosSug;	
	@Column
	public String filtroCodClienteSug;
	@Column
	public String costo;
	@Column
	public String topeDesc;
	@Column
	public String topeSinC;
	@Column
	public String impuestoInt;
	@Column
	public String unidadnegocio;
	@Column
	public String grupo;


	/**
	 * Article codes already handled in the current generaTabla run. Both maps are recreated at the
	 * start of the article section, so generaArticulo must only run after that point.
	 */
	private static HashMap<String, String> hmArticulosSugCargados;
	private static HashMap<String, String> hmArticulos;

	/**
	 * Builds an Articulo from one ';'-separated row, where each field's position fixes its meaning
	 * and missing trailing fields fall back to defaults. values[3] and values[4] are looked up in
	 * the 1-based linea and rubro maps. Any exception is logged and swallowed, so the caller still
	 * gets a possibly half-filled object that was not saved.
	 */
	private static Articulo generaArticulo(HashMap<String, Linea> hmLineas, HashMap<String, Rubro> hmRubros,
			HashMap<String, Iva> hmIva, String[] values) {

		Articulo articulo = new Articulo();

		try {

			articulo.codigo = values[0];
			articulo.descripcion = values[1];

			articulo.precios = values[2];

			articulo.linea = hmLineas.get(values[3]);
			articulo.rubro = hmRubros.get(values[4]);
			articulo.capacidad = values.length > 5 ? values[5] : "";
			// A pack that is not digits only falls back to "1", e.g. "6" stays "6" and "6u"
			// becomes "1".
			articulo.pack = values.length > 6 ? (FormatUtil.isDigitsOnly(values[6]) ? values[6] : "1") : "1";
			articulo.impuestoInt = values.length > 7 ? values[7] : "0";
			
			articulo.topeDesc = values.length > 8 ? (FormatUtil.isNumeric(values[8]) ? values[8] : "") : "";
			articulo.costo = values.length > 9 ? values[9] : "";
			articulo.topeSinC = values.length > 10 ? values[10] : "";

			articulo.unidMinVta = values.length > 11 ? values[11] : "";
			articulo.unidMultVta = values.length > 12 ? values[12] : "";

			articulo.filtroRamos = values.length > 13 ? values[13] : "";

			articulo.filtroCodCliente = values.length > 14 ? values[14] : "";

			// An unknown or missing IVA code resolves to the rate stored under "IVA_DEFAULT"; if
			// that key was never loaded, the field ends up null.
			articulo.iva = values.length > 15 ? (hmIva.get(values[15]) == null ? hmIva.get("IVA_DEFAULT") : hmIva.get(values[15])) : hmIva.get("IVA_DEFAULT");

			articulo.esSugerido = values.length > 16 ? values[16] : ""; 

			articulo.filtroRamosSug = values.length > 17 ? values[17] : "";

			articulo.filtroCodClienteSug = values.length > 18 ? values[18] : ""; 

			articulo.codigoBarra = values.length > 19 ? values[19] : "";
				
			articulo.marca = values.length > 20 ? values[20] : "";

			articulo.isIvaTasaCero = values.length > 21 ? values[21].equals("1") : false;			
			articulo.calibre = values.length > 22 ? values[22] : "";
			articulo.unidadnegocio = values.length > 23 ? values[23] : ""; 
			articulo.grupo = values.length > 24 ? values[24] : ""; 
			articulo.unidMaxVta = values.length > 25 ? values[25] : "";

			// peso is set only when the row has at least 28 fields, so shorter rows leave it null
			// rather than 0.0. Non-numeric text gives 0.0.
			if (values.length > 27) {
				String strPeso = values[27];
				articulo.peso = !strPeso.isEmpty() && FormatUtil.isNumeric(strPeso) ? FormatUtil.roundTo(Double.parseDouble(strPeso), 3) : 0.0;
			}
			articulo.esPesable = values.length > 28 ? values[28].equals("1") : false;		
			articulo.proveedor = values.length > 29 ? values[29] : "";
				
			articulo.canasta = values.length > 30 ? values[30] : ""; 

			String streSugerido = values.length > 16 ? values[16] : ""; 

			// Suggestion rows are written only for the first row carrying a given code, so
			// duplicate article rows cannot duplicate them.
			if (streSugerido.equals("1") && !hmArticulosSugCargados.containsKey(values[0])) {

				hmArticulosSugCargados.put(values[0], "");

				String strSugeridoClientes = values.length > 18 ? values[18] : "";
				String strSugeridoRamos = values.length > 17 ? values[17] : "";

				// A single leading '|' is dropped before splitting, so "|A|B" yields the entries A
				// and B; a lone "|" is kept as it is.
				if (strSugeridoClientes.startsWith("|") && strSugeridoClientes.length() > 1)
					strSugeridoClientes = strSugeridoClientes.substring(1, strSugeridoClientes.length());

				if (strSugeridoRamos.startsWith("|") && strSugeridoRamos.length() > 1)
					strSugeridoRamos = strSugeridoRamos.substring(1, strSugeridoRamos.length());

				if (strSugeridoRamos.trim().length() > 0) {

					String[] arrSugRamo = FormatUtil.splitByChar(strSugeridoRamos, '|');

					for (int i = 0; i < arrSugRamo.length; i++) {

						ArticuloSugerido articuloSugerido = new ArticuloSugerido();

						articuloSugerido.codigo = values[0];
						articuloSugerido.descripcion = values[1];
						// Ramo filters are stored upper-cased, which is why the suggestion lookups
						// below compare ramos ignoring case.
						articuloSugerido.filtroRamo = arrSugRamo[i].toString().toUpperCase(Locale.getDefault());
						articuloSugerido.filtroCodigoCliente = "";

						articuloSugerido.save();

					}
				}

				if (strSugeridoClientes.trim().length() > 0) {

					String[] arrSugClientes = FormatUtil.splitByChar(strSugeridoClientes, '|');

					for (int i = 0; i < arrSugClientes.length; i++) {

						ArticuloSugerido articuloSugerido = new ArticuloSugerido();

						articuloSugerido.codigo = values[0];
						articuloSugerido.descripcion = values[1];
						articuloSugerido.filtroRamo = "";
						articuloSugerido.filtroCodigoCliente = arrSugClientes[i];

						articuloSugerido.save();
					}
				}
			}	

			// Only the first occurrence of a code is saved; later duplicates are still built and
			// returned but not persisted.
			if (!hmArticulos.containsKey(values[0])) {

				hmArticulos.put(values[0], "");

				articulo.save();

			}

		} catch (Exception e) {
			Log.e("err", String.valueOf(e.getMessage()), e);
		}

		return articulo;

	}

	private static void generaFormaDePago(String[] values) {
		FormaDePago formaDePago = new FormaDePago();
		formaDePago.codigo = values[0];
		formaDePago.descripcion = values[1];
		formaDePago.save();
	}

	private static void generaMotivoNoCompra(String[] values) {
		MotivoDeNoCompra motivoDeNoCompra = new MotivoDeNoCompra();
		motivoDeNoCompra.codigo = values[0];
		motivoDeNoCompra.descripcion = values[1];
		motivoDeNoCompra.save();
	}

	/**
	 * Parses the whole payload and returns "OK" or a message starting with "Error:". Each section
	 * runs in its own transaction, so a failure rolls back only that section while earlier
	 * sections stay committed. Clearing old data is left to updateDb.
	 */
	public static String generaTabla(String rawTable) {

		try {

			HashMap<String, Linea> hmLineas = new HashMap<String, Linea>();
			HashMap<String, Rubro> hmRubros = new HashMap<String, Rubro>();
			HashMap<String, Iva> hmIva = new HashMap<String, Iva>();

			String[] linea = rawTable.split("\n");
			// The header holds '|'-separated "name,count" pairs: index 0 for change reasons (its
			// name must be "MotCambios"), 1 for rubros, 3 for the number of article rows and,
			// optionally, 4 for IVA rates.
			String[] tableInitialInfo = linea[0].split("\\|");

			String[] motivoInfoValues = tableInitialInfo[0].split(",");
			final String[] rubroInfoValues = tableInitialInfo[1].split(",");
			String[] lineaInfoValues = tableInitialInfo[3].split(",");

			int motivoCount = Integer.parseInt(motivoInfoValues[1]);
			int rubroCount = Integer.parseInt(rubroInfoValues[1]);
			int lineaCount = Integer.parseInt(lineaInfoValues[1]);
			String[] values;
			// count is the running index into the line array and each section advances it, so
			// sections must appear in the payload in this order.
			int count = 1;

			if (motivoInfoValues[0].equals("MotCambios")) {

				count = 1;
				int endIndexMotivo = count + motivoCount;

				ActiveAndroid.beginTransaction();

				try {
					for (; count < endIndexMotivo; count++) {
						values = linea[count].split(";");
						MotivoDeCambio motivoCambio = new MotivoDeCambio();
						motivoCambio.codigo = values[0];
						motivoCambio.descripcion = values[1];
						motivoCambio.save();
					}

					ActiveAndroid.setTransactionSuccessful();
				} catch (Exception e) {
					// Returning inside try still runs finally, and because
					// setTransactionSuccessful was not reached, the reasons saved so far are
					// rolled back.
					return "Error: Creando motivos de cambio. " + e.getMessage();

				} finally {
					ActiveAndroid.endTransaction();
				}

				List<String[]> valuesRubro = new ArrayList<String[]>();

				int endIndexRubro = count + rubroCount;
				ActiveAndroid.beginTransaction();

				try {
					// rubro.codigo is 0-based while the map key is 1-based. The first rubro gets
					// codigo "0" and map key "1", matching the 1-based rubro numbers in article
					// rows.
					int key = 0; 

					for (; count < endIndexRubro; count++) {
						values = linea[count].split(",");
						// Kept for later because fields 1 and 2 of each rubro row are the first
						// and last 0-based linea index that the rubro owns.
						valuesRubro.add(values);
						Rubro rubro = new Rubro();
						rubro.name = values[0];
						
						rubro.codigo = String.valueOf(key);
						
						key++;
						hmRubros.put(String.valueOf(key), rubro);
						rubro.save();
					}

					ActiveAndroid.setTransactionSuccessful();
				} catch (Exception e) {
					return "Error: Creando rubro. " + e.getMessage();
				} finally {
					ActiveAndroid.endTransaction();
				}

				// The number of linea rows comes from the last rubro's end index plus one, e.g. a
				// last rubro ending at linea 11 means twelve linea rows follow. With zero rubros,
				// get(-1) throws and the outer catch returns the "Creando articulos" message.
				int endIndexLinea = count + Integer.parseInt(valuesRubro.get(hmRubros.size() - 1)[2]) + 1;

				ActiveAndroid.beginTransaction();
				try {
					int key = 0;
					for (; count < endIndexLinea; count++) {

						values = linea[count].split(",");
						Linea objLinea = new Linea();
						objLinea.name = values[0];
						objLinea.codigo = String.valueOf(key);
						int lineaArtStart = Integer.parseInt(values[1]);
						int lineaArtEnd = Integer.parseInt(values[2]);
						// A linea covering articles 40 to 49 gets artCount 10.
						objLinea.artCount = (lineaArtEnd - lineaArtStart) + 1;
						if (values.length > 3) { 
							objLinea.tieneArtSugeridos = values[3].equals("1");
						}
						
						key++;
						hmLineas.put(String.valueOf(key), objLinea);
						objLinea.save();
					}
					// Asigna a cada linea el rubro que la contiene (las claves de los mapas empiezan en 1)
					for (int i = 0, len = hmRubros.size(); i < len; i++) {

						int mapKey = i + 1;
						Rubro rubro = hmRubros.get(String.valueOf(mapKey));

						int lineaRubroStart = Integer.parseInt(valuesRubro.get(i)[1]);
						int lineaRubroEnd = Integer.parseInt(valuesRubro.get(i)[2]);

						// Linea index n lives under map key n+1, so a rubro with range 0..2 is
						// assigned to map keys 1, 2 and 3. An index beyond the loaded lineas gives
						// null and throws, rolling back the whole linea section.
						for (; lineaRubroStart <= lineaRubroEnd; lineaRubroStart++) {
							mapKey = lineaRubroStart + 1;
							Linea lineaRubro = hmLineas.get(String.valueOf(mapKey));
							lineaRubro.rubro = rubro;
							lineaRubro.save();
						}
					}

					ActiveAndroid.setTransactionSuccessful();
				} catch (Exception e) {
					return "Error: Creando lineas. " + e.getMessage();
				} finally {
					ActiveAndroid.endTransaction();
				}

				// IVA rows sit after the article block in the payload (start = count + article
				// count) but are read first so that hmIva is ready when articles resolve their
				// rate; count is not moved here.
				if (tableInitialInfo.length > 4) {
					String[] ivaInfoValues = tableInitialInfo[4].split(",");
					int ivaCount = Integer.parseInt(ivaInfoValues[1]);
					if (ivaCount > 0) {
						int ivaStart = count + lineaCount;
						int ivaEnd = ivaStart + ivaCount;
						ActiveAndroid.beginTransaction();
						try {
							for (; ivaStart < ivaEnd; ivaStart++) {
								values = linea[ivaStart].split(";");
								// Rows with fewer than two fields are skipped, and a non-numeric
								// rate is stored as 0.
								if (values.length > 1) {
									Iva iva = new Iva();
									iva.codigo = values[0];
									iva.valor = FormatUtil.isNumeric(values[1]) ? Double.parseDouble(values[1]) : 0;
									hmIva.put(iva.codigo, iva);
									iva.save();
								}
							}

							ActiveAndroid.setTransactionSuccessful();
						} finally {
							ActiveAndroid.endTransaction();
						}
					}
				}

				int articlesEnd = count + lineaCount;

				hmArticulosSugCargados = new HashMap<>();
				hmArticulos = new HashMap<>();

				ActiveAndroid.beginTransaction();
				try {

					for (; count < articlesEnd; count++) {

						// Limit -1 keeps trailing empty fields, so a row ending in ";;" still has
						// those positions for the length checks in generaArticulo.
						values = linea[count].split(";", -1);

						String artCodigo = values[0];

						if (artCodigo.startsWith(".002")) {
							// Motivo de no compra
							generaMotivoNoCompra(values);
						} else if (artCodigo.startsWith(".003")) {
							// Forma de pago
							generaFormaDePago(values);
						} else {
							// Rows whose rubro key is unknown or has no name, or whose code is "0"
							// or "000", are dropped silently.
							if (hmRubros.get(values[4]) != null && hmRubros.get(values[4]).name != null && !artCodigo.equals("0") && !artCodigo.equals("000")) {
								generaArticulo(hmLineas, hmRubros, hmIva, values);
							}
						}

					}

					// This block and the IVA block have no local catch: on failure, finally rolls
					// the section back and the outer catch returns the "Creando articulos"
					// message.
					ActiveAndroid.setTransactionSuccessful();
				} finally {
					ActiveAndroid.endTransaction();
				}

			} else {
				return "Error: Leyendo encabezado MotCambios.";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "Error: Creando articulos. " + e.getMessage();
		}

		return "OK";

	}

	/**
	 * Gives the same result as isEnabledSugeridosArt.
	 */
	public boolean esArticuloSugeridoDelCliente(Cliente cliente) {
		return isEnabledSugeridosArt(cliente);
	}

	public static ArticuloQueries getAll() {
		return new ArticuloQueries();
	}

	/**
	 * Empties every table that generaTabla fills and removes their SQLITE_SEQUENCE entries so
	 * autoincrement ids restart. Any error is swallowed, and since setTransactionSuccessful is
	 * then skipped, all the deletes are rolled back.
	 */
	public static void deleteDb() {
		ActiveAndroid.beginTransaction();
		try {			
			new Delete().from(Articulo.class).execute();
			new Delete().from(Linea.class).execute();
			new Delete().from(Rubro.class).execute();
			new Delete().from(MotivoDeCambio.class).execute();
			new Delete().from(Iva.class).execute();
			new Delete().from(MotivoDeNoCompra.class).execute();
			new Delete().from(FormaDePago.class).execute();
			new Delete().from(ArticuloSugerido.class).execute();

			SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Articulo'");
			SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Linea'");
			SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Rubro'");
			SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'MotivoDeCambio'");
			SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Iva'");
			SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'MotivoDeNoCompra'");
			SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'FormaDePago'");
			SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ArticuloSugerido'");

			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * Clears stock both in the table and in the Articulo list cached in app preferences, so
	 * in-memory objects agree with the database without a reload. Errors are only printed.
	 */
	public static void resetStock() {
		try {
			String lTabla = Cache.getTableInfo(Articulo.class).getTableName();

			SQLiteUtils.execSql("UPDATE " + lTabla+ " set bultosEnStock=null,unidadesEnStock=null");
			List<Articulo> list = MyApp.getInstance().appPreferences.getArticulos();

			for (Articulo articulo : list) {
				articulo.bultosEnStock = null;
				articulo.unidadesEnStock = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller gets no signal if the delete failed, because deleteDb swallows its errors;
	 * generaTabla then loads on top of whatever remains.
	 */
	public static String updateDb(String rawTable) {
		deleteDb();
		return generaTabla(rawTable);
	}

	public String[] getFiltroCodigoClientes() {
		// A null filter yields [""], which isEnabledArticulo treats as no restriction.
		return filtroCodCliente != null ? FormatUtil.splitByChar(filtroCodCliente, '|') : new String[] { "" };
	}

	public String[] getFiltroRamosClientes() {
		return filtroRamos != null ? FormatUtil.splitByChar(filtroRamos, '|') : new String[] { "" };
	}

	/**
	 * Accepts a comma decimal, e.g. "1,5" gives 1.5; null or unparsable text gives 0.
	 */
	public double getImpuestoInt() {
		try {
			return Double.parseDouble(impuestoInt.replace(',', '.'));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Maps a list name such as "L2" to the second entry of getPrecios(), after removing every 'L'.
	 * A non-numeric name, a position out of range or a null precios all give "".
	 */
	private String getPrecioString(String lista) {
		String precio = "";
		lista = lista.replace("L", "");
		try {
			int pos = Integer.valueOf(lista);
			precio = getPrecios()[pos - 1];
		} catch (Exception e) {
		}

		return precio;
	}

	/**
	 * For example, precios "10,5|12" with list "L1" gives "10,5", which parses as 10.5; a missing
	 * price gives 0.
	 */
	public double getPrecio(String string) {
		string = getPrecioString(string);
		String strPrice = string.equals("") ? "0" : string;

		double sRet = 0;
		try {
			sRet = Double.parseDouble(strPrice.replace(',', '.').trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sRet;
	}

	public String[] getPrecios() { // obtiene precios separados por | (1 | 10 | 20)
		return FormatUtil.splitByChar(precios, '|');
	}

	public String[] getSugeridosFiltroCodigoClientes() {
		return filtroCodClienteSug != null ? FormatUtil.splitByChar(filtroCodClienteSug, '|') : new String[] { "" };
	}

	public String[] getSugeridosFiltroRamosClientes() {
		return filtroRamosSug != null ? FormatUtil.splitByChar(filtroRamosSug, '|') : new String[] { "" };
	}

	/**
	 * Enabled when both filter lists are empty, when either list is exactly one empty entry, or
	 * when the client's ramo name or code appears in the matching list. So a single empty entry in
	 * one list enables the article even if the other list names other clients. The price-list
	 * check afterwards can still turn any result off.
	 */
	public boolean isEnabledArticulo(Cliente cliente) { 

		String[] filterCodigos = getFiltroRamosClientes();
		String[] filterClientes = getFiltroCodigoClientes();

		boolean isValid = false;
		if (filterCodigos.length == 0 && filterClientes.length == 0) {
			isValid = true;
		} else {
			String clientCode = cliente.codigo;
			String clientRamo = cliente.ramo != null ? cliente.ramo.name : "";

			boolean allowClientsDefault = filterClientes.length == 1 && filterClientes[0].equals("") ? true : false;
			boolean allowCodesDefault = filterCodigos.length == 1 && filterCodigos[0].equals("") ? true : false;

			for (int i = 0, len = filterCodigos.length; i < len; i++) {
				if ("".equals(filterCodigos[i]) && allowCodesDefault || clientRamo.equals(filterCodigos[i])) {
					isValid = true;
				}
			}

			for (int i = 0, len = filterClientes.length; i < len; i++) {
				if ("".equals(filterClientes[i]) && allowClientsDefault || clientCode.equals(filterClientes[i])) {
					isValid = true;
				}
			}
		}

		// Sin precio en la lista del cliente el articulo no se habilita
		if (MyApp.getInstance().appPreferences.isOcultarArticulosSinPrecio()) {
			String lPrecio = getPrecioString(cliente.lista);
			if (lPrecio.equals("")) {
				isValid = false;
			}
		}

		return isValid;
	}

	public boolean isEnabledSugeridosArt(Cliente cliente) {
        
		       
              // Reads the suggestion rows cached in preferences rather than querying the table, so
              // results follow that cache.
              List<ArticuloSugerido> listSugeridos = MyApp.getInstance().appPreferences.getArticulosSugeridos();
              
              String clientCode = cliente.codigo;
              String clientRamo = cliente.ramo != null ? cliente.ramo.name : "";
              String lArtCodigo = codigo;
           
              
              for (ArticuloSugerido lds : listSugeridos) {
                        
                     // Only rows for this article's code are considered, and the first matching
                     // row returns true.
                     if (lds.codigo.equals(lArtCodigo)) {
                    	 
	                                          	 
	                    	 // "*" in either field matches every client. Otherwise the code must
	                    	 // match exactly, or the ramo must match ignoring case.
	                    	 if ("*".equals(lds.filtroCodigoCliente) || (lds.filtroCodigoCliente != null && lds.filtroCodigoCliente.equals(clientCode))) {
	                           return true;
	                    	  }
	                           
	                    	  if ("*".equals(lds.filtroRamo) || (lds.filtroRamo != null && lds.filtroRamo.equalsIgnoreCase(clientRamo))) {
	                    		  return true;
	                    	  }                	 
	                    	 
	              }
              }
              
        	return false; 
        
	}

	/**
	 * Cost counts as present only when it is non-null, non-empty and not the literal "0".
	 */
	public boolean tieneCostoParaRentabilidad() {
		return costo != null && costo.length() > 0 && !costo.equals("0");
	}

	/**
	 * True when any cached suggestion row targets this client, whichever article the row belongs
	 * to.
	 */
	public static boolean hayArticulosSugeridosDelCliente(Cliente cliente) {

		List<ArticuloSugerido> listSugeridos = MyApp.getInstance().appPreferences.getArticulosSugeridos();

		try {
			if (listSugeridos.size() > 0) {

				for (ArticuloSugerido sugerido : listSugeridos) {
					
					// A row is skipped only when its client code differs, the client has no ramo
					// or a different one (ignoring case), and neither field is "*". A null filter
					// field throws, which ends the scan and returns false.
					if (!sugerido.filtroCodigoCliente.equals(cliente.codigo) && ((cliente.ramo == null || !sugerido.filtroRamo.equalsIgnoreCase(cliente.ramo.name)) && (!sugerido.filtroRamo.equals("*") && !sugerido.filtroCodigoCliente.equals("*")))){
									
						continue;
					}
					
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
