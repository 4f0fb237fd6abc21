/*
 * Keeps an in-memory cache held in MyApp's appPreferences in step with the local ActiveAndroid
 * database and with the server. Each load method reads one table and stores the list in
 * appPreferences, some chaining to dependent loads, and syncAll runs them in a fixed order before
 * finishLoading rebuilds the derived caches. Each update method fetches data through a dataManager
 * service that reports progress to the shared listener, writes it to the database, reloads the
 * affected caches and returns a status message. restoreLicense decrypts stored preference entries,
 * derives the server URLs and hands the comma-separated option string to applyConfigFlags, which
 * turns it into feature flags.
 */
package answers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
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
import com.fenmelor.pic.model.Objetivo;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.model.Percepcion;
import com.fenmelor.pic.model.PerfectStore;
import com.fenmelor.pic.model.Question;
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
import com.fenmelor.pic.model.dto.ComboDto;
import com.fenmelor.pic.services.ArticuloService;
import com.fenmelor.pic.services.ClientService;
import com.fenmelor.pic.services.ComboService;
import com.github.kevinsawicki.http.HttpRequest;
import com.fenmelor.pic.services.ObjectiveService;
import com.fenmelor.pic.services.PerfectStoreService;
import com.fenmelor.pic.services.PhotoService;
import com.fenmelor.pic.services.SurveyService;
import com.fenmelor.pic.util.ApiException;
import com.fenmelor.pic.util.FormatUtil;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import events.EventoActualizarPedido;
import app.prefs.Preferences2;
import stock.StockEntry;
import com.google.gson.reflect.TypeToken;

/**
 * The only instance state is the progress listener; every cached list and flag lives in
 * MyApp.getInstance().appPreferences, so separate instances read and overwrite the same data.
 */
public class DataSync {

  /**
   * Handed to each service before its request, so download progress goes to whoever set it through
   * withListener; it stays null until then.
   */
  public HttpRequest.UploadProgress listener;

  /**
   * Builds the full survey tree: each survey gets its sections, each section its questions, and
   * each survey its conditions, all fetched with the true argument and stored back on the objects
   * so callers receive ready-filled surveys.
   */
  public static List<Survey> loadSurveys() {
    List<Survey> all = Survey.getAll().execute();
    for (Survey survey : all) {
      survey.setSurveySections(survey.getSections(true));
      // Iterates the sections through getSections() only after setSurveySections has stored them
      // on the survey.
      for (SurveySection section : survey.getSections()) {
        section.setQuestionList(section.getQuestions(true));
      }
      survey.setConditions(survey.getConditions(true));
    }
    return all;
  }

  /**
   * The order matters: loadArticulos stores the articles before loadCombos runs, and loadClientes
   * runs its own chain of visit-day, zone and ramo loads.
   */
  public void syncAll() {
    loadVendedor();
    loadPedidosHoy();
    loadAnswers();
    loadClientes();
    loadArticulos();
    loadCombos();
    loadSinCensar();
    loadIva();
    loadPercepciones();
    loadBonificaciones();
    loadSurveyData();
    loadMotivosCambio();
    loadFormasDePago();
    loadMotivosNoCompra();
    loadInversiones();
    loadAcciones();
    loadComprobantes();
    loadCheckins();
    loadContactosLlamada();
    loadContactos();
    // Runs last so rebuildCaches sees every list that the loads above have just stored.
    finishLoading();
  }

  /**
   * Returns true only when a decrypted entry other than "-" was found; on that path it also fills
   * the client host, the server URLs, the option flags and the Vendedor. On a false return the
   * four cached values cleared below stay empty.
   */
  public boolean restoreLicense(Context ctx) {
    // Clears the cached values first, so that a missing or undecryptable entry leaves them empty
    // instead of holding the previous state.
    MyApp.getInstance().appPreferences.setCacheTipoFactura("");
    MyApp.getInstance().appPreferences.setFiltroProveedor("");
    MyApp.getInstance().appPreferences.setFiltroCliente("");
    MyApp.getInstance().appPreferences.setCacheRubro("");
    String filtroArticulo;
    try {
      // All three entries come from the private "keysP" store and each one is passed through
      // FormatUtil.decryptString before use.
      SharedPreferences prefs = ctx.getSharedPreferences("keysP", Context.MODE_PRIVATE);
      // A missing entry maps to "-", the marker this method treats as no license. Stored values
      // pass through FormatUtil.decryptString.
      filtroArticulo = prefs.getString("empresa_caracteristica", null);
      if (filtroArticulo != null) {
        filtroArticulo = FormatUtil.decryptString(filtroArticulo);
      } else {
        filtroArticulo = "-";
      }
      // The decrypted "fechaVence" entry goes to FiltroProveedor and the decrypted "pin" entry to
      // CacheTipoFactura; a missing entry leaves the empty value set above.
      String fechaVence = prefs.getString("fechaVence", null);
      if (fechaVence != null) {
        MyApp.getInstance().appPreferences.setFiltroProveedor(FormatUtil.decryptString(fechaVence));
      }
      String pin = prefs.getString("pin", null);
      if (pin != null) {
        MyApp.getInstance().appPreferences.setCacheTipoFactura(FormatUtil.decryptString(pin));
      }
    } catch (Exception e) {
      System.out.println("LicenseManager " + e);
      filtroArticulo = "-";
    }
    MyApp.getInstance().appPreferences.setFiltroArticulo(filtroArticulo);
    boolean status = false;
    if (!MyApp.getInstance().appPreferences.getFiltroArticulo().equals("-")) {
      // The value is split on '|': for example "alpha|D,LP,6,SC,P,OBS,FE" gives "alpha" as the
      // client host and the option string as the second field; with no '|' only the host is set
      // and the option flags keep their previous values.
      String[] datos = FormatUtil.splitByChar(MyApp.getInstance().appPreferences.getFiltroArticulo(), '|');
      if (datos.length > 1) {
        MyApp.getInstance().appPreferences.setCacheRubro(datos[1]);
        // The raw option string is also cached in CacheRubro before being parsed.
        applyConfigFlags(datos[1]);
      }
      MyApp.getInstance().appPreferences.setFiltroCliente(datos[0].trim());
      // setServerUrls embeds CacheModo and CacheEstado, so loadAppVersion and loadAndroidId need
      // to have run before this call.
      setServerUrls(MyApp.getInstance().appPreferences.getFiltroCliente());
      loadVendedor();
      status = true;
    }
    return status;
  }

