package app.pedidos.di;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.activeandroid.ActiveAndroid;
import com.fenmelor.encuestas.ratemyapp.RateMyAppDialogFragment;
import com.fenmelor.pic.R;
import com.fenmelor.pic.broadcast.PollAlarmReceiver;
import com.fenmelor.pic.clientlist.ClientsListActivity;
import com.fenmelor.pic.cmqaxum2.avance.AvanceActivity;
import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorActivity;
import com.fenmelor.pic.gestionventas.GestionVentasActivity;
import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.send.SendActivity;
import com.fenmelor.pic.update.UpdateActivity;
import com.fenmelor.pic.update.UpdateFragment;
import com.fenmelor.pic.util.AppUtil;
import com.fenmelor.pic.util.FireBaseUtil;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.util.MenuBackgroundHelper;
import com.fenmelor.pic.util.perfectstore.RelevamientoDataUtils;
import com.fenmelor.pic.views.FormNovedades;
import com.fenmelor.pic.views.LicenseManager;
import com.fenmelor.pic.views.ListaArticulosSimple;
import com.fenmelor.pic.views.Preferences;
import com.fenmelor.pic.webviewform.WebViewFormActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import androidx.core.view.MenuItemCompat;

import app.repositories.SettingRepository;

import app.databinding.HomeBinding;
import app.base.LoadingViewModel;
import app.views.BaseActivity2;
import app.network.RetrofitClient;
import app.permission.PermissionRequester;
import app.prefs.Preferences2;

/**
 * Drives the main menu screen. It inflates a data-bound layout, wires every menu tile to this
 * instance as a click listener, launches the screen for each tile with its own request code, and
 * refreshes the counters and status labels whenever one of those screens returns. A single
 * clickLocked flag keeps a burst of taps from launching two screens. A numeric id selects which
 * alert dialog createDialog builds.
 */
@SuppressLint("NewApi")
public class HomeFragment extends LoadingViewModel implements View.OnClickListener {
    /**
     * Injected factory used in onCreateView to obtain the view model. It must be populated before
     * onCreateView runs, since it is passed straight to ViewModelProvider.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    /**
     * Shared with the host activity because it is obtained from requireActivity(), so other
     * fragments in the same activity see the same instance and the same settings.
     */
    public AxumSettingsViewModel viewModel;
    public SettingRepository settingRepository;

    /**
     * Text for dialog 12. onClick fills it before calling showDialog(12), and it is saved and
     * restored under the key infoMsg so the message survives recreation.
     */
    public String infoMessage = "";
    public String logTag = "MenuPpal ";

    /**
     * Orders from earlier days that were never sent. refreshCounters reloads it on every refresh,
     * and dialog 10 both lists and deletes exactly this list, so the dialog acts on the set seen
     * by the last refresh.
     */
    public List<Pedido> pedidosAntSinEnviar = null;
    /**
     * App state captured when the instance is built. After the settings screen returns, it is
     * compared with the view model's state, and onStateChanged runs only when they differ.
     */
    public int lastKnownState;

    /**
     * Host activity, cast to BaseActivity2 in onCreateView. Dialogs, the permission request and
     * the title update all go through it, so it is null until onCreateView has run.
     */
    public BaseActivity2 activityHost;

