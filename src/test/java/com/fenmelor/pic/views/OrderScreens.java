package com.fenmelor.pic.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Setting;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import answers.AppPreferences;
import stubs.afip.AfipServer;

/**
 * What the order tests share: the update run on the server's stand-in, the company's options as its
 * licence carries them (discounts "D", electronic invoice "FE"), the distributor's taxes setting, the
 * AFIP service's stand-in with the point of sale and tenant set, the client the operations menu works
 * on, and the order screens driven by hand.
 */
public final class OrderScreens implements AutoCloseable {

    final HttpServer afip;

    private OrderScreens(HttpServer afip) {
        this.afip = afip;
    }

    /** The update run, options and AFIP stand-in set, the given client (if any) chosen as the client list chooses it. */
    static OrderScreens start(ServerStandIn server, String cliente) throws IOException, InterruptedException {
        server.update();
        MyApp app = MyApp.getInstance();
        AppPreferences preferences = app.appPreferences;
        preferences.setDescuento(true);
        preferences.setFacturaElectronica(true);
        // The distributor's setting that adds taxes to the totals (the stand-in's data has it off).
        Setting taxes = app.settingsRepository.findByKey("Pedidos.CalculaImpuestos");
        taxes.setValue("1");
        taxes.save();
        HttpServer afip = AfipServer.start(0);
        app.getSharedPreferences("afip_url_server", Context.MODE_PRIVATE).edit()
                .putString("value", "http://127.0.0.1:" + afip.getAddress().getPort()).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("punto_de_venta", "1").commit();
        // Behind the licence the company is "", so that is the tenant allowed to invoice at point of sale 1.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of(
                "facturacion_electronica_tenants_activos", "{\"tenants\":[{\"tenant\":\"\",\"pdvs\":[\"1\"]}]}"));
        if (cliente != null) preferences.setClienteActual(preferences.findClientePorCodigo(cliente));
        return new OrderScreens(afip);
    }

    /** The operation screen as the operations menu opens it (tipo 1 order, 2 budget, 4 return). */
    static ActivityController<ListaPedidosItems> operation(int tipo, long id) {
        return open(ListaPedidosItems.class, new Intent(MyApp.getInstance(), ListaPedidosItems.class)
                .putExtra("TIPOOP", tipo).putExtra("operacion_id", id).putExtra("subTitleDatosPDV", "Cliente"));
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** The screen the given one started last, opened from its intent. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Back from a finished screen: the caller gets its result and resumes. */
    static void back(ActivityController<?> caller, Activity finished) {
        caller.pause();
        shadowOf(caller.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        caller.resume();
        settle();
    }

    /** Lines of code, quantity and, if given, a typed discount, loaded on the item screen. */
    static void enterItems(ActivityController<ListaPedidosItems> operation, String[]... lines) {
        operation.get().findViewById(R.id.tvCargaNewItem).performClick();
        Activity form = started(operation.get(), CargaPedidos.class).get();
        for (String[] line : lines) {
            load(form, line);
        }
        form.findViewById(R.id.b_FinP).performClick();
        settle();
        back(operation, form);
    }

    static void load(Activity form, String... line) {
        type(form, R.id.txtCodProd, line[0]);
        type(form, R.id.txtCant, line[1]);
        if (line.length > 2) type(form, R.id.txtDesc, line[2]);
        form.findViewById(R.id.b_CargarP).performClick();
        settle();
    }

    /** Typed text; the forms react to it on a timer, about 100 ms later. */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        settle();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Menu "Imprimir", "yes" to the CAE question, and the service's answer shown. */
    static Dialog requestCae(ActivityController<ListaPedidosItems> operation) {
        shadowOf(operation.get()).clickMenuItem(6);
        settle();
        Dialog question = ShadowDialog.getLatestDialog();
        button(question, DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == question; i++) settle();
        return ShadowDialog.getLatestDialog();
    }

    /** A list laid out as on screen, so its rows exist. */
    static <T extends ViewGroup> T layOut(T list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    /** The message of the MaterialDialog the screens warn with. */
    static String materialMessage() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_text_message);
        return text.getText().toString();
    }

    static Button button(Dialog dialog, int which) {
        return dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
    }

    static String message(Dialog dialog) {
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** The main looper idled while timers and background answers come in. */
    static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider keeps the roots it read, with this test's app folders, for the rest of the run;
     * tests that share a file forget them so the next test's app reads its own.
     */
    public static void forgetFileRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** What the AFIP stand-in holds: its authorized vouchers and the requests it refused. */
    JsonObject afipState() throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:" + afip.getAddress().getPort() + "/_stub/state").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Override
    public void close() {
        afip.stop(0);
    }
}