  public void loadVisitDays() {
    // Stores the raw visit-day rows first, then derives the per-zone client indexes and the
    // grouped days from the database.
    MyApp.getInstance().appPreferences.setClienteDiaVisitas(ClienteDiaVisita.getAll().execute());
    loadVisitDaysByZona();
    loadDiasAgrupados();
  }

  public void loadVisitDaysByZona() {
    MyApp.getInstance().appPreferences.setClienteIndexes(Cliente.cargarDiasVisitasByZona());
  }

  public void loadLastVisitStates() {
    MyApp.getInstance().appPreferences.setLastSyncTimes(Cliente.cargarEstadosDeUltimaVisitaPorCliente());
  }

  public void loadFormasDePago() {
    MyApp.getInstance().appPreferences.setFormasPago(FormaDePago.getAll().execute());
  }

  public void loadAndroidId(Context context) {
    // The Android ID stored here in CacheEstado later becomes the IMEI parameter of every URL
    // built by setServerUrls.
    MyApp.getInstance().appPreferences.setCacheEstado(Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
  }

  public void loadInversiones() {
    MyApp.getInstance().appPreferences.setInversiones(Inversion.getAll().execute());
  }

  public void loadIva() {
    List<Iva> all = Iva.getAll().execute();
    // Real rates are used whenever the table has at least one row. An empty table is
    // replaced by one IVA_DEFAULT entry with rate 0.0.
    if (all.size() > 0) {
      MyApp.getInstance().appPreferences.setIvas(all);
    } else {
      List<Iva> list = new ArrayList<>();
      Iva iva = new Iva();
      iva.codigo = "IVA_DEFAULT";
      iva.valor = 0.0;
      list.add(iva);
      MyApp.getInstance().appPreferences.setIvas(list);
    }
  }

  public void loadLineas() {
    MyApp.getInstance().appPreferences.setLineas(Linea.getAll().execute());
  }

  public void loadMotivosNoCompra() {
    MyApp.getInstance().appPreferences.setMotivosNoCompra(MotivoDeNoCompra.getAll().execute());
  }

  public void loadMotivosCambio() {
    MyApp.getInstance().appPreferences.setMotivosCambio(MotivoDeCambio.getAll().execute());
  }

  /**
   * Returns today's orders and caches the same list; a null or empty result is stored as it is.
   */
  public List<Pedido> loadPedidosHoy() {
    List<Pedido> all = Pedido.getAll().whereEsHoy().execute();
    if (all != null && all.size() > 0) {
      for (Pedido pedido : all) {
        if (pedido.getItems() != null) {
          // Combo sub-items are cleared on every item and the item list is then set to null, so
          // the cached orders carry no item list.
          for (PedidoItem item : pedido.getItems()) {
            item.clearComboItems();
          }
        }
        pedido.setItems(null);
      }
    }
    MyApp.getInstance().appPreferences.setPedidos(all);
    return all;
  }

  public void loadPercepciones() {
    List<Percepcion> execute = Percepcion.getAll().execute();
    MyApp.getInstance().appPreferences.setPercepciones(execute);
    // Both totals fall back to 0.0 when the table is empty; otherwise only the first row counts,
    // e.g. a first row with valor 3.0 and apartirDe 1000 gives TotalBruto 3.0 and TotalNeto 1000.
    MyApp.getInstance().appPreferences.setTotalBruto(0.0);
    MyApp.getInstance().appPreferences.setTotalNeto(0.0);
    if (execute.size() > 0) {
      Percepcion perc = execute.get(0);
      MyApp.getInstance().appPreferences.setTotalBruto(perc.valor);
      MyApp.getInstance().appPreferences.setTotalNeto(perc.apartirDe);
    }
  }

  public void loadPerfectStore() {
    MyApp.getInstance().appPreferences.setPerfectStores(PerfectStore.getAll().execute());
  }

  public void loadSurveyData() {
    MyApp.getInstance().appPreferences.setSurveys(loadSurveys());
    // SurveyLoaded is true exactly when at least one survey was loaded.
    if (MyApp.getInstance().appPreferences.getSurveys().size() > 0) {
      MyApp.getInstance().appPreferences.setSurveyLoaded(Boolean.TRUE);
    } else {
      MyApp.getInstance().appPreferences.setSurveyLoaded(Boolean.FALSE);
    }
  }

  public void refreshSelection() {
    // Replaces the cached canasta with the map that mapCanastaArticulos builds from
    // appPreferences.
    MyApp.getInstance().appPreferences.setCanastaArticulos(MyApp.getInstance().appPreferences.mapCanastaArticulos());
  }

  public void loadRamos() {
    MyApp.getInstance().appPreferences.setRamos(Ramo.getAll().execute());
  }

  public void loadAnswers() {
    MyApp.getInstance().appPreferences.setAnswers(Answer.getAll().execute());
  }

  public void loadRubros() {
    MyApp.getInstance().appPreferences.setRubros(Rubro.getAll().execute());
  }

  public void loadSinCensar() {
    MyApp.getInstance().appPreferences.setSinCensar(SinCensar.getAll().execute());
  }

  /**
   * Builds four server URLs from the device key and the client host; each one ends with an empty
   * query value such as "Vend=" or "cliente=", so the code being queried has to be appended to it.
   */
  public void setServerUrls(String baseHost) {

    String baseUrl;

    if (MyApp.getInstance().appPreferences.isAlternateServer()) {
      baseUrl = MyApp.getDeviceKey().replace("www.", baseHost + ".");
    } else {
      baseUrl = MyApp.getDeviceKey() + baseHost + "/";
    }

    // The app version from loadAppVersion and the Android ID from loadAndroidId are trimmed and
    // sent as the Ver and IMEI parameters.
    String params = "ControllerJME.aspx?Ver=" + MyApp.getInstance().appPreferences.getCacheModo().trim() + "&IMEI=" + MyApp.getInstance().appPreferences.getCacheEstado().trim() + "&cmd=";

    MyApp.getInstance().appPreferences.setCacheTipoHoja(baseUrl + params + "B_Avance&Vend=");
    MyApp.getInstance().appPreferences.setUrlRutaMapa(baseUrl + params + "B_RutaMapa&Vend=");
    MyApp.getInstance().appPreferences.setUrlSupervisor(baseUrl + params + "B_SupervisorDos&Vend=&vend2=");
    MyApp.getInstance().appPreferences.setUrlHistoricos(baseUrl + params + "B_Historicos&cliente=");
  }

  public void loadVendedor() {
    // Caches the single Vendedor row returned by the query, replacing whatever was cached before.
    Vendedor item = Vendedor.getAll().executeSingle();
    MyApp.getInstance().appPreferences.setVendedor(item);
  }

  public void loadAppVersion(Context context) {
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      String version = pInfo.versionName;
      // Stored with a "v." prefix; if the package lookup fails, CacheModo keeps its previous
      // value.
      MyApp.getInstance().appPreferences.setCacheModo("v." + version);
    } catch (Exception ignored) {
    }
  }

