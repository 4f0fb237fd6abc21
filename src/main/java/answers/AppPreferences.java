/*
 * Holds one session's state in plain fields: license strings, license option flags, settings with
 * fixed starting values, cached table lists and the current client, zone, day and line. Setters
 * keep the caller's list or map itself (setSurveys alone copies), so later changes the caller
 * makes to that list show up here. Client and article code lookups go through hash indexes that
 * setClientes, setArticulos and rebuildCaches rebuild, while most other lookups scan their list in
 * order and return the first match. Distributor settings and a few stored preferences are not
 * cached but read again on each call, and clear() swaps in fresh empty collections rather than
 * emptying the old ones.
 */
package answers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenmelor.pic.model.Accion;
import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.ArticuloSugerido;
import com.fenmelor.pic.model.Bonificacion;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.ClienteDiaVisita;
import com.fenmelor.pic.model.Combo;
import com.fenmelor.pic.model.ComboAlcance;
import com.fenmelor.pic.model.ComboComponente;
import com.fenmelor.pic.model.Comprobante;
import com.fenmelor.pic.model.FormaDePago;
import com.fenmelor.pic.model.Inversion;
import com.fenmelor.pic.model.Iva;
import com.fenmelor.pic.model.Linea;
import com.fenmelor.pic.model.MotivoDeCambio;
import com.fenmelor.pic.model.MotivoDeNoCompra;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.model.Percepcion;
import com.fenmelor.pic.model.PerfectStore;
import com.fenmelor.pic.model.Question;
import com.fenmelor.pic.model.QuestionCondition;
import com.fenmelor.pic.model.Ramo;
import com.fenmelor.pic.model.Rubro;
import com.fenmelor.pic.model.Setting;
import com.fenmelor.pic.model.SinCensar;
import com.fenmelor.pic.model.Survey;
import com.fenmelor.pic.model.SurveySection;
import com.fenmelor.pic.model.Vendedor;
import com.fenmelor.pic.model.Zona;
import com.fenmelor.pic.model.checkin.CheckinEntity;
import com.fenmelor.pic.model.contactos.Contacto;
import com.fenmelor.pic.model.contactos.ContactoLlamada;
import com.fenmelor.pic.rowsimples.RowComboComponente;
import com.fenmelor.pic.rowsimples.RowComboComponenteArticulo;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.util.QuestionRules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.adapters.ItemData;
import app.prefs.Preferences2;
import app.prefs.UpdateInfo;
import app.survey.fragments.QuestionFragmentFactory;

/**
 * In-memory settings and data cache of the app. DataSync fills the lists from the tables and
 * copies the license data and options into it; screens and models read from it. Several getters
 * are second names of the same value (for example getCliente, getClienteActual and
 * getCurrentCliente all return the current client).
 */
public class AppPreferences {

    // region license data (restored by DataSync.restoreLicense)
    /** Whole license text, "host|options"; "-" when there is no license. */
    private String filtroArticulo;
    /** License expiry date, "year-month-day". */
    private String filtroProveedor = "";
    /** Company host segment of the license. */
    private String filtroCliente = "";
    /** License pin. */
    private String cacheTipoFactura = "";
    /** License option list. */
    private String cacheRubro = "";
    /** App version, "v." plus versionName. */
    private String cacheModo;
    /** ANDROID_ID of the device. */
    private String cacheEstado;
    /**
     * Starts null, like filtroArticulo, cacheModo and cacheEstado, whereas filtroProveedor,
     * filtroCliente, cacheTipoFactura and cacheRubro start as empty strings; their getters return
     * whichever of the two they hold until a setter runs.
     */
    private String cacheTipoHoja;
    private String urlRutaMapa;
    private String urlSupervisor;
    private String urlHistoricos;
    private Date ultimaActualizacion;
    /**
     * Written by savePassword; clear() leaves it in place together with the other license fields
     * above.
     */
    private String password;
    // endregion

    // region license options (DataSync.applyConfigFlags)
    private Boolean descuento = Boolean.FALSE;
    /**
     * Read by isDescuentoCombinadoHabilitado. Like the other option flags it is a boxed Boolean
     * starting at FALSE, and getters that return boolean unbox it, so a setter given null makes
     * those getters throw NullPointerException.
     */
    private Boolean descuentoAdicional = Boolean.FALSE;
    private Boolean descuentoBonificacion = Boolean.FALSE;
    private Boolean descuentoConsultar = Boolean.FALSE;
    private Boolean descuentoBloqueado = Boolean.FALSE;
    private Boolean descuentoTotal = Boolean.FALSE;
    private Boolean listaPrecios = Boolean.FALSE;
    /**
     * Starts at 5 and is what getCantidadListasPermitidas returns until setCantidadPredeterminada
     * replaces it.
     */
    private int cantidadPredeterminada = 5;
    private Boolean listaPreciosDeshabilitada = Boolean.FALSE;
    private Boolean listaPreciosNoMultiplo = Boolean.FALSE;
    private Boolean mostrarSinCensar = Boolean.FALSE;
    private Boolean sinCensarRestringido = Boolean.FALSE;
    private Boolean pedidoObligatorio = Boolean.FALSE;
    private Boolean observaciones = Boolean.FALSE;
    private Boolean facturaElectronica = Boolean.FALSE;
    private Boolean imprimirPedido = Boolean.FALSE;
    private Boolean reservadoImpresion = Boolean.FALSE;
    private Boolean reservadoVisitas = Boolean.FALSE;
    private Boolean reservadoNotas = Boolean.FALSE;
    private Boolean reportarNotas = Boolean.FALSE;
    private Boolean notasRestringidas = Boolean.FALSE;
    private Boolean prn = Boolean.FALSE;
    private Boolean prnFe = Boolean.FALSE;
    private Boolean prnRestringido = Boolean.FALSE;
    private Boolean fhr = Boolean.FALSE;
    private Boolean bf = Boolean.FALSE;
    private Boolean blqAsp = Boolean.FALSE;
    private Boolean gpsHabilitado = Boolean.FALSE;
    private int gpsPrimerValor;
    private Boolean gpsPrimerValorActivo = Boolean.FALSE;
    private int gpsSegundoValor;
    private Boolean gpsSegundoValorActivo = Boolean.FALSE;
    private Boolean sugeridos = Boolean.FALSE;
    private Boolean licenciaAplicada = Boolean.FALSE;
    private Boolean comp = Boolean.FALSE;
    private Boolean nsf = Boolean.FALSE;
    private Boolean subdividir = Boolean.FALSE;
    private Boolean noTotalizar = Boolean.FALSE;
    private Boolean pic = Boolean.FALSE;
    private Boolean objetivosHabilitados = Boolean.FALSE;
    private Boolean histf = Boolean.FALSE;
    private Boolean envioAutomatico = Boolean.FALSE;
    private Boolean reservadoEnvio = Boolean.FALSE;
    private Boolean reservadoDevolucion = Boolean.FALSE;
    private Boolean reservadoPedido = Boolean.FALSE;
    private Boolean noPr = Boolean.FALSE;
    private Boolean enc = Boolean.FALSE;
    private Boolean ndii = Boolean.FALSE;
    /** Perception over the total with IVA; psiList holds the IVA conditions it applies to. */
    private Boolean psi = Boolean.FALSE;
    /**
     * Null until setPsiList runs, so both of its getters can return null rather than an empty
     * list; psnList and perList start null in the same way.
     */
    private List<String> psiList;
    private Boolean diva = Boolean.FALSE;
    private Boolean pai = Boolean.FALSE;
    private Boolean noDev = Boolean.FALSE;
    private Boolean noPrDev = Boolean.FALSE;
    /** Perception over the net; psnList holds the IVA conditions it applies to. */
    private Boolean psn = Boolean.FALSE;
    private List<String> psnList;
    /** "condicion:formula" entries for the perception base. */
    private List<String> perList;
    private Boolean pstr = Boolean.FALSE;
    private Boolean encFoot = Boolean.FALSE;
    private Boolean valFn = Boolean.FALSE;
    private Boolean minVtaPre = Boolean.FALSE;
    private Boolean cnta = Boolean.FALSE;
    private Boolean sinBonificacion = Boolean.FALSE;
    // endregion

    // region settings with no writer in the app
    private boolean alternateServer;
    /**
     * Starting values returned by the retention getters: 16 for answers, 8 for orders and 31 for
     * call records; the aliases that return Integer box these same ints.
     */
    private int diasRtas = 16;
    private int diasPedidos = 8;
    private int diasRegistrosLlamadas = 31;
    /**
     * Returned alike by getEnvioAutomaticoFrec, getFrecuenciaEnvioAuto and getPollInterval, while
     * the on/off switch for automatic sending is the separate envioAutomatico flag.
     */
    private int envioAutomaticoFrec = 30;
    private boolean responderTodasPreguntas;
    private boolean cacheEnabled;
    private int articulosSugeridosDiasGuardados;
    /**
     * These five boxed flags have no initializer, so their getters return null, not false, and a
     * caller that unboxes the result throws NullPointerException. Of the five, only updatePending
     * has a setter.
     */
    private Boolean pedidosSynced;
    private Boolean deviceRegistered;
    private Boolean updatePending;
    private Boolean syncEnabled;
    private Boolean syncRunning;
    private boolean offlineMode;
    private int cacheVersion;
    private boolean hayRelev;
    private boolean busquedaClientePorQr;
    private String campoDatoExtra;
    /**
     * Unlike the boxed flags just above, these two start at FALSE and have no setter, so their
     * Boolean getters never return null.
     */
    private Boolean sumaDevolucionesResta = Boolean.FALSE;
    private Boolean sumarDevolucionesSuma = Boolean.FALSE;
    private boolean cacheFlagP0;
    private boolean cacheFlagT;
    private boolean vendedorAlfanumerico;
    private boolean pendingDownloads;
    private boolean orientacionBloqueada;
    private boolean newPrice;
    private boolean verPedidosTodosDelDia;
    private boolean exchangeOrders;
    private boolean hidePrice;
    private int favoriteColor;
    private int daysGrace;
    private int selectableDays;
    /**
     * Boxed but initialized, so getDiasHistorico returns 0 rather than null.
     */
    private Integer diasHistorico = 0;
    private boolean hideStatistics;
    private boolean showAlertsOnly;
    private boolean mostrarMargen;
    private boolean ocultarFacturacion;
    private boolean soloGps;
    private boolean addressLookup;
    private boolean clubEnabled;
    private boolean infaltables;
    private boolean surveyFinished;
    private boolean profileActive;
    private boolean photoDateEnabled;
    private boolean pedidosEnabled;
    private boolean descuentoPorItem;
    private boolean itemDiscountCap;
    private boolean bonificacionCap;
    private boolean canastaDiscount;
    private boolean code0060;
    private boolean code0070;
    private boolean twoDigitUnits;
    private boolean duplicateArticleCheck;
    private boolean controlFacturado;
    private boolean limiteItems;
    private boolean autocompletarArticulos;
    private boolean descuentoMinimoFlexible;
    private boolean descuentoMinimoPorMotivo;
    private boolean rentabilidadHabilitada;
    private boolean rentabilidadVisible;
    private boolean bloqueaRentabilidadBaja;
    private boolean ubicacionRed;
    private boolean filtroConStock;
    private boolean filtroSoloConStock;
    private boolean ocultarSinPrecio;
    private boolean usarAvatars;
    private boolean stockVisible;
    private boolean articleRestriction;
    private boolean priceListOptional;
    private boolean sinCargo;
    private boolean calculaIva21;
    private boolean calculaIvaSobreNetoSinBonificacion;
    private boolean sumaIvaEnDescuento;
    private boolean noCalculaPercepcionEnPresupuesto;
    private boolean excluyePercepcionesTipoOperacion;
    private boolean precioConImpuestos;
    private String distribuidor;
    private String paperSize;
    private String printOffset;
    private int state;
    /**
     * Starts at 10; refreshPreferences overwrites it from the stored max_items_factura preference,
     * and getRowsPerPage returns the same number.
     */
    private int maxItemsPorFactura = 10;
    /**
     * getTiposOperacion returns this list itself, and clear() does not replace it, so its contents
     * outlive a cache reset.
     */
    private List<String> tiposOperacion = new ArrayList<>();
    // endregion

