/*
 * Opens the combined discount dialog for the order screen it holds; the other discount listeners
 * reach that screen's list, adapter and fields through the public screen field. Each click builds
 * a new dialog and binds a fresh ArrayAdapter over screen.descuentosCombinados. It then wires the
 * plus, save, clear and cancel buttons with the dialog's input, total label and list.
 */
package com.fenmelor.pic.views;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmelor.pic.R;

public class OpenDiscountDialogListener implements View.OnClickListener {
    public final CargaPedidos screen;

    public OpenDiscountDialogListener(CargaPedidos screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        try {
            //si no hay elementos en la lista y hay alguna descripcion en la descripcion actual, agregamos a la lista
            if (screen.descuentosCombinados.isEmpty()) {
                if (!screen.txtDesc.getText().toString().isEmpty()) {
                    screen.descuentosCombinados.add(screen.txtDesc.getText().toString());
                }
            }

            final Dialog dialog = new Dialog(screen);
            dialog.setContentView(R.layout.dialog_descuentos_combinados);
            EditText input = (EditText) dialog.findViewById(R.id.etDescuentoCombinado);
            final TextView totalText = (TextView) dialog.findViewById(R.id.tvPrevioDescuentoCombinado);
            final ListView list = (ListView) dialog.findViewById(R.id.lvDescuentoCombinado);
            String codigoProducto = screen.txtCodProducto.getText().toString();
            String cantidad = screen.txtCant.getText().toString();
            // Stored on the screen so the add, save and clear listeners can notify the same
            // adapter after changing the list.
            screen.adapterOpciones = new ArrayAdapter<String>(screen, android.R.layout.simple_spinner_item, screen.descuentosCombinados);
            list.setAdapter(screen.adapterOpciones);
            totalText.setText("(" + screen.calcularDescuentoCombinado() + " %)");

            ImageButton plus = (ImageButton) dialog.findViewById(R.id.btMasDescuentoCombinado);
            plus.setOnClickListener(new AddDiscountListener(this, input, totalText, list));

            Button btGuardar = (Button) dialog.findViewById(R.id.btGuardarDescuentoCombinado);
            Button btBorrar = (Button) dialog.findViewById(R.id.btBorrarDescuentoCombinado);
            Button btCancelar = (Button) dialog.findViewById(R.id.btCancelarDescuentoCombinado);

            btGuardar.setOnClickListener(new SaveDiscountListener(this, input, totalText, list, dialog));

            btBorrar.setOnClickListener(new ClearDiscountListener(this, totalText));

            // Cancel only dismisses; entries already added stay in the screen's list.
            btCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog appears only once both product code and quantity are filled and the
            // quantity is not just ".", "-" or "-.".
            if (codigoProducto.length() != 0 && cantidad.length() != 0) {//validamos si los campos estan con algun valor
                if (!cantidad.equals(".") && !cantidad.equals("-") && !cantidad.equals("-.")) {
                    dialog.show();
                }

            }

        } catch (Exception e) {

        }
    }
}
