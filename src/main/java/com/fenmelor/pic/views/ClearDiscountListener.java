package com.fenmelor.pic.views;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.b_2;

import com.fenmelor.pic.R;

/**
 * Asks for confirmation before wiping the combined discounts. When the list is already empty, the
 * click does nothing.
 */
public class ClearDiscountListener implements View.OnClickListener {
    public final OpenDiscountDialogListener dialogListener;
    public final TextView totalText;

    public ClearDiscountListener(OpenDiscountDialogListener dialogListener, TextView totalText) {
        this.dialogListener = dialogListener;
        this.totalText = totalText;
    }

    @Override
    public void onClick(View v) {
        if (!CargaPedidos.getDescuentosCombinados(dialogListener.screen).isEmpty()) {
            b_2.a_2 builder = new b_2.a_2(dialogListener.screen, R.style.QuestionAlertDialogTheme);
            builder.s("Advertencia!")
                    .f(R.mipmap.ic_dialog_alert_light)
                    .d(false)
                    .j(dialogListener.screen.getString(R.string.msg_borrar_descuentos_combinados_actuales_dialog))
                    .p("Si", new ConfirmClearListener(this))
                    .l("No", new DialogInterface.OnClickListener() {
                        // "No" only closes the confirmation. The list and the order's discount
                        // field stay as they are.
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    })
                    .a().show();
        }
    }
}
