/*
 * Shows the clients of the chosen zone and visit day as a list, with a footer of counters for the
 * day's orders and answers, and sends the user from a row, a menu or a footer icon to other
 * screens. onCreateView gets the view model shared through the host activity, builds the
 * CustomerListAdapter and calls recargarClientes. That leads to cargarClientes, which clears the
 * adapter, adds one ItemRecord per Cliente through agregarItemCliente, then refreshes the toolbar
 * subtitle and the counters. Other screens are started with request codes, and onActivityResult
 * matches those codes to reload the list and re-select the row held in selectedIndex. The fields
 * cantClientes, selectedIndex, clienteInfoMap and clienteSeleccionado are written on several of
 * these paths, while the view model keeps the current zone, client and day filter between them.
 */
package app.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.ClienteDiaVisita;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.Zona;
import com.fenmelor.pic.send.SendActivity;
import com.fenmelor.pic.update.UpdateActivity;
import com.fenmelor.pic.update.UpdateFragment;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.FireBaseUtil;
import com.fenmelor.pic.util.MenuBackgroundHelper;
import com.fenmelor.pic.views.AvanceObjetivos;
import com.fenmelor.pic.views.FormCargaNuevoCliente;
import com.fenmelor.pic.views.FormEditaCliente;
import com.fenmelor.pic.views.ListaClientesOrdenamiento;
import com.fenmelor.pic.views.ListaClientes_Visitas;
import com.fenmelor.pic.views.ListaDetalle;
import com.fenmelor.pic.views.MapaZonal;
import com.fenmelor.pic.views.Menu_Operaciones;
import com.fenmelor.pic.webviewform.WebViewFormActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.adapters.CustomerListAdapter;
import app.base.LoadingViewModel;
import app.databinding.ClientListBinding;
import app.db.ReportQueries;
import app.model.ItemRecord;
import app.network.ClientLookupTask;
import app.permission.Action;
import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;
import app.permission.PermissionRequester;
import app.prefs.Palette;
import app.prefs.ServerEntry;
import app.prefs.UpdateInfo;
import app.views.BaseActivity2;

import kotlin.Unit;

import androidx.core.view.MenuItemCompat;

import kotlin.jvm.functions.Function1;

/**
 * Acts as the click listener for the footer icons, the toolbar and the new-client text, which
 * vincularVistas wires to it. The TextWatcher callbacks change no state.
 */
@SuppressLint("NewApi") public class ClientesFragment extends LoadingViewModel implements View.OnClickListener, TextWatcher {

    private Activity activity;
    private CustomerListAdapter adapter;
    private ListView listView;
    private Toolbar toolbar;
    LinearLayout footer;
    LinearLayout footerClientes;
    RelativeLayout infoAccionesLayout;
    /**
     * Backing list handed to the adapter; limpiarLista empties it together with the adapter before
     * each full reload.
     */
    ArrayList<ItemRecord> items = null;

    private TextView cantPedidosText, cantPresupuestosText, cantDevolucionesText, cantNoCompraText, cantRelevamientosText, cantCobranzasText, avanceCantConPedidosText, avanceTotalVisitadosText, avanceTotalVisitados2Text, avanceTotalZonaText, newClienteText;

    private ImageView enviarDatosIcon, actualizarIcon, mapaIcon, progresoRutaIcon, infoEstadoIcon;

    /**
     * Text colour that agregarItemCliente gives a row when the client is cached and the destacado
     * argument is true.
     */
    private static final int colorDestacado = Palette.accentBlue;

    /**
     * Row count of the last load. cargarClientes and findPosicionCliente overwrite it; the
     * subtitle, the zone total in the counters and request code 9 in onActivityResult read it.
     */
    private int cantClientes = 0;

    private boolean modoListadoActivo = false;
    /**
     * -1 means no row is chosen, and refrescarSeleccion does nothing in that case. Clicks, long
     * clicks, saved state and several onActivityResult branches set it, and the delayed
     * setSelection calls read it.
     */
    private int selectedIndex = -1;
    /**
     * "5" swaps the two text lines of each row in agregarItemCliente (address as title, code and
     * name below). onCreateView sets it from viewModel.hasOtherData(); any other value keeps code
     * and name as the title.
     */
    private String modoListado = "4";

    private List<Cliente> clientes;
    /**
     * Status per client for today, keyed by client code and then by 1 or 2. agregarItemCliente
     * reads key 1 as the relevant updates and key 2 as the changed updates.
     */
    private HashMap<String, HashMap<Integer, List<UpdateInfo>>> clienteInfoMap;


    /**
     * Stored in casoSeleccionado when the user confirms the new-client dialog, then passed to
     * FormCargaNuevoCliente.
     */
    private static final int CASO_NUEVO_CLIENTE = 3;
    /**
     * Filled by the update icon branch of onClick with the reason the update is blocked, then
     * shown by mostrarDialogo(5).
     */
    private CharSequence dialogMessage;
    private int casoSeleccionado;

    /**
     * Set in onContextItemSelected from the long-pressed row. The delete dialog, the route to the
     * client and the edit form act on it.
     */
    private Cliente clienteSeleccionado;
    private ClientDataViewModel viewModel;
    /**
     * Read in onCreateView to build the view model that is shared through the host activity.
     */
    ViewModelProvider.Factory viewModelFactory;

    {
        DateUtil.dayCalendar(-2).getTime();
    }

    /**
     * The three dates are taken once, when the instance is built. setRetainInstance(true) keeps
     * the same instance across activity recreation, so they keep those values and are passed to
     * MyApp.lastDateLabel for every row.
     */
    private Date fechaAyer = DateUtil.dayCalendar(-1).getTime();
    private Date fechaHoy = DateUtil.dayCalendar(0).getTime();
    private Date fechaManana = DateUtil.dayCalendar(1).getTime();
    /**
     * Copied from the last actualizarContadores run into the extras of the progress screen opened
     * from the footer.
     */
    private int cantPdvPedidos = 0, cantPdvVisitados = 0, cantTotalZona = 0;
    /**
     * Set by a row click and cleared only in onResume, so further row taps are ignored until the
     * screen resumes.
     */
    private boolean clickEnCurso = false;

