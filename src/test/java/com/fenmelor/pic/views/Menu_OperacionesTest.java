/*
 * Exercises a client's operations menu, reached by tapping a row of the client list, over the data
 * server.update() stored. The check-in tests turn the Pedidos.CheckIn setting on and place the
 * device with standAt. confirm() then closes the location check's dialog and returns its error
 * text, and checkin() reads the saved CheckinEntity for a client. door() taps a menu button and
 * names the screen it opened, and phone() broadcasts phone states so the call log can be checked.
 * The helpers idle the main looper themselves, so each step's dialogs and results exist before the
 * next line reads them.
 */
package com.fenmelor.pic.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import android.provider.Settings;
import app.dialogs.CheckinOtroPdvDialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import android.telephony.TelephonyManager;
import com.fenmelor.pic.model.contactos.Contacto;
import com.fenmelor.pic.model.contactos.ContactoLlamada;
import dialogs.EditContactDialogFragment;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.clientlist.ClientsListActivity;
import com.fenmelor.pic.home.HomeActivity;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Setting;
import com.fenmelor.pic.model.checkin.CheckinEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.client.ClientesFragmentTest;

/** A client's operations menu, opened by tapping the client in the list, on the clients the update downloaded. */
@RunWith(RobolectricTestRunner.class)
public class Menu_OperacionesTest {

    @Test
    public void aCheckInInsideTheGeofenceIsValidAndOneOutsideIsKeptWithItsReason() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            checkinModuleOn();
            ClientsListActivity list = ClientesFragmentTest.openList(-1, -1);

