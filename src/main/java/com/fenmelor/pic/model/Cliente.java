/*
 * ActiveAndroid entity for a customer, plus static routines that rebuild, report on and wipe the
 * customer-related tables. updateDb first clears the Cliente, zone, ramo, perception, bonus,
 * visit-day, investment and action tables through deleteDb. It then calls generaTabla, which
 * parses one text payload whose first line is a '|'-separated header of "name,count" sections and
 * writes each data block in its own transaction. Report helpers turn query cursors into maps keyed
 * by zone or client code. guardarDatosNuevoCliente stores a customer created on the device
 * together with its visit-day row, and eliminarNovedades removes such customers.
 */
package com.fenmelor.pic.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.ClienteQueries;
import com.fenmelor.pic.model.contactos.Contacto;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.FormatUtil;

import app.db.ReportQueries;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@Table(name = "Cliente")
public class Cliente extends EntityBase<Cliente> {

    /**
     * IVA condition codes stored in condicionIVA; getCondIva matches MT and NORESP by name and the
     * other codes by the same literal values.
     */
    public static final String EXENTO = "2";
    public static final String MT = "5";
    public static final String NOCAT = "3";
    public static final String NORESP = "7";
    public static final String RINSC = "4";
    public static final String CFINAL = "1";
    public static final String RNOINSC = "6";

    /**
     * Values for tipoCodigo: generaTabla stamps imported customers with the "codigo" kind, while
     * guardarDatosNuevoCliente copies whatever kind the caller set.
     */
    public static final String TIPO_CODIGOCLIENTE_CODIGO = "codigo";
    public static final String TIPO_CODIGOCLIENTE_CUIT = "cuit";
    public static final String TIPO_CODIGOCLIENTE_TEMPORAL = "temporal";

    @Column
    @Expose
    @SerializedName(value = "cuit")
    public String cuit;

    /**
     * ActiveAndroid names the column after the field, so it is stored as nombre but read from and
     * written to JSON as razonSocial.
     */
    @Column
    @Expose
    @SerializedName(value = "razonSocial")
    public String nombre;

    @Column
    @Expose
    @SerializedName(value = "domicilio")
    public String direccion;

    @Column
    @Expose
    @SerializedName(value = "coordenadas")
    public String gps;

    @Column
    @Expose
    @SerializedName(value = "localidad")
    public String localidad;

    @Column
    @Expose
    @SerializedName(value = "provincia")
    public String provincia;

    @Column
    @SerializedName(value = "suc")
    public String sucursal;

    @Column
    @Expose
    @SerializedName(value = "contactoTelefono")
    public String telefono;

    @Column
    @Expose
    @SerializedName(value = "contactoCelular")
    public String contactoCelular;

    @Column
    @Expose
    @SerializedName(value = "contactoNombre")
    public String contactoNombre;

    @Column
    @Expose
    @SerializedName(value = "email")
    public String email;

    @Column
    @Expose
    @SerializedName(value = "condIVA")
    public String condicionIVA;

    /**
     * Boxed flag; import sets it true only when column 8 is exactly "1", and new customers always
     * get false.
     */
    @Column
    @Expose
    @SerializedName(value = "cobraIB")
    public Boolean cobraIb;

    @Column
    @Expose
    @SerializedName(value = "categoria")
    public String categoria;

    @Column
    @Expose
    @SerializedName(value = "margen")
    public String margenGanancia;

    @Column
    @Expose
    @SerializedName(value = "codigoPostal")
    public String codigoPostal;

    @Column
    @SerializedName(value = "fantasia")
    public String fantasia;

    @Column
    @Expose
    @SerializedName(value = "codigoBonificacion")
    public String bonifId;

    @Column
    @SerializedName(value = "tipoDoc")
    public String tipoDoc;

    @Column
    @Expose
    @SerializedName(value = "topeVenta")
    public String topeVenta;

    @Column
    @SerializedName(value = "ccte")
    public String ccte;

    /**
     * Zone code of the customer; setZona writes it and getZona looks the zone up by it on every
     * call.
     */
    @Column
    @Expose
    public String codigoZona;

    /**
     * Set during import from the ramo map built earlier in generaTabla, and for new customers from
     * preferences or a freshly saved Ramo.
     */
    @Column
    public Ramo ramo;

    /**
     * Boxed; guardarDatosNuevoCliente unboxes it into a boolean, so a null value there throws and
     * that save returns false.
     */
    @Column
    @Expose
    @SerializedName(value = "tieneLicenciaVentaAlcohol")
    public Boolean licenciaAlcohol;

    /**
     * Key into Percepcion used by the perception helpers at the end of the class.
     */
    @Column
    @Expose
    @SerializedName(value = "codigoPercepcion")
    public String percepId;

    @Column
    @Expose
    @SerializedName(value = "condicionVenta")
    public String condicionVenta;

    @Column
    @SerializedName(value = "compropp")
    public String comproPortafolioPorc;

    /**
     * True for customers created on the device; import writes false, and eliminarNovedades deletes
     * the rows where this column is 1.
     */
    @Column
    @SerializedName(value = "esAlta")
    public Boolean esAlta;

    /**
     * Import always writes the "codigo" kind; new customers carry the kind the caller chose.
     */
    @Column
    @Expose
    @SerializedName(value = "tipoCodCli")
    public String tipoCodigo;

    /**
     * Import writes an empty string; generarNuevoCodigoTemporal produces codes of the kind stored
     * here for new customers.
     */
    @Column
    @SerializedName(value = "codigoTemporal")
    public String codigoTemporal;

    @Column
    public String Observaciones;

    @Column
    public Boolean sinCensar;

    @Column
    public Boolean todayCheckin;

    @Column
    public String resaltar;

    /**
     * Starts at 0 both on import and when a new customer is saved.
     */
    @Column
    @SerializedName(value = "flagEnviado")
    public int flagEnviado;

    @Column
    @Expose
    @SerializedName(value = "rechazadoPorFaltaStockOBloqueo")
    public int rechazadoPorFaltaStockOBloqueo;

    /**
     * Import sets it from column 27 only when the value is "1"; obtenerListado's -2 mode queries
     * focus customers.
     */
    @Column
    @SerializedName(value = "esFoco")
    public Boolean esFoco;

    @Column
    public String lista;

    @Column
    public String minVenta;

    /**
     * On import, column 14; for new customers, a '|'-joined list of survey codes built in
     * guardarDatosNuevoCliente.
     */
    @Column
    public String censoId;

