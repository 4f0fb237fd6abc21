/*
 * Lets the user pick how many of each option go into one combo component, counting down the units
 * still required and offering the accept button only once none remain. The combo arrives through
 * the intent or the saved state under EXTRA_COMBO_COMPONENTE. The adapter callbacks change
 * per-option quantities and the cantidadFaltante counter, and updateStatus redraws the hint after
 * each change. Accepting may first show a warning dialog, then returns the same combo, marked
 * complete, to the caller.
 */
package com.fenmelor.pic.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.rowsimples.RowComboComponente;
import com.fenmelor.pic.rowsimples.RowComboComponenteArticulo;

import app.adapters.ComboOpcionesAdapter;
import app.views.BaseActivity;

import answers.AppPreferences;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class CargaComboComponente extends BaseActivity {

    /**
     * Key under which the combo travels in the launching intent, the saved state and the result
     * intent.
     */
    protected static final String EXTRA_COMBO_COMPONENTE = "extra_combo_componente";

    public Toolbar toolbar;

    public ComboOpcionesAdapter adapter;
    public RowComboComponente combo;
    public List<RowComboComponenteArticulo> articulos;

    public TextView quantityText;
    public TextView hintText;
    public View separatorView;
    public Button acceptButton;
    public RecyclerView recyclerView;

    /**
     * Units the combo requires in total, taken from combo.getQuantity().
     */
    public int cantidadRequerida;
    /**
     * Units still to pick; updateStatus never leaves it below zero.
     */
    public int cantidadFaltante;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent i = getIntent();

        // A restored state takes precedence over the intent; one of them must hold a combo under
        // EXTRA_COMBO_COMPONENTE before getQuantity is called.
        if (savedInstanceState != null) {
            combo = (RowComboComponente) savedInstanceState.getSerializable(EXTRA_COMBO_COMPONENTE);
        } else {
            combo = (RowComboComponente) i.getSerializableExtra(EXTRA_COMBO_COMPONENTE);
        }
        cantidadRequerida = combo.getQuantity();

        this.setContentView(R.layout.a_combo_select);

        this.toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        quantityText = findViewById(R.id.quantity_to_select_text);
        hintText = findViewById(R.id.product_detail_header_hint);
        acceptButton = findViewById(R.id.btn_accept_detail);
        separatorView = findViewById(R.id.separator_title_and_list);

        recyclerView = findViewById(R.id.recycler_view_product_options);

        recyclerView.setHasFixedSize(true);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);


        quantityText.setText(getResources().getString(R.string.combo_select_items_mandatory, cantidadRequerida));


        articulos = combo.getOptions();
        // Subtracts what the combo already has selected, e.g. quantity 3 with 1 unit chosen gives
        // 2 still missing.
        cantidadFaltante = cantidadRequerida - combo.getTotalQuantity();

        adapter = new ComboOpcionesAdapter(articulos, cantidadFaltante, new ComboOpcionesAdapter.OnQuantityChangeListener() {
            @Override
            public void onItemAdded(View view, int position) {
                // Adding one unit moves one from missing to selected on that option.
                int seleccionados = articulos.get(position).getQuantitySelected();
                cantidadFaltante--;

                articulos.get(position).setQuantitySelected(seleccionados + 1);
                adapter.refresh();

                updateStatus();
            }

            @Override
            public void onItemRemoved(View view, int position) {
                // The reverse of onItemAdded: the option loses a unit and one more is missing.
                int seleccionados = articulos.get(position).getQuantitySelected();
                cantidadFaltante++;

                articulos.get(position).setQuantitySelected(seleccionados - 1);
                adapter.refresh();

                updateStatus();
            }
        });
        adapter.refresh();
        recyclerView.setAdapter(adapter);


        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAcceptClick(v);
            }
        });

        this.setTitle(combo.getName());

        this.toolbar.setSubtitle(combo.getDetail());

        // Sets the initial hint and button visibility before any interaction.
        updateStatus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the combo before calling super so that onCreate can read it back.
        outState.putSerializable(EXTRA_COMBO_COMPONENTE, combo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Marks the combo complete and hands it back with RESULT_OK, closing this screen.
     */
    public final void returnResult() {
        combo.setComplete(true);
        final Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_COMBO_COMPONENTE, combo);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    public final void updateStatus() {
        // Hidden first so it reappears only in the complete branch.
        acceptButton.setVisibility(View.GONE);

        // Clamps a negative count, e.g. -1 after more picks than required, back to 0 so it reads
        // as complete.
        if (cantidadFaltante < 0) {
            cantidadFaltante = 0;
        }

        // With units missing, the hint shows the count in red; at zero it turns green and the
        // accept button appears.
        if (cantidadFaltante > 0) {
            hintText.setText(getResources().getString(R.string.combo_cantidad_faltante_de_items, cantidadFaltante));
            hintText.setTextColor(getResources().getColor(R.color.Red));
            separatorView.setBackgroundColor(getResources().getColor(R.color.Red));
        } else {
            hintText.setText(getString(R.string.combo_completo_seleccion));
            hintText.setTextColor(getResources().getColor(R.color.Green));
            separatorView.setBackgroundColor(getResources().getColor(R.color.Green));
            acceptButton.setVisibility(View.VISIBLE);
        }
    }

    public void onAcceptClick(final View v) {
        final AppPreferences appPreferences = MyApp.getInstance().appPreferences;
        Cliente clienteSeleccionado = appPreferences.getClienteSeleccionado();
        // When getCacheFlagP0 is set and hasPedidoEnComboSugerido reports false for the selected
        // options and client, a warning asks for confirmation; otherwise the result returns at
        // once.
        if (MyApp.getInstance().appPreferences.getCacheFlagP0() && !appPreferences.hasPedidoEnComboSugerido(articulos, clienteSeleccionado)) {

            final MaterialDialog md=new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
            md.title(R.string.dialog_advertencia_title,null);
            md.message(null,getString(R.string.PSVentaInfaltableCombos),null);
            md.cancelable(true);
            md.cancelOnTouchOutside(true);
            md.icon(R.drawable.ic_warning_alert_dialog,null);
            // Only the positive button returns the result; the negative button, back or a touch
            // outside leaves the screen open for more changes.
            md.positiveButton(R.string.ok, null, new Function1<MaterialDialog, Unit>() {
                @Override
                public Unit invoke(MaterialDialog dialog) {
                    returnResult();
                    return null;
                }
            });
            md.negativeButton(R.string.cancelar, null,null);
            md.show();

        } else {
            returnResult();
        }

    }
}
