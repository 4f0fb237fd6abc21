/*
 * Lists the surveys that apply to the selected client and opens the chosen one in SurveyForm,
 * refreshing its row when the form returns. onCreate picks the client (optionally from the
 * codigoCliente extra), builds one row per current census survey and records each survey's
 * question count in countPtasByCode. A tap opens the form directly, except for titles containing
 * "thomas", which first pass through checkLocationAndOpen: a location permission request, a
 * last-location lookup, mock and point-of-sale geofence checks, and either the form or a
 * GeocercaErrorDialogFragment. The busy flag blocks repeated taps until onResume or the error
 * dialog clears it. The menu's send action hands over to SendActivity.
 */
package com.fenmelor.encuestas;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import app.adapters.ProductListAdapter;
import app.model.ItemRecord;
import app.permission.Action;
import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;
import app.permission.PermissionRequester;
import app.prefs.Palette;
import app.views.BaseActivity;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Survey;
import com.fenmelor.pic.send.SendActivity;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.util.LocationUtils;
import com.fenmelor.pic.util.LocationUtils.LocationError;
import com.fenmelor.pic.views.GeocercaErrorDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.view.MenuItemCompat;

@SuppressLint("NewApi")
public class SurveyList extends BaseActivity implements GeocercaErrorDialogFragment.IGeocercaDialogCallback {