    /**
     * Factory used by the host to create the menu; it takes no arguments, so all setup happens in
     * the lifecycle callbacks.
     */
    public static Fragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Reads the stored state at construction time, before any view exists, so lastKnownState
     * reflects the state in effect when the menu was first built.
     */
    public HomeFragment() {
        lastKnownState = MyApp.getInstance().appPreferences.getState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as lastKnownState and pedidosAntSinEnviar
        // across configuration changes; enabling the options menu makes onCreateOptionsMenu run.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    /**
     * Builds the screen, then runs the start-up checks in order: data load, reconnection,
     * counters, invalid-model dialog, check-in notification handling, preference sync, and the
     * disabled auto-send warning.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflaterView, ViewGroup container, Bundle savedInstanceState) {

        // The view model comes before bindViews and refreshCounters, which both read it. The host
        // cast on the next line must also come before any dialog or title call.
        viewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(AxumSettingsViewModel.class);
        activityHost = (BaseActivity2) getActivity();

        HomeBinding bindingHelper = HomeBinding.inflate(layoutInflaterView, container, false);

        bindingHelper.setViewModel(viewModel);
        // The toolbar is kept in a field because refreshCounters writes the subtitle to it on
        // every refresh.
        toolbar = bindingHelper.getRoot().findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // Every view field must be bound before the lines below use gpsLayout, historicLayout or
        // the buttons.
        bindViews(bindingHelper.getRoot());

        // Data is initialised on a fresh start, or after a restore that left the shared client
        // list null. A restore with a list already present skips the reload.
        if (savedInstanceState == null || viewModel.getClientesList() == null) {
            MyApp.initializeData();
        }

        // The shared network client is reconnected on every view creation, not only on first
        // start.
        RetrofitClient.getSharedInstance().reconnect();

        // The location banner starts hidden. Only enableGpsLayoutIfNeeded(true) shows it again,
        // from the request code 100 result.
        gpsLayout.setVisibility(View.GONE);

        // Counters are filled right away so the menu shows data before any screen returns.
        refreshCounters(bindingHelper.getRoot());

        // When the app flagged an invalid model, dialog 13 shows; its only button ends the
        // process.
        if (MyApp.invalidModelDetected) {
            showDialog(13);
        }

        // Both values are read before the check-in handling but only used at the end, where they
        // pick dialog 15.
        boolean checkEnvioDatos = Preferences2.getDefaultPreferences().getBoolean("check_envio_datos", false);
        boolean tieneLicencia = viewModel.hasValidLicense();

        // Checkeamos si se abrió desde una notificación de checkin
        Bundle extras = getActivity().getIntent().getExtras();
        // Handles a launch from a check-in notification. Bundle.getInt returns 0 for a missing
        // key, so only an explicit id of 1000 takes this branch.
        if (extras != null) {
            int checkInNotificationId = extras.getInt("checkinnotificationid");
            if (checkInNotificationId == 1000) {
                String clienteCheckinActual = "";
                if (extras.containsKey("clientecheckinactual")) {
                    clienteCheckinActual = extras.getString("clientecheckinactual");
                }
                // The client named in the extras is looked up and saved through the view model. If
                // the extra is missing, an empty code is looked up.
                Cliente cli = viewModel.findCliente(clienteCheckinActual);
                viewModel.saveCliente(cli);

                // Abrir pantalla de clientes
                Intent result = new Intent(getContext(), ClientsListActivity.class);
                result.putExtra("pantalla", 0);
                result.putExtra("clientecheckinactual", clienteCheckinActual);
                result.putExtra("checkinnotificationid", checkInNotificationId);
                // Request code 1 matches the clients tile, so both paths refresh the counters when
                // the list closes.
                startActivityForResult(result, 1);
                // Removing the id stops a later onCreateView on the same activity intent from
                // opening the client list a second time.
                getActivity().getIntent().removeExtra("checkinnotificationid");
            }
        }

        // A true result means at least one of the eight settings differed from the stored
        // preferences, so the user record is synced once more.
        boolean changed = savePreferencesIfChanged();
        if (changed) {
            FireBaseUtil.syncUsuario(requireContext());
        }

        // The warning appears only when check_envio_datos is set and the license check fails. Its
        // OK button clears that flag.
        if (checkEnvioDatos && !tieneLicencia) {
            showDialog(15);
        }

        return bindingHelper.getRoot();
    }

    /**
     * Copies eight settings from the view model into Preferences2 when any of them differs from
     * the stored value. The return value tells the caller whether a write happened. All eight are
     * written together, so one difference rewrites every key.
     */
    public final boolean savePreferencesIfChanged() {
        boolean check_envio_auto = Preferences2.getBooleanPreference(getContext(), "pref_check_envio_auto_key");
        boolean check_resp_todas_preguntas = Preferences2.getBooleanPreference(getContext(), "pref_check_resp_todas_preguntas_key");
        int frecuencia_envio_auto = Preferences2.getIntegerPreference(getContext(), "pref_frecuencia_envio_auto_key");
        int cantidad_dias_rtas = Preferences2.getIntegerPreference(getContext(), "pref_cantidad_dias_rtas_key");
        int cantidad_dias_ped = Preferences2.getIntegerPreference(getContext(), "pref_cantidad_dias_ped_key");
        boolean isAxum20 = Preferences2.getBooleanPreference(getContext(), "pref_is_axum20_key");
        boolean isStockTRApp = Preferences2.getBooleanPreference(getContext(), "pref_is_stocktr_key");
        int interval_update_stocktr = Preferences2.getIntegerPreference(getContext(), "pref_interval_update_stocktr_key");

        boolean settings_envio_auto = viewModel.isEnvioAutomatico();
        boolean settings_resp_todas_preguntas = viewModel.isCheckTodasRtas();
        int settings_frecuencia_envio_auto = viewModel.getAutoSendFrequency();
        int settings_cantidad_dias_rtas = viewModel.getRespuestasStoredDays();
        int settings_cantidad_dias_ped = viewModel.getPedidosStoredDays();
        boolean settings_isAxum20 = viewModel.isAxum20();
        boolean settings_isStockTRApp = viewModel.isModoStock3();
        int settings_interval_update_stocktr = viewModel.getMaxTiempoActualizacion();

        // The comparison covers four booleans and four ints. For example, a stored auto-send
        // frequency of 1 against a view model value of 2 makes this true even when the other seven
        // match.
        boolean changed = check_envio_auto != settings_envio_auto || check_resp_todas_preguntas != settings_resp_todas_preguntas
                || frecuencia_envio_auto != settings_frecuencia_envio_auto || cantidad_dias_rtas != settings_cantidad_dias_rtas || cantidad_dias_ped != settings_cantidad_dias_ped
                || isAxum20 != settings_isAxum20 || isStockTRApp != settings_isStockTRApp || interval_update_stocktr != settings_interval_update_stocktr;

        if (changed) {
            Preferences2.saveBooleanPreference(getContext(), "pref_check_envio_auto_key", settings_envio_auto);
            Preferences2.saveBooleanPreference(getContext(), "pref_check_resp_todas_preguntas_key", settings_resp_todas_preguntas);
            Preferences2.saveIntegerPreference(getContext(), "pref_frecuencia_envio_auto_key", settings_frecuencia_envio_auto);
            Preferences2.saveIntegerPreference(getContext(), "pref_cantidad_dias_rtas_key", settings_cantidad_dias_rtas);
            Preferences2.saveIntegerPreference(getContext(), "pref_cantidad_dias_ped_key", settings_cantidad_dias_ped);
            Preferences2.saveBooleanPreference(getContext(), "pref_is_axum20_key", settings_isAxum20);
            Preferences2.saveBooleanPreference(getContext(), "pref_is_stocktr_key", settings_isStockTRApp);
            Preferences2.saveIntegerPreference(getContext(), "pref_interval_update_stocktr_key", settings_interval_update_stocktr);

            return true;
        }
        return false;
    }