  /**
   * Downloads the article data for the given guid, writes it through Articulo.updateDb and returns
   * that method's message; a failed check returns "No hay Datos Articulos" and leaves the database
   * and caches untouched.
   */
  public String updateArticulos(String guid) throws IOException {
    ArticuloService service = MyApp.getInstance().dataManager.getArticuloService();
    service.setListener(listener);
    HttpRequest response = service.fetchArticulos(guid);
    String responseString = response.body();
    // Carriage returns are stripped so that line-based parsing in updateDb sees only '\n'
    // separators.
    responseString = responseString.replace("\r", "");
    String status = response.header("Resultado");
    String result;
    // Success needs a non-empty body and a "Resultado" header equal to "ok" in any case; a missing
    // header counts as failure.
    if (responseString.length() == 0 || status == null || !status.equalsIgnoreCase("ok")) {
      result = "No hay Datos Articulos";
    } else {
      result = Articulo.updateDb(responseString);
      // The article cache and the IVA, payment form and reason caches are reloaded after the
      // database write so that memory matches the new tables.
      loadArticulos();
      loadIva();
      loadFormasDePago();
      loadMotivosNoCompra();
      loadMotivosCambio();
    }
    return result;
  }

  /**
   * Needs loadZonas to have run first. With no cached zones the selection becomes null; with no
   * current client it is the first zone; otherwise it is the client's own zone, which may itself
   * be null.
   */
  public void loadZonaActual(Context ctx) {
    Zona zona = null;
    List<Zona> zonas = MyApp.getInstance().appPreferences.getZonas();
    if (zonas != null && !zonas.isEmpty()) {
      Cliente cliente = findCurrentCliente(ctx);
      if (cliente == null) zona = zonas.get(0);
      else zona = cliente.getZona();
    }
    MyApp.getInstance().appPreferences.setZonaSeleccionada(zona);
  }

  /**
   * Downloads clients for the code s, rewrites the Cliente and Vendedor tables and reloads the
   * dependent caches. IOException propagates; a JSON parse failure is turned into ApiException.
   */
  public String updateClientes(String s, String guid) throws ApiException, IOException {

    try {
      ClientService service = MyApp.getInstance().dataManager.getClientService();
      service.setListener(listener);

      HttpRequest response = service.fetchClients(s, guid);
      String responseString = response.body();
      responseString = responseString.replace("\r", "");
      response.header("Fecha");
      String status = response.header("Resultado");

      String result;

      if (responseString.length() == 0 || status == null || !status.equalsIgnoreCase("ok")) {
        result = "No hay Datos Clientes";
      } else {
        // Cliente.updateDb provides the returned message; the Vendedor table is rewritten for the
        // same code right after it.
        result = Cliente.updateDb(responseString, s);
        Vendedor.updateDb(s);
        // The visit days are reordered only when the MyApp.reordenarDiasVisita switch is set.
        if (MyApp.reordenarDiasVisita) {
          ClienteDiaVisita.reOrdenarDia();
        }
        // loadVendedor runs before loadClientes, and IVA, perceptions, bonuses, investments,
        // actions and contacts are reloaded after the database update.
        loadVendedor();
        loadClientes();
        loadIva();
        loadPercepciones();
        loadBonificaciones();
        loadInversiones();
        loadAcciones();
        loadContactos();
      }
      return result;
    } catch (JsonParseException e) {
      Log.d("AxPedidos", "Error al parsear respuesta del servidor de tipo cliente");
      throw new ApiException("JsonParseException Cliente");
    }
  }

  public void loadZonas() {
    MyApp.getInstance().appPreferences.setZonas(Zona.getAll().execute());
  }

  /**
   * Success requires the body to contain a '|' whose second field, trimmed and lowercased, does
   * not start with "error"; that lowercased text is what SinCensar.updateDb receives.
   */
  public String updateSinCensar(String s) throws IOException {
    SurveyService service = MyApp.getInstance().dataManager.getSurveyService();
    service.setListener(listener);
    HttpRequest response = service.fetchMissingProducts(s);
    String responseString = response.body();
    responseString = responseString.replace("\r", "");
    String status = response.header("Resultado");
    String result;
    if (responseString.length() == 0 || status == null || !status.equalsIgnoreCase("ok")) {
      result = "No hay Datos Sin Censar";
    } else {
      // The returned text is "T. SinCensar actualizada" after any passing status check, whether or
      // not the table was written; for example a body "x|error" passes the check but skips the
      // write.
      String[] vals = FormatUtil.splitByChar(responseString, '|');
      if (vals.length > 1) {
        responseString = vals[1].trim().toLowerCase();
        if (!responseString.startsWith("error")) {
          SinCensar.updateDb(responseString);
          loadSinCensar();
        }
      }
      result = "T. SinCensar actualizada";
    }
    return result;
  }

