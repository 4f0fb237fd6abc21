/*
 * Exercises the edit form opened with a "codigo" extra: saving changes to a downloaded client and
 * sending them as a novelty, a code that matches no client, and a location lookup that gets no
 * fix. It also holds two helpers the new-client tests use. answer() taps a dialog button by its
 * text. finish() pumps the main looper until an AsyncTask is done.
 */
package com.fenmelor.pic.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.clientlist.ClientsListActivity;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.client.ClientesFragmentTest;

/** The edit form, started as the client list's "Editar" entry starts it, on a downloaded client. */
@RunWith(RobolectricTestRunner.class)
public class FormEditaClienteTest {

    @Test
    public void anEditSentAsNoveltyIsSavedAndCountedForSending() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            // The comment is stored before the form opens, so the form loads it and saving writes
            // it back, as the check on Observaciones shows.
            Cliente stored = MyApp.getInstance().appPreferences.findClientByCode("1002");
            stored.Observaciones = "Abre a las 9";
            stored.save();
            Intent edit = new Intent(RuntimeEnvironment.getApplication(), FormEditaCliente.class).putExtra("codigo", "1002");
            FormEditaCliente form = Robolectric.buildActivity(FormEditaCliente.class, edit).setup().get();
            // The form loads its fields from the stored client, which holds the downloaded name.
            assertEquals("Kiosco La Esquina", form.nameInput.getText().toString());
            form.nameInput.setText("Kiosco La Esquina II");
            form.categoryInput.setText("ALMACEN");

            form.saveButton.performClick();
            answer("Si"); // save the changes
            answer("Si"); // and send them as a novelty
            // The form closes only after both confirmations have been answered.
            assertTrue(form.isFinishing());

            Cliente saved = Cliente.getAll().findByCodigo("1002");
            assertEquals("Kiosco La Esquina II", saved.nombre);
            assertEquals("ALMACEN", saved.ramo.name);
            assertEquals("Abre a las 9", saved.Observaciones); // the stored comment, shown and saved again
            // Only client 1002 was changed, so it is the single client listed as new or modified.
            List<Cliente> toSend = Cliente.getAll().findClientesAltaOModificado();
            assertEquals(1, toSend.size());
            assertEquals("1002", toSend.get(0).codigo);

            // The client list shows each row as code-name, and the edited name appears in it.
            ClientsListActivity list = ClientesFragmentTest.openList(0, 0);
            assertEquals(List.of("1001-Almacen Don Jose", "1002-Kiosco La Esquina II"), ClientesFragmentTest.rows(list));
        }
    }

    @Test
    public void aCodeWithNoClientOffersNoNovelty() {
        // No server is started and no update is run, so code 9999 matches no client.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), FormEditaCliente.class).putExtra("codigo", "9999");
        FormEditaCliente form = Robolectric.buildActivity(FormEditaCliente.class, edit).setup().get();
        assertFalse(form.addButton.isEnabled());
    }

    @Test
    public void aLocationLookupWithoutAFixKeepsTheStoredCoordinates() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Intent edit = new Intent(RuntimeEnvironment.getApplication(), FormEditaCliente.class).putExtra("codigo", "1002");
            FormEditaCliente form = Robolectric.buildActivity(FormEditaCliente.class, edit).setup().get();
            form.maxWaitSeconds = 1;
            form.locationButton.performClick();
            finish(form.locationTask);
            // These are client 1002's downloaded coordinates, left as they were because no fix
            // arrived.
            assertEquals("-32.9442;-60.6505", form.coordinatesView.getText().toString());
        }
    }

    /** Idles the main looper until the task has run its onPostExecute. */
    static void finish(AsyncTask<?, ?, ?> task) throws InterruptedException {
        // Allows up to 300 rounds of 20 ms (about 6 s), idling the main looper each round so that
        // onPostExecute, which is posted to it, can run. If the task still has not finished, it
        // returns without failing, and the caller's assertion reports the problem.
        for (int i = 0; i < 300 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the button of the latest dialog that carries this text. */
    static void answer(String button) {
        // This expects an androidx AlertDialog to be showing; any other dialog type fails the
        // cast.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // All three buttons are checked, and every one whose text matches is clicked.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            if (dialog.getButton(which).getText().toString().equals(button)) dialog.getButton(which).performClick();
        }
        // Idling lets the work posted by the click run before the caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