    /**
     * Views bound by bindViews. They are fields because onResume, refreshCounters and the GPS
     * helpers reach them outside onCreateView.
     */
    public LinearLayout gpsLayout, historicLayout;
    public TextView gpsText;
    public Toolbar toolbar;
    public RelativeLayout clientsButton, articlesButton, updateButton, sendButton, salesManagementButton, salesHistoryButton;
    public LinearLayout settingsButton, axum2Layout, monthlyAdvanceButton;
    public LinearLayout garneTorButton;

    /**
     * Looks up each menu view in the given root and registers this fragment as its click listener,
     * so onClick sorts taps by view id.
     */
    public final void bindViews(View v) {
        gpsLayout = v.findViewById(R.id.layGPS);
        historicLayout = v.findViewById(R.id.l_menuop_historicos);
        gpsText = v.findViewById(R.id.btnGPS);

        // This label is looked up but not kept, and nothing in this class changes it.
        TextView historicosText = v.findViewById(R.id.tv_menuop_historicos);

        settingsTextOpt = v.findViewById(R.id.tv_mnu_gestion);
        clientsButton = v.findViewById(R.id.btnClientes);
        articlesButton = v.findViewById(R.id.btnArticulos);
        updateButton = v.findViewById(R.id.btnActualizar);
        sendButton = v.findViewById(R.id.btnEnviar);
        salesManagementButton = v.findViewById(R.id.btnGestionVentas);
        salesHistoryButton = v.findViewById(R.id.btnHistorialDeVentas);
        settingsButton = v.findViewById(R.id.btnSettings);
        axum2Layout = v.findViewById(R.id.LinearLayoutAxum2);
        garneTorButton = v.findViewById(R.id.btnAxum2GarneTor);
        monthlyAdvanceButton = v.findViewById(R.id.btnAxum2AvanceMonthly);
        // The settings text and the axum2 container are bound without listeners: one is a label,
        // the other only has its visibility switched in onResume.
        gpsLayout.setOnClickListener(this);
        historicLayout.setOnClickListener(this);
        clientsButton.setOnClickListener(this);
        articlesButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        salesManagementButton.setOnClickListener(this);
        salesHistoryButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        garneTorButton.setOnClickListener(this);
        monthlyAdvanceButton.setOnClickListener(this);
    }

    /**
     * Runs each time the menu comes back to the front, including after any launched screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Releasing the lock here lets taps through again after a launched screen returns, since
        // onClick sets the lock and the launch paths never clear it.
        clickLocked = false;

        // The axum2 block is shown only while the view model reports it enabled. It is checked on
        // each resume, so a settings change shows up on return.
        boolean isPeriodoActivo = viewModel.isAxumV2Enabled();
        axum2Layout.setVisibility(!isPeriodoActivo ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * After the view exists, fetches the Firebase instance id and syncs the user record when the
     * token differs from the stored one.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //sync instance id token
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                if (getContext() != null) {
                    // A stored token of "0" is the fallback when none is saved, so the first
                    // fetched token always counts as different and triggers a sync.
                    String lastId = Preferences2.getFirebaseUserToken(getContext(), "0");
                    if (!lastId.equals(instanceIdResult.getToken())) {
                        FireBaseUtil.syncUsuario(getContext());
                    }

                    // The token is saved after the comparison whether or not it changed. The
                    // getContext() check above skips everything when the fragment has detached
                    // before the task finished.
                    Preferences2.saveFirebaseUserToken(getContext(), instanceIdResult.getToken());
                }
            }
        });
    }

    /**
     * Only infoMessage is saved. Other fields rely on retained-instance handling or are recomputed
     * in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        state.putString("infoMsg", infoMessage);
    }

    /**
     * A restored bundle replaces infoMessage. A fresh start keeps the empty initial value.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            infoMessage = savedInstanceState.getString("infoMsg");
        }
    }

    /**
     * Stops a second tap from launching another screen. onClick sets it, and onResume and
     * createDialog clear it. A tap on a view matched by neither switch leaves it set until one of
     * those runs.
     */
    public boolean clickLocked = false;

