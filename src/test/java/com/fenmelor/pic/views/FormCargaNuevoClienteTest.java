package com.fenmelor.pic.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.model.Cliente;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The new-client form's checks, on the clients the update downloaded. */
@RunWith(RobolectricTestRunner.class)
public class FormCargaNuevoClienteTest {

    @Test
    public void aMalformedCuitAnExistingClientAndAnEmptyFormAreRefused() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            int clientes = Cliente.getAll().count();

            FormCargaNuevoCliente porCuit = form(2, "20-1234567"); // a client found by CUIT: ten digits
            save(porCuit);
            assertEquals("Cuit inválido", ShadowToast.getTextOfLatestToast());
            assertEquals(porCuit.getColor(R.color.estadoNoCompra), ((ColorDrawable) porCuit.etCUIT.getBackground()).getColor());

            save(form(2, "20-12345678-3")); // 1001's CUIT
            assertEquals("Cliente ya existente!", ShadowToast.getTextOfLatestToast());

            FormCargaNuevoCliente nuevo = form(3, null); // "Nuevo": a temporary code, no CUIT
            nuevo.etCodigo.setText("1003");
            save(nuevo);
            assertEquals("Cliente ya existente!. Intente nuevamente", ShadowToast.getTextOfLatestToast());
            nuevo.etCodigo.setText("");
            save(nuevo);
            assertEquals("No hay datos para guardar!", ShadowToast.getTextOfLatestToast());

            assertFalse(nuevo.isFinishing());
            assertEquals(clientes, Cliente.getAll().count());
        }
    }

    static FormCargaNuevoCliente form(int caso, String cuit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormCargaNuevoCliente.class)
                .putExtra("casoSeleccionado", caso).putExtra("hayDatosDeBusqueda", cuit != null).putExtra("cuit", cuit);
        return Robolectric.buildActivity(FormCargaNuevoCliente.class, intent).setup().get();
    }

    /** Guardar, then "Si" in the confirmation. */
    static void save(FormCargaNuevoCliente form) {
        form.btGuardar.performClick();
        FormEditaClienteTest.answer("Si");
    }
}