  public void loadArticulosSugeridos() {
    MyApp.getInstance().appPreferences.setArticulosSugeridos(ArticuloSugerido.getAll().execute());
  }

  public void loadBonificaciones() {
    MyApp.getInstance().appPreferences.setBonificaciones(Bonificacion.getAll().execute());
  }

  /**
   * Unlike the text-based updates, there is no status header check here: the service parses the
   * response as a list of ComboDto using the type token, and Combo.updateDb decides the returned
   * message.
   */
  public String updateCombos(String s) throws IOException {

    Type CombosListType = new TypeToken<ArrayList<ComboDto>>() {
    }.getType();

    ComboService service = MyApp.getInstance().dataManager.getComboService();
    service.setListener(listener);

    List<ComboDto> combos = service.fetchCombos(s, CombosListType);
    String result = Combo.updateDb(combos);

    // The combo cache, together with its scopes and components, is reloaded after the database
    // write.
    loadCombos();

    return result;
  }

  /**
   * Saves the product photo as s plus ".jpg" in the photos directory only when the declared
   * content length exceeds 1000 bytes; for example an 800-byte response is not saved.
   */
  public void downloadPhoto(String s, String productId) throws IOException {
    PhotoService service = MyApp.getInstance().dataManager.getPhotoService();
    service.setListener(listener);
    HttpRequest response = service.fetchPhoto(s, productId);
    if (response.contentLength() > 1000) {
      response.receive(new File(MyApp.getFotosArticulosDir(), s + ".jpg"));
    }
  }

  /**
   * Returns an empty string without any request when the resolved seller code is null or empty;
   * otherwise the downloaded objectives replace the stored ones for that seller. No cache is
   * reloaded here.
   */
  public String updateObjetivos() throws IOException {
    String vendedor = MyApp.getInstance().appPreferences.resolveVendedorCodigo();
    String result = "";
    if (vendedor != null && vendedor.length() > 0) {
      Type listType = new TypeToken<ArrayList<Objetivo>>() {
      }.getType();
      ObjectiveService service = MyApp.getInstance().dataManager.getObjectiveService();
      service.setListener(listener);
      List<Objetivo> objectives = service.fetchObjectives(vendedor, listType);
      Objetivo.updateDb(objectives, vendedor);
      result = "T. Objetivos actualizada";
    }
    return result;
  }

  /**
   * A null or empty item list returns "No hay datos PerfectStore" and writes nothing.
   */
  public String updatePerfectStore(String s) throws IOException, ApiException {
    Type listType = new TypeToken<ArrayList<PerfectStore.PerfectStoreItem>>() {
    }.getType();
    PerfectStoreService service = MyApp.getInstance().dataManager.getPerfectStoreService();
    service.setListener(listener);
    List<PerfectStore.PerfectStoreItem> items = service.fetchPerfectStore(s, listType);
    String result;
    if (items == null || items.size() == 0) {
      result = "No hay datos PerfectStore";
    } else {
      // A failed save is reported with its error text instead.
      result = PerfectStore.updateDb(items);
      // The comparison with "OK" is case-sensitive; only then is the PerfectStore cache reloaded
      // and the message replaced.
      if (result.equals("OK")) {
        loadPerfectStore();
        result = "T. PerfectStore actualizada";
      }
    }
    return result;
  }

  /**
   * Same status rule as the other text updates; on success the questions are written and the whole
   * survey tree is reloaded through loadSurveyData.
   */
  public String updatePreguntas(String s) throws IOException, ParseException {

    SurveyService service = MyApp.getInstance().dataManager.getSurveyService();
    service.setListener(listener);

    HttpRequest response = service.fetchSurveys(s);
    String responseString = response.body();
    responseString = responseString.replace("\r", "");
    String status = response.header("Resultado");
    String result;
    if (responseString.length() == 0 || status == null || !status.equalsIgnoreCase("ok")) {
      result = "No hay Datos Preguntas";
    } else {
      Question.updateDb(responseString);
      loadSurveyData();
      result = "T. Pregunta actualizada";
    }
    return result;
  }

  /**
   * Stock update as started from the order entry screen (by hand, or automatically when the
   * stock alarm posts its event). The screen also handles the server's ApiException here.
   */
  public String actualizarStock(boolean automatica) throws IOException, ApiException {
    // The primitive flag is boxed and passed to updateStock as fromPreload.
    return updateStock(automatica);
  }

  /**
   * Returns an empty string when no seller code is resolved; otherwise it rewrites stock for the
   * cached articles inside one database transaction and returns "T. Stock actualizada".
   */
  public String updateStock(Boolean fromPreload) throws IOException {
    String result = "";
    String vendedor = MyApp.getInstance().appPreferences.resolveVendedorCodigo();
    if (vendedor != null && vendedor.length() > 0) {
      // Everything up to setTransactionSuccessful is one transaction: if the fetch or a save
      // throws, endTransaction in finally ends it without that mark, so the stock reset and the
      // partial saves are not committed.
      ActiveAndroid.beginTransaction();
      try {
        Type articuloListType = new TypeToken<ArrayList<StockEntry>>() {
        }.getType();
        ArticuloService service = MyApp.getInstance().dataManager.getArticuloService();
        service.setListener(listener);
        List<StockEntry> stockEntries = service.fetchStock(vendedor, articuloListType);
        // All stock is reset in the database before the new values are applied, so articles that
        // are absent from the cache keep only the reset state.
        Articulo.resetStock();
        // Indexed by article code; if the server sends the same code twice, the later entry
        // replaces the earlier one.
        Map<String, StockEntry> stockEntryMap = new HashMap<String, StockEntry>();
        for (StockEntry stockEntry : stockEntries) {
          stockEntryMap.put(stockEntry.articuloCodigo, stockEntry);
        }
        // Only the articles cached by loadArticulos are updated, so that cache must be filled
        // first; each one is saved individually.
        for (Articulo articulo : MyApp.getInstance().appPreferences.getArticulos()) {
          StockEntry stockEntry = stockEntryMap.get(articulo.codigo);
          if (stockEntry != null) {
            articulo.bultosEnStock = stockEntry.stockBultos;
            articulo.unidadesEnStock = stockEntry.stockUnitario;
            // For example, an entry with 3 bultos, 12 units and estado "1" marks its article as
            // blocked with those amounts, while a cached article that has no entry gets null
            // amounts and is unblocked.
            articulo.bloqueado = stockEntry.estado.equals("1");
          } else {
            articulo.bultosEnStock = null;
            articulo.unidadesEnStock = null;
            articulo.bloqueado = false;
          }
          articulo.save();
        }
        ActiveAndroid.setTransactionSuccessful();
        result = "T. Stock actualizada";
        // The update time is recorded only after the transaction has been marked successful.
        Preferences2.saveLastUpdateStock(new Date());
      } finally {
        ActiveAndroid.endTransaction();
        // The EventoActualizarPedido(2) event is posted on both success and failure, once a seller
        // code exists, so listeners refresh even when the update throws.
        EventBus.getDefault().post(new EventoActualizarPedido(2));
      }
    }
    return result;
  }