    /**
     * Retaining the instance keeps fields such as selectedIndex and the date fields when the
     * activity is recreated; the options menu enables onCreateOptionsMenu.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        Log.i("ListaClientes", "onCreate");
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to the host activity, so any other fragment that asks through requireActivity()
        // gets the same ClientDataViewModel instance.
        viewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(ClientDataViewModel.class);
        viewModel.saveZonaActual();

        activity = (BaseActivity2) getActivity();
        ClientListBinding binding = ClientListBinding.inflate(inflater, container, false);
        binding.setModel(viewModel);
        View view = binding.getRoot();

        // The toolbar has to be found before vincularVistas runs, because vincularVistas sets its
        // click listener.
        toolbar = view.findViewById(R.id.toolbar);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A true result selects listing mode "5", which changes how agregarItemCliente builds each
        // row's title.
        modoListadoActivo = viewModel.hasOtherData();
        if(!modoListadoActivo)
            modoListado = "4";
        else
            modoListado = "5";

        vincularVistas(view);

        items = new ArrayList<>();
        adapter = new CustomerListAdapter(getContext(), R.layout.row_cliente, items);
        // Single choice mode with focusable items lets the delayed requestFocusFromTouch and
        // setSelection calls highlight the restored row.
        listView.setItemsCanFocus(true);
        listView.setFocusable(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);


        // A long press on a row then opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);


        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {

            // getInt returns 0 when the key is missing, so only an intent that carries the value
            // 1000 opens the client's operations right away.
            if (extras.getInt("checkinnotificationid") == 1000) {

                // Stays empty when the key is absent, and the lookup then runs with an empty code.
                String clientecheckinactual = "";
                if (extras.containsKey("clientecheckinactual"))
                    clientecheckinactual = extras.getString("clientecheckinactual");

                Cliente cli = viewModel.findCliente(clientecheckinactual);
                viewModel.saveCliente(cli);
                iniciarOperaciones(getContext(), cli);
                // Removing the extra keeps a later view creation with the same intent from opening
                // the operations screen again.
                getActivity().getIntent().removeExtra("checkinnotificationid");
            }


        }


        // Long press stores the row's client as the current one before the context menu opens, so
        // the menu actions and the view model agree on the client.
        listView.setOnItemLongClickListener((a, v, position, id) -> {

            ItemRecord elem = adapter.getItem(position);
            String codCliente = elem.getExtra();
            int index = position;

            Cliente cli = viewModel.findCliente(codCliente);
            viewModel.saveCliente(cli);

            selectedIndex = index;
            // Returning false leaves the event unconsumed, which lets the ListView go on to show
            // the registered context menu.
            return false;
        });


        // Row tap: the client code stored as the item's extra is looked up, saved as the current
        // client, and its operations screen is opened.
        listView.setOnItemClickListener((a, v, position, id) -> {

            // Evita abrir dos veces las operaciones por toques repetidos
            if( clickEnCurso )
                return;
            clickEnCurso = true;

            ItemRecord elem = adapter.getItem(position);
            String codCliente = elem.getExtra();
            int index = position;
            Cliente cli = viewModel.findCliente(codCliente);
            viewModel.saveCliente(cli);
            selectedIndex = index;

            iniciarOperaciones(v.getContext(), cli);


        });



        // Loads the list before the button backgrounds and the visibility rules below are applied.
        recargarClientes();


        actualizarBotones( );


        // In restricted mode the status icon is hidden, and the new-client text appears only when
        // isPicSetup is also true. Otherwise the status icon shows and the text stays hidden.
        if( viewModel.isRestricted() == true) {
            infoEstadoIcon.setVisibility(View.GONE);
            if( viewModel.isPicSetup() == true)
                newClienteText.setVisibility(View.VISIBLE);
            else
                newClienteText.setVisibility(View.GONE);

        }else{
            infoEstadoIcon.setVisibility(View.VISIBLE);
            newClienteText.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "IndexSelected" and read back in onViewStateRestored.
        outState.putInt("IndexSelected", selectedIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // getInt returns 0 if the key is absent, so a bundle without it selects the first row.
            selectedIndex = savedInstanceState.getInt("IndexSelected");
        }
    }

    /**
     * Reloads the list around the current client key so that cargarClientes can scroll to that
     * client's row.
     */
    private void recargarClientes()
    {
        String codActual = viewModel.getClienteKey();

        if(codActual==null)
        {
            // With no current client, the app-wide visit day is set to -1 before the zone filter
            // is updated.
            MyApp.getInstance().saveVisitDay(-1);
        }
        viewModel.updateZonaFilter();

        // Today's status map is taken again here so new rows show current flags.
        clienteInfoMap = viewModel.getStatusClientesHoy();

        cargarClientes(viewModel.getZona(), viewModel.getVisitDayFilter(), codActual, true, clienteInfoMap);

    }

    /**
     * Returns the position of codActual in the client list of its zone, or -1. It also saves that
     * zone in the view model, so the next cargarClientes lists the same zone whose positions this
     * method counted.
     */
    private int findPosicionCliente(String codActual)
    {
        Cliente clienteActual = null;
        if( codActual != null)
            clienteActual = viewModel.findCliente(codActual);
        Zona zonaActual;

        // An unknown or null code falls back to the first zone returned by getAllZonas.
        if( clienteActual == null )
            zonaActual = (Zona)viewModel.getAllZonas().get(0);
        else
            zonaActual = clienteActual.getZona();

        viewModel.saveZona(zonaActual);

        List<Cliente> clientes;
        // A null zone means all clients are counted, not one zone's list.
        if( zonaActual == null )
            clientes = viewModel.getClientesList();
        else{
            clientes = viewModel.findClientes(zonaActual.codigo);
        }

        // Overwrites the shared row count with the size of this zone's list.
        cantClientes = clientes.size();
        // Linear search: for codes [A, B, C] and codActual "B" it returns 1, and for "D" it
        // returns -1.
        for (int i = 0; i < cantClientes; i++) {
            if( clientes.get(i).codigo.equals(codActual) )
                return  i;
        }
        return -1;
    }


    private String getNombreZona(){
        Zona zonaActual = viewModel.getZona();
        if( zonaActual == null )
            return "Todas";
        else
            return zonaActual.name;
    }

    /**
     * Wraps the row data in an ItemRecord, with -1L and false fixed for two of its constructor
     * arguments, and appends it to the adapter. The adapter is not notified here; cargarClientes
     * notifies once after all rows are added.
     */
    private void addItemRecord(String title, String path, String lastDate, String clientType, String codCliente,
                               int imgId, boolean newItem, int position,
                               boolean visible, boolean pinned, boolean synced,
                               boolean starred, boolean archived, boolean deleted, boolean favorite, boolean esFoco, int count, boolean esPedidoEnviado, boolean tieneGPS) {

        ItemRecord oItem = new ItemRecord(title, path, lastDate, clientType, codCliente,
                -1L, imgId, newItem,
                position, visible, pinned, synced,
                starred, archived, deleted, favorite, esFoco, count, esPedidoEnviado, false, tieneGPS);
        adapter.add(oItem);
    }

    /**
     * Opens the operations screen for one client with request code 1, whose result runs
     * refrescarSeleccion.
     */
    private void iniciarOperaciones(final Context context, Cliente unCliente){

        if(viewModel.isGpsRequired())
        {
            //Verificamos que el GPS este habilitado
            final LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

            // With GPS required but off, cerrarOSalir runs instead: it hides the info panel if it
            // is open, otherwise it finishes the host activity.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                cerrarOSalir( );
                return;
            }
        }

        String codCliente = unCliente.codigo;
        String msg = unCliente.Observaciones;

