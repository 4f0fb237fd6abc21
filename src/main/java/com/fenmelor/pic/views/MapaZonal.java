/*
 * Shows the filtered, ordered client list on a Google map, with each client's marker coloured by
 * the visit records kept in the app preferences, and lets the user pick a client to open the
 * operations menu or send its code back to the list screen. onCreate binds the footer, builds the
 * per-client status map and the next-visit code (only when no single client was passed in), starts
 * location updates and asks for the map asynchronously. onMapReady then adds the markers, fills
 * the marker-to-info map and centres the camera. A marker click stores the selected code, which
 * onClick and finishWithResult read before falling back to the next-visit code and then the first
 * located client.
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenmelor.pic.R;
import com.fenmelor.pic.clientlist.ClientsListActivity;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.MenuBackgroundHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;
import app.prefs.Palette;
import app.prefs.UpdateInfo;

@SuppressLint("NewApi")
public class MapaZonal extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Null until onMapReady runs, which is why the location listener checks it before moving the
     * camera.
     */
    public GoogleMap googleMap;
    /**
     * Taken from the first client in list order whose parsed latitude is non-zero; used as the
     * fallback camera target, footer text and returned code.
     */
    public String primerCodigo = null, primerNombre = null, primerDireccion = null;
    /**
     * Scratch values overwritten for every client in onMapReady's loop, so after the loop they
     * describe the last client; a marker click also overwrites them.
     */
    public String codigoActual = null, nombreActual = null, direccionActual = null;
    /**
     * proximaVisitaCodigo is first set by findNextClient and may then be replaced in onMapReady by
     * a no-data client, as traced in the marker loop.
     */
    public String proximaVisitaCodigo = null, proximaVisitaNombre = null;
    /**
     * Set to true only when the loop reaches the next-visit client, or a later no-data client
     * during a search, and that client has a non-zero latitude.
     */
    public boolean hayProximaVisita = false;
    /**
     * Throughout the class a latitude of 0 means the client has no usable coordinates.
     */
    public double longitudActual = 0, latitudActual = 0;
    public double proximaLongitud = 0, proximaLatitud = 0;
    public double primerLongitud = 0, primerLatitud = 0, longitudUsuario = 0, latitudUsuario = 0;
    public LocationManager locationManager;
    public LocationListener locationListener = null;
    public SupportMapFragment mapFragment;
    public TextView tvRazonSocial, tvDireccion;
    public ImageView ivCargarOp;
    public Criteria criteria;
    /**
     * Set by a marker click and read first by onClick and finishWithResult; it stays null until
     * the user taps a known marker.
     */
    public String codigoSeleccionado = null;
    /**
     * Zoom level used by every camera move in this class.
     */
    public float zoom = 15;
    /**
     * A marker whose name equals this value sets esMiPosicion, and onClick then does nothing.
     */
    public String miUbicacion = "Yo";
    public boolean esMiPosicion = false;
    public RelativeLayout layFooterClientes;
    public LinearLayout footerLayout;
    /**
     * Keyed by client code and filled only by loadClientStates; onMapReady's list mode reads it,
     * and both run under the same codigoClienteInicial == null condition.
     */
    public HashMap<String, ClientStatus> estadosCliente;
    /**
     * Outer key is the client code; inner key 1 holds the per-visit records and key 2 the ordering
     * records, as read in loadClientStates.
     */
    public HashMap<String, HashMap<Integer, List<UpdateInfo>>> visitasPorCliente;
    public List<Cliente> clientes;
    /**
     * Read from the "codigoClienteFromDetalle" extra; when non-null the screen shows only that
     * client and skips status loading.
     */
    public String codigoClienteInicial = null;
    /**
     * Ensures the location listener centres the camera at most once.
     */
    public boolean camaraMovida = false;
    /**
     * Read once when the activity object is built, so a preference change only takes effect on the
     * next instance.
     */
    public boolean soloGps = MyApp.getInstance().appPreferences.isSoloGps();
    /**
     * Starts true and is set to false in onMapReady only when no client gave a non-zero latitude
     * and GPS-only mode is off; the listener then centres on the user.
     */
    public boolean hayClientesConCoordenadas = true;

    /**
     * Static accessor used by the marker click listener to look up the info of a tapped marker.
     */
    public static Map getMarcadores(MapaZonal mapaZonal) {
        return mapaZonal.marcadores;
    }

    /**
     * Holds one entry for every marker added in onMapReady; a tapped marker that is not in this
     * map leaves the selection cleared.
     */
    public Map<Marker, MarkerInfo> marcadores = new HashMap<>();


    /**
     * Copies a client's code, name and address when its marker is created, so a click fills the
     * footer without searching the client list again.
     */
    public class MarkerInfo {
        public String codigo;
        public String nombre;
        public String direccion;

        public MarkerInfo(String codigo, String nombre, String direccion) {
            this.codigo = codigo;
            this.nombre = nombre;
            this.direccion = direccion;
        }

        public static String getCodigo(MarkerInfo markerInfo) {
            return markerInfo.codigo;
        }

        public static String getNombre(MarkerInfo markerInfo) {
            return markerInfo.nombre;
        }

        public static String getDireccion(MarkerInfo markerInfo) {
            return markerInfo.direccion;
        }
    }

    /**
     * Flags derived in loadClientStates from one client's visit records; onMapReady reads them to
     * choose the marker icon and snippet text.
     */
    public class ClientStatus {
        public boolean sinDatos;
        public boolean hasSentData;
        public boolean hasSavedData;
        public boolean hasPendingData;
        public boolean sentListData;
        public boolean savedListData;

        /**
         * Parameter order is sent list, saved list, then pending, which differs from the field
         * order; loadClientStates passes its arguments in this same order.
         */
        public ClientStatus(String codigo, boolean sinDatos, boolean hasSentData, boolean hasSavedData, boolean sentListData, boolean savedListData, boolean hasPendingData) {
            setCodigo(codigo);
            setSinDatos(sinDatos);
            setHasSentData(hasSentData);
            setHasSavedData(hasSavedData);
            setSentListData(sentListData);
            setSavedListData(savedListData);
            setHasPendingData(hasPendingData);
        }

        public void setCodigo(String codigo) {
        }

        public void setSinDatos(boolean sinDatos) {
            this.sinDatos = sinDatos;
        }

        public void setHasSentData(boolean hasSentData) {
            this.hasSentData = hasSentData;
        }

        public void setHasSavedData(boolean hasSavedData) {
            this.hasSavedData = hasSavedData;
        }

        public void setHasPendingData(boolean hasPendingData) {
            this.hasPendingData = hasPendingData;
        }

        public void setSentListData(boolean sentListData) {
            this.sentListData = sentListData;
        }

        public void setSavedListData(boolean savedListData) {
            this.savedListData = savedListData;
        }

        public static boolean getSinDatos(ClientStatus clientStatus) {
            return clientStatus.sinDatos;
        }

        public static boolean getHasSentData(ClientStatus clientStatus) {
            return clientStatus.hasSentData;
        }

        public static boolean getSentListData(ClientStatus clientStatus) {
            return clientStatus.sentListData;
        }

        public static boolean getHasSavedData(ClientStatus clientStatus) {
            return clientStatus.hasSavedData;
        }

        public static boolean getSavedListData(ClientStatus clientStatus) {
            return clientStatus.savedListData;
        }

        public static boolean getHasPendingData(ClientStatus clientStatus) {
            return clientStatus.hasPendingData;
        }
    }

    /**
     * Must run after setContentView, since it looks the footer views up in the inflated layout; it
     * also clears both texts and shows the footer.
     */
    public final void bindFooterViews() {

        footerLayout = findViewById(R.id.supportMapFooter);
        layFooterClientes = findViewById(R.id.layFooterClientesMapa);
        tvRazonSocial = findViewById(R.id.tvFooterMapaInfoPuntoRazonSocial);
        tvDireccion = findViewById(R.id.tvFooterMapaInfoPuntoDireccion);
        tvRazonSocial.setText("");
        tvDireccion.setText("");
        footerLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Fine accuracy, required speed, allowed cost and high power; onCreate passes these to
     * getBestProvider with enabledOnly set to true.
     */
    public final void configureCriteria(){
        criteria = new Criteria();
        criteria.setAccuracy(criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(criteria.POWER_HIGH);
    }

    /**
     * Rebuilds estadosCliente from scratch and stores the client list that findNextClient later
     * walks, using the same filter and order preferences as onMapReady.
     */
    public final void loadClientStates() {
        estadosCliente = new HashMap<>();
        visitasPorCliente = MyApp.getInstance().appPreferences.getVisitasPorCliente();
        // The list order matters: findNextClient takes the element right after the matching code.
        clientes = Cliente.obtenerListado(MyApp.getInstance().appPreferences.getFiltroClientes(), MyApp.getInstance().appPreferences.getOrdenClientes());
        List<Cliente> clientesSinGPS = new ArrayList<>();
        List<Cliente> clientesConGPS = new ArrayList<>();

        // Se reinicia para cada cliente dentro del bucle
        boolean hasPendingData = false;

        // Each client's code is the key both into visitasPorCliente and into estadosCliente.
        for (int i = 0; i < clientes.size(); i++) {
            String estadoCliente = clientes.get(i).codigo;

            HashMap<Integer, List<UpdateInfo>> visitasPorEstado = visitasPorCliente.get(estadoCliente);
            // Either list can be missing; a missing list counts as no records of that kind.
            List<UpdateInfo> visitasActuales = visitasPorEstado != null ? visitasPorEstado.get(1) : null;
            List<UpdateInfo> orderingVisitas = visitasPorEstado != null ? visitasPorEstado.get(2) : null;

            boolean sinDatos;
            boolean hasSentData = false;
            boolean hasSavedData = false;
            // Reset here so one client's pending records do not carry over to the next client.
            hasPendingData = false;

            // Several flags can be true at once; for example counts 2 and 9 in the same list set
            // both hasSentData and hasPendingData.
            if (visitasActuales != null) {
                for (int j = 0; j < visitasActuales.size(); j++) {
                    if (visitasActuales.get(j).getCount() == 0 || visitasActuales.get(j).getCount() == 2 ||
                            visitasActuales.get(j).getCount() == 4 || visitasActuales.get(j).getCount() == 6) {
                        hasSentData = true;
                    }

                    if (visitasActuales.get(j).getCount() == 1 || visitasActuales.get(j).getCount() == 3 ||
                            visitasActuales.get(j).getCount() == 5 || visitasActuales.get(j).getCount() == 7) {
                        hasSavedData = true;
                    }

                    if (visitasActuales.get(j).getCount() == 8 || visitasActuales.get(j).getCount() == 9 ||
                            visitasActuales.get(j).getCount() == 10 || visitasActuales.get(j).getCount() == 11) {
                        hasPendingData = true;
                    }
                }
                // Any non-null list, even an empty one, marks the client as having data; an empty
                // list therefore leaves every flag false.
                sinDatos = false; // Si hay visitas, entonces no está sin datos
            } else {
                sinDatos = true; // Si no hay visitas, está sin datos
            }

            boolean sentListData = false;
            boolean savedListData = false;

            // Only counts 0 and 1 are read from the ordering records; other values set nothing.
            if (orderingVisitas != null) {
                for (int j = 0; j < orderingVisitas.size(); j++) {
                    if (orderingVisitas.get(j).getCount() == 0) {
                        sentListData = true;
                    }

                    if (orderingVisitas.get(j).getCount() == 1) {
                        savedListData = true;
                    }
                }
            }

            // If a client code appears twice in the list, the later client's status replaces the
            // earlier one.
            ClientStatus clientStatus = new ClientStatus(
                    estadoCliente,
                    sinDatos,
                    hasSentData,
                    hasSavedData,
                    sentListData,
                    savedListData,
                    hasPendingData
            );

            // Añadir el estado del cliente al mapa
            estadosCliente.put(estadoCliente, clientStatus);
        }
    }

    /**
     * Must run after loadClientStates, because it walks the clientes list built there. It finds
     * the code the zone resolver last reported and takes the client after it: with A, B, C and a
     * last code of B the result is C. When the match is the last element, the out-of-range get
     * throws, the empty catch swallows it, and proximaVisitaCodigo keeps its previous value.
     */
    public final void findNextClient() {
        String nextCliente = MyApp.getInstance().zonaResolver.getUltimoCodigoCliente();
        if (nextCliente != null){
            for (int i = 0; i < clientes.size(); i++) {
                // The loop does not stop at a match, so if the code appears more than once the
                // last match decides.
                if (nextCliente.equals(clientes.get(i).codigo)) {
                    try {
                        String proximoVisitar = clientes.get(i + 1).codigo;
                        proximaVisitaCodigo = proximoVisitar;
                    } catch (Exception e) {  }
                }
            }
        }
    }

    /**
     * Counts a client as located when its gps string is longer than five characters, so "1.5;2"
     * (five characters) does not count even though it would parse.
     */
    public final boolean hasGpsCoordinates(List<Cliente> clientes) {
        for (int i = 0; i < clientes.size(); i++) {
            if (clientes.get(i).gps.length() > 5)
                return true;
        }
        return false;
    }

    /**
     * Records the user's position on every fix that carries an accuracy, and centres the camera on
     * it only under the conditions below.
     */
    public class LocationUpdates implements LocationListener {

        public LocationUpdates() {
        }

        @Override
        public void onLocationChanged(Location location) {
            if(location != null) {
                // Fixes without an accuracy value are ignored completely, including for the stored
                // user position.
                if(location.hasAccuracy()){
                    latitudUsuario = location.getLatitude();
                    longitudUsuario = location.getLongitude();
                    // Solo mover la cámara una vez si soloGps está activo
                    // O si no hay clientes con coordenadas
                    if (!camaraMovida && (soloGps || !hayClientesConCoordenadas)) {
                        LatLng currentPosition = new LatLng(latitudUsuario, longitudUsuario);
                        if(googleMap != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, zoom));
                        }
                        // The flag is set even when googleMap is still null, so a fix that arrives
                        // before the map is ready uses up the single camera move.
                        camaraMovida = true;
                    }
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

    }

    /**
     * Picks the code to return in this order: the tapped marker, then the next visit, then the
     * first located client, with an empty string when all three are null. The result Intent
     * carries it in "codClienteFromMapa" with RESULT_OK and then closes the screen.
     */
    public void finishWithResult() {
        String codClienteFinal = codigoSeleccionado;
        if (codClienteFinal == null) {
            codClienteFinal = proximaVisitaCodigo;
            if (codClienteFinal == null) {
                codClienteFinal = primerCodigo;
                if (codClienteFinal == null) {
                    codClienteFinal = null;
                }
            }
        }

        if (codClienteFinal == null) {
            codClienteFinal = "";
        }

        Intent intent = new Intent(this, ClientsListActivity.class);
        intent.putExtra("codClienteFromMapa", codClienteFinal);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Back goes through finishWithResult so the calling list always gets a result instead of a
     * cancel.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Only the operations button in the footer is handled; clicks on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int idView = v.getId();
        if (idView == R.id.ivFooterMapaCargarOp) {
            try {
                String infoPoint = tvRazonSocial.getText().toString();
                // When no marker was tapped, the code falls back to the next visit and then to the
                // first located client.
                String codCliente = codigoSeleccionado;
                if(codCliente == null){
                    codCliente = proximaVisitaCodigo;
                    // Si la próxima visita no tiene coordenadas se usa el primer cliente
                    if((codCliente != null && proximaLatitud != 0) || (codCliente = primerCodigo) != null ){ }
                }

                if(!esMiPosicion){
                    if(codCliente != null){
                        // Stores the chosen client as the current client before the operations
                        // menu opens, then finishes this screen so back from the menu does not
                        // return to the map.
                        Cliente dd = MyApp.getInstance().appPreferences.getCliente(codCliente);
                        MyApp.getInstance().appPreferences.setClienteActual(dd);
                        Intent intent = new Intent(this, Menu_Operaciones.class);
                        intent.putExtra("codClienteFromMapa", codCliente);
                        startActivity(intent);
                        finish();
                    }

                }
            }catch (Exception ex){
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_support_map_fragment);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A non-null value switches the whole screen into single-client mode, both here and in
            // onMapReady.
            codigoClienteInicial = extras.getString("codigoClienteFromDetalle");
        }

        try {
            // Status bar colouring is skipped below API 21, and any error while setting it is
            // ignored.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBar));
            }
        } catch (Exception e) {   }

        bindFooterViews();

        tvRazonSocial = findViewById(R.id.tvFooterMapaInfoPuntoRazonSocial);
        tvDireccion = findViewById(R.id.tvFooterMapaInfoPuntoDireccion);
        tvRazonSocial.setText("");
        tvDireccion.setText("");

        ivCargarOp = findViewById(R.id.ivFooterMapaCargarOp);
        ivCargarOp.setOnClickListener(this);

        ProgressBar progressBar = findViewById(R.id.progressGPS);

        MyApp.getInstance().appPreferences.checkUpdate();
        MyApp.getInstance().appPreferences.checkService();

        // Statuses and the next client are only needed for list mode, which is the only place
        // onMapReady reads them.
        if (codigoClienteInicial == null) {
            loadClientStates();
            findNextClient();
        }

        MenuBackgroundHelper.setMenuRelativeBackground(getApplicationContext(), layFooterClientes);
        MenuBackgroundHelper.setMenuImageBackground(getApplicationContext(), ivCargarOp, true);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        configureCriteria();
        locationListener = new LocationUpdates();

        // Without fine location permission the method returns here, before location updates start
        // and before the map is requested, so onMapReady never runs and the map stays empty.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A null provider only skips location updates; the map is still loaded.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider != null) {
            // Minimum interval of 1 ms and minimum distance of 1 m, so nearly every new fix
            // reaches LocationUpdates.
            locationManager.requestLocationUpdates(provider, 1, 1, locationListener);
        }

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back later, after onCreate has finished and after the client
        // statuses are built.
        mapFragment.getMapAsync((OnMapReadyCallback) this);

    }

    /**
     * Removes the listener so the location manager keeps no reference to this finished activity.
     */
    @Override
    public void onDestroy() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        try {
            googleMap = map;
            // onCreate only requests the map after the fine location permission check passes,
            // which this call needs.
            googleMap.setMyLocationEnabled(true);
            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);

            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Cleared before the lookup, so tapping a marker that is not in marcadores
                    // leaves no selected code.
                    codigoSeleccionado = null;
                    MarkerInfo info = (MarkerInfo) getMarcadores(MapaZonal.this).get(marker);
                    if (info != null) {
                        codigoSeleccionado = MarkerInfo.getCodigo(info);
                        codigoActual = MarkerInfo.getCodigo(info);
                        nombreActual = MarkerInfo.getNombre(info);
                        direccionActual = MarkerInfo.getDireccion(info);
                        tvRazonSocial.setText(Palette.hashPrefix + codigoActual + " " + nombreActual);
                        tvDireccion.setText(direccionActual);
                        esMiPosicion = false;
                        if (nombreActual.equals(miUbicacion)) {
                            esMiPosicion = true;
                        }
                    }
                    // Returning false lets the map keep its default marker-tap behaviour of
                    // showing the info window.
                    return false;
                }
            });

            // El icono rojo es el predeterminado de cada cliente si ningún estado lo cambia
            BitmapDescriptor iconMarkerInicio = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_rojo_32);
            BitmapDescriptor iconMyPosition = BitmapDescriptorFactory.fromResource(R.mipmap.ic_my_posicion);
            // A fresh list fetched with the same filter and order; statuses are matched to it by
            // client code through estadosCliente, not by index.
            List<Cliente> clientes = Cliente.obtenerListado(MyApp.getInstance().appPreferences.getFiltroClientes(), MyApp.getInstance().appPreferences.getOrdenClientes());

            if (codigoClienteInicial == null) {

                // With no clients nothing is drawn and the camera is not moved.
                if (clientes == null || clientes.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No hay datos para mostrar", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean operacion = false;
                String title = null;
                // When no gps string is long enough, no markers are drawn and operacion stays
                // false.
                if (hasGpsCoordinates(clientes) && clientes.size() > 0) {
                    // Se activa cuando la próxima visita no tiene coordenadas y se busca la siguiente sin datos
                    boolean buscarProximaVisita = false;
                    for (int i = 0; i < clientes.size(); i++) {
                        double lat = 0, lon = 0;
                        String nombre = null;
                        String direccion = null;
                        codigoActual = clientes.get(i).codigo;

                        // Obtener coordenadas del cliente
                        lat = (clientes.get(i).gps != null && !clientes.get(i).gps.equals("") && clientes.get(i).gps.indexOf(";") > 0) ?
                                Double.parseDouble(clientes.get(i).gps.split(";")[0]) : 0;
                        latitudActual = lat;

                        lon = (clientes.get(i).gps != null && !clientes.get(i).gps.equals("") && clientes.get(i).gps.indexOf(";") > 0) ?
                                Double.parseDouble(clientes.get(i).gps.split(";")[1]) : 0;
                        longitudActual = lon;

                        nombre = clientes.get(i).nombre;
                        nombreActual = nombre;

                        direccion = clientes.get(i).direccion;
                        direccionActual = direccion;

                        // Guardar la primera ubicación válida
                        if (latitudActual != 0 && !operacion) {
                            primerLatitud = latitudActual;
                            primerLongitud = longitudActual;
                            primerCodigo = codigoActual;
                            primerNombre = nombreActual;
                            primerDireccion = direccionActual;
                            operacion = true;
                        }

                        // Verificar el estado del cliente
                        if (estadosCliente.containsKey(codigoActual)) {
                            ClientStatus clientStatus = estadosCliente.get(codigoActual);
                            // The icon variable is shared across iterations, so it is reset to red
                            // here for every client.
                            iconMarkerInicio = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_rojo_32);

                            // Clientes sin datos - marcador rojo o de próxima visita
                            if (ClientStatus.getSinDatos(clientStatus)) {
                                // Traced with clients A, B and C, all without data: with a next
                                // code of B, A stays red; if B has latitude 0 the search flag is
                                // set and C becomes the next visit. With no next code, the first
                                // no-data client in order takes the role, even when its latitude
                                // is 0.
                                if (!codigoActual.equals(proximaVisitaCodigo) && !buscarProximaVisita) {
                                    if (proximaVisitaCodigo != null) {
                                        iconMarkerInicio = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_rojo_32);
                                    } else {
                                        proximaVisitaCodigo = codigoActual;
                                        proximaVisitaNombre = nombreActual;
                                        proximaLatitud = latitudActual;
                                        proximaLongitud = longitudActual;
                                        iconMarkerInicio = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_prox_visita_32);
                                        buscarProximaVisita = false;
                                    }
                                } else {
                                    // A next-visit client without coordinates hands the role to
                                    // the following no-data client instead of ending up with no
                                    // visible next-visit marker.
                                    if (latitudActual == 0) {
                                        proximaLatitud = 0;
                                        proximaLongitud = 0;
                                        buscarProximaVisita = true;
                                    } else {
                                        // Only this branch sets hayProximaVisita, so a next visit
                                        // chosen in the branch above does not steer the camera.
                                        hayProximaVisita = true;
                                        proximaVisitaCodigo = codigoActual;
                                        proximaVisitaNombre = nombreActual;
                                        proximaLatitud = latitudActual;
                                        proximaLongitud = longitudActual;
                                        iconMarkerInicio = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_prox_visita_32);
                                        buscarProximaVisita = false;
                                    }
                                }
                            }

                            // Clientes con datos enviados - marcador azul
                            if (ClientStatus.getHasSentData(clientStatus) || ClientStatus.getSentListData(clientStatus)) {
                                // These checks run in sequence and later ones win: pending
                                // (orange) beats saved (grey), which beats sent (blue), which
                                // beats red or next-visit.
                                iconMarkerInicio = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_azul_32);
                            }

                            // Clientes con datos guardados - marcador gris
                            if (ClientStatus.getHasSavedData(clientStatus) || ClientStatus.getSavedListData(clientStatus)) {
                                iconMarkerInicio = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_gris_32);
                            }

                            // Clientes con datos pendientes - marcador naranja
                            if (ClientStatus.getHasPendingData(clientStatus)) {
                                iconMarkerInicio = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_naranja_32);
                            }

                            // Only clients with a non-zero latitude get a marker, so a next-visit
                            // client without coordinates is never drawn.
                            if (lat != 0) {
                                // En base al estado del cliente, obtenemos el texto a mostrar en el marcador
                                if (ClientStatus.getSinDatos(clientStatus)) {
                                    // The test runs after the next-visit update above, so a client
                                    // that has just become the next visit gets the next-visit
                                    // text.
                                    if (!codigoActual.equals(proximaVisitaCodigo) && !buscarProximaVisita) {
                                        title = "Sin datos";
                                    } else {
                                        title = "Próximo a visitar";
                                    }
                                } else if ((ClientStatus.getHasSentData(clientStatus)) || (ClientStatus.getSentListData(clientStatus))) {
                                    title = "Con datos";
                                } else if (((ClientStatus.getHasSavedData(clientStatus) && !ClientStatus.getHasPendingData(clientStatus)) ||
                                        (ClientStatus.getSavedListData(clientStatus)))) {
                                    title = "Con datos enviados";
                                } else if ((ClientStatus.getHasSavedData(clientStatus) && ClientStatus.getHasPendingData(clientStatus))) {
                                    title = "Con datos enviados y guardados";
                                } else if ((ClientStatus.getHasPendingData(clientStatus) && !ClientStatus.getHasSavedData(clientStatus))) {
                                    title = "Con datos guardados";
                                } else {
                                    title = "";
                                }


                                LatLng myPosition = new LatLng(latitudActual, longitudActual);
                                // The marker title is the prefixed code and the snippet is the
                                // status text chosen above.
                                Marker marker = googleMap.addMarker(new MarkerOptions().position(myPosition)
                                        .title(Palette.hashPrefix + codigoActual).snippet(title)
                                        .icon(iconMarkerInicio));

                                MarkerInfo markerInfo = new MarkerInfo(codigoActual, nombreActual, direccionActual);
                                // Registering the marker is what lets a tap on it fill the footer
                                // and set the selected code.
                                marcadores.put(marker, markerInfo);
                            }
                        }
                    }
                } else {
                    operacion = false;
                }

                // En caso que no se a forzado el uso delGps satelital
                if (!soloGps && clientes.size() > 0) {
                    if (operacion) {
                        // hayProximaVisita is only true when proximaLatitud was set from a
                        // non-zero latitude, so the first inner branch is the one normally taken.
                        if (hayProximaVisita) {
                            if (proximaLatitud != 0) {
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(proximaLatitud, proximaLongitud), zoom));
                                tvRazonSocial.setText("PRÓXIMA VISITA: ");
                                tvDireccion.setText(Palette.hashPrefix + proximaVisitaCodigo + " " + proximaVisitaNombre);
                            } else if (primerLatitud != 0) {
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(primerLatitud, primerLongitud), zoom));
                                tvRazonSocial.setText(Palette.hashPrefix + primerCodigo + " " + primerNombre);
                                tvDireccion.setText(primerDireccion);
                            } else if (latitudActual != 0) {
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitudActual, longitudActual), zoom));
                                tvRazonSocial.setText(Palette.hashPrefix + codigoActual + " " + nombreActual);
                                tvDireccion.setText(direccionActual);
                            }
                        } else if (primerCodigo != null) {
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(primerLatitud, primerLongitud), zoom));
                            tvRazonSocial.setText(Palette.hashPrefix + primerCodigo + " " + primerNombre);
                            tvDireccion.setText(primerDireccion);
                        } else if (codigoActual != null) {
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitudActual, longitudActual), zoom));
                            tvRazonSocial.setText(Palette.hashPrefix + codigoActual + " " + nombreActual);
                            tvDireccion.setText(direccionActual);
                        }
                    } else {
                        // No hay clientes que hayan registrado gps de ningun tipo
                        hayClientesConCoordenadas = false;
                        // Because hayClientesConCoordenadas is now false, the next
                        // accuracy-bearing fix centres the camera on the user.
                        Toast.makeText(getApplicationContext(), "No hay clientes con coordenadas", Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                // Single-client mode: the client is looked up by code and a marker is placed with
                // the default red icon and an empty snippet. When its gps string does not parse as
                // a pair, the marker and camera go to latitude 0, longitude 0.
                Cliente info = Cliente.getAll().findByCodigo(codigoClienteInicial);
                codigoActual = info.codigo;
                latitudActual = (info.gps != null && !info.gps.equals("") && info.gps.indexOf(";") > 0) ? Double.parseDouble(info.gps.split(";")[0]) : 0;
                longitudActual = (info.gps != null && !info.gps.equals("") && info.gps.indexOf(";") > 0) ? Double.parseDouble(info.gps.split(";")[1]) : 0;
                nombreActual = info.nombre;
                direccionActual = info.direccion;
                LatLng myPosition = new LatLng(latitudActual, longitudActual);
                Marker marker = googleMap.addMarker(new MarkerOptions().position(myPosition)
                        .title(Palette.hashPrefix + codigoActual).snippet("")
                        .icon(iconMarkerInicio));

                MarkerInfo markerInfo = new MarkerInfo(codigoActual, nombreActual, direccionActual);
                marcadores.put(marker, markerInfo);

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, zoom));
                tvRazonSocial.setText(Palette.hashPrefix + codigoActual + " " + nombreActual);
                tvDireccion.setText(direccionActual);
            }

        } catch (Exception ex) {
            // Any failure while building the map shows its message in a toast and is reported to
            // Crashlytics; markers added before the failure remain.
            Toast.makeText(getApplicationContext(), "Error " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            FirebaseCrashlytics.getInstance().recordException(ex);

        }
    }


}