    /**
     * Each tap runs through two switches. The first handles only the GPS banner; the second
     * handles the other tiles. A tap is acted on only while clickLocked is false.
     */
    @Override
    public void onClick(View v) {
        if (!clickLocked) {
            clickLocked = true;

            // With location permission, opens the system location settings with request code 6.
            // Without it, the app settings page opens through PermissionRequester with code 50 so
            // the user can grant access.
            switch (v.getId()) {
                case R.id.layGPS:
                    if (hasLocationPermission()) {
                        Intent callGPSSettingIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(callGPSSettingIntent, 6);
                    } else {
                        PermissionRequester.openAppSettings(activityHost, 50);
                    }
                    break;
            }

            // Each tile launches its screen with its own request code. onActivityResult acts only
            // on codes 4, 7 and 100, and refreshes the counters for every code.
            switch (v.getId()) {
                case R.id.l_menuop_historicos:
                    showDialog(10);
                    break;
                case R.id.btnClientes:
                    Intent iLista = new Intent(getContext(), ClientsListActivity.class);
                    Bundle b1 = new Bundle();
                    b1.putInt("pantalla", 0);
                    iLista.putExtras(b1);

                    startActivityForResult(iLista, 1);
                    break;
                case R.id.btnArticulos:
                    Intent iListaArt = new Intent(getContext(), ListaArticulosSimple.class);
                    b1 = new Bundle();
                    b1.putInt("pantalla", 0);
                    iListaArt.putExtras(b1);

                    startActivityForResult(iListaArt, 2);
                    break;
                case R.id.btnEnviar:
                    Intent iSend = new Intent(getContext(), SendActivity.class);
                    b1 = new Bundle();
                    b1.putInt("pantalla", 0);
                    iSend.putExtras(b1);
                    startActivityForResult(iSend, 3);
                    break;
                case R.id.btnActualizar:
                    // Each blocking state from UpdateFragment maps to a message in infoMessage
                    // that is then shown through dialog 12. Any other value starts the update
                    // screen.
                    int updateState = viewModel.getConfigValue();
                    if (updateState == UpdateFragment.STATE_PENDING) {
                        infoMessage = getResources().getString(R.string.info_no_actualiza_por_alta);
                    } else if (updateState == UpdateFragment.STATE_RUNNING) {
                        infoMessage = getResources().getString(R.string.info_no_actualiza_por_pedidos);
                    } else if (updateState == UpdateFragment.STATE_PAUSED) {
                        infoMessage = getResources().getString(R.string.info_no_actualiza_por_checkin);
                    } else if (updateState == UpdateFragment.STATE_DONE) {
                        infoMessage = getResources().getString(R.string.info_no_actualiza_por_contactos);
                    } else if (updateState == UpdateFragment.STATE_FAILED) {
                        infoMessage = getResources().getString(R.string.info_no_actualiza_por_llamadas);
                    } else if (updateState == UpdateFragment.STATE_CANCELED) {
                        infoMessage = getResources().getString(R.string.info_no_actualiza_por_volumen);
                    } else if (updateState == UpdateFragment.STATE_RETRY) {
                        infoMessage = getResources().getString(R.string.info_no_actualiza_por_schedule);
                    } else {
                        // The pending count is reset before the update screen opens. The break
                        // inside this else leaves the switch, so dialog 12 is not shown.
                        MyApp.setPendingCount(0);
                        Intent iAct = new Intent(getContext(), UpdateActivity.class);
                        startActivityForResult(iAct, 4);
                        break;
                    }

                    //Con el mensaje seteado, mostramos el dialogo correspondiente
                    showDialog(12);
                    break;
                case R.id.btnGestionVentas:
                    Intent iGestionVentas = new Intent(getContext(), GestionVentasActivity.class);
                    startActivityForResult(iGestionVentas, 5);
                    break;
                case R.id.btnHistorialDeVentas:
                    Intent intForm = new Intent(getContext(), FormNovedades.class);
                    startActivityForResult(intForm, 9);
                    break;
                case R.id.btnSettings:
                    Intent iSettings = new Intent(getContext(), Preferences.class);
                    startActivityForResult(iSettings, 7);
                    break;
                case R.id.btnAxum2GarneTor:
                    Intent intGarneTor = new Intent(getContext(), GarneTorActivity.class);
                    startActivityForResult(intGarneTor, 20);
                    break;
                case R.id.btnAxum2AvanceMonthly:
                    Intent intAvance = new Intent(getContext(), AvanceActivity.class);
                    startActivityForResult(intAvance, 20);
                    break;
            }
        }
    }

