package app.prefs;

import com.fenmelor.pic.model.MyApp;

import app.network.AppSession;

import answers.AnswerRepository;
import answers.ComprobanteService;
import answers.DataSync;
import answers.PedidoCache;
import answers.PedidoController;
import answers.SyncCache;
import answers.VisitaDiaUpdater;
import answers.ZonaResolver;

import k3.CommonSettings;

import l3.ConnectivityChecker;
import l3.ErrorTracker;

import o3.SettingRepository;
import o3.SurveyRepository;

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
        app.checkinManager = provider;
    }

    public static void injectLogger(final MyApp app, final SyncCache logCache) {
        app.geoManager = logCache;
    }

    public static void injectTracker(final MyApp app, final ConnectivityChecker tracker) {
        app.contactManager = tracker;
    }

    public static void injectStore(final MyApp app, final SettingRepository provider) {
        app.settingsRepository = provider;
    }

    public static void injectDatabase(final MyApp app, final PedidoController provider) {
        app.stockRepository = provider;
    }

    public static void injectPresenter(final MyApp app, final DataSync provider) {
        app.preferencesRepo = provider;
    }

    public static void injectRepository(final MyApp app, final PedidoCache provider) {
        app.appPreferences = provider;
    }

    public static void injectClock(final MyApp app, final SurveyRepository provider) {
        app.entityRepository = provider;
    }

    public static void injectSyncManager(final MyApp app, final CommonSettings syncManager) {
        app.surveyManager = syncManager;
    }

    public static void injectApiClient(final MyApp app, final ZonaResolver client) {
        app.syncManager = client;
    }

    public static void injectSession(final MyApp app, final ComprobanteService sessionManager) {
        app.pedidoManager = sessionManager;
    }

    public static void injectCache(final MyApp app, final VisitaDiaUpdater cache) {
        app.visitManager = cache;
    }

    public static void injectNavigator(final MyApp app, final ErrorTracker navigator) {
        app.listener = navigator;
    }

    /**
     * The class keeps no state of its own, and every method is static.
     */
    public static void injectConfig(final MyApp app, final AppSession config) {
        app.dataManager = config;
    }
}
