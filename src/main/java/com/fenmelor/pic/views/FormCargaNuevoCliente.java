/*
 * A form for adding a new client. It is prefilled from the launching intent's extras and can also
 * be filled from a QR scan lookup or from a GPS fix plus reverse geocoding. On save it checks the
 * CUIT or the client code against stored clients and writes a new Cliente. The three TextWatcher
 * callbacks keep the `changed` flag, which decides whether leaving asks for confirmation. The save
 * path runs: confirmation dialog 0, then onSaveConfirmed, then a saveForCase method chosen by
 * `caso`, then checkCuitAndSave or checkDuplicateAndSave, then saveClient, then finishActivity.
 * Location work is shared through the latitude and longitude fields: LocationUpdateListener writes
 * them, and LocationTask polls and shows them.
 */
package com.fenmelor.pic.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fenmelor.pic.R;
import com.fenmelor.pic.clientlist.ClientsListActivity;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Ramo;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.MenuBackgroundHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.network.ClientLookupTask;
import app.permission.Action;
import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;
import app.permission.PermissionRequester;
import app.prefs.Palette;
import app.prefs.ServerEntry;
import app.views.BaseActivity;

@SuppressLint("NewApi")
public class FormCargaNuevoCliente extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener {

	//Widgets de pantalla
	public ImageButton iB_qr;
	public Button btGuardar;
	public EditText etCodigo,etRazon,etDireccion,etProvincia,etCUIT,etLocalidad,etTelefono,etCondIva,etComentario,etCelular,etCategoria,etEmail,etContactoNombre,etCodPostal;
	public CheckBox cbLicencia;
	public TextView tvCoordenadas,ttlCodigo;
	public ImageButton ibCoordenadas;
	public ScrollView scrContainer;
	
	//Variables
	public int ctrTouchComponent;
	/**
	 * `changed` is set by any text edit and read on back press. `salir` marks that the user is
	 * leaving, so answering "No" in the dialog closes the screen. `cuitCambiado` keeps the CUIT
	 * background from being reset more than once after each invalid-CUIT warning. `hayDatos` comes
	 * from the extras and changes which rules case 1 uses.
	 */
	public boolean changed=false, salir = false, cuitCambiado = false,hayDatos=false;
	/**
	 * `caso` comes from the extras and selects the save rules: 1 is a search by code, 2 is an
	 * existing code and 3 is a new client. `esperas` counts the one-second polls of LocationTask,
	 * which stops after `tiempoMax` of them.
	 */
	public int caso,esperas=0,tiempoMax=7;
	/**
	 * Set only for case 3, from Cliente.generarNuevoCodigoTemporal, and shown in the code field.
	 */
	public String codigoTemporal;

	public LocationManager locationManager;
	public Criteria criteria;
	public boolean locating = false;
	public LocationTask locationTask;
	public Geocoder geocoder;
	/**
	 * A latitude of 0 is read everywhere as "no fix yet". Only LocationUpdateListener sets these
	 * fields, and nothing here resets them.
	 */
	public double longitude=0,latitude=0;
	public LocationListener locationListener=null;
	public ProgressDialog pdGps;

	/**
	 * Lets the dialog's "No" listener close the activity through the same path as a normal finish,
	 * including cancelling the location wait and reloading clients.
	 */
	public static void finishFromDialog(FormCargaNuevoCliente af) {
		af.finishActivity();
	}