    /**
     * Runs when any launched screen returns. It always resets the pending count and refreshes the
     * counters, then acts on the request codes below.
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The pending count is reset and the labels are refreshed for every request code, so any
        // screen that changed orders or answers is reflected on return.
        MyApp.setPendingCount(0);
        refreshCounters(getView());
        // Code 4 is the update screen and code 7 is the settings screen. All other codes only get
        // the refresh above.
        switch (requestCode) {
            // After a successful update, looks for an NPS survey summary for the current client. A
            // null summary means there is no such survey and nothing is shown.
            case 4: {
                if (resultCode == Activity.RESULT_OK) {
                    RelevamientoDataUtils.SurveySummary surveySummary = RelevamientoDataUtils.findSurveySummary(MyApp.getInstance().appPreferences.getClienteActual(), "censo nps score", false);
                    boolean isNPS = surveySummary != null;
                    if (isNPS) {
                        showRateMyApp(surveySummary);
                    }
                }
            }
            break;
            // Settings can request a license reset or a license update, and each one leaves this
            // activity for the license screen. Otherwise the auto-send alarm and state tracking
            // are refreshed.
            case 7: {
                if (resultCode == Activity.RESULT_OK) {
                    // Both flags default to false, so a settings screen that sets neither goes to
                    // the else branch.
                    boolean bLicenseReset = data.getBooleanExtra("borrar_lic", false);
                    boolean bLicenseUpdate = data.getBooleanExtra("actualizar_lic", false);
                    // A reset clears the stored license before opening the license screen. An
                    // update opens the same screen with actualizarSetup set to true instead.
                    if (bLicenseReset) {
                        MyApp.clearLicense();
                        Intent licenceManagerIntent = new Intent(getContext(), LicenseManager.class);
                        startActivity(licenceManagerIntent);
                        activityHost.finish();
                    } else if (bLicenseUpdate) {
                        Intent licensesManagerIntent = new Intent(getContext(), LicenseManager.class);
                        Bundle b = new Bundle();
                        b.putBoolean("actualizarSetup", true);
                        licensesManagerIntent.putExtras(b);
                        startActivity(licensesManagerIntent);
                        activityHost.finish();
                    } else {
                        // The auto-send frequency is passed as a long to schedulePollAlarm, and
                        // only when auto-send is on and a context is still attached.
                        boolean chEnvioAuto = viewModel.isEnvioAutomatico();
                        int days = viewModel.getAutoSendFrequency();
                        if (chEnvioAuto && getContext() != null) {
                            PollAlarmReceiver.Companion.schedulePollAlarm(getContext(), true, (long) days, false);
                        }

                        // The state is compared with the value captured at construction or at the
                        // last change, so onStateChanged runs once per actual change and
                        // lastKnownState then follows the new value.
                        if (lastKnownState != viewModel.getState()) {
                            viewModel.onStateChanged();
                            lastKnownState = viewModel.getState();
                        }
                    }
                }
            }
            break;
        }

        // The host must be present here. requireNonNull throws when the fragment has no activity,
        // which stops the code 100 handling below.
        BaseActivity2 activity = (BaseActivity2) getActivity();
        Objects.requireNonNull(activity);

        // For code 100, an OK result hides the location banner. Any other result shows it again
        // with the text for the current permission state.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    hideGpsLayout();
                } else {
                    enableGpsLayoutIfNeeded(true); //No lo encendieron, le volvemos a informar el problema
                }
                break;
        }
    }

    /**
     * Shows or hides the location banner. When shown, the text is built from the gps_disabled
     * format string with one of two arguments, chosen by whether location permission is held.
     */
    public final void enableGpsLayoutIfNeeded(boolean shouldShow) {
        boolean hasPermission = hasLocationPermission();
        if (shouldShow) {
            gpsLayout.setVisibility(View.VISIBLE);
            if (hasPermission) {
                gpsText.setText(getString(R.string.gps_disabled, getString(R.string.gps_location_access)));
            } else {
                gpsText.setText(getString(R.string.gps_disabled, getString(R.string.msgIrAPermisoAUbicacion)));
            }
        } else {
            gpsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Devices below Android M grant permissions at install time, so true is returned there without
     * a check.
     */
    public final boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // A detached fragment has no context to check with, so it reports no permission, and the
        // GPS tap then goes to the app settings path.
        if (getContext() != null) {
            int gpsPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);

            return gpsPermission == PackageManager.PERMISSION_GRANTED;
        }

        return false;
    }

    /**
     * Builds the dialog for the id and shows it at once. Ids with no case in createDialog return
     * null from it, so only 10, 12, 13 and 15 can be passed here.
     */
    public final void showDialog(int dialogID) {
        Dialog dlg = createDialog(dialogID, null);
        dlg.show();
    }

    /**
     * Applies the menu background helper to four relative-layout tiles and to the settings linear
     * layout. It runs at the end of each refresh.
     */
    public final void updateButtonStates() {
        MenuBackgroundHelper.setMenuRelativeBackground(getContext(), clientsButton);
        MenuBackgroundHelper.setMenuRelativeBackground(getContext(), articlesButton);

        MenuBackgroundHelper.setMenuRelativeBackground(getContext(), updateButton);
        MenuBackgroundHelper.setMenuRelativeBackground(getContext(), sendButton);

        MenuBackgroundHelper.setMenuLinearBackground(getContext(), settingsButton);
    }

