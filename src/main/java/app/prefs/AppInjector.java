package app.prefs;

import com.fenmelor.pic.model.MyApp;

import app.network.AppSession;

import answers.AnswerRepository;
import answers.ComprobanteService;
import answers.DataSync;
import answers.AppPreferences;
import answers.PedidoController;
import answers.ContactoNotificationFetcher;
import answers.VisitaDiaUpdater;
import answers.ZonaResolver;

import answers.CheckinController;

import llamadas.ContactoCallLogger;
import llamadas.ContactoRepository;

import app.repositories.SettingRepository;
import app.repositories.SurveyRepository;

/**
 * Inyector de las dependencias para la aplicación
 */
public final class AppInjector {

    /**
     * Each method here only assigns one MyApp field, replacing any earlier value. Nothing is
     * checked, so null is stored as given, and the calls can run in any order. The target is the
     * field named in the body, not the method or parameter name.
     */
    public static void injectMailer(final MyApp app, final AnswerRepository provider) {
        app.answerRepository = provider;
    }

    public static void injectLogger(final MyApp app, final ContactoNotificationFetcher logCache) {
        app.contactoNotificationFetcher = logCache;
    }

    public static void injectTracker(final MyApp app, final ContactoCallLogger tracker) {
        app.contactoCallLogger = tracker;
    }

    public static void injectStore(final MyApp app, final SettingRepository provider) {
        app.settingsRepository = provider;
    }

    public static void injectDatabase(final MyApp app, final PedidoController provider) {
        app.pedidoController = provider;
    }

    public static void injectPresenter(final MyApp app, final DataSync provider) {
        app.dataSync = provider;
    }

    public static void injectRepository(final MyApp app, final AppPreferences provider) {
        app.appPreferences = provider;
    }

    public static void injectClock(final MyApp app, final SurveyRepository provider) {
        app.usuarioRepository = provider;
    }

    public static void injectSyncManager(final MyApp app, final CheckinController syncManager) {
        app.checkinController = syncManager;
    }

    public static void injectApiClient(final MyApp app, final ZonaResolver client) {
        app.zonaResolver = client;
    }

    public static void injectSession(final MyApp app, final ComprobanteService sessionManager) {
        app.comprobanteService = sessionManager;
    }

    public static void injectCache(final MyApp app, final VisitaDiaUpdater cache) {
        app.visitaDiaUpdater = cache;
    }

    public static void injectNavigator(final MyApp app, final ContactoRepository navigator) {
        app.contactoRepository = navigator;
    }

    /**
     * The class keeps no state of its own, and every method is static.
     */
    public static void injectConfig(final MyApp app, final AppSession config) {
        app.dataManager = config;
    }
}
