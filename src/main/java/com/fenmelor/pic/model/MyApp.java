/*
 * Android application object that holds the process-wide singleton, the service references and a
 * set of static helpers that other code reaches through getInstance(). At startup onCreate sets up
 * Firebase, Glide's view tag, process lifecycle tracking, the ActiveAndroid database with its
 * model classes, the private folders and the stock-update alarm. initializeData later runs upgrade
 * migrations, purges old records, syncs data and arms the poll alarm. resetAppState and
 * clearLicense wipe tables, preferences and session caches, while saveLicense and isLicenseValid
 * handle license values kept in SharedPreferences. The rest formats dates, builds a pipe-delimited
 * order export, resolves storage folders and keeps ActivityAsyncTask callbacks per activity class
 * so tasks can be reattached.
 */
package com.fenmelor.pic.model;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.fenmelor.pic.R;
import com.fenmelor.pic.broadcast.PollAlarmReceiver;
import com.fenmelor.pic.broadcast.StockUpdateAlarmReceiver;
import com.fenmelor.pic.model.checkin.CheckinEntity;
import com.fenmelor.pic.model.cmqaxum2.avance.AvanceClientMonthly;
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProduct;
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductArticulo;
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductCobertura;
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductIPCliente;
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductSource;
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductSourceEntity;
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductVolumen;
import com.fenmelor.pic.model.contactos.Contacto;
import com.fenmelor.pic.model.contactos.ContactoLlamada;
import com.fenmelor.pic.util.ActivityAsyncTask;
import com.fenmelor.pic.util.AppUtil;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.FireBaseUtil;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.views.Preferences;
import com.google.firebase.FirebaseApp;

import answers.AnswerRepository;
import answers.AppPreferences;
import answers.CheckinController;
import answers.ComprobanteService;
import answers.ContactoNotificationFetcher;
import answers.DataSync;
import answers.PedidoController;
import answers.ZonaResolver;

import dagger.android.AndroidInjector;

import app.di.AppComponentImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import llamadas.ContactoCallLogger;
import llamadas.ContactoRepository;

import app.network.AppSession;
import app.network.AxPicSession;
import app.network.RetrofitClient;

import app.prefs.Preferences2;

import dagger.android.DaggerApplication;

import app.repositories.SettingRepository;

import answers.VisitaDiaUpdater;

/**
 * Registered as an observer of ProcessLifecycleOwner in onCreate, so onAppStarted and onAppStopped
 * fire when the app as a whole, not a single activity, enters or leaves the foreground.
 */
public final class MyApp extends DaggerApplication implements androidx.lifecycle.LifecycleObserver {

    /**
     * Assigned in the constructor, which runs before onCreate, so getInstance() works from the
     * earliest point; most static methods here dereference it and its service fields without null
     * checks.
     */
    public static MyApp instance;

    public static boolean forceStockAlarm;

    public static final String TAG = MyApp.class.getSimpleName();

    /**
     * Plain static counter with no synchronization, read and written through getPendingCount and
     * setPendingCount.
     */
    public static int pendingCount = 0;
    public static boolean forcePollAlarm = false;
    /**
     * Reset to false at the start of onCreate; nothing in this class sets it to true.
     */
    public static boolean initialized = false;
    /**
     * Filled by initActiveAndroid from hasInvalidModel; invalidModelName then holds the simple
     * class name of the first model that failed its check, or stays empty.
     */
    public static boolean invalidModelDetected = false;
    public static String invalidModelName = "";

    /**
     * Starts true and is flipped by onAppStarted and onAppStopped, following the process lifecycle
     * rather than any single activity.
     */
    public static boolean inBackground = true;

    /** Set while an automatic send runs. */
    public static boolean sendingInProgress = false;
    public static boolean flagG = false;
    public static boolean reordenarDiasVisita = false;

    /**
     * Service references used throughout via getInstance(); in this class only session is assigned
     * (in resetAppState), so the others must be set before any helper that uses them runs.
     */
    public ContactoRepository contactoRepository;
    public app.repositories.SurveyRepository usuarioRepository;
    public SettingRepository settingsRepository;
    public ZonaResolver zonaResolver;
    public AppPreferences appPreferences;
    public AxPicSession session;
    public PedidoController pedidoController;
    public AnswerRepository answerRepository;
    public DataSync dataSync;
    public ContactoNotificationFetcher contactoNotificationFetcher;
    public CheckinController checkinController;
    public ComprobanteService comprobanteService;
    public VisitaDiaUpdater visitaDiaUpdater;
    public ContactoCallLogger contactoCallLogger;
    public AppSession dataManager;
    /** False once the pending orders are sent. */
    public MutableLiveData<Boolean> pedidosPendientes = new MutableLiveData<>();

    /**
     * Maps an activity's canonical class name to the tasks registered for it; keying by class
     * rather than instance lets a recreated activity of the same class find tasks started by its
     * predecessor.
     */
    public Map<String, List<ActivityAsyncTask<?, ?, ?>>> callbacksByActivity;

    public MyApp() {
        instance = this;
        callbacksByActivity = new HashMap<>();
    }


    public static void noOp() {
    }



    @Override
    public void onCreate() {

        // In a DaggerApplication, super.onCreate() applies the injector returned by
        // applicationInjector(), so the steps below can rely on what that injection sets.
        super.onCreate();

        // Cleared on every process start.
        MyApp.initialized = false;

        /* Para inicializar firebase de forma manual */
        FirebaseApp.initializeApp(this);
        // Glide stores its request on views under this id, leaving each view's plain setTag free
        // for the app's own use.
        com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_tag);
        // Comes after FirebaseApp.initializeApp, since Firebase services need the default app to
        // exist first.
        FireBaseUtil.initRemoteConfig();
        LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
        lifecycleOwner.getLifecycle().addObserver(this);