    /**
     * Builds one of four alert dialogs selected by id. The args parameter is not read. Building
     * any dialog clears clickLocked, so the taps that led here are allowed again.
     */
    public Dialog createDialog(int id, Bundle args) {
        AlertDialog dialog = null;
        // Clearing the lock here lets the tap that opened an info or history dialog be followed by
        // another tap once the dialog closes.
        clickLocked = false;

        AlertDialog.Builder builder;
        switch (id) {
            // Shows whatever onClick last stored in infoMessage. It cannot be cancelled by back or
            // an outside tap, only by its OK button.
            case 12:
                String message = infoMessage;
                builder = new AlertDialog.Builder(getContext(), R.style.QuestionAlertDialogTheme);
                builder
                        .setTitle("Info")
                        .setMessage(message)
                        .setCancelable(false)
                        .setIcon(R.mipmap.ic_dialog_alert_light)
                        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                dialog = builder.create();
                break;
            // The auto-send warning. Pressing OK clears check_envio_datos in the default shared
            // preferences, so the check in onCreateView reads false from then on.
            case 15:
                builder = new AlertDialog.Builder(getContext(), R.style.QuestionAlertDialogTheme);
                builder
                        .setTitle("Atenci\u00f3n!")
                        .setMessage("El env\u00edo autom\u00e1tico de datos se ha deshabilitado.\n" +
                                "Para volver a habilitarlo llamar a la mesa de ayuda.")
                        .setCancelable(false)
                        .setIcon(R.mipmap.ic_dialog_alert_light)
                        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                                SharedPreferences.Editor prefsEditor = preferences.edit();
                                // commit writes synchronously, so the flag is stored before the
                                // dialog closes.
                                prefsEditor.putBoolean("check_envio_datos", false).commit();
                            }
                        });
                dialog = builder.create();
                break;
            // The message is the invalid model name followed by a fixed text. OK finishes the
            // host, then ends the whole process with System.exit(0).
            case 13:
                builder = new AlertDialog.Builder(getContext(), R.style.QuestionAlertDialogTheme);
                builder
                        .setTitle(getResources().getString(R.string.mnu_ppal_error_bd_titulo))
                        .setMessage(MyApp.invalidModelName + getResources().getString(R.string.mnu_ppal_error_bd_texto))
                        .setCancelable(false)
                        .setIcon(R.mipmap.ic_dialog_alert_light)
                        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                activityHost.finish();
                                // runFinalization asks the VM to run pending finalizers before the
                                // exit call on the next line.
                                System.runFinalization();
                                System.exit(0);
                            }
                        });
                dialog = builder.create();
                break;
            // Lists the unsent orders from earlier days, grouped by date and client, and lets the
            // user either delete them or open the send screen.
            case 10: {
                StringBuffer sb = new StringBuffer();
                // The list comes from the last refreshCounters call. A total line heads the text
                // only when the count is above zero.
                int cpedidosAntSinEnviar = pedidosAntSinEnviar.size();
                if (cpedidosAntSinEnviar > 0) {
                    sb.append(getResources().getString(R.string.total) + " " + getResources().getString(R.string.pedidos) + ": ");
                    sb.append(cpedidosAntSinEnviar);
                }

                // The item counts read inside the loop run in one ActiveAndroid transaction, which
                // is ended in the finally block even when building the text throws.
                ActiveAndroid.beginTransaction();
                try {
                    String previousFecha = "";
                    String fecha = "";
                    String previousClienteCodigo = "";
                    String clienteCodigo = "";
                    for (int i = 0; i < cpedidosAntSinEnviar; i++) {
                        Pedido pedido = pedidosAntSinEnviar.get(i);
                        clienteCodigo = pedido.clienteCodigo;
                        fecha = pedido.getFecha();

                        // A date header is written only when the date differs from the previous
                        // order. For example, three orders dated A, A, B give two date headers,
                        // since the list order is used as given.
                        if (!fecha.equals(previousFecha)) {
                            sb.append("\n" + getResources().getString(R.string.fecha) + ": ");
                            sb.append(fecha);
                            sb.append("\n");
                        }

                        // A client header is written when the code differs from the previous
                        // order, so a client header does not repeat across a date change when the
                        // client stays the same.
                        if (!clienteCodigo.equals(previousClienteCodigo)) {
                            sb.append(getResources().getString(R.string.cliente) + ": ");
                            sb.append(clienteCodigo);
                            sb.append("\n");
                        }

                        int cantidadItems = pedido.getItemsCount();
                        sb.append(getResources().getString(R.string.cantidad_de_items) + ": ");
                        sb.append(cantidadItems);

                        sb.append("\n");

                        sb.append(getResources().getString(R.string.total) + " ");
                        sb.append(FormatUtil.formatDollars(pedido.total));
                        sb.append("\n");
                        sb.append("\n");

                        previousFecha = fecha;
                        previousClienteCodigo = clienteCodigo;
                    }

                    // Marking the transaction successful before endTransaction commits it. Without
                    // this call endTransaction would roll back.
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }

                builder = new AlertDialog.Builder(getContext(), R.style.QuestionAlertDialogTheme);
                builder
                        .setTitle(getResources().getString(R.string.confirme) + " " + MyApp.getTodayIso())
                        .setMessage(getResources().getString(R.string.mnu_ppal_pedidos_sin_enviar) + "\n\n" + sb.toString())
                        .setCancelable(true)
                        .setIcon(R.mipmap.ic_dialog_alert_light)
                        .setPositiveButton(getResources().getString(R.string.borrar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Deletes exactly the orders shown, runs a full data sync, and
                                // then refreshes the counters so the history tile hides once
                                // nothing is left.
                                MyApp.getInstance().pedidoController.deleteOrders(pedidosAntSinEnviar);
                                MyApp.getInstance().dataSync.syncAll();
                                refreshCounters(getView());
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.enviar), new DialogInterface.OnClickListener() {
                            // The send path opens the same screen as the send tile with request
                            // code 3, so the counters refresh when it returns.
                            public void onClick(DialogInterface dialog, int id) {
                                Intent iSend = new Intent(getContext(), SendActivity.class);
                                Bundle b1 = new Bundle();
                                b1.putInt("pantalla", 0);
                                iSend.putExtras(b1);

                                startActivityForResult(iSend, 3);
                                dialog.cancel();
                            }
                        });
                dialog = builder.create();
            }
            break;
        }
        // Null for any id without a case; showDialog calls show on the result with no check.
        return dialog;
    }

    /**
     * Recomputes the title, subtitle and every counter label from the view model and the stored
     * orders and answers, then sets the visibility of the unsent label, the history tile and the
     * articles tile.
     */
    public final void refreshCounters(View v) {
        // Any exception ends the refresh and is logged. Labels after the failing step keep their
        // previous values.
        try {
            String appMode;
            String infoLabel;
            // The title and label text depend on whether the user is a census taker. For example,
            // a seller gets the title AX-PIC, and a census taker gets AX-PIC followed by the
            // surveys string.
            if (!viewModel.isCensista()) {
                appMode = "AX-PIC";
                infoLabel = getResources().getString(R.string.vendedor);
            } else {
                appMode = "AX-PIC " + getResources().getString(R.string.encuestasUC);
                infoLabel = getResources().getString(R.string.censista);
            }
            activityHost.setTitle(appMode);

            // The subtitle joins the stored user code and the view model user name with a spaced
            // dash.
            String subtitle = MyApp.getInstance().appPreferences.getUserCode() + "  -  " + viewModel.getUserName();
            toolbar.setSubtitle(subtitle);

            List<Cliente> clientes = viewModel.getClientesList();
            // A null client or article list counts as zero rather than failing the refresh.
            int clientesCount = clientes == null ? 0 : clientes.size();
            int articulosCount = viewModel.getArticulos() == null ? 0 : viewModel.getArticulos().size();

            // Counts answers not yet sent (flag 0) against all answers, and every order item
            // against all items in unsent orders, summed order by order in the loop below.
            int answersWithoutSending = Answer.getAll().findByFlagEnviado(0).count();
            int allAnswer = Answer.getAll().count();
            int allItemsRealizedSales = PedidoItem.getAll().count();
            int itemsSinEnviar = 0;
            // For example, two unsent orders with 3 and 4 items give itemsSinEnviar = 7.
            List<Pedido> unsentRealizedSales = Pedido.getAll().findToSend().execute();
            for (Pedido historicItem : unsentRealizedSales) {
                List<PedidoItem> itemsList = historicItem.getItems();
                itemsSinEnviar = itemsSinEnviar + itemsList.size();
            }
            String ultact = MyApp.getFechaAct();
            String ultenv = MyApp.getFechaEnvio();

            TextView lblCantPedidos = v.findViewById(R.id.lblCantPedidos);
            TextView lblCantArticulos = v.findViewById(R.id.lblCantArticulos);
            TextView lblUltimoEnvio = v.findViewById(R.id.lblUltimoEnvio);
            TextView lblUltAct = v.findViewById(R.id.lblUltAct);
            TextView lblCantPedidosSinEnviar = v.findViewById(R.id.lblCantPedidosSinEnviar);
            TextView lblCantPedidosNoEnviados = v.findViewById(R.id.lblCantMensajes);

            lblCantPedidos.setText(String.valueOf(clientesCount));
            lblCantArticulos.setText(String.valueOf(articulosCount));
            String hoyString = getResources().getString(R.string.hoy);

            // Occurrences of today's display date in the last send and last update texts are
            // replaced with the localized word for today, then trimmed.
            String ultac = FormatUtil.replaceAllOccurrences(ultenv, MyApp.getTodayDisplay(), hoyString).trim();
            lblUltimoEnvio.setText(ultac);

            String ultat = FormatUtil.replaceAllOccurrences(ultact, MyApp.getTodayDisplay(), hoyString).trim();
            lblUltAct.setText(ultat);

            boolean isCensista = viewModel.isCensista();
            // Sellers see orders and answers, and census takers see answers only. For example, 7
            // unsent of 20 items and 2 of 5 answers gives "P 7/20 R 2/5" for a seller and "R 2/5"
            // for a census taker.
            if (!isCensista) {
                String pedidosSinEnviarStr = "P " + itemsSinEnviar + "/" + allItemsRealizedSales + " R " + answersWithoutSending + "/" + allAnswer;
                lblCantPedidosSinEnviar.setText(pedidosSinEnviarStr);
            } else {
                String cantItemsSinEnviar = "R " + answersWithoutSending + "/" + allAnswer;
                lblCantPedidosSinEnviar.setText(cantItemsSinEnviar);
            }

            // INVISIBLE keeps the label's space in the layout when nothing is pending, while the
            // history tile below uses GONE.
            if (itemsSinEnviar > 0 || answersWithoutSending > 0) {
                lblCantPedidosSinEnviar.setVisibility(View.VISIBLE);
            } else {
                lblCantPedidosSinEnviar.setVisibility(View.INVISIBLE);
            }

            // Reloads the earlier unsent orders that dialog 10 relies on. The tile is shown only
            // for a non-empty list, which keeps dialog 10 from opening with nothing to list.
            pedidosAntSinEnviar = Pedido.getAll().getPedidosAntSinEnviar();
            if (pedidosAntSinEnviar != null && pedidosAntSinEnviar.size() > 0) {
                historicLayout.setVisibility(View.VISIBLE);
            } else {
                historicLayout.setVisibility(View.GONE);
            }

            // For census takers, the settings label is renamed and the articles tile is hidden.
            // Nothing here shows the tile again if the role changes.
            if (isCensista) {
                settingsTextOpt.setText(getResources().getString(R.string.avances));
                articlesButton.setVisibility(View.GONE);
            }

            // Backgrounds are reapplied after visibility changes, as the last step of a refresh
            // that did not throw.
            updateButtonStates();
        } catch (Exception ex) {
            Log.e(logTag, "refreshCounters", ex);
        }
    }

    /**
     * Label inside the settings tile, bound in bindViews and renamed for census takers in
     * refreshCounters.
     */
    public TextView settingsTextOpt;


    /**
     * Shorthand that hides the location banner through the shared helper.
     */
    public final void hideGpsLayout() {
        enableGpsLayoutIfNeeded(false);
    }

    /**
     * Decides whether to show the rating dialog after an update, using the stored answers to the
     * NPS survey for the current census taker code.
     */
    public final void showRateMyApp(RelevamientoDataUtils.SurveySummary surveySummary) {
        String censistaCode = MyApp.getInstance().appPreferences.getCensistaCodigo();
        int preguntasTotalesEncuestaNPS = surveySummary.getTotal();
        String encuestaCodigo = surveySummary.getCode();

        List<Answer> answers = MyApp.getInstance().appPreferences.getAnswers(encuestaCodigo, censistaCode);

        // The set gathers the census taker codes on the returned answers, so the check below asks
        // whether any answer carries the current code.
        Set<String> censistaCodes = new HashSet<>();
        for (Answer answer : answers) {
            censistaCodes.add(answer.censistaCodigo);
        }

        // The dialog is skipped only when the current code is present, the answer count equals the
        // survey's question total, and every answer has been sent.
        boolean alSondeadorLeCompletoLaEncuesta = censistaCodes.contains(censistaCode);
        int preguntasRespondidas = answers.size();
        // An empty answer list marks the survey as not started. The sent count then stays zero and
        // the census taker check fails, so the dialog is always shown with (true, 0, total).
        boolean llegoLaHora = answers.isEmpty();
        int cantidadPreguntasEnviadas = 0;

        // Counts answers whose flagEnviado is 1. For example, 5 answers with 3 sent give 3, and
        // against a total of 5 the dialog still shows.
        if (!llegoLaHora) {
            Iterator<Answer> iterator = answers.iterator();
            while (iterator.hasNext()) {
                int fe = iterator.next().flagEnviado;
                if (fe == 1) {
                    cantidadPreguntasEnviadas++;
                }
            }
        }

        // Worked case: total 5, 5 answers all from this census taker, all 5 sent, so every test is
        // false and no dialog appears. One unsent answer makes the last test true.
        if (!alSondeadorLeCompletoLaEncuesta || preguntasTotalesEncuestaNPS != preguntasRespondidas || preguntasRespondidas != cantidadPreguntasEnviadas) {
            RateMyAppDialogFragment.Companion.newInstance(llegoLaHora, preguntasRespondidas, preguntasTotalesEncuestaNPS)
                    .show(activityHost.getSupportFragmentManager(), "rateMyAppDialogFragment");
        }
    }

    /**
     * When the view model asks for an end-of-day notice, only that notice is shown with an OK
     * button. Otherwise a yes/no prompt appears, and yes finishes the host.
     */
    public void showExitDialog() {
        AlertDialog dialog;
        AlertDialog.Builder builder;
        // Both dialogs cannot be cancelled by back or an outside tap, so one of their buttons has
        // to be pressed.
        if (!viewModel.isDarAvisoFin()) {
            builder = new AlertDialog.Builder(getContext(), R.style.QuestionAlertDialogTheme);
            builder.setMessage(getResources().getString(R.string.mnu_ppal_cerrar_texto))
                    .setTitle(getResources().getString(R.string.mnu_ppal_cerrar_titulo))
                    .setIcon(R.mipmap.ic_dialog_alert_light)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activityHost.finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        } else {
            builder = new AlertDialog.Builder(getContext(), R.style.QuestionAlertDialogTheme);
            builder
                    .setMessage(getResources().getString(R.string.dar_aviso_fin))
                    .setTitle(getResources().getString(R.string.mnu_ppal_cerrar_titulo))
                    .setIcon(R.mipmap.ic_dialog_alert_light)
                    .setCancelable(false)
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Inflates the menu resource and forces its first two items to stay on the action bar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items from the host or an earlier inflation, so the indexes below
        // refer to this resource only.
        menu.clear();
        int resources = R.menu.activity_menu;

        inflater.inflate(resources, menu);

        // Items are taken by position, so this depends on the order in the menu resource: index 0
        // is treated as exit and index 1 as news.
        MenuItem miNovedades = menu.getItem(1);
        MenuItem miSalir = menu.getItem(0);

        MenuItemCompat.setShowAsAction(miNovedades, MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(miSalir, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * News opens a web view with the help URL and logs an analytics event first. Exit goes through
     * showExitDialog, so the notice setting can block leaving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mi_menu_new_releases:
                Intent iNovedades = new Intent(getContext(), WebViewFormActivity.class);
                iNovedades.putExtra("url", AppUtil.getHelpUrl());
                iNovedades.putExtra("titulo", "Novedades");
                FireBaseUtil.logAnalyticsEvent(this.getContext(), "GENERAL", "Ver_Novedades_Versiones", "Ver Novedades Versiones");
                startActivityForResult(iNovedades, 8);
                return true;
            case R.id.mi_menu_salir:
                showExitDialog();
                return true;
        }

        // Items not handled here go to the default handling, which returns false unless a
        // superclass overrides it.
        return super.onOptionsItemSelected(item);
    }
}
