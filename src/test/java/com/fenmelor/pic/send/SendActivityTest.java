/*
 * Drives SendActivity against ServerStandIn after an update. Each test first saves pending data
 * through the app's own controllers and repositories, then opens the screen and clicks Enviar.
 * After the send it checks the result list, the counts in the server's "received" JSON, and the
 * sent flags in the database. `open()` and `send()` use `waitFor()`, which sleeps and idles the
 * main looper until a condition holds, because counts and results arrive after the call returns.
 * `counts()` and `results()` turn the screen's views into strings so whole states can be compared
 * at once.
 */
package com.fenmelor.pic.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository;
import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.ClienteDiaVisita;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.Setting;
import com.fenmelor.pic.model.Survey;
import com.fenmelor.pic.model.checkin.CheckinEntity;
import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductVolumen;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import answers.PedidoController;
import app.network.RetrofitClient;
import app.persistence.GroupProductVolumenRepository2;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Home -> Enviar: the pending counts, the uploads to the company server's stand-in and the result list. */
@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {

    @Test
    public void enviarDeliversASavedOrderAndAnswerAndListsTheServersAnswers() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            // Uses the first client the update stored.
            Cliente cliente = Cliente.getAll().execute().get(0);
            saveOrder(cliente);
            saveAnswer(cliente);

            SendActivity screen = open();
            send(screen);

            // The result list shows one line per kind that was sent, here orders and then answers.
            assertEquals("[Pedidos: 1 item enviados con exito (1 renglones), Respuestas: 1 relevamientos han sido enviados con exito]",
                    results(screen));
            JsonObject received = server.received().getAsJsonObject("received");
            assertEquals(1, received.getAsJsonObject("pedidos").get("items").getAsInt());
            assertEquals(1, received.getAsJsonObject("respuestas").get("items").getAsInt());
            // `surveyedClients` holds the client's code in lower case.
            assertEquals("[\"" + cliente.codigo.toLowerCase() + "\"]", server.received().get("surveyedClients").toString());
            // No order or answer is left with `flagEnviado = 0`, so both were marked sent.
            assertEquals(0, rows("SELECT count(*) FROM Pedido WHERE flagEnviado = 0"));
            assertEquals(0, rows("SELECT count(*) FROM Answer WHERE flagEnviado = 0"));
            // The pending counters refresh after the send, so the test waits for both to read "0".
            waitFor(() -> text(screen, R.id.tvPedEnv).equals("0") && text(screen, R.id.tvRelevEnv).equals("0"));
        }
    }

    /**
     * Photos, a changed client, a reordered visit day, a closed check-in, a call and a volume plan each count as
     * pending, go to their endpoint and are then marked sent; an open check-in (no check-out) is neither, nor are
     * the contacts that came with the server's clients.
     */
    @Test
    public void eachPendingKindGoesToItsEndpointAndIsMarkedSent() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            MyApp app = MyApp.getInstance();
            // Sets `Pedidos.CheckIn` to "1" and saves it before any check-in is recorded.
            Setting checkinModule = app.settingsRepository.findByKey("Pedidos.CheckIn");
            checkinModule.setValue("1");
            app.settingsRepository.saveSetting(checkinModule);
            Cliente cliente = Cliente.getAll().execute().get(0);

            // Any three-byte file named .jpg in the census photos directory is one pending photo.
            Files.write(new File(MyApp.getFotosCensosDir(), "censo-1.jpg").toPath(), new byte[] {1, 2, 3});
            app.zonaResolver.setDirtyCliente(1, cliente);
            ClienteDiaVisita visitDay = ClienteDiaVisita.getAll().execute().get(0);
            visitDay.dirty = 1;
            visitDay.save();
            // The first client's check-in has a check-out and is pending; the second client's
            // check-in has none.
            app.checkinController.saveCheckin(checkin(cliente, new Date()));
            app.checkinController.saveCheckin(checkin(Cliente.getAll().execute().get(1), null));
            app.contactoCallLogger.registerCall(cliente.codigo, "111", 1, new Date(), new Date());
            // The volume is updated through the repository's suspend function. `runBlocking` lets
            // Java pass the continuation as the lambda's second argument and wait for the result.
            GroupProductVolumenRepository volumes = new GroupProductVolumenRepository(new GroupProductVolumenRepository2(),
                    app.appPreferences, RetrofitClient.getSharedInstance().getAxPicService());
            GroupProductVolumen volume = new GroupProductVolumenRepository2().getAll().get(0);
            volume.setTargetDaily(12.0);
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, next) -> volumes.updateVolumen(volume, next));
            // Visit-day rows are counted after one of them has been marked dirty.
            long visitDays = rows("SELECT count(*) FROM ClienteDiaVisita");

            SendActivity screen = open();
            // Reading the counts: 1 photo, then 1 + visitDays news (the dirty client plus every
            // visit-day row), 1 pending check-in of 2 in total, 0 contacts, 1 call and 1 volume.
            assertEquals("0 0 1 " + (1 + visitDays) + " 1 2 0 1 1", counts(screen));

            send(screen);
            JsonObject received = server.received().getAsJsonObject("received");
            // Each of these five kinds reaches its endpoint with exactly one item.
            for (String kind : new String[] {"fotos", "clientes", "checkins", "llamadas", "volumen"}) {
                assertEquals(kind, 1, received.getAsJsonObject(kind).get("items").getAsInt());
            }
            // Every visit-day row is sent, not only the one marked dirty.
            assertEquals(visitDays, received.getAsJsonObject("diasVisita").get("items").getAsInt());
            assertFalse(results(screen), results(screen).contains("Error"));
            // After the send only the total of 2 check-ins remains; every pending count drops to
            // 0.
            waitFor(() -> counts(screen).equals("0 0 0 0 0 2 0 0 0"));
            // The uploaded photo file is removed from the census directory.
            assertEquals(0, MyApp.listImageFiles(MyApp.getFotosCensosDir()).size());
            // The open check-in is still unsent, with no check-out.
            assertEquals(1, rows("SELECT count(*) FROM CheckinEntity WHERE flagEnvio = 0 AND fechaHoraCheckout IS NULL"));
        }
    }

    /**
     * The server is closed before Enviar is clicked, so the order upload cannot connect.
     */
    @Test
    public void aFailedUploadLeavesTheOrderUnsentAndSaysWhere() throws Exception {
        SendActivity screen;
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            saveOrder(Cliente.getAll().execute().get(0));
            screen = open();
        }

        send(screen);

        // The only result line names the failing kind, followed by the connection error message.
        assertEquals("[Error en Pedidos: ERROR DE CONEXION. INTENTE EN OTRO MOMENTO]", results(screen));
        // The order keeps `flagEnviado = 0`.
        assertEquals(1, rows("SELECT count(*) FROM Pedido WHERE flagEnviado = 0"));
        // The counter still shows 1, and the button is enabled again so the send can be retried.
        waitFor(() -> text(screen, R.id.tvPedEnv).equals("1") && screen.findViewById(R.id.btEnviar).isEnabled());
    }

    /** An order of one article, saved as the order screen saves it, and left ready to send. */
    private static void saveOrder(Cliente cliente) {
        MyApp app = MyApp.getInstance();
        // The client is set as the current client before the order is created, just as the order
        // screen would have it.
        app.appPreferences.setClienteActual(cliente);
        PedidoController orders = app.pedidoController;
        Pedido pedido = orders.getOrNewPedido(-1, Pedido.TIPO_OPERACION_VENTA, cliente);
        Articulo articulo = Articulo.getAll().execute().get(0);
        // `addItem()` must report success, or the order would be saved with no lines.
        assertTrue(orders.addItem(pedido, app, articulo.codigo, "2", "", "", "", "", "", "", "", "", null, "", null,
                cliente, 10.0).success);
        // The order is marked ready before saving, because only then does it count as pending.
        pedido.isReadyToSend = true;
        orders.saveOrderWithCheckin(pedido);
    }

    /** An answer to the stand-in's survey, saved as the survey form saves it. */
    private static void saveAnswer(Cliente cliente) {
        HashMap<String, Answer> answers = new HashMap<>();
        // A single answer of "Si" to question "S1|2" of the first downloaded survey.
        answers.put("S1|2", new Answer(ServerStandIn.VENDEDOR, cliente.codigo, "C", "", "S1|2", "Si"));
        MyApp.getInstance().answerRepository.saveAnswers(answers, Survey.getAll().execute().get(0), cliente, false);
    }

    /**
     * A null check-out leaves the check-in open.
     */
    private static CheckinEntity checkin(Cliente cliente, Date checkout) {
        CheckinEntity checkin = new CheckinEntity();
        checkin.codigoCliente = cliente.codigo;
        checkin.fechaHoraCheckin = new Date();
        checkin.fechaHoraCheckout = checkout;
        return checkin;
    }

    /** The send screen once its pending counts are shown. */
    private static SendActivity open() throws InterruptedException {
        SendActivity screen = Robolectric.buildActivity(SendActivity.class).setup().get();
        // The pending counts load after setup, and the button is enabled once they are shown.
        waitFor(() -> screen.findViewById(R.id.btEnviar).isEnabled());
        return screen;
    }

    /** Enviar clicked, and the main looper idled until the result list shows. */
    private static void send(SendActivity screen) throws InterruptedException {
        screen.findViewById(R.id.btEnviar).performClick();
        // The send result is read from the view model of the first fragment; a non-null result
        // means the send has finished.
        SendViewModel viewModel = ((SendFragment) screen.getSupportFragmentManager().getFragments().get(0)).viewModel;
        waitFor(() -> viewModel.getSendResult() != null);
    }

    /** Pending counts, row by row: orders, answers, photos, news, check-ins, total check-ins, contacts, calls, volume. */
    private static String counts(Activity screen) {
        int[] ids = {R.id.tvPedEnv, R.id.tvRelevEnv, R.id.tvFotosEnv, R.id.tvNovEnv, R.id.tvCheckinNoEnv,
                R.id.tvCheckinTot, R.id.tvContactosNoEnv, R.id.tvLlamadasNoEnv, R.id.tvVolumenNoEnv};
        StringBuilder counts = new StringBuilder();
        // The nine values are joined by single spaces in the order of `ids`.
        for (int id : ids) counts.append(counts.length() == 0 ? "" : " ").append(text(screen, id));
        return counts.toString();
    }

    private static String results(Activity screen) {
        ListAdapter list = ((ListView) screen.findViewById(R.id.lvResultadosEnvio)).getAdapter();
        StringBuilder results = new StringBuilder("[");
        // Items are joined inside brackets with ", ", so a single failure reads "[Error en
        // Pedidos: …]".
        for (int i = 0; i < list.getCount(); i++) results.append(i == 0 ? "" : ", ").append(list.getItem(i));
        return results.append("]").toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 4000 times with a 5 ms sleep, about 20 seconds in all. Each sleep gives
        // background work time to run, and each idle runs what it posted to the main looper.
        for (int i = 0; i < 4000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the condition never holds, the test fails with the message "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static long rows(String sql) {
        // `longForQuery()` returns the first column of the first row, which here is the
        // `count(*)`.
        return DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(), sql, null);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