        Intent activityPedidos = new Intent(context, Menu_Operaciones.class);
        activityPedidos.putExtra("I_Observaciones", msg );
        activityPedidos.putExtra("I_CodClienteActual", codCliente );
        startActivityForResult(activityPedidos, 1);

    }

    /**
     * Looks up the footer, counter and icon views and points their clicks to onClick. It has to
     * run after the toolbar field is set.
     */
    private void vincularVistas(View v) {
        listView = (ListView) v.findViewById(R.id.lvCustomTema);

        footer = (LinearLayout) v.findViewById(R.id.footer);
        footerClientes = (LinearLayout) v.findViewById(R.id.layFooterClientes2);
        infoAccionesLayout = (RelativeLayout) v.findViewById(R.id.layInfoAcciones);

        enviarDatosIcon = (ImageView) v.findViewById(R.id.ivFooterEnviarDatos);
        actualizarIcon = (ImageView) v.findViewById(R.id.ivFooterActualizar);
        mapaIcon = (ImageView) v.findViewById(R.id.ivFooterMapa);
        progresoRutaIcon = (ImageView) v.findViewById(R.id.ivFooterProgresoRuta);
        infoEstadoIcon = (ImageView) v.findViewById(R.id.ivFooterInfoEstado);

        cantPedidosText = (TextView) v.findViewById(R.id.tvInfoCantPedidos);
        cantPresupuestosText = (TextView) v.findViewById(R.id.tvInfoCantPresupuestos);
        cantDevolucionesText = (TextView) v.findViewById(R.id.tvInfoCantDevoluciones);
        cantNoCompraText = (TextView) v.findViewById(R.id.tvInfoCantNoCompra);
        cantRelevamientosText = (TextView) v.findViewById(R.id.tvInfoCantRelevamientos);
        cantCobranzasText = (TextView) v.findViewById(R.id.tvInfoCantCobranzas);
        avanceCantConPedidosText = (TextView) v.findViewById(R.id.tvInfoAvanceCantConPedidos);
        avanceTotalVisitadosText = (TextView) v.findViewById(R.id.tvInfoAvanceTotalClientesVisitados);
        avanceTotalVisitados2Text = (TextView) v.findViewById(R.id.tvInfoAvanceTotalClientesVisitados2);
        avanceTotalZonaText = (TextView) v.findViewById(R.id.tvInfoAvanceTotalClientesZona);
        newClienteText = (TextView) v.findViewById(R.id.tvCargaNewCliente);

        LinearLayout infoPedidosLayout = (LinearLayout) v.findViewById(R.id.info_estado_pedidos);
        LinearLayout infoPresupuestosLayout = (LinearLayout) v.findViewById(R.id.info_estado_presupuestos);
        LinearLayout infoDevolucionesLayout = (LinearLayout) v.findViewById(R.id.info_estado_devoluciones);
        LinearLayout infoNoCompraLayout = (LinearLayout) v.findViewById(R.id.info_estado_nocompra);
        TextView descripcionPedidosVsVisitadosText = (TextView) v.findViewById(R.id.sep2);
        TextView descripcionText = (TextView) v.findViewById(R.id.descripcionPedidosVSVisitados);

        enviarDatosIcon.setOnClickListener(this);
        actualizarIcon.setOnClickListener(this);
        mapaIcon.setOnClickListener(this);
        progresoRutaIcon.setOnClickListener(this);
        infoEstadoIcon.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        newClienteText.setOnClickListener(this);

        // Start state: footer shown, info panel and progress icon hidden; toggleInfoAcciones later
        // shows or hides the panel.
        footer.setVisibility(View.VISIBLE);
        infoAccionesLayout.setVisibility(View.GONE);
        progresoRutaIcon.setVisibility(View.GONE);
    }

    /**
     * Empties both the backing list and the adapter and resets the title; cargarClientes calls it
     * before each full reload.
     */
    public void limpiarLista() {
        items.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
        activity.setTitle("Clientes");
    }

    /**
     * Applies the menu background style to the footer container and to each footer icon.
     */
    private void actualizarBotones( ) {

        MenuBackgroundHelper.setMenuLinearBackground(getContext(), footerClientes);
        MenuBackgroundHelper.setMenuImageBackground(getContext(), enviarDatosIcon, true);
        MenuBackgroundHelper.setMenuImageBackground(getContext(), actualizarIcon, true);
        MenuBackgroundHelper.setMenuImageBackground(getContext(), mapaIcon, true);
        MenuBackgroundHelper.setMenuImageBackground(getContext(), infoEstadoIcon, true);
        MenuBackgroundHelper.setMenuImageBackground(getContext(), progresoRutaIcon, true);

    }

    /**
     * Builds a subtitle such as "Z:Todas Lunes (25)". Day filter 0 gives an empty day name, so
     * zone "Norte" with 25 clients reads "Z:Norte  (25)".
     */
    private void actualizarSubtitulo(){
        activity.setTitle("Clientes");
        String zonaTxt = getNombreZona();
        int dia = viewModel.getVisitDayFilter();
        String diaTxt ="";
        if( dia != 0 )
            diaTxt = DateUtil.dayName(dia);
        toolbar.setSubtitle("Z:" + zonaTxt + " " + diaTxt + " (" + cantClientes + ")");
    }

    /**
     * Flips the info panel between shown and gone on each tap of the status icon.
     */
    private void toggleInfoAcciones(){
        if( infoAccionesLayout.getVisibility() == View.VISIBLE )
            infoAccionesLayout.setVisibility(View.GONE);
        else
            infoAccionesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the zone map only when the GPS provider is on; otherwise it asks whether to open the
     * location settings.
     */
    private void abrirMapa(){
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle("El GPS no está habilitado")
                    .setMessage("Desea ir a acceso a ubicaciones y habilitar GPS?")
                    .setCancelable(true)
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {

                        @Override public void onClick(DialogInterface dialog, int id) {
                            // Started from the activity with code 50, so the result reaches the
                            // activity rather than this fragment's onActivityResult.
                            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 50);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                        @Override public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();
            return;
        }

        // The local Intent shadows the activity field, hence this.activity.
        Intent activity = new Intent().setClass(this.activity, MapaZonal.class);
        // Request code 7 is handled in onActivityResult, which reads the client code picked on the
        // map.
        startActivityForResult(activity, 7);
    }

    /**
     * Asks for fine location only when the loaded client list is not empty. Granting opens the
     * map, refusing shows the settings dialog with code 50, and a rationale shows the explanatory
     * message.
     */
    private void solicitarPermisoUbicacion(){
        if(viewModel.getClientesList().size()>0){
            BaseActivity2 act = (BaseActivity2) getActivity();
            // The requester is kept on the host activity as pendingPermissionRequest, and 100 is
            // the request code passed to it.
            act.pendingPermissionRequest = PermissionRequester.forFragment(this)
                    .addPermission(Manifest.permission.ACCESS_FINE_LOCATION).setGrantedListener(
                            new Action() {
                                @Override public void run() {
                                    abrirMapa();
                                }
                            }).setDeniedListener(new Action() {
                        @Override public void run() {
                            PermissionDialogs.showSettingsDialog(getActivity(), 50);
                        }
                    }).setRationaleCallback(new PermissionRationaleCallback() {
                        @Override public void onPermissionRationale(String permission) {
                            PermissionDialogs.showMessageDialog(getContext(), getString(R.string.msgExplicativoPermisoAUbicacion));
                        }
                    })
                    .request(100);
        }
    }

    /**
     * Opens the new-client form filled from a server entry found through a scanned QR code, using
     * request code 9 like the manual path. A null entry opens nothing.
     */
    public void abrirNuevoClienteConDatos(ServerEntry importedClient){
        if( importedClient != null){

            Intent iNuevoCliente = new Intent(getContext(), FormCargaNuevoCliente.class);
            iNuevoCliente.putExtra("hayDatosDeBusqueda", true);
            iNuevoCliente.putExtra("casoSeleccionado", this.casoSeleccionado);
            iNuevoCliente.putExtra("rz", importedClient.getCode());
            iNuevoCliente.putExtra("cuit", importedClient.getUrl());
            iNuevoCliente.putExtra("direccion", importedClient.getName());
            iNuevoCliente.putExtra("localidad", "");
            // The zone name is sent only when a zone is selected, otherwise an empty string.
            iNuevoCliente.putExtra("nomZona", viewModel.getZona() != null ? viewModel.getZona().name : "");
            startActivityForResult(iNuevoCliente, 9);
        }


    }

    /**
     * Recounts today's activity for the current zone from three report queries and writes the
     * totals into the footer views.
     */
    private void actualizarContadores()
    {
        // Zeroing first means that if a query throws, the views show 0 instead of figures from the
        // previous zone or day.
        resetearContadores();


        // The query window runs from DateUtil.dayCalendar(0) up to DateUtil.dayCalendar(1), in
        // milliseconds.
        long fromTS = DateUtil.dayCalendar(0).getTimeInMillis();
        long toTS = DateUtil.dayCalendar(1).getTimeInMillis();

        EntityBase zonaActual = viewModel.getZona();
        // A null zone code is passed to the queries when all zones are shown.
        String codZona = null;
        if( zonaActual != null )
            codZona = zonaActual.codigo;

        Cursor cur = null;
        Cursor cur2 = null;
        Cursor cur3 = null;
        int cantPedidos= 0, cantPresupuestos= 0, cantDevoluciones= 0, cantNoCompra= 0, cantRelevamientos= 0, cantCobranzas= 0;

        int totPDVVisitados=0;
        HashMap<String,String> codClientesPedidosMap = new HashMap<>();

        try {
            cur = ReportQueries.getOrderTypeClientCounts(codZona, fromTS, toTS);
            cur2 = ReportQueries.getAnswerDatesByClient(codZona, fromTS, toTS);
            cur3 = ReportQueries.getOrderClientCodes(codZona, fromTS, toTS);


            if(cur3 != null) {
                // Each row of the order query adds one visited point of sale and records its
                // client code (column 0) for the check below.
                while (cur3.moveToNext()) {

                    int codClienteIdx = 0;
                    String codigoCliente = cur3.getString(codClienteIdx);

                    codClientesPedidosMap.put(codigoCliente, "");
                    totPDVVisitados++;
                }
            }

            if((cur2 != null) && (cur2.getCount()>0)) {
                // Each answer row counts as one survey, and its client (column 1) adds a visited
                // point only when no order row already named it. With order clients {A, B} and
                // answer clients A and C, surveys become 2 and visited becomes 3.
                while (cur2.moveToNext()) {

                    int codClienteIdx = 1;
                    String codigoCliente = cur2.getString(codClienteIdx);

                    cantRelevamientos++;
                    // Un cliente con pedido ya se contó como visitado
                    if( !codClientesPedidosMap.containsKey(codigoCliente) )
                        totPDVVisitados++;
                }
            }
            if((cur != null) && (cur.getCount()>0)) {
                // Column 0 is the order type and column 1 its count. Types 1 to 4 fill four
                // counters, a later row of the same type replaces the earlier value, and other
                // types are ignored.
                while (cur.moveToNext()) {

                    int tipoPedidoIndex = 0;
                    int tipoPedido = cur.getInt(tipoPedidoIndex);

                    int cantidadIndex = 1;
                    int cantidad = cur.getInt(cantidadIndex);

                    switch (tipoPedido) {
                        case 1:
                            cantPedidos = cantidad;
                            break;
                        case 2:
                            cantPresupuestos = cantidad;
                            break;
                        case 3:
                            cantNoCompra = cantidad;
                            break;
                        case 4:
                            cantDevoluciones = cantidad;
                            break;
                    }
                }
            }


            cantPedidosText.setText(String.valueOf( cantPedidos ));
            cantPresupuestosText.setText(String.valueOf( cantPresupuestos ));
            cantDevolucionesText.setText(String.valueOf( cantDevoluciones ));
            cantNoCompraText.setText(String.valueOf( cantNoCompra ));
            cantRelevamientosText.setText(String.valueOf( cantRelevamientos ));
            cantCobranzasText.setText(String.valueOf( cantCobranzas ));
            // The "with orders" figure adds orders and quotes: 5 orders and 2 quotes show 7.
            avanceCantConPedidosText.setText(String.valueOf( cantPedidos + cantPresupuestos ));
            avanceTotalVisitadosText.setText( String.valueOf( totPDVVisitados ) );
            avanceTotalVisitados2Text.setText( String.valueOf( totPDVVisitados ));
            // The zone total comes from cantClientes, so cargarClientes has to set it before
            // calling this method.
            avanceTotalZonaText.setText( String.valueOf( cantClientes ));

            cantPdvPedidos = cantPedidos + cantPresupuestos;
            cantPdvVisitados = totPDVVisitados;
            cantTotalZona = cantClientes;

        } catch (Exception e){
            // Any failure is reported to Crashlytics and the views keep the values written so far.
            FirebaseCrashlytics.getInstance().recordException(e);
        }finally{
            // Closing in finally releases every opened cursor, even when the loop throws.
            if(cur!=null)
                cur.close();
            if(cur2!=null)
                cur2.close();
            if (cur3 != null) {
                cur3.close();
            }
        }
    }

    private void resetearContadores(){
        cantPedidosText.setText("0");
        cantPresupuestosText.setText("0");
        cantDevolucionesText.setText("0");
        cantNoCompraText.setText("0");
        cantRelevamientosText.setText("0");
        cantCobranzasText.setText("0");
        avanceCantConPedidosText.setText("0");

        avanceTotalVisitadosText.setText("0");
        avanceTotalVisitados2Text.setText("0");
        avanceTotalZonaText.setText("0");
    }

    /**
     * Back action: an open info panel is closed first; otherwise the host activity is finished.
     */
    public void cerrarOSalir(){
        if( infoAccionesLayout.getVisibility() == View.VISIBLE )
            infoAccionesLayout.setVisibility(View.GONE);
        else
            getActivity().finish();
    }


    /**
     * Shows one of three dialogs by case number: 2 for a new client, 5 for the message in
     * dialogMessage, 3 to confirm deleting clienteSeleccionado.
     */
    private void mostrarDialogo(final int caso){

        MaterialDialog dialogo;

        switch (caso){
            case 2:
                dialogo = new MaterialDialog(getContext(), MaterialDialog.getDEFAULT_BEHAVIOR());
                String tituloNvoCliente = getString(R.string.alta_cliente_title);
                dialogo.title(null, tituloNvoCliente );
                dialogo.cancelable(true);
                dialogo.cancelOnTouchOutside(true);
                dialogo.positiveButton(null, "Nuevo", new Function1<MaterialDialog, Unit>() {
                    @Override public Unit invoke(MaterialDialog dialog) {

                        // Recorded before the intent is built, because the form receives it as the
                        // casoSeleccionado extra.
                        casoSeleccionado = CASO_NUEVO_CLIENTE;


                        Intent iNuevoCliente = new Intent(getContext(), FormCargaNuevoCliente.class);
                        iNuevoCliente.putExtra("hayDatosDeBusqueda", false);
                        iNuevoCliente.putExtra("casoSeleccionado", casoSeleccionado);
                        // Request code 9 leads onActivityResult to reload the list and select the
                        // position at the old row count.
                        startActivityForResult(iNuevoCliente, 9);

                        dialog.dismiss();
                        return null;
                    }
                });
                dialogo.icon(R.drawable.ic_warning_alert_dialog, null);

                dialogo.show();
                break;

            case 5: dialogo = new MaterialDialog(getContext(), MaterialDialog.getDEFAULT_BEHAVIOR());
                dialogo.title(null, "Info");
                dialogo.message(null, dialogMessage, null);
                // Only the OK button closes this dialog; back and outside touches do not.
                dialogo.cancelable(false);
                dialogo.cancelOnTouchOutside(false);
                dialogo.icon(R.mipmap.ic_dialog_alert_light, null);
                dialogo.positiveButton(R.string.ok, null, null);
                dialogo.show();
                break;

            case 3: dialogo = new MaterialDialog(getContext(), MaterialDialog.getDEFAULT_BEHAVIOR());
                dialogo.title(null, "Advertencia!");
                dialogo.message(null, "¿Desea eliminar el cliente?", null);
                dialogo.cancelable(true);
                dialogo.cancelOnTouchOutside(true);
                // eliminar cliente

                dialogo.negativeButton(null, "No",  new Function1<MaterialDialog, Unit>() {
                    @Override
                    public Unit invoke(MaterialDialog dialog) {
                        dialog.dismiss();
                        return null;
                    }
                });

                dialogo.icon(R.mipmap.ic_dialog_alert_light, null);
                dialogo.positiveButton(null, "Si", new Function1<MaterialDialog, Unit>() {
                    @Override public Unit invoke(MaterialDialog dialog) {

                        List<Cliente> clientesSel = new ArrayList<Cliente>();
                        clientesSel.add(clienteSeleccionado);

                        // Pending records of the client are removed before the client itself, then
                        // the view model's client list is reloaded.
                        Cliente.eliminarNovedades(clientesSel);
                        clienteSeleccionado.borrar();
                        viewModel.loadClientes();

                        // After deletion the list is rebuilt with an empty key, so the first row
                        // is selected and scrolled to.
                        selectedIndex = 0;
                        adapter.clear();
                        adapter.notifyDataSetChanged();

                        clienteInfoMap = viewModel.getStatusClientesHoy();
                        cargarClientes(viewModel.getZona(), viewModel.getVisitDayFilter(), "", true, clienteInfoMap);

                        listView.postDelayed(new Runnable() {
                            public void run() {
                                listView.requestFocusFromTouch();
                                listView.setSelection(selectedIndex);
                            }
                        }, 150);
                        return null;
                    }
                });
                dialogo.show();
                break;
        }
    }

    /**
     * Reloads rows for a zone and day filter, keeps the position of currentKey, then refreshes the
     * subtitle and counters in that order. Every call in this class passes true for fromMySQL, so
     * the list is always cleared and every row is added anew.
     */
    private void cargarClientes(
            Zona zona, int diaSel, String currentKey, boolean fromMySQL, HashMap<String, HashMap<Integer, List<UpdateInfo>>> clienteInfoMap){
        if( fromMySQL ){ limpiarLista(); }


        clientes = null;
        clientes = Cliente.obtenerListado(zona , diaSel);
        // A null result counts as zero clients; the loop is then skipped and the counters show a
        // zone total of 0.
        cantClientes = clientes != null ? clientes.size() : 0;


        int indexActual = 0;
        String modoLst = modoListado;

        if (clientes != null) {
            for (int i = 0; i < cantClientes; i++) {
                Cliente cli = clientes.get(i);

                // indexActual stays 0 when currentKey is empty or matches no client, so the first
                // row is selected.
                if(cli.codigo.equals(currentKey))
                    indexActual = i;

                // fromMySQL decides between adding and updating a row, and
                // viewModel.hasRelevantChanges() decides the highlight colour.
                agregarItemCliente(cli, i, fromMySQL, viewModel.hasRelevantChanges(), modoLst, clienteInfoMap);
            }
        }

        // notifyDataSetChanged and the delayed selection run only when rows were added.
        if( cantClientes > 0 ) {
            adapter.notifyDataSetChanged();
            if( fromMySQL){
                final int n = indexActual;
                // Posted 150 ms later on the UI thread so the ListView has processed the data
                // change before it is focused and scrolled.
                listView.postDelayed(new Runnable() {
                    public void run() {
                        listView.requestFocusFromTouch();
                        listView.setSelection(n);
                    }
                }, 150);
            }
        }
        actualizarSubtitulo();
        actualizarContadores();
    }

    /**
     * Builds or updates the row for one client. With agregarElem true it composes the texts and
     * appends a new ItemRecord; with false it changes the flags of the existing item at indexCli.
     * The flags come from today's status lists for the client code.
     */
    public void agregarItemCliente(final Cliente cli, int indexCli, boolean agregarElem, boolean destacado, String modoListado, HashMap<String, HashMap<Integer, List<UpdateInfo>>> clienteInfoMap){

        String cod = cli.codigo;
        String nombre = cli.nombre;
        HashMap<Integer, List<UpdateInfo>> status = null;
        List<UpdateInfo> relevantUpdates = null;
        List<UpdateInfo> changedUpdates = null;
        // Status is read from the field clienteInfoMap, not from the parameter of the same name.
        if(this.clienteInfoMap!=null)
            status = this.clienteInfoMap.get(cod);
        if(status!=null){
            relevantUpdates = status.get(1);
            changedUpdates = status.get(2);
        }
        HashMap<String, String> mapFiltro = new HashMap<String, String>();

        //Si no agregarElem, no necesito crear todo el item, solo actualizo
        String title="",path="";
        boolean esFoco;
        ItemRecord oItem;
        if (!agregarElem) {
            // Update path: the item already at indexCli in the adapter is reused, so that index
            // has to match the adapter's current order.
            oItem = adapter.getItem(indexCli);
            path = "";
            esFoco = false;
        } else {
            String codCorto = cli.codigo;
            String dir = cli.direccion;
            String ramo = cli.ramo != null ? cli.ramo.name : "";
            String fantasia = cli.fantasia;
            String localidad = cli.localidad;
            String provincia = cli.provincia;
            String telefono = cli.telefono;
            String email = cli.email;
            String sucursal = cli.sucursal;

            // The keys are display labels from string resources; the filter field chosen in the
            // view model is matched against them to pick one extra detail per row.
            mapFiltro.put( getResources().getString(R.string.cliente_dato_extra_fantasia), fantasia );
            mapFiltro.put( getResources().getString(R.string.cliente_dato_extra_ramo), ramo );
            mapFiltro.put( getResources().getString(R.string.cliente_dato_extra_direccion), dir );
            mapFiltro.put( getResources().getString(R.string.cliente_dato_extra_localidad), localidad );
            mapFiltro.put( getResources().getString(R.string.cliente_dato_extra_provincia), provincia );
            mapFiltro.put( getResources().getString(R.string.cliente_dato_extra_telefono), telefono );
            mapFiltro.put( getResources().getString(R.string.cliente_dato_extra_email), email );
            mapFiltro.put( getResources().getString(R.string.cliente_dato_extra_sucursal), sucursal );

            // A null esFoco counts as false.
            esFoco = cli.esFoco != null ? cli.esFoco : false;

            // The short code is cut at the first dot after position 0: "123.45" becomes "123",
            // while ".5" is kept whole.
            int indexP = codCorto.indexOf('.');
            if(indexP>0)
                codCorto = codCorto.substring(0, indexP);
            title = codCorto + "-" + nombre;
            if(modoListado!=null && modoListado.equals("5")) {
                path = codCorto + "-" + nombre;
                title = dir;
            } else {
                path = dir;
            }
            oItem = null;
        }

        int colorTexto = Palette.darkGray;
        // Despite its name, position holds a text colour. It is colorDestacado when the client is
        // cached and destacado is true, and Palette.darkGray otherwise.
        int position = viewModel.isClienteCached(cli) && destacado ? colorDestacado : colorTexto;

        // The label comes from the map of last visit times per client, which actualizarUltimaFecha
        // updates after an operation returns.
        String lastDate = MyApp.lastDateLabel(cod, viewModel.getLastVisitStatusByClient(), fechaHoy, fechaManana, fechaAyer);

        // Dato extra del cliente elegido como filtro ("0" = ninguno)
        String campoFiltro = viewModel.getCachedString();
        // "0" or null means no filter field, giving an empty extra. On the update path mapFiltro
        // stays empty, but datoExtra is only used when adding.
        String datoExtra = campoFiltro != null && !campoFiltro.equals("0") ? mapFiltro.get(campoFiltro) : "";

        // On the update path the item's second line is replaced with the last-date label.
        if (oItem != null)
            oItem.setPath(lastDate);

        // Copias ordenadas por fecha
        if (relevantUpdates != null) {
            // The sort runs on a copy, so the lists held in the status map keep their original
            // order.
            relevantUpdates = new ArrayList<>(relevantUpdates);
            Collections.sort(relevantUpdates, new Comparator<UpdateInfo>() {
                @Override
                public int compare(UpdateInfo first, UpdateInfo second) {
                    return first.getLastUpdate().compareTo(second.getLastUpdate());
                }
            });
        }
        if (changedUpdates != null) {
            changedUpdates = new ArrayList<>(changedUpdates);
            Collections.sort(changedUpdates, new Comparator<UpdateInfo>() {
                @Override
                public int compare(UpdateInfo first, UpdateInfo second) {
                    return first.getLastUpdate().compareTo(second.getLastUpdate());
                }
            });
        }

        // visible, fijado, archivado and isSynced stay set once any entry sets them. esFavorito
        // and esPedidoEnviado are reset by each entry whose count does not match, so they mostly
        // follow the latest entry.
        int visible = 0;
        boolean fijado = false;
        boolean isSynced = false;
        boolean archivado = false;
        boolean esFavorito = false;
        boolean esPedidoEnviado = false;
        Date ultimaFecha = null;

        // Entries are walked oldest first and ultimaFecha ends as the newest date. For counts [1
        // then 6], the first sets esFavorito and visible, and the second clears esFavorito and
        // sets isSynced.
        if (relevantUpdates != null) {
            for(int i=0; i<relevantUpdates.size(); i++) {
                ultimaFecha = relevantUpdates.get(i).getLastUpdate();
                if (relevantUpdates.get(i).getCount() == 0)
                    visible = 1;
                if (relevantUpdates.get(i).getCount() == 1) {
                    esFavorito = true;
                    visible = 1;
                } else {
                    esFavorito = false;
                }
                if (relevantUpdates.get(i).getCount() == 8) {
                    esPedidoEnviado = true;
                    visible = 1;
                } else {
                    esPedidoEnviado = false;
                }
                if (relevantUpdates.get(i).getCount() == 2)
                    fijado = true;
                // Count 3 passes the count==1 test as false, so esFavorito is cleared first and
                // then set again here; counts 9, 5 and 7 work the same way for their pair of
                // flags.
                if (relevantUpdates.get(i).getCount() == 3) {
                    esFavorito = true;
                    fijado = true;
                }
                if (relevantUpdates.get(i).getCount() == 9) {
                    esPedidoEnviado = true;
                    fijado = true;
                }
                if (relevantUpdates.get(i).getCount() == 4)
                    archivado = true;
                if (relevantUpdates.get(i).getCount() == 5) {
                    esFavorito = true;
                    archivado = true;
                }
                if (relevantUpdates.get(i).getCount() == 10) {
                    esPedidoEnviado = true;
                    archivado = true;
                }
                if (relevantUpdates.get(i).getCount() == 6)
                    isSynced = true;
                if (relevantUpdates.get(i).getCount() == 7) {
                    isSynced = true;
                    esFavorito = true;
                }
                if (relevantUpdates.get(i).getCount() == 11) {
                    isSynced = true;
                    esPedidoEnviado = true;
                }
            }
        }

        // Any changed entry with count 0 or 1 marks the row as changed. The favourite flag is
        // overridden only when the change is newer than ultimaFecha or no relevant date exists:
        // count 0 clears it and count 1 sets it.
        boolean hasRelevantChanges = false;
        boolean hasGPSLocation;
        if (changedUpdates != null) {
            for(int i=0; i<changedUpdates.size(); i++) {
                if (changedUpdates.get(i).getCount() == 0) {
                    if (relevantUpdates != null && ultimaFecha != null && !changedUpdates.get(i).getLastUpdate().after(ultimaFecha)) {
                        hasRelevantChanges = true;
                    } else {
                        hasRelevantChanges = true;
                        esFavorito = false;
                    }
                }
                if (changedUpdates.get(i).getCount() == 1) {
                    if (relevantUpdates != null && ultimaFecha != null && !changedUpdates.get(i).getLastUpdate().after(ultimaFecha)) {
                        hasRelevantChanges = true;
                    } else {
                        hasRelevantChanges = true;
                        esFavorito = true;
                    }
                }
            }
            // Location starts as present on both branches and is turned off below from the
            // client's gps text.
            hasGPSLocation = true;
        } else {
            hasGPSLocation = true;
            hasRelevantChanges = false;
        }

        int rechazadoPorFaltaStockOBloqueo = cli.rechazadoPorFaltaStockOBloqueo;
        // An empty value, a null value or a lone ";" separator counts as no location.
        if (cli.gps == null || cli.gps.equals("") || cli.gps.equals(";"))
            hasGPSLocation = false;

        if (agregarElem) {
            // Arguments fixed here: image id -2, not new, not deleted. hasRelevantChanges becomes
            // the starred flag, the count holds the stock or block rejection value, and
            // hasGPSLocation is the last argument.
            addItemRecord(title, path, lastDate, datoExtra, cod, -2, false, position, visible==1, fijado, isSynced, hasRelevantChanges, archivado, false, esFavorito, esFoco, rechazadoPorFaltaStockOBloqueo, esPedidoEnviado, hasGPSLocation );
        } else {
            oItem.setPosition(position);
            oItem.setVisible(visible==1);
            oItem.setPinned(fijado);
            oItem.setSynced(isSynced);
            oItem.setStarred(hasRelevantChanges);
            oItem.setArchived(archivado);
            oItem.setDeleted(false);
            oItem.setFavorite(esFavorito);
            oItem.setCount(rechazadoPorFaltaStockOBloqueo);
            oItem.setShared(esPedidoEnviado);
            // On the update path the location flag is stored through setHidden.
            oItem.setHidden(hasGPSLocation);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here allows row taps again after the user returns from the operations
        // screen.
        this.clickEnCurso = false;
    }




    /**
     * Handles the result of each screen started with a request code. Code 100 with RESULT_OK, the
     * permission request, opens the map after the switch.
     */
    @Override
    public void  onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The info panel is closed on every return from another screen.
        infoAccionesLayout.setVisibility(View.GONE);//Cuando vuelvo de una operación, cierro las infoAcciones

        // Counters and the current client's last-visit time are refreshed before the reload
        // branches below, which read them.
        actualizarContadores();
        actualizarUltimaFecha();


        super.onActivityResult(requestCode, resultCode, data);



        switch (requestCode) {
            case 14: refrescarSeleccion();
                break;
            case 1: refrescarSeleccion();
                break;
            case 3:
                // Only result code 1 reloads, and any exception raised by the reload is ignored.
                if (resultCode == 1) {
                    try {
                        recargarClientes();
                    }catch (Exception ex) { }
                }
                break;
            // Return from the reorder screen: the list is rebuilt and the first row selected.
            case 6:  selectedIndex = 0;
                clienteInfoMap = viewModel.getStatusClientesHoy();
                cargarClientes(viewModel.getZona(), viewModel.getVisitDayFilter(), "", true, clienteInfoMap);
                listView.postDelayed(new Runnable() {
                    public void run() {
                        listView.requestFocusFromTouch();
                        listView.setSelection(selectedIndex);
                    }
                }, 150);
                break;

            case 7: //Caso Mapa
                String clienteIDMapa="";

                // A missing data intent throws here, and the catch leaves the code empty, which
                // rebuilds the list at the first row.
                try{ clienteIDMapa = data.getStringExtra("codClienteFromMapa");} catch (Exception ex) { }

                try{
                    if( clienteIDMapa == null ||  clienteIDMapa .equals( ""))
                    {
                        selectedIndex= 0;
                        clienteInfoMap = viewModel.getStatusClientesHoy();
                        cargarClientes(viewModel.getZona(), viewModel.getVisitDayFilter(), "", true, clienteInfoMap);
                        listView.postDelayed(new Runnable() {
                            public void run() {
                                listView.requestFocusFromTouch();
                                listView.setSelection(selectedIndex);
                            }
                        }, 150);
                        break;
                    }

                    // findPosicionCliente also saves the client's zone, so the reload below shows
                    // that zone with the map's client selected.
                    int index = findPosicionCliente(clienteIDMapa);
                    selectedIndex = index;
                    Cliente cli = viewModel.findCliente(clienteIDMapa);
                    viewModel.saveCliente(cli);


                    // An unknown client (-1) leaves the list untouched.
                    if (index != -1) {
                        clienteInfoMap = viewModel.getStatusClientesHoy();
                        cargarClientes(viewModel.getZona(), viewModel.getVisitDayFilter(), clienteIDMapa, true, clienteInfoMap);
                        adapter.notifyDataSetChanged();

                        listView.postDelayed(new Runnable() {
                            public void run() {
                                listView.requestFocusFromTouch();
                                listView.setSelection(selectedIndex);
                            }
                        }, 150);

                    }
                }
                catch(Exception ex)
                {
                    Log.e("AXPEDIDOS", "Error en onActivityResult. " + ex.getMessage() );
                }
                break;
            case 9:
                // The row count before the reload is used as the new selection: with 12 rows the
                // index is 12, the 13th row if the list grew by one.
                int index = cantClientes;
                selectedIndex = index;

                clienteInfoMap = viewModel.getStatusClientesHoy();
                cargarClientes(viewModel.getZona(), viewModel.getVisitDayFilter(), "", true, clienteInfoMap);

                listView.postDelayed(new Runnable() {
                    public void run() {
                        listView.requestFocusFromTouch();
                        listView.setSelection(selectedIndex);
                    }
                }, 150);
                break;
            case 10:
                // Return from the edit form: the rows are cleared and rebuilt, keeping the earlier
                // selectedIndex.
                adapter.clear();
                adapter.notifyDataSetChanged();
                // cliente modificado o borrado
                clienteInfoMap = viewModel.getStatusClientesHoy();
                cargarClientes(viewModel.getZona(), viewModel.getVisitDayFilter(), "", true, clienteInfoMap);

                listView.postDelayed(new Runnable() {
                    public void run() {
                        listView.requestFocusFromTouch();
                        listView.setSelection(selectedIndex);
                    }
                }, 150);
                break;

            case 12:// Caso zona seleccionada
                // Return from the zone and day filter: the list is rebuilt with the status map
                // already held, which is not fetched again here.
                cargarClientes(viewModel.getZona(), viewModel.getVisitDayFilter(), "", true, clienteInfoMap);

                break;

            case 2: //pedidos enviados
                // Return from sending: rows are rebuilt so the sent mark shows, and the old
                // selection is restored only if one existed.
                clienteInfoMap = viewModel.getStatusClientesHoy();
                cargarClientes(viewModel.getZona(), viewModel.getVisitDayFilter(), "", true, clienteInfoMap);
                // refresco el item para que se vea el check de Enviado
                if (selectedIndex != -1) {
                    adapter.notifyDataSetChanged();
                    listView.postDelayed(new Runnable() {
                        public void run() {
                            listView.requestFocusFromTouch();
                            listView.setSelection(selectedIndex);
                        }
                    }, 150);

                }
                break;

            case 8: //escaner de codigo qr
                if (resultCode == Activity.RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                    // Only QR results start the server lookup; other barcode formats are ignored.
                    if (format.equalsIgnoreCase("QR_CODE")) {
                        // The form opens when the lookup ends, off the UI thread, and only if
                        // this screen is still shown. A null result opens nothing.
                        new ClientLookupTask() {
                            @Override
                            protected void onPostExecute(ServerEntry importedClient) {
                                // The form opens only if the fragment is still attached when the
                                // lookup finishes.
                                if (isAdded()) abrirNuevoClienteConDatos(importedClient);
                            }
                        }.execute(contents);

                    }
                }
                break;
            case 13: //BuscarClienteQR result
                if (resultCode == Activity.RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                    if (format.equalsIgnoreCase("QR_CODE")) {
                        // The scanned text is used directly as a client code.
                        Cliente cli = viewModel.findCliente(contents);
                        if (cli!=null) {
                            String codCliente = cli.codigo;

                            Zona zona = viewModel.getZonaForCliente(cli);
                            ClienteDiaVisita dVisita = ClienteDiaVisita.getAll().findByCodigo(codCliente);
                            viewModel.saveZona(zona);
                            // Clients without a visit day get day filter 0, which shows the
                            // client's zone without a day filter.
                            viewModel.setVisitDayFilter(dVisita != null ? dVisita.dia : 0);
                            // findPosicionCliente runs after the zone and day are saved and itself
                            // saves the client's zone again before the operations screen opens.
                            selectedIndex = findPosicionCliente(codCliente);
                            viewModel.saveCliente(cli);

                            //Set current zone, day and client
                            iniciarOperaciones(getContext(), cli);
                        }else {
                            Toast.makeText(getContext(), "No se encontró el cliente." , Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }

        //Comprobación de Permisos
        if(requestCode == 100 && resultCode == Activity.RESULT_OK)
            abrirMapa();

    }

    /**
     * Records, for the current client, the later time of the newest order and the newest answer
     * held by the view model; lastDateLabel reads that map for the row label. Any exception is
     * ignored.
     */
    private void actualizarUltimaFecha(){
        try{
            EntityBase clienteActual = viewModel.getClienteActual();
            if (clienteActual == null)
                return;

            List<Pedido> pedidos = viewModel.getPedidos();
            List<Answer> respuestas = viewModel.getAnswers();
            Pedido ultimoP = null;
            Answer ultimoR = null;
            String codCliente = clienteActual.codigo;
            boolean faltaInfo = false;
            long p=0L, r=0L;

            if( pedidos != null && pedidos.size() > 0) {
                // The last element of each list is taken as the newest one.
                ultimoP = pedidos.get(pedidos.size() -1);
            }

            if( respuestas != null && respuestas.size() > 0) {
                ultimoR = respuestas.get(respuestas.size() -1);
            }

            // Each time counts only if that newest record belongs to the current client; the other
            // time stays 0.
            if( ultimoP != null && codCliente.equals(ultimoP.clienteCodigo) ){
                p = ultimoP.fechaPedido.getTime();
                faltaInfo = true;
            }

            if( (ultimoR != null && codCliente.equals(ultimoR.clienteCodigo)) ){
                r = ultimoR.fecha.getTime();
                faltaInfo = true;
            }

            // The larger time wins: an order at 1000 and no matching answer store 1000, and an
            // answer at 1500 would store 1500 instead.
            if( faltaInfo ){
                //Comparo cuál es el último informe, si el ultimo pedido o el ultimo relevamiento
                long res = p>r? p : r;
                viewModel.getLastVisitStatusByClient().put(codCliente, res);
            }
        }catch (Exception ex){}
    }



    /**
     * Builds the fragment without arguments; it reads its starting data from the host activity's
     * intent and the view model.
     */
    public static Fragment newInstance( ) {
        ClientesFragment f = new ClientesFragment();


        return f;
    }

    /**
     * Adding a client and changing positions both need a selected zone that has clients, otherwise
     * a toast asks for a zone.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        Zona zona = viewModel.getZona();

        switch (item.getItemId()){
            case R.id.alta_cliente:{

                if (zona != null && !zona.clientes().isEmpty()) {
                    mostrarDialogo(2);
                } else if(zona == null || zona.clientes().isEmpty()) {
                    Toast.makeText(getContext(), "Debe seleccionar una zona específica." , Toast.LENGTH_LONG).show();
                }

                return true;}
            case R.id.modificar_pos:{

                if (zona != null && !zona.clientes().isEmpty()) {
                    Intent intent = new Intent();

                    intent.setClass( getContext(), ListaClientesOrdenamiento.class);
                    // Request code 6 rebuilds the list at the first row when the reorder screen
                    // returns.
                    startActivityForResult(intent, 6);
                } else if(zona == null || zona.clientes().isEmpty()) {
                    Toast.makeText(getContext(), "Debe seleccionar una zona específica." , Toast.LENGTH_LONG).show();
                }

                return true;}
            case R.id.filtroZonaDia:{

                Intent intent = new Intent(getContext(), ListaClientes_Visitas.class);
                // The current zone code, or an empty string for all zones, plus the day filter,
                // are sent to the filter screen; code 12 reloads on return.
                intent.putExtra("I_Zona", zona == null ? "" : zona.codigo);
                intent.putExtra("I_Dia", viewModel.getVisitDayFilter());
                startActivityForResult(intent, 12);
                return true;
        }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps items added earlier to the same menu from appearing next to this
        // fragment's items.
        menu.clear();

        inflater.inflate(R.menu.m_clientes, menu);
        SearchView searchView=(SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint("Buscar...");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String cadenaDeTexto) {
                // Each change in the search text filters the adapter's rows; returning false
                // leaves default handling in place.
                adapter.getFilter().filter(cadenaDeTexto);
                return false;
            }
        });

        MenuItem altaClienteItem = menu.findItem(R.id.alta_cliente);
        MenuItem modificarClienteItem = menu.findItem(R.id.modificar_pos);

        // Both items are hidden unless isPicSetup is true; then repositioning shows, and adding a
        // client shows only when not restricted.
        if( viewModel.isPicSetup() ){

            if( !viewModel.isRestricted() ){

                altaClienteItem.setVisible(true);
            }
            else
                altaClienteItem.setVisible(false);

            modificarClienteItem.setVisible(true);
        }else{
            altaClienteItem.setVisible(false);
            modificarClienteItem.setVisible(false);
        }

        /* Menu buscar otros clientes */
        MenuItem menuItemb = menu.findItem(R.id.action_search_qr);

        // The QR client search item follows the view model's setting.
        if( viewModel.isBusquedaPorQrEnabled() == false)
            menuItemb.setVisible(false);
        else
            menuItemb.setVisible(true);
    }

    /**
     * Builds the long-press menu for a row: history and details always, edit when isPicSetup is
     * true, delete for clients with esAlta set, and the route when the client has a gps value. The
     * row title becomes the header.
     */
    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, 6, 0, "Historial Web");
        menu.add(0, 7, 0, "Más Info");
        if (viewModel.isPicSetup()) {
            menu.add(0, 12, 0, "Editar");
        }
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = info.position;
        ItemRecord elem = adapter.getItem(index);
        Cliente cliente = viewModel.findCliente(elem.getExtra());

        if (cliente != null && cliente.esAlta) {
            menu.add(0, 11, 0, "Eliminar");
        }

        if (cliente != null && cliente.gps != null && !cliente.gps.equals("")) {
            menu.add(0, 10, 0, "Como llegar");
        }
        menu.setHeaderTitle(elem.getTitle());
    }

    /**
     * Item ids 6, 7, 10, 11 and 12 come from onCreateContextMenu. clienteSeleccionado is set from
     * the pressed row before any action runs.
     */
    @Override public boolean onContextItemSelected(MenuItem item) {
        Intent iNuevoCliente;
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = info.position;
        ItemRecord elem = adapter.getItem(index);

        String codCliente = elem.getExtra();
        clienteSeleccionado = viewModel.findCliente(codCliente);
        switch (item.getItemId()){
            case 6: iNuevoCliente = new Intent(getContext(), WebViewFormActivity.class);
                // The history URL and title use the view model's current client, which the
                // long-press listener saved.
                String historialUrl =  viewModel.getUrlBajarHistoricos() + viewModel.getClienteActual().codigo;
                iNuevoCliente.putExtra("titulo", "Historial Web Cli:" + viewModel.getClienteActual().codigo);
                iNuevoCliente.putExtra("url", historialUrl);
                startActivityForResult(iNuevoCliente, 4);
                break;
            case 7: iNuevoCliente = new Intent(getContext(), ListaDetalle.class);
                iNuevoCliente.putExtra("tipo", "cliente");
                startActivityForResult(iNuevoCliente, 5);
                // The details screen gets only the type "cliente" and is opened with request code
                // 5.
                return true;

            case 10:
                try {
                    // The stored "lat;lng" text becomes a destination pair: "-34.6;-58.4" gives
                    // daddr=-34.6,-58.4.
                    String uri = "http://maps.google.com/maps?daddr=" + clienteSeleccionado.gps.replaceAll(";", ",");
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    // The intent targets the Maps app by class name; when it cannot be started,
                    // the exception message is shown in a toast.
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Error GPS "+e.getMessage(), Toast.LENGTH_LONG).show();
                }
                return true;
            case 11:
                mostrarDialogo(3);
                return true;
            case 12: //caso editar cliente

                iNuevoCliente = new Intent(getContext(), FormEditaCliente.class);
                iNuevoCliente.putExtra("codigo", clienteSeleccionado.codigo);

                // Request code 10 rebuilds the list after the edit form returns.
                startActivityForResult(iNuevoCliente, 10);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try { String cadenaBusqueda = s.toString();

        } catch (Exception ex) {}
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Footer actions: send data, update, map, new client, route progress and the info toggle.
     */
    @Override
    public void onClick(View v) {
        Intent activity;

        switch( v.getId() ){

            case R.id.ivFooterEnviarDatos:

                // With GPS required but off, sending is abandoned through cerrarOSalir.
                if( viewModel.isGpsRequired() ) {
                    //Verificamos que el GPS esté disponible
                    final LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        cerrarOSalir( );
                        break;

                    }
                }
                activity = new Intent(getContext(), SendActivity.class);
                // The pending count is set to 1 before the send screen starts.
                MyApp.setPendingCount(1);
                // pantalla identifica cuando vuelvo de enviar pedidos
                final Bundle bundle = new Bundle();
                // The "pantalla" value 1 tells the send screen where it was opened from.
                bundle.putInt("pantalla",1);
                activity.putExtras(bundle);
                FireBaseUtil.logAnalyticsEvent(getContext(),"OPERACIONES_PEDIDO", "ENVIAR_PEDIDO", "Enviar Pedido desde Clientes");

                // Request code 2 rebuilds the list and restores the selection on return.
                startActivityForResult(activity, 2);
                break;

            case R.id.ivFooterActualizar:
                // Each blocking state picks a message shown in dialog 5. Any other value opens the
                // update screen and finishes the host activity.
                int result = viewModel.getOtherDataCount();

                if(result == UpdateFragment.STATE_PENDING){
                    dialogMessage =  getResources().getString(R.string.info_no_actualiza_por_alta);
                } else if(result == UpdateFragment.STATE_RUNNING){
                    dialogMessage =  getResources().getString(R.string.info_no_actualiza_por_pedidos);
                } else if(result == UpdateFragment.STATE_PAUSED){
                    dialogMessage =  getResources().getString(R.string.info_no_actualiza_por_checkin);
                } else if(result == UpdateFragment.STATE_DONE){
                    dialogMessage =  getResources().getString(R.string.info_no_actualiza_por_contactos);
                } else if(result == UpdateFragment.STATE_FAILED){
                    dialogMessage =  getResources().getString(R.string.info_no_actualiza_por_llamadas);
                } else if(result == UpdateFragment.STATE_CANCELED){
                    dialogMessage =  getResources().getString(R.string.info_no_actualiza_por_volumen);
                } else if(result == UpdateFragment.STATE_RETRY){
                    dialogMessage =  getResources().getString(R.string.info_no_actualiza_por_schedule);
                }else{
                    MyApp.setPendingCount(1);
                    activity = new Intent(getContext(), UpdateActivity.class);
                    startActivity(activity);
                    this.activity.finish();
                    break;
                }
                mostrarDialogo(5);
                break;

            case R.id.ivFooterMapa:
                // The map opens only after the location permission is granted and only when there
                // are clients.
                solicitarPermisoUbicacion();
                break;

            // Same zone rule as the add-client menu item: a selected zone with clients opens the
            // new-client dialog.
            case R.id.tvCargaNewCliente: {
                Zona zona = viewModel.getZona();
                if (zona != null && !zona.clientes().isEmpty()) {
                    mostrarDialogo(2);
                } else if(zona == null || zona.clientes().isEmpty()) {
                    Toast.makeText(getContext(), "Debe seleccionar una zona específica." , Toast.LENGTH_LONG).show();
                }
                break;
            }

            case R.id.ivFooterProgresoRuta:
                // Passes the totals saved by the last actualizarContadores; request code 11 has no
                // branch in onActivityResult.
                activity = new Intent(getContext(), AvanceObjetivos.class);
                activity.putExtra("cantPDVPedidos", cantPdvPedidos);
                activity.putExtra("cantPDVVisitados", cantPdvVisitados);
                activity.putExtra("cantTotalZona", cantTotalZona);
                activity.putExtra("fromListaClientes", true);
                startActivityForResult(activity, 11);
                break;

            case R.id.ivFooterInfoEstado:
                // Shows or hides the panel with today's counters.
                toggleInfoAcciones();
                break;

            default:;
        }
    }

    /**
     * Rebuilds the rows with fresh status and scrolls back to selectedIndex; it does nothing while
     * no row has been chosen.
     */
    private void refrescarSeleccion(){
        if (selectedIndex != -1) {
            clienteInfoMap = viewModel.getStatusClientesHoy();
            cargarClientes(viewModel.getZona(), viewModel.getVisitDayFilter(), "", true, clienteInfoMap);
            adapter.notifyDataSetChanged();

            listView.postDelayed(new Runnable() {
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(selectedIndex);
                }
            }, 150);

        }
    }

}
