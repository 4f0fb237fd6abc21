package com.fenmelor.pic;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.update.UpdateActivity;
import com.fenmelor.pic.update.UpdateFragment;
import com.fenmelor.pic.update.UpdateViewModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import app.network.RetrofitClient;
import app.prefs.Preferences2;
import stubs.server.CompanyServer;

/**
 * The company server's stand-in for tests: started on a free port with a fresh work dir, and the
 * app's server setting pointed at it. The URL carries a path ("/pic/") because, behind the licence,
 * the company segment the app puts after it is empty, and a bare host would give "//controllerjme.aspx".
 */
public final class ServerStandIn implements AutoCloseable {

    /** The seller code update() enters on the update screen. */
    public static final String VENDEDOR = "7";

    private final HttpServer server;
    private final File workDir;

    private ServerStandIn(HttpServer server, File workDir) {
        this.server = server;
        this.workDir = workDir;
    }

    public static ServerStandIn start() throws IOException {
        File workDir = Files.createTempDirectory("company-server-work").toFile();
        HttpServer server = CompanyServer.start(0, new File("stubs/server/data"), workDir);
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        Preferences2.savePedidosUrlServer(RuntimeEnvironment.getApplication(), url + "/pic/");
        RuntimeEnvironment.getApplication().getSharedPreferences("fotos_url_server", Context.MODE_PRIVATE)
                .edit().putString("value", url + "/files/").commit();
        // As Home does on start: Retrofit rereads the server setting.
        RetrofitClient.getSharedInstance().reconnect();
        return new ServerStandIn(server, workDir);
    }

    /**
     * The full update (pendingCount 0, as Home sets it), as runUpdate runs it; fails unless every
     * line of the result reports a table updated ("T. ... actualizada"). Returns the result text.
     */
    public String update() throws InterruptedException {
        String result = runUpdate(0);
        for (String line : result.trim().split("\n")) assertTrue(result, line.startsWith("T. "));
        return result;
    }

    /**
     * The update screen in the given MyApp.pendingCount mode: VENDEDOR typed, "Conectar" clicked,
     * the main looper idled until the result dialog shows, and the dialog closed as the user does.
     * Returns the result text.
     */
    public String runUpdate(int pendingCount) throws InterruptedException {
        MyApp.setPendingCount(pendingCount);
        ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)).setup();
        UpdateActivity screen = controller.get();
        UpdateViewModel viewModel = ((UpdateFragment) screen.getSupportFragmentManager().getFragments().get(0)).getViewModel();
        ((TextView) screen.findViewById(R.id.t_vendedor)).setText(VENDEDOR);
        screen.findViewById(R.id.b_conectar).performClick();
        for (int i = 0; i < 6000 && !(viewModel.getState().getValue() instanceof UpdateViewModel.UpdateState.Finish); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!(viewModel.getState().getValue() instanceof UpdateViewModel.UpdateState.Finish)) fail("the update did not end");
        String result = ((UpdateViewModel.UpdateState.Finish) viewModel.getState().getValue()).getStatus();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        return result;
    }

    /** What the stand-in has received (its /_stub/state). */
    public JsonObject received() throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/_stub/state").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Override
    public void close() throws IOException {
        server.stop(0);
        try (Stream<java.nio.file.Path> files = Files.walk(workDir.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }
}