    private static String logTag = "SurveyList";
    private ListView surveyListView;
    private ProductListAdapter surveyAdapter;
    /**
     * Survey code to number of current questions; filled in onCreate and read by
     * openSurveyFormActivity, so each listed row's code must be a key here.
     */
    private HashMap<String, Integer> countPtasByCode;
    /**
     * Client answers keyed by code, built once in onCreate and used to count visible conditions
     * per survey.
     */
    private HashMap<String, Answer> answersByCode;
    private ArrayList<ItemRecord> surveys = null;
    protected Toolbar toolbar;
    private ConstraintLayout progressLayout;
    /**
     * Set when a row is tapped so a second tap is ignored while the form or location check is
     * starting.
     */
    private boolean busy = false;
    private Location lastLocation;
    private int allowedDistance = 400;
    /**
     * Reset to null at the start of each location request and then set from the callback and the
     * checks applied to the location.
     */
    private LocationError locationError = null;
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Opens the form directly, without the location check.
     */
    @Override
    public void onAction(Context context, String tag, String relevId, String itemTitle) {
        openSurveyFormActivity(context, tag, relevId, itemTitle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches startActivityForResult in openSurveyFormActivity; a missing
        // extras bundle leaves the row unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                int hasAnswers;
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                String tag = extras.getString("tag");
                String relevId = extras.getString("relevId");
                int countRtas = extras.getInt("countRtas");
                if (countRtas <= 0) {
                    hasAnswers = 0;
                } else {
                    hasAnswers = 1;
                }
                // A row with answers turns dark gray, otherwise blue; for example countRtas 3
                // gives dark gray with 3 stored as the answered count, countRtas 0 gives blue.
                int newColorCode = Palette.blue;
                int questionCount = extras.getInt("countPtas");
                if (hasAnswers != 0) {
                    newColorCode = Palette.darkGray;
                }
                // Rows are found by their "RELEV" plus code tag, the same tag sent to the form and
                // returned here.
                ItemRecord item = surveyAdapter.findItem(tag);
                item.setPosition(newColorCode);
                item.setOffset(countRtas);
                item.setLimit(questionCount);
                surveyAdapter.notifyDataSetChanged();
            }
        }
    }

    private void checkLocationAndOpen(Context context, String tag, String relevId, String itemTitle) {
        Cliente client = MyApp.getInstance().appPreferences.getClienteSeleccionado();
        SurveyList surveyList = this;
        requestLocation(new LocationUtils.LocationCallback() {
            @Override
            public void onResult(Location location, LocationError error) {

                try {
                    // The callback can arrive after the activity started finishing; it then does
                    // nothing.
                    if (surveyList.isFinishing())
                        return;

                    surveyList.lastLocation = location;
                    surveyList.locationError = error;

                    int distance = -1;
                    if (location != null) {
                        // A mock location takes priority: the geofence error below is only
                        // recorded when no error is already set.
                        if (LocationUtils.INSTANCE.isMockLocation(getApplicationContext(), location))
                            surveyList.locationError = LocationError.MOCK_LOCATION;

                        LocationError err = LocationUtils.INSTANCE.checkPdvLocation(client, location);
                        if (err != null && surveyList.locationError == null)
                            surveyList.locationError = err;
                        // calcular distancia por si hay error
                        distance = LocationUtils.INSTANCE.getDistanceToPdv(client, location);

                        // control poniendo el warning para que actuvar el gps high accuracy
                        if (surveyList.locationError == LocationError.OUT_OF_PDV_ZONE && distance > 0 && !LocationUtils.INSTANCE.isLocationEnabled(SurveyList.this)) {
                            surveyList.locationError = LocationError.NO_HIGH_GPS_ACTIVATE;
                        }
                        hideProgressView();
                        Log.d(logTag,"location error: " + surveyList.locationError);

                        // Only a location with no error opens the form; any error falls through to
                        // the error dialog with the computed distance.
                        if (surveyList.locationError == null || surveyList.locationError.name().length() == 0) {
                            openSurveyFormActivity(context, tag, relevId, itemTitle);
                            return;
                        }
                    }
                    else
                    {
                        // Without a location the distance stays -1 and the error is whatever the
                        // lookup reported, replaced by the GPS-activation error when location
                        // services are off.
                        if (!LocationUtils.INSTANCE.isLocationEnabled(getApplicationContext())) {
                            surveyList.locationError = LocationError.NO_HIGH_GPS_ACTIVATE;
                        }
                        hideProgressView();
                        Log.d(logTag,"location error: " + surveyList.locationError);

                    }

                    showGeocercaError(tag, relevId, itemTitle, surveyList.locationError, distance);

                }
                catch (Exception ex)
                {
                    // Any failure in the checks is logged and shown in a toast, and the progress
                    // view is hidden so the screen is not left blocked.
                    Log.d(logTag, String.valueOf(ex.getMessage()), ex);
                    Toast.makeText(getApplicationContext(),"Error: " + ex.getMessage(),Toast.LENGTH_SHORT).show();
                    hideProgressView();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int maxProgressValue;
        int colorCode;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_survey_list);
        this.surveyListView = findViewById(R.id.list_Survey);
        this.surveys = new ArrayList<>();
        this.progressLayout = findViewById(R.id.progress_gps_layout_surveylist);

        surveyAdapter = new ProductListAdapter(this,
                R.layout.row_simple, surveys);

        this.surveyListView.setItemsCanFocus(true);
        this.surveyListView.setFocusable(true);
        Bundle intentTemp = getIntent().getExtras();

        // An explicit client code in the intent replaces the currently selected client before the
        // list is built.
        if (intentTemp != null && intentTemp.containsKey("codigoCliente")) {
            String code = intentTemp.getString("codigoCliente");
            MyApp.getInstance().appPreferences.setClienteSeleccionado(MyApp.getInstance().appPreferences.findClientePorCodigo(code));
        }
        Cliente cliente = MyApp.getInstance().appPreferences.getClienteSeleccionado();
        setTitle("Censos");

        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setSubtitle(cliente != null ? cliente.nombre : "");
        try {
            // Status bar coloring uses Lollipop-level window APIs; any failure here is ignored and
            // the default bar is kept.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorStatusBar));
            }
        } catch (Exception e) {
        }
        this.countPtasByCode = new HashMap<>();
        if (MyApp.getInstance().appPreferences.isSurveyLoaded()) {
            String cliCodigo;
            // Rows are built only when surveys are loaded and the client has a census id other
            // than "!"; otherwise the list stays empty.
            if (cliente != null && (cliCodigo = cliente.censoId) != null
                    && !cliCodigo.equals("!")) {
                ArrayList<String> collectionCensosId = Survey.GetCollectionCensosId(cliente);
                this.answersByCode = MyApp.getInstance().appPreferences.buildAnswerMap(cliente);
                ArrayList<Survey> listaEncuestas = MyApp.getInstance().appPreferences.getSurveys();
                for (Survey survey : listaEncuestas) {
                    String surveyCode = survey.codigo;
                    String surveyName = survey.nombre;
                    // A survey is listed only if it is current, its code is among the client's
                    // census ids and its name does not contain "censo nps score", compared
                    // case-insensitively.
                    if (!surveyName.toLowerCase().contains("censo nps score") && collectionCensosId != null && collectionCensosId.contains(surveyCode) && survey.esVigente()) {
                        // maxProgressValue first holds the current-question count, which is stored
                        // in the map and passed to countCondicionesVisibles.
                        maxProgressValue = MyApp.getInstance().appPreferences.countPreguntasVigentes(survey, false);
                        this.countPtasByCode.put(surveyCode, maxProgressValue);
                        int progressValue = MyApp.getInstance().appPreferences.countAnswersForSurvey(survey,
                                cliente);
                        int maxCollectionSize = MyApp.getInstance().appPreferences.countCondicionesVisibles(survey, this.answersByCode, maxProgressValue);
                        // The variable is then reused as a 0/1 flag for whether any answer exists,
                        // which picks the row color the same way onActivityResult does.
                        maxProgressValue = progressValue > 0 ? 1 : 0;
                        int newColorCode = Palette.blue;
                        if (maxProgressValue != 0)
                            newColorCode = Palette.darkGray;
                        // A purely numeric code such as "12" becomes 12 for the row; any other
                        // code, including an empty one, gives -1.
                        if (!surveyCode.equals("") && FormatUtil.isDigitsOnly(surveyCode)) {
                            colorCode = Integer.valueOf(surveyCode);
                        } else {
                            colorCode = -1;
                        }
                        // The extra field "RELEV" plus code is the tag that the click handler
                        // strips with substring(5) to get the survey id back.
                        ItemRecord ir = new ItemRecord(surveyName, "Relev. " + surveyCode, maxCollectionSize, progressValue, "RELEV" + surveyCode, colorCode, R.mipmap.relevamientos, false, newColorCode);
                        this.surveyAdapter.addItem(ir);
                    }
                }
            }
        }
        this.surveyListView.setAdapter(this.surveyAdapter);


        this.surveyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long b) {
                // Taps are ignored until busy is reset in onResume or showGeocercaError.
                if (busy)
                    return;

                busy = true;

                ItemRecord ir = surveyAdapter.getItem(position);
                String tag = ir.getExtra();
                if (tag.startsWith("RELEV")) {
                    String relevId = tag.substring(5);
                    ir = (ItemRecord) parent.getItemAtPosition(position);
                    String itemTitle = ir.getTitle();
                    // Surveys whose title contains "thomas", in any case, require the location
                    // check before opening.
                    if (itemTitle.toLowerCase().contains("thomas")) {
                        // exige posicion
                        checkLocationAndOpen(view.getContext(), tag, relevId, itemTitle);
                    } else {
                        openSurveyFormActivity(view.getContext(), tag, relevId, itemTitle);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 11 is the send action checked in onOptionsItemSelected; 2 is
        // MenuItem.SHOW_AS_ACTION_ALWAYS.
        MenuItemCompat.setShowAsAction(menu.add(0, 11, 0, "Enviar").setIcon(R.mipmap.ic_send), 2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 11) {

            // When orders or the cached flag are on and the GPS provider is off, the screen just
            // closes without opening the send screen.
            if ((MyApp.getInstance().appPreferences.isPedidosEnabled() || MyApp.getInstance().appPreferences.getCacheFlagT()) && !((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                finish();
                return true;
            }
            Intent intencion = new Intent(this, SendActivity.class);
            Bundle b = new Bundle();
            b.putInt("pantalla", 4);
            intencion.putExtras(b);
            startActivity(intencion);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        busy = false;

    }

    /**
     * Posts to the UI thread so the location and permission callbacks can call it.
     */
    private void hideProgressView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    private void openSurveyFormActivity(Context context, String tag, String relevId, String itemTitle) {
        Intent intencion;
        Bundle b;
        intencion = new Intent(context, SurveyForm.class);
        b = new Bundle();
        b.putInt("pantalla", 7);
        b.putString("relevId", relevId);
        b.putString("itemTitle", itemTitle);
        // Unboxes the stored count, relying on the relevId key put in the map when the row was
        // built.
        b.putInt("countPtas", countPtasByCode.get(relevId));
        b.putString("tag", tag);
        EntityBase perfectStoreSurvey = MyApp.getInstance().usuarioRepository.getPerfectStoreSurvey();
        String perfecstStoreSurveyId = perfectStoreSurvey != null ? perfectStoreSurvey.codigo : "";
        // Marks the form as the perfect store survey when its id matches the repository's one;
        // with none configured the id is empty and no survey code is expected to equal it.
        if (perfecstStoreSurveyId.equals(relevId))
            b.putBoolean("isPerfectStoreSurvey", true);

        intencion.putExtras(b);
        startActivityForResult(intencion, 1);
    }

    private void showGeocercaError(String tag, String relevId, String itemTitle, LocationError locationError, int distance) {
        // Clears busy so the user can tap a row again after dismissing the dialog.
        busy = false;
        FragmentManager fm = getSupportFragmentManager();
        GeocercaErrorDialogFragment geocercaErrorDialogFragment = GeocercaErrorDialogFragment.newInstance(tag, relevId, itemTitle, locationError, distance);
        geocercaErrorDialogFragment.show(fm, "GeocercaErrorDialogFragment");
    }

    private void requestLocation(LocationUtils.LocationCallback callback) {

        locationError = null;
        showProgress();

        locationError = null;

        // Granting the permission fetches the last location into the callback; denial or a
        // rationale hides the progress view and shows a dialog instead, so the callback is not
        // called in those cases.
        permissionRequest = PermissionRequester.forActivity(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .setGrantedListener(new Action() {
                    @Override
                    public void run() {
                        LocationUtils.INSTANCE.requestLastLocation(SurveyList.this, callback);
                    }
                })
                .setDeniedListener(new Action() {
                    @Override
                    public void run() {
                        hideProgressView();
                        PermissionDialogs.showSettingsDialog(SurveyList.this, 4);
                    }
                })
                .setRationaleCallback(new PermissionRationaleCallback() {
                    @Override
                    public void onPermissionRationale(String permission) {
                        hideProgressView();
                        PermissionDialogs.showMessageDialog(SurveyList.this, getString(R.string.msgExplicativoPermisoAUbicacion));
                    }
                })
                .request(100);
    }

    /**
     * Shown while the permission and location lookup run; hidden by every outcome of
     * checkLocationAndOpen and requestLocation.
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

}
