/*
 * Static setters that each store one collaborator in a matching public field of the given MyApp,
 * so startup code can wire the application object one dependency at a time. The setters share no
 * state and are independent, so they can run in any order. Each one stores its argument as given,
 * with no null check, and calling a setter again replaces the earlier value. Each parameter type
 * matches the field it fills, so `injectUsuarioRepository` takes a SurveyRepository and
 * `injectDataManager` takes an AppSession.
 */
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
     * Stores the repository in app.answerRepository. Later reads of that field see this instance
     * until another call replaces it.
     */
    public static void injectAnswerRepository(final MyApp app, final AnswerRepository answerRepository) {
        app.answerRepository = answerRepository;
    }

    public static void injectContactoNotificationFetcher(final MyApp app, final ContactoNotificationFetcher contactoNotificationFetcher) {
        app.contactoNotificationFetcher = contactoNotificationFetcher;
    }

    public static void injectContactoCallLogger(final MyApp app, final ContactoCallLogger contactoCallLogger) {
        app.contactoCallLogger = contactoCallLogger;
    }

    /**
     * The method name and parameter say settings, and the value goes into app.settingsRepository.
     */
    public static void injectSettingsRepository(final MyApp app, final SettingRepository settingsRepository) {
        app.settingsRepository = settingsRepository;
    }

    public static void injectPedidoController(final MyApp app, final PedidoController pedidoController) {
        app.pedidoController = pedidoController;
    }

    public static void injectDataSync(final MyApp app, final DataSync dataSync) {
        app.dataSync = dataSync;
    }

    public static void injectAppPreferences(final MyApp app, final AppPreferences appPreferences) {
        app.appPreferences = appPreferences;
    }

    public static void injectUsuarioRepository(final MyApp app, final SurveyRepository usuarioRepository) {
        app.usuarioRepository = usuarioRepository;
    }

    public static void injectCheckinController(final MyApp app, final CheckinController checkinController) {
        app.checkinController = checkinController;
    }

    public static void injectZonaResolver(final MyApp app, final ZonaResolver zonaResolver) {
        app.zonaResolver = zonaResolver;
    }

    public static void injectComprobanteService(final MyApp app, final ComprobanteService comprobanteService) {
        app.comprobanteService = comprobanteService;
    }

    public static void injectVisitaDiaUpdater(final MyApp app, final VisitaDiaUpdater visitaDiaUpdater) {
        app.visitaDiaUpdater = visitaDiaUpdater;
    }

    public static void injectContactoRepository(final MyApp app, final ContactoRepository contactoRepository) {
        app.contactoRepository = contactoRepository;
    }

    /**
     * The AppSession argument is stored in the field named dataManager.
     */
    public static void injectDataManager(final MyApp app, final AppSession dataManager) {
        app.dataManager = dataManager;
    }
}