        // Turns off kotlinx coroutine debug mode for the whole process.
        System.setProperty("kotlinx.coroutines.debug", "off");

        // The database is opened before scheduleStockUpdate, which reads Setting values, a model
        // class registered in initActiveAndroid; scheduleStockUpdate also needs settingsRepository
        // set by this point.
        initActiveAndroid();
        ensureDirectories();
        scheduleStockUpdate();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppStopped() {
        MyApp.inBackground = true;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStarted() {
        MyApp.inBackground = false;
    }

    /**
     * Copies the index currently selected in appPreferences into Preferences2 as the stored visit
     * day; saveVisitDay stores a caller-supplied day instead.
     */
    public void saveSelectedVisitDay() {
        Preferences2.saveVisitDay(getInstance().appPreferences.getSelectedIndex());
    }

    public void saveVisitDay(int day) {
        Preferences2.saveVisitDay(day);
    }

    /**
     * Instantiates each registered model class through its no-argument constructor and, for those
     * that extend EntityBase, asks checkModelToDB whether it matches the database. The first
     * failure records its simple name in invalidModelName and returns true; classes that cannot be
     * instantiated are logged and skipped, and when no class fails the result is false.
     */
    public final boolean hasInvalidModel(Configuration configuration) {
        for (Class modelClasse : configuration.getModelClasses()) {
            try {
                // A second instance is created for the check itself; models that do not extend
                // EntityBase are never checked.
                if (modelClasse.newInstance() instanceof EntityBase) {
                    if (!((EntityBase) modelClasse.newInstance()).checkModelToDB()) {
                        invalidModelName = modelClasse.getSimpleName();
                        return true;
                    }
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return  false;
    }

    /**
     * Builds a throwaway Configuration only to get the model class list, which holds the same 45
     * classes initActiveAndroid registers, in a different order; a model added there must also be
     * added here or its rows survive a reset. Each table is emptied in its own transaction, so one
     * failing delete is logged without stopping the rest.
     */
    public  void clearAllTables() {
        Configuration.Builder builder = new Configuration.Builder(this);
        builder.addModelClass(Articulo.class);
        builder.addModelClass(Answer.class);
        builder.addModelClass(Bonificacion.class);
        builder.addModelClass(Cliente.class);
        builder.addModelClass(Iva.class);
        builder.addModelClass(Linea.class);
        builder.addModelClass(MotivoDeCambio.class);
        builder.addModelClass(Pedido.class);
        builder.addModelClass(PedidoItem.class);
        builder.addModelClass(ComboItemPedidoItem.class);
        builder.addModelClass(Percepcion.class);
        builder.addModelClass(QuestionCondition.class);
        builder.addModelClass(Question.class);
        builder.addModelClass(Ramo.class);
        builder.addModelClass(Rubro.class);
        builder.addModelClass(SinCensar.class);
        builder.addModelClass(SurveySection.class);
        builder.addModelClass(Survey.class);
        builder.addModelClass(Vendedor.class);
        builder.addModelClass(Zona.class);
        builder.addModelClass(ElementoUbicacionGPS.class);
        builder.addModelClass(MotivoDeNoCompra.class);
        builder.addModelClass(FormaDePago.class);
        builder.addModelClass(ClienteDiaVisita.class);
        builder.addModelClass(Objetivo.class);
        builder.addModelClass(ArticuloSugerido.class);
        builder.addModelClass(Accion.class);
        builder.addModelClass(Inversion.class);
        builder.addModelClass(PerfectStore.class);
        builder.addModelClass(Comprobante.class);
        builder.addModelClass(CheckinEntity.class);
        builder.addModelClass(ComboComponente.class);
        builder.addModelClass(ComboAlcance.class);
        builder.addModelClass(Combo.class);
        builder.addModelClass(Contacto.class);
        builder.addModelClass(ContactoLlamada.class);
        builder.addModelClass(Setting.class);
        builder.addModelClass(GroupProduct.class);
        builder.addModelClass(GroupProductVolumen.class);
        builder.addModelClass(GroupProductCobertura.class);
        builder.addModelClass(GroupProductArticulo.class);
        builder.addModelClass(GroupProductIPCliente.class);
        builder.addModelClass(GroupProductSourceEntity.class);
        builder.addModelClass(GroupProductSource.class);
        builder.addModelClass(AvanceClientMonthly.class);
        Configuration configuration = builder.create();
        List<Class<? extends Model>> modelClasses = configuration.getModelClasses();
        for (Class modelClasse : modelClasses) {
            // A transaction ended without setTransactionSuccessful is rolled back, so a delete
            // that throws leaves that table as it was.
            ActiveAndroid.beginTransaction();
            try {
                new Delete().from(modelClasse).execute();
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Returns the app to a logged-out state by removing the check-in notification channel, the
     * Firebase user, all table rows, preferences, session caches and the Retrofit client, then
     * restoring print defaults. Requires getInstance() and its appPreferences to be non-null.
     */
    public static void resetAppState() {

        //Borramos el canal de notification
        if (getInstance().appPreferences.isCheckinEnabled()) {
            AppUtil.deleteNotificationChannel2(getInstance().getString(R.string.checkin_notif_channel_id));
            AppUtil.cancelNotification(getInstance());
        }

        FireBaseUtil.deleteUsuario(getInstance());
        getInstance().clearAllTables();
        getInstance().appPreferences.clear();
        // A new empty AxPicSession replaces the old one before clearSyncCaches, which dereferences
        // session and would throw on null.
        getInstance().session = null;
        getInstance().session = new AxPicSession();
        clearSyncCaches();
        RetrofitClient.clearInstance();
        getInstance().appPreferences.setNombreLicencia(null);
        Preferences.resetPrintDefaults();
    }

    public static void setPendingCount(int c) {
        MyApp.pendingCount = c;
    }

    public static int getPendingCount() {
        return pendingCount;
    }

    /**
     * synchronized guards only this read; instance itself is assigned once, in the constructor.
     */
    public static synchronized MyApp getInstance() {
        return instance;
    }

    /**
     * Nulls each cached list on the current session; assumes session is non-null, which
     * resetAppState ensures by creating a new one first.
     */
    public static void clearSyncCaches() {
        getInstance().session.setClientes(null);
        getInstance().session.setArticulos(null);
        getInstance().session.setPedidos(null);
        getInstance().session.setZonas(null);
        getInstance().session.setRubros(null);
        getInstance().session.setLineas(null);
        getInstance().session.setVendedores(null);
        getInstance().session.setFormasDePago(null);
        getInstance().session.setMotivos(null);
        getInstance().session.setEncuestas(null);
        getInstance().session.setObjetivos(null);
        getInstance().session.setPercepciones(null);
    }
    /**
     * @return ArrayList con los paths de las imágenes .jpg y .webp del directorio
     */
    static public ArrayList<String> listImageFiles(String directory) {
        // Collects absolute paths of entries whose names end in .jpg or .webp, compared
        // case-insensitively, so "IMG.JPG" is kept and "a.png" is not. A missing folder or a path
        // that is not a folder makes listFiles return null and yields an empty list; the order
        // follows listFiles, which is not sorted.
        ArrayList<String> files = new ArrayList<>();

        // count always equals files.size() at the moment it is used, so add(count++, ...) simply
        // appends.
        int count = 0;

        // make sure directory ends with the separator
        if (!directory.endsWith(File.separator)) {
            directory += File.separator;
        }
        try {
            File[] list = new File(directory).listFiles();
            if (list != null)
                for (int i = 0; i < list.length; i++) {
                    if (list[i].getName().toString().toLowerCase().endsWith(".jpg") || list[i].getName().toString().toLowerCase().endsWith(".webp"))
                        files.add(count++, list[i].getAbsolutePath());
                }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return files;
    }

    /**
     * Guarda los datos de la licencia
     */
    public static void saveLicense(String nomLicencia, String pin, String expire, String clave) {

        // Each value goes through FormatUtil.encryptString into the "keysP" file. If any
        // encryption throws, the edits are never committed and setNombreLicencia is not reached,
        // so stored values stay as they were; the error is only printed.
        try {
            SharedPreferences preferences = getInstance().getSharedPreferences("keysP", 0);
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("empresa_caracteristica", FormatUtil.encryptString(nomLicencia));
            editor.putString("fechaVence", FormatUtil.encryptString(expire));
            editor.putString("pin", FormatUtil.encryptString(pin));
            editor.putString("clave", FormatUtil.encryptString(clave));

            // The license name is also kept in plain form in appPreferences, next to its encrypted
            // copy.
            getInstance().appPreferences.setNombreLicencia(nomLicencia);

            // commit writes synchronously, so the values are on disk when this method returns.
            editor.commit();
        } catch (Exception e) {
            System.out.println("LicenseManager-save() " + e);
        }

    }

    //Borro toda la licencia
    public static void clearLicense() {

        // Empties the "keysP" license file, then removes Cliente and Articulo data and the
        // last-update mark; the inner try keeps a failure there from skipping the reset of
        // fechaAct and fechaEnvio to empty strings.
        try {
            SharedPreferences preferences = getInstance().getSharedPreferences("keysP", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
            try {
                Cliente.deleteDb();
                Articulo.deleteDb();
                getInstance().appPreferences.setUltimaActualizacion(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setFechaAct("");
            setFechaEnvio("");
        } catch (Exception e) {
            System.out.println("ClearLicence " + e);
        }
    }

    /**
     * Reads a year-month-day string from appPreferences.getFiltroProveedor(). Returns false only
     * when the current time is strictly after the instant 1500 days before that date and strictly
     * before the date itself. It returns true when the string does not split into three parts,
     * when a part is not a number, or when now lies outside that window; for example "2-3" has two
     * parts and returns true without parsing.
     */
    public static boolean isLicenseValid() {
        String fechaVence = getInstance().appPreferences.getFiltroProveedor();
        String array[] = FormatUtil.splitByChar(fechaVence,'-');
        if (array.length != 3) {
            return true;
        }
        try {
            int year = Integer.parseInt(array[0]);
            int month = Integer.parseInt(array[1]);
            int day = Integer.parseInt(array[2]);
            Calendar actual = Calendar.getInstance();
            Date actualDate = new Date(System.currentTimeMillis());
            actual.setTime(actualDate);
            // expire keeps the current time of day, since only year, month and day are
            // overwritten; Calendar months are zero-based, hence month - 1.
            Calendar expire = Calendar.getInstance();
            expire.set(Calendar.YEAR, year);
            expire.set(Calendar.MONTH, month - 1);
            expire.set(Calendar.DAY_OF_MONTH, day);
            Date expireDate = expire.getTime();
            {   //Inicio de la ventana: 1500 días antes del vencimiento
                // expireDate is a separate Date from expire.getTime(), so shifting it moves the
                // window start without touching expire. 1500L forces long math, because 1500 days
                // in milliseconds (129,600,000,000) exceeds int range.
                long time = expireDate.getTime();
                expireDate.setTime(time - 1500L * 24 * 60 * 60 * 1000);
            }
            Calendar expireCalendar = Calendar.getInstance();
            expireCalendar.setTime(expireDate);

            if (actual.before(expire) && actual.after(expireCalendar)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {

        }
        return true;
    }

    public static String getFechaAct() {
        // Stored in the default SharedPreferences under "fechaAct"; an empty string means never
        // set, and clearLicense writes "" back.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getInstance());
        return sharedPref.getString("fechaAct", "");
    }

    public static void setFechaAct(String val) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getInstance());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fechaAct", val);
        editor.commit();

    }

    public static String getFechaEnvio() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getInstance());
        return sharedPref.getString("fechaEnvio", "");
    }

    public static void setFechaEnvio(String val) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getInstance());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fechaEnvio", val);
        editor.commit();

    }

    /**
     * Renders a millisecond timestamp as a Spanish month abbreviation and day in the device's time
     * zone; month index 2 and day 5 give "mar. 5".
     */
    public static String formatMonthDay (long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        cal.get(Calendar.YEAR);
        int month = cal.get(cal.MONTH);
        int day = cal.get(cal.DAY_OF_MONTH);

        StringBuffer sb = new StringBuffer(22);

        // Calendar.MONTH is zero-based, so month + 1 maps it to 1..12 for the cases below.
        switch(month+1) {
            case 1: sb.append("ene."); break;
            case 2: sb.append("feb."); break;
            case 3: sb.append("mar."); break;
            case 4: sb.append("abr."); break;
            case 5: sb.append("may."); break;
            case 6: sb.append("jun."); break;
            case 7: sb.append("jul."); break;
            case 8: sb.append("ago."); break;
            case 9: sb.append("sep."); break;
            case 10: sb.append("oct."); break;
            case 11: sb.append("nov."); break;
            case 12: sb.append("dic."); break;
        }
        sb.append(" ").append(day);
        return sb.toString();
    }

    /**
     * Formats hour (0-23), minute and second from the Date's local-time getters with zero padding;
     * 9:05:03 gives "09:05:03".
     */
    public static String formatTime (Date date) {
        StringBuffer sb = new StringBuffer(22);
        int hour = date.getHours();
        int minute = date.getMinutes();
        int second = date.getSeconds();

        if (hour < 10)
            sb.append('0');
        sb.append(hour).append(':');
        if (minute < 10)
            sb.append('0');
        sb.append(minute).append(':');
        if (second < 10)
            sb.append('0');

        return sb.append(second).toString();
    }

    /**
     * Zero means no timestamp and yields an empty string. A time strictly between the
     * DateUtil.dayCalendar instants for offsets 0 and 1 is shown as time only via formatTime;
     * anything else, including a value exactly equal to the first bound, goes to
     * DateUtil.formatDateTime.
     */
    public static String formatRelativeDate (long date) {
        if(date == 0) {
            return "";
        }
        Date lDate = new Date(date);
        DateUtil.dayCalendar(-1).getTime();
        Date today = DateUtil.dayCalendar(0).getTime();
        Date tomorrow = DateUtil.dayCalendar(1).getTime();

        if(lDate.after(today) && lDate.before(tomorrow)) {
            return formatTime(lDate);
        }
        else {
            return DateUtil.formatDateTime(date, true);
        }
    }

    /**
     * When appPreferences.isVerPedidosTodosDelDia() is true, the pedido argument is ignored and
     * every order getPedidosHoy returns for this client is exported in list order, so no orders
     * today yields an empty string. Otherwise only the given pedido is exported.
     */
    public static String buildPedidoExport (Cliente cliente, Pedido pedido) {
        boolean verPedidosTodosDelDia = MyApp.getInstance().appPreferences.isVerPedidosTodosDelDia();

        StringBuffer sb = new StringBuffer();
        String del = "|";
        String delInfo = " - ";

        String salto = "\n";

        List<Pedido> pedidoHoy = Pedido.getAll().
                getPedidosHoy(cliente).
                execute();
        int cantPedidos = pedidoHoy.size();

        if (verPedidosTodosDelDia) {
            for (int i=0 ; i < cantPedidos ; i++) {
                // A null pedido with a valid index tells appendPedidoLines to take the order from
                // pedidoHoy.
                appendPedidoLines(cliente, sb, pedidoHoy, null,del,delInfo,salto,i);
            }
        }
        else {
            // Passing a null list and -1 works only because a non-null pedido makes
            // appendPedidoLines skip the list entirely.
            appendPedidoLines(cliente, sb, null, pedido,del,delInfo,salto,-1);
        }

        String result = sb.toString();
        // Removes every '#', '$' and '@' from the finished text, including from names, notes and
        // amounts.
        result = result.replace("#", "");
        result = result.replace("$", "");
        result = result.replace("@", "");
        return result;
    }

    /**
     * Appends one order as text: a header line of 19 fields, then one line per item of 14 fields,
     * each field followed by "|" and each line ended by salto. The order is pedido when non-null,
     * otherwise pedidoHoy.get(position).
     */
    public static void appendPedidoLines(Cliente cliente, StringBuffer sb, List<Pedido> pedidoHoy,
                                          Pedido pedido, String del, String delInfo, String salto, int position) {
        Pedido pedidoFinal;
        String descripcionArticulo = "";
        String laboratorio = "";
        String rubro = "";
        String impInt = "";
        String precioUnitario = "";

        if (pedido == null)
            pedidoFinal = pedidoHoy.get(position);

        else
            pedidoFinal = pedido;

        // "|" is stripped from these free-text values so they cannot add fields; cuit,
        // condicionIVA and product data are written unchanged. replace is called on nombre,
        // direccion, localidad and telefono, so those must be non-null.
        String nombre = cliente.nombre.replace("|", "");
        String direccion = cliente.direccion.replace("|", "");
        String localidad = cliente.localidad.replace("|", "");
        // The zone is optional: a missing zone or a zone without a name yields an empty field.
        String zona = cliente.getZona() != null && cliente.getZona().name != null ? cliente.getZona().name.replace("|", "") : "";
        String telefono = cliente.telefono.replace("|", "");
        String cuit = cliente.cuit;
        String categoria = cliente.condicionIVA;

        sb.append(getInstance().appPreferences.getCodigoVendedor());
        sb.append(del);
        sb.append(cliente.codigo);
        sb.append(del);
        sb.append(nombre);
        sb.append(del);
        sb.append(direccion);
        // Address and locality share a single field, joined by " - ", for example "Calle 1 -
        // Centro".
        sb.append(delInfo);
        sb.append(localidad);
        sb.append(del);
        sb.append(zona);
        sb.append(del);
        sb.append(telefono);
        sb.append(del);
        sb.append(cuit);
        sb.append(del);
        sb.append(categoria);
        sb.append(del);
        // " %.2f" uses the default locale, so amounts get a leading space, two decimals and that
        // locale's decimal separator; 1234.5 becomes " 1234.50" where the separator is a dot.
        sb.append(String.format(" %.2f", pedidoFinal.totalNeto));
        sb.append(del);
        sb.append(String.format(" %.2f", pedidoFinal.total));
        sb.append(del);
        sb.append(String.format(" %.2f", pedidoFinal.totalDesc));
        sb.append(del);
        sb.append(String.format(" %.2f", pedidoFinal.totalIVA));
        sb.append(del);
        sb.append(String.format(" %.2f", pedidoFinal.totalImpInt));
        sb.append(del);
        sb.append(String.format(" %.2f", pedidoFinal.totalPercep));
        sb.append(del);
        sb.append(DateUtil.formatDisplayDate(pedidoFinal.fechaPedido));
        sb.append(del);
        sb.append(pedidoFinal.formaDePago);
        sb.append(del);
        sb.append(pedidoFinal.descuentoGlobal);
        sb.append(del);
        sb.append(pedidoFinal.motivoNoCompra);
        sb.append(del);
        // observaciones must be non-null here as well, since replace is called on it.
        sb.append(pedidoFinal.observaciones.replace("|", ""));
        sb.append(del);
        sb.append(salto);

        // Resolves the same order as pedidoFinal above, this time to fetch its items.
        List<PedidoItem> itemPedidoList = pedido == null ? (pedidoHoy.get(position)).getItems()
                : pedido.getItems();
        for (PedidoItem itemPedido : itemPedidoList) {
            // Product details come from Articulo by code; when no product matches, description,
            // line, category, internal tax and unit price are written as empty fields while the
            // item's own values still appear.
            Articulo articulo = Articulo.getAll().findByCodigo(itemPedido.codProducto);

            if (articulo != null) {
                descripcionArticulo = articulo.descripcion;
                laboratorio = articulo.linea == null ? "" : articulo.linea.name;
                rubro = articulo.rubro == null ? "" : articulo.rubro.name;
                impInt = articulo.impuestoInt;
                precioUnitario = String.format(" %.2f", itemPedido.precioUnitario);
            } else {
                // Needed because these variables live outside the loop; without the reset an
                // unmatched item would carry the previous product's details.
                descripcionArticulo = laboratorio = rubro = impInt = precioUnitario = "";
            }

            sb.append(itemPedido.codProducto);
            sb.append(del);
            sb.append(descripcionArticulo);
            sb.append(del);
            sb.append(laboratorio);
            sb.append(del);
            sb.append(rubro);
            sb.append(del);
            sb.append(impInt);
            sb.append(del);
            sb.append(precioUnitario);
            sb.append(del);
            sb.append(itemPedido.cant);
            sb.append(del);
            sb.append(itemPedido.desc);
            sb.append(del);
            sb.append(itemPedido.listaprecio);
            sb.append(del);
            sb.append(itemPedido.sincargo);
            sb.append(del);
            sb.append(itemPedido.peso);
            sb.append(del);
            sb.append(String.format(" %.2f", itemPedido.precio));
            sb.append(del);
            sb.append(itemPedido.observaciones.replace("|", ""));
            sb.append(del);
            sb.append(itemPedido.motCambio);
            sb.append(del);
            sb.append(salto);
        }

    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex.install must run here, before onCreate and before any class from a secondary
        // dex file is loaded.
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
    }

    /**
     * Builds a label from Build values: with manufacturer "abc" and model "abc 7" on SDK 33 it
     * gives "Abc 7 Android 33", and with model "Xyz" it gives "Abc Xyz Android 33". The startsWith
     * test is case-sensitive.
     */
    public static String getDeviceInfo() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int version = Build.VERSION.SDK_INT;
        if (model.startsWith(manufacturer)) {
            return capitalize(model) + " Android " + version;
        } else {
            return capitalize(manufacturer) + " " + model + " Android " + version;
        }
    }

    /**
     * Upper-cases only the first character; null or empty gives "", "mx" becomes "Mx" and "Mx" is
     * returned unchanged.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Local date as yyyy-MM-dd. Calendar.MONTH runs 0-11, so padding applies while month < 9:
     * index 8 prints "09" and index 9 prints "10".
     */
    public static String getTodayIso() {
        Calendar cal = Calendar.getInstance();

        StringBuffer sb = new StringBuffer(10);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        sb.append(year).append('-');
        if (month < 9)
            sb.append('0');
        sb.append(month + 1).append('-');
        if (day < 10)
            sb.append('0');

        return sb.append(day).toString();
    }

    /**
     * Local date and time as dd/MM/yyyy HH:mm:ss, with the same zero-based month handling as
     * getTodayIso.
     */
    public static String getNowDisplay() {
        Calendar cal = Calendar.getInstance();

        StringBuffer sb = new StringBuffer(22);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        if (day < 10)
            sb.append('0');
        sb.append(day).append('/');
        if (month < 9)
            sb.append('0');
        sb.append(month + 1).append('/').append(year).append(' ');
        if (hour < 10)
            sb.append('0');
        sb.append(hour).append(':');
        if (minute < 10)
            sb.append('0');
        sb.append(minute).append(':');
        if (second < 10)
            sb.append('0');

        return sb.append(second).toString();
    }

    /**
     * Local date only, as dd/MM/yyyy.
     */
    public static String getTodayDisplay() {
        Calendar cal = Calendar.getInstance();

        StringBuffer sb = new StringBuffer(22);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        if (day < 10)
            sb.append('0');
        sb.append(day).append('/');
        if (month < 9)
            sb.append('0');

        return sb.append(month + 1).append('/').append(year).toString();
    }

    /**
     * Label for the last time filterId was recorded: time only when strictly inside today, "Ayer"
     * when strictly inside yesterday, month and day when before yesterdayStart. Returns null when
     * dates is null or lacks the key, or when the time is at or after tomorrowStart or falls
     * exactly on todayStart or yesterdayStart.
     */
    public static String lastDateLabel(String filterId, HashMap<String, Long> dates, Date todayStart, Date tomorrowStart, Date yesterdayStart) {
        if(dates != null && dates.containsKey(filterId)) {
            Date lastEntry = new Date(dates.get(filterId));

            long lastEntryLong = dates.get(filterId);

            if(lastEntry.after(todayStart) && lastEntry.before(tomorrowStart)) {
                return formatTime(lastEntry);
            }
            else if(lastEntry.before(todayStart) && lastEntry.after(yesterdayStart)) {
                return "Ayer";
            }
            else if(lastEntry.before(yesterdayStart)) {
                return MyApp.formatMonthDay(lastEntryLong);
            }
        }
        return null;
    }

    public static String getPedidosDir() {
        // Context.getDir returns the app-private folder named "Pedidos", creating it if needed, so
        // callers get a path that exists.
        ContextWrapper cw = new ContextWrapper(MyApp.getInstance().getApplicationContext());
        File directory = cw.getDir("Pedidos", Context.MODE_PRIVATE);

        return directory.getAbsolutePath();
    }

    public static String getFotosArticulosDir() {
        // Same as getPedidosDir, for the "FotosArticulos" folder.
        ContextWrapper cw = new ContextWrapper(MyApp.getInstance().getApplicationContext());
        File directory = cw.getDir("FotosArticulos", Context.MODE_PRIVATE);

        return directory.getAbsolutePath();
    }

    public static String getFotosCensosDir() {
        // Same as getPedidosDir, for the "FotosCensos" folder; deleteFotos checks this folder
        // before deleting.
        ContextWrapper cw = new ContextWrapper(MyApp.getInstance().getApplicationContext());
        File directory = cw.getDir("FotosCensos", Context.MODE_PRIVATE);

        return directory.getAbsolutePath();
    }


    public static String getListaPedidosDir() {
        // Same as getPedidosDir, for the "ListaPedidos" folder.
        ContextWrapper cw = new ContextWrapper(MyApp.getInstance().getApplicationContext());
        File directory = cw.getDir("ListaPedidos", Context.MODE_PRIVATE);

        return directory.getAbsolutePath();
    }

    public static String getDeviceKey() {
        // Returns exactly what Preferences2.getPedidosUrlServer yields for this context; nothing
        // else is derived.
        return Preferences2.getPedidosUrlServer(getInstance());
    }


    public static com.google.gson.Gson buildGson() {
        // Serializes only fields marked @Expose. In the date pattern 'T' and 'Z' are quoted
        // literals, so Z is printed as a letter and no offset is applied; SS prints milliseconds
        // with at least two digits.
        return new com.google.gson.GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'")
                .create();
    }


    public static String getBackupDir() {
        ContextWrapper cw = new ContextWrapper(MyApp.getInstance().getApplicationContext());
        // Same as getPedidosDir, for the "BackUp_PIC" folder.
        File directory = cw.getDir("BackUp_PIC", Context.MODE_PRIVATE);

        return directory.getAbsolutePath();
    }

    /**
     * Folder of the order PDFs and the downloaded invoice PDFs. It lies under the app's external
     * files (the FileProvider's external-files-path), so the files can be shared.
     */
    public static String getDownloadsPath() {
        // mkdirs does nothing when the folder already exists, so repeated calls are harmless.
        File directory = MyApp.getInstance().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        directory.mkdirs();

        return directory.getAbsolutePath();
    }


    //ActiveAndroid
    public void initActiveAndroid () {
        // Registers the 45 model classes that clearAllTables also lists, then opens the database
        // through ActiveAndroid.initialize.
        Configuration.Builder ab = new Configuration.Builder(this);

        ab.addModelClass(Articulo.class);
        ab.addModelClass(Answer.class);
        ab.addModelClass(Bonificacion.class);
        ab.addModelClass(Cliente.class);
        ab.addModelClass(Iva.class);
        ab.addModelClass(Linea.class);
        ab.addModelClass(MotivoDeCambio.class);
        ab.addModelClass(Pedido.class);
        ab.addModelClass(PedidoItem.class);
        ab.addModelClass(ComboItemPedidoItem.class);
        ab.addModelClass(Percepcion.class);
        ab.addModelClass(Question.class);
        ab.addModelClass(QuestionCondition.class);
        ab.addModelClass(Ramo.class);
        ab.addModelClass(Rubro.class);
        ab.addModelClass(SinCensar.class);
        ab.addModelClass(Survey.class);
        ab.addModelClass(SurveySection.class);
        ab.addModelClass(Vendedor.class);
        ab.addModelClass(Zona.class);
        ab.addModelClass(ElementoUbicacionGPS.class);
        ab.addModelClass(MotivoDeNoCompra.class);
        ab.addModelClass(FormaDePago.class);
        ab.addModelClass(ClienteDiaVisita.class);
        ab.addModelClass(Objetivo.class);
        ab.addModelClass(ArticuloSugerido.class);
        ab.addModelClass(Inversion.class);
        ab.addModelClass(Accion.class);
        ab.addModelClass(PerfectStore.class);
        ab.addModelClass(Comprobante.class);
        ab.addModelClass(CheckinEntity.class);
        ab.addModelClass(Combo.class);
        ab.addModelClass(ComboAlcance.class);
        // addModelClass returns the builder, so this type serializer is registered for the whole
        // configuration, not only for ComboComponente.
        ab.addModelClass(ComboComponente.class).addTypeSerializer(ListGsonSerializer.class);
        ab.addModelClass(Contacto.class);
        ab.addModelClass(ContactoLlamada.class);
        ab.addModelClass(Setting.class);
        ab.addModelClass(GroupProduct.class);
        ab.addModelClass(GroupProductVolumen.class);
        ab.addModelClass(GroupProductArticulo.class);
        ab.addModelClass(GroupProductCobertura.class);
        ab.addModelClass(GroupProductIPCliente.class);
        ab.addModelClass(GroupProductSourceEntity.class);
        ab.addModelClass(GroupProductSource.class);
        ab.addModelClass(AvanceClientMonthly.class);

        Configuration configuration = ab.create();
        ActiveAndroid.initialize(configuration);
        // The check runs after initialize and only records its result in static fields; startup
        // continues either way.
        invalidModelDetected = hasInvalidModel(configuration);
    }

    /**
     * Runs once per new versionCode by comparing it with "lastUpdate" in the
     * "set_preferences_if_necessary" file. Each migration is keyed by the version last recorded: a
     * stored 350 triggers recoverCalls, 369 triggers dropPedidoItemComboTable, and 0 triggers
     * neither while still calling resyncUsuario. If the package lookup fails, version is 0 and
     * nothing runs.
     */
    public static void runUpgradeMigrations() {
        int version;
        try {
            version = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = 0;
        }
        SharedPreferences sharedPref = getInstance().getSharedPreferences("set_preferences_if_necessary", 0);
        int lastUpdate = sharedPref.getInt("lastUpdate", 0);
        if (lastUpdate < version) {
            try {

                FireBaseUtil.resyncUsuario(getInstance());

                if (lastUpdate >= 344 && lastUpdate < 367) {
                    getInstance().contactoCallLogger.recoverCalls();
                } else {
                    Log.d("Recovery", "Version no necesaria para recuperar llamadas");
                }

                if (lastUpdate >= 368 && lastUpdate < 371) {
                    getInstance().pedidoController.dropPedidoItemComboTable();
                } else {
                    Log.d("dropTablePedItemCItem", "Version no necesaria para borrar PedidoItemComboItem");
                }

                // The new version is stored only after every step succeeded; a Throwable skips
                // this, so the same migrations run again on the next call.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("lastUpdate", version);
                editor.commit();
            } catch (Throwable t) {
            }
        }

    }

    public static void initializeData() {
        // Migrations run first, then purges by age, then sync, then Firebase topics and token, the
        // check-in notification channel and the poll alarm.
        runUpgradeMigrations();
        // Defaults used when the preferences cannot be read. If a later getter throws
        // NumberFormatException, earlier ones keep what they read, so daysRtas may hold the stored
        // value while the other two stay 8 and 31.
        int daysRtas = 16;
        int daysKeepPedidos = 8;
        int daysKeepRegistroLlamadas = 31;

        try {
            daysRtas = getInstance().appPreferences.getDiasRtas();
            daysKeepPedidos = getInstance().appPreferences.getDiasPedidos();
            daysKeepRegistroLlamadas = getInstance().appPreferences.getDiasRegistrosLlamadas();
        }
        catch(NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        // Any exception here stops the remaining purges and sync and is shown as a long toast; the
        // Firebase and alarm steps below still run.
        try {
            getInstance().pedidoController.deleteOldSentOrders(daysKeepPedidos);

            // The code of the survey from getNpsSurvey, or "" when there is none, is passed to
            // deleteSentBefore together with cacheFlagP0.
            EntityBase me = getInstance().usuarioRepository.getNpsSurvey();
            String codigoMe = "";
            if (me != null) {
                codigoMe = me.codigo;
            }

            final boolean cacheFlagP0 = getInstance().appPreferences.getCacheFlagP0();
            getInstance().answerRepository.deleteSentBefore(daysRtas, codigoMe, cacheFlagP0);

            // With the flag on and a code present, answers for that code are also purged with a
            // fixed age of 31 days.
            if (cacheFlagP0 && !codigoMe.isEmpty()) {
                getInstance().answerRepository.deleteSentBeforeForSurvey(31, codigoMe);
            }

            getInstance().comprobanteService.deleteOldComprobantes(daysKeepPedidos);
            getInstance().checkinController.deleteOlds(daysKeepPedidos);

            getInstance().contactoCallLogger.deleteOlds(daysKeepRegistroLlamadas);

            // Full sync comes before loading the current zone and client, so those loads see the
            // synced data.
            getInstance().dataSync.syncAll();
            getInstance().dataSync.loadZonaActual(getInstance());
            getInstance().dataSync.loadCurrentCliente(getInstance());

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(instance, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        FireBaseUtil.subscribeTopics(MyApp.getInstance());
        FireBaseUtil.refreshToken(MyApp.getInstance());
        String cadena = getInstance().getString(R.string.checkin_notif_channel_id);
        //Creo el canal de Notification
        AppUtil.createNotificationChannel2("checkinChannelName", "checkinChannelDescription", cadena);

        MyApp.updatePollAlarm();

    }

    /**
     * Appends the task under its activity's class name, creating the list on first use; adding the
     * same task twice stores it twice.
     */
    public void registerCallback(Activity activity, ActivityAsyncTask<?, ?, ?> cb) {
        String activityKey = activity.getClass().getCanonicalName();
        List<ActivityAsyncTask<?, ?, ?>> callbacks = callbacksByActivity.get(activityKey);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            callbacksByActivity.put(activityKey, callbacks);
        }
        callbacks.add(cb);
    }


    /**
     * Compares by identity and removes at most one occurrence per list. When a list becomes empty
     * its key is removed and the loop stops at once, since continuing over the entry set after
     * removing from the map would throw ConcurrentModificationException.
     */
    public void removeCallback(ActivityAsyncTask<?, ?, ?> cb) {
        for (Map.Entry<String, List<ActivityAsyncTask<?, ?, ?>>> entry : callbacksByActivity.entrySet()) {
            List<ActivityAsyncTask<?, ?, ?>> tasks = entry.getValue();
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i) == cb) {
                    tasks.remove(i);
                    break;
                }
            }
            if (tasks.size() == 0) {
                callbacksByActivity.remove(entry.getKey());
                break;
            }
        }
    }

    public void notifyCallbacks(Activity activity) {
        // Attaches the given activity to every task registered under its class; neither this nor
        // notifyCallbacksNull removes tasks from the map.
        List<ActivityAsyncTask<?, ?, ?>> callbacks = callbacksByActivity.get(activity.getClass().getCanonicalName());
        if (callbacks != null) {
            for (ActivityAsyncTask t : callbacks) {
                t.attach(activity);
            }
        }
    }

    public void notifyCallbacksNull(Activity activity) {
        // Passes null to attach on each task of this activity class, so they no longer hold the
        // activity.
        List<ActivityAsyncTask<?, ?, ?>> callbacks = callbacksByActivity.get(activity.getClass().getCanonicalName());
        if (callbacks != null) {
            for (ActivityAsyncTask t : callbacks) {
                t.attach(null);
            }
        }
    }



    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        // The component built here, with this application bound, is the injector DaggerApplication
        // applies during super.onCreate().
        AndroidInjector<? extends MyApp> appComponent =
                AppComponentImpl.
                        createSplashSubcomponentBuilder()
                        .application(this)
                        .build();
        return appComponent;

    }

    public static void updatePollAlarm() {
        // Reads the poll switch and the interval in seconds from appPreferences and hands them to
        // PollAlarmReceiver's scheduler; called at the end of initializeData and from
        // updateAutoSend.
        boolean pollOnLong = MyApp.getInstance().appPreferences.isPollEnabled();
        int secondsInterval = MyApp.getInstance().appPreferences.getPollInterval();
        PollAlarmReceiver.Companion.schedulePollAlarm(instance, pollOnLong, (long) secondsInterval, false);
    }



    public void ensureDirectories() {
        // Makes sure the five private folders exist; each getter already goes through getDir, so
        // mkdir here acts only when a folder is missing at that point. Failures are logged, not
        // raised.
        try {
            File directory = new File(getFotosCensosDir());
            if (!directory.exists()) {
                directory.mkdir();
            }
            directory = new File(getBackupDir());
            if (!directory.exists()) {
                directory.mkdir();
            }
            directory = new File(getFotosArticulosDir());
            if (!directory.exists()) {
                directory.mkdir();
            }
            directory = new File(getListaPedidosDir());
            if (!directory.exists()) {
                directory.mkdir();
            }
            directory = new File(getPedidosDir());
            if (!directory.exists()) {
                directory.mkdir();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    public static void deleteFotos (List<String> files){
        // A null list does nothing.
        if (files == null)
            return;

        try {
            // Deletion runs only when the FotosCensos folder exists as a directory; each path is
            // deleted as given, without checking that it lies inside that folder. A file that
            // cannot be deleted is skipped quietly, since File.delete just returns false, and a
            // per-file exception is logged while the loop continues.
            File posPath = new File(MyApp.getFotosCensosDir());
            if (posPath.isDirectory()) {
                for(int i = 0 ; i < files.size() ; i++)
                    try {
                        File file = new File(files.get(i));
                        file.delete();
                    }catch(Exception e) {
                        Log.e("AXPEDIDOS", "Error al borrar la foto: " + files.get(i) + "\n" + e.getMessage());
                    }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void scheduleStockUpdate(){
        // Schedules the stock alarm only when setting "Stock.Modo" equals "3", ignoring case, with
        // the interval from "Stock.ModoTiempoReal.Intervalo" or 5 when that setting is absent; any
        // other or missing mode cancels the alarm. Called from onCreate, so settingsRepository
        // must already be set.
        Setting stockMode = settingsRepository.findByKey("Stock.Modo");
        if (stockMode != null && stockMode.getValue().equalsIgnoreCase("3")){
            Setting interval = settingsRepository.findByKey("Stock.ModoTiempoReal.Intervalo");
            long stockIntervalTime = 5;
            if (interval != null){
                stockIntervalTime = Long.parseLong(interval.getValue());
            }
            if (getApplicationContext() != null) {
                StockUpdateAlarmReceiver.Companion.scheduleStockUpdateAlarm(getApplicationContext(), stockIntervalTime, false);
            }
        } else if (getApplicationContext() != null) {
            StockUpdateAlarmReceiver.Companion.cancelStockUpdateAlarm(getApplicationContext());
        }

    }

    public void updateAutoSend(){
        // Automatic sending is turned on only when "AxPic.EnvioAutomatico" is exactly "1", and the
        // poll alarm is then re-armed; when the setting is absent, neither the preference nor the
        // alarm changes.
        Setting autoSend = getInstance().settingsRepository.findByKey("AxPic.EnvioAutomatico");
        if (autoSend != null) {
            getInstance().appPreferences.setEnvioAutomatico(autoSend.getValue().equals("1"));
            MyApp.updatePollAlarm();
        }
    }

}