    // region cached tables
    private List<ClienteDiaVisita> clienteDiaVisitas = new ArrayList<>();
    private HashMap<String, List<Integer>> clienteIndexes = new HashMap<>();
    private HashMap<String, Long> lastSyncTimes = new HashMap<>();
    private List<FormaDePago> formasPago = new ArrayList<>();
    private List<Inversion> inversiones = new ArrayList<>();
    private List<Iva> ivas = new ArrayList<>();
    private List<Linea> lineas = new ArrayList<>();
    private List<MotivoDeNoCompra> motivosNoCompra = new ArrayList<>();
    private List<MotivoDeCambio> motivosCambio = new ArrayList<>();
    private List<Pedido> pedidos = new ArrayList<>();
    private List<Percepcion> percepciones = new ArrayList<>();
    /** Rate of the first Percepcion row, applied above totalNeto. */
    private double totalBruto;
    /** Amount above which the global perception rate applies. */
    private double totalNeto;
    private List<PerfectStore> perfectStores = new ArrayList<>();
    private ArrayList<Survey> surveys = new ArrayList<>();
    /**
     * isSurveyLoaded and isRelevamientosEnabled both unbox this flag; clear() resets it to FALSE
     * together with the survey list.
     */
    private Boolean surveyLoaded = Boolean.FALSE;
    /**
     * Filled only through setCanastaArticulos; mapCanastaArticulos builds and returns a new map
     * each time and does not store it here.
     */
    private HashMap<String, List<Articulo>> canastaArticulos = new HashMap<>();
    private List<Ramo> ramos = new ArrayList<>();
    private List<Answer> answers = new ArrayList<>();
    private List<Rubro> rubros = new ArrayList<>();
    private List<SinCensar> sinCensar = new ArrayList<>();
    /**
     * Source of every seller-code getter and of getVendedorNombre; null until setVendedor runs and
     * again after clear().
     */
    private Vendedor vendedor;
    /**
     * Set through setAvisoFinSent and read by isDarAvisoFin; clear() does not touch it, so the
     * value outlives a cache reset.
     */
    private boolean darAvisoFin;
    private List<Zona> zonas = new ArrayList<>();
    private List<ArticuloSugerido> articulosSugeridos = new ArrayList<>();
    private List<Bonificacion> bonificaciones = new ArrayList<>();
    private List<Accion> acciones = new ArrayList<>();
    private List<Articulo> articulos = new ArrayList<>();
    private List<CheckinEntity> checkins = new ArrayList<>();
    private List<Integer> diasAgrupados = new ArrayList<>();
    private List<Cliente> clientes = new ArrayList<>();
    private List<ComboAlcance> comboAlcances = new ArrayList<>();
    private List<ComboComponente> comboComponentes = new ArrayList<>();
    private List<Combo> combos = new ArrayList<>();
    private List<Comprobante> comprobantes = new ArrayList<>();
    private List<ContactoLlamada> contactosLlamada = new ArrayList<>();
    private List<Contacto> contactos = new ArrayList<>();
    /**
     * There is no setter: the two getters hand out this map itself, and clear() replaces it with a
     * new empty one, so a reference obtained before clear() no longer reaches the cache.
     */
    private HashMap<String, HashMap<Integer, List<UpdateInfo>>> visitasPorCliente = new HashMap<>();
    /** Code indexes of the article and client lists. */
    private HashMap<String, Articulo> articulosPorCodigo = new HashMap<>();
    /**
     * Rebuilt by indexClientes; getCliente(String) reads only this map, never the clientes list,
     * so the two must be kept in step.
     */
    private HashMap<String, Cliente> clientesPorCodigo = new HashMap<>();
    // endregion

    // region current selection
    private Cliente clienteActual;
    /**
     * Read under three names, getZonaSeleccionada, getZona and getFiltroClientes; null until a
     * zone is chosen and again after clear().
     */
    private Zona zonaSeleccionada;
    /** Selected visit day: 0 means all days, -2 the focus clients. */
    private int diaSeleccionado;
    /**
     * setLineaActual and setSelectedLinea both write this field, and clear() sets it back to null.
     */
    private Linea lineaActual;
    // endregion

    public AppPreferences() {
    }

    // region license data
    public String getFiltroArticulo() {
        return filtroArticulo;
    }

    public void setFiltroArticulo(String filtroArticulo) {
        this.filtroArticulo = filtroArticulo;
    }

    /**
     * The license name saved by MyApp.saveLicense is the same text restoreLicense reads back into
     * filtroArticulo.
     */
    public void setNombreLicencia(String nombreLicencia) {
        // Writes the same field as setFiltroArticulo, so whichever of the two runs last decides
        // what getFiltroArticulo returns.
        this.filtroArticulo = nombreLicencia;
    }

    public String getFiltroProveedor() {
        return filtroProveedor;
    }

    public void setFiltroProveedor(String filtroProveedor) {
        this.filtroProveedor = filtroProveedor;
    }

    /**
     * Same value as getFiltroProveedor; an empty string, not null, until a setter runs.
     */
    public String getExpirationDate() {
        return filtroProveedor;
    }

    public String getFiltroCliente() {
        return filtroCliente;
    }

    public void setFiltroCliente(String filtroCliente) {
        this.filtroCliente = filtroCliente;
    }

    /**
     * getEmpresa, getCompanyName, getNombreUsuario and getServerAddress all return filtroCliente,
     * so one call to setFiltroCliente changes all four at once.
     */
    public String getEmpresa() {
        return filtroCliente;
    }

    public String getCompanyName() {
        return filtroCliente;
    }

    public String getNombreUsuario() {
        return filtroCliente;
    }

    /**
     * Path segment of the company on the order server.
     */
    public String getServerAddress() {
        return filtroCliente;
    }

    public String getCacheTipoFactura() {
        return cacheTipoFactura;
    }

    public void setCacheTipoFactura(String cacheTipoFactura) {
        this.cacheTipoFactura = cacheTipoFactura;
    }

    /**
     * Same value as getCacheTipoFactura; an empty string until setCacheTipoFactura runs.
     */
    public String getRuc() {
        return cacheTipoFactura;
    }

    public void setCacheRubro(String cacheRubro) {
        this.cacheRubro = cacheRubro;
    }

    /**
     * The only reader of cacheRubro, which setCacheRubro writes; an empty string until then.
     */
    public String getSetup() {
        return cacheRubro;
    }

    public String getCacheModo() {
        return cacheModo;
    }

    public void setCacheModo(String cacheModo) {
        this.cacheModo = cacheModo;
    }

    /**
     * Same text as getCacheModo, null until setCacheModo runs.
     */
    public String getAppVersion() {
        return cacheModo;
    }

    public String getCacheEstado() {
        return cacheEstado;
    }

    public void setCacheEstado(String cacheEstado) {
        this.cacheEstado = cacheEstado;
    }

    /**
     * getDeviceId, getImei, getCensistaCodigo and getUserCode all return cacheEstado, which stays
     * null until setCacheEstado runs.
     */
    public String getDeviceId() {
        return cacheEstado;
    }

    public String getImei() {
        return cacheEstado;
    }

    /**
     * Answers are stored with the device id as censista code.
     */
    public String getCensistaCodigo() {
        return cacheEstado;
    }

    public String getUserCode() {
        return cacheEstado;
    }

    public void setCacheTipoHoja(String cacheTipoHoja) {
        this.cacheTipoHoja = cacheTipoHoja;
    }

    /**
     * Returns what setCacheTipoHoja stored, or null before that.
     */
    public String getTipoHojaCache() {
        return cacheTipoHoja;
    }

    public void setUrlRutaMapa(String urlRutaMapa) {
        this.urlRutaMapa = urlRutaMapa;
    }

    public void setUrlSupervisor(String urlSupervisor) {
        this.urlSupervisor = urlSupervisor;
    }

    public void setUrlHistoricos(String urlHistoricos) {
        this.urlHistoricos = urlHistoricos;
    }

    /**
     * Returns what setUrlHistoricos stored; the map route and supervisor addresses are only stored
     * through their setters.
     */
    public String getUrlBajarHistoricos() {
        return urlHistoricos;
    }

    public void setUltimaActualizacion(Date ultimaActualizacion) {
        this.ultimaActualizacion = ultimaActualizacion;
    }

    public void savePassword(String password) {
        this.password = password;
    }
    // endregion

    // region seller
    public void setVendedor(Vendedor vendedor) {
        // Replacing the seller changes every seller-code getter and getVendedorNombre together,
        // since all of them read this one object.
        this.vendedor = vendedor;
    }

    /**
     * Code of the stored seller, or null before the first client download.
     */
    public String resolveVendedorCodigo() {
        return vendedor != null ? vendedor.codigo : null;
    }

    /**
     * This getter and the ten after it all delegate to resolveVendedorCodigo, so seller,
     * supervisor, user and username codes are one value and are null together.
     */
    public String getVendedor() {
        return resolveVendedorCodigo();
    }

    public String getCodigoVendedor() {
        return resolveVendedorCodigo();
    }

    public String getVendorCode() {
        return resolveVendedorCodigo();
    }

    public String getSellerCode() {
        return resolveVendedorCodigo();
    }

    public String getVendedorActualCodigo() {
        return resolveVendedorCodigo();
    }

    public String getCurrentUser() {
        return resolveVendedorCodigo();
    }

    public String getDefaultSellerCode() {
        return resolveVendedorCodigo();
    }

    public String getSupervisorCode() {
        return resolveVendedorCodigo();
    }

    public String getUsuario() {
        return resolveVendedorCodigo();
    }

    public String getUsername() {
        return resolveVendedorCodigo();
    }

    public String getIdVendedor() {
        return resolveVendedorCodigo();
    }
    // endregion

    // region license options
    public void setDescuento(Boolean descuento) {
        // isDescuentoEnabled and muestraDescuentos both unbox this value, so passing null here
        // makes them throw NullPointerException.
        this.descuento = descuento;
    }

    public boolean isDescuentoEnabled() {
        return descuento;
    }

    public boolean muestraDescuentos() {
        return descuento;
    }

    public void setDescuentoAdicional(Boolean descuentoAdicional) {
        this.descuentoAdicional = descuentoAdicional;
    }

    public void setDescuentoBonificacion(Boolean descuentoBonificacion) {
        this.descuentoBonificacion = descuentoBonificacion;
    }

    /**
     * Reads descuentoBonificacion, the flag written by setDescuentoBonificacion.
     */
    public boolean muestraDescuentosEmpresa() {
        return descuentoBonificacion;
    }

    public void setDescuentoConsultar(Boolean descuentoConsultar) {
        this.descuentoConsultar = descuentoConsultar;
    }

    public void setDescuentoBloqueado(Boolean descuentoBloqueado) {
        this.descuentoBloqueado = descuentoBloqueado;
    }

    public boolean isDescuentoBloqueado() {
        return descuentoBloqueado;
    }

    public void setDescuentoTotal(Boolean descuentoTotal) {
        this.descuentoTotal = descuentoTotal;
    }

    /**
     * Reads descuentoTotal, the flag written by setDescuentoTotal.
     */
    public boolean usaDescuentoBonificacionComoTope() {
        return descuentoTotal;
    }

    public void setListaPrecios(Boolean listaPrecios) {
        this.listaPrecios = listaPrecios;
    }

    /**
     * usaListaPrecio and isRestringirListas both return listaPrecios, so they cannot differ.
     */
    public boolean usaListaPrecio() {
        return listaPrecios;
    }

    public boolean isRestringirListas() {
        return listaPrecios;
    }

    // Order entry (CargaPedidos) reads these license options: "DB?" asks for authorization of the
    // bonificación, "D+" adds combined discounts, "LPD" locks the price list, position 3
    // "SC"/"!SC" shows (and with "!" locks) the sin cargo field, position 4 "P" the weight field.
    public boolean isBonifConAutorizacion() {
        return descuentoConsultar;
    }

    public boolean isDescuentoCombinadoHabilitado() {
        return descuentoAdicional;
    }

    public boolean isListaPrecioBloqueada() {
        return listaPreciosDeshabilitada;
    }

    public boolean isSinCargoHabilitado() {
        // Reads mostrarSinCensar, so setMostrarSinCensar is what shows the sin cargo field;
        // isSinCargoBloqueado reads sinCensarRestringido the same way.
        return mostrarSinCensar;
    }

    public boolean isSinCargoBloqueado() {
        return sinCensarRestringido;
    }

    public boolean isPesoHabilitado() {
        // Reads pedidoObligatorio, so setPedidoObligatorio is what turns the weight field on.
        return pedidoObligatorio;
    }

    public void setCantidadPredeterminada(int cantidadPredeterminada) {
        this.cantidadPredeterminada = cantidadPredeterminada;
    }

    /**
     * 5 unless setCantidadPredeterminada stored another value.
     */
    public int getCantidadListasPermitidas() {
        return cantidadPredeterminada;
    }

    public void setListaPreciosDeshabilitada(Boolean listaPreciosDeshabilitada) {
        this.listaPreciosDeshabilitada = listaPreciosDeshabilitada;
    }

    public void setListaPreciosNoMultiplo(Boolean listaPreciosNoMultiplo) {
        this.listaPreciosNoMultiplo = listaPreciosNoMultiplo;
    }

    public void setMostrarSinCensar(Boolean mostrarSinCensar) {
        this.mostrarSinCensar = mostrarSinCensar;
    }

    public void setSinCensarRestringido(Boolean sinCensarRestringido) {
        this.sinCensarRestringido = sinCensarRestringido;
    }

    public void setPedidoObligatorio(Boolean pedidoObligatorio) {
        this.pedidoObligatorio = pedidoObligatorio;
    }

