/*
 * Edits one stored client, chosen by the code passed in the launching intent, copies the form back
 * into that client on save, and can fill its coordinates from a location fix. onCreate binds the
 * views, loads the client and fills the fields. Every field's text watcher and the licence
 * checkbox set the shared changed flag, which decides whether saving or leaving first asks to
 * save. Saving goes through the save-changes dialog and saveClient; for clients not flagged esAlta
 * it then shows the novelty dialog before returning to the client list. Locating starts once the
 * location permission is granted: LocationTask registers GpsListener, polls the latitude the
 * listener writes and puts the result in the coordinates view.
 */
package com.fenmelor.pic.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fenmelor.pic.R;
import com.fenmelor.pic.clientlist.ClientsListActivity;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Ramo;
import com.fenmelor.pic.util.MenuBackgroundHelper;

import app.permission.Action;
import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;
import app.permission.PermissionRequester;
import app.prefs.Palette;
import app.views.BaseActivity;

@SuppressLint("NewApi")
public class FormEditaCliente extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Ids for showDialog. The activity builds each dialog once in onCreateDialog and shows that
     * same instance on later calls.
     */
    final byte DIALOG_SAVE_CHANGE = 0;
    final byte DIALOG_ALTA_YA = 1;
    /**
     * Written by GpsListener on the main thread and polled by LocationTask's background loop. A
     * latitude of exactly 0 is read as no fix yet.
     */
    public double longitude = 0.0;
    public double latitude = 0.0;
    public LocationTask locationTask;
    public LocationListener locationListener = null;
    public Criteria criteria;
    public LocationManager locationManager;
    /**
     * Seconds already waited by the current LocationTask. onPostExecute resets it, so the next run
     * again waits up to maxWaitSeconds, that is 7 one-second sleeps with the value shown.
     */
    public int waitCounter = 0;
    public int maxWaitSeconds = 7;
    public ProgressDialog progressDialog;
    /**
     * Set by every text watcher callback and by the licence checkbox. When true, the save button
     * and the back key show the save-changes dialog first.
     */
    public boolean changed = false;
    /**
     * Set only by onBackPressed, so the No choice of the save dialog leaves the screen only when
     * that dialog came from the back key.
     */
    public boolean backPressed = false;
    /**
     * True from LocationTask.onPreExecute until its onPostExecute.
     */
    public boolean locating = false;
    // UI
    public Button saveButton;
    public Button addButton;
    public ImageButton locationButton;
    public EditText nameInput,
            provinceInput,
            localityInput,
            addressInput,
            phoneInput,
            ivaConditionInput,
            mobileInput,
            emailInput,
            commentInput,
            contactNameInput,
            postalCodeInput,
            categoryInput;

    public TextView coordinatesView, codeTitleView;
    public CheckBox alcoholLicenseCheckBox;

    // Data associated with the client being modified
    public String clientCode;
    // Reference to the modified client
    public Cliente client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_editar_cliente);
        bindViews();

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("GPS");
        progressDialog.setMessage("Obteniendo ubicación...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            // A missing code becomes an empty string, which is both shown in the title and used
            // for the lookup.
            String codigo = b.getString("codigo") != null ? b.getString("codigo") : "";
            clientCode = codigo;
            codeTitleView.setText(Palette.hashPrefix + clientCode);
            client = MyApp.getInstance().appPreferences.findClientByCode(codigo);

            // Without a matching client, saving, the novelty button and locating stay disabled,
            // because all of them write into the client.
            if (client != null) {
                // Null fields are skipped, so those inputs keep their layout defaults. Each
                // setText fires the watchers registered in bindViews and sets changed.
                if (client.nombre != null)
                    nameInput.setText(client.nombre);
                if (client.direccion != null)
                    addressInput.setText(client.direccion);
                if (client.provincia != null)
                    provinceInput.setText(client.provincia);
                if (client.gps != null)
                    coordinatesView.setText(client.gps);
                if (client.telefono != null)
                    phoneInput.setText(client.telefono);
                if (client.localidad != null)
                    localityInput.setText(client.localidad);
                if (client.contactoNombre != null)
                    contactNameInput.setText(client.contactoNombre);
                if (client.contactoCelular != null)
                    mobileInput.setText(client.contactoCelular);
                if (client.email != null)
                    emailInput.setText(client.email);
                if (client.condicionIVA != null)
                    ivaConditionInput.setText(client.condicionIVA);
                if (client.codigoPostal != null)
                    postalCodeInput.setText(client.codigoPostal);
                if (client.categoria != null)
                    categoryInput.setText(client.categoria);
                if (client.Observaciones != null)
                    commentInput.setText(client.Observaciones);
                // licenciaAlcohol is a boxed Boolean; the null check avoids unboxing null and
                // leaves the box unchecked.
                if (client.licenciaAlcohol != null)
                    alcoholLicenseCheckBox.setChecked(client.licenciaAlcohol);
            } else {
                saveButton.setEnabled(false);
                addButton.setEnabled(false);
                locationButton.setEnabled(false);
            }
        }

        // A long press clears the coordinates, and the watcher on this view then marks the form as
        // changed.
        coordinatesView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                coordinatesView.setText("");
                return true;
            }
        });

        // Initialize the LocationManager
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The criteria and the listener are built once here and reused by every LocationTask run.
        configureCriteria();
        locationListener = new GpsListener();

        // This must come after the fields are filled, because the setText calls above have already
        // set changed through the watchers. An activity recreated with saved state keeps changed
        // as true.
        if (savedInstanceState == null) changed = false;

        MenuBackgroundHelper.setMenuButtonBackground(getApplicationContext(), saveButton);
        MenuBackgroundHelper.setMenuButtonBackground(getApplicationContext(), addButton);

        // Keeps the soft keyboard hidden when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder dialogBuilder;
        switch (id) {
            // Yes saves, and saving may itself lead into the novelty dialog. No leaves the screen
            // only after a back press. Cancel just closes the dialog.
            case DIALOG_SAVE_CHANGE:
                dialogBuilder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);

                dialogBuilder.setTitle("Advertencia!")
                        .setMessage("¿Desea guardar los cambios realizados?")
                        .setCancelable(true)
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveClient();
                            }

                        })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (backPressed) returnFromDialog(FormEditaCliente.this);
                                    }
                                })
                        .setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                return dialogBuilder.create();
            case DIALOG_ALTA_YA:
                // Asks whether the client data should be sent as a novelty
                dialogBuilder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);

                dialogBuilder.setTitle("Sugerencia!").setMessage("¿Enviar los datos como Novedad?").setCancelable(true);
                // Yes and No both close the screen. They differ in the value passed to
                // setDirtyCliente, and only Yes also resets the sent flag by client code.
                dialogBuilder
                        .setNeutralButton("Cancelar",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton("Si",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MyApp.getInstance().zonaResolver.setDirtyCliente(1, client);
                                        MyApp.getInstance().zonaResolver.setFlagEnviadoByCodigo(0, client.codigo);
                                        Toast.makeText(getApplicationContext(), "Se enviarán los datos correspondientes como novedad.", Toast.LENGTH_LONG).show();
                                        returnFromDialog(FormEditaCliente.this);
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MyApp.getInstance().zonaResolver.setDirtyCliente(0, client);
                                        Toast.makeText(getApplicationContext(), "No se enviarán los datos correspondientes como novedad.", Toast.LENGTH_LONG).show();
                                        returnFromDialog(FormEditaCliente.this);
                                    }
                                });
                return dialogBuilder.create();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // UI
            case R.id.btEditaClienteMas:
                // The novelty button asks directly, without checking for unsaved edits.
                showDialog(DIALOG_ALTA_YA);
                break;
            case R.id.btEditaClienteGuardar:
                // Unsaved edits go through the save dialog. With no edits, a client not yet
                // flagged esAlta is offered as a novelty, and an esAlta client gets no response.
                if (changed)
                    showDialog(DIALOG_SAVE_CHANGE);
                else if (!client.esAlta)
                    showDialog(DIALOG_ALTA_YA);
                break;
            // Checkbox clicks are not seen by the text watchers, so they set changed here.
            case R.id.cbEditaClienteLicencia:
                changed = true;
                break;
            case R.id.imbEditaClienteCoordenadas:
                // Granting starts LocationTask, denial opens a settings dialog with code 50, and
                // the rationale shows an explanation. The request uses code 100, the same code
                // onActivityResult checks.
                permissionRequest = PermissionRequester.forActivity(this)
                        .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .onGranted(new Action() {
                            @Override
                            public void run() {
                                locationTask = new LocationTask();
                                locationTask.execute();
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void run() {
                                PermissionDialogs.showSettingsDialog(FormEditaCliente.this, 50);
                            }
                        })
                        .onRationale(new PermissionRationaleCallback() {
                            @Override
                            public void onPermissionRationale(String permission) {
                                PermissionDialogs.showMessageDialog(FormEditaCliente.this, getString(R.string.msgExplicativoPermisoAUbicacion));
                            }
                        })
                        .request(100);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (locating && !changed)
            returnToClientList();
        // Recorded so that choosing No in the save dialog also leaves the screen.
        backPressed = true;
        if (changed)
            showDialog(DIALOG_SAVE_CHANGE);
        else
            returnToClientList();
    }

    /**
     * All three watcher callbacks set changed, so any text change counts as an edit, including one
     * made by setText in code.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changed = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        changed = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        changed = true;
    }

    // Binds the views and registers this activity as their listener
    public final void bindViews() {
        saveButton = (Button) findViewById(R.id.btEditaClienteGuardar);
        addButton = (Button) findViewById(R.id.btEditaClienteMas);

        nameInput = (EditText) findViewById(R.id.etEditaClienteRazonSocial);
        provinceInput = (EditText) findViewById(R.id.etEditaClienteProvincia);
        addressInput = (EditText) findViewById(R.id.etEditaClienteDireccion);
        localityInput = (EditText) findViewById(R.id.etEditaClienteLocalidad);
        phoneInput = (EditText) findViewById(R.id.etEditaClienteTelefono);
        ivaConditionInput = (EditText) findViewById(R.id.etEditaClienteCondIva);
        mobileInput = (EditText) findViewById(R.id.etEditaClienteCelular);
        categoryInput = (EditText) findViewById(R.id.etEditaClienteCategoria);
        emailInput = (EditText) findViewById(R.id.etEditaClienteEmail);
        alcoholLicenseCheckBox = (CheckBox) findViewById(R.id.cbEditaClienteLicencia);
        postalCodeInput = (EditText) findViewById(R.id.etEditaClienteCodPostal);
        contactNameInput = (EditText) findViewById(R.id.etEditaClienteContactoNombre);
        coordinatesView = (TextView) findViewById(R.id.etEditaClienteCoordenadas);
        locationButton = (ImageButton) findViewById(R.id.imbEditaClienteCoordenadas);
        commentInput = (EditText) findViewById(R.id.etEditaClienteComentario);

        codeTitleView = (TextView) findViewById(R.id.pdvTitleCodigo);

        // Registered before onCreate fills the fields, which is why onCreate resets changed
        // afterwards.
        nameInput.addTextChangedListener(this);
        addressInput.addTextChangedListener(this);
        provinceInput.addTextChangedListener(this);
        localityInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        ivaConditionInput.addTextChangedListener(this);
        mobileInput.addTextChangedListener(this);
        categoryInput.addTextChangedListener(this);
        emailInput.addTextChangedListener(this);
        postalCodeInput.addTextChangedListener(this);
        contactNameInput.addTextChangedListener(this);
        // The coordinates view is watched too, so filling in a fix or clearing it with a long
        // press marks the form as changed.
        coordinatesView.addTextChangedListener(this);
        commentInput.addTextChangedListener(this);

        locationButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        alcoholLicenseCheckBox.setOnClickListener(this);
    }

    // Waits for a GPS fix on a background thread so the UI thread is not blocked
    public final void startLocationTask() {
        locationTask = new LocationTask();
        locationTask.execute();
    }

    /**
     * Asks for fine accuracy and speed, allows cost and high power, and skips altitude and
     * bearing. LocationTask passes these criteria to getBestProvider to pick among the enabled
     * providers.
     */
    public final void configureCriteria() {
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
    }

    /**
     * Hands RESULT_OK and an intent naming ClientsListActivity back to the caller, then closes
     * this screen.
     */
    public final void returnToClientList() {
        Intent restart = new Intent(this, ClientsListActivity.class);
        setResult(Activity.RESULT_OK, restart);
        finish();
    }

    /**
     * Static entry used by the dialog listeners, which reach the activity through
     * FormEditaCliente.this.
     */
    public static void returnFromDialog(FormEditaCliente editClient) {
        editClient.returnToClientList();
    }

    /**
     * Copies every input into client after trimming it, resolves the category to a Ramo, marks the
     * client dirty and unsent, and stores it. It then reloads the client data and either offers
     * the novelty dialog, for a client that is not esAlta, or returns to the list. client must be
     * non-null.
     */
    public void saveClient() {
        client.nombre = nameInput.getText().toString().trim();
        client.direccion = addressInput.getText().toString().trim();
        client.provincia = provinceInput.getText().toString().trim();
        client.localidad = localityInput.getText().toString().trim();
        client.telefono = phoneInput.getText().toString().trim();
        client.condicionIVA = ivaConditionInput.getText().toString().trim();

        client.Observaciones = commentInput.getText().toString().trim();

        String branchString = categoryInput.getText().toString().trim();
        // Category text with no matching Ramo creates a new one whose code is the last existing
        // code plus one; for example, a last code of "12" gives "13". Empty text names the new
        // Ramo "Vacio". The last code is parsed as an integer, so it must be numeric.
        Ramo selectedBranch = MyApp.getInstance().appPreferences.findRamoByName(branchString);
        if (selectedBranch == null) {
            int lastInt = Integer.parseInt(Ramo.getAll().last().codigo);
            selectedBranch = new Ramo();
            selectedBranch.codigo = String.valueOf(lastInt + 1);
            selectedBranch.name = branchString != null && !branchString.equals("") ? branchString : "Vacio";
            selectedBranch.guardar();
        }

        client.ramo = selectedBranch;
        // categoria keeps the typed text even when it is empty, while ramo may carry the name
        // Vacio.
        client.categoria = branchString;
        client.email = emailInput.getText().toString().trim();
        boolean alcoholLicense = alcoholLicenseCheckBox.isChecked();
        client.codigoPostal = postalCodeInput.getText().toString().trim();
        client.contactoNombre = contactNameInput.getText().toString().trim();
        client.contactoCelular = mobileInput.getText().toString().trim();

        client.gps = coordinatesView.getText().toString().trim();
        client.licenciaAlcohol = alcoholLicense;

        // Both flags are set before guardar, so the stored record carries them.
        client.dirty = true;
        client.flagEnviado = 0;
        client.guardar();

        Toast.makeText(getApplicationContext(), "Cliente editado con éxito!", Toast.LENGTH_SHORT).show();
        // Called after guardar, so the reload sees the saved values.
        MyApp.getInstance().dataSync.loadClientes();
        if (!client.esAlta) showDialog(DIALOG_ALTA_YA);
        else returnToClientList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            // Code 100 is the one given to the permission request in onClick, and only RESULT_OK
            // starts locating.
            case 100:
                if(resultCode == Activity.RESULT_OK) startLocationTask();
                break;
        }
    }

    /**
     * Shows the progress dialog, requests location updates and waits up to
     * <code>maxWaitSeconds</code> seconds for the listener to report a latitude,
     * then writes the coordinates into the coordinates view.
     */
    public class LocationTask extends AsyncTask<String, Void, Integer> {
        /**
         * Polls latitude once a second. It returns after maxWaitSeconds sleeps without a fix,
         * which is 7 seconds with the value shown, or as soon as GpsListener sets a nonzero
         * latitude. An interrupted sleep does not count toward the limit, and onPostExecute
         * ignores the returned value.
         */
        public Integer doInBackground(String... s) {
            while (latitude == 0) {
                try {
                    Thread.sleep(1000);
                    waitCounter++;
                    if (waitCounter >= maxWaitSeconds)
                        return 1;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return 1;
        }

        public void onPostExecute(Integer result) {
            // Runs on the main thread, so it can touch the dialog and the view.
            locating = false;
            waitCounter = 0;
            progressDialog.dismiss();
            // The format is "latitude;longitude", e.g. "-34.6;-58.4". Without a fix the
            // coordinates shown stay as they were. The text watcher marks the form as changed.
            if (latitude != 0)
                coordinatesView.setText(latitude + ";" + longitude);
        }

        public void onPreExecute() {
            locating = true;
            progressDialog.show();
            // Without the permission no listener is registered, and the task only waits out the
            // timeout behind the spinner.
            if(androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
            // Uses the best enabled provider for the criteria, with updates as often as every 1 ms
            // or 1 m of movement. With every provider off none is registered, and the wait times out.
            String provider = locationManager.getBestProvider(criteria, true);
            if (provider != null) {
                locationManager.requestLocationUpdates(provider, 1, (float) 1, locationListener);
            }
        }
    }

    /**
     * Stores only fixes that report an accuracy; any other fix is ignored and the task keeps
     * waiting. Its callbacks run on the main thread's looper, because onPreExecute requested the
     * updates from the main thread.
     */
    public class GpsListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (location.hasAccuracy()) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

        /**
         * Provider and status changes are ignored.
         */
        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

    }
}