            Menu_Operaciones almacen = open(list, 0);
            standAt(-32.9470, -60.6390, false); // 25 m from 1001's "-32.9468;-60.6393"
            almacen.checkinButton.performClick();
            assertEquals("", confirm(almacen));
            CheckinEntity checkin = checkin("1001");
            // The fix is stored as latitude;longitude, where -32.9470 and -60.6390 print as
            // -32.947 and -60.639.
            assertEquals("-32.947;-60.639", checkin.coordenadasCheckin);
            // A valid check-in saves an empty reason.
            assertEquals("", checkin.motivoInvalidezCheckin);
            // Notification id 1000 stands for the open visit, and FLAG_ONGOING_EVENT keeps it from
            // being swiped away.
            Notification ongoing = shadowOf(notifications()).getNotification(1000);
            assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            assertEquals(View.VISIBLE, almacen.checkoutButton.getVisibility());
            // The notification leads (through the splash) to Home, the list and this client's menu.
            Intent fromNotification = new Intent(list, HomeActivity.class)
                    .putExtra("checkinnotificationid", 1000).putExtra("clientecheckinactual", "1001");
            // Each hop is built from the intent the previous screen started, so the chain checks
            // that the extras carry through to client 1001's menu.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromNotification).setup().get();
            ClientsListActivity again = Robolectric.buildActivity(ClientsListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            Menu_Operaciones back = Robolectric.buildActivity(Menu_Operaciones.class, shadowOf(again).getNextStartedActivity()).setup().get();
            assertEquals("1001", back.clientCode);

            almacen.onBackPressed(); // leaving with the visit open asks for its check-out
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment leave = (DialogFragment) almacen.getSupportFragmentManager().findFragmentByTag("checkoutdialog");
            assertEquals("Tiene un check-in abierto en Almacen Don Jose. Haga el check-out antes de salir.",
                    ((TextView) leave.getDialog().findViewById(R.id.txt_message)).getText().toString());
            leave.getDialog().findViewById(R.id.btn_salir).performClick();
            almacen.checkoutButton.performClick();
            confirm(almacen);
            // Check-out stamps the time, finishes the menu and cancels notification 1000.
            assertTrue(checkin("1001").fechaHoraCheckout != null);
            assertTrue(almacen.isFinishing());
            assertNull(shadowOf(notifications()).getNotification(1000));

            Menu_Operaciones kiosco = open(list, 1);
            kiosco.checkinButton.performClick(); // still at 1001, 1119 m from 1002: 969 m past the 150 m
            assertEquals(almacen.getString(R.string.dialog_location_error_gps_pdv_out_of_zone_distance_to_pdv, 969), confirm(kiosco));
            // An out-of-zone check-in is still saved, with its reason.
            assertEquals("OUT_OF_PDV_ZONE", checkin("1002").motivoInvalidezCheckin);
        }
    }

    @Test
    public void theLocationCheckNamesLowAccuracyMockFixesAndClientsWithoutCoordinates() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            checkinModuleOn();
            ClientsListActivity list = ClientesFragmentTest.openList(-1, -1);
            Menu_Operaciones almacen = open(list, 0);

            standAt(-32.9442, -60.6505, false); // away from 1001, with GPS alone: no high accuracy to trust it
            // standAt just enabled the network provider, so turning it off here leaves GPS alone
            // for this attempt.
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            almacen.findViewById(R.id.btnPedidos).performClick(); // an operation first asks for the check-in
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment askCheckin = (DialogFragment) almacen.getSupportFragmentManager().findFragmentByTag("checkindialog");
            assertEquals(almacen.getString(R.string.dialog_checkin_message, "Almacen Don Jose"),
                    ((TextView) askCheckin.getDialog().findViewById(R.id.txt_message)).getText().toString());
            askCheckin.getDialog().findViewById(R.id.btn_checkin).performClick();
            // Confirming this error opens the system's location settings, and no check-in is
            // stored for 1001.
            assertEquals(almacen.getString(R.string.dialog_location_error_gps_no_high_priority), confirm(almacen));
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(almacen).getNextStartedActivity().getAction());
            assertNull(checkin("1001"));

            standAt(-32.9468, -60.6393, true); // from a mock provider
            almacen.checkinButton.performClick();
            assertEquals(almacen.getString(R.string.dialog_location_error_gps_mock), confirm(almacen));
            // A mock fix is also saved, with MOCK_LOCATION as its reason.
            assertEquals("MOCK_LOCATION", checkin("1001").motivoInvalidezCheckin);

            Menu_Operaciones maxikiosco = open(list, 3); // 1004, while the visit to 1001 is open
            maxikiosco.checkinButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With 1001's visit still open, a check-in at another client shows the other-PDV
            // dialog instead of the location check.
            assertTrue(maxikiosco.getSupportFragmentManager().findFragmentByTag("checkinotropdvdialog") instanceof CheckinOtroPdvDialogFragment);

            // A real fix again, which also turns the network provider back on, so 1001 can be
            // checked out.
            standAt(-32.9468, -60.6393, false);
            almacen.checkoutButton.performClick();
            confirm(almacen);
            // Resumed after 1001's check-out, so the check-in that follows reaches the location
            // check rather than the other-PDV dialog.
            maxikiosco.onResume();
            maxikiosco.checkinButton.performClick(); // 1004 has no coordinates
            assertEquals(almacen.getString(R.string.dialog_location_error_gps_pdv_no_coordinates), confirm(maxikiosco));
            // Without coordinates to compare, the check-in is still saved with its reason.
            assertEquals("NO_COORDINATES_CLIENT", checkin("1004").motivoInvalidezCheckin);
        }
    }

    @Test
    public void theDoorsOpenTheirScreensAndANoPurchaseReasonIsSavedAndCounted() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update(); // the distributor's check-in module is off
            ClientsListActivity list = ClientesFragmentTest.openList(-1, -1);
            Menu_Operaciones almacen = open(list, 0);
            // With the module off, the check-in and check-out buttons are hidden.
            assertEquals(View.GONE, almacen.checkinButtonsLayout.getVisibility());

            assertEquals(ListaPedidosItems.class, door(almacen, R.id.btnPedidos));
            assertEquals(ListaPedidosItems.class, door(almacen, R.id.btnDevoluciones));
            assertEquals(ListaAlertasInversiones.class, door(almacen, R.id.ll_alerta_inversiones));
            assertEquals(ListaAlertasNegociaciones.class, door(almacen, R.id.ll_alerta_negociacion));
            assertEquals(ListaAlertasCobertura.class, door(almacen, R.id.ll_alerta_cobertura));
            assertNull(door(almacen, R.id.btnHistorialDeVentas)); // nothing sold yet

            almacen.noPurchaseButton.performClick();
            // The reason screen is built from the intent the menu started, and its result is fed
            // back to the menu below.
            Intent reason = shadowOf(almacen).getNextStartedActivity();
            MotNoCompra motivos = Robolectric.buildActivity(MotNoCompra.class, reason).setup().get();
            ListView reasons = motivos.findViewById(R.id.lvMotivosNoCompra);
            assertEquals("Sin dinero", reasons.getAdapter().getItem(0));
            reasons.performItemClick(reasons.getChildAt(0), 0, 0);
            // Only the result code goes back, with a null data intent. The count and the two doors
            // below are checked after this result.
            shadowOf(almacen).receiveResult(reason, shadowOf(motivos).getResultCode(), null);
            assertEquals("1", almacen.noPurchaseCountText.getText().toString());
            // Once a reason exists, both the no-purchase and the sales-history buttons open the
            // history list.
            assertEquals(ListaOperacionesHistoricos.class, door(almacen, R.id.btnNoCompra));
            assertEquals(ListaOperacionesHistoricos.class, door(almacen, R.id.btnHistorialDeVentas));
        }
    }

    @Test
    public void aContactAddedFromThePhoneListIsSavedAndACallToItIsLogged() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
            ClientsListActivity list = ClientesFragmentTest.openList(-1, -1);
            Menu_Operaciones almacen = open(list, 0);

            shadowOf(almacen).clickMenuItem(2); // "Llamar"
            RecyclerView phones = phoneList(almacen);
            assertEquals(2, phones.getAdapter().getItemCount()); // the downloaded "Principal" and the add row
            // Position 1 is the add row, placed after the one downloaded contact.
            phones.findViewHolderForAdapterPosition(1).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EditContactDialogFragment add = (EditContactDialogFragment) almacen.getSupportFragmentManager()
                    .findFragmentByTag("AddNewClienteContactoLlamadaDialogFragment");
            add.nombreView.setText("Carlos compras");
            add.telefonoView.setText("341-555-0999");
            add.casaRadio.setChecked(true);
            add.saveButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The typed 341-555-0999 is stored as 3415550999 without dashes, and that is the value
            // the lookup matches.
            Contacto saved = Contacto.getAll().where("contacto = ?", "3415550999").executeSingle();
            assertEquals("Carlos compras", saved.nombreContacto);
            // Three rows now: the downloaded contact, the new one at position 1, and the add row.
            assertEquals(3, phones.getAdapter().getItemCount());

            // The view holder is looked up again after the list changed.
            RecyclerView.ViewHolder carlos = phoneList(almacen).findViewHolderForAdapterPosition(1);
            assertEquals("Carlos compras", ((TextView) carlos.itemView.findViewById(R.id.tvRowContactoNombre)).getText().toString());
            carlos.itemView.findViewById(R.id.ivRowContactoLlamar).performClick();
            Intent call = shadowOf(almacen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:3415550999", call.getDataString());
            // Off hook and then idle logs the call. The logged row carries the tapped contact's
            // number, even though every phone() broadcast names 3415550101.
            phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
            phone(TelephonyManager.EXTRA_STATE_IDLE);
            assertEquals(1, ContactoLlamada.getAll().where("telefono = ? and tipoContacto = 2", "3415550999").count());
        }
    }

    @Test
    public void onlyCallsPlacedFromThePhoneListToAStoredContactAreLogged() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            ClientsListActivity list = ClientesFragmentTest.openList(-1, -1);
            Menu_Operaciones almacen = open(list, 0);

            Intent dialled = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "3415550101");
            RuntimeEnvironment.getApplication().sendBroadcast(dialled); // the stored number, dialled from the phone app
            // A call placed outside the phone list, and then an incoming one, each go off hook and
            // back to idle, and neither may be logged.
            phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
            phone(TelephonyManager.EXTRA_STATE_IDLE);
            phone(TelephonyManager.EXTRA_STATE_RINGING); // an incoming call, answered
            phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
            phone(TelephonyManager.EXTRA_STATE_IDLE);
            assertEquals(0, ContactoLlamada.getAll().count());

            almacen.onPhoneTypeChanged("Principal", Contacto.TipoContacto.MOVIL.getValue(), "3415550101"); // its call icon
            // The same off-hook-to-idle sequence logs a call once the call icon's handler has run.
            phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
            phone(TelephonyManager.EXTRA_STATE_IDLE);
            assertEquals(1, ContactoLlamada.getAll().count());
        }
    }

    /**
     * Idles so the contact dialog's fragment transaction has run before the dialog is looked up by
     * its tag; the list is read from that dialog's view.
     */
    static RecyclerView phoneList(Menu_Operaciones menu) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("ClienteContactoLlamadaDialogFragment");
        return dialog.getDialog().findViewById(R.id.rvTelefonosDialogFragment);
    }

    /** The phone's state changes, as the system broadcasts it. */
    static void phone(String state) {
        // Every broadcast carries 3415550101 as the incoming number, whatever the state.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "3415550101"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the menu and returns the screen it opened, or null when it opened none. */
    static Class<?> door(Menu_Operaciones menu, int button) throws ClassNotFoundException {
        menu.onResume(); // back on the menu, taps count again
        menu.findViewById(button).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        // Class.forName turns the started component's name back into a class, so the tests compare
        // screens by class.
        return started == null ? null : Class.forName(started.getComponent().getClassName());
    }

    /**
     * The distributor's setting that turns the check-in module on (the stand-in's data has it off),
     * on a device where the user lets the app use the location.
     */
    static void checkinModuleOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // findByKey must find the row, so this runs only after the update has stored the settings;
        // each test calls it right after server.update().
        Setting setting = MyApp.getInstance().settingsRepository.findByKey("Pedidos.CheckIn");
        setting.setValue("1");
        setting.save();
    }

    /** Taps the list's row, which opens the client's operations menu. */
    static Menu_Operaciones open(ClientsListActivity list, int row) {
        ListView rows = list.findViewById(R.id.lvCustomTema);
        list.getSupportFragmentManager().getFragments().get(0).onResume(); // back on the list, taps count again
        // getChildAt needs the row laid out, so row must be one of the visible rows. The row index
        // serves as both position and id.
        rows.performItemClick(rows.getChildAt(row), row, row);
        Intent started = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(Menu_Operaciones.class, started).setup().get();
    }

    /** The device reports this fix, with GPS and network location both on. */
    static void standAt(double latitude, double longitude, boolean mock) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A GPS fix with 5 m accuracy, stamped with the current time. The mock flag is what the
        // check reports as MOCK_LOCATION.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setMock(mock);
        shadowOf(manager).simulateLocation(fix);
    }

    /** Waits for the location check's dialog, confirms it and returns the location error it showed ("" for none). */
    static String confirm(Menu_Operaciones menu) {
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up after idling, so the dialog the check shows is attached.
        DialogFragment dialog = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("checkinconfirmdialog");
        // The view is kept, so its text can still be returned after the dialog is confirmed and
        // the looper idled.
        TextView error = dialog.getDialog().findViewById(R.id.tv_geocerca_error_message);
        dialog.getDialog().findViewById(R.id.bt_accion_principal_geocerca_error).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return error.getText().toString();
    }

    static CheckinEntity checkin(String codigoCliente) {
        // executeSingle gives null when the client has no check-in, and one test asserts exactly
        // that.
        return CheckinEntity.getAll().where("codigoCliente = ?", codigoCliente).executeSingle();
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