    public void setObservaciones(Boolean observaciones) {
        this.observaciones = observaciones;
    }

    public boolean showObservationsOnOpen() {
        return observaciones;
    }

    public void setFacturaElectronica(Boolean facturaElectronica) {
        this.facturaElectronica = facturaElectronica;
    }

    /**
     * isFacturacionElectronica, isElectronicInvoicingEnabled, isUsaFacturacionAfip and
     * isFacturacionHabilitada all read facturaElectronica.
     */
    public boolean isFacturacionElectronica() {
        return facturaElectronica;
    }

    public boolean isElectronicInvoicingEnabled() {
        return facturaElectronica;
    }

    public boolean isUsaFacturacionAfip() {
        return facturaElectronica;
    }

    public boolean isFacturacionHabilitada() {
        return facturaElectronica;
    }

    public void setImprimirPedido(Boolean imprimirPedido) {
        this.imprimirPedido = imprimirPedido;
    }

    /**
     * isOrderPrintingEnabled and isImpresionHabilitada read the same imprimirPedido flag.
     */
    public boolean isOrderPrintingEnabled() {
        return imprimirPedido;
    }

    public boolean isImpresionHabilitada() {
        return imprimirPedido;
    }

    public void setReservadoImpresion(Boolean reservadoImpresion) {
        this.reservadoImpresion = reservadoImpresion;
    }

    public void setReservadoVisitas(Boolean reservadoVisitas) {
        this.reservadoVisitas = reservadoVisitas;
    }

    public void setReservadoNotas(Boolean reservadoNotas) {
        this.reservadoNotas = reservadoNotas;
    }

    public void setReportarNotas(Boolean reportarNotas) {
        this.reportarNotas = reportarNotas;
    }

    public void setNotasRestringidas(Boolean notasRestringidas) {
        this.notasRestringidas = notasRestringidas;
    }

    public void setPrn(Boolean prn) {
        this.prn = prn;
    }

    public void setPrnFe(Boolean prnFe) {
        this.prnFe = prnFe;
    }

    public void setPrnRestringido(Boolean prnRestringido) {
        this.prnRestringido = prnRestringido;
    }

    public void setFhr(Boolean fhr) {
        this.fhr = fhr;
    }

    public void setBf(Boolean bf) {
        this.bf = bf;
    }

    public void setBlqAsp(Boolean blqAsp) {
        this.blqAsp = blqAsp;
    }

    public void setGpsHabilitado(Boolean gpsHabilitado) {
        this.gpsHabilitado = gpsHabilitado;
    }

    /**
     * The only getter among the GPS fields; the two values and their active flags are only stored
     * by their setters.
     */
    public boolean usaUbicacionGps() {
        return gpsHabilitado;
    }

    public void setGpsPrimerValor(int gpsPrimerValor) {
        this.gpsPrimerValor = gpsPrimerValor;
    }

    public void setGpsPrimerValorActivo(Boolean gpsPrimerValorActivo) {
        this.gpsPrimerValorActivo = gpsPrimerValorActivo;
    }

    public void setGpsSegundoValor(int gpsSegundoValor) {
        this.gpsSegundoValor = gpsSegundoValor;
    }

    public void setGpsSegundoValorActivo(Boolean gpsSegundoValorActivo) {
        this.gpsSegundoValorActivo = gpsSegundoValorActivo;
    }

    public void setSugeridos(Boolean sugeridos) {
        this.sugeridos = sugeridos;
    }

    public boolean isFilterBySuggestedEnabled() {
        return sugeridos;
    }

    public void setLicenciaAplicada(Boolean licenciaAplicada) {
        this.licenciaAplicada = licenciaAplicada;
    }

    public void setComp(Boolean comp) {
        this.comp = comp;
    }

    public void setNsf(Boolean nsf) {
        this.nsf = nsf;
    }

    public void setSubdividir(Boolean subdividir) {
        this.subdividir = subdividir;
    }

    /**
     * esVentaFraccionada also reads this flag, combining it with the article's pack.
     */
    public boolean isVentaFraccionada() {
        return subdividir;
    }

    public void setNoTotalizar(Boolean noTotalizar) {
        this.noTotalizar = noTotalizar;
    }

    public boolean hideSalesTotals() {
        return noTotalizar;
    }

    public void setPic(Boolean pic) {
        this.pic = pic;
    }

    /**
     * Reads the pic flag written by setPic.
     */
    public boolean getB_setup_PIC() {
        return pic;
    }

    public void setObjetivosHabilitados(Boolean objetivosHabilitados) {
        this.objetivosHabilitados = objetivosHabilitados;
    }

    public void setHistf(Boolean histf) {
        this.histf = histf;
    }

    public void setEnvioAutomatico(Boolean envioAutomatico) {
        this.envioAutomatico = envioAutomatico;
    }

    /**
     * isEnvioAutomatico, isAutoSendAllowed and isPollEnabled all read envioAutomatico.
     */
    public boolean isEnvioAutomatico() {
        return envioAutomatico;
    }

    public boolean isAutoSendAllowed() {
        return envioAutomatico;
    }

    public boolean isPollEnabled() {
        return envioAutomatico;
    }

    public void setReservadoEnvio(Boolean reservadoEnvio) {
        this.reservadoEnvio = reservadoEnvio;
    }

    public void setReservadoDevolucion(Boolean reservadoDevolucion) {
        this.reservadoDevolucion = reservadoDevolucion;
    }

    public void setReservadoPedido(Boolean reservadoPedido) {
        this.reservadoPedido = reservadoPedido;
    }

    public void setNoPr(Boolean noPr) {
        this.noPr = noPr;
    }

    /**
     * Reads noPr only; hidePresupuestoAndDevoluciones reads the separate noPrDev flag, so it is
     * not the combination of hidePresupuesto and hideDevoluciones.
     */
    public boolean hidePresupuesto() {
        return noPr;
    }

    public void setEnc(Boolean enc) {
        this.enc = enc;
    }

    /**
     * Returns the Boolean object itself: a null passed to setEnc comes back as null here, while
     * isSoloRelev unboxes the same field and would throw.
     */
    public Boolean isEncuestasMode() {
        return enc;
    }

    public boolean isSoloRelev() {
        return enc;
    }

    public void setNdii(Boolean ndii) {
        this.ndii = ndii;
    }

    public boolean isIgnoraDescuentoImpuestoInterno() {
        return ndii;
    }

    public void setPsi(Boolean psi) {
        this.psi = psi;
    }

    /**
     * calculaPercepcionConIva and isConvenioMultilateral both read psi.
     */
    public boolean calculaPercepcionConIva() {
        return psi;
    }

    public boolean isConvenioMultilateral() {
        return psi;
    }

    public void setPsiList(List<String> psiList) {
        this.psiList = psiList;
    }

    /**
     * Returns the list passed to setPsiList, or null; getPercepcionIvaAplicaList returns the same
     * reference.
     */
    public List<String> getCondicionesIvaPercepcionConIva() {
        return psiList;
    }

    public List<String> getPercepcionIvaAplicaList() {
        return psiList;
    }

    public void setDiva(Boolean diva) {
        this.diva = diva;
    }

    public void setPai(Boolean pai) {
        this.pai = pai;
    }

    public void setNoDev(Boolean noDev) {
        this.noDev = noDev;
    }

    public boolean hideDevoluciones() {
        return noDev;
    }

    public void setNoPrDev(Boolean noPrDev) {
        this.noPrDev = noPrDev;
    }

    public boolean hidePresupuestoAndDevoluciones() {
        return noPrDev;
    }

    public void setPsn(Boolean psn) {
        this.psn = psn;
    }

    /**
     * calculaPercepcionSinIva and isPercepcionIvaNoAplica both read psn.
     */
    public boolean calculaPercepcionSinIva() {
        return psn;
    }

    public boolean isPercepcionIvaNoAplica() {
        return psn;
    }

    public void setPsnList(List<String> psnList) {
        this.psnList = psnList;
    }

    /**
     * The psnList reference, or null before setPsnList; getPercepcionIvaNoAplicaList returns the
     * same one.
     */
    public List<String> getCondicionesIvaPercepcionSinIva() {
        return psnList;
    }

    public List<String> getPercepcionIvaNoAplicaList() {
        return psnList;
    }

    public void setPerList(List<String> perList) {
        this.perList = perList;
    }

    /**
     * The perList reference, or null before setPerList; getFormulasPercepcion returns the same
     * one.
     */
    public List<String> getFormulasPercepcionPorCondicionIva() {
        return perList;
    }

    public List<String> getFormulasPercepcion() {
        return perList;
    }

    public void setPstr(Boolean pstr) {
        this.pstr = pstr;
    }

    /**
     * isPerfectStoreHabilitado, isPerfectStoreMode and hasPerfectStoreCensus all read pstr.
     */
    public boolean isPerfectStoreHabilitado() {
        return pstr;
    }

    public boolean isPerfectStoreMode() {
        return pstr;
    }

    public boolean hasPerfectStoreCensus() {
        return pstr;
    }

    public void setEncFoot(Boolean encFoot) {
        this.encFoot = encFoot;
    }

    public void setValFn(Boolean valFn) {
        this.valFn = valFn;
    }

    public void setMinVtaPre(Boolean minVtaPre) {
        this.minVtaPre = minVtaPre;
    }

    public boolean isPresupuestoMinVenta() {
        return minVtaPre;
    }

    public void setCnta(Boolean cnta) {
        this.cnta = cnta;
    }

    public void setSinBonificacion(Boolean sinBonificacion) {
        this.sinBonificacion = sinBonificacion;
    }
    // endregion

    // region distributor settings (Setting rows)
    private Setting findSetting(String clave) {
        // Asks settingsRepository on every call, with no caching here, so a changed Setting row is
        // seen at the next read; callers treat a null result as the setting being absent.
        return MyApp.getInstance().settingsRepository.findByKey(clave);
    }

    /**
     * True when the setting Pedidos.CheckIn is "1".
     */
    public boolean isCheckinEnabled() {
        Setting setting = findSetting("Pedidos.CheckIn");
        // Only the exact text "1" turns it on: a missing row, "0", "true" or "1 " all read as off.
        return setting != null && setting.getValue().equals("1");
    }

    /**
     * isNewSettingModuloCheckin, isCheckinRequired, isControlCheckinCheckout and
     * isCheckinCheckoutEnabled are all this same test.
     */
    public boolean isNewSettingModuloCheckin() {
        return isCheckinEnabled();
    }

    public boolean isCheckinRequired() {
        return isCheckinEnabled();
    }

    public boolean isControlCheckinCheckout() {
        return isCheckinEnabled();
    }

    public boolean isCheckinCheckoutEnabled() {
        return isCheckinEnabled();
    }

    /**
     * Stock mode "3" is real-time stock.
     */
    public boolean isStockTR() {
        Setting setting = findSetting("Stock.Modo");
        // A missing row gives false; otherwise the value is compared with "3", ignoring case.
        return setting != null && setting.getValue().equalsIgnoreCase("3");
    }

    public boolean isModoStock3() {
        return isStockTR();
    }

    public int getStockTRIntervalUpdate() {
        Setting setting = findSetting("Stock.ModoTiempoReal.Intervalo");
        // Parsed as a base-10 int: "30" gives 30 and a missing row gives 0, while a non-numeric
        // value makes Integer.parseInt throw NumberFormatException to the caller.
        return setting != null ? Integer.parseInt(setting.getValue()) : 0;
    }

    public int getMaxTiempoActualizacion() {
        // Same parsing as getStockTRIntervalUpdate: a missing row gives 0 and non-numeric text
        // throws.
        Setting setting = findSetting("Stock.ModoTiempoReal.MaxTiempoActualizacion");
        return setting != null ? Integer.parseInt(setting.getValue()) : 0;
    }

    private boolean isSettingOn(String clave) {
        Setting setting = findSetting(clave);
        // Shared rule of the flag settings below: on only for the exact value "1", off for a
        // missing row or any other text.
        return setting != null && setting.getValue().equals("1");
    }

    /**
     * Taxes (IVA and internal tax) are added to the totals when the setting Pedidos.CalculaImpuestos is "1".
     */
    public boolean isCalculaImpuestos() {
        return isSettingOn("Pedidos.CalculaImpuestos");
    }

    /**
     * Perceptions are added to a line's final price when the setting Pedidos.CalculaPercepciones is "1".
     */
    public boolean isCalculaPercepciones() {
        return isSettingOn("Pedidos.CalculaPercepciones");
    }

    /**
     * The order screen offers the article catalog when the setting Pedidos.MostrarCatalogo is "1".
     */
    public boolean isMostrarCatalogo() {
        return isSettingOn("Pedidos.MostrarCatalogo");
    }

    /**
     * Orders carry a delivery date when the setting Pedidos.FechaEntrega is "1".
     */
    public boolean isMostrarFechaEntrega() {
        return isSettingOn("Pedidos.FechaEntrega");
    }