    /**
     * Primitive, so it defaults to false; import sets it true only when column 35 is "1".
     */
    @Column
    public boolean isIvaTasaCero;

    /**
     * Change marker: false on import, true for customers saved by guardarDatosNuevoCliente, and
     * reset to 0 on every row when eliminarNovedades runs with a null list.
     */
    @Column
    public Boolean dirty;

    @Column
    public String vendedor;

    @Column
    public String supervisor;

    /**
     * Columns 28 to 30 of an imported customer row fill these three list fields, or empty strings
     * when the row is shorter.
     */
    @Column
    @SerializedName(value = "listasASeleccionar")
    public String listasASeleccionar;

    @Column
    @SerializedName(value = "listasParaBultos")
    public String listasParaBultos;

    @Column
    @SerializedName(value = "listasParaUnidades")
    public String listasParaUnidades;

    public static HashMap<String, List<Cliente>> GetRamosClientes() {
        HashMap<String, List<Cliente>> ramoClientes = new HashMap<>();
        List<Cliente> clientes = MyApp.getInstance().appPreferences.getClientes();
        for (Cliente cliente : clientes) {
        }
        return ramoClientes;
    }

    /**
     * Genera un diccionario con codigo de zona como string y una lista de dias de visita
     *
     * @return diccionario con [key=codigo de zona, value=dia]
     */
    public static HashMap<String, List<Integer>> cargarDiasVisitasByZona() {
        // Builds the map in one pass over the cursor, grouping consecutive rows that share the
        // zone code in column 0 and reading column 1 as the day; a null or empty day becomes 0.
        // Rows must arrive grouped by zone: a code that reappears after another zone starts a new
        // list that replaces the earlier one. Example: rows (A,1), (A,3), (B,2) give {A=[1,3],
        // B=[2]}.
        HashMap<String, List<Integer>> zonaDiaVisita = new HashMap<>();


        Cursor cursor = ReportQueries.getZoneVisitDays();

        // A null cursor yields an empty map; an exception while reading is printed and the entries
        // gathered so far are returned, and the finally block closes the cursor in every case.
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    String codZona = cursor.getString(0);
                    int i = 0;
                    while (i < count) {
                        List<Integer> diasVisitas = new ArrayList<>();
                        String zonaActual = codZona;
                        // The inner loop stops when the zone changes or the rows run out;
                        // zonaActual is refreshed only while a next row exists, so after the last
                        // row it still equals codZona and the i bound ends the loop.
                        while (zonaActual.equals(codZona) && i < cursor.getCount()) {
                            // obtengo el dia de visita
                            int dia = cursor.getString(1) != null && cursor.getString(1).length() > 0 ? Integer
                                    .parseInt(cursor.getString(1))
                                    : 0;
                            diasVisitas.add(dia);
                            cursor.moveToNext();
                            i++;
                            if (i < count) {
                                zonaActual = cursor.getString(0);
                            }
                        }
                        // codZona takes the newly seen zone, so the outer loop starts the next
                        // group at the row the cursor already sits on.
                        zonaDiaVisita.put(codZona, diasVisitas);
                        codZona = zonaActual;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return zonaDiaVisita;
    }

    /**
     * Genera un diccionario con codigo de cliente como string y el estado de su ultima visita como long
     *
     * @return diccionario con [key=codigo de cliente, value=estado de la ultima visita]
     */
    public static HashMap<String, Long> cargarEstadosDeUltimaVisitaPorCliente() {
        // Column 0 is the client code and column 1 the state as a long; when a code appears twice
        // the later row wins. Exceptions are swallowed, returning whatever was read, and a null
        // cursor gives an empty map.
        HashMap<String, Long> result = new HashMap<>();


        Cursor cursor = ReportQueries.getLastActivityPerClient();

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String clienteCodigo = cursor.getString(0);
                    long type = cursor.getLong(1);
                    result.put(clienteCodigo, type);
                }

            } catch (Exception ignored) {
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public static void deleteDb() {
        // All deletes and sequence resets share one transaction, so an exception leaves it
        // unmarked and endTransaction discards them together. Removing the SQLITE_SEQUENCE entries
        // restarts the autoincrement ids of those tables, so rows from the next import are
        // numbered from the start again.
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(Cliente.class).execute();
            new Delete().from(Zona.class).execute();
            new Delete().from(Ramo.class).execute();
            new Delete().from(Percepcion.class).execute();
            new Delete().from(Bonificacion.class).execute();
            new Delete().from(ClienteDiaVisita.class).execute();
            new Delete().from(Inversion.class).execute();
            new Delete().from(Accion.class).execute();
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Cliente'");
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Zona'");
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Ramo'");
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Percepcion'");
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Bonificacion'");
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ClienteDiaVisita'");
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Inversion'");
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Accion'");

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            ActiveAndroid.endTransaction();
        }
        // Runs after and outside the transaction, whether or not the deletes above committed.
        Contacto.deleteDb();
    }

    /**
     * With a null list the targets are all customers flagged as alta; otherwise the given list.
     * Dependent rows in Pedido, Answer and ClienteDiaVisita are removed first, outside the
     * transaction, so they stay removed even if the Cliente delete below fails. Returns true only
     * when that transaction commits.
     */
    public static boolean eliminarNovedades(List<Cliente> clientesEliminar) {

        if (clientesEliminar == null) {
            // si la lista es nula obtengo las altas de clientes
            List<Cliente> clientes = Cliente.getAll().findClientesAlta();

            // A null or empty result skips the dependent deletions, but the Cliente delete and
            // dirty reset below still run.
            if (clientes != null) {
                if (clientes.size() > 0) {
                    // elimino todos los clientes en el resto de las tablas
                    Pedido.eliminarNovedades(clientes);
                    Answer.eliminarNovedades(clientes);
                    ClienteDiaVisita.eliminar(clientes);
                }
            }

        } else {
            // elimino todos los clientes en el resto de las tablas
            Pedido.eliminarNovedades(clientesEliminar);
            Answer.eliminarNovedades(clientesEliminar);
            ClienteDiaVisita.eliminar(clientesEliminar);
        }

        ActiveAndroid.beginTransaction();
        boolean res = false;
        try {

            // The null-list path deletes every alta row and clears dirty on every remaining row;
            // the explicit-list path deletes one Cliente row matching the first element's codigo,
            // so an empty list throws on get(0) and the method returns false.
            if (clientesEliminar == null) {
                //borramos todas las novedades
                new Delete().from(Cliente.class).where("esAlta = ?", 1).execute();
                new Update(Cliente.class).set("dirty = 0").where("dirty = ?", 1).execute();
            } else {
                //borramos novedad puntual
                new Delete().from(Cliente.class).where("esAlta = ? and codigo = ?", 1, clientesEliminar.get(0).codigo).execute();
            }

            ActiveAndroid.setTransactionSuccessful();
            res = true;
        } catch (Exception ex) {
            res = false;
        } finally {
            ActiveAndroid.endTransaction();
        }

        return res;
    }

