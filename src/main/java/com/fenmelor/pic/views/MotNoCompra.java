package com.fenmelor.pic.views;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MotivoDeNoCompra;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;

import java.util.ArrayList;
import java.util.List;

import app.views.BaseActivity;

/**
 * Records that the current client bought nothing on this visit: the user picks one of the
 * downloaded no-purchase reasons and a no-purchase operation (type 3) is saved with its code, ready
 * to send. With the "operacion_id" extra the reason of that stored operation is changed instead.
 * Ends with RESULT_OK once saved.
 */
public class MotNoCompra extends BaseActivity {

    public List<MotivoDeNoCompra> motivos;
    public Cliente cliente;
    public long idPedido = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mot_no_compra);
        setTitle(R.string.mot_no_compra_title);

        cliente = MyApp.getInstance().appPreferences.getCurrentCliente();
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            idPedido = extras.getLong("operacion_id", -1);

        motivos = MotivoDeNoCompra.getAll().execute();
        List<String> descripciones = new ArrayList<>();
        for (MotivoDeNoCompra motivo : motivos)
            descripciones.add(motivo.descripcion);

        ListView listView = findViewById(R.id.lvMotivosNoCompra);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, descripciones));

        // An operation being changed shows its current reason checked.
        if (idPedido != -1) {
            Pedido pedido = Pedido.getAll().getById(idPedido);
            for (int i = 0; pedido != null && i < motivos.size(); i++) {
                if (motivos.get(i).codigo != null && motivos.get(i).codigo.equals(pedido.motivoNoCompra))
                    listView.setItemChecked(i, true);
            }
        }

        listView.setOnItemClickListener((parent, view, position, id) -> guardar(motivos.get(position)));
    }

    public final void guardar(MotivoDeNoCompra motivo) {
        Pedido pedido = MyApp.getInstance().pedidoController.getOrNewPedido(idPedido, Pedido.TIPO_OPERACION_NOCOMPRA, cliente);
        pedido.motivoNoCompra = motivo.codigo;
        pedido.isReadyToSend = true;
        MyApp.getInstance().pedidoController.saveOrderWithCheckin(pedido);
        setResult(RESULT_OK);
        finish();
    }
}