    public boolean isAxum20() {
        // The same exact "1" test as isSettingOn, written out inline; isGarneTorEnabled returns
        // this result.
        Setting setting = findSetting("Cmq.UsaAxumV2");
        return setting != null && setting.getValue().equals("1");
    }

    /**
     * The GarneTor data is served by Axum V2.
     */
    public boolean isGarneTorEnabled() {
        return isAxum20();
    }
    // endregion

    // region other settings
    public boolean isAlternateServer() {
        // No setter, so this stays false.
        return alternateServer;
    }

    public int getDiasRtas() {
        return diasRtas;
    }

    public int getCantRespuestasDiasGuardados() {
        return diasRtas;
    }

    public int getRespuestasDiasGuardados() {
        return diasRtas;
    }

    /**
     * Boxes diasRtas, so it returns the same 16 as getDiasRtas and the other aliases.
     */
    public Integer getAnswerRetentionDays() {
        return diasRtas;
    }

    public int getDiasPedidos() {
        return diasPedidos;
    }

    public int getCantPedidosDiasGuardados() {
        return diasPedidos;
    }

    public int getPedidosDiasGuardados() {
        return diasPedidos;
    }

    public Integer getOrderRetentionDays() {
        return diasPedidos;
    }

    public int getDiasRegistrosLlamadas() {
        return diasRegistrosLlamadas;
    }

    public Integer getCallRetentionDays() {
        return diasRegistrosLlamadas;
    }

    public int getEnvioAutomaticoFrec() {
        return envioAutomaticoFrec;
    }

    public int getFrecuenciaEnvioAuto() {
        return envioAutomaticoFrec;
    }

    /**
     * The send frequency, 30 by default, shared with getEnvioAutomaticoFrec and
     * getFrecuenciaEnvioAuto.
     */
    public int getPollInterval() {
        return envioAutomaticoFrec;
    }

    public boolean isResponderTodasPreguntas() {
        return responderTodasPreguntas;
    }