  /**
   * Returns null when no current client code is stored or it is empty; otherwise it looks the code
   * up in the cached client list.
   */
  public final Cliente findCurrentCliente(Context context) {
    Cliente cliente = null;
    String clienteCodigo = Preferences2.getCurrentClientCode(context);
    if (clienteCodigo != null && !clienteCodigo.equals("")) {
      cliente = MyApp.getInstance().appPreferences.findClientePorCodigo(clienteCodigo);
    }
    return cliente;
  }

  /**
   * Returns this, so a call can be chained as withListener(l).updateX(...); the listener applies
   * to every later request made through this instance.
   */
  public DataSync withListener(HttpRequest.UploadProgress listener) {
    this.listener = listener;
    return this;
  }

  public void loadAcciones() {
    MyApp.getInstance().appPreferences.setAcciones(Accion.getAll().execute());
  }

  /**
   * Articles are stored first, then the lines, rubros and suggested articles, and refreshSelection
   * runs after all of them are in place.
   */
  public void loadArticulos() {
    MyApp.getInstance().appPreferences.setArticulos(Articulo.getAll().execute());
    loadLineas();
    loadRubros();
    loadArticulosSugeridos();
    refreshSelection();
  }

  /**
   * Rebuilds appPreferences' derived caches from the lists stored by the load methods.
   */
  public void finishLoading() {
    MyApp.getInstance().appPreferences.rebuildCaches();
  }

  public List<CheckinEntity> loadCheckins() {
    // Check-ins are cached in descending order as given by orderDesc.
    List<CheckinEntity> checkins = CheckinEntity.getAll().orderDesc().execute();
    MyApp.getInstance().appPreferences.setCheckins(checkins);
    return checkins;
  }

  public void loadCurrentCliente(Context context) {
    MyApp.getInstance().appPreferences.setClienteSeleccionado(findCurrentCliente(context));
  }

  public void loadDiasAgrupados() {
    MyApp.getInstance().appPreferences.setDiasAgrupados(ClienteDiaVisita.getAll().getDiasAgrupados());
  }

  /**
   * After the clients, the last-visit states, visit days, zones and ramos are reloaded, so every
   * client-related cache is refreshed together.
   */
  public void loadClientes() {
    MyApp.getInstance().appPreferences.setClientes(Cliente.getAll().execute());
    loadLastVisitStates();
    loadVisitDays();
    loadZonas();
    loadRamos();
  }

  public void loadComboAlcances() {
    MyApp.getInstance().appPreferences.setComboAlcances(ComboAlcance.getAll().execute());
  }

  public void loadComboComponentes() {
    MyApp.getInstance().appPreferences.setComboComponentes(ComboComponente.getAll().execute());
  }

  /**
   * Combos are stored before their scopes and components.
   */
  public void loadCombos() {

    MyApp.getInstance().appPreferences.setCombos(Combo.getAll().execute());
    loadComboAlcances();
    loadComboComponentes();
  }

  public List<Comprobante> loadComprobantes() {
    // Caches the comprobantes and also returns the same list to the caller.
    List<Comprobante> comprobantes = Comprobante.getAll().execute();
    MyApp.getInstance().appPreferences.setComprobantes(comprobantes);
    return comprobantes;
  }

  public List<ContactoLlamada> loadContactosLlamada() {
    // Caches the call contacts and returns the same list to the caller.
    List<ContactoLlamada> contactosLlamada = ContactoLlamada.getAll().execute();
    MyApp.getInstance().appPreferences.setContactosLlamada(contactosLlamada);
    return contactosLlamada;
  }

  public List<Contacto> loadContactos() {
    // Caches the contacts and returns the same list to the caller.
    List<Contacto> contactos = Contacto.getAll().execute();
    MyApp.getInstance().appPreferences.setContactos(contactos);
    return contactos;
  }