	/**
	 * All three watcher callbacks run on every edit of any watched field, so `changed` is set and
	 * whichever runs first restores the CUIT colour. The `cuitCambiado` guard stops the other two
	 * from repeating it.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		changed = true;

		//Si el cuit cambio de color lo vuelvo a poner a su color inicial
		if(!cuitCambiado && ctrTouchComponent == R.id.etEditaClienteCuit){
			// Restores the normal colour after showInvalidCuit painted the field. This happens
			// only when the last touched view was the CUIT field, as recorded by onTouch.
			etCUIT.setBackgroundResource(R.color.greyLgt);
			cuitCambiado = true;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		changed = true;
		
		//Si el cuit cambio de color lo vuelvo a poner a su color inicial
		if(!cuitCambiado && ctrTouchComponent == R.id.etEditaClienteCuit){
			etCUIT.setBackgroundResource(R.color.greyLgt);
			cuitCambiado = true;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		changed = true;
		
		//Si el cuit cambio de color lo vuelvo a poner a su color inicial
		if(!cuitCambiado && ctrTouchComponent == R.id.etEditaClienteCuit){
			etCUIT.setBackgroundResource(R.color.greyLgt);
			cuitCambiado = true;
		}
	}

	@Override
	public boolean onTouch(View v,MotionEvent event) {
		
		// Records which view was last pressed, so the text watchers can tell whether an edit came
		// from the CUIT field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			//Capturo el view que origino el motion
			ctrTouchComponent = v.getId();
		}
		// Returning false lets the EditText still handle the touch itself, for focus and cursor
		// placement.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 1 is the scan started from the QR button. Any other format, or a result other
		// than RESULT_OK, leaves the form untouched.
		if (requestCode == 1) {
			// handle scan result
			if (resultCode == RESULT_OK) {
				//obtento el scan result
				String url = data.getStringExtra("SCAN_RESULT");
				// The scanned text is passed unchanged as the argument of the lookup task.
				String formato = data.getStringExtra("SCAN_RESULT_FORMAT");

				if (formato.equalsIgnoreCase("QR_CODE")) {
					limpiarFormulario();
					// The form is filled when ClientLookupTask ends, off the UI thread. It was
					// cleared just before, so a failed or null lookup leaves it empty.
					new ClientLookupTask() {
						@Override
						protected void onPostExecute(ServerEntry datosDesdeWS) {
							fillFromScanResult(datosDesdeWS);
						}
					}.execute(url);
				}
			}
		}
		//Resultado del pedido de permiso ACCESS_FINE_LOCATION
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// Request 100 is the same code used for the location permission request in onClick.
			startLocationTask();
		}
	}

	/**
	 * Clearing goes through setText, so the watchers mark the form as changed. The stored latitude
	 * and longitude are not reset here.
	 */
	public final void limpiarFormulario() {
		this.etRazon.setText("");
		this.etCodigo.setText("");
		this.etDireccion.setText("");
		this.tvCoordenadas.setText("");
		this.etProvincia.setText("");
		this.etCUIT.setText("");
		this.etTelefono.setText("");
		this.etCelular.setText("");
		this.etEmail.setText("");
		this.etCondIva.setText("");
		this.etLocalidad.setText("");
		this.etCategoria.setText("");
		this.etCodPostal.setText("");
		this.etContactoNombre.setText("");
		this.etComentario.setText("");
		this.cbLicencia.setChecked(false);
	}