    /**
     * Same value as isResponderTodasPreguntas, false since nothing here sets it.
     */
    public boolean isCheckTodasRtas() {
        return responderTodasPreguntas;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * clear() does not reset this flag, so it survives a cache reset.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * No setter, so this returns 0.
     */
    public int getArticulosSugeridosDiasGuardados() {
        return articulosSugeridosDiasGuardados;
    }

    /**
     * Boxed and uninitialized: returns null, not false.
     */
    public Boolean getPedidosSynced() {
        return pedidosSynced;
    }

    public Boolean getDeviceRegistered() {
        return deviceRegistered;
    }

    public Boolean getUpdatePending() {
        return updatePending;
    }

    /**
     * Accepts null, which getUpdatePending then returns as is.
     */
    public void setUpdatePending(Boolean updatePending) {
        this.updatePending = updatePending;
    }

    public Boolean getSyncEnabled() {
        return syncEnabled;
    }

    public Boolean getSyncRunning() {
        return syncRunning;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public int getCacheVersion() {
        return cacheVersion;
    }

    public boolean getHayRelev() {
        return hayRelev;
    }

    public boolean getBusquedaClientePorQr() {
        return busquedaClientePorQr;
    }

    public String getCampoDatoExtra() {
        return campoDatoExtra;
    }

    /**
     * Returns the boxed FALSE the field starts with; no setter changes it.
     */
    public Boolean sumaDevolucionesResta() {
        return sumaDevolucionesResta;
    }

    public Boolean isSumarDevolucionesSuma() {
        return sumarDevolucionesSuma;
    }

    public boolean getCacheFlagP0() {
        return cacheFlagP0;
    }

    public boolean getCacheFlagT() {
        return cacheFlagT;
    }

    public boolean isVendedorAlfanumerico() {
        return vendedorAlfanumerico;
    }

    public boolean hasPendingDownloads() {
        return pendingDownloads;
    }

    public boolean isOrientacionBloqueada() {
        return orientacionBloqueada;
    }

    public boolean isNewPrice() {
        return newPrice;
    }

    public boolean isVerPedidosTodosDelDia() {
        return verPedidosTodosDelDia;
    }

    public boolean includesExchangeOrders() {
        return exchangeOrders;
    }

    public boolean isHidePrice() {
        return hidePrice;
    }

    public int getFavoriteColor() {
        return favoriteColor;
    }

    public int getDaysGrace() {
        return daysGrace;
    }

    public int getSelectableDays() {
        return selectableDays;
    }

    public Integer getDiasHistorico() {
        return diasHistorico;
    }

    public boolean hideStatistics() {
        return hideStatistics;
    }

    public boolean showAlertsOnly() {
        return showAlertsOnly;
    }

    /**
     * showMargenGanancia and isMostrarMargen read the same mostrarMargen field.
     */
    public boolean showMargenGanancia() {
        return mostrarMargen;
    }

    public boolean isMostrarMargen() {
        return mostrarMargen;
    }

    public boolean isOcultarFacturacion() {
        return ocultarFacturacion;
    }

    public boolean isSoloGps() {
        return soloGps;
    }

    public boolean isAddressLookupEnabled() {
        return addressLookup;
    }

    public boolean isClubEnabled() {
        return clubEnabled;
    }

    public boolean isInfaltables() {
        return infaltables;
    }

    public boolean isSurveyFinished() {
        return surveyFinished;
    }

    public boolean isProfileActive() {
        return profileActive;
    }

    public boolean isPhotoDateEnabled() {
        return photoDateEnabled;
    }

    public boolean isPedidosEnabled() {
        return pedidosEnabled;
    }

    /**
     * isDescuentoPorItemEnabled and isItemDiscountEnabled read the same descuentoPorItem field;
     * the cap flags below are separate fields.
     */
    public boolean isDescuentoPorItemEnabled() {
        return descuentoPorItem;
    }

    public boolean isItemDiscountEnabled() {
        return descuentoPorItem;
    }

    public boolean isItemDiscountCapEnabled() {
        return itemDiscountCap;
    }

    public boolean isBonificacionCapEnabled() {
        return bonificacionCap;
    }

    public boolean isCanastaDiscountEnabled() {
        return canastaDiscount;
    }

    public boolean isCode0060Enabled() {
        return code0060;
    }

    public boolean isCode0070Enabled() {
        return code0070;
    }

    public boolean requiresTwoDigitUnits() {
        return twoDigitUnits;
    }

    public boolean isDuplicateArticleCheckEnabled() {
        return duplicateArticleCheck;
    }

    public boolean isControlFacturadoEnabled() {
        return controlFacturado;
    }

    public boolean isLimiteItemsEnabled() {
        return limiteItems;
    }

    public boolean isAutocompletarArticulosEnabled() {
        return autocompletarArticulos;
    }

    public boolean isDescuentoMinimoFlexible() {
        return descuentoMinimoFlexible;
    }

    public boolean isDescuentoMinimoPorMotivo() {
        return descuentoMinimoPorMotivo;
    }

    /**
     * isRentabilidadHabilitada, isRentabilidadActiva and calculaRentabilidad read the same field;
     * isRentabilidadVisible reads a different one.
     */
    public boolean isRentabilidadHabilitada() {
        return rentabilidadHabilitada;
    }

    public boolean isRentabilidadActiva() {
        return rentabilidadHabilitada;
    }

    public boolean calculaRentabilidad() {
        return rentabilidadHabilitada;
    }

    public boolean isRentabilidadVisible() {
        return rentabilidadVisible;
    }

    public boolean getBloqueaRentabilidadBaja() {
        return bloqueaRentabilidadBaja;
    }

    /**
     * Reads the Pedidos.FechaEntrega setting live through isMostrarFechaEntrega, not a stored
     * field.
     */
    public boolean isFechaEntregaHabilitada() {
        return isMostrarFechaEntrega();
    }

    public boolean usaUbicacionRed() {
        return ubicacionRed;
    }

    /**
     * isFiltroConStock and isFilterByStockEnabled share filtroConStock, while isFiltroSoloConStock
     * reads a separate field.
     */
    public boolean isFiltroConStock() {
        return filtroConStock;
    }

    public boolean isFilterByStockEnabled() {
        return filtroConStock;
    }

    public boolean isFiltroSoloConStock() {
        return filtroSoloConStock;
    }

    /**
     * isOcultarSinPrecio, isOcultarArticulosSinPrecio and isHideZeroPriceEnabled are three names
     * for ocultarSinPrecio.
     */
    public boolean isOcultarSinPrecio() {
        return ocultarSinPrecio;
    }

    public boolean isOcultarArticulosSinPrecio() {
        return ocultarSinPrecio;
    }

    public boolean isHideZeroPriceEnabled() {
        return ocultarSinPrecio;
    }

    /**
     * Article photos are offered (their download in the full update, their display) when the
     * setting Articulos.Fotos is "1".
     */
    public boolean isFotosActivas() {
        // Read live on each call; isImageSupported and isDownloadImagesEnabled return this same
        // result.
        return isSettingOn("Articulos.Fotos");
    }

    public boolean isImageSupported() {
        return isFotosActivas();
    }

    public boolean isDownloadImagesEnabled() {
        return isFotosActivas();
    }

    public boolean isUsarAvatars() {
        return usarAvatars;
    }

    public boolean isStockVisible() {
        return stockVisible;
    }

    public boolean isArticleRestrictionEnabled() {
        return articleRestriction;
    }

    public boolean isPriceListOptional() {
        return priceListOptional;
    }

    public boolean usaSinCargo() {
        return sinCargo;
    }

    /**
     * Alias of isCalculaImpuestos, a live setting read, unlike calculaIva21 and the stored flags
     * below it.
     */
    public boolean calculaImpuestos() {
        return isCalculaImpuestos();
    }

    public boolean calculaIva21() {
        return calculaIva21;
    }

    public boolean calculaIvaSobreNetoSinBonificacion() {
        return calculaIvaSobreNetoSinBonificacion;
    }

    public boolean sumaIvaEnDescuento() {
        return sumaIvaEnDescuento;
    }

    public boolean noCalculaPercepcionEnPresupuesto() {
        return noCalculaPercepcionEnPresupuesto;
    }

    public boolean isExcluyePercepcionesTipoOperacion() {
        return excluyePercepcionesTipoOperacion;
    }

    public boolean isPrecioConImpuestos() {
        return precioConImpuestos;
    }

    /**
     * The e-mail the invoice list is sent to, from the electronic invoice settings ("" when unset).
     */
    public String getCorreoElectronico() {
        // Reads the app's default SharedPreferences on every call, so a change saved on the
        // settings screen is seen at once.
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("correo_electronico", "");
    }

    /**
     * The AFIP point of sale of this device, from the electronic invoice settings ("0" when unset).
     */
    public String getPuntoDeVenta() {
        // Kept as text, not parsed; getPdv returns the same string.
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("punto_de_venta", "0");
    }

    public String getPdv() {
        return getPuntoDeVenta();
    }

    public String getDistribuidor() {
        return distribuidor;
    }

    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

    /**
     * Returns what setPaperSize stored, or null before that.
     */
    public String getHoja() {
        return paperSize;
    }

    public void setPrintOffset(String printOffset) {
        this.printOffset = printOffset;
    }

    /**
     * Returns the flag stored by setAvisoFinSent; false until then, and clear() keeps it.
     */
    public boolean isDarAvisoFin() {
        return darAvisoFin;
    }

    /**
     * Whether the end-of-day notice must still be given before leaving the app.
     */
    public void setAvisoFinSent(boolean darAvisoFin) {
        this.darAvisoFin = darAvisoFin;
    }

    /**
     * Null when no seller is stored, in step with the seller-code getters.
     */
    public String getVendedorNombre() {
        return vendedor != null ? vendedor.nombre : null;
    }

    public int getState() {
        return state;
    }

    public List<String> getTiposOperacion() {
        return tiposOperacion;
    }

    public int getMaxItemsPorFactura() {
        return maxItemsPorFactura;
    }

    /**
     * PDF pages hold as many rows as an invoice holds items.
     */
    public int getRowsPerPage() {
        // With the default of 10, a PDF page holds 10 rows; refreshPreferences changes the item
        // limit and the page size together.
        return maxItemsPorFactura;
    }

    /**
     * Reads the invoice item limit saved on the settings screen, "10" when none is saved.
     */
    public void refreshPreferences() {
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
        // The preference is stored as text: "25" gives 25 and a missing key gives 10, while
        // non-numeric text makes Integer.parseInt throw NumberFormatException and leaves the old
        // value in place.
        maxItemsPorFactura = Integer.parseInt(preferencias.getString("max_items_factura", "10"));
    }

    public void refresh() {
        // Rereads only the invoice item limit; license data, options and distributor settings are
        // not touched.
        refreshPreferences();
    }

    public void checkUpdate() {
    }

    public void checkService() {
    }
    // endregion

    // region current selection
    public Cliente getClienteActual() {
        // getClienteActual and its six read aliases return this one field, and setClienteActual,
        // setCurrentCliente and setClienteSeleccionado all write it.
        return clienteActual;
    }

    public void setClienteActual(Cliente clienteActual) {
        this.clienteActual = clienteActual;
    }

    public Cliente getCliente() {
        return clienteActual;
    }

    public Cliente getCurrentCliente() {
        return clienteActual;
    }

    public void setCurrentCliente(Cliente cliente) {
        this.clienteActual = cliente;
    }

    public Cliente getCurrentClient() {
        return clienteActual;
    }

    public Cliente getClienteSeleccionado() {
        return clienteActual;
    }

    public void setClienteSeleccionado(Cliente cliente) {
        this.clienteActual = cliente;
    }

    public Cliente getSelectedCliente() {
        return clienteActual;
    }

    public Cliente getClienteDefault() {
        return clienteActual;
    }

    public Zona getZonaSeleccionada() {
        return zonaSeleccionada;
    }

    public void setZonaSeleccionada(Zona zonaSeleccionada) {
        this.zonaSeleccionada = zonaSeleccionada;
    }

    public Zona getZona() {
        return zonaSeleccionada;
    }

    public Zona getFiltroClientes() {
        return zonaSeleccionada;
    }

    /**
     * getSelectedIndex, getDia, getVisitDay, getFechaVisita and getOrdenClientes return this same
     * int and setSelectedIndex writes it, so changing the selected index changes the visit day as
     * well.
     */
    public int getDiaSeleccionado() {
        return diaSeleccionado;
    }

    public void setDiaSeleccionado(int diaSeleccionado) {
        this.diaSeleccionado = diaSeleccionado;
    }

    public int getSelectedIndex() {
        return diaSeleccionado;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.diaSeleccionado = selectedIndex;
    }

    public int getDia() {
        return diaSeleccionado;
    }

    public int getVisitDay() {
        return diaSeleccionado;
    }

    public int getFechaVisita() {
        return diaSeleccionado;
    }

    public int getOrdenClientes() {
        return diaSeleccionado;
    }

    public Linea getLineaActual() {
        return lineaActual;
    }

    public void setLineaActual(Linea lineaActual) {
        this.lineaActual = lineaActual;
    }

    public Linea getSelectedLinea() {
        return lineaActual;
    }

    public void setSelectedLinea(Linea linea) {
        this.lineaActual = linea;
    }
    // endregion

    // region cached tables
    /**
     * Drops the cached data and the current selection. License data and options are kept.
     */
    public void clear() {
        // Assigns new empty collections instead of emptying the old ones, so lists handed out
        // earlier (pedidos, answers and the rest) keep their contents and are no longer the
        // cache's. password, darAvisoFin, tiposOperacion and the settings fields are not reset
        // here.
        clienteDiaVisitas = new ArrayList<>();
        clienteIndexes = new HashMap<>();
        lastSyncTimes = new HashMap<>();
        formasPago = new ArrayList<>();
        inversiones = new ArrayList<>();
        ivas = new ArrayList<>();
        lineas = new ArrayList<>();
        motivosNoCompra = new ArrayList<>();
        motivosCambio = new ArrayList<>();
        pedidos = new ArrayList<>();
        percepciones = new ArrayList<>();
        // The perception rate and minimum go back to zero together with their table.
        totalBruto = 0.0;
        totalNeto = 0.0;
        perfectStores = new ArrayList<>();
        surveys = new ArrayList<>();
        surveyLoaded = Boolean.FALSE;
        canastaArticulos = new HashMap<>();
        ramos = new ArrayList<>();
        answers = new ArrayList<>();
        rubros = new ArrayList<>();
        sinCensar = new ArrayList<>();
        // Every seller-code getter returns null after this.
        vendedor = null;
        zonas = new ArrayList<>();
        articulosSugeridos = new ArrayList<>();
        bonificaciones = new ArrayList<>();
        acciones = new ArrayList<>();
        articulos = new ArrayList<>();
        checkins = new ArrayList<>();
        diasAgrupados = new ArrayList<>();
        clientes = new ArrayList<>();
        comboAlcances = new ArrayList<>();
        comboComponentes = new ArrayList<>();
        combos = new ArrayList<>();
        comprobantes = new ArrayList<>();
        contactosLlamada = new ArrayList<>();
        contactos = new ArrayList<>();
        visitasPorCliente = new HashMap<>();
        articulosPorCodigo = new HashMap<>();
        clientesPorCodigo = new HashMap<>();
        clienteActual = null;
        zonaSeleccionada = null;
        // 0 is the value that selects all days.
        diaSeleccionado = 0;
        lineaActual = null;
    }

    /**
     * Rebuilds the code indexes of the article and client lists.
     */
    public void rebuildCaches() {
        // Needed after the article or client list was changed in place through a list a getter
        // returned; setArticulos and setClientes already reindex on their own.
        indexArticulos();
        indexClientes();
    }

    private void indexArticulos() {
        articulosPorCodigo = new HashMap<>();
        for (Articulo articulo : articulos) {
            // A repeated codigo keeps the last article that has it, since put overwrites; a null
            // codigo is stored under the null key.
            articulosPorCodigo.put(articulo.codigo, articulo);
        }
    }

    private void indexClientes() {
        clientesPorCodigo = new HashMap<>();
        for (Cliente cliente : clientes) {
            // Same rule as indexArticulos: the last client with a given codigo wins.
            clientesPorCodigo.put(cliente.codigo, cliente);
        }
    }

    public void setClienteDiaVisitas(List<ClienteDiaVisita> clienteDiaVisitas) {
        this.clienteDiaVisitas = clienteDiaVisitas;
    }

    public List<ClienteDiaVisita> getClientesDiaVisita() {
        return clienteDiaVisitas;
    }

    public List<ClienteDiaVisita> getClientVisitDays() {
        return clienteDiaVisitas;
    }

    /**
     * Visit days by zone code.
     */
    public void setClienteIndexes(HashMap<String, List<Integer>> clienteIndexes) {
        this.clienteIndexes = clienteIndexes;
    }

    public HashMap<String, List<Integer>> getDiasPorZona() {
        return clienteIndexes;
    }

    /**
     * Time of the last visit state by client code.
     */
    public void setLastSyncTimes(HashMap<String, Long> lastSyncTimes) {
        this.lastSyncTimes = lastSyncTimes;
    }

    public HashMap<String, Long> getHmEstadosUltimaVisitaPorCliente() {
        return lastSyncTimes;
    }

    public void setDiasAgrupados(List<Integer> diasAgrupados) {
        this.diasAgrupados = diasAgrupados;
    }

    public List<Integer> getDiasDeLaSemana() {
        return diasAgrupados;
    }

    /**
     * The visit days that have clients; the reports filter by visit day only when there are some.
     */
    public List<Integer> getActiveFilters() {
        // The same list as getDiasDeLaSemana, written by setDiasAgrupados.
        return diasAgrupados;
    }

    public HashMap<String, HashMap<Integer, List<UpdateInfo>>> getVisitasPorCliente() {
        return visitasPorCliente;
    }

    public HashMap<String, HashMap<Integer, List<UpdateInfo>>> getStatusClientesHoyMap() {
        return visitasPorCliente;
    }

    public void setFormasPago(List<FormaDePago> formasPago) {
        this.formasPago = formasPago;
    }

    public List<FormaDePago> getFormasDePago() {
        return formasPago;
    }

    /**
     * Description of the payment form with this code, or null when there is none.
     */
    public String getDescripcionFormaDePago(String codigo) {
        for (FormaDePago formaDePago : formasPago) {
            // The row's code is the receiver of equals, so a null codigo argument matches nothing
            // and the method returns null.
            if (formaDePago.codigo.equals(codigo)) {
                return formaDePago.descripcion;
            }
        }
        return null;
    }

    public String getFormaPagoDesc(String codigo) {
        return getDescripcionFormaDePago(codigo);
    }

    public void setInversiones(List<Inversion> inversiones) {
        this.inversiones = inversiones;
    }

    public List<Inversion> getInversiones(String codigoCliente) {
        List<Inversion> result = new ArrayList<>();
        for (Inversion inversion : inversiones) {
            // codigoCliente is the receiver of equals, so it must not be null; rows with a null
            // client code are skipped. Each call builds a new list.
            if (codigoCliente.equals(inversion.codigoCliente)) {
                result.add(inversion);
            }
        }
        return result;
    }

    public void setIvas(List<Iva> ivas) {
        this.ivas = ivas;
    }

    public Iva getIva(String codigo) {
        for (Iva iva : ivas) {
            // The first row with an equal codigo wins; no match gives null.
            if (iva.codigo.equals(codigo)) {
                return iva;
            }
        }
        return null;
    }

    public void setLineas(List<Linea> lineas) {
        this.lineas = lineas;
    }

    public void setMotivosNoCompra(List<MotivoDeNoCompra> motivosNoCompra) {
        this.motivosNoCompra = motivosNoCompra;
    }

    public void setMotivosCambio(List<MotivoDeCambio> motivosCambio) {
        this.motivosCambio = motivosCambio;
    }

    public List<MotivoDeCambio> getMotivosDeCambio() {
        return motivosCambio;
    }

    public MotivoDeCambio getMotivoDeCambio(String codigo) {
        for (MotivoDeCambio motivo : motivosCambio) {
            if (motivo.codigo.equals(codigo)) {
                return motivo;
            }
        }
        return null;
    }

    public void setPercepciones(List<Percepcion> percepciones) {
        this.percepciones = percepciones;
    }

    /**
     * The tiers of the perception with this code, in table order.
     */
    public List<Percepcion> getPercepciones(String codigo) {
        List<Percepcion> result = new ArrayList<>();
        for (Percepcion percepcion : percepciones) {
            // Keeps every row with the code, in table order, so the caller gets all tiers rather
            // than only the first.
            if (percepcion.codigo.equals(codigo)) {
                result.add(percepcion);
            }
        }
        return result;
    }

    public void setTotalBruto(double totalBruto) {
        this.totalBruto = totalBruto;
    }

    public double getAlicuotaPercepcion() {
        // The rate kept in totalBruto, 0.0 until setTotalBruto and again after clear().
        return totalBruto;
    }

    public void setTotalNeto(double totalNeto) {
        this.totalNeto = totalNeto;
    }

    public double getMontoMinimoPercepcion() {
        // The amount kept in totalNeto, 0.0 until setTotalNeto and again after clear().
        return totalNeto;
    }

    public void setPerfectStores(List<PerfectStore> perfectStores) {
        this.perfectStores = perfectStores;
    }

    public void setRamos(List<Ramo> ramos) {
        this.ramos = ramos;
    }

    public Ramo getRamo(String name) {
        for (Ramo ramo : ramos) {
            // Exact, case-sensitive name match, whereas getInfaltables and isComboEnabled compare
            // ramo names ignoring case.
            if (ramo.name.equals(name)) {
                return ramo;
            }
        }
        return null;
    }

    public Ramo findRamoByName(String name) {
        return getRamo(name);
    }

    public void setRubros(List<Rubro> rubros) {
        this.rubros = rubros;
    }

    public List<Rubro> getRubros() {
        return rubros;
    }

    public void setZonas(List<Zona> zonas) {
        this.zonas = zonas;
    }

    public List<Zona> getZonas() {
        return zonas;
    }

    public void setAcciones(List<Accion> acciones) {
        this.acciones = acciones;
    }

    public List<Accion> getAcciones(String codigoCliente) {
        List<Accion> result = new ArrayList<>();
        for (Accion accion : acciones) {
            // Same filter as getInversiones: codigoCliente must not be null, and a new list is
            // built per call.
            if (codigoCliente.equals(accion.codigoCliente)) {
                result.add(accion);
            }
        }
        return result;
    }

    public void setComprobantes(List<Comprobante> comprobantes) {
        this.comprobantes = comprobantes;
    }

    public Comprobante getComprobante(Long id) {
        for (Comprobante comprobante : comprobantes) {
            // Long ids are compared with equals, so they match by value; a null id argument
            // matches nothing.
            if (comprobante.getId().equals(id)) {
                return comprobante;
            }
        }
        return null;
    }
    // endregion

    // region clients
    public void setClientes(List<Cliente> clientes) {
        this.clientes = clientes;
        // Reindexes right away so getCliente(String) sees the new list.
        indexClientes();
    }

    public List<Cliente> getClientes() {
        return clientes;
    }

    public Cliente getCliente(String codigo) {
        // Hash lookup in clientesPorCodigo; a client added to the list returned by getClientes is
        // not found until rebuildCaches runs.
        return clientesPorCodigo.get(codigo);
    }

    public Cliente findCliente(String codigo) {
        // findCliente, findClienteByCodigo, findClientePorCodigo, getClienteByCodigo and
        // findClientByCode are all this same index lookup.
        return getCliente(codigo);
    }

    public Cliente findClienteByCodigo(String codigo) {
        return getCliente(codigo);
    }

    public Cliente findClientePorCodigo(String codigo) {
        return getCliente(codigo);
    }

    public Cliente getClienteByCodigo(String codigo) {
        return getCliente(codigo);
    }

    public Cliente findClientByCode(String codigo) {
        return getCliente(codigo);
    }

    public Cliente findClientByCuit(String cuit) {
        // Linear scan returning the first client with this cuit; cuit must not be null, since it
        // is the receiver of equals.
        for (Cliente cliente : clientes) {
            if (cuit.equals(cliente.cuit)) {
                return cliente;
            }
        }
        return null;
    }

    public void setSinCensar(List<SinCensar> sinCensar) {
        this.sinCensar = sinCensar;
    }

    /**
     * The row that lists this client as not yet surveyed, or null.
     */
    public SinCensar findSinCensarByCliente(Cliente cliente) {
        for (SinCensar item : sinCensar) {
            // Compares by client code, so a different Cliente object with the same code still
            // matches.
            if (item.codigo.equals(cliente.codigo)) {
                return item;
            }
        }
        return null;
    }

    public boolean hasSinCensar(Cliente cliente) {
        return findSinCensarByCliente(cliente) != null;
    }

    /**
     * Called after the row was deleted from the table, so the cached list drops it too.
     */
    public void saveSinCensar(SinCensar item) {
        // List.remove drops only the first element equal to item and writes nothing to the table.
        sinCensar.remove(item);
    }
    // endregion

    // region articles
    public void setArticulos(List<Articulo> articulos) {
        this.articulos = articulos;
        // Reindexes so getArticulo(String) and its aliases see the new list.
        indexArticulos();
    }

    public List<Articulo> getArticulos() {
        return articulos;
    }

    public List<Articulo> getAllArticulos() {
        return articulos;
    }

    public boolean getArticulosCached() {
        // True once the list holds at least one article.
        return !articulos.isEmpty();
    }

    public Articulo getArticulo(String codigo) {
        // Hash lookup; articles added to the list from getArticulos directly stay unfound until
        // rebuildCaches.
        return articulosPorCodigo.get(codigo);
    }

    public Articulo findArticulo(String codigo) {
        return getArticulo(codigo);
    }

    public Articulo findArticuloByCodigo(String codigo) {
        return getArticulo(codigo);
    }

    public Articulo getArticuloByCodigo(String codigo) {
        return getArticulo(codigo);
    }

    public Articulo findByCodigo(String codigo) {
        return getArticulo(codigo);
    }

    /**
     * Articles of the line. The SUGERIDOS line, when the client has suggestions, lists the
     * articles suggested to the current client. When choosing an article for an order, only the
     * articles enabled for the current client are listed.
     */
    public List<Articulo> getArticulosPorLinea(Linea linea, boolean haySugeridos, boolean elegirCodArt) {
        // The suggested mode needs both haySugeridos and a line named SUGERIDOS in any case, so
        // "sugeridos" qualifies too; a SUGERIDOS line with haySugeridos false is filtered by line
        // code like any other.
        boolean lineaSugeridos = haySugeridos && "SUGERIDOS".equalsIgnoreCase(linea.name);
        List<Articulo> result = new ArrayList<>();
        for (Articulo articulo : articulos) {
            // Outside the suggested mode, articles with no line are left out, and lines match by
            // codigo.
            boolean enLinea = lineaSugeridos
                    ? articulo.esArticuloSugeridoDelCliente(clienteActual)
                    : articulo.linea != null && articulo.linea.codigo.equals(linea.codigo);
            // Without elegirCodArt, every article of the line is listed whether or not
            // isEnabledArticulo accepts it for the current client.
            if (enLinea && (!elegirCodArt || articulo.isEnabledArticulo(clienteActual))) {
                result.add(articulo);
            }
        }
        return result;
    }

    public List<Articulo> getArticulosByLinea(Linea linea, boolean haySugeridos, boolean elegirCodArt) {
        return getArticulosPorLinea(linea, haySugeridos, elegirCodArt);
    }

    /**
     * Rows for the article search box: code in value1, description in value2.
     */
    public List<ItemData> getSugerenciasArticulos() {
        // One row per cached article in list order, with no filter, so duplicates in the list give
        // duplicate rows.
        List<ItemData> result = new ArrayList<>();
        for (Articulo articulo : articulos) {
            ItemData item = new ItemData();
            item.value1 = articulo.codigo;
            item.value2 = articulo.descripcion;
            result.add(item);
        }
        return result;
    }

    public void setArticulosSugeridos(List<ArticuloSugerido> articulosSugeridos) {
        this.articulosSugeridos = articulosSugeridos;
    }

    public List<ArticuloSugerido> getArticulosSugeridos() {
        return articulosSugeridos;
    }

    public boolean getSugeridosReady() {
        // True once at least one suggestion row is cached.
        return !articulosSugeridos.isEmpty();
    }

    /**
     * The must-have articles come from the suggestion rows.
     */
    public List<ArticuloSugerido> getInfaltablesConfig() {
        return articulosSugeridos;
    }

    /**
     * Articles of the suggestion rows that apply to the client, each once.
     */
    public List<Articulo> getInfaltables(List<ArticuloSugerido> config, Cliente cliente) {
        // A client with no ramo is compared using an empty ramo name.
        String ramoCliente = cliente.ramo != null ? cliente.ramo.name : "";
        List<Articulo> result = new ArrayList<>();
        for (ArticuloSugerido sugerido : config) {
            // Any one of the four tests is enough: a row with client filter "C1" and ramo filter
            // "*" applies to every client, because the "*" ramo test passes.
            if ("*".equals(sugerido.filtroCodigoCliente) || cliente.codigo.equals(sugerido.filtroCodigoCliente)
                    || "*".equals(sugerido.filtroRamo) || ramoCliente.equalsIgnoreCase(sugerido.filtroRamo)) {
                Articulo articulo = getArticulo(sugerido.codigo);
                // Codes missing from the index are skipped, and contains keeps each article once,
                // at the position of its first matching row.
                if (articulo != null && !result.contains(articulo)) {
                    result.add(articulo);
                }
            }
        }
        return result;
    }

    /**
     * Groups the articles by basket code; articles without a basket are left out.
     */
    public HashMap<String, List<Articulo>> mapCanastaArticulos() {
        // Returns a new map each call and does not store it in canastaArticulos; articles with a
        // null or empty basket code are skipped.
        HashMap<String, List<Articulo>> result = new HashMap<>();
        for (Articulo articulo : articulos) {
            if (articulo.canasta != null && articulo.canasta.length() > 0) {
                if (!result.containsKey(articulo.canasta)) {
                    result.put(articulo.canasta, new ArrayList<Articulo>());
                }
                result.get(articulo.canasta).add(articulo);
            }
        }
        return result;
    }

    public void setCanastaArticulos(HashMap<String, List<Articulo>> canastaArticulos) {
        this.canastaArticulos = canastaArticulos;
    }

    /**
     * Price lists of the current client by number ("1|3" or "L1|L3" enables lists 1 and 3).
     */
    public Set<String> getEnabledListas() {
        // An empty set when there is no current client or its lista is null. Every "L" in an entry
        // is removed and repeats collapse in the set: "L1|1|L3" gives {"1", "3"}.
        Set<String> result = new HashSet<>();
        if (clienteActual != null && clienteActual.lista != null) {
            for (String lista : FormatUtil.splitByChar(clienteActual.lista, '|')) {
                result.add(lista.replace("L", ""));
            }
        }
        return result;
    }

    public boolean isInStock(Articulo articulo) {
        // Either count above zero is enough: 0 bultos and 3 unidades is in stock; a null count
        // counts as none.
        return (articulo.bultosEnStock != null && articulo.bultosEnStock > 0)
                || (articulo.unidadesEnStock != null && articulo.unidadesEnStock > 0);
    }

    /**
     * The catalog's stock indicator: true for an article out of stock, as its filter and rows read it.
     */
    public boolean getIndicadorStock(Articulo articulo) {
        return !isInStock(articulo);
    }

    public boolean esArticuloFaltante(Articulo articulo) {
        // esArticuloFaltante and isArticleRestricted return the same out-of-stock test as
        // getIndicadorStock.
        return !isInStock(articulo);
    }

    public boolean isArticleRestricted(Articulo articulo) {
        return !isInStock(articulo);
    }

    public boolean isPriceLocked(Articulo articulo) {
        // isPriceLocked and esArticuloExcluido both read the article's bloqueado flag.
        return articulo.bloqueado;
    }

    public boolean esArticuloExcluido(Articulo articulo) {
        return articulo.bloqueado;
    }

    public boolean esVentaFraccionada(Articulo articulo) {
        // subdividir is unboxed here, so the license flag must not be null; with it on, any pack
        // other than "1", including null, counts: pack "12" gives true.
        return subdividir && !"1".equals(articulo.pack);
    }
    // endregion

    // region combos
    public void setCombos(List<Combo> combos) {
        this.combos = combos;
    }

    public void setComboAlcances(List<ComboAlcance> comboAlcances) {
        this.comboAlcances = comboAlcances;
    }

    public void setComboComponentes(List<ComboComponente> comboComponentes) {
        this.comboComponentes = comboComponentes;
    }

    public boolean manejaCombo(String codigo) {
        // Linear scan over the combo list, true at the first equal code.
        for (Combo combo : combos) {
            if (combo.codigo.equals(codigo)) {
                return true;
            }
        }
        return false;
    }

    public boolean esCombo(Articulo articulo) {
        return manejaCombo(articulo.codigo);
    }

    public boolean isArticuloCombo(Articulo articulo) {
        return manejaCombo(articulo.codigo);
    }

    /**
     * An article that is not a combo is always enabled. A combo is enabled for the client when one
     * of its scopes has no ramo or the client's ramo.
     */
    public boolean isComboEnabled(String codigo, Cliente cliente) {
        // Codes that are not combos return true before the client's ramo is read, so cliente is
        // not used for them.
        if (!manejaCombo(codigo)) {
            return true;
        }
        String ramoCliente = cliente.ramo != null ? cliente.ramo.name : "";
        for (ComboAlcance alcance : comboAlcances) {
            // A scope matches its combo by code; a null or empty scope ramo opens the combo to
            // every client, otherwise ramo names are compared ignoring case.
            if (alcance.combo.codigo.equals(codigo)
                    && (alcance.ramo == null || alcance.ramo.length() == 0 || alcance.ramo.equalsIgnoreCase(ramoCliente))) {
                return true;
            }
        }
        return false;
    }

    /**
     * One row per component of the combo, with the component's articles as options and nothing
     * selected yet. Prices come from the current client's list.
     */
    public List<RowComboComponente> getComboComponentes(String codigo) {
        // clienteActual must be set whenever the combo has components, since each component row
        // reads clienteActual.lista.
        List<RowComboComponente> result = new ArrayList<>();
        for (ComboComponente componente : comboComponentes) {
            if (componente.combo.codigo.equals(codigo)) {
                List<RowComboComponenteArticulo> opciones = new ArrayList<>();
                // The component's article list is read as Object and each entry cast to String;
                // codes not in the index add no option.
                for (Object codigoArticulo : componente.articulos) {
                    Articulo articulo = getArticulo((String) codigoArticulo);
                    if (articulo != null) {
                        // Each option starts at quantity 0, so nothing is chosen until the user
                        // picks it.
                        opciones.add(new RowComboComponenteArticulo(articulo, 0));
                    }
                }
                result.add(new RowComboComponente(codigo, componente.codigo, componente.cantidad, componente.descuento,
                        componente.nombre, componente.combo.nombre, clienteActual.lista, opciones));
            }
        }
        return result;
    }

    /**
     * True when one of the chosen articles is suggested to the client.
     */
    public boolean hasPedidoEnComboSugerido(List<RowComboComponenteArticulo> articulos, Cliente cliente) {
        for (RowComboComponenteArticulo opcion : articulos) {
            // Options with quantity 0 are ignored, so only chosen articles can make this true.
            if (opcion.getQuantitySelected() > 0 && opcion.getArticle().esArticuloSugeridoDelCliente(cliente)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the bultos in stock cover every chosen article of the combo for the given number
     * of combos (an empty or non-numeric quantity counts as one combo).
     */
    public boolean hayStockCombo(List<RowComboComponente> componentes, String cantidad) {
        // When FormatUtil.isValidNumberText rejects cantidad, one combo is assumed. Example:
        // cantidad "2" and an option chosen 3 times needs at least 6 bultos in stock.
        double veces = FormatUtil.isValidNumberText(cantidad) ? Double.parseDouble(cantidad) : 1.0;
        for (RowComboComponente componente : componentes) {
            for (RowComboComponenteArticulo opcion : componente.getSelectedItems()) {
                Integer stock = opcion.getArticle().bultosEnStock;
                // Only bultosEnStock is checked; a null stock fails the whole combo, and the first
                // short option returns false.
                if (stock == null || stock < opcion.getQuantitySelected() * veces) {
                    return false;
                }
            }
        }
        return true;
    }
    // endregion

    // region discounts
    public void setBonificaciones(List<Bonificacion> bonificaciones) {
        this.bonificaciones = bonificaciones;
    }

    public List<Bonificacion> getBonificaciones() {
        return bonificaciones;
    }

    private boolean coincide(String filtro, String valor) {
        // A null or empty filter matches anything; otherwise the match is exact and
        // case-sensitive, and a null value fails it.
        return filtro == null || filtro.length() == 0 || filtro.equals(valor);
    }

    /**
     * Bonuses with this code whose article filters all fit the article; an empty filter fits any
     * article. Table order is kept, since callers give later rows priority.
     */
    public List<Bonificacion> findBonificaciones(String tipo, Articulo articulo) {
        List<Bonificacion> result = new ArrayList<>();
        for (Bonificacion bonificacion : bonificaciones) {
            // All seven filters must pass. Rubro and line are compared by name, so an article with
            // no rubro fails any row that has a rubro filter.
            if (bonificacion.codigo.equals(tipo)
                    && coincide(bonificacion.codigoArticulo, articulo.codigo)
                    && coincide(bonificacion.grupoarticulo, articulo.grupo)
                    && coincide(bonificacion.rubroarticulo, articulo.rubro != null ? articulo.rubro.name : null)
                    && coincide(bonificacion.lineaArticulo, articulo.linea != null ? articulo.linea.name : null)
                    && coincide(bonificacion.marcaArticulo, articulo.marca)
                    && coincide(bonificacion.proveedorArticulo, articulo.proveedor)
                    && coincide(bonificacion.canastaArticulo, articulo.canasta)) {
                result.add(bonificacion);
            }
        }
        return result;
    }

    /**
     * The client's basket bonuses, grouped by basket code.
     */
    public HashMap<String, List<Bonificacion>> getBonificacionesByArticulo(Cliente cliente) {
        HashMap<String, List<Bonificacion>> result = new HashMap<>();
        for (Bonificacion bonificacion : bonificaciones) {
            // Only rows of the client's bonus code that name a basket are grouped; within each
            // group the order follows the table.
            if (bonificacion.codigo.equals(cliente.bonifId)
                    && bonificacion.canastaArticulo != null && bonificacion.canastaArticulo.length() > 0) {
                if (!result.containsKey(bonificacion.canastaArticulo)) {
                    result.put(bonificacion.canastaArticulo, new ArrayList<Bonificacion>());
                }
                result.get(bonificacion.canastaArticulo).add(bonificacion);
            }
        }
        return result;
    }

    /**
     * The order's items, grouped by the basket code of their article.
     */
    public HashMap<String, List<PedidoItem>> getItemsByArticulo(Pedido pedido) {
        HashMap<String, List<PedidoItem>> result = new HashMap<>();
        for (PedidoItem item : pedido.getItems()) {
            // Items whose article is not indexed or has no basket code are dropped.
            Articulo articulo = getArticulo(item.codProducto);
            if (articulo != null && articulo.canasta != null && articulo.canasta.length() > 0) {
                if (!result.containsKey(articulo.canasta)) {
                    result.put(articulo.canasta, new ArrayList<PedidoItem>());
                }
                result.get(articulo.canasta).add(item);
            }
        }
        return result;
    }

    /**
     * The bonuses of the client's bonus code for its price list: what each applies to (the
     * article, or the code it names) above which quantity, and its discount.
     */
    public HashMap<String, String> getNegociaciones(String bonifId, String lista) {
        HashMap<String, String> result = new HashMap<>();
        for (Bonificacion bonificacion : bonificaciones) {
            // A null or empty listaprecio matches every list; otherwise it must equal lista
            // exactly.
            if (bonificacion.codigo.equals(bonifId)
                    && (bonificacion.listaprecio == null || bonificacion.listaprecio.length() == 0 || bonificacion.listaprecio.equals(lista))) {
                Articulo articulo = getArticulo(bonificacion.codigoArticulo);
                // Key example: article A1 described Agua with apartirDe 10 gives "A1 Agua más de
                // 10"; a code not in the index is used bare. Rows giving the same key overwrite,
                // so the later discount wins.
                String detalle = (articulo != null ? articulo.codigo + " " + articulo.descripcion : bonificacion.codigoArticulo)
                        + " más de " + bonificacion.apartirDe;
                result.put(detalle, String.valueOf(bonificacion.descuento));
            }
        }
        return result;
    }
    // endregion

    // region orders
    /**
     * Today's orders; PedidoController adds and removes orders on this same list.
     */
    public void setPedidos(List<Pedido> pedidos) {
        // Stores the caller's list itself; clear() swaps in a new one, after which this reference
        // is no longer the cache.
        this.pedidos = pedidos;
    }

    public List<Pedido> getPedidos() {
        return pedidos;
    }

    public List<Pedido> getPedidosByCliente(Cliente cliente) {
        List<Pedido> result = new ArrayList<>();
        for (Pedido pedido : pedidos) {
            // A null client gives an empty list.
            if (cliente != null && cliente.codigo.equals(pedido.clienteCodigo)) {
                result.add(pedido);
            }
        }
        return result;
    }

    public List<Pedido> getPedidos(Cliente cliente) {
        return getPedidosByCliente(cliente);
    }

    public List<Pedido> getPedidosCliente(Cliente cliente) {
        return getPedidosByCliente(cliente);
    }

    /**
     * Read from the table, since the history screens pass ids of orders of any day.
     */
    public Pedido getPedidoById(long id) {
        return Pedido.getAll().findById(id);
    }

    /**
     * Orders grouped by their display date, in list order.
     */
    public LinkedHashMap<String, List<Pedido>> groupByFecha(List<Pedido> pedidos) {
        // Dates keep the order of their first appearance, and a later order of an earlier date
        // joins that group even if other dates came between.
        LinkedHashMap<String, List<Pedido>> result = new LinkedHashMap<>();
        for (Pedido pedido : pedidos) {
            String fecha = pedido.getFecha();
            if (!result.containsKey(fecha)) {
                result.put(fecha, new ArrayList<Pedido>());
            }
            result.get(fecha).add(pedido);
        }
        return result;
    }

    /**
     * A date row has no order; a sent order cannot be deleted.
     */
    public boolean isDeleteBlocked(Pedido pedido) {
        return pedido == null || pedido.isSent();
    }

    /**
     * An order taken during a visit that has check-in and check-out.
     */
    public boolean isPedidoBetweenCheckinCheckout(Pedido pedido) {
        return pedido.poseeCiCo;
    }

    public boolean isEntreCheckinCheckout(Pedido pedido) {
        return isPedidoBetweenCheckinCheckout(pedido);
    }

    public boolean hasPedidosBetweenCheckinCheckout(List<Pedido> pedidos) {
        for (Pedido pedido : pedidos) {
            if (isPedidoBetweenCheckinCheckout(pedido)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing order holds no article.
     */
    public boolean estaEnPedido(String codigo, Pedido pedido) {
        // codigo must not be null when the order has items, since it is the receiver of equals.
        if (pedido != null) {
            for (PedidoItem item : pedido.getItems()) {
                if (codigo.equals(item.codProducto)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSuggestedInPedido(String codigo, Pedido pedido) {
        return estaEnPedido(codigo, pedido);
    }

    public boolean isArticuloInPedido(String codigo, Pedido pedido) {
        return estaEnPedido(codigo, pedido);
    }

    public boolean isArticuloRepetido(String codigo, Pedido pedido) {
        return estaEnPedido(codigo, pedido);
    }

    public boolean containsArticulo(String codigo, List<Pedido> pedidos) {
        // True at the first order holding the code; null entries in the list count as holding
        // nothing.
        for (Pedido pedido : pedidos) {
            if (estaEnPedido(codigo, pedido)) {
                return true;
            }
        }
        return false;
    }

    public boolean estaEnPedidos(String codigo, List<Pedido> pedidos) {
        return containsArticulo(codigo, pedidos);
    }

    public boolean isSuggestedInPedidos(String codigo, List<Pedido> pedidos) {
        return containsArticulo(codigo, pedidos);
    }

    /**
     * True when another of today's orders of the same client already holds the article.
     */
    public boolean esReposicion(String codigo, Pedido pedido) {
        for (Pedido otro : pedidos) {
            // equals leaves the order itself out; pedido must not be null, and only orders in the
            // cached list are searched.
            if (!otro.equals(pedido) && pedido.clienteCodigo.equals(otro.clienteCodigo) && estaEnPedido(codigo, otro)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Today's operations of the client: keys 1 to 4 count orders of each operation type, 6
     * counts the surveys answered today, and 7 and 8 are 1 when an order or a budget has items
     * rejected for stock or block. A key is present only when its value is not zero.
     */
    public HashMap<Integer, Integer> getOperationCounters(Cliente cliente) {
        HashMap<Integer, Integer> result = new HashMap<>();
        for (Pedido pedido : getPedidosByCliente(cliente)) {
            // Counts by operation type: two orders of the same type leave that key at 2.
            Integer cantidad = result.get(pedido.tipoOperacion);
            result.put(pedido.tipoOperacion, cantidad == null ? 1 : cantidad + 1);
            // Keys 7 and 8 are flags set to 1 however many orders qualify.
            if (pedido.tipoOperacion == Pedido.TIPO_OPERACION_VENTA && pedido.hayItemsRechazadosPorFaltaStockOBloqueo() == 1) {
                result.put(7, 1);
            }
            if (pedido.tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO && pedido.hayItemsRechazadosPorFaltaStockOBloqueo() == 1) {
                result.put(8, 1);
            }
        }
        int encuestas = countEncuestasHoy(cliente);
        if (encuestas > 0) {
            result.put(6, encuestas);
        }
        return result;
    }

    /**
     * The same counters as text.
     */
    public HashMap<Integer, String> countOperacionesConCensosHoy(Cliente cliente) {
        HashMap<Integer, String> result = new HashMap<>();
        for (Map.Entry<Integer, Integer> entry : getOperationCounters(cliente).entrySet()) {
            // Values become their decimal text, so 2 becomes "2".
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }

    public HashMap<Integer, String> getOperationCounterTexts(Cliente cliente) {
        return countOperacionesConCensosHoy(cliente);
    }

    private boolean esHoy(Date fecha) {
        // Today runs from dayCalendar(0), inclusive, to dayCalendar(1), exclusive; a null date is
        // not today.
        return fecha != null && !fecha.before(DateUtil.dayCalendar(0).getTime()) && fecha.before(DateUtil.dayCalendar(1).getTime());
    }

    private int countEncuestasHoy(Cliente cliente) {
        Set<String> encuestas = new HashSet<>();
        for (Answer answer : answers) {
            if (cliente.codigo.equals(answer.clienteCodigo) && esHoy(answer.fecha)) {
                // questionID starts with the survey code before "|", so the set counts surveys,
                // not answers: S1|Q1, S1|Q2 and S2|Q1 give 2.
                encuestas.add(answer.questionID.split("\\|")[0]);
            }
        }
        return encuestas.size();
    }
    // endregion

    // region coverage
    /**
     * Minimums by rubro saved on the coverage screen as "rubro,minimum" rows (its items' value and
     * version); keys are the rubro names in upper case.
     */
    public HashMap<String, Integer> getSavedRubroValues(Context context, List<Rubro> rubros) {
        HashMap<String, Integer> result = new HashMap<>();
        // Rows are split on ";" and fields on ","; a row whose second field is missing, empty or
        // fails FormatUtil.isDigitsOnly is skipped, and a repeated rubro keeps its last value.
        // Example: "Bebidas,3;Snacks,x" gives {"BEBIDAS": 3}.
        for (String fila : FormatUtil.splitByChar(Preferences2.getVentaMinRubro(context), ';')) {
            String[] campos = FormatUtil.splitByChar(fila, ',');
            if (campos.length > 1 && campos[1].length() > 0 && FormatUtil.isDigitsOnly(campos[1])) {
                result.put(campos[0].toUpperCase(), Integer.parseInt(campos[1]));
            }
        }
        return result;
    }

    public HashMap<String, Integer> getMinimosPorLinea(Context context, List<Rubro> rubros) {
        return getSavedRubroValues(context, rubros);
    }

    /**
     * Distinct articles sold today to the client, counted by rubro (upper-case name). Only rubros
     * with sales have an entry.
     */
    public HashMap<String, Integer> getSoldByRubro(Cliente cliente) {
        HashMap<String, Set<String>> articulosPorRubro = new HashMap<>();
        for (Pedido pedido : getPedidosByCliente(cliente)) {
            // Only sale orders count, and each article code counts once per rubro: three lines of
            // A1 and one of A2, both in rubro X, give X mapped to 2.
            if (pedido.tipoOperacion == Pedido.TIPO_OPERACION_VENTA) {
                for (PedidoItem item : pedido.getItems()) {
                    Articulo articulo = getArticulo(item.codProducto);
                    if (articulo != null && articulo.rubro != null) {
                        String rubro = articulo.rubro.name.toUpperCase();
                        if (!articulosPorRubro.containsKey(rubro)) {
                            articulosPorRubro.put(rubro, new HashSet<String>());
                        }
                        articulosPorRubro.get(rubro).add(articulo.codigo);
                    }
                }
            }
        }
        HashMap<String, Integer> result = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : articulosPorRubro.entrySet()) {
            result.put(entry.getKey(), entry.getValue().size());
        }
        return result;
    }

    public HashMap<String, Integer> getCoberturaPorLinea(Cliente cliente) {
        return getSoldByRubro(cliente);
    }

    /**
     * Distinct articles suggested to the client that were sold to it today.
     */
    public int getSuggestedSold(Cliente cliente) {
        Set<String> vendidos = new HashSet<>();
        // Counts distinct codes across all of today's sale orders to the client, so the same
        // article in two orders counts once.
        for (Pedido pedido : getPedidosByCliente(cliente)) {
            if (pedido.tipoOperacion == Pedido.TIPO_OPERACION_VENTA) {
                for (PedidoItem item : pedido.getItems()) {
                    Articulo articulo = getArticulo(item.codProducto);
                    if (articulo != null && articulo.esArticuloSugeridoDelCliente(cliente)) {
                        vendidos.add(articulo.codigo);
                    }
                }
            }
        }
        return vendidos.size();
    }
    // endregion

    // region check-ins
    /**
     * Newest first, as DataSync loads them.
     */
    public void setCheckins(List<CheckinEntity> checkins) {
        // getCheckin and getTodayCheckin return the first match, which is the newest only while
        // this order holds.
        this.checkins = checkins;
    }

    public List<CheckinEntity> getCheckinEntityList() {
        return checkins;
    }

    /**
     * The client's latest check-in.
     */
    public CheckinEntity getCheckin(String codigoCliente) {
        for (CheckinEntity checkin : checkins) {
            if (codigoCliente.equals(checkin.codigoCliente)) {
                return checkin;
            }
        }
        return null;
    }

    public CheckinEntity getCheckinByClienteCodigo(String codigoCliente) {
        return getCheckin(codigoCliente);
    }

    public CheckinEntity findCheckinEntity(String codigoCliente) {
        return getCheckin(codigoCliente);
    }

    /**
     * The client's latest check-in made today.
     */
    public CheckinEntity getTodayCheckin(String codigoCliente) {
        for (CheckinEntity checkin : checkins) {
            if (codigoCliente.equals(checkin.codigoCliente) && esHoy(checkin.fechaHoraCheckin)) {
                return checkin;
            }
        }
        return null;
    }

    /**
     * The client's unsent check-in that has no check-out yet.
     */
    public CheckinEntity getUnfinishedCheckin(String codigoCliente) {
        for (CheckinEntity checkin : checkins) {
            // flagEnvio 0 marks it unsent; a check-in that has a check-out is never returned.
            if (codigoCliente.equals(checkin.codigoCliente) && checkin.flagEnvio == 0 && checkin.fechaHoraCheckout == null) {
                return checkin;
            }
        }
        return null;
    }

    /**
     * An unsent check-in without check-out at another client, which keeps this one from starting.
     */
    public CheckinEntity getActiveCheckin(String codigoCliente) {
        for (CheckinEntity checkin : checkins) {
            // The client's own open check-in is skipped; the first open, unsent check-in of any
            // other client is returned.
            if (!codigoCliente.equals(checkin.codigoCliente) && checkin.flagEnvio == 0 && checkin.fechaHoraCheckout == null) {
                return checkin;
            }
        }
        return null;
    }
    // endregion

    // region contacts
    public void setContactos(List<Contacto> contactos) {
        this.contactos = contactos;
    }

    public List<Contacto> getContactos(String codigoCliente) {
        List<Contacto> result = new ArrayList<>();
        for (Contacto contacto : contactos) {
            // Builds a new list per call; codigoCliente must not be null.
            if (codigoCliente.equals(contacto.codigoCliente)) {
                result.add(contacto);
            }
        }
        return result;
    }

    public Contacto findContacto(String codigoCliente, String numero, int tipoContacto) {
        for (Contacto contacto : contactos) {
            // All three must match: client code, number text and type code.
            if (codigoCliente.equals(contacto.codigoCliente) && numero.equals(contacto.contacto) && contacto.tipoContacto == tipoContacto) {
                return contacto;
            }
        }
        return null;
    }

    public void setContactosLlamada(List<ContactoLlamada> contactosLlamada) {
        this.contactosLlamada = contactosLlamada;
    }

    public List<ContactoLlamada> getContactoLlamadas(String codigoCliente, String telefono, int tipoContacto) {
        List<ContactoLlamada> result = new ArrayList<>();
        for (ContactoLlamada llamada : contactosLlamada) {
            if (codigoCliente.equals(llamada.codigoCliente) && telefono.equals(llamada.telefono) && llamada.tipoContacto == tipoContacto) {
                result.add(llamada);
            }
        }
        return result;
    }

    public ContactoLlamada findContactoLlamadaById(long id) {
        for (ContactoLlamada llamada : contactosLlamada) {
            if (llamada.getId() == id) {
                return llamada;
            }
        }
        return null;
    }
    // endregion

    // region surveys
    public void setSurveys(List<Survey> surveys) {
        // Unlike the other setters, copies the list, so later changes to the caller's list are not
        // seen; a null argument throws NullPointerException.
        this.surveys = new ArrayList<>(surveys);
    }

    public ArrayList<Survey> getSurveys() {
        // Returns the internal copy itself, so changes made through it reach the cache.
        return surveys;
    }

    public List<Survey> getEncuestas() {
        return surveys;
    }

    public Survey getSurvey(String codigo) {
        for (Survey survey : surveys) {
            if (survey.codigo.equals(codigo)) {
                return survey;
            }
        }
        return null;
    }

    public void setSurveyLoaded(Boolean surveyLoaded) {
        this.surveyLoaded = surveyLoaded;
    }

    public boolean isSurveyLoaded() {
        // Unboxes surveyLoaded; isRelevamientosEnabled returns the same value.
        return surveyLoaded;
    }

    /**
     * The surveys button is shown when there are surveys.
     */
    public boolean isRelevamientosEnabled() {
        return surveyLoaded;
    }

    public Question getQuestion(String codigo) {
        // Walks surveys, sections and questions in order and returns the first question with the
        // code, even if a later survey reuses it.
        for (Survey survey : surveys) {
            for (SurveySection section : survey.getSections()) {
                for (Question question : section.getQuestions()) {
                    if (question.codigo.equals(codigo)) {
                        return question;
                    }
                }
            }
        }
        return null;
    }

    public Question findPreguntaPorCodigo(String codigo) {
        return getQuestion(codigo);
    }

    /**
     * Current questions of the survey that the form builds a field for (titles are not), only the
     * mandatory ones when soloObligatorias is set.
     */
    public int countPreguntasVigentes(Survey survey, boolean soloObligatorias) {
        int count = 0;
        for (SurveySection section : survey.getSections()) {
            for (Question question : section.getQuestions()) {
                // The factory is called only to test whether the question gets a field; the
                // fragment it builds is discarded.
                if (question.esVigente() && QuestionFragmentFactory.createFragment(question) != null
                        && (!soloObligatorias || QuestionRules.INSTANCE.isObligatory(question))) {
                    count++;
                }
            }
        }
        return count;
    }

    public int countQuestions(Survey survey, boolean soloObligatorias) {
        return countPreguntasVigentes(survey, soloObligatorias);
    }

    public int countQuestions(Collection<Survey> surveys, boolean soloObligatorias) {
        int count = 0;
        for (Survey survey : surveys) {
            // Sums the per-survey counts, so a question present in two surveys counts twice.
            count += countPreguntasVigentes(survey, soloObligatorias);
        }
        return count;
    }

    /**
     * A question is hidden when one of its visibility rules fails for these answers.
     */
    private boolean isVisible(Survey survey, Question question, HashMap<String, Answer> answers) {
        for (QuestionCondition condition : survey.getConditions()) {
            // Only visibility rules aimed at this question count, and any one failing hides it; a
            // question with no such rule is visible.
            if (condition.typeOfRule == QuestionCondition.TYPEOFRULES.VISIBILIDAD
                    && condition.question != null && question.codigo.equals(condition.question.codigo)
                    && !condition.eval(answers)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The given question count minus the current questions that these answers hide.
     */
    public int countCondicionesVisibles(Survey survey, HashMap<String, Answer> answers, int total) {
        int ocultas = 0;
        for (SurveySection section : survey.getSections()) {
            for (Question question : section.getQuestions()) {
                if (question.esVigente() && QuestionFragmentFactory.createFragment(question) != null
                        && !isVisible(survey, question, answers)) {
                    ocultas++;
                }
            }
        }
        // total comes from the caller and is not checked. Example: total 10 with 2 hidden current
        // questions gives 8.
        return total - ocultas;
    }

    public int countSurveyQuestions(Survey survey, HashMap<String, Answer> answers, int total) {
        return countCondicionesVisibles(survey, answers, total);
    }

    /**
     * Current questions that have an answer, at most total.
     */
    public int countAnswered(Survey survey, HashMap<String, Answer> answers, int total) {
        int count = 0;
        for (SurveySection section : survey.getSections()) {
            for (Question question : section.getQuestions()) {
                // Looks answers up by question.codigo, so the map must be keyed by question code;
                // unlike countPreguntasVigentes, questions without a form field also count here.
                if (question.esVigente() && answers.get(question.codigo) != null) {
                    count++;
                }
            }
        }
        // Example: 12 answered questions with total 10 returns 10.
        return Math.min(count, total);
    }
    // endregion

    // region answers
    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /**
     * The cached answers; AnswerRepository keeps this same list in step with the table.
     */
    public List<Answer> getAnswerList() {
        return answers;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public int countAnswersForSurvey(Survey survey, Cliente cliente) {
        // The prefix ends in "|", so survey S1 counts S1|Q3 but not S10|Q3.
        String prefijo = survey.codigo + "|";
        int count = 0;
        for (Answer answer : answers) {
            if (cliente.codigo.equals(answer.clienteCodigo) && answer.questionID.startsWith(prefijo)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The client's answers by question code.
     */
    public HashMap<String, Answer> buildAnswerMap(Cliente cliente) {
        HashMap<String, Answer> result = new HashMap<>();
        for (Answer answer : answers) {
            if (cliente.codigo.equals(answer.clienteCodigo)) {
                // Later answers to the same questionID replace earlier ones in the map.
                result.put(answer.questionID, answer);
            }
        }
        return result;
    }

    /**
     * Every question code of the survey mapped to the client's answer, or to null when there is
     * none. Answers without a client are stored under client "0"; cliente may then be null.
     */
    public HashMap<String, Answer> getAnswers(Survey survey, Cliente cliente, boolean isSinCenso) {
        // cliente is read only when isSinCenso is false.
        String clienteCodigo = isSinCenso ? "0" : cliente.codigo;
        HashMap<String, Answer> result = new HashMap<>();
        for (SurveySection section : survey.getSections()) {
            for (Question question : section.getQuestions()) {
                // Pre-filled with null for every question, so each question id is a key even when
                // unanswered.
                result.put(question.getQuestionId(), null);
            }
        }
        String prefijo = survey.codigo + "|";
        for (Answer answer : answers) {
            if (clienteCodigo.equals(answer.clienteCodigo) && answer.questionID.startsWith(prefijo)) {
                // Cached answers then replace the nulls; with two answers to one question, the
                // later in the list wins.
                result.put(answer.questionID, answer);
            }
        }
        return result;
    }

    /**
     * Answers of the survey given by this surveyor.
     */
    public List<Answer> getAnswers(String surveyId, String censista) {
        String prefijo = surveyId + "|";
        List<Answer> result = new ArrayList<>();
        for (Answer answer : answers) {
            // Filters by surveyor code and survey prefix only, across all clients.
            if (censista.equals(answer.censistaCodigo) && answer.questionID.startsWith(prefijo)) {
                result.add(answer);
            }
        }
        return result;
    }

    public List<Answer> getRateMyAppSurveyAnswers(String surveyId, String censista) {
        return getAnswers(surveyId, censista);
    }

    /**
     * Answers of the survey given by this surveyor for the client, only those to mandatory
     * questions when soloObligatorias is set.
     */
    public List<Answer> getSurveyAnswers(String surveyId, String censista, String clienteCodigo, boolean soloObligatorias) {
        List<Answer> result = new ArrayList<>();
        // Starts from getAnswers(surveyId, censista) and narrows it to the client.
        for (Answer answer : getAnswers(surveyId, censista)) {
            if (clienteCodigo.equals(answer.clienteCodigo)) {
                Question question = getQuestion(answer.questionID);
                // With soloObligatorias, an answer whose question cannot be found is dropped.
                if (!soloObligatorias || (question != null && QuestionRules.INSTANCE.isObligatory(question))) {
                    result.add(answer);
                }
            }
        }
        return result;
    }
    // endregion
}