    private static String generaTabla(String data, String vendedorId) {

        HashMap<String, String> clientesCreadosHashMap = new HashMap<>();

        HashMap<String, Ramo> ramosHash = new HashMap<>();
        HashMap<String, Zona> zonasHash = new HashMap<>();

        int posicionLinea = 0;

        //obtenemos el encabezado
        String[] lineas = data.split("\n");
        // Section 0 holds the zone count, section 1 the customer count and section 2 the ramo
        // count; an empty count reads as 0, and a header with fewer than three sections, or a
        // section without a second field, returns the header error.
        String[] cabecera = lineas[0].split("\\|");
        int cantZonasArchivo = 0;
        int cantClientesArchivo = 0;
        int cantRamosArchivo = 0;
        String[] encabezadoZona;
        String[] encabezadoRamo;
        String[] encabezadoCliente;
        try {
            encabezadoZona = cabecera[0].split(",");
            encabezadoRamo = cabecera[1].split(",");
            encabezadoCliente = cabecera[2].split(",");

            cantZonasArchivo = Integer.parseInt(encabezadoZona[1].isEmpty() ? "0" : encabezadoZona[1]);
            cantClientesArchivo = Integer.parseInt(encabezadoRamo[1].isEmpty() ? "0" : encabezadoRamo[1]);
            cantRamosArchivo = Integer.parseInt(encabezadoCliente[1].isEmpty() ? "0" : encabezadoCliente[1]);
        } catch (Exception ex) {
            return "Error: Leyendo encabezado Clientes. " + ex.getMessage();
        }

        //creo todas las zonas
        posicionLinea = 1;
        int cantidadZonas = cantZonasArchivo + posicionLinea;
        int contadorZona = 0;
        ActiveAndroid.beginTransaction();
        try {
            while (posicionLinea < cantidadZonas) {
                String[] zonaArray = lineas[posicionLinea].split(",");
                Zona zona = new Zona();
                zona.name = zonaArray[0];
                // codigo is the line number, which equals the 1-based counter used as map key, so
                // customer column 5 must hold that 1-based position, e.g. "2" for the second zone
                // line.
                zona.codigo = String.valueOf(posicionLinea);
                contadorZona++;
                zonasHash.put(String.valueOf(contadorZona), zona);
                zona.save();
                posicionLinea++;
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            return "Error: Creando zona. " + e.getMessage();
        } finally {
            ActiveAndroid.endTransaction();
        }

        //creo todos los ramos, que vienen despues de los clientes
        int finClientes = cantidadZonas + cantClientesArchivo;
        int cantRamos = cantRamosArchivo + finClientes;
        int contadorRamo = 0;
        posicionLinea = finClientes;

        ActiveAndroid.beginTransaction();
        try {
            while (posicionLinea < cantRamos) {
                String[] ramoArray = lineas[posicionLinea].split(",");
                Ramo ramo = new Ramo();
                ramo.name = ramoArray[0].toString().toUpperCase(Locale.getDefault());

                contadorRamo++;
                // The map key is the 0-based position inside the ramo block while codigo is
                // 1-based, so the first ramo is stored under key "0" with codigo "1", and customer
                // column 6 refers to the 0-based key.
                ramosHash.put(String.valueOf(posicionLinea - finClientes), ramo);

                ramo.codigo = String.valueOf(contadorRamo);
                ramo.save();

                posicionLinea++;
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            return "Error: Creando ramo. " + e.getMessage();
        } finally {
            ActiveAndroid.endTransaction();
        }

        //creo todos los clientes
        int posicionTemp = cantidadZonas;
        ActiveAndroid.beginTransaction();
        try {
            while (posicionTemp < finClientes) {
                // Customer lines are comma-separated and split drops trailing empty fields, so
                // fields from 9 on are guarded by length checks and fall back to empty strings or
                // false, while fields 0 to 8 must exist or the row raises an index error that
                // aborts the whole block.
                String[] clienteArray = lineas[posicionTemp].split(",");
                Cliente cliente = new Cliente();
                cliente.codigo = clienteArray[0] == null ? "" : clienteArray[0];
                cliente.nombre = clienteArray[1];
                cliente.direccion = clienteArray[2];

                cliente.telefono = clienteArray[3];
                // A non-empty phone also produces a "Principal" mobile contact with symbols
                // stripped, added through the contact repository before the customer itself is
                // saved.
                if (cliente.telefono != null && cliente.telefono.length() > 0) {
                    Contacto contacto = new Contacto();
                    contacto.codigoCliente = cliente.codigo;
                    contacto.nombreContacto = "Principal";
                    contacto.contacto = FormatUtil.stripSymbols(cliente.telefono);
                    contacto.tipoContacto = Contacto.TipoContacto.MOVIL.getValue();
                    contacto.tipoFuente = Contacto.TipoFuente.SISTEMA.getValue();
                    MyApp.getInstance().contactoRepository.addContacto(contacto);
                }

                cliente.lista = clienteArray[4];
                // A zone key missing from zonasHash passes null to setZona, which throws on
                // zona.codigo and ends the block with the customers error.
                cliente.setZona(zonasHash.get(clienteArray[5]));

                String vendedorIdRef = vendedorId;
                cliente.vendedor = vendedorIdRef;
                cliente.ramo = ramosHash.get(clienteArray[6]);

                // categoria copies the ramo name in upper case; an unknown ramo key leaves ramo
                // null, so this line throws and the block fails.
                cliente.categoria = cliente.ramo.name.toString().toUpperCase(Locale.getDefault());

                cliente.localidad = clienteArray[7];
                cliente.cobraIb = clienteArray[8].equals("1") ? true : false;
                cliente.condicionIVA = clienteArray.length > 9 ? clienteArray[9] : "";
                // Margin, sales cap and minimum sale are kept only when FormatUtil.isNumeric
                // accepts them; otherwise they are stored as empty strings.
                cliente.margenGanancia = clienteArray.length > 10 ? (FormatUtil.isNumeric(clienteArray[10]) ? clienteArray[10] : "") : "";
                cliente.bonifId = clienteArray.length > 11 ? clienteArray[11] : "";
                cliente.topeVenta = clienteArray.length > 12 ? (FormatUtil.isNumeric(clienteArray[12]) ? clienteArray[12] : "") : "";
                cliente.resaltar = clienteArray.length > 13 ? clienteArray[13] : "";
                cliente.censoId = clienteArray.length > 14 ? clienteArray[14] : "";
                cliente.Observaciones = clienteArray.length > 15 ? clienteArray[15] : "";
                cliente.cuit = clienteArray.length > 16 ? clienteArray[16] : "";
                cliente.percepId = clienteArray.length > 17 ? clienteArray[17] : "";
                cliente.gps = clienteArray.length > 18 ? clienteArray[18] : "";
                cliente.condicionVenta = clienteArray.length > 19 ? clienteArray[19] : "";
                cliente.codigoPostal = clienteArray.length > 20 ? clienteArray[20] : "";
                cliente.provincia = clienteArray.length > 21 ? clienteArray[21] : "";
                cliente.contactoNombre = clienteArray.length > 22 ? clienteArray[22] : "";
                cliente.contactoCelular = clienteArray.length > 23 ? clienteArray[23] : "";
                cliente.email = clienteArray.length > 24 ? clienteArray[24] : "";
                // The true marker differs per flag: the alcohol licence needs exactly "True",
                // while esFoco, isIvaTasaCero and todayCheckin need "1"; any other text, or a
                // missing column, gives false.
                cliente.licenciaAlcohol = clienteArray.length > 25 ? clienteArray[25].equals("True") : false;
                cliente.ccte = clienteArray.length > 26 ? clienteArray[26] : "";
                cliente.esFoco = clienteArray.length > 27 ? clienteArray[27].equals("1") : false;
                cliente.listasASeleccionar = clienteArray.length > 28 ? clienteArray[28] : "";
                cliente.listasParaBultos = clienteArray.length > 29 ? clienteArray[29] : "";
                cliente.listasParaUnidades = clienteArray.length > 30 ? clienteArray[30] : "";
                cliente.sucursal = clienteArray.length > 31 ? clienteArray[31] : "";
                cliente.comproPortafolioPorc = clienteArray.length > 32 ? clienteArray[32] : "";
                cliente.fantasia = clienteArray.length > 33 ? clienteArray[33] : "";
                cliente.tipoDoc = clienteArray.length > 34 ? clienteArray[34] : "";
                cliente.isIvaTasaCero = clienteArray.length > 35 ? clienteArray[35].equals("1") : false;
                cliente.minVenta = clienteArray.length > 36 ? (FormatUtil.isNumeric(clienteArray[36]) ? clienteArray[36] : "") : "";

                // Imported customers are written as clean, not alta, of the "codigo" kind, unsent
                // and not rejected, unlike customers created through guardarDatosNuevoCliente.
                cliente.dirty = false;
                cliente.tipoCodigo = TIPO_CODIGOCLIENTE_CODIGO;
                cliente.esAlta = false;
                cliente.codigoTemporal = "";
                cliente.flagEnviado = 0;
                cliente.rechazadoPorFaltaStockOBloqueo = 0;
                cliente.todayCheckin = clienteArray.length > 37 ? clienteArray[37].equals("1") : false;

                cliente.save();
                posicionTemp++;
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return "Error: Creando clientes. " + e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            return "Error: Creando clientes. " + e.getMessage();
        } finally {
            ActiveAndroid.endTransaction();
        }

        String[] datosImpuestos;
        try {
            //obtengo los datos de impuestos, default y lineales
            datosImpuestos = lineas[cantRamos].split("\\|");

        } catch (Exception e) {
            return "Error: Creando impuestos. " + e.getMessage();
        }


        try {
            Percepcion p1 = new Percepcion();
            p1.codigo = "PERCEP_default";
            p1.valor = Double.parseDouble(datosImpuestos[2].isEmpty() ? "0" : datosImpuestos[2]);
            p1.apartirDe = Double.parseDouble(datosImpuestos[3].isEmpty() ? "0" : datosImpuestos[3]);
            p1.save();
        } catch (Exception e) {
            return "Error: Creando percepcion (default). " + e.getMessage();
        }

        // From here posicionLinea marks the start of each optional block and is advanced by the
        // previous block's count before the next one is read.
        posicionLinea = cantRamos + 1;

        //comienzo a leer las bonificaciones
        int cantidadBonif = cabecera.length > 4 ? Integer.parseInt(cabecera[4].split(",")[1].isEmpty() ? "0" : cabecera[4].split(",")[1]) : 0;
        if (cantidadBonif > 0) {
            int posBonif = 0;
            ActiveAndroid.beginTransaction();
            try {
                while (posBonif < cantidadBonif) {
                    // Bonus rows are ';'-separated and the -1 limit keeps trailing empty fields.
                    // Decimal commas become dots, so "1,5" parses as 1.5. Rows with fewer than 4
                    // fields are skipped but still consume a line of the block.
                    String[] bonifArray = lineas[posicionLinea + posBonif].split(";", -1);
                    if (bonifArray.length >= 4) {
                        Bonificacion bonificacion = new Bonificacion();
                        bonificacion.codigo = bonifArray[0];
                        bonificacion.codigoArticulo = bonifArray[1];
                        bonificacion.apartirDe = Double.parseDouble(bonifArray[2].isEmpty() ? "0" : bonifArray[2].replace(',', '.'));
                        bonificacion.descuento = Double.parseDouble(bonifArray[3].isEmpty() ? "0" : bonifArray[3].replace(',', '.'));
                        if (bonifArray.length > 4) {
                            bonificacion.sincargo = Double.parseDouble(bonifArray[4].isEmpty() ? "0" : bonifArray[4].replace(',', '.'));
                        }
                        if (bonifArray.length > 5) {
                            bonificacion.listaprecio = bonifArray[5];
                        }
                        if (bonifArray.length > 6) {
                            bonificacion.grupoarticulo = bonifArray[6];
                        }
                        if (bonifArray.length > 7) {
                            bonificacion.rubroarticulo = bonifArray[7];
                        }
                        if (bonifArray.length > 8) {
                            // An empty price, like an empty discount cap further down, is stored
                            // as null rather than 0.
                            bonificacion.precio = bonifArray[8].isEmpty() ? null : Double.parseDouble(bonifArray[8].replace(',', '.'));
                        }
                        if (bonifArray.length > 9) {
                            bonificacion.marcaArticulo = bonifArray[9];
                        }
                        if (bonifArray.length > 10) {
                            bonificacion.lineaArticulo = bonifArray[10];
                        }
                        if (bonifArray.length > 11) {
                            bonificacion.topeDescuento = bonifArray[11].isEmpty() ? null : Double.parseDouble(bonifArray[11].replace(',', '.'));
                        }
                        if (bonifArray.length > 12) {
                            bonificacion.proveedorArticulo = bonifArray[12];
                        }
                        if (bonifArray.length > 13) {
                            bonificacion.canastaArticulo = bonifArray[13];
                        }

                        bonificacion.save();
                    }
                    posBonif++;
                }

                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return "Error: Creando bonificaciones. " + e.getMessage();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        // fin leo las bonificaciones


        //comienzo a leer las percepciones
        int cantPercep;
        // The perception count from section 5 is also parsed outside any try and without an
        // empty-value check.
        if (cabecera.length > 5) {
            cantPercep = Integer.parseInt(cabecera[5].split(",")[1]);
        } else {
            cantPercep = 0;
        }

        // Perceptions follow the bonus lines, whether or not any bonus row was actually saved.
        posicionLinea = posicionLinea + cantidadBonif;
        if (cantPercep > 0) {
            int posPercep = 0;
            ActiveAndroid.beginTransaction();
            try {
                while (posPercep < cantPercep) {
                    // Split without the -1 limit, so trailing empty fields vanish; a row needs
                    // code, threshold and value. An expiry in field 4 is parsed as yyyyMMdd, a row
                    // with no field 4 gets a null expiry, and a present but empty field 4 leaves
                    // it unset.
                    String[] percepArray = lineas[posicionLinea + posPercep].split(";");
                    if (percepArray.length >= 3) {
                        Percepcion percepcion = new Percepcion();
                        percepcion.codigo = percepArray[0];
                        percepcion.apartirDe = Double.parseDouble(percepArray[1].isEmpty() ? "0" : percepArray[1].replace(',', '.'));
                        percepcion.valor = Double.parseDouble(percepArray[2].isEmpty() ? "0" : percepArray[2].replace(',', '.'));
                        if (percepArray.length > 3) {
                            percepcion.descripcion = percepArray[3].replace(',', '.');
                        }
                        if (percepArray.length > 4) {
                            String fechaVto = percepArray[4];
                            if (fechaVto != null && !fechaVto.isEmpty()) {
                                Date date = new SimpleDateFormat("yyyyMMdd").parse(fechaVto);
                                percepcion.fechaVto = date;
                            }
                        } else {
                            percepcion.fechaVto = null;
                        }
                        percepcion.save();
                    }
                    posPercep++;
                }
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return "Error: Creando percepcion. " + e.getMessage();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        // fin leo las percepciones

        // comienzo a leer los dias de visitas.
        int cantVisitas;
        // With section 6 present, flagG ends up true when the block has rows and false when its
        // count is 0; visit lines follow the perceptions.
        if (cabecera.length > 6) {
            MyApp.flagG = true;
            // tipo TablaClienteDiaVisita con todos los datos
            cantVisitas = Integer.parseInt(cabecera[6].split(",")[1]);
            posicionLinea = posicionLinea + cantPercep;
            if (cantVisitas > 0) {
                int posicionTabla = 0;
                ActiveAndroid.beginTransaction();
                try {
                    while (posicionTabla < cantVisitas) {
                        // Each row gives client code, day and order; codigo is the row's index in
                        // the block and cuit stays empty. Listed client codes are collected so
                        // that customers without any row can receive a default afterwards.
                        String[] visitasArray = lineas[posicionLinea + posicionTabla].split(";");
                        if (visitasArray.length >= 3) {
                            ClienteDiaVisita clienteDiaVisita = new ClienteDiaVisita();
                            clienteDiaVisita.codigo = String.valueOf(posicionTabla);
                            clienteDiaVisita.clienteCodigo = visitasArray[0];
                            clienteDiaVisita.cuit = "";
                            clienteDiaVisita.dia = Integer.parseInt(visitasArray[1].isEmpty() ? "0" : visitasArray[1].replace(',', '.'));
                            clienteDiaVisita.orden = Integer.parseInt(visitasArray[2].isEmpty() ? "0" : visitasArray[2].replace(',', '.'));
                            clienteDiaVisita.ordenOriginal = clienteDiaVisita.orden;
                            clienteDiaVisita.dirty = 0;
                            clienteDiaVisita.save();
                            try {
                                clientesCreadosHashMap.put(clienteDiaVisita.clienteCodigo, clienteDiaVisita.cuit);
                            } catch (Exception e) {
                                // swallow exception;
                            }
                        }
                        posicionTabla++;
                    }

                    // Each customer line whose code had no visit row gets a day-0 entry whose
                    // order and codigo are the customer's line number, so unlisted customers keep
                    // their file order.
                    for (int i = cantidadZonas; i < finClientes; i++) {
                        String[] clienteArray = lineas[i].split(",");
                        String clienteCodigo = clienteArray[0] == null ? "" : clienteArray[0];
                        String clienteCUIT = clienteArray.length > 16 ? clienteArray[16] : "";
                        if (!clientesCreadosHashMap.containsKey(clienteCodigo)) {
                            ClienteDiaVisita clienteDiaVisita = new ClienteDiaVisita();
                            clienteDiaVisita.codigo = String.valueOf(i);
                            clienteDiaVisita.clienteCodigo = clienteCodigo;
                            clienteDiaVisita.cuit = clienteCUIT;
                            clienteDiaVisita.dia = 0;
                            clienteDiaVisita.orden = i;
                            clienteDiaVisita.ordenOriginal = clienteDiaVisita.orden;
                            clienteDiaVisita.dirty = 0;
                            clienteDiaVisita.save();
                        }
                    }

                    ActiveAndroid.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "Error: Creando cliente dia de visita. " + e.getMessage();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            } else {
                // tabla clienteDiaVisita llenando manualmente
                MyApp.flagG = false;
                try {
                    ActiveAndroid.beginTransaction();
                    for (int i = cantidadZonas; i < finClientes; i++) {
                        String[] clienteArray = lineas[i].split(",");
                        String clienteCodigo = clienteArray[0] == null ? "" : clienteArray[0];
                        String clienteCUIT = clienteArray.length > 16 ? clienteArray[16] : "";
                        ClienteDiaVisita clienteDiaVisita = new ClienteDiaVisita();
                        clienteDiaVisita.codigo = String.valueOf(i);
                        clienteDiaVisita.clienteCodigo = clienteCodigo;
                        clienteDiaVisita.cuit = clienteCUIT;
                        clienteDiaVisita.dia = 0;
                        clienteDiaVisita.orden = i;
                        clienteDiaVisita.ordenOriginal = i;
                        clienteDiaVisita.dirty = 0;
                        clienteDiaVisita.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "Error: Creando cliente dia de visita. " + e.getMessage();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        } else {
            cantVisitas = 0;
        }
        // fin leo dias de visitas

        if (!lineas[0].contains("TablaClienteDiaVisita")) {
            // tabla clienteDiaVisita llenando manualmente
            MyApp.flagG = false;
            try {
                ActiveAndroid.beginTransaction();
                for (int i = cantidadZonas; i < finClientes; i++) {
                    String[] clienteArray = lineas[i].split(",");
                    String clienteCodigo = clienteArray[0] == null ? "" : clienteArray[0];
                    String clienteCUIT = clienteArray.length > 16 ? clienteArray[16] : "";
                    ClienteDiaVisita clienteDiaVisita = new ClienteDiaVisita();
                    clienteDiaVisita.codigo = String.valueOf(i);
                    clienteDiaVisita.clienteCodigo = clienteCodigo;
                    clienteDiaVisita.cuit = clienteCUIT;
                    clienteDiaVisita.dia = 0;
                    clienteDiaVisita.orden = i;
                    clienteDiaVisita.ordenOriginal = i;
                    clienteDiaVisita.dirty = 0;
                    clienteDiaVisita.save();
                }

                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return "Error: Creando cliente dia de visita. " + e.getMessage();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }

        // comienzo a leer las inversiones.
        int cantInversiones;
        if (cabecera.length > 7) {
            cantInversiones = Integer.parseInt(cabecera[7].split(",")[1]);
            // Investments start after the visit lines; cantVisitas is 0 when section 6 is absent,
            // so the offset then adds nothing.
            posicionLinea = posicionLinea + cantVisitas;
            if (cantInversiones > 0) {
                int posInversion = 0;
                ActiveAndroid.beginTransaction();
                try {
                    while (posInversion < cantInversiones) {
                        String[] inversionArray = lineas[posicionLinea + posInversion].split(";");
                        // Fields 0 to 11 are read without a further check, so rows with fewer than
                        // 12 fields are skipped.
                        if (inversionArray.length >= 12) {
                            Inversion inversion = new Inversion();
                            inversion.codigo = inversionArray[0];
                            inversion.codigoCliente = inversionArray[1] != null ? inversionArray[1] : "";
                            inversion.codigoProducto = inversionArray[2] != null ? inversionArray[2] : "";
                            inversion.descripcionProducto = inversionArray[3] != null ? inversionArray[3] : "";
                            inversion.codigoModelo = inversionArray[4] != null ? inversionArray[4] : "";
                            inversion.descripcionModelo = inversionArray[5] != null ? inversionArray[5] : "";
                            inversion.numeroSerie = inversionArray[6] != null ? inversionArray[6] : "";
                            // consumoMensual, and repago from the optional field 12, are parsed as
                            // integers, so a non-numeric value aborts the block with the
                            // investments error.
                            inversion.consumoMensual = inversionArray[7] != null ? Integer.parseInt(inversionArray[7]) : 0;
                            inversion.fechaVencimiento = inversionArray[8] != null ? DateUtil.parseDate(inversionArray[8]) : DateUtil.parseDate("1900-01-01");
                            inversion.tipoInversion = inversionArray[9] != null ? inversionArray[9] : "";
                            inversion.fechaColocacion = DateUtil.parseDate(inversionArray[10] != null ? inversionArray[10] : "1900-01-01");
                            inversion.negocio = inversionArray[11] != null ? inversionArray[11] : "";
                            inversion.repago = inversionArray.length > 12 && inversionArray[12] != null ? Integer.parseInt(inversionArray[12]) : 0;
                            inversion.save();
                        }
                        posInversion++;
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "Error: Creando Inversiones. " + e.getMessage();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        } else {
            cantInversiones = 0;
        }

        // fin leo inversiones.

        // comienzo a leer las acciones.
        int cantAcciones;
        if (cabecera.length > 8) {
            cantAcciones = Integer.parseInt(cabecera[8].split(",", -1)[1]);
            posicionLinea = posicionLinea + cantInversiones;
            if (cantAcciones > 0) {
                int posAccion = 0;
                ActiveAndroid.beginTransaction();
                try {
                    while (posAccion < cantAcciones) {
                        // Action rows are ';'-separated with trailing empties kept; rows with
                        // fewer than four fields are skipped but still take a line.
                        String[] accionesArray = lineas[posicionLinea + posAccion].split(";", -1);
                        if (accionesArray.length >= 4) {
                            Accion accion = new Accion();
                            accion.codigo = accionesArray[0];
                            accion.codigoCliente = accionesArray[1] != null ? accionesArray[1] : "";
                            accion.nombreAccion = accionesArray[2] != null ? accionesArray[2] : "";
                            accion.detalle = accionesArray[3] != null ? accionesArray[3] : "";
                            accion.save();
                        }
                        posAccion++;
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "Error: Creando Acciones. " + e.getMessage();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        } else {
            cantAcciones = 0;
        }

        // fin leo acciones.
        if (cabecera.length > 9) {
            // Contacts from section 9 are added one at a time through the repository with no
            // surrounding transaction, so an error returns after the earlier contacts are already
            // added.
            int cantContactos = Integer.parseInt(cabecera[9].split(",", -1)[1]);
            posicionLinea = posicionLinea + cantAcciones;
            if (cantContactos > 0) {
                int posContacto = 0;
                while (posContacto < cantContactos) {
                    try {
                        String[] clienteContactoArray = lineas[posicionLinea + posContacto].split(";", -1);
                        if (clienteContactoArray.length >= 4) {
                            String codcli = clienteContactoArray[0] != null ? clienteContactoArray[0] : "";
                            String tel = clienteContactoArray[1] != null ? clienteContactoArray[1] : "";
                            String cont = clienteContactoArray[2] != null ? clienteContactoArray[2] : "";
                            int tipoContacto = Contacto.TipoContacto.MOVIL.getValue();
                            try {
                                // An empty or unparsable type falls back to the mobile contact
                                // type; the row is kept only when client code, phone and name are
                                // all non-empty.
                                tipoContacto = Integer.parseInt(clienteContactoArray[3] != null && clienteContactoArray[3].length() > 0 ? clienteContactoArray[3] : String.valueOf(tipoContacto));
                            } catch (Exception ignored) {
                            }
                            if (codcli.length() > 0 && tel.length() > 0 && cont.length() > 0) {
                                Contacto contacto = new Contacto();
                                contacto.codigoCliente = codcli;
                                contacto.contacto = FormatUtil.stripSymbols(tel);
                                contacto.nombreContacto = cont;
                                contacto.tipoContacto = tipoContacto;
                                contacto.tipoFuente = Contacto.TipoFuente.SISTEMA.getValue();
                                MyApp.getInstance().contactoRepository.addContacto(contacto);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "Error: Creando Cliente Contactos. " + e.getMessage();
                    }
                    posContacto++;
                }
            }
        }


        // fin leo contactos.
        return "OK";
    }

    /**
     * Builds a temporary client code from the seller id padded by FormatUtil.padLeftZeros to width
     * 4, followed by the compact timestamp from DateUtil.nowCompactStamp with its first three
     * characters dropped; a timestamp shorter than three characters makes substring throw.
     */
    public static String generarNuevoCodigoTemporal() {
        String vendedor = FormatUtil.padLeftZeros(MyApp.getInstance().appPreferences.getVendedor(), 4);
        String time = DateUtil.nowCompactStamp();
        return vendedor + time.substring(3, time.length());
    }

    /**
     * Each call returns a fresh ClienteQueries, the entry point for the finder methods this class
     * uses.
     */
    public static ClienteQueries getAll() {
        return new ClienteQueries();
    }

    /**
     * Copies the entered fields into a new Cliente, fills the other columns with fixed defaults,
     * resolves zone and ramo, and saves the customer followed by a ClienteDiaVisita for the
     * current day. Any exception, including unboxing a null licenciaAlcohol or esAlta, returns
     * false; a failure in the second guardar leaves the customer already saved.
     */
    public static boolean guardarDatosNuevoCliente(Cliente clienteCreado) {
        String cuit = "";
        String nombre = "";
        String direccion = "";
        String localidad = "";
        String telefono = "";
        String condIva = "";
        String censos = "";
        String observaciones = "";
        String movil = "";
        String categoria = "";
        String email = "";
        boolean licAlc = true;
        String postal = "";
        String contNombre = "";
        String provincia = "";
        String gps = "";
        String tipoCodigo = "";
        boolean esAlta = true;
        String codigoTemporal = "";
        String clienteCodigo = "";
        try {
            clienteCodigo = clienteCreado.codigo;
            cuit = clienteCreado.cuit;
            provincia = clienteCreado.provincia;
            nombre = clienteCreado.nombre;
            direccion = clienteCreado.direccion;
            localidad = clienteCreado.localidad;
            telefono = clienteCreado.telefono;
            condIva = clienteCreado.condicionIVA;
            observaciones = clienteCreado.Observaciones;
            movil = clienteCreado.contactoCelular;
            categoria = clienteCreado.categoria;
            email = clienteCreado.email;
            licAlc = clienteCreado.licenciaAlcohol;
            postal = clienteCreado.codigoPostal;
            contNombre = clienteCreado.contactoNombre;
            gps = clienteCreado.gps;
            tipoCodigo = clienteCreado.tipoCodigo;
            esAlta = clienteCreado.esAlta;
            codigoTemporal = clienteCreado.codigoTemporal;
            List<Survey> encuestasCargadas = MyApp.getInstance().appPreferences.getEncuestas();

            StringBuilder censoIds = new StringBuilder();
            if (encuestasCargadas != null && !encuestasCargadas.isEmpty()) {
                // si falla la lectura de las encuestas el cliente se guarda sin censos
                try {
                    //Obtengo los CensoId para guardar todos los censos en un solo string
                    for (int i = 0; i < encuestasCargadas.size(); i++) {
                        // Survey codes that do not start with "CENSO-", compared in upper case,
                        // are joined with '|' and the trailing separator is cut: codes S1 and S2
                        // give "S1|S2". When none qualifies the builder is empty, substring(0, -1)
                        // throws, the inner catch prints it and censos stays empty.
                        if (!encuestasCargadas.get(i).codigo.toUpperCase().startsWith("CENSO-")) {
                            censoIds.append(encuestasCargadas.get(i).codigo).append("|");
                        }
                    }
                    censos = censoIds.length() > 0 ? censoIds.toString() : "";
                    censos = censos.substring(0, censos.length() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Zona zonaCliente = null;
            // Without a selected zone the first zone in preferences is used; an empty zone list
            // throws and the save returns false.
            if (MyApp.getInstance().appPreferences.getZona() == null) {
                zonaCliente = MyApp.getInstance().appPreferences.getZonas().get(0);
            } else {
                zonaCliente = MyApp.getInstance().appPreferences.getZona();
            }
            int dia = MyApp.getInstance().appPreferences.getDia();
            // Only the code of this copied zone is used, through setZona, which matches the
            // codigoZona assigned a few lines further on.
            Zona zona = new Zona();
            zona.codigo = zonaCliente.codigo;
            zona.name = zonaCliente.name;

            // A categoria with no cached ramo creates one whose codigo is the last ramo's numeric
            // codigo plus one, e.g. last "7" gives "8", named after the category or "Vacio" when
            // it is null or empty; a non-numeric last codigo throws here.
            Ramo ramo = MyApp.getInstance().appPreferences.getRamo(categoria);
            if (ramo == null) {
                int codigo = Integer.parseInt(Ramo.getAll().last().codigo);
                ramo = new Ramo();
                ramo.codigo = String.valueOf(codigo + 1);
                ramo.name = categoria != null && !categoria.equals("") ? categoria : "Vacio";
                ramo.guardar();
            }

            Cliente cliente = new Cliente();
            cliente.codigo = clienteCodigo;
            cliente.cuit = cuit;
            cliente.provincia = provincia;
            cliente.nombre = nombre;
            cliente.direccion = direccion;
            cliente.localidad = localidad;
            cliente.telefono = telefono;
            cliente.contactoCelular = movil;
            cliente.codigoPostal = postal;
            cliente.contactoNombre = contNombre;
            cliente.email = email;
            cliente.lista = "1";
            cliente.ramo = ramo;
            cliente.categoria = categoria;
            cliente.condicionIVA = condIva == null ? "" : condIva;
            cliente.condicionVenta = null;
            cliente.cobraIb = false;
            cliente.margenGanancia = "";
            cliente.bonifId = "";
            cliente.topeVenta = "";
            cliente.resaltar = "";
            cliente.percepId = "";
            cliente.Observaciones = observaciones;
            cliente.ccte = "";
            String vendedorId = MyApp.getInstance().appPreferences.getVendedor();
            cliente.vendedor = vendedorId;
            cliente.setZona(zona);
            cliente.codigoZona = zonaCliente.codigo;
            cliente.gps = gps;
            cliente.censoId = censos;
            cliente.licenciaAlcohol = licAlc;
            // dirty true marks the row as changed on the device, while esAlta, tipoCodigo and
            // codigoTemporal come unchanged from the caller's object.
            cliente.dirty = true;
            cliente.tipoCodigo = tipoCodigo;
            cliente.esAlta = esAlta;
            cliente.codigoTemporal = codigoTemporal;
            cliente.flagEnviado = 0;
            cliente.esFoco = false;
            cliente.rechazadoPorFaltaStockOBloqueo = 0;
            cliente.minVenta = "";
            ClienteDiaVisita clienteDiaVisita = new ClienteDiaVisita();
            // codigo is the number of visit rows held in preferences, and order 999 sorts the new
            // customer after rows with smaller orders.
            clienteDiaVisita.codigo = String.valueOf(MyApp.getInstance().appPreferences.getClientesDiaVisita().size());
            clienteDiaVisita.clienteCodigo = clienteCodigo;
            clienteDiaVisita.cuit = cuit;
            clienteDiaVisita.dia = dia;
            clienteDiaVisita.orden = 999;
            clienteDiaVisita.ordenOriginal = 999;
            clienteDiaVisita.dirty = 0;
            // The customer is saved before its visit row, so an exception in the second save
            // leaves a customer without that visit row.
            cliente.guardar();
            clienteDiaVisita.guardar();


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean hayClientesAltaOEditadoSinEnviar() {
        // True when any customer is alta or modified, or any visit row is still unsent, according
        // to the two finders.
        return Cliente.getAll().findClientesAltaOModificado().size() > 0
                || ClienteDiaVisita.getAll()
                .findClientesDiaVisitaNoEnviados().size() > 0;
    }

    /**
     * Chooses the query from zone and day: -2 selects focus customers regardless of zone;
     * otherwise a null zone with day 0 returns all customers from preferences, a null zone with a
     * day filters by day, a zone with day 0 uses the zone-plus-visit-day union, and both filter by
     * zone and day. The branches cover every input, so the result is whatever the chosen finder
     * returns.
     */
    public static List<Cliente> obtenerListado(Zona mi_zona, int diaS) {
        List<Cliente> clientes = null;
        //indico en -2 el tipo de clientes focos
        if (diaS == -2) {
            clientes = Cliente.getAll().findByFocos();
        } else if ((mi_zona == null) && (diaS == 0)) {
            // pido todos los clientes
            clientes = MyApp.getInstance().appPreferences.getClientes();
        } else if ((mi_zona == null) && (diaS != 0)) {
            // pido los clientes segun el dia
            clientes = Cliente.getAll().findByDia(diaS);
        } else if ((mi_zona != null) && (diaS == 0)) {
            // pido los clientes segun la zona
            clientes = Cliente.getAll().findByZonaUnionDiaVisita(mi_zona);
        } else if ((mi_zona != null) && (diaS != 0)) {
            // pido los clientes segun la zona y el dia
            clientes = Cliente.getAll().findByZonaByDia(mi_zona,
                    diaS);
        }
        return clientes;
    }

    public static String updateDb(String data, String vendedorId) {
        // Wipes the tables first, so if parsing fails the tables keep only the blocks committed
        // before the error.
        deleteDb();

        return generaTabla(data, vendedorId);
    }

    public String getCondIva() {
        String iva;
        String iva_ = this.condicionIVA;
        // Translates the stored code to a short label: "1" CF, "2" EX, "5" MT, "3" NC, "7" NR, "4"
        // RI and "6" NRI; null or any other value gives "CF".
        if (iva_ == null) {
            return "CF";
        }
        if (iva_.equals("1")) {
            iva = "CF";
        } else if (iva_.equals("2")) {
            iva = "EX";
        } else if (iva_.equals(MT)) {
            iva = "MT";
        } else if (iva_.equals("3")) {
            iva = "NC";
        } else if (iva_.equals(NORESP)) {
            iva = "NR";
        } else if (iva_.equals("4")) {
            iva = "RI";
        } else if (iva_.equals("6")) {
            iva = "NRI";
        } else iva = "CF";
        return iva;
    }

    public Zona getZona() {
        return Zona.getAll().getByCodigo(this.codigoZona);
    }

    public boolean poseeFechaVencimientoPercepcion() {
        // True when Percepcion returns an expiry date for this customer's percepId.
        return Percepcion.getPercepcionFechaVtoByPercepId(percepId) != null;
    }

    public boolean poseePercepcion() {
        // Requires a non-empty percepId whose perception value is nonzero; a customer whose
        // perception value is 0 counts as having none.
        return (percepId != null && !percepId.isEmpty() && Percepcion.getPercepcionValorByPercepId(percepId) != 0);
    }

    public void setZona(Zona zona) {
        this.codigoZona = zona.codigo;
    }

    public boolean tieneVencidoPercepcion() {
        // Expired means the expiry plus one day is not after DateUtil.now(): with expiry on day D,
        // the result turns true once now reaches the start of day D+1.
        Date fechaVto = Percepcion.getPercepcionFechaVtoByPercepId(this.percepId);

        Date today = DateUtil.now();

        Date fecha = DateUtil.addDays(fechaVto, 1);

        return !fecha.after(today);

    }

    /**
     * Chooses the base amount by formula code: "N" uses Importe, "NI" adds subTotal, "NIVA" adds
     * ivaPv4 and "NIIVA" adds both; any other code returns 0. Example: "NI" with Importe 100 and
     * subTotal 50 gives 150. A null formula throws on equals.
     */
    public static double GetFormulaParaCalculoPercepcion(String formula, double Importe, double subTotal, double ivaPv4) {
        double Resultado = 0;
        if (formula.equals("N")) {
            Resultado = Importe;
        } else if (formula.equals("NI")) {
            Resultado = Importe + subTotal;
        } else if (formula.equals("NIVA")) {
            Resultado = Importe + ivaPv4;
        } else if (formula.equals("NIIVA")) {
            Resultado = Importe + subTotal + ivaPv4;
        }
        return Resultado;
    }

    public void updateRechazadoPorFaltaStockOBloqueo(int rechazadoPorFaltaStockOBloqueo) {
        // The new flag is persisted at once through guardar, not left for a later save.
        this.rechazadoPorFaltaStockOBloqueo = rechazadoPorFaltaStockOBloqueo;
        this.guardar();
    }
}