	/**
	 * A new task object is needed on each run, because an AsyncTask instance can be executed only
	 * once.
	 */
	public final void startLocationTask() {
		this.locationTask = new LocationTask();
		this.locationTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_qr: {
			// The scan comes back as request 1. Without a scanner app, its store page opens.
			try {
				Intent scanQR = new Intent("com.google.zxing.client.android.SCAN");
				scanQR.putExtra("SCAN_MODE", "QR_CODE_MODE");
				startActivityForResult(scanQR, 1);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")));
			}
			break;
		}
		// Dialog 0 is the save confirmation built in onCreateDialog. Saving happens only through
		// its "Si" button.
		case R.id.btEditaClienteGuardar: {
			this.showDialog(0);
			break;
		}
		case R.id.imbEditaClienteCoordenadas: {
			// When permission is granted, the location wait starts directly. Denial leads to the
			// settings dialog, with request code 50. When a rationale is needed, only the
			// explanatory message is shown.
			permissionRequest = PermissionRequester.forActivity(this)
					.withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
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
							PermissionDialogs.showSettingsDialog(FormCargaNuevoCliente.this, 50);
						}
					})
					.onRationale(new PermissionRationaleCallback() {
						@Override
						public void onPermissionRationale(String permission) {
							PermissionDialogs.showMessageDialog(FormCargaNuevoCliente.this, getString(R.string.msgExplicativoPermisoAUbicacion));
						}
					})
					.request(100);
			break;
		}
		}
	}

	/**
	 * A null entry, for example after a failed lookup, leaves the form as limpiarFormulario left
	 * it. The CUIT field is made visible again because case 3 hides it.
	 */
	public void fillFromScanResult(ServerEntry datosDesdeWS){
		if(datosDesdeWS!=null){
			this.etCodigo.setText(datosDesdeWS.getUrl());
			this.etRazon.setText(datosDesdeWS.getCode());
			this.etCUIT.setText(datosDesdeWS.getUrl());
			this.etDireccion.setText(datosDesdeWS.getName());
			this.etCUIT.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lay_alta_cliente);

		inicializarWidgets();

		//Defino un ProgressDialog para usar durante el posicionamiento satelital
		pdGps = new ProgressDialog(this);
		// The dialog is only shown and dismissed by LocationTask. Cancelling it only hides the
		// spinner, and the wait goes on until its timeout.
		pdGps.setTitle("GPS");
		pdGps.setMessage("Obteniendo ubicación...");
		pdGps.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdGps.setCancelable(true);

		// Without extras, `caso` stays 0, and onSaveConfirmed then matches none of its cases, so
		// confirming saves nothing.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cargarDatosEnPantalla(extras);
		}
		//Pongo un listener que me permita borrar la ubicacion geografica
		tvCoordenadas.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				//Limpio la TextBox donde se guardan las coordenadas
				tvCoordenadas.setText("");

				return true;
			}
		});
		//Obtengo el servicio de ubicacion
		locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		// The Criteria built here is read later by LocationTask.onPreExecute to pick a provider.
		// It must exist before any location task starts.
		this.configurarTomaDatosGPS();
		//Define un listener para recibir las actualizaciones de ubicacion
		this.locationListener = new LocationUpdateListener();

		//Si no hay estado guardado el formulario arranca sin cambios
		if (savedInstanceState == null) {
			// Loading the extras above went through setText and set `changed`. Resetting it makes
			// a freshly opened form close without asking.
			changed = false;
		}


		MenuBackgroundHelper.setMenuButtonBackground(this.getApplicationContext(),btGuardar);

		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Must run right after setContentView, because every other method uses these widget fields
	 * without null checks. The code field and the CUIT touch listener are wired differently from
	 * the rest: etCodigo has no text watcher, and only etCUIT reports touches.
	 */
	public final void inicializarWidgets() {
		// inicializo widgets de pantalla
		iB_qr = (ImageButton) findViewById(R.id.imb_qr);
		btGuardar = (Button) findViewById(R.id.btEditaClienteGuardar);
		etCodigo = (EditText) findViewById(R.id.etEditaClienteCodigoCliente);
		etRazon = (EditText) findViewById(R.id.etEditaClienteRazonSocial);
		etDireccion = (EditText) findViewById(R.id.etEditaClienteDireccion);
		etProvincia = (EditText) findViewById(R.id.etEditaClienteProvincia);
		etCUIT = (EditText) findViewById(R.id.etEditaClienteCuit);
		etLocalidad = (EditText) findViewById(R.id.etEditaClienteLocalidad);
		etTelefono = (EditText) findViewById(R.id.etEditaClienteTelefono);
		etCondIva = (EditText) findViewById(R.id.etEditaClienteCondIva);
		etCelular = (EditText) findViewById(R.id.etEditaClienteCelular);
		etCategoria = (EditText) findViewById(R.id.etEditaClienteCategoria);
		etEmail = (EditText) findViewById(R.id.etEditaClienteEmail);
		cbLicencia = (CheckBox) findViewById(R.id.cbEditaClienteLicencia);
		etCodPostal = (EditText) findViewById(R.id.etEditaClienteCodPostal);
		etContactoNombre = (EditText) findViewById(R.id.etEditaClienteContactoNombre);
		tvCoordenadas = (TextView) findViewById(R.id.etEditaClienteCoordenadas);
		ibCoordenadas = (ImageButton) findViewById(R.id.imbEditaClienteCoordenadas);
		etComentario = (EditText) findViewById(R.id.etEditaClienteComentario);
		ttlCodigo = (TextView) findViewById(R.id.pdvTitleCodigo);
		scrContainer = (ScrollView) findViewById(R.id.scrContainer);

		// The coordinates TextView is watched too, so a GPS fix, or clearing it with a long press,
		// also counts as a change.
		etRazon.addTextChangedListener(this);
		etDireccion.addTextChangedListener(this);
		etCUIT.addTextChangedListener(this);
		etProvincia.addTextChangedListener(this);
		etLocalidad.addTextChangedListener(this);
		etTelefono.addTextChangedListener(this);
		etCondIva.addTextChangedListener(this);
		etCelular.addTextChangedListener(this);
		etCategoria.addTextChangedListener(this);
		etEmail.addTextChangedListener(this);
		etCodPostal.addTextChangedListener(this);
		etContactoNombre.addTextChangedListener(this);
		tvCoordenadas.addTextChangedListener(this);
		etComentario.addTextChangedListener(this);

		iB_qr.setOnClickListener(this);
		ibCoordenadas.setOnClickListener(this);
		btGuardar.setOnClickListener(this);

		etCUIT.setOnTouchListener(this);
	}

	/**
	 * Fine accuracy, high power and speed are requested. Altitude and bearing are not needed, and
	 * cost is allowed.
	 */
	public final void configurarTomaDatosGPS() {
		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(true);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
	}

	/**
	 * The task has three steps. onPreExecute registers for updates, doInBackground waits for a
	 * fix, and onPostExecute shows the result and may start reverse geocoding.
	 */
	public class LocationTask extends AsyncTask<String, Void, Integer> {
		@Override
		public Integer doInBackground(String... arg0) {
			// The loop polls the shared latitude once a second. With tiempoMax 7, it exits after
			// the seventh sleep, at `esperas` 7, so it waits about 7 seconds at most. If a fix
			// already arrived in an earlier run, latitude is nonzero and it returns at once.
			while (latitude == 0) {
				try {
					Thread.sleep(1000);
					esperas++;
					if (esperas >= tiempoMax) break;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The returned value is not used by onPostExecute.
			return 1;
		}
		@Override
		public void onPostExecute(Integer result) {
			// `esperas` is reset here so the next run gets the full timeout.
			locating = false;
			esperas = 0;
			pdGps.dismiss();
			// The coordinates are stored as "lat;long", for example "-34.6;-58.4". With no fix
			// before the timeout the coordinates shown stay as they were.
			if (latitude != 0)
				tvCoordenadas.setText("" + latitude + ";" + longitude);
			// Geocoding only fills the address fields and runs only when the app preference
			// enables it. updateAddressFromLocation returns early when there is still no fix.
			if (MyApp.getInstance().appPreferences.isAddressLookupEnabled() ) {
				// The geocoder may wait on the network, so the lookup runs on its own thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						updateAddressFromLocation();
					}
				}).start();
			}
		}
		@Override
		public void onPreExecute() {
			locating = true;
			pdGps.show();
			// This runs on the UI thread and registers the listener with the best enabled provider
			// for criteria, asking for updates every 1 ms and 1 m. With every provider off none
			// is registered, and the wait times out.
			String provider = locationManager.getBestProvider(criteria, true);
			if (provider != null) {
				locationManager.requestLocationUpdates(provider, 1, 1, locationListener);
			}
		}
	}

	/**
	 * Only the first geocoder result is used, and only the address line, locality and postal code
	 * reach the form. Null parts become empty text. An IOException leaves the fields as they were.
	 * It blocks on the geocoder, so it runs off the UI thread and fills the fields on it.
	 */
	public void updateAddressFromLocation () { //Actualiza calle y localidad en funcion de lat y long
		List<Address> addresses = null;
		geocoder = new Geocoder(this, Locale.getDefault());
		// With no fix there is nothing to look up, so the address fields keep their current text.
		if (latitude==0 ) {
			return;
		}
		try {
			// At most one result is requested. A null or empty list ends the method without
			// touching the form.
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if (addresses == null || addresses.isEmpty()) {
				return;
			}

			String calle = addresses.get(0).getAddressLine(0) ;
			String localidad = addresses.get(0).getLocality() ;
			String provincia = addresses.get(0).getAdminArea() ;
			String país = addresses.get(0).getCountryName() ;
			String pc = addresses.get(0).getPostalCode() ;
			String name = addresses.get(0).getFeatureName() ;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					etDireccion.setText((calle==null ? "": calle));
					etLocalidad.setText((localidad==null ? "": localidad));
					etCodPostal.setText((pc==null ? "": pc));
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fixes without an accuracy value are ignored. The latitude and longitude are only
	 * overwritten, so the latest accurate fix wins.
	 */
	public class LocationUpdateListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location.hasAccuracy()) {
				latitude = (double) (location.getLatitude());
				longitude = (double) (location.getLongitude());
			}
		}
		@Override
		public void onProviderDisabled(String provider) { }
		@Override
		public void onProviderEnabled(String provider) { }
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) { }
	}
	
	//Crear la ventana de confirmacion de guardar
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder buildDialog;

		// Only id 0 exists. Any other id returns null, so no dialog is shown.
		switch (id) {
		case 0:

			buildDialog = new AlertDialog.Builder(this,R.style.QuestionAlertDialogTheme);
			buildDialog.setTitle("Advertencia!");
			buildDialog.setMessage("¿Desea guardar los datos del cliente?")
					.setCancelable(true)
					.setPositiveButton("Si",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// The dialog is closed by the button click. onSaveConfirmed
									// then decides whether the activity finishes.
									onSaveConfirmed();
								}
							})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.dismiss();
									// `salir` is set only by onBackPressed. When the dialog was
									// opened from the Guardar button, "No" just returns to the
									// form.
									if (salir) {
										FormCargaNuevoCliente.finishFromDialog(FormCargaNuevoCliente.this);
									}
								}
							});

			AlertDialog alert = buildDialog.create();
		    dialog=alert;
			break;

		default:
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * The CUIT is compared without the characters "-", "." and ",", so "20-12345678-9" becomes
	 * "20123456789", whose 11 characters pass the length check. Any other `caso` falls through the
	 * switch and nothing is saved.
	 */
	public void onSaveConfirmed() {
		// armo cliente para verificar y guardar
		String strCuit = etCUIT.getText().toString().trim().replace("-", "").replace(".", "").replace(",","");
		String codigoCliente = etCodigo.getText().toString().trim();

		if (strCuit == null) {
			strCuit = "";
		}

		if (codigoCliente == null) {
			codigoCliente = "";
		}

		// In each case, an invalid CUIT stops the save and highlights the field, and an empty form
		// shows "No hay datos para guardar!".
		switch (caso) {
			case 1: // busqueda por codigo
				saveForCaseOne(strCuit, codigoCliente);
				break;

			case 2: // codigo existente
				saveForCaseTwo(strCuit, codigoCliente);
				break;

			case 3: // alta nueva
				saveForCaseThree(strCuit, codigoCliente);
				break;
		}
	}

	/**
	 * Without search data, only the CUIT can be used. With search data, a non-blank client code
	 * wins and is checked for duplicates before the CUIT is considered. The CUIT length check
	 * counts characters, not digits: "2012345678" (10 characters) is rejected as invalid.
	 */
	public final void saveForCaseOne(String strCuit, String codigoCliente) {
		if (!this.hayDatos) {
			if ((!isBlank(strCuit)) && (strCuit.length() == 11)) {
				checkCuitAndSave(strCuit);
			} else if ((!isBlank(strCuit)) && (strCuit.length() != 11)) {
				showInvalidCuit();
			} else {
				Toast.makeText(getApplicationContext(), "No hay datos para guardar!", Toast.LENGTH_SHORT).show();
			}
		} else {
			// For example, with code "A15" and any CUIT, the save goes through
			// checkDuplicateAndSave on "A15" and never validates the CUIT.
			if (!isBlank(codigoCliente)) {
				// Vamos independientemente de si cambió el cuit o no.
				checkDuplicateAndSave(codigoCliente, readClientFromForm());
			} else if ((!isBlank(strCuit)) && (strCuit.length() == 11)) {
				checkCuitAndSave(strCuit);
			} else if ((!isBlank(strCuit)) && (strCuit.length() != 11)) {
				showInvalidCuit();
			} else {
				Toast.makeText(getApplicationContext(), "No hay datos para guardar!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Both branches apply the same CUIT-only rule, so `hayDatos` and codigoCliente do not affect
	 * the outcome for case 2.
	 */
	public final void saveForCaseTwo(String strCuit, String codigoCliente) {
		if (!this.hayDatos) {
			if ((!isBlank(strCuit)) && (strCuit.length() == 11)) {
				checkCuitAndSave(strCuit);
			} else if ((!isBlank(strCuit)) && (strCuit.length() != 11)) {
				showInvalidCuit();
			} else {
				Toast.makeText(getApplicationContext(), "No hay datos para guardar!", Toast.LENGTH_SHORT).show();
			}
		} else {
			if ((!isBlank(strCuit)) && (strCuit.length() == 11)) {
				checkCuitAndSave(strCuit);
			} else if ((!isBlank(strCuit)) && (strCuit.length() != 11)) {
				showInvalidCuit();
			} else {
				Toast.makeText(getApplicationContext(), "No hay datos para guardar!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The CUIT is checked first. Only when it is blank does the temporary code, which
	 * cargarDatosEnPantalla placed in the code field, lead to a duplicate check.
	 */
	public final void saveForCaseThree(String strCuit, String codigoCliente) {
		if ((!isBlank(strCuit)) && (strCuit.length() == 11)) {
			checkCuitAndSave(strCuit);
		} else if ((!isBlank(strCuit)) && (strCuit.length() != 11)) {
			showInvalidCuit();
		} else if (!isBlank(codigoCliente)) {
			// Consulto para buscar un posible duplicado de un cliente temporal
			// Si existe hago una alerta
			checkDuplicateAndSave(codigoCliente, readClientFromForm());
		} else {
			Toast.makeText(getApplicationContext(), "No hay datos para guardar!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Case 3 stores the field text as codigoTemporal and leaves codigo empty, while cases 1 and 2
	 * do the reverse. Any other caso leaves both codes unset. The CUIT is taken without its
	 * separators, in the stripped form the checks use. Categoria fills both ramo.name and
	 * categoria.
	 */
	public final Cliente readClientFromForm() {
		Cliente c = new Cliente();
		switch (this.caso) {
			case 1: // busqueda por codigo ó por CUIT
				c.codigo = this.etCodigo.getText().toString().trim();
				c.codigoTemporal = "";
				break;
			case 2: // codigo existente
				c.codigo = this.etCodigo.getText().toString().trim();
				c.codigoTemporal = "";
				break;
			case 3: // alta nueva
				c.codigo = "";
				c.codigoTemporal = this.etCodigo.getText().toString().trim();
				break;
		}
		c.cuit = this.etCUIT.getText().toString().trim().replace("-", "").replace(".", "").replace(",","");
		c.provincia = this.etProvincia.getText().toString().trim();
		c.nombre = this.etRazon.getText().toString().trim();
		c.direccion = this.etDireccion.getText().toString().trim();
		c.localidad = this.etLocalidad.getText().toString().trim();
		c.telefono = this.etTelefono.getText().toString().trim();
		c.condicionIVA = this.etCondIva.getText().toString().trim();
		c.Observaciones = this.etComentario.getText().toString().trim();
		c.email = this.etEmail.getText().toString().trim();
		c.licenciaAlcohol = this.cbLicencia.isChecked();
		c.codigoPostal = this.etCodPostal.getText().toString().trim();
		c.contactoNombre = this.etContactoNombre.getText().toString().trim();
		c.contactoCelular = this.etCelular.getText().toString().trim();
		c.gps = this.tvCoordenadas.getText().toString().trim();
		// Ramo armado a partir de la categoria
		Ramo r = new Ramo();
		r.name = this.etCategoria.getText().toString().trim();
		c.ramo = r;
		c.categoria = this.etCategoria.getText().toString().trim();
		return c;
	}

	/**
	 * This method paints the field, scrolls back and moves the cursor to the end of the CUIT.
	 * Setting `cuitCambiado` to false lets the next edit of the CUIT restore its normal colour.
	 */
	public final void showInvalidCuit() {
		etCUIT.setBackgroundResource(R.color.estadoNoCompra);
		cuitCambiado = false;
		// The view scrolls to the container's own top offset, which brings the fields at the top
		// back into view.
		scrContainer.scrollTo(0, scrContainer.getTop());
		etCUIT.requestFocus();
		if (!isBlank(etCUIT.getText().toString())) {
			etCUIT.setSelection(etCUIT.getText().length());
		}
		Toast.makeText(getApplicationContext(), "Cuit inválido", Toast.LENGTH_SHORT).show();
	}

	/**
	 * True for null and for text made only of whitespace, such as "  ". Every emptiness check in
	 * this form uses it.
	 */
	public final boolean isBlank(String s) {
		if (s == null) {
			return true;
		}
		if (s.trim().equals("")) {
			return true;
		}
		return false;
	}
	
	/**
	 * `salir` is set before the dialog appears, so answering "No" closes the screen. Unsaved edits
	 * prompt for saving, and an unchanged form closes at once.
	 */
	@Override
	public void onBackPressed() {		
		if(this.locating && !this.changed){
			this.finishActivity();
		}
		salir = true;
		if (changed) {
			showDialog(0);
		} else {
			finishActivity();
		}

	}
	
	/**
	 * Missing string extras become empty text. A missing "licAlc" leaves the box unchecked,
	 * because Bundle.getBoolean defaults to false. If any step throws, the message is shown as a
	 * toast and the fields already set keep their values.
	 */
	public final void cargarDatosEnPantalla(Bundle extras)
	{
		try {
			this.caso = extras.getInt("casoSeleccionado");
			this.hayDatos = extras.getBoolean("hayDatosDeBusqueda");
			String strCodigoCliente =extras.getString("codigo") == null ? "": extras.getString("codigo");

			if (!isBlank(strCodigoCliente)) {
				// The title shows the prefixed code only when a code was passed, and otherwise
				// keeps its layout text.
				ttlCodigo.setText(Palette.hashPrefix + strCodigoCliente);
			}
			this.etCodigo.setText(strCodigoCliente);
			this.etRazon.setText(extras.getString("rz") == null ? "": extras.getString("rz"));
			this.etDireccion.setText(extras.getString("direccion") == null ? "": extras.getString("direccion"));
			this.etTelefono.setText(extras.getString("telefono") == null ? "": extras.getString("telefono"));
			this.etProvincia.setText(extras.getString("provincia") == null ? "": extras.getString("provincia"));
			this.etCUIT.setText(extras.getString("cuit") == null ? "": extras.getString("cuit"));
			this.etLocalidad.setText(extras.getString("localidad") == null ? "": extras.getString("localidad"));
			this.tvCoordenadas.setText(extras.getString("gps") == null ? "": extras.getString("gps"));
			this.etContactoNombre.setText(extras.getString("contactoNombre") == null ? "": extras.getString("contactoNombre"));
			this.etCelular.setText(extras.getString("celular") == null ? "": extras.getString("celular"));
			this.etEmail.setText(extras.getString("email") == null ? "": extras.getString("email"));
			this.etCondIva.setText(extras.getString("condIva") == null ? "": extras.getString("condIva"));
			this.etCodPostal.setText(extras.getString("codPostal") == null ? "": extras.getString("codPostal"));
			this.etCategoria.setText(extras.getString("categoria") == null ? "": extras.getString("categoria"));
			this.cbLicencia.setChecked(extras.getBoolean("licAlc"));
			this.etComentario.setText(extras.getString("obs") == null ? "": extras.getString("obs"));

			// el cuit no se podra editar
			this.etCUIT.setKeyListener(null);

			// si es alta nueva generar un codigo temporal
			if (this.caso == 3) {
				// For a new client, any passed "codigo" is replaced by a freshly generated
				// temporary code. readClientFromForm later stores it as codigoTemporal.
				this.codigoTemporal = Cliente.generarNuevoCodigoTemporal();
				this.etCodigo.setText(this.codigoTemporal);
				// The CUIT is hidden but keeps any text loaded from the extras, and
				// saveForCaseThree still reads that text.
				this.etCUIT.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The lookup goes by code. A match only counts when its code equals the given one exactly. The
	 * screen stays open after a duplicate, and after a failed save.
	 */
	public void checkDuplicateAndSave(String codigoCliente,Cliente clienteNuevo ) {
		EntityBase clienteAux;

		clienteAux = MyApp.getInstance().appPreferences.findClientByCode(codigoCliente);
		if (clienteAux != null) {
			if (clienteAux.codigo.equals(codigoCliente)) {
				// Cliente ya existente!, informo y no guardo
				Toast.makeText(getApplicationContext(), "Cliente ya existente!. Intente nuevamente", Toast.LENGTH_SHORT).show();
				// The duplicate is treated as handled, so a later back press closes without the
				// save prompt.
				changed = false;
				return;
			}
		}
		if (saveClient(clienteNuevo)) {
			finishActivity();
		}
	}

	/**
	 * The CUIT passed in is already stripped of separators, and a stored client matches only when
	 * its cuit equals it exactly. On a match, `changed` stays set, so leaving still prompts.
	 */
	public void checkCuitAndSave(String strCuit) {
		Cliente cliente;
		cliente = MyApp.getInstance ().appPreferences.findClientByCuit(strCuit);
		if (cliente != null) {
			if (cliente.cuit.equals(strCuit)) {
				// Cliente ya existente!, informo y no guardo
				Toast.makeText(getApplicationContext(), "Cliente ya existente!", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The client is rebuilt from the form, which strips the CUIT the same way onSaveConfirmed
		// does.
		if (saveClient(readClientFromForm())) {
			finishActivity();
		}
	}

	/**
	 * Cancels a running location wait, reloads the cached clients and returns -1 (RESULT_OK) to the
	 * caller.
	 */
	public final void finishActivity() {
		if (this.locationTask != null) {
			this.locationTask.cancel(true);
		}

		MyApp.getInstance ().dataSync.loadClientes();
		setResult(-1, new Intent(this, ClientsListActivity.class));
		finish();
	}
	
	/**
	 * The stored code is taken from c.codigo, then from codigoTemporal, then from the CUIT, in
	 * that order. For example, in case 3 with a blank temporary code and CUIT "20123456789", both
	 * the code and tipoCodigo become the CUIT and "cuit". Any exception is shown as a toast and
	 * returns false.
	 */
	public boolean saveClient(Cliente c) {
		try {

			Cliente clienteNuevo;

			// Null fields become empty so isBlank and length() are not called on null.
			String codigo = c.codigo == null ? "" : c.codigo;
			String cuit = c.cuit == null ? "" : c.cuit;

			if (isBlank(codigo)) {
				codigo = c.codigoTemporal;
			}

			if (isBlank(codigo)) {
				codigo = cuit;
			}
			String tipoCodigo = null;
			clienteNuevo = new Cliente();

			// tipoCodigo follows the same precedence as the saveForCase methods. When no rule
			// matches it stays null. If the CUIT is invalid here, the field is highlighted and the
			// save continues with tipoCodigo left null.
			switch (this.caso) {
			case 1: // busqueda por codigo
				if (!this.hayDatos) {
					// busqueda por cuit
					if ((!isBlank(cuit)) && (cuit.length() == 11)) {
						tipoCodigo = "cuit";
					} else if ((!isBlank(cuit)) && (cuit.length() != 11)) {
						showInvalidCuit();
					}
				} 
				else { // si hay datos en pantalla
					// c.codigo is checked, not the fallback `codigo`, so a code taken from
					// codigoTemporal or the CUIT does not count as "codigo".
					if (!isBlank(c.codigo)) {
						tipoCodigo = "codigo";
					} else if ((!isBlank(cuit)) && (cuit.length() == 11)) {
						tipoCodigo = "cuit";
					} else if ((!isBlank(cuit)) && (cuit.length() != 11)) {
						showInvalidCuit();
					}
				}
				break;
			case 2: // codigo existente
				if ((!isBlank(cuit)) && (cuit.length() == 11)) {
					tipoCodigo = "cuit";
				} else if ((!isBlank(cuit)) && (cuit.length() != 11)) {
					showInvalidCuit();
				}
				break;
			case 3: // alta nueva
				if ((!isBlank(cuit)) && (cuit.length() == 11)) {
					tipoCodigo = "cuit";
				} else if ((!isBlank(cuit)) && (cuit.length() != 11)) {
					showInvalidCuit();
				} else if (!isBlank(codigo)) {
					tipoCodigo = "temporal";
				}
				break;
			}

			clienteNuevo.codigo = codigo;
			clienteNuevo.tipoCodigo = tipoCodigo;
			clienteNuevo.cuit = cuit;
			clienteNuevo.provincia = c.provincia;
			clienteNuevo.nombre = c.nombre;
			clienteNuevo.direccion = c.direccion;
			clienteNuevo.localidad = c.localidad;
			clienteNuevo.telefono = c.telefono;
			clienteNuevo.condicionIVA = c.condicionIVA;
			clienteNuevo.Observaciones = c.Observaciones;
			// Every client saved from this form gets an empty ccte and is flagged with esAlta.
			clienteNuevo.ccte = "";
			clienteNuevo.email = c.email;
			clienteNuevo.licenciaAlcohol = c.licenciaAlcohol;
			clienteNuevo.codigoPostal = c.codigoPostal;
			clienteNuevo.contactoNombre = c.contactoNombre;
			clienteNuevo.contactoCelular = c.contactoCelular;
			clienteNuevo.gps = c.gps;
			clienteNuevo.esAlta = Boolean.TRUE;
			clienteNuevo.categoria = c.categoria;
			clienteNuevo.codigoTemporal = c.codigoTemporal;

			// Ramo asociado (guardado como "categoria" desde este form)
			Ramo r = new Ramo();
			r.name = c.categoria;
			clienteNuevo.ramo = r;
			// The toast below is shown only when the model reports failure. Callers then keep the
			// activity open.
			boolean succes = Cliente.guardarDatosNuevoCliente(clienteNuevo);
			if (succes) {
				return true;
			} else {
				Toast.makeText(getApplicationContext(), "Ha ocurrido un error al grabrar el cliente, por favor verifique los datos ingresados.",Toast.LENGTH_SHORT).show();
				return false;
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_SHORT).show();
			return false;
		}

	}
}
