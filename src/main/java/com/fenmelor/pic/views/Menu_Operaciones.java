/*
 * Runs the per-client operations menu. It resolves the client from intent extras or saved
 * preferences, fills the counters, alerts, observation and account text, and routes each button to
 * an order, budget, return, no-purchase, history, survey or alert screen. With check-in enabled,
 * operation buttons depend on the client's check-in state. Check-in and checkout go through
 * requestLocation, then a location callback that settles a LocationError, then a confirm dialog
 * whose answer reaches onCheckinConfirmed. The location and locationError fields carry the fix
 * between those steps, gpsBusy and dialogOpen block repeated taps, and notification id 1000 ties
 * the ongoing check-in notice to its dismissal.
 */
package com.fenmelor.pic.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenmelor.encuestas.SurveyList;
import com.fenmelor.pic.R;
import com.fenmelor.pic.broadcast.CheckinNotificationBroadcastReceiver;
import com.fenmelor.pic.checkin.ICheckCallback;
import com.fenmelor.pic.model.Accion;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.Inversion;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PerfectStore;
import com.fenmelor.pic.model.checkin.CheckinEntity;
import com.fenmelor.pic.model.contactos.Contacto.TipoContacto;
import com.fenmelor.pic.util.CustomDialog;
import com.fenmelor.pic.util.DataToPepsicoExhibidoresApp;
import com.fenmelor.pic.util.FireBaseUtil;
import com.fenmelor.pic.util.LocationUtils;
import com.fenmelor.pic.util.LocationUtils.LocationCallback;
import com.fenmelor.pic.util.LocationUtils.LocationError;
import com.fenmelor.pic.util.MenuBackgroundHelper;
import com.google.android.material.button.MaterialButton;
import com.wafflecopter.multicontactpicker.ContactResult;
import com.wafflecopter.multicontactpicker.MultiContactPicker;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import dialogs.CheckinConfirmDialogFragment;
import app.dialogs.CheckinDialogFragment;
import app.dialogs.CheckinOtroPdvDialogFragment;
import app.dialogs.CheckoutDialogFragment;

import app.permission.Action;
import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;
import app.permission.PermissionRequester;

import app.prefs.Palette;
import app.prefs.Preferences2;

import app.views.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.view.MenuItemCompat;

import utils.ClientUtils;

import dialogs.EditContactDialogFragment;
import dialogs.PhoneListDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One activity is the click listener for every view wired in bindViews and also receives the
 * check-in and contact-dialog callbacks overridden below, so every dialog answer comes back into
 * the methods of this class.
 */
@SuppressLint("NewApi")
public class Menu_Operaciones extends BaseActivity implements View.OnClickListener, ICheckCallback, PhoneListDialogFragment.PhoneDialogListener {
    public MaterialButton checkinButton;
    public MaterialButton checkoutButton;
    public RelativeLayout ordersButton;
    public RelativeLayout budgetButton;
    public RelativeLayout returnsButton;
    public RelativeLayout noPurchaseButton;
    public RelativeLayout surveysButton;
    public RelativeLayout pepsicoButton;
    public RelativeLayout salesHistoryButton;
    public ImageView warningOrdersIcon;
    public ImageView warningPresupuestoIcon;
    public TextView obsText;
    public TextView ctaCteText;
    public TextView ordersCountText;
    public TextView budgetCountText;
    public TextView returnsCountText;
    public TextView noPurchaseCountText;
    public TextView historyCountText;
    public TextView surveysCountText;
    public LinearLayout historyLayout;
    public LinearLayout surveysLayout;
    public LinearLayout pepsicoLayout;
    public LinearLayout obsLayout;
    public LinearLayout ctaCteLayout;
    public LinearLayout ctaCteObsLayout;
    public LinearLayout alertsLayout;
    public LinearLayout investmentAlertLayout;
    public LinearLayout negotiationAlertLayout;
    public LinearLayout actionAlertLayout;
    public LinearLayout coverageAlertLayout;
    public TextView investmentProgressText;
    public TextView negotiationProgressText;
    public TextView actionProgressText;
    public TextView coverageProgressText;
    public ProgressBar investmentProgress;
    public ProgressBar negotiationProgress;
    public ProgressBar actionProgress;
    public ProgressBar coverageProgress;
    public LinearLayout budgetLayout;
    public LinearLayout returnsLayout;
    public Toolbar toolbar;
    /**
     * Built by loadClientData from code, tax condition, price list and margin; forwarded as
     * "subTitleDatosPDV" to the order and history screens so they show the same client line.
     */
    public String subtitle = "";
    /**
     * Integer-keyed counters for the current client. Going by how the code reads them, key 1 feeds
     * the orders label, 2 budget, 3 no-purchase, 4 returns, 6 gates the survey label, and 7 and 8
     * are flags where exactly 1 shows the orders or budget warning icon. Every read goes through
     * containsKey, so an absent key becomes an empty label or a hidden icon rather than a null.
     */
    public HashMap<Integer, Integer> counters;
    /**
     * Only key 6 is read, and only when counters also contains key 6; it supplies the survey label
     * text instead of a number.
     */
    public HashMap<Integer, String> counterTexts;
    /**
     * The four alert counts are written by updateAlertCounters and read by onClick, which ignores
     * taps on investment, negotiation and action alerts while their count is 0.
     */
    public int investmentCount = 0;
    public int negotiationCount = 0;
    public int actionCount = 0;
    public int coverageCount = 0;
    public static String TAG = "Menu_Operaciones";
    public Cliente cliente = null;
    /**
     * Null means no receiver is registered yet; registerPhoneReceiver checks this so a second
     * loadClientData call does not register a second receiver.
     */
    public PhoneListDialogFragment.CallLogListener phoneStateReceiver;
    /**
     * Read from preferences in onCreate before loadClientData, because getObservationText,
     * openOrdersOrBudget and the exhibitor layout all branch on it.
     */
    public boolean perfectStoreMode = false;
    /**
     * Re-entry guard for onClick. It is set to true before a tap is dispatched and set back to
     * false by every dialog shown here, by branches that open nothing, and by onResume once a
     * launched screen returns.
     */
    public boolean dialogOpen = false;
    /**
     * Same object as this; stored so the permission callbacks in requestCallPermissions can pass
     * an Activity to PermissionDialogs.
     */
    public Activity activity;
    public ConstraintLayout checkinButtonsLayout;
    public ConstraintLayout gpsProgressLayout;
    /**
     * Code of the resolved client, or empty when none was found; every check-in lookup in
     * preferences is keyed by it.
     */
    public String clientCode = "";

    /**
     * Read once when the activity is constructed. onClick re-reads it on each tap, while
     * updateCheckinButtons and onOptionsItemSelected use whatever value was last stored.
     */
    public boolean checkinEnabled = MyApp.getInstance().appPreferences.isCheckinEnabled();
    /**
     * Location and error from the latest fix, kept from the location callback until the confirm
     * dialog is answered; onCheckinConfirmed and onCheckinCancelled reset both to null.
     */
    public Location location = null;
    public LocationError locationError = null;
    /**
     * True while a location request is in flight; with check-in enabled, onClick and
     * onOptionsItemSelected ignore input until hideGpsProgress clears it.
     */
    public boolean gpsBusy;

    /**
     * Returns true when the client has orders not yet tied to a check-in/checkout, and shows the
     * missing-stock dialog as a side effect, so callers only need to stop on true.
     */
    public final boolean hasPendingCheckout() {
        if (ClientUtils.isNotEmpty(Pedido.getAll().findByClienteWithoutCiCo(cliente).execute())) {
            showMissingStockDialog();
            return true;
        }

        return false;
    }