  // Parses the comma-separated license options; each option has a fixed position.
  public void applyConfigFlags(String flags) {
    // Fewer than seven fields leaves every flag unchanged; with seven or more, positions 0 to 6
    // always exist, and each higher position is checked against the length before it is read.
    String[] vals = flags.split(",");
    if (vals.length < 7) {
      return;
    }
    // Every flag is first reset to false, the lists and Pstr to null, and the default quantity to
    // 5, so options missing from the string never keep values from an earlier call.
    MyApp.getInstance().appPreferences.setDescuento(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setDescuentoAdicional(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setDescuentoBonificacion(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setDescuentoConsultar(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setDescuentoBloqueado(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setDescuentoTotal(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setListaPrecios(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setCantidadPredeterminada(5);
    MyApp.getInstance().appPreferences.setListaPreciosDeshabilitada(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setListaPreciosNoMultiplo(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setMostrarSinCensar(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setSinCensarRestringido(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setPedidoObligatorio(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setObservaciones(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setFacturaElectronica(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setImprimirPedido(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setReservadoImpresion(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setReservadoVisitas(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setReservadoNotas(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setReportarNotas(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setPrn(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setPrnFe(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setPrnRestringido(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setFhr(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setBf(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setBlqAsp(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setGpsHabilitado(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setGpsPrimerValorActivo(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setGpsSegundoValorActivo(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setSugeridos(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setLicenciaAplicada(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setComp(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setNsf(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setSubdividir(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setNoTotalizar(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setPic(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setObjetivosHabilitados(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setHistf(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setEnvioAutomatico(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setReservadoEnvio(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setReservadoDevolucion(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setReservadoPedido(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setNoPr(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setEnc(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setNdii(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setPsi(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setPsiList(null);
    MyApp.getInstance().appPreferences.setDiva(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setPai(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setNoDev(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setNoPrDev(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setPsnList(null);
    MyApp.getInstance().appPreferences.setPsn(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setPerList(null);
    MyApp.getInstance().appPreferences.setPstr(null);
    MyApp.getInstance().appPreferences.setEncFoot(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setValFn(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setMinVtaPre(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setCnta(Boolean.FALSE);
    MyApp.getInstance().appPreferences.setSinBonificacion(Boolean.FALSE);
    //0.D,1.-LPNPC,2.-1,3.SC,4.P,5.OBS,6.FE,7.IMP,8.RNT,9.PRN
    try {

      // Any exception inside this block stops the parsing: options before it stay applied, the
      // rest keep the reset values, and LicenciaAplicada stays false if the exception happens
      // before it is set.
      if (vals[0].equalsIgnoreCase("D")) {
        MyApp.getInstance().appPreferences.setDescuento(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setDescuentoBonificacion(Boolean.FALSE);
      }
      // Position 0 is matched exactly, ignoring case, so at most one discount mode applies; the
      // "!" variants also set DescuentoBloqueado, and a trailing "?" also sets DescuentoConsultar.
      if (vals[0].equalsIgnoreCase("!D")) {
        MyApp.getInstance().appPreferences.setDescuento(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setDescuentoBonificacion(Boolean.FALSE);
        MyApp.getInstance().appPreferences.setDescuentoBloqueado(Boolean.TRUE);
      }
      if (vals[0].equalsIgnoreCase("DB")) {
        MyApp.getInstance().appPreferences.setDescuento(Boolean.FALSE);
        MyApp.getInstance().appPreferences.setDescuentoBonificacion(Boolean.TRUE);
      }
      if (vals[0].equalsIgnoreCase("!DB")) {
        MyApp.getInstance().appPreferences.setDescuento(Boolean.FALSE);
        MyApp.getInstance().appPreferences.setDescuentoBonificacion(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setDescuentoBloqueado(Boolean.TRUE);
      }
      if (vals[0].equalsIgnoreCase("DB?")) {
        MyApp.getInstance().appPreferences.setDescuento(Boolean.FALSE);
        MyApp.getInstance().appPreferences.setDescuentoBonificacion(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setDescuentoConsultar(Boolean.TRUE);
      }
      if (vals[0].equalsIgnoreCase("!DB?")) {
        MyApp.getInstance().appPreferences.setDescuento(Boolean.FALSE);
        MyApp.getInstance().appPreferences.setDescuentoBonificacion(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setDescuentoBloqueado(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setDescuentoConsultar(Boolean.TRUE);
      }

      // "D!B" enables bonification without discount and also sets SinBonificacion, explicitly
      // clearing the blocked and ask flags.
      if (vals[0].equalsIgnoreCase("D!B")) {
        MyApp.getInstance().appPreferences.setDescuento(Boolean.FALSE);
        MyApp.getInstance().appPreferences.setDescuentoBonificacion(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setDescuentoBloqueado(Boolean.FALSE);
        MyApp.getInstance().appPreferences.setDescuentoConsultar(Boolean.FALSE);
        MyApp.getInstance().appPreferences.setSinBonificacion(Boolean.TRUE);
      }
      if (vals[0].equalsIgnoreCase("D+")) {
        MyApp.getInstance().appPreferences.setDescuento(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setDescuentoAdicional(Boolean.TRUE);
      }
      if (vals[0].equalsIgnoreCase("DTB")) {
        MyApp.getInstance().appPreferences.setDescuento(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setDescuentoBonificacion(Boolean.FALSE);
        MyApp.getInstance().appPreferences.setDescuentoTotal(Boolean.TRUE);
      }
      // All three list-price modes also read position 2 as the default quantity; a non-numeric
      // value is ignored and keeps 5. For example "LP,12" gives ListaPrecios true and quantity 12.
      if (vals[1].equalsIgnoreCase("LP")) {
        MyApp.getInstance().appPreferences.setListaPrecios(Boolean.TRUE);
        try {
          MyApp.getInstance().appPreferences.setCantidadPredeterminada(Integer.parseInt(vals[2]));
        } catch (Exception ignored) {
        }

      } else if (vals[1].equalsIgnoreCase("LPD")) {
        MyApp.getInstance().appPreferences.setListaPrecios(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setListaPreciosDeshabilitada(Boolean.TRUE);
        try {
          MyApp.getInstance().appPreferences.setCantidadPredeterminada(Integer.parseInt(vals[2]));
        } catch (Exception ignored) {
        }

      } else if (vals[1].equalsIgnoreCase("LPNPC")) {
        MyApp.getInstance().appPreferences.setListaPrecios(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setListaPreciosNoMultiplo(Boolean.TRUE);
        try {
          MyApp.getInstance().appPreferences.setCantidadPredeterminada(Integer.parseInt(vals[2]));
        } catch (Exception ignored) {
        }

      }

      if (vals[3].equalsIgnoreCase("SC")) {
        MyApp.getInstance().appPreferences.setMostrarSinCensar(Boolean.TRUE);
      }

      // "!SC" shows the uncensused list like "SC" and additionally restricts it.
      if (vals[3].equalsIgnoreCase("!SC")) {
        MyApp.getInstance().appPreferences.setMostrarSinCensar(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setSinCensarRestringido(Boolean.TRUE);
      }

      if (vals[4].equalsIgnoreCase("P"))
        MyApp.getInstance().appPreferences.setPedidoObligatorio(Boolean.TRUE);

      if (vals.length > 5 && vals[5].equalsIgnoreCase("OBS"))
        MyApp.getInstance().appPreferences.setObservaciones(Boolean.TRUE);

      if (vals.length > 6 && vals[6].equalsIgnoreCase("FE"))
        MyApp.getInstance().appPreferences.setFacturaElectronica(Boolean.TRUE);

      if (vals.length > 7 && vals[7].equalsIgnoreCase("IMP"))
        MyApp.getInstance().appPreferences.setImprimirPedido(Boolean.TRUE);

      // NotasRestringidas is set in all three branches, so it is never left from an earlier call
      // even though it is not reset above.
      if (vals.length > 8 && vals[8].equalsIgnoreCase("RNT")) {
        MyApp.getInstance().appPreferences.setReportarNotas(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setNotasRestringidas(Boolean.FALSE);
      } else if (vals.length > 8 && vals[8].equalsIgnoreCase("!RNT")) {
        MyApp.getInstance().appPreferences.setReportarNotas(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setNotasRestringidas(Boolean.TRUE);
      } else {
        MyApp.getInstance().appPreferences.setReportarNotas(Boolean.FALSE);
        MyApp.getInstance().appPreferences.setNotasRestringidas(Boolean.FALSE);
      }

      // Any other value at position 9 leaves Prn, PrnFe and PrnRestringido false from the reset.
      if (vals.length > 9 && vals[9].equalsIgnoreCase("PRN")) {
        MyApp.getInstance().appPreferences.setPrn(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setPrnRestringido(Boolean.FALSE);
      } else if (vals.length > 9 && vals[9].equalsIgnoreCase("!PRN")) {
        MyApp.getInstance().appPreferences.setPrn(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setPrnRestringido(Boolean.TRUE);
      } else if (vals.length > 9 && vals[9].equalsIgnoreCase("PRNFE")) {
        MyApp.getInstance().appPreferences.setPrn(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setPrnFe(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setPrnRestringido(Boolean.FALSE);
      }

      if (vals.length > 10 && vals[10].equalsIgnoreCase("FHR")) {
        MyApp.getInstance().appPreferences.setFhr(Boolean.TRUE);
      }
      if (vals.length > 11 && vals[11].equalsIgnoreCase("BF")) {
        MyApp.getInstance().appPreferences.setBf(Boolean.TRUE);
      }
      // Plain "GPS" only enables GPS; the "GPS:" form, which is case-sensitive, also reads up to
      // two numbers. For example "GPS:15:x" gives first value 15 and, because "x" fails
      // isDigitsOnly, second value 30.
      if (vals.length > 12 && vals[12].equalsIgnoreCase("GPS")) {
        MyApp.getInstance().appPreferences.setGpsHabilitado(Boolean.TRUE);
      } else if (vals.length > 12 && vals[12].startsWith("GPS:")) {
        MyApp.getInstance().appPreferences.setGpsHabilitado(Boolean.TRUE);
        String[] gpsData = vals[12].split(":");
        if (gpsData.length > 1) {
          try {
            // A digit-only value too large for an int throws NumberFormatException here; it is
            // caught, so GPS stays enabled but this value's active flag stays false.
            MyApp.getInstance().appPreferences.setGpsPrimerValor(FormatUtil.isDigitsOnly(gpsData[1]) ? Integer.parseInt(gpsData[1]) : 10);
            MyApp.getInstance().appPreferences.setGpsPrimerValorActivo(Boolean.TRUE);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        if (gpsData.length > 2) {
          try {
            MyApp.getInstance().appPreferences.setGpsSegundoValor(FormatUtil.isDigitsOnly(gpsData[2]) ? Integer.parseInt(gpsData[2]) : 30);
            MyApp.getInstance().appPreferences.setGpsSegundoValorActivo(Boolean.TRUE);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

      }
      if (vals.length > 13 && vals[13].equalsIgnoreCase("SUG")) {
        MyApp.getInstance().appPreferences.setSugeridos(Boolean.TRUE);
      }

      // Set once parsing reaches this point, whatever the remaining fields contain; the string may
      // end before position 15.
      MyApp.getInstance().appPreferences.setLicenciaAplicada(Boolean.TRUE);
      // Positions 14, 18, 24 and 31 are not read by this method.
      if (vals.length > 15 && vals[15].equalsIgnoreCase("COMP")) {
        MyApp.getInstance().appPreferences.setComp(Boolean.TRUE);
      }

      if (vals.length > 16 && vals[16].equalsIgnoreCase("NSF")) {
        MyApp.getInstance().appPreferences.setNsf(Boolean.TRUE);
      }
      if (vals.length > 17 && vals[17].equalsIgnoreCase("SUBD")) {
        MyApp.getInstance().appPreferences.setSubdividir(Boolean.TRUE);
      }
      if (vals.length > 19 && vals[19].equalsIgnoreCase("NOTOT")) {
        MyApp.getInstance().appPreferences.setNoTotalizar(Boolean.TRUE);
      }
      if (vals.length > 20 && vals[20].equalsIgnoreCase("PIC")) {
        MyApp.getInstance().appPreferences.setPic(Boolean.TRUE);
      }

      if (vals.length > 21 && vals[21].equalsIgnoreCase("OBJ")) {
        MyApp.getInstance().appPreferences.setObjetivosHabilitados(Boolean.TRUE);
      }

      // NOPR, NODEV and NOPRDEV share position 22 and are matched exactly, so at most one of them
      // is set.
      if (vals.length > 22 && vals[22].equalsIgnoreCase("NOPR")) {
        MyApp.getInstance().appPreferences.setNoPr(Boolean.TRUE);
      }

      if (vals.length > 22 && vals[22].equalsIgnoreCase("NODEV")) {
        MyApp.getInstance().appPreferences.setNoDev(Boolean.TRUE);
      }

      if (vals.length > 22 && vals[22].equalsIgnoreCase("NOPRDEV")) {
        MyApp.getInstance().appPreferences.setNoPrDev(Boolean.TRUE);
      }

      // ENC and ENCFOOT share position 23; ENCFOOT sets both Enc and EncFoot.
      if (vals.length > 23 && vals[23].equalsIgnoreCase("ENC")) {
        MyApp.getInstance().appPreferences.setEnc(Boolean.TRUE);
      }

      if (vals.length > 23 && vals[23].equalsIgnoreCase("ENCFOOT")) {
        MyApp.getInstance().appPreferences.setEnc(Boolean.TRUE);
        MyApp.getInstance().appPreferences.setEncFoot(Boolean.TRUE);
      }

      if (vals.length > 25 && vals[25].equalsIgnoreCase("NDII")) {
        MyApp.getInstance().appPreferences.setNdii(Boolean.TRUE);
      }

      // Position 26 carries exactly one of PSI, PSI=list, PSN or PSN=list; the "=" forms are
      // matched case-sensitively.
      if (vals.length > 26 && vals[26].equalsIgnoreCase("PSI")) {
        MyApp.getInstance().appPreferences.setPsi(Boolean.TRUE);
      }

      if (vals.length > 26 && vals[26].startsWith("PSI=")) {
        // Only the text after the first "=" is kept; "PSI=" alone gives no second part and leaves
        // the list null.
        String[] psiParts = vals[26].split("=");
        if (psiParts.length > 1) {
          String[] psiValues = {psiParts[1]};
          // The value is split only when ";" appears after the first character: "PSI=a;b" gives
          // [a, b], while "PSI=;a" stays one value ";a".
          if (psiParts[1].indexOf(";") > 0) {
            psiValues = psiParts[1].split(";");
          }
          List<String> psiList = new ArrayList<>(Arrays.asList(psiValues));
          MyApp.getInstance().appPreferences.setPsiList(psiList);
        }
      }


      if (vals.length > 26 && vals[26].equalsIgnoreCase("PSN")) {
        MyApp.getInstance().appPreferences.setPsn(Boolean.TRUE);
      }
      if (vals.length > 26 && vals[26].startsWith("PSN=")) {
        String[] psnParts = vals[26].split("=");
        if (psnParts.length > 1) {
          String[] psnValues = {psnParts[1]};
          if (psnParts[1].indexOf(";") > 0) {
            psnValues = psnParts[1].split(";");
          }
          List<String> psnList = new ArrayList<>(Arrays.asList(psnValues));
          MyApp.getInstance().appPreferences.setPsnList(psnList);
        }
      }

      if (vals.length > 27 && vals[27].equalsIgnoreCase("DIVA")) {
        MyApp.getInstance().appPreferences.setDiva(Boolean.TRUE);
      }
      if (vals.length > 28 && vals[28].equalsIgnoreCase("PAI")) {
        MyApp.getInstance().appPreferences.setPai(Boolean.TRUE);
      }
      // Same list rule as PSI and PSN, read from position 29; for example "PER=x;y" gives the list
      // [x, y].
      if (vals.length > 29 && vals[29].startsWith("PER=")) {
        String[] perParts = vals[29].split("=");
        if (perParts.length > 1) {
          String[] perValues = {perParts[1]};
          if (perParts[1].indexOf(";") > 0) {
            perValues = perParts[1].split(";");
          }
          List<String> perList = new ArrayList<>(Arrays.asList(perValues));
          MyApp.getInstance().appPreferences.setPerList(perList);
        }
      }

      // Histf is set in both branches.
      if (vals.length > 30 && vals[30].equalsIgnoreCase("HISTF")) {
        MyApp.getInstance().appPreferences.setHistf(Boolean.TRUE);
      } else {
        MyApp.getInstance().appPreferences.setHistf(Boolean.FALSE);
      }

      // Position 32 supplies the default; a stored "AxPic.EnvioAutomatico" setting overrides it,
      // with value "1" meaning true and any other value false.
      boolean envioAutomatico = false;

      if (vals.length > 32 && vals[32].equalsIgnoreCase("ENVAUT")) {
        envioAutomatico = true;
      }

      Setting envioAutoXls = MyApp.getInstance().settingsRepository.findByKey("AxPic.EnvioAutomatico");
      if (envioAutoXls != null) {
        MyApp.getInstance().appPreferences.setEnvioAutomatico(envioAutoXls.getValue().equals("1"));
      } else {
        MyApp.getInstance().appPreferences.setEnvioAutomatico(envioAutomatico);
      }


      // Pstr is set in both branches, replacing the null from the reset once parsing gets this
      // far.
      if (vals.length > 33 && vals[33].equalsIgnoreCase("PSTR")) {
        MyApp.getInstance().appPreferences.setPstr(Boolean.TRUE);
      } else {
        MyApp.getInstance().appPreferences.setPstr(Boolean.FALSE);
      }

      // Positions 34 to 37 each switch on one flag only on an exact match that ignores case.
      if (vals.length > 34 && vals[34].equalsIgnoreCase("BLQASP")) {
        MyApp.getInstance().appPreferences.setBlqAsp(Boolean.TRUE);
      }

      if (vals.length > 35 && vals[35].equalsIgnoreCase("VALFN")) {
        MyApp.getInstance().appPreferences.setValFn(Boolean.TRUE);
      }

      if (vals.length > 36 && vals[36].equalsIgnoreCase("MINVTAPRE")) {
        MyApp.getInstance().appPreferences.setMinVtaPre(Boolean.TRUE);
      }

      if (vals.length > 37 && vals[37].equalsIgnoreCase("CNTA")) {
        MyApp.getInstance().appPreferences.setCnta(Boolean.TRUE);
      }

    } catch (Exception ignored) {
    }
  }
}
