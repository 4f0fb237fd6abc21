/*
 * Edits the header of an order (Pedido): delivery date, payment form, observations and document
 * number. onCreate loads or creates the order through pedidoController and calls fillFromPedido,
 * which fills the views and records the original values. The OK button compares the current values
 * with those originals: if nothing changed, nothing is saved; if the header is empty and the order
 * has no items, the order is deleted; otherwise saveToPedido writes the fields back.
 * finishWithResult returns the order id, or -1, to the caller, and a remote config fetch sets the
 * observations length limit once it completes.
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.FormaDePago;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.util.DatePickerFragment;
import com.fenmelor.pic.util.DateUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.prefs.Palette;
import app.views.BaseActivity;

@SuppressLint("NewApi")
public class ListaPedidosHeader extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the chosen delivery date; null after it is cleared, and set by fillFromPedido or the
     * date picker.
     */
    public Date fechaEntrega;

    public EditText observacionesEdit;
    public EditText nroDocumentoEdit;

    public Button selectDateButton;
    public Spinner formaPagoSpinner;
    public HashMap<String, String> formaPagoCodes; // relaciona las descripciones con los codigos
    public FirebaseRemoteConfig remoteConfig;
    public List<FormaDePago> formasDePago;
    public ArrayAdapter<String> formaPagoAdapter;

    public Button okButton;
    public Toolbar toolbar;
    public ImageView deleteFormaPagoIcon;
    public ImageView deleteDateIcon;
    public ImageView deleteObservacionesIcon;
    public LinearLayout fechaEntregaLayout;

    public TextInputLayout observacionLayout;

    public int tipoOp;
    /**
     * -1 stands for no existing order and is passed as is to getOrNewPedido.
     */
    public long operacionId = -1;
    public Pedido pedido = null;


    // Campos originales
    public String originalFormaPago = "";
    /**
     * The original fields are set by fillFromPedido and compared in hasChanges; an empty string
     * stands for an absent value.
     */
    public String originalFecha = "";
    public String originalObservaciones = "";

    @Override
    public boolean onSupportNavigateUp() {
        finishWithResult();
        return true;
    }

    /**
     * Reads the length limit from remote config and applies it both as an input filter and as the
     * layout's counter limit.
     */
    public final void applyObservacionMaxLength() {
        int maxLength = (int) remoteConfig.getLong("observacion_pedido_lenght");

        observacionesEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        observacionLayout.setCounterMaxLength(maxLength);

        Log.d("FIREBASE", "observacion_pedido_lenght = " + maxLength);
    }

    public final void fetchRemoteConfig() {
        // A cache expiration of 0 asks for fresh values on every fetch.
        remoteConfig.fetch(0).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values become visible to getLong only after activation; the limit is
                    // applied even when the fetch fails, using whatever values are already active.
                    remoteConfig.activateFetched();

                } else {
                    Log.d("FIREBASE", "Error fetching config");
                }
                applyObservacionMaxLength();
            }
        });
    }

    /**
     * Clearing the date resets both the button text and fechaEntrega, which saveToPedido and
     * hasContent read; spinner position 0 is the blank payment entry.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDeleteSelectDate:
                selectDateButton.setText("");
                fechaEntrega = null;
                break;
            case R.id.ivDeleteSpinnerFormaPago:
                formaPagoSpinner.setSelection(0);
                break;
            case R.id.ivDeleteObservaciones:
                observacionesEdit.setText("");
                break;
        }
    }


    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_lista_pedidos_header);
        String operacionNro = "";

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        remoteConfig = FirebaseRemoteConfig.getInstance();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Defaults when keys are missing: title "Detalles", id -1 and operation type 1.
            operacionNro = extras.getString("OperacionNro", "Detalles");
            operacionId = extras.getLong("operacion_id", -1);
            tipoOp = extras.getInt("TIPOOP", 1);

        }

        // A saved id takes priority over the extra, so a recreated activity reopens the same order
        // instead of creating a new one.
        if (savedInstanceState != null)
            operacionId = savedInstanceState.getLong("operacion_id");

        pedido = MyApp.getInstance().pedidoController.getOrNewPedido(operacionId, tipoOp, MyApp.getInstance().appPreferences.getClienteDefault());

        //Iconos para eliminar
        deleteFormaPagoIcon = findViewById(R.id.ivDeleteSpinnerFormaPago);
        deleteDateIcon = findViewById(R.id.ivDeleteSelectDate);
        deleteObservacionesIcon = findViewById(R.id.ivDeleteObservaciones);
        deleteFormaPagoIcon.setOnClickListener(this);
        deleteDateIcon.setOnClickListener(this);
        deleteObservacionesIcon.setOnClickListener(this);
        //Se habilita o deshabilita el linear layout para la fecha de entrega dependiendo de las preferencias
        fechaEntregaLayout = (LinearLayout) findViewById(R.id.llFechaEntrega);
        // Only the visibility changes; the date value is still read and saved when the row is
        // hidden.
        if(MyApp.getInstance().appPreferences.isFechaEntregaHabilitada())
            fechaEntregaLayout.setVisibility(View.VISIBLE);
        else fechaEntregaLayout.setVisibility(View.GONE);

        selectDateButton = findViewById(R.id.btnSelectDate);
        selectDateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_menu_today, 0);

        selectDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        observacionLayout =  findViewById(R.id.tilObservacionPedido);
        observacionesEdit = (EditText) findViewById(R.id.etObservaciones);
        nroDocumentoEdit = (EditText) findViewById(R.id.etNroDocumento);

        formaPagoSpinner = (Spinner) findViewById(R.id.spinnerFormaPago);

        okButton = (Button) findViewById(R.id.btOkPedidosHeader);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a new order with no items whose fields were typed and then all cleared
                // fails hasContent and is deleted; one with items is saved even when its header is
                // empty.
                if (hasChanges()) {
                    if (!hasContent() && pedido.getItemsCount()== 0)
                        MyApp.getInstance().pedidoController.deleteOrder(pedido);
                    else {
                        saveToPedido();
                    }
                }
                finishWithResult();
            }
        });

        // Creo el adapter para el spinner de forma de pago
        formasDePago = MyApp.getInstance().appPreferences.getFormasDePago();
        int size = formasDePago.size();
        formaPagoCodes = new HashMap<String, String>();
        List<String> listaFormaPago = new ArrayList<String>();
        // The blank first entry means no payment form; it is not a key in formaPagoCodes, so
        // saving it stores null.
        listaFormaPago.add("");
        for (int i = 0; i < size; i++) {
            // If two payment forms share a description, the later code replaces the earlier one in
            // the map.
            formaPagoCodes.put(formasDePago.get(i).descripcion, formasDePago.get(i).codigo);
            listaFormaPago.add(String.valueOf(formasDePago.get(i).descripcion));
        }
        formaPagoAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listaFormaPago);
        formaPagoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formaPagoSpinner.setAdapter(formaPagoAdapter);

        findViewById(R.id.focus_thief).requestFocusFromTouch(); // Para que no se coloque el focus en el EditText.

        // Must run after the spinner adapter is set, because it looks up the order's payment
        // description in formaPagoAdapter.
        fillFromPedido(pedido);

        setTitle(operacionNro);

        toolbar.setSubtitle(Palette.hashPrefix + MyApp.getInstance().appPreferences.getClienteDefault().codigo + " " + MyApp.getInstance().appPreferences.getClienteDefault().nombre);

        // Runs last; the length limit is applied asynchronously in the fetch callback.
        fetchRemoteConfig();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, which has already read the same saved id; the order is not
        // reloaded here.
        operacionId = savedInstanceState.getLong("operacion_id");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("operacion_id", operacionId);
    }

    /**
     * Copies the four view values into pedido, storing null for each empty one, and then saves it
     * together with a check-in.
     */
    public final void saveToPedido() {
        // Fecha de Entrega en Pedido
        if (!selectDateButton.getText().equals("")) {
            pedido.fechaEntregaP = fechaEntrega;
        } else pedido.fechaEntregaP = null;

        // Forma de Pago en Pedido
        if (formaPagoSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
            String descripcionFormaPago = formaPagoSpinner.getSelectedItem().toString();
            //Busco el código de forma de pago que corresponde al item de la descripción elegido
            String codigoFormaPago = formaPagoCodes.get(descripcionFormaPago);
            if (codigoFormaPago != null && !codigoFormaPago.equals(""))
                pedido.formaDePago = codigoFormaPago;
            else pedido.formaDePago = null;
        }
        // Observaciones en Pedido
        //FIXME: REEMPLAZA ',' POR '-'
        if (!observacionesEdit.getText().toString().equals("")) {
            // Example: "a,b|c" followed by a line break and "d" is stored as "a-b#c-d".
            pedido.observaciones = observacionesEdit.getText().toString().replace(',', '-').replace('|', '#').replace('\n', '-').replace('\f', '-').replace('\r', '-');
        } else pedido.observaciones = null;

        //Nro.Documento en Pedido
        if(!nroDocumentoEdit.getText().toString().equals("")){
            pedido.nroFactura = nroDocumentoEdit.getText().toString();
        } else pedido.nroFactura = null;

        // Update
        MyApp.getInstance().pedidoController.saveOrderWithCheckin(pedido);

    }

    /**
     * The blank spinner entry reads as "", so it counts as no content. The document number is also
     * part of this check.
     */
    public final boolean hasContent() {
        // Observations are not trimmed here, so text made only of spaces counts as content, while
        // hasChanges trims it.
        String formaPagoValue = formaPagoSpinner.getSelectedItemPosition() == -1 ? "" : formaPagoSpinner.getSelectedItem().toString();
        String fechaEntrega1 = fechaEntrega == null ? "" : fechaEntrega.toString();
        String observaciones = observacionesEdit.getText().toString();
        fechaEntrega1 = (fechaEntrega1 == null) ? "" : fechaEntrega1;
        observaciones = (observaciones == null) ? "" : observaciones;
        formaPagoValue = (formaPagoValue == null) ? "" : formaPagoValue;
        return (formaPagoValue.length() != 0 || fechaEntrega1.length() != 0 || observaciones.length() != 0
                || nroDocumentoEdit.getText().toString().length() != 0);
    }

    /**
     * Observations are trimmed before comparing, and the payment form comparison ignores case.
     */
    public final boolean hasChanges() {
        // The date is compared through Date.toString against originalFecha, and the document
        // number is compared directly with pedido.nroFactura instead of a stored original.
        String formaPagoValue = formaPagoSpinner.getSelectedItemPosition() == -1 ? "" : formaPagoSpinner.getSelectedItem().toString();
        String fechaEntrega1 = fechaEntrega == null ? "" : fechaEntrega.toString();
        String observaciones = observacionesEdit.getText().toString().trim();
        fechaEntrega1 = (fechaEntrega1 == null) ? "" : fechaEntrega1;
        observaciones = (observaciones == null) ? "" : observaciones;
        formaPagoValue = (formaPagoValue == null) ? "" : formaPagoValue;
        return !(formaPagoValue.equalsIgnoreCase(originalFormaPago) &&
                fechaEntrega1.equals(originalFecha) && observaciones.equals(originalObservaciones)
                && nroDocumentoEdit.getText().toString().equals(pedido.nroFactura == null ? "" : pedido.nroFactura));
    }

    /**
     * originalFecha is set only when the order has a date; otherwise it stays at its initial empty
     * string.
     */
    public final void fillFromPedido(Pedido pedido) {
        //Fecha de Pedido en Header
        if (pedido.fechaEntregaP != null) {
            selectDateButton.setText(DateUtil.formatDisplayDate(pedido.fechaEntregaP));
            fechaEntrega = pedido.fechaEntregaP;
            originalFecha = fechaEntrega.toString();
        }
        // Observaciones y nro. documento en Header
        observacionesEdit.setText(pedido.observaciones);
        nroDocumentoEdit.setText(pedido.nroFactura);
        // Forma de pago en Pedido
        String codigoFormaPago = pedido.formaDePago;
        // The stored code is turned into a description; if that description is not in the adapter,
        // the spinner stays on position 0, the blank entry.
        String descripcionFormaPago = MyApp.getInstance().appPreferences.getDescripcionFormaDePago(codigoFormaPago);
        int index = formaPagoAdapter.getPosition(descripcionFormaPago);
        if (index != AdapterView.INVALID_POSITION)
            formaPagoSpinner.setSelection(index);

        originalFormaPago = (descripcionFormaPago == null) ? "" : descripcionFormaPago;
        originalFecha = (originalFecha == null) ? "" : originalFecha;
        originalObservaciones = (pedido.observaciones == null) ? "" : pedido.observaciones;
    }

    /**
     * The picker always opens on today's date, not on the current fechaEntrega; the chosen date
     * goes to dateListener.
     */
    public final void showDatePicker() {
        //ShowCalendar
        DatePickerFragment date = new DatePickerFragment();
        final Calendar c = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", c.get(Calendar.YEAR));
        args.putInt("month", c.get(Calendar.MONTH));
        args.putInt("day", c.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        date.setDateListener(dateListener);
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Sends back -1 when the order has neither header content nor items, or has no id yet;
     * otherwise it sends the order's id. Up navigation also ends here without saving.
     */
    public final void finishWithResult() {
        Intent answerIntent = new Intent();
        long operacionId = this.operacionId;
        if(!(hasContent() || pedido.getItemsCount()>0) || pedido.getId() == null)
            operacionId = -1;
        else
            operacionId = pedido.getId();
        answerIntent.putExtra("operacion_id", operacionId);
        setResult(RESULT_OK, answerIntent);
        finish();
    }


    /**
     * Sets both the button text and fechaEntrega, so the text check in saveToPedido and the saved
     * date stay in step.
     */
    public DatePickerDialog.OnDateSetListener dateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    Date date = DateUtil.buildDate(year, month, day);
                    String dateString = DateUtil.formatDisplayDate(date);
                    selectDateButton.setText(dateString);
                    fechaEntrega = date;
                }
            };
}