    /**
     * Called from the location callback and from permission handlers, which may not run on the
     * main thread; clearing gpsBusy here re-enables taps.
     */
    public final void hideGpsProgress() {

        // Se ejecuta en el UI Thread.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                gpsBusy = false;
                gpsProgressLayout.setVisibility(View.GONE);
            }
        } );
    }

    /**
     * Must run before loadClientData, which writes into every view looked up here. Every button
     * and text that can be tapped gets this activity as listener, so onClick dispatches on the
     * view id.
     */
    public final void bindViews() {
        ctaCteObsLayout = findViewById(R.id.ll_obs_ccte_pdv);
        ctaCteLayout = findViewById(R.id.ll_ccte_pdv);
        obsLayout = findViewById(R.id.ll_obs_pdv);

        obsText = findViewById(R.id.tv_Obs);
        obsText.setOnClickListener(this);

        ctaCteText = findViewById(R.id.tvCCorriente);
        ctaCteText.setOnClickListener(this);

        RelativeLayout relativeLayoutGeneral = (RelativeLayout) findViewById(R.id.layGralOperaciones);

        alertsLayout = findViewById(R.id.ll_alertas);
        investmentAlertLayout = findViewById(R.id.ll_alerta_inversiones);
        investmentAlertLayout.setOnClickListener(this);
        investmentProgressText = findViewById(R.id.tv_progress_alerta_inversiones);
        investmentProgress = findViewById(R.id.progress_inversiones);

        negotiationAlertLayout = findViewById(R.id.ll_alerta_negociacion);
        negotiationAlertLayout.setOnClickListener(this);
        negotiationProgressText = findViewById(R.id.tv_progress_alerta_negociacion);
        negotiationProgress = findViewById(R.id.progress_negociaciones);

        actionAlertLayout = findViewById(R.id.ll_alerta_accion);
        actionAlertLayout.setOnClickListener(this);
        actionProgressText = findViewById(R.id.tv_progress_alerta_accion);
        actionProgress = findViewById(R.id.progress_acciones);

        coverageAlertLayout = findViewById(R.id.ll_alerta_cobertura);
        coverageAlertLayout.setOnClickListener(this);
        coverageProgressText = findViewById(R.id.tv_progress_cobertura);
        coverageProgress = findViewById(R.id.progress_cobertura);

        ordersButton = findViewById(R.id.btnPedidos);
        budgetButton = findViewById(R.id.btnPresupuesto);
        returnsButton = findViewById(R.id.btnDevoluciones);
        noPurchaseButton = findViewById(R.id.btnNoCompra);
        salesHistoryButton = findViewById(R.id.btnHistorialDeVentas);
        surveysButton = findViewById(R.id.btnRelevamientos);
        pepsicoButton = findViewById(R.id.btnPepsicoExhibidores);

        ordersCountText = findViewById(R.id.lblCantPedidos);
        budgetCountText = findViewById(R.id.lblCantPresupuesto);
        returnsCountText = findViewById(R.id.lblCantDevolucion);
        noPurchaseCountText = findViewById(R.id.lblCantNoCompra);
        historyCountText = findViewById(R.id.lblCantHistorial);
        surveysCountText = findViewById(R.id.lblCantRelevamientos);

        historyLayout = findViewById(R.id.layPedPreDevNoCompraHistorial);
        surveysLayout = findViewById(R.id.layRelevamientos);
        pepsicoLayout = findViewById(R.id.layPepsicoExhibidores);

        budgetLayout = findViewById(R.id.llPresupuesto);
        returnsLayout = findViewById(R.id.llDevoluciones);

        warningOrdersIcon = (ImageView) findViewById(R.id.ivIconWarningPedidos);
        warningPresupuestoIcon = (ImageView) findViewById(R.id.ivIconWarningPresupuesto);

        checkinButtonsLayout = (ConstraintLayout) findViewById(R.id.llBotonesCheckinCheckout);
        checkinButton = findViewById(R.id.btn_checkin);
        checkoutButton = findViewById(R.id.btn_checkout);
        gpsProgressLayout = findViewById(R.id.progress_gps_layout);

        ordersButton.setOnClickListener(this);
        budgetButton.setOnClickListener(this);
        returnsButton.setOnClickListener(this);
        noPurchaseButton.setOnClickListener(this);
        salesHistoryButton.setOnClickListener(this);
        surveysButton.setOnClickListener(this);
        checkinButton.setOnClickListener(this);
        checkoutButton.setOnClickListener(this);
        pepsicoButton.setOnClickListener(this);

    }

    /**
     * launchContactIntent returns true only when an activity was started. Phone-type contacts are
     * then announced by broadcast, WhatsApp-type contacts are logged directly, and if nothing
     * could be opened the contact list dialog is shown again.
     */
    public final void handleContactAction(String nombreContacto, int tipoContacto, String nroTelefonico) {
        if(launchContactIntent(tipoContacto, nroTelefonico)) {
            if(tipoContacto == TipoContacto.MOVIL.getValue() || tipoContacto == TipoContacto.CASA.getValue() || tipoContacto == TipoContacto.TRABAJO.getValue()) {
                // The action string matches one added to the filter in registerPhoneReceiver, so
                // the CallLogListener registered there receives the name, number and type of the
                // call just started.
                Intent intent = new Intent("action.tipocontacto");
                intent.putExtra("nombre",nombreContacto);
                intent.putExtra("telefono", nroTelefonico);
                intent.putExtra("tipo", tipoContacto);
                sendBroadcast(intent);
            } else if(tipoContacto == TipoContacto.WHATSAPP.getValue()) {
                // Both dates are the current time. The contact action is recorded at once for this
                // client code, because no call-state broadcast is sent for this contact type.
                final Date visitDate = new Date(System.currentTimeMillis());
                Date notShow = new Date(System.currentTimeMillis());
                // The cached call log is reloaded only when the contact action was saved
                // successfully.
                if (MyApp.getInstance().contactoCallLogger
                        .registerContactAction(cliente.codigo, nroTelefonico, tipoContacto, visitDate, notShow).success)
                    MyApp.getInstance().dataSync.loadContactosLlamada();
            }
        } else {
            // Reached when no call or chat could be started, including an unknown contact type;
            // reopening the list lets the user pick another number.
            showContactCallDialog();
        }
    }

    /**
     * Resolves the client, builds the toolbar subtitle, fills counters and visibility, and ends by
     * refreshing check-in buttons and registering the phone receiver. onCreate and onClientChanged
     * both call it, so every step must tolerate running more than once.
     */
    public final void loadClientData() {
        gpsBusy = false;
        String ctaCteTex = "";
        String obsText = "";
        ArrayList<Cliente> data = new ArrayList<Cliente>();

        Bundle b = getIntent().getExtras();
        // Obtengo el cliente.
        cliente = null;
        // The saved current client is the default. Intent extras override it in a fixed order: the
        // map key first, then the suggested-articles key, then the active check-in key, and only
        // the first key present is used.
        cliente = MyApp.getInstance().appPreferences.getCurrentCliente();
        if (b != null) {
            if (b.containsKey("codClienteFromMapa")) {
                String codigoClientevisita = b.getString("codClienteFromMapa");
                cliente =  MyApp.getInstance().appPreferences.getCliente(codigoClientevisita);
            } else if (b.containsKey("codigoClienteFromAvanceArtSug")) {
                String codigoClienteFromAvanceArtSug = b.getString("codigoClienteFromAvanceArtSug");
                // Only this extra also makes the requested client the saved current one; the other
                // two extras change the client for this screen alone.
                MyApp.getInstance().appPreferences.setCurrentCliente(MyApp.getInstance().appPreferences.getCliente(codigoClienteFromAvanceArtSug));
                cliente = MyApp.getInstance().appPreferences.getCurrentCliente();
            } else if (b.containsKey("clientecheckinactual")) {
                String codigoClientevisita = b.getString("clientecheckinactual");
                cliente =  MyApp.getInstance().appPreferences.getCliente(codigoClientevisita);
            }
        }

        // A missing client yields an empty code and name, so the title and check-in lookups still
        // receive strings.
        clientCode = (cliente != null ? cliente.codigo : "");
        String clienteName = (cliente != null ? cliente.nombre : "");

        StringBuilder title = new StringBuilder();

        // Example: code "123", tax condition "RI" and list "2" give Palette.hashPrefix followed by
        // "123 - RI - L2". The list part is left out when the list string is empty.
        title.append((Object) Palette.hashPrefix).append(clientCode)
                .append(cliente != null ? " - " + cliente.getCondIva() : "")
                .append(cliente != null && cliente.lista.length() > 0 ? " - L" + cliente.lista : "");

        // With margins enabled, " - " is always appended and "M:15%" follows only for a non-empty
        // margin such as "15", so an empty margin leaves a trailing separator.
        if (MyApp.getInstance().appPreferences.showMargenGanancia()) {
            title.append(" - ")
                    .append(cliente != null && cliente.margenGanancia != null && !cliente.margenGanancia.equals("") ? "M:" + cliente.margenGanancia + "%" : "");
        }

        subtitle = title.toString();
        setTitle(clienteName);
        toolbar.setSubtitle(subtitle);

        // Both maps are reloaded for the resolved client; onClick and onActivityResult read the
        // counters map later without reloading it.
        counters = MyApp.getInstance().appPreferences.getOperationCounters(cliente);
        counterTexts = MyApp.getInstance().appPreferences.getOperationCounterTexts(cliente);

        int warningPedidos = counters.containsKey(7) ? counters.get(7) : 0;
        int warningPresupuesto = counters.containsKey(8) ? counters.get(8) : 0;
        String cantPedido;
        String cantPresupuesto;
        String cantDevolucion;
        String cantSinCompra;
        String cantRelevamientos;
        String cantHistorial;

        boolean ocultoEstadisticas = MyApp.getInstance().appPreferences.hideStatistics();
        boolean ocultoPresupuesto = MyApp.getInstance().appPreferences.hidePresupuesto();
        boolean ocultoDevoluciones = MyApp.getInstance().appPreferences.hideDevoluciones();
        boolean ocultoPresupuestoYDevoluciones = MyApp.getInstance().appPreferences.hidePresupuestoAndDevoluciones();
        boolean alertasSolamente = MyApp.getInstance().appPreferences.showAlertsOnly();

        // Statistics visible: the budget and returns sections are hidden by their own flags or by
        // the combined flag, and the history section is shown.
        if (!ocultoEstadisticas) {
            if (ocultoPresupuesto)
                budgetLayout.setVisibility(View.GONE);

            if (ocultoDevoluciones)
                returnsLayout.setVisibility(View.GONE);

            if (ocultoPresupuestoYDevoluciones) {
                budgetLayout.setVisibility(View.GONE);
                returnsLayout.setVisibility(View.GONE);
            }

            historyLayout.setVisibility(View.VISIBLE);

            cantPedido = counters.containsKey(1) ? String.valueOf(counters.get(1)) : "";
            cantPresupuesto = counters.containsKey(2) ? String.valueOf(counters.get(2)) : "";
            cantDevolucion = counters.containsKey(4) ? String.valueOf(counters.get(4)) : "";
            cantSinCompra = counters.containsKey(3) ? String.valueOf(counters.get(3)) : "";

            // History counts all orders of the client; a count of 0 becomes an empty label, the
            // same convention the counter labels use for missing keys.
            int numHistory = Pedido.getAll().findByCliente(cliente).count();
            cantHistorial = String.valueOf(numHistory).equals("0") ? "" : String.valueOf(numHistory);

            ordersCountText.setText(cantPedido);
            budgetCountText.setText(cantPresupuesto);
            returnsCountText.setText(cantDevolucion);
            noPurchaseCountText.setText(cantSinCompra);
            historyCountText.setText(cantHistorial);

            updateAlertCounters();

        } else {
            historyLayout.setVisibility(View.GONE);
            alertsLayout.setVisibility(View.GONE);
            // Statistics hidden: the account and observation block is re-anchored to the parent's
            // bottom, so it does not float where the hidden sections were.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ctaCteObsLayout.setLayoutParams(p);
        }

        // The alerts-only preference shows the alert row even when statistics are hidden, but
        // always hides the coverage alert within it.
        if(alertasSolamente) {
            updateAlertCounters();
            coverageAlertLayout.setVisibility(View.GONE);
            alertsLayout.setVisibility(View.VISIBLE);
        }

        // Surveys need the feature flag plus a census id that is neither null nor the "!" marker;
        // otherwise the whole survey section is hidden.
        if (MyApp.getInstance().appPreferences.isRelevamientosEnabled() && cliente.censoId != null && !cliente.censoId.equals("!") )  {

            surveysLayout.setVisibility(View.VISIBLE);

            cantRelevamientos = counters.containsKey(6) ? String.valueOf(counterTexts.get(6)) : "";
            surveysCountText.setText(cantRelevamientos);
        } else {
            surveysLayout.setVisibility(View.GONE);
        }

        if (warningPedidos == 1) {
            warningOrdersIcon.setVisibility(View.VISIBLE);
        } else {
            warningOrdersIcon.setVisibility(View.GONE);
        }

        if (warningPresupuesto == 1) {
            warningPresupuestoIcon.setVisibility(View.VISIBLE);
        } else {
            warningPresupuestoIcon.setVisibility(View.GONE);
        }

        // These locals shadow the obsText TextView field, which is why the labels below are
        // written through this.obsText and this.ctaCteText.
        obsText = getObservationText();
        ctaCteTex = getCtaCteText();
        if (obsText.isEmpty())
            obsLayout.setVisibility(View.GONE);

        if (ctaCteTex.isEmpty())
            ctaCteLayout.setVisibility(View.GONE);

        // Empty texts hide their layouts above, yet the labels are still filled with the "Obs: "
        // and "CtaCte: " prefixes.
        this.obsText.setText("Obs: " + expandNewLines(obsText) );
        this.ctaCteText.setText("CtaCte: " + expandNewLines(ctaCteTex) );

        // Unlike the labels, the dialog receives the raw text with its line markers unexpanded.
        if ((MyApp.getInstance().appPreferences.showObservationsOnOpen() || perfectStoreMode) && obsText.length() > 0) {
            showObservationDialog(obsText);
        }

        // Check-in buttons depend on clientCode and cliente set above, so they are refreshed after
        // the client is resolved.
        updateCheckinButtons();
        registerPhoneReceiver();

        // The exhibitor app button is shown only in perfect store mode.
        if (perfectStoreMode)
            pepsicoLayout.setVisibility(View.VISIBLE);
        else
            pepsicoLayout.setVisibility(View.GONE);

    }

    /**
     * With check-in enabled, one of three states is picked. If there is no check-in today, no
     * unfinished check-in and no checkout, only the check-in button shows. If checked out, or an
     * unfinished check-in has no checkout time, only the checkout button shows. If there is a
     * check-in today or a recorded check-in time, the whole row is hidden. When none of these
     * match, the buttons keep their previous visibility.
     */
    public final void updateCheckinButtons() {

        if (checkinEnabled) {

            checkinButtonsLayout.setVisibility(View.VISIBLE);
            final CheckinEntity checkin = MyApp.getInstance().appPreferences.getUnfinishedCheckin(clientCode);
            if(!cliente.todayCheckin && checkin == null && !isCheckedOut()) {
                checkinButton.setVisibility(View.VISIBLE);
                checkoutButton.setVisibility(View.GONE);
            }
            else if(isCheckedOut() || (checkin != null && checkin.fechaHoraCheckout == null)) {
                checkinButton.setVisibility(View.GONE);
                checkoutButton.setVisibility(View.VISIBLE);
            }
            else if(cliente.todayCheckin || (checkin != null && checkin.fechaHoraCheckin != null))
                checkinButtonsLayout.setVisibility(View.GONE);
        } else {
            checkinButtonsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The tag is the one refreshContactDialog uses to find this dialog again after a contact is
     * saved or deleted.
     */
    public final void showContactCallDialog() {
        FragmentManager fm = getSupportFragmentManager();
        PhoneListDialogFragment contactDialogFragment = new PhoneListDialogFragment();
        contactDialogFragment.show(fm, "ClienteContactoLlamadaDialogFragment");
    }

    /**
     * Clears the tap guard before showing, because the dialog itself now blocks the screen.
     */
    public void showCtaCteDialog(String message) {

        dialogOpen = false;
        String title = getString(R.string.custom_dialog_obs_ctacte_title);


        CustomDialog dialog = new CustomDialog(this, message, R.layout.custom_dialog, 0, title, null);
        dialog.show();

    }

    /**
     * Posts the notice only while the unfinished check-in has a check-in time and no checkout. It
     * is ongoing and not auto-cancelled, so it stays until dismissCheckinNotification cancels the
     * same id.
     */
    public final void showCheckinNotification() {
        CheckinEntity checkin = MyApp.getInstance().appPreferences.getUnfinishedCheckin(clientCode);
        if(checkin != null && checkin.fechaHoraCheckin != null && checkin.fechaHoraCheckout == null) {
            Intent intent = new Intent(this, CheckinNotificationBroadcastReceiver.class);
            intent.putExtra("checkinnotificationid", 1000);
            // The extra key is the one loadClientData reads, so the client code travels with the
            // notification's broadcast.
            intent.putExtra("clientecheckinactual", clientCode);
            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
            // extras always carry the latest client code.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // Priority 1 is NotificationCompat.PRIORITY_HIGH; the channel id comes from a string
            // resource.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.checkin_notif_channel_id))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setSmallIcon(R.drawable.ic_notifications_active_black_24dp)
                    .setContentTitle(cliente != null ? Palette.hashPrefix + cliente.codigo + " " + cliente.nombre : "")
                    .setContentText(getString(R.string.mensaje_notificacion_checkin_activo))
                    .setPriority(1)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setOngoing(true);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.notify(1000, builder.build());
        }
    }

    /**
     * Perfect store mode swaps in the supervisor-observation title, which matches
     * getObservationText returning the perfect store note in that mode.
     */
    public void showObservationDialog(String message) {
        dialogOpen = false;
        String title = perfectStoreMode ? getString(R.string.custom_dialog_obs_observacion_del_supervisor_title) : getString(R.string.custom_dialog_obs_observacion_title);
        CustomDialog dialog = new CustomDialog(this, message, R.layout.custom_dialog, 0, title, null);
        dialog.show();
    }

    /**
     * Shows the prompt that asks the user to check in before an operation, titled with the
     * client's name.
     */
    public final void showCheckinDialog() {
        dialogOpen = false;
        CheckinDialogFragment.Companion.newInstance(cliente.nombre).show(getSupportFragmentManager(), "checkindialog");
    }

    /**
     * Answer from the confirm dialog. Today's and unfinished check-ins are re-read so the choice
     * reflects the stored state, not what was true when the fix arrived. The fields are then
     * cleared so a later confirm cannot reuse a stale fix.
     */
    @Override
    public void onCheckinConfirmed() {
        CheckinEntity checkinEntity = MyApp.getInstance().appPreferences.getTodayCheckin(clientCode);
        CheckinEntity checkinNoFinalizado = MyApp.getInstance().appPreferences.getUnfinishedCheckin(clientCode);

        if(checkinEntity == null && checkinNoFinalizado == null) {
            performCheckin(location, locationError);
        } else {
            performCheckout(location, locationError);
        }

        location = null;
        locationError = null;
    }

    /**
     * canCheckin selects check-in versus checkout wording in the dialog; distance is -1 when no
     * location was obtained.
     */
    public final void showCheckinConfirmDialog(Boolean checkinEnabled, LocationError error, int distance) {
        CheckinConfirmDialogFragment.Companion.newInstance(checkinEnabled, error, distance).show(getSupportFragmentManager(), "checkinconfirmdialog");
    }

    @Override
    public void onCheckinCancelled() {
        location = null;
        locationError = null;
    }

    /**
     * Looks up the client named on the given check-in and shows its name and code; when that code
     * matches no stored client, nothing is shown.
     */
    public final void showOtherPdvDialog(CheckinEntity checkinToClient) {
        dialogOpen = false;
        Cliente cliente = MyApp.getInstance().appPreferences.getCliente(checkinToClient.codigoCliente);
        if(cliente != null) {
            CheckinOtroPdvDialogFragment.Companion.newInstance(cliente.nombre, cliente.codigo).show(getSupportFragmentManager(), "checkinotropdvdialog");
        }
    }

    public final void showCheckoutDialog() {
        dialogOpen = false;
        CheckoutDialogFragment.Companion.newInstance(cliente.nombre).show(getSupportFragmentManager(), "checkoutdialog");
    }


    /**
     * Trimmed account text, or empty when there is no client or no account text.
     */
    public final String getCtaCteText () {
        return (cliente != null && cliente.ccte != null) ? cliente.ccte.trim() : "";
    }

    /**
     * Perfect store mode replaces the client's observations with the perfect store note for the
     * client code, or with empty when no such record exists.
     */
    public final String getObservationText() {
        String obsText = (cliente != null && cliente.Observaciones != null) ? cliente.Observaciones.trim() : "";
        if (perfectStoreMode) {
            PerfectStore perfectStore =  PerfectStore.getAll().findByCodigoCliente(cliente != null ? cliente.codigo : "");
            obsText = (perfectStore != null) ? perfectStore.observacion : "";
        }
        return obsText;
    }

    /**
     * Shows the GPS overlay and clears the previous fix before asking for fine location. Only the
     * granted path reaches LocationUtils, whose callback must later call hideGpsProgress; the
     * denied and rationale paths hide the overlay themselves.
     */
    public final void requestLocation(final LocationCallback callback) {
        showGpsProgress();
        location = null;
        locationError = null;
        // The stored permissionRequest keeps the request reachable by the base activity when the
        // result arrives; 100 is the request code passed in.
        permissionRequest = PermissionRequester.forActivity( this )
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted(new Action() {
                    @Override
                    public void run() {
                        LocationUtils.INSTANCE.requestLastLocation(getApplicationContext(), callback);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void run() {
                        hideGpsProgress();
                        PermissionDialogs.showSettingsDialog(Menu_Operaciones.this, 4);
                    }
                })
                .onRationale(new PermissionRationaleCallback() {
                    @Override
                    public void onPermissionRationale(String permission) {
                        hideGpsProgress();
                        PermissionDialogs.showMessageDialog(Menu_Operaciones.this, getString(R.string.msgExplicativoPermisoAUbicacion));
                    }
                })
                .request( 100 );
    }

    /**
     * Phone, home and work types place a direct call; the WhatsApp type opens a chat, falling back
     * to the service's web send page for the number. Any exception becomes a toast and a false
     * result, and so does an unknown type.
     */
    public final boolean launchContactIntent(int tipoContacto, String nroTelefonico) {
        boolean openDialer = false;
        Intent intent;

        if(tipoContacto == TipoContacto.MOVIL.getValue() || tipoContacto == TipoContacto.CASA.getValue() || tipoContacto == TipoContacto.TRABAJO.getValue()) {
            try {
                // ACTION_CALL starts a call without showing the dialer and needs CALL_PHONE, which
                // requestCallPermissions asks for before the contact list opens.
                intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + nroTelefonico));
                FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO", "LLAMADA_TELEFONICA", "Llamar telefono desde MenuOP");
                startActivity(intent);
                openDialer = true;
            } catch (Exception ex) {
                openDialer = false;
                Toast.makeText(this, "No es posible abrir el Tel\u00e9fono", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        } else if(tipoContacto == TipoContacto.WHATSAPP.getValue()) {
            try {
                // The smsto URI addressed to the chat app's package opens a conversation with the
                // number; when no activity handles it, startActivity throws and the catch tries
                // the web route.
                Uri uri = Uri.parse( "smsto:"+nroTelefonico );
                intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.setPackage("com.whatsapp");
                FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO", "LLAMADA_WHATSAPP", "Llamar WhatsApp desde MenuOP");
                startActivity(intent);
                openDialer = true;
            } catch (Exception ex) {
                try {
                    String textUrl = "https://api.whatsapp.com/send?phone="+nroTelefonico;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse(textUrl));
                    FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO", "LLAMADA_WHATSAPP", "Llamar WhatsApp desde MenuOP");
                    startActivity(sendIntent);
                    openDialer = true;
                } catch (Exception e) {
                    openDialer = false;
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else
            Toast.makeText(this, "Contacto no encontrado.", Toast.LENGTH_SHORT).show();
        
        return openDialer;
    }

    /**
     * Sends the current client, company and seller code as JSON to an external app. Note that the
     * client comes from preferences, not from the cliente field, so it can differ after a
     * map-based open.
     */
    public final void openRacksApp() {
        String itemsData;
        Cliente cliente = MyApp.getInstance().appPreferences.getCurrentCliente();
        String empresa = MyApp.getInstance().appPreferences.getEmpresa();
        String vendedor = MyApp.getInstance().appPreferences.getCodigoVendedor();
        DataToPepsicoExhibidoresApp data = new DataToPepsicoExhibidoresApp();
        data.setCliente( cliente );
        data.setEmpresa( empresa );
        data.setVendedor( vendedor );
        try {
            String clienteDataFromPIC = MyApp.buildGson().toJson( data );
            Log.d( TAG, "clienteDataFromPIC: " + clienteDataFromPIC );
            String packageName = "com.fenmelor.racks";
            // Null means the package is not installed, so the store page for it is opened instead
            // and no client data is sent.
            Intent sendIntent = getPackageManager().getLaunchIntentForPackage( packageName );
            if (sendIntent == null) {
                sendIntent = new Intent( Intent.ACTION_VIEW );
                sendIntent.setData( Uri.parse( "market://details?id=" + packageName ) );
            }else {
                // The custom type and extra are set only on the real launch intent.
                sendIntent.setType( "text/PepsicoExhibidoresType" );
                sendIntent.putExtra( "clienteDataFromPIC", clienteDataFromPIC );
            }
            // Needed when starting another app's launch intent so it opens in its own task.
            sendIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity( sendIntent );
        }catch (Exception e){
            itemsData = e.getMessage();
            Toast.makeText( this,itemsData,Toast.LENGTH_LONG ).show();
        }
        // Cleared whether or not the launch succeeded, so a failed attempt does not lock the menu.
        dialogOpen = false;
    }

    /**
     * Checked out means a check-in was recorded today and nothing is left unfinished.
     */
    public final boolean isCheckedOut() {
        final CheckinEntity checkinNoFinalizado = MyApp.getInstance().appPreferences.getUnfinishedCheckin(clientCode);
        final CheckinEntity checkinEntity = MyApp.getInstance().appPreferences.getTodayCheckin(clientCode);
        return checkinNoFinalizado == null && checkinEntity != null;
    }

    /**
     * Open means an unfinished record exists and it has no checkout time yet.
     */
    public final boolean hasOpenCheckin() {
        final CheckinEntity checkinNoFinalizado = MyApp.getInstance().appPreferences.getUnfinishedCheckin(clientCode);
        return checkinNoFinalizado != null && checkinNoFinalizado.fechaHoraCheckout == null;
    }

    /**
     * Reloads the client by code instead of using the cliente field, so it sees the current
     * todayCheckin flag; an unfinished check-in also counts as checked in today.
     */
    public final boolean hasTodayCheckin() {
        Cliente cliente = Cliente.getAll().findByCodigo(clientCode);
        if(cliente.todayCheckin)
            return true;

        final CheckinEntity checkinNoFinalizado = MyApp.getInstance().appPreferences.getUnfinishedCheckin(clientCode);
        if(checkinNoFinalizado == null)
            return false;

        return true;
    }

    /**
     * Both the "{NewLine}" marker and a double underscore become the platform line separator, so
     * "a__b{NewLine}c" shows as three lines.
     */
    public final String expandNewLines(String str) {
        return str.replace("{NewLine}", System.getProperty( "line.separator" )).replace( "__", System.getProperty( "line.separator" ) );
    }

    /**
     * Active check-in for this client code; onClick and onCheckinPressed treat a non-null result
     * as a visit already in progress.
     */
    public final CheckinEntity getCheckinEntity() {
        return MyApp.getInstance().appPreferences.getActiveCheckin(clientCode);
    }

    /**
     * The filter covers call-state changes, outgoing calls and the contact-type broadcast from
     * handleContactAction, all handled by one CallLogListener until onDestroy.
     */
    public final void registerPhoneReceiver() {
        if (phoneStateReceiver == null) {
            IntentFilter phoneStateFilter = new IntentFilter();
            phoneStateFilter.addAction( "android.intent.action.PHONE_STATE" );
            phoneStateFilter.addAction( "android.intent.action.NEW_OUTGOING_CALL" );
            phoneStateFilter.addAction( "action.tipocontacto" );
            phoneStateReceiver = new PhoneListDialogFragment.CallLogListener();
            this.registerReceiver( phoneStateReceiver, phoneStateFilter );

            Log.d( TAG, "registerReceiver" );
        }
    }

    /**
     * Uses the tag that addContactToDialog searches for, so a contact picked later can be written
     * into this open dialog.
     */
    public final void showAddContactDialog(String nombre, String nroTelefonico, int tipoContacto, boolean esNuevo) {
        FragmentManager fm = getSupportFragmentManager();
        EditContactDialogFragment.newInstance(nombre, nroTelefonico, tipoContacto, esNuevo).show(fm, "AddNewClienteContactoLlamadaDialogFragment");
    }

    /**
     * Sends the toolbar up arrow through onBackPressed, so leaving that way also asks for checkout
     * while a check-in is open.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shown by hasPendingCheckout. The positive button only closes it so the orders can be
     * changed; the negative one checks out with actionCheckin false, which skips the pending-order
     * test that opened this dialog.
     */
    public final void showMissingStockDialog() {
        MaterialDialog materialDialog = new MaterialDialog( this, MaterialDialog.getDEFAULT_BEHAVIOR() );
        materialDialog.title( R.string.menu_operacion_pending_checkout_falta_stock, null );
        materialDialog.message( null, getString( R.string.menu_operacion_pending_checkout_falta_stock_message ), null );
        materialDialog.cancelable( true );
        materialDialog.cancelOnTouchOutside( true );
        materialDialog.icon( R.drawable.ic_warning_alert_dialog, null );
        materialDialog.positiveButton( R.string.menu_operacion_pending_checkout_falta_stock_modificar, null, new Function1<MaterialDialog, Unit>() {
            @Override
            public Unit invoke(MaterialDialog materialDialog) {
                materialDialog.dismiss();
                return null;
            }
        } );
        materialDialog.negativeButton( R.string.menu_operacion_pending_checkout_falta_stock_checkout, null, new Function1<MaterialDialog, Unit>() {
            @Override
            public Unit invoke(MaterialDialog materialDialog) {
                materialDialog.dismiss();
                handleCheckinCheckout(false);
                return null;
            }
        } );
        materialDialog.show();
    }

    /**
     * Sets the busy flag and overlay directly, so it must run on the UI thread, as it does when
     * requestLocation is called from a click.
     */
    public final void showGpsProgress() {
        gpsBusy = true;
        gpsProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends operation type -3 and the subtitle to the history list; request code 1 makes
     * onActivityResult refresh the counters on return.
     */
    public final void openSalesHistory(Bundle b) {
        Intent intent = new Intent( this, ListaOperacionesHistoricos.class );
        b.putInt( "TIPOOP", -3 );
        b.putString( "subTitleDatosPDV", subtitle );
        intent.putExtras( b );
        FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO", "Cargar_HistoricoCompra", "Cargar HistoricoCompra");
        startActivityForResult( intent, 1 );
    }

    /**
     * An empty no-purchase count opens the reason form, and that path does not attach the bundle.
     * A count such as "2" opens the history list with type 3 instead.
     */
    public final void openNoPurchase(String cantSinCompra, Bundle b) {
        Intent intent;

        if (cantSinCompra.equals( "" )) {
            intent = new Intent( this, MotNoCompra.class );
        } else {
            intent = new Intent( this, ListaOperacionesHistoricos.class );
            b.putInt( "TIPOOP", 3 );
            intent.putExtras( b );
        }
        FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO", "Cargar_NoCompra", "Cargar NoCompra");
        startActivityForResult( intent, 0 );
    }

    /**
     * Opens the contact editor with the given name, number and type, passing false as the last
     * flag; onCallContact passes true.
     */
    @Override
    public void onAddContact(String nombreContacto, String nroTelefonico, int tipoContacto) {
        showAddContactDialog(nombreContacto, nroTelefonico, tipoContacto, false);
    }

    /**
     * Reached when the visit is already checked out. Its checkout button reruns checkout with
     * actionCheckin false, skipping the pending-order test.
     */
    public final void showPendingCheckoutDialog() {
        dialogOpen = false;
        MaterialDialog materialDialog = new MaterialDialog( this, MaterialDialog.getDEFAULT_BEHAVIOR() );
        materialDialog.title( R.string.menu_operacion_pending_checkout_title, null );
        materialDialog.message( null, getString( R.string.menu_operacion_pending_checkout_message ), null );
        materialDialog.cancelable( true );
        materialDialog.cancelOnTouchOutside( true );
        materialDialog.icon( R.drawable.ic_info_alert_dialog, null );
        materialDialog.positiveButton( R.string.menu_operacion_pending_checkout_btn_checkout, null, new Function1<MaterialDialog, Unit>() {
            @Override
            public Unit invoke(MaterialDialog materialDialog) {
                materialDialog.dismiss();
                handleCheckinCheckout(false);
                return null;
            }
        } );
        materialDialog.negativeButton( R.string.menu_operacion_pending_checkout_btn_cancel, null, new Function1<MaterialDialog, Unit>() {
            @Override
            public Unit invoke(MaterialDialog materialDialog) {
                materialDialog.dismiss();
                return null;
            }
        } );
        materialDialog.show();
    }

    /**
     * Each progress bar acts as an on/off indicator: max 100, and progress 0 for a count of 0,
     * else 100. Example: 3 investments shows "3" and a full bar. When the investment or action
     * list is null, that count and label keep their previous values.
     */
    public final void updateAlertCounters() {

        if (cliente == null)
            return;

        List<Inversion> inversiones = MyApp.getInstance().appPreferences.getInversiones(cliente.codigo);
        investmentProgress.setMax(100);

        if (inversiones == null) {

        } else {
            investmentCount = inversiones.size();
            investmentProgressText.setText(String.valueOf(inversiones.size()));
            if (investmentCount == 0)
                investmentProgress.setProgress(0);
            else
                investmentProgress.setProgress(100);
        }

        // Negotiations are looked up by the client's discount id and price list, not by client
        // code.
        negotiationCount = MyApp.getInstance().appPreferences.getNegociaciones(cliente.bonifId, cliente.lista).size();
        negotiationProgress.setMax(100);
        negotiationProgressText.setText(String.valueOf(negotiationCount));
        if (negotiationCount == 0)
            negotiationProgress.setProgress(0);
        else
            negotiationProgress.setProgress(100);

        List<Accion> acciones = MyApp.getInstance().appPreferences.getAcciones(cliente.codigo);
        actionProgress.setMax(100);

        if (acciones == null) {

        } else {
        actionCount = acciones.size();
        actionProgressText.setText(String.valueOf(actionCount));

        if (actionCount == 0)
            actionProgress.setProgress(0);
        else
            actionProgress.setProgress(100);
        }

        // Coverage is counted again on each call. success becomes true when any line in the
        // coverage map meets its daily minimum; the bar shows only that outcome.
        coverageCount = 0;
        boolean success = false;
        List rubros = MyApp.getInstance().appPreferences.getRubros();

        // Minimums are fetched before the null check on rubros, so the lookup receives the list
        // even when it is null.
        HashMap<String, Integer> lineasConMinimosXdia = MyApp.getInstance().appPreferences.getMinimosPorLinea(getApplicationContext(), rubros);

        // <editor-fold defaultstate="collapsed" desc="Control de cobertura">

        if (rubros == null) {

        } else {
            try {
                // Any exception here, such as a null map, is logged and leaves coverageCount at 0
                // and success false.
                HashMap<String, Integer> hashCount = MyApp.getInstance().appPreferences.getCoberturaPorLinea(cliente);

                coverageCount = hashCount.size();

                // Se detiene en la primera linea que alcanza su minimo.
                for (Map.Entry<String, Integer> entry : hashCount.entrySet()) {
                    String key = entry.getKey();
                    Integer value = entry.getValue();
                    // A line with no configured minimum uses 0, so any count passes. Example:
                    // coverage {A:2, B:0} with minimums {A:3} fails on A, but B passes with 0 >=
                    // 0, so success is true.
                    int minimo = lineasConMinimosXdia.get(key) != null ? lineasConMinimosXdia.get(key) : 0;

                    if(value >= minimo) {
                        success = true;
                        break;
                    } else {
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            coverageProgress.setMax(100);
            // Shows lines covered over total lines, for example "2/5" when two of five lines
            // appear in the coverage map.
            coverageProgressText.setText(String.valueOf(coverageCount) + "/" + String.valueOf(rubros.size()));

            if(!success)
                coverageProgress.setProgress(0);

                else
            coverageProgress.setProgress(100);
        }

        // </editor-fold>
    }

    /**
     * Perfect store mode sends every operation to the perfect store form with request code 9898,
     * without subtitle or analytics. Otherwise an empty counter opens a new item list, and a count
     * such as "3" opens the history of that operation type.
     */
    public final void openOrdersOrBudget(String ordersCounter, Bundle bundle, int operationType, String logFirebaseVisitClickIdentifier, String logFirebaseClickLabel) {
        Intent intent;
        if (perfectStoreMode) {
            intent = new Intent( this, FormPerfectStore.class );
            bundle.putInt( "TIPOOP", operationType );
            intent.putExtras( bundle );
            startActivityForResult( intent, 9898 );
        } else {
            if (ordersCounter.equals( "" )) {
                intent = new Intent( this, ListaPedidosItems.class );
            } else {
                intent = new Intent( this, ListaOperacionesHistoricos.class );
            }
            bundle.putInt( "TIPOOP", operationType );
            bundle.putString( "subTitleDatosPDV", subtitle );
            intent.putExtras( bundle );
            FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO", logFirebaseVisitClickIdentifier, logFirebaseClickLabel);
            startActivityForResult( intent, 1 );
        }
    }

    /**
     * Finishes with RESULT_OK directly, without the open-check-in test that onBackPressed makes.
     */
    @Override
    public void onFinishRequested() {
        setResult( RESULT_OK );
        finish();
    }

    /**
     * Applies the shared menu background to the six tile buttons; onCreate calls it after
     * loadClientData.
     */
    public final void applyButtonStyles() {
        MenuBackgroundHelper.setMenuRelativeBackground( getApplicationContext(), ordersButton );
        MenuBackgroundHelper.setMenuRelativeBackground( getApplicationContext(), budgetButton );
        MenuBackgroundHelper.setMenuRelativeBackground( getApplicationContext(), returnsButton );
        MenuBackgroundHelper.setMenuRelativeBackground( getApplicationContext(), noPurchaseButton );
        MenuBackgroundHelper.setMenuRelativeBackground( getApplicationContext(), surveysButton );
        MenuBackgroundHelper.setMenuRelativeBackground( getApplicationContext(), pepsicoButton );
    }

    /**
     * Passes the empty click bundle to the survey list; request code 2 brings a refresh through
     * onActivityResult.
     */
    public final void openSurveys(Bundle bundle) {
        Intent intent = new Intent( this, SurveyList.class );
        intent.putExtras( bundle );
        FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_CENSOS", "Cargar_Relevamientos", "Cargar Relevamientos");
        startActivityForResult( intent, 2 );
    }

    /**
     * The contact list opens only after call, contacts and phone-state permissions are all
     * granted, since launchContactIntent places direct calls; 50 is the request code.
     */
    public final void requestCallPermissions() {
        permissionRequest = PermissionRequester.forActivity(this)
                .withPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE)
                .onGranted(new Action() {
                    @Override
                    public void run() {
                        showContactCallDialog();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void run() {
                        PermissionDialogs.showSettingsDialog(activity, 50);
                    }
                })
                .onRationale(new PermissionRationaleCallback() {
                    @Override
                    public void onPermissionRationale(String permission) {
                        PermissionDialogs.showMessageDialog(activity, getString(R.string.msgExplicativoPermisoALlamadas));
                    }
                })
                .request( 50 );
    }

    /**
     * Any exception, such as the receiver not being registered, is swallowed so onDestroy always
     * completes.
     */
    public final void unregisterPhoneReceiver() {
        try {
            if (phoneStateReceiver != null) {
                unregisterReceiver( phoneStateReceiver );
                Log.d( TAG, "unregisterReceiver" );
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs the location flow with actionCheckin true, so pending orders still block it.
     */
    @Override
    public void onCheckinRequested() {
        handleCheckinCheckout(true);
    }

    /**
     * Deleting or saving a contact reloads the open contact list so it matches the stored
     * contacts.
     */
    @Override
    public void onContactDeleted() {
        refreshContactDialog();
    }

    /**
     * A null or empty number is ignored, so no call or chat is attempted without a number.
     */
    @Override
    public void onPhoneTypeChanged(String nombreContacto, int tipoContacto, String nroTelefonico) {
        if(nroTelefonico != null && !nroTelefonico.isEmpty()) {
            handleContactAction(nombreContacto, tipoContacto, nroTelefonico);
        }
    }

    @Override
    public void onContactSaved() {
        refreshContactDialog();
    }

    @Override
    public void onDialogDismissed() {
        //No se hace nada
    }

    /**
     * Any successful return saves the visit day. Request 500 carries a multi-contact pick. Labels
     * and alerts are then rebuilt from the counters, as loadClientData does, but without touching
     * section visibility.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult( requestCode, resultCode, intent );

        if (resultCode == RESULT_OK) {
            Preferences2.saveVisitDay(MyApp.getInstance().appPreferences.getFechaVisita());
        }

        // Only the first picked contact and its first number are used. A missing name or number
        // shows a toast instead of filling the editor.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            List<ContactResult> results = MultiContactPicker.obtainResult(intent);
            String nombreContacto = results.get(0).getDisplayName();
            String nroTelefonico = results.get(0).getPhoneNumbers().size() > 0 ? results.get(0).getPhoneNumbers().get(0).getNumber() : "";
            if(nombreContacto != null && nombreContacto.length() > 0 && nroTelefonico != null && nroTelefonico.length() > 0) {
                addContactToDialog(nombreContacto, nroTelefonico);
            } else {
                Toast.makeText(this, getString(R.string.contacto_de_agenda_con_datos_vacios_dialog_fragment_message), Toast.LENGTH_LONG).show();
            }
        }

        // With statistics hidden the counters map is not reloaded, so the labels below are filled
        // from the map loaded earlier.
        boolean ocultoEstadisticas = MyApp.getInstance().appPreferences.hideStatistics();
        if (!ocultoEstadisticas)
            counters = MyApp.getInstance().appPreferences.getOperationCounters(cliente);

        counterTexts = MyApp.getInstance().appPreferences.getOperationCounterTexts(cliente);

        int warningPedidos = counters.containsKey(7) ? counters.get(7) : 0;
        int warningPresupuesto = counters.containsKey(8) ? counters.get(8) : 0;
        String cantPedido;
        String cantPresupuesto;
        String cantDevolucion;
        String cantSinCompra;
        String cantRelevamientos;
        String cantHistorial;


        cantPedido = counters.containsKey(1) ? String.valueOf(counters.get(1)) : "";
        cantPresupuesto = counters.containsKey(2) ? String.valueOf(counters.get(2)) : "";
        cantDevolucion = counters.containsKey(4) ? String.valueOf(counters.get(4)) : "";
        cantSinCompra = counters.containsKey(3) ? String.valueOf(counters.get(3)) : "";
        cantRelevamientos = counters.containsKey(6) ? String.valueOf(counterTexts.get(6)) : "";

        int numHistory = Pedido.getAll().findByCliente(cliente).count();
        cantHistorial = String.valueOf(numHistory).equals("0") ? "" : String.valueOf(numHistory);

        ordersCountText.setText(cantPedido);
        budgetCountText.setText(cantPresupuesto);
        returnsCountText.setText(cantDevolucion);
        noPurchaseCountText.setText(cantSinCompra);
        historyCountText.setText(cantHistorial);
        surveysCountText.setText(cantRelevamientos);

        if (warningPedidos == 1) {
            warningOrdersIcon.setVisibility(View.VISIBLE);
        } else {
            warningOrdersIcon.setVisibility(View.GONE);
        }

        if (warningPresupuesto == 1) {
            warningPresupuestoIcon.setVisibility(View.VISIBLE);
        } else {
            warningPresupuestoIcon.setVisibility(View.GONE);
        }

        // Alert bars are recomputed too, since the screen that returned may have changed
        // investments, actions or coverage.
        updateAlertCounters();
    }

    /**
     * RESULT_OK tells the calling screen the menu closed normally.
     */
    @Override
    public void onBackPressed() {
        // Con un checkin sin finalizar se pide el checkout antes de salir
        if (hasOpenCheckin()) {
            showCheckoutDialog();
        } else {
            setResult( RESULT_OK );
            finish();
        }
    }

    /**
     * Taps are ignored while GPS is busy with check-in enabled, or while dialogOpen is set.
     * Check-in state is computed once per tap and shared by every case below.
     */
    @Override
    public void onClick(View view) {
        // Refreshed on every tap so a preference change takes effect without reopening the screen.
        checkinEnabled = MyApp.getInstance().appPreferences.isCheckinEnabled();
        if(checkinEnabled && gpsBusy)
            return;

        if(dialogOpen)
            return;

        // Set before dispatch so a second fast tap is dropped; branches that open nothing clear it
        // again, and launched screens rely on onResume.
        dialogOpen = true;
        final String cantPedido;
        final String cantPresupuesto;
        final String cantDevolucion;
        final String cantSinCompra;
        if (counters.containsKey( 1 ))
            cantPedido = String.valueOf( counters.get( 1 ) );
        else
            cantPedido = "";

        if (counters.containsKey( 2 ))
            cantPresupuesto = String.valueOf( counters.get( 2 ) );
        else
            cantPresupuesto = "";

        if (counters.containsKey( 4 ))
            cantDevolucion = String.valueOf( counters.get( 4 ) );
        else
            cantDevolucion = "";

        if (counters.containsKey( 3 ))
            cantSinCompra = String.valueOf( counters.get( 3 ) );
        else
            cantSinCompra = "";

        int numHistory = Pedido.getAll().findByCliente(cliente).count();

        final Bundle b = new Bundle();
        // With check-in disabled all three states are neutral, so every operation case falls
        // through to opening its screen.
        boolean isCheckedOut = checkinEnabled ? isCheckedOut() : false;
        boolean todayCheckin = checkinEnabled ? hasTodayCheckin() : false;
        CheckinEntity checkinEntity = checkinEnabled ? getCheckinEntity() : null;

        switch (view.getId()) {

            // onCheckinPressed uses the active check-in read above to choose between starting
            // check-in and showing the other-client dialog.
            case R.id.btn_checkin:
                onCheckinPressed(checkinEntity);
                break;

            case R.id.btn_checkout:
                handleCheckinCheckout(true);
                break;

            // Each operation follows the same tree. With no active check-in, a checked-out visit
            // gets the pending-checkout dialog, a visit checked in today opens the screen, and
            // otherwise the user is asked to check in. An active check-in without today's check-in
            // shows the other-client dialog. Everything else opens the screen.
            case R.id.btnPedidos:
                if(checkinEnabled && checkinEntity == null) {
                    if(isCheckedOut) {
                        showPendingCheckoutDialog();
                    } else {
                        if(todayCheckin) {
                            openOrdersOrBudget( cantPedido, b, 1, "Cargar_Pedidos", "Cargar Pedidos" );
                        } else {
                            showCheckinDialog();
                            dialogOpen = false;
                        }
                    }
                } else if(checkinEnabled && !todayCheckin) {
                    showOtherPdvDialog( checkinEntity );
                } else {
                    openOrdersOrBudget( cantPedido, b, 1, "Cargar_Pedidos", "Cargar Pedidos" );
                }
                break;

            case R.id.btnPresupuesto:
                if(checkinEnabled && checkinEntity == null) {
                    if(isCheckedOut) {
                        showPendingCheckoutDialog();
                    } else {
                        if(todayCheckin) {
                            openOrdersOrBudget( cantPresupuesto, b, 2, "Cargar_Presupuesto", "Cargar Presupuesto" );
                        } else {
                            showCheckinDialog();
                            dialogOpen = false;
                        }
                    }
                } else if(checkinEnabled && !todayCheckin) {
                    // Re-reads the active check-in rather than using the value computed at the
                    // start; both come from the same preference lookup.
                    showOtherPdvDialog(getCheckinEntity());
                } else {
                    openOrdersOrBudget( cantPresupuesto, b, 2, "Cargar_Presupuesto", "Cargar Presupuesto" );
                }
                break;

            case R.id.btnDevoluciones:
                if(checkinEnabled && checkinEntity == null) {
                    if(isCheckedOut) {
                        showPendingCheckoutDialog();
                    } else {
                        if(todayCheckin) {
                            openOrdersOrBudget( cantDevolucion, b, 4, "Cargar_Devoluciones", "Cargar Devoluciones" );
                        } else {
                            showCheckinDialog();
                            dialogOpen = false;
                        }
                    }
                } else if(checkinEnabled && !todayCheckin) {
                    showOtherPdvDialog(checkinEntity);
                } else {
                    openOrdersOrBudget( cantDevolucion, b, 4, "Cargar_Devoluciones", "Cargar Devoluciones" );
                }
                break;

            case R.id.btnNoCompra:
                if(checkinEnabled && checkinEntity == null) {
                    if(isCheckedOut) {
                        showPendingCheckoutDialog();
                    } else {
                        if(todayCheckin) {
                            openNoPurchase( cantSinCompra, b );
                        } else {
                            showCheckinDialog();
                            dialogOpen = false;
                        }
                    }
                } else if(checkinEnabled && !todayCheckin) {
                    showOtherPdvDialog(checkinEntity);
                } else {
                    openNoPurchase( cantSinCompra, b );
                }
                break;

            // History opens only when the client has at least one order; with none, the guard is
            // cleared and nothing happens.
            case R.id.btnHistorialDeVentas:
                if(checkinEnabled && checkinEntity == null) {
                    if(isCheckedOut) {
                        showPendingCheckoutDialog();
                    } else {
                        if(todayCheckin) {
                            if (numHistory > 0) {
                                openSalesHistory( b );
                            } else {
                                dialogOpen = false;
                            }
                        } else {
                            showCheckinDialog();
                            dialogOpen = false;
                        }
                    }
                } else if(checkinEnabled && !todayCheckin) {
                    showOtherPdvDialog(checkinEntity);
                } else {
                    if (numHistory > 0) {
                        openSalesHistory( b );
                    } else {
                        dialogOpen = false;
                    }
                }
                break;

            case R.id.btnRelevamientos:
                if(checkinEnabled && checkinEntity == null) {
                    if(isCheckedOut) {
                        showPendingCheckoutDialog();
                    } else {
                        if(todayCheckin) {
                            openSurveys( b );
                        } else {
                            showCheckinDialog();
                            dialogOpen = false;
                        }
                    }
                } else if(checkinEnabled && !todayCheckin) {
                    showOtherPdvDialog(checkinEntity);
                } else {
                    openSurveys( b );
                }
                break;

            // Text taps reopen the full account or observation text in a dialog, since the labels
            // may be truncated.
            case R.id.tvCCorriente:
                showCtaCteDialog( getCtaCteText() );
                break;

            case R.id.tv_Obs:
                showObservationDialog( getObservationText() );
                break;

            case R.id.btnPepsicoExhibidores:
                openRacksApp();
                break;

            // Each alert opens its list screen with the client's name, address and code, passing
            // an empty string for any that is null. An empty count clears the guard and returns.
            case R.id.ll_alerta_inversiones:
                if (investmentCount == 0) {
                    dialogOpen = false;
                    return;
                }

                if (cliente == null)
                    return;

                Intent intent_alerta_inversiones = new Intent(this, ListaAlertasInversiones.class);
                intent_alerta_inversiones.putExtra("nombreCliente", cliente.nombre == null ? "" : cliente.nombre);
                intent_alerta_inversiones.putExtra("direCliente", cliente.direccion == null ? "" : cliente.direccion);
                intent_alerta_inversiones.putExtra("codigoCliente", cliente.codigo == null ? "" : cliente.codigo);
                startActivity(intent_alerta_inversiones);
                break;

            case R.id.ll_alerta_negociacion:
                if (negotiationCount == 0) {
                    dialogOpen = false;
                    return;
                }

                if (cliente == null)
                    return;

                Intent intent_alerta_negociacion = new Intent(this, ListaAlertasNegociaciones.class);
                intent_alerta_negociacion.putExtra("nombreCliente", cliente.nombre == null ? "" : cliente.nombre);
                intent_alerta_negociacion.putExtra("direCliente", cliente.direccion == null ? "" : cliente.direccion);
                intent_alerta_negociacion.putExtra("codigoCliente", cliente.codigo == null ? "" : cliente.codigo);
                startActivity(intent_alerta_negociacion);
                break;

            case R.id.ll_alerta_accion:
                if (actionCount == 0) {
                    dialogOpen = false;
                    return;
                }

                if (cliente == null)
                    return;

                Intent intent_alerta_accion = new Intent(this, ListaAlertasAcciones.class);
                intent_alerta_accion.putExtra("nombreCliente", cliente.nombre == null ? "" : cliente.nombre);
                intent_alerta_accion.putExtra("direCliente", cliente.direccion == null ? "" : cliente.direccion);
                intent_alerta_accion.putExtra("codigoCliente", cliente.codigo == null ? "" : cliente.codigo);
                startActivity(intent_alerta_accion);
                break;

            // Coverage has no count check, so its list opens even when coverageCount is 0.
            case R.id.ll_alerta_cobertura:
                if (cliente == null)
                    return;

                Intent intent_alerta_cobertura = new Intent(this, ListaAlertasCobertura.class);
                intent_alerta_cobertura.putExtra("nombreCliente", cliente.nombre == null ? "" : cliente.nombre);
                intent_alerta_cobertura.putExtra("direCliente", cliente.direccion == null ? "" : cliente.direccion);
                intent_alerta_cobertura.putExtra("codigoCliente", cliente.codigo == null ? "" : cliente.codigo);
                startActivity(intent_alerta_cobertura);
                break;

            default:
                break;
        }
    }

    /**
     * Order matters: the toolbar must exist before loadClientData sets its subtitle, bindViews
     * must come before anything writes to views, and perfectStoreMode must be read before
     * loadClientData branches on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.a_menu_operaciones );
        toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        perfectStoreMode = MyApp.getInstance().appPreferences.isPerfectStoreMode();
        activity = this;

        bindViews();

        loadClientData();
        applyButtonStyles();
    }

    /**
     * Item ids 1 and 2 are the ones onOptionsItemSelected switches on; showAsAction 2 is
     * SHOW_AS_ACTION_ALWAYS, keeping both icons in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add( 0, 1, 0, "Ingresar" ).setIcon( R.mipmap.ic_info_outline_white_24dp ), 2);
        MenuItemCompat.setShowAsAction(menu.add( 0, 2, 0, "Llamar" ).setIcon( R.drawable.ic_call_white_24dp ), 2);
        return true;
    }

    /**
     * Pairs with registerPhoneReceiver in loadClientData; without it the receiver would outlive
     * the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPhoneReceiver();
    }

    /**
     * While a location request runs with check-in enabled, menu items are consumed without action,
     * matching the tap block in onClick.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(checkinEnabled && gpsBusy)
            return true;

        switch (item.getItemId()) {
            case 1:
                Intent intent = new Intent( this, ListaDetalle.class );
                intent.putExtra( "tipo", "cliente" );
                startActivity( intent );
                return true;
            case 2:
                requestCallPermissions();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    /**
     * Returning from any launched screen clears the tap guard that onClick left set.
     */
    @Override
    public void onResume() {
        super.onResume();
        dialogOpen = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs the location flow with actionCheckin true, so orders without check-in/checkout still
     * stop it through hasPendingCheckout.
     */
    @Override
    public void onCheckoutRequested() {
        handleCheckinCheckout(true);
    }

    /**
     * Cancels by the id used in showCheckinNotification; performCheckout calls it after a
     * successful update.
     */
    public final void dismissCheckinNotification() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(1000);
    }

    /**
     * Makes the chosen client current and rebuilds the whole screen; loadClientData then re-reads
     * clientCode, so later check-in lookups use the new client.
     */
    @Override
    public void onClientChanged(String code) {
        Cliente newClient = MyApp.getInstance().appPreferences.getCliente(code);
        MyApp.getInstance().appPreferences.setCurrentCliente(newClient);
        loadClientData();
    }

    /**
     * Saves the selected visit day first. With no active check-in the location flow starts;
     * otherwise the active check-in is re-read and shown in the other-client dialog.
     */
    public final void onCheckinPressed(CheckinEntity checkinToClient) {
        dialogOpen = false;
        MyApp.getInstance().saveSelectedVisitDay();
        if(checkinToClient == null) {
            handleCheckinCheckout(true);
        } else {
            showOtherPdvDialog(getCheckinEntity());
        }
    }

    /**
     * Records a new check-in for clientCode with the seller code and current time. A location
     * error is stored by enum name as the invalidity reason, and an empty reason means none.
     */
    public final void performCheckin(Location location, LocationError error) {
        CheckinEntity entity = new CheckinEntity();
        entity.codigoCliente = clientCode;
        entity.codigoEmpleado = MyApp.getInstance().appPreferences.getCodigoVendedor();
        entity.fechaHoraCheckin = new Date(System.currentTimeMillis());
        entity.motivoInvalidezCheckin = "";

        // Coordinates are stored as "latitude;longitude", for example "-34.6;-58.4", or as empty
        // when there was no fix.
        if(location != null)
            entity.coordenadasCheckin = location.getLatitude() + ";" + location.getLongitude();
        else
            entity.coordenadasCheckin = "";

        if(error != null)
            entity.motivoInvalidezCheckin = error.name();

        // Only the exact reply "ok" counts as success; that starts the ongoing notification and
        // swaps the buttons, while any other reply is just logged.
        String response = MyApp.getInstance().checkinController.saveCheckin(entity);

        if (response.equals( "ok" )) {
            showCheckinNotification();
            updateCheckinButtons();
        }
        else Log.d(TAG, "error grabando checkin : " + response);
    }

    /**
     * Prefers today's check-in and falls back to the unfinished one. With neither, nothing is
     * written.
     */
    public final void performCheckout(Location location, LocationError error) {
        CheckinEntity entity = MyApp.getInstance().appPreferences.getTodayCheckin(clientCode);
        if(entity == null)
            entity = MyApp.getInstance().appPreferences.getUnfinishedCheckin(clientCode);

        if(entity != null) {
            entity.fechaHoraCheckout = new Date(System.currentTimeMillis());
            entity.motivoInvalidezCheckout = "";

            if (location != null)
                entity.coordenadasCheckout = location.getLatitude() + ";" + location.getLongitude();
            else
                entity.coordenadasCheckout = "";

            if (error != null)
                entity.motivoInvalidezCheckout = error.name();

            String response = MyApp.getInstance().checkinController.updateCheckin(entity);

            if (response.equals("ok")) {
                // After a successful update, the checkout time is stamped on the client's orders
                // and check-in/checkout data on its survey answers before the buttons refresh.
                MyApp.getInstance().pedidoController.assignCheckoutToOrders(cliente, entity.fechaHoraCheckout);
                MyApp.getInstance().answerRepository.applyCiCoToAll(cliente);
                updateCheckinButtons();
                // onBackPressed re-reads the open check-in: with none open it finishes with
                // RESULT_OK, otherwise it shows the checkout dialog again.
                onBackPressed();
                dismissCheckinNotification();
                Log.i("checkin", "checkin actualizado");
            } else
                Log.i(TAG, "error actualizando checkin : " + response);
        }
    }

    /**
     * Opens the contact editor in edit mode for an existing contact. onAddContact opens the same
     * dialog for a new one.
     */
    @Override
    public void onCallContact(String nombreContacto, String nroTelefonico, int tipoContacto) {
        showAddContactDialog(nombreContacto, nroTelefonico, tipoContacto, true);
    }

    /**
     * Writes the picked name and number into the editor opened by showAddContactDialog, found by
     * its tag; if that dialog is gone, the pick is dropped.
     */
    public final void addContactToDialog(String nombreContacto, String nroTelefonico) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("AddNewClienteContactoLlamadaDialogFragment");
        if(fragment != null) {
            EditContactDialogFragment dialogFragment = (EditContactDialogFragment) fragment;
            dialogFragment.updateContact(nombreContacto, nroTelefonico);
        }
    }

    /**
     * Finds the contact list by the tag used in showContactCallDialog and reloads it; nothing
     * happens if the list is closed.
     */
    public final void refreshContactDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ClienteContactoLlamadaDialogFragment");
        if(fragment != null) {
            PhoneListDialogFragment phoneListDialogFragment = (PhoneListDialogFragment) fragment;
            phoneListDialogFragment.reload();
        }
    }

    /**
     * Check-in requests stop first when hasPendingCheckout finds unassigned orders. Otherwise the
     * fix is classified into a LocationError and the confirm dialog opens, with canCheckin true
     * only when neither today's nor an unfinished check-in exists.
     */
    public final void handleCheckinCheckout(final boolean actionCheckin) {
        if(actionCheckin && hasPendingCheckout()) {
            return;
        }

        requestLocation(new LocationCallback() {
            @Override
            public void onResult(Location location, LocationError error) {
                // A fix can arrive after the activity started finishing; showing a dialog then
                // would be unsafe, so the result is dropped.
                if (isFinishing()) {
                    return;
                }
                try {
                    Menu_Operaciones.this.location = location;
                    locationError = error;
                    if (location != null) {

                        // A mock location is recorded before the zone check, and the zone error is
                        // only applied when no error is set yet, so the mock flag wins over an
                        // out-of-zone result.
                        if (LocationUtils.INSTANCE.isMockLocation(getApplicationContext(), location))
                            locationError = LocationError.MOCK_LOCATION;

                        LocationError locationError = LocationUtils.INSTANCE.checkPdvLocation(cliente, location);

                        if (locationError != null && getLocationErrorOf(Menu_Operaciones.this) == null) {
                            setLocationErrorOf(Menu_Operaciones.this, locationError);
                        }

                        int distance = LocationUtils.INSTANCE.getDistanceToPdv(cliente, location);

                        // An out-of-zone result with a positive distance while location services
                        // are off is replaced by NO_HIGH_GPS_ACTIVATE, pointing the user to turn
                        // location on.
                        if (getLocationErrorOf(Menu_Operaciones.this) == LocationError.OUT_OF_PDV_ZONE && distance > 0 && !LocationUtils.INSTANCE.isLocationEnabled(Menu_Operaciones.this)) {
                            setLocationErrorOf(Menu_Operaciones.this, LocationError.NO_HIGH_GPS_ACTIVATE);
                        }

                        hideGpsProgress();

                        final CheckinEntity checkinEntity = MyApp.getInstance().appPreferences.getTodayCheckin(getClientCodeOf(Menu_Operaciones.this));
                        final CheckinEntity checkinNoFinalizado = MyApp.getInstance().appPreferences.getUnfinishedCheckin(getClientCodeOf(Menu_Operaciones.this));
                        // Both stored check-ins are re-read here, so the dialog reflects the state
                        // at the moment the fix arrived.
                        if (checkinEntity == null && checkinNoFinalizado == null)
                            callShowCheckinConfirm(Menu_Operaciones.this, true, getLocationErrorOf(Menu_Operaciones.this), distance);
                        else
                            callShowCheckinConfirm(Menu_Operaciones.this, false, getLocationErrorOf(Menu_Operaciones.this), distance);
                    } else {
                        // Without a fix, any error other than GPS_NOT_AVAILABLE becomes
                        // NO_HIGH_GPS_ACTIVATE when location services are off; the distance passed
                        // on is -1.
                        if (!getLocationErrorOf(Menu_Operaciones.this).name().equals(LocationError.GPS_NOT_AVAILABLE.name()) && !LocationUtils.INSTANCE.isLocationEnabled(getApplicationContext())) {
                            setLocationErrorOf(Menu_Operaciones.this, LocationError.NO_HIGH_GPS_ACTIVATE);
                        }
                        hideGpsProgress();
                        final CheckinEntity checkinEntity = MyApp.getInstance().appPreferences.getTodayCheckin(getClientCodeOf(Menu_Operaciones.this));
                        final CheckinEntity checkinNoFinalizado = MyApp.getInstance().appPreferences.getUnfinishedCheckin(getClientCodeOf(Menu_Operaciones.this));
                        callShowCheckinConfirm(Menu_Operaciones.this, checkinNoFinalizado == null && checkinEntity == null, getLocationErrorOf(Menu_Operaciones.this), -1);
                    }
                } catch (Exception e) {
                    // Any failure in the callback is logged and the overlay hidden, so gpsBusy
                    // does not stay set and block later taps.
                    Log.d(getTag(), String.valueOf(e.getMessage()), e);
                    hideGpsProgress();
                }
            }
        });
    }

    /**
     * Static helpers read or write one activity's fields or call its methods; the location
     * callback in handleCheckinCheckout uses getLocationErrorOf, setLocationErrorOf,
     * getClientCodeOf, callShowCheckinConfirm and getTag.
     */
    public static void callHandleCheckin(Menu_Operaciones activity, boolean value) {
        activity.handleCheckinCheckout(value);
    }

    public static void callShowContactCallDialog(Menu_Operaciones activity) {
        activity.showContactCallDialog();
    }

    /**
     * Setters return the value they assign, following Java assignment semantics.
     */
    public static Location setLastLocation(Menu_Operaciones activity, Location location) {
        return activity.location = location;
    }

    public static LocationError getLocationErrorOf(Menu_Operaciones activity) {
        return activity.locationError;
    }

    public static LocationError setLocationErrorOf(Menu_Operaciones activity, LocationError locationError) {
        return activity.locationError = locationError;
    }

    public static void hideGpsProgressOf(Menu_Operaciones activity) {
        activity.hideGpsProgress();
    }

    public static String getClientCodeOf(Menu_Operaciones activity) {
        return activity.clientCode;
    }

    public static void callShowCheckinConfirm(Menu_Operaciones activity, Boolean canCheckin, LocationError error, int distance) {
        activity.showCheckinConfirmDialog(canCheckin, error, distance);
    }

    public static String getTag() {
        return Menu_Operaciones.TAG;
    }

    public static boolean setGpsBusyOf(Menu_Operaciones activity, boolean gpsBusy) {
        return activity.gpsBusy = gpsBusy;
    }

    public static ConstraintLayout getGpsProgressLayoutOf(Menu_Operaciones activity) {
        return activity.gpsProgressLayout;
    }

    public static Activity getActivityOf(Menu_Operaciones activity) {
        return activity.activity;
    }
}
