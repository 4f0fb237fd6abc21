/*
 * Shows survey or sales progress for a date range picked with day-filter buttons. onViewCreated
 * binds the views and builds two list adapters. It sizes the filter buttons by how many days of
 * orders are stored, then starts LoadAvanceTask with the saved day offset. The task queries report
 * cursors in the background through ReportViewModel and ProgressData, then on the main thread
 * fills the charts and the surveyed/pending client lists and hides the loading overlay. The shared
 * loading flag, set by showLoading and cleared by hideLoading2, makes button, row and menu clicks
 * return early while a load runs. encuestasMode, read once, picks the survey layout (lists,
 * search, subtitle) or the sales layout (bar chart, zone pie, summary text).
 */
package app.avance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

import app.adapters.SurveyRowAdapter;
import app.base.LoadingViewModel;
import app.databinding.GestionVentasTotalVentasBinding;
import app.model.ItemRecord;
import app.prefs.Preferences2;
import app.views.BaseActivity2;

import com.fenmelor.encuestas.SurveyList;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Zona;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.views.ListaClientes_Visitas;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields are public and declared throughout the class. The view fields stay null until
 * onCreateView and onViewCreated bind them, so any method that touches them must run after those
 * callbacks.
 */
@SuppressLint("NewApi")
public class SurveyProgressFragment extends LoadingViewModel {

    /**
     * Fills the surveyed and pending client lists for the given zone.
     * Clients whose second column is not null go to the surveyed list;
     * the rest go to the pending list.
     */
    public final void loadClientList(String zone) {
        // The numeric arguments are 0 and the start of day offset 1, so the lists do not follow
        // the selected day filter; only the zone narrows them.
        long since = DateUtil.dayCalendar(1).getTimeInMillis();

        // The cursor may be null; the finally block closes it in every case, including after an
        // exception.
        Cursor c = viewModel.queryReportsByFilter(zone, 0, since);
        try {
            if (c != null) {
                int idCol     = 0; // client code
                int resultCol = 1; // null if the client has no survey

                // Column 0 is the client code and column 1 the survey result, which is null when
                // the client has no survey. That null test is the only thing that decides which
                // list a row goes to.
                while (c.moveToNext()) {
                    String clientId = c.getString(idCol);
                    String result   = c.getString(resultCol);
                    boolean hasSurvey = (result != null);

                    // findCliente must resolve every code, because cliente is dereferenced below.
                    // A failure is caught further down: the rows already added stay, and both
                    // adapters are still notified.
                    Cliente cliente = viewModel.findCliente(clientId);
                    HashMap<Integer, String> counts = viewModel.getOperationCountsToday(cliente);
                    // Build display strings
                    String clientName = cliente.nombre;
                    // The value under key 6 is shown as the count. If the key is missing,
                    // String.valueOf turns the null into the text "null".
                    String cantidad   = String.valueOf(counts.get(6));

                    // Surveyed rows carry the count; pending rows always show "0". The name is
                    // passed twice, as both name and detail.
                    if (hasSurvey) {
                        addClientRow(censadosAdapter, clientName, clientId, cantidad, clientName);
                    } else {
                        addClientRow(pendingAdapter, clientName, clientId, "0", clientName);
                    }
                }
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, so the method still closes the cursor and
            // refreshes both lists with whatever rows were added.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Both adapters are notified once, after all rows are added, so each list redraws a single
        // time per load.
        censadosAdapter.notifyDataSetChanged();
        pendingAdapter.notifyDataSetChanged();
    }

    /**
     * Uses getView(), which is only set after onCreateView returns, so this must run from
     * onViewCreated or later. adjustFilterLayout, highlightFilter and bindFilterClickListeners all
     * depend on these fields.
     */
    public void bindFilterViews() {
        filterContainerToday = (LinearLayout) getView().findViewById(R.id.llBotoneraFiltroDiasTemplate);
        filterContainer7d = (LinearLayout) getView().findViewById(R.id.llBotoneraFiltroDiasTemplate7D);
        filterContainer15d = (LinearLayout) getView().findViewById(R.id.llBotoneraFiltroDiasTemplate15D);
        filterContainer30d = (LinearLayout) getView().findViewById(R.id.llBotoneraFiltroDiasTemplate30D);
        filterContainer45d = (LinearLayout) getView().findViewById(R.id.llBotoneraFiltroDiasTemplate45D);

        btnToday = (Button) getView().findViewById(R.id.btFiltroDiaHoy);
        btnSevenDays = (Button) getView().findViewById(R.id.btFiltroDia7d);
        btnFifteenDays = (Button) getView().findViewById(R.id.btFiltroDia15d);
        btnThirtyDays = (Button) getView().findViewById(R.id.btFiltroDia30d);
        btnFortyFiveDays = (Button) getView().findViewById(R.id.btFiltroDia45d);

        txtSevenDays = (TextView) getView().findViewById(R.id.tvFiltroDia7d);
        txtFifteenDays = (TextView) getView().findViewById(R.id.tvFiltroDia15d);
        txtThirtyDays = (TextView) getView().findViewById(R.id.tvFiltroDia30d);
        txtFortyFiveDays = (TextView) getView().findViewById(R.id.tvFiltroDia45d);
    }

    /**
     * Every call starts a new task. dayNumber is the offset given to DateUtil.dayCalendar; the
     * buttons use 0, -7, -15, -30 and -45.
     */
    public final void startAvanceTask(int dayNumber) {
        new LoadAvanceTask(dayNumber).execute();
    }
    
    /**
     * Backing lists are created in onViewCreated and handed to the adapters. clearLists empties
     * both the lists and the adapters before each refill.
     */
    public ArrayList<ItemRecord> censadosData = null;
    public ArrayList<ItemRecord> pendingData = null;

    /**
     * selectedCodigo, selectedCliente and surveyDialogMessage are written by a row click and read
     * by the dialog's positive button. selectedZona is written by the one-argument task
     * constructor and read by ProgressData.load and the zone pie title.
     */
    public String selectedCodigo = null;
    public String surveyDialogMessage = "";
    public Cliente selectedCliente = null;
    public Zona selectedZona = null;

    // GUI elements
    public TextView text1;
    /**
     * text1 and text2 are hidden outside encuestas mode. Inside highlightFilter, parameters with
     * the same names shadow them.
     */
    public TextView text2;

    /**
     * The bar chart and its title are only filled outside encuestas mode; in encuestas mode they
     * are hidden.
     */
    public BarChart comprasChart;
    public TextView titleCompras;
    
    public PieChart visitsChart;
    public TextView titleVisitas;

    public ListView censadosList;
    public ListView pendingList;

    /**
     * Both adapters use the same row layout. The search box filters both with the same text.
     */
    public SurveyRowAdapter censadosAdapter;
    public SurveyRowAdapter pendingAdapter;

    public LinearLayout zoneContainer;
    public TextView zoneVisitsTitle;
    public PieChart zoneVisitsChart;

    public ScrollView scrollView;
    public LinearLayout filterContainerToday;
    public LinearLayout filterContainer7d;
    public LinearLayout filterContainer15d;
    public LinearLayout filterContainer30d;
    public LinearLayout filterContainer45d;

    /**
     * Negated to -7, it is both the 7-day filter offset and the cap adjustFilterLayout applies
     * when only the 7-day filter is shown.
     */
    private static final int DAYS_WEEK = 7;

    /**
     * Must be injected before onCreateView, which passes it to ViewModelProvider.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    /**
     * Scoped to the host activity through requireActivity(), so other fragments of the same
     * activity get the same instance.
     */
    public ReportViewModel viewModel;
    public BaseActivity2 host;
    public Toolbar toolbar;
    /**
     * Read once when the fragment object is constructed. Because the instance is retained, a later
     * preference change does not affect this object.
     */
    public boolean encuestasMode = MyApp.getInstance().appPreferences.isEncuestasMode();

    public static Fragment newInstance() {
        return new SurveyProgressFragment();
    }

    /**
     * doInBackground writes the cursors and totalCount off the main thread; onPostExecute reads
     * them back on the main thread, and then each cursor is closed.
     */
    public class LoadAvanceTask extends AsyncTask<Void, Void, Void> {

        public int dayOffset;
        public Zona zone;
        public Cursor progressCursor = null;
        public Cursor detailCursor = null;
        /**
         * Evaluated when the task is constructed, on the calling thread, not in the background.
         */
        public boolean hasVisits = viewModel.hideSalesTotals();
        public double totalCount = 0;

        public LoadAvanceTask(int dayNumber) {
            super();
            this.dayOffset = dayNumber;
            // Encuestas mode takes getZona(), otherwise getCurrentZona(). The zone is also copied
            // to selectedZona, which ProgressData.load reads for its client count.
            this.zone = encuestasMode ? viewModel.getZona() : viewModel.getCurrentZona();
            selectedZona = this.zone;
        }

        /**
         * Unlike the other constructor, this one leaves selectedZona unchanged. ProgressData.load
         * and the zone pie title then use the zone from the last one-argument construction.
         */
        public LoadAvanceTask(int dayNumber, Zona zone) {
            this.dayOffset = dayNumber;
            this.zone = zone;
        }

        @Override
        public Void doInBackground(Void... params) {

            // Example: dayOffset -7 gives the range from dayCalendar(-7) to dayCalendar(1). Offset
            // 0 gives the range from dayCalendar(0) to dayCalendar(1).
            long minimumDate = DateUtil.dayCalendar(this.dayOffset).getTimeInMillis();
            long maximumDate = DateUtil.dayCalendar(1).getTimeInMillis();
            // This cursor feeds only the bar chart; onPostExecute closes it itself in encuestas
            // mode.
            progressCursor = viewModel.queryReportsByRange(minimumDate, maximumDate);

            // A null zone code makes ProgressData count every client in
            // viewModel.getClientesList() instead of the zone listing.
            ProgressData progressData = new ProgressData(minimumDate, maximumDate, (this.zone != null) ? this.zone.codigo : null).load();
            totalCount = progressData.getClientCountValue();
            detailCursor = progressData.getCursor();

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // setupBarChart closes the cursor through buildBarData. When it is skipped in
            // encuestas mode, the cursor is closed here instead.
            if (!encuestasMode) {
                setupBarChart(progressCursor);
            } else if (progressCursor != null) {
                progressCursor.close();
            }
            // buildPieData closes detailCursor, so it must not be read after this call.
            setupPieCharts(detailCursor, totalCount);
            // Lists are cleared before loadClientList refills them, so rows from the previous
            // range do not pile up.
            clearLists();
            loadClientList(this.zone != null ? this.zone.codigo : null);
            if (!encuestasMode) {
                if (!hasVisits) {
                    titleCompras.setText(buildSummaryText());
                }
            }
            // Clears loading last, so clicks stay blocked until the charts and lists are filled.
            hideLoading2();
            scrollToLeft();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Sets loading before the background work starts, which is what lets the click
            // handlers ignore input during a load.
            showLoading();
        }
    }

    /**
     * A null code does nothing. The code travels under the key "codigoCliente", and request code 1
     * brings the result back to onActivityResult.
     */
    public void startSurveyActivity(Intent intent,String clientCode) {
        if (clientCode == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("codigoCliente", clientCode);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Only type 1 shows anything; other values return without a dialog. surveyDialogMessage must
     * be set before the call.
     */
    public final void showSurveyDialog(int type) {
        Environment.getExternalStorageDirectory();

        switch (type) {
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.QuestionAlertDialogTheme)
                        .setTitle("Censos").setMessage(surveyDialogMessage).setCancelable(true)
                        .setPositiveButton("Si",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // selectedCodigo is read when the button is pressed, so it holds
                                // the code of the last clicked row.
                                startSurveyActivity(new Intent(getContext(), SurveyList.class),selectedCodigo);
                            }
                        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * The code goes in as the second constructor argument; the row click handlers read it back
     * with getAuthor() as the client code.
     */
    public final void addClientRow(SurveyRowAdapter adapter, String name, String code, String count, String detail) {
        ItemRecord row = new ItemRecord(name, code, count, detail);
        adapter.add(row);
    }

    /**
     * All four collections are created in onViewCreated, so calling this before that point fails
     * on a null field.
     */
    public final void clearLists() {
        censadosData.clear();
        pendingData.clear();
        censadosAdapter.clear();
        pendingAdapter.clear();
    }

    /**
     * Runs for any request code, both 1 (survey) and 2 (visit list). It always reloads with the
     * saved day offset and viewModel.getZona(), and resets the title.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        clearLists();
        Zona zone = viewModel.getZona();
        new LoadAvanceTask(getSavedDayNumber(getContext()), zone).execute();
        updateTitle("Avance Encuestas");
    }

    // region interface overrides

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("GestVentasTotVentasFrag", "onCreate");
        super.onCreate(savedInstanceState);
        // The retained instance survives configuration changes with its fields intact.
        // setHasOptionsMenu is required for onCreateOptionsMenu to be called.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    /**
     * Initialize the contents of the Fragment host's standard options menu.
     * You should place your menu items in to <var>menu</var>. For this
     * method to be called, you must have first called {@link #setHasOptionsMenu}.
     * See {@link android.app.Activity#onCreateOptionsMenu(Menu) Activity.onCreateOptionsMenu}
     * for more information.
     *
     * @param menu     The options menu in which you place your items.
     * @see #setHasOptionsMenu
     * @see #onPrepareOptionsMenu
     * @see #onOptionsItemSelected
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items the host added. Outside encuestas mode the menu therefore
        // stays empty.
        menu.clear();
        if (encuestasMode) {
            inflater.inflate(R.menu.m_busqueda_y_zonas, menu);

            // Search
            final MenuItem item = menu.findItem(R.id.action_search);
            // Assumes the inflated menu holds action_search with a SearchView action view;
            // otherwise searchView is null here.
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setQueryHint("Buscar...");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextSubmit(String query) {
                    // Nothing to do here
                    return false;
                }

                // Each keystroke filters both lists. The null checks cover a menu built before
                // onViewCreated has created the adapters.
                public boolean onQueryTextChange(String newText) {
                    if (censadosAdapter != null) {
                        censadosAdapter.getFilter().filter(newText);
                    }
                    if (pendingAdapter != null) {
                        pendingAdapter.getFilter().filter(newText);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link # onCreate } and
     * {@link # onActivityCreated }.
     *
     * <p>If you return a View from here, you will later be called in
     * {@link # onDestroyView } when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to. The fragment should not add the view itself, but this can be used to
     *                           generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * @return Return the View for the fragment's UI, or null.
     * from a previous saved state as given here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("GestVentasTotVentasFrag", "onCreateView");

        // Must run before the binding receives the view model. Every later viewModel call depends
        // on this assignment.
        viewModel = new ViewModelProvider(requireActivity(), viewModelFactory).get(ReportViewModel.class);

        host = (BaseActivity2) getActivity();

        GestionVentasTotalVentasBinding binding = GestionVentasTotalVentasBinding.inflate(inflater, container, false);
        binding.setViewModel(viewModel);

        // The toolbar becomes the activity's action bar and is kept for updateTitle's subtitle.
        toolbar = (Toolbar) binding.getRoot().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return binding.getRoot();
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     *
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true consumes the item, so a selection made during a load does nothing.
        if (loading) {
            return true;
        }

        Zona zona = viewModel.getZona();

        switch (item.getItemId()) {

            case R.id.filtroZonaDia:
                Intent intentFoco = new Intent(getContext(), ListaClientes_Visitas.class);

                // An empty string stands for no zone. "I_Dia" carries getCacheVersion(), and
                // request code 2 routes the result to onActivityResult, which reloads.
                intentFoco.putExtra("I_Zona", (zona == null ? "" : zona.codigo));
                intentFoco.putExtra("I_Dia", viewModel.getCacheVersion());
                intentFoco.putExtra("verBtnFocos", false);
                startActivityForResult(intentFoco, 2);
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the title before the views are bound. In encuestas mode it also sets the subtitle,
        // which needs toolbar from onCreateView.
        if (!encuestasMode) {
            updateTitle("Total Venta");
        } else {
            updateTitle("Avance Encuestas");
        }

        // Bind views
        titleCompras = (TextView) view.findViewById(R.id.tvTituloComprasClientesTotal);
        comprasChart = (BarChart) view.findViewById(R.id.chartComprasClientesTotal);
        titleVisitas = (TextView) view.findViewById(R.id.tvTituloVisitasClientesTotal);
        visitsChart = (PieChart) view.findViewById(R.id.chartVisitasClientesTotal);
        zoneContainer = (LinearLayout) view.findViewById(R.id.llContenedorClientesPorZona);
        zoneVisitsTitle = (TextView) view.findViewById(R.id.tvTituloVisitasClientesZona);
        zoneVisitsChart = (PieChart) view.findViewById(R.id.chartVisitasClientesZona);
        censadosList = view.findViewById(R.id.lv_avance_censados);
        pendingList = view.findViewById(R.id.lv_avance_sin_censar);
        scrollView = view.findViewById(R.id.svAvance);
        text1 = view.findViewById(R.id.tv1);
        text2 = view.findViewById(R.id.tv2);

        // Array initialization
        censadosData = new ArrayList<>();
        pendingData = new ArrayList<>();

        // Create adapters for the list views
        censadosAdapter = new SurveyRowAdapter(getContext(), R.layout.row_simple_visitas_clientes_encuestas, censadosData);
        pendingAdapter = new SurveyRowAdapter(getContext(), R.layout.row_simple_visitas_clientes_encuestas, pendingData);

        // Bind the adapters to the views
        censadosList.setItemsCanFocus(true);
        censadosList.setFocusable(true);
        censadosList.setAdapter(censadosAdapter);

        pendingList.setItemsCanFocus(true);
        pendingList.setFocusable(true);
        pendingList.setAdapter(pendingAdapter);

        /** Progress Layout **/
        progressLayout = (ConstraintLayout) view.findViewById(R.id.progress_avance_encuestas_layout);

        // When true, the purchases title is hidden and the summary text is never built, both here
        // and after each load.
        boolean hasVisits = viewModel.hideSalesTotals();

        if (hasVisits) {
            titleCompras.setVisibility(View.GONE);
        }

        if (!encuestasMode) {
            if (!hasVisits) {
                titleCompras.setText(buildSummaryText());
            }
        }

        // Encuestas mode shows only the two lists and the pie; the sales mode hides the two extra
        // labels instead.
        if (encuestasMode) {
            censadosList.setVisibility(View.VISIBLE);
            pendingList.setVisibility(View.VISIBLE);
            comprasChart.setVisibility(View.GONE);
            titleVisitas.setVisibility(View.GONE);
            titleCompras.setVisibility(View.GONE);
            zoneContainer.setVisibility(View.GONE);
        } else {
            text1.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
        }
        titleVisitas.setText(visitsTotalTitle);

        // A click during a load is ignored. If findCliente returns null, the dialog names the
        // client "-sin nombre-" but still uses the code.
        censadosList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (loading) {
                    return;
                }

                ItemRecord record = censadosAdapter.getItem(position);
                String code = record.getAuthor();
                selectedCodigo = code;
                selectedCliente = viewModel.findCliente(selectedCodigo);
                surveyDialogMessage = "Desea realizarle una encuesta a " + (selectedCliente != null ? selectedCliente.nombre : "-sin nombre-") + "?";
                showSurveyDialog(1);
            }
        });

        // Behaves the same as the surveyed list, so a survey can be started from either list.
        pendingList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (loading) {
                    return;
                }
                
                ItemRecord record = pendingAdapter.getItem(position);
                String code = record.getAuthor();
                selectedCodigo = code;
                selectedCliente = viewModel.findCliente(selectedCodigo);
                surveyDialogMessage = "Desea realizarle una encuesta a " + (selectedCliente != null ? selectedCliente.nombre : "-sin nombre-") + "?";
                showSurveyDialog(1);
            }
        });

        // adjustFilterLayout may rewrite the saved offset to fit the shown buttons, so it must run
        // before selectFilterButton and startAvanceTask read it back.
        bindFilterViews();
        adjustFilterLayout();
        selectFilterButton(getSavedDayNumber(getContext()));
        bindFilterClickListeners();

        startAvanceTask(getSavedDayNumber(getContext()));
    }

    // endregion interface overrides


    public String visitsTotalTitle = "VISITAS - TOTAL";
    /**
     * Bound in onViewCreated; showLoading and hideLoading2 toggle its visibility.
     */
    public ConstraintLayout progressLayout;
    /**
     * Only true between onPreExecute and the posted reset in hideLoading2.
     */
    public boolean loading = false;
    public final void showLoading() {
        loading = true;
        progressLayout.setVisibility(View.VISIBLE);
    }
    /**
     * The reset is posted to the UI thread. When getActivity() is null nothing is posted, and
     * loading stays true.
     */
    public final void hideLoading2() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    progressLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Posting delays the scroll until after pending layout, so it applies to the refilled lists.
     * It scrolls to the top.
     */
    public final void scrollToLeft() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(scrollView.getLeft(), 0);
            }
        });
    }

    /**
     * Built and loaded in doInBackground. The first constructor argument is the range start,
     * stored in clientCount; loadData holds the zone code or null.
     */
    public class ProgressData {
        public long clientCount;
        public long endMillis;
        public double clientCountValue;
        public Cursor cursor;
        public String loadData;
        public ProgressData(long clientCount, long maximumDate, String loadData) {
            this.clientCount = clientCount;
            this.endMillis = maximumDate;
            this.loadData = loadData;
        }
        /**
         * Both values stay 0 and null until load() has run.
         */
        public double getClientCountValue() {
            return clientCountValue;
        }
        public Cursor getCursor() {
            return cursor;
        }
        public ProgressData load() {
            // Outside encuestas mode the detail cursor spans the chosen range. In encuestas mode it
            // runs from 0 up to endMillis. Both are filtered by the zone code, as the total is.
            if (!encuestasMode) {
                cursor = viewModel.queryReportsByTextRange(loadData, clientCount, endMillis);
            } else {
                cursor = viewModel.queryReportsByCode(loadData, 0, endMillis);
            }
            // With a zone code the count comes from Cliente.obtenerListado with selectedZona, not
            // with loadData. A cache version of -1 is passed as 0.
            if (loadData == null) {
                clientCountValue = viewModel.getClientesList().size();
            } else {
                int cacheVersion = viewModel.getCacheVersion();
                clientCountValue = Cliente.obtenerListado(selectedZona,(cacheVersion != -1 ? cacheVersion : 0)).size();
            }
            return this;
        }
    }

    /**
     * Unknown offsets leave the buttons as they are. Offset 0 passes null labels, so all four date
     * labels are hidden.
     */
    public void selectFilterButton(int index) {

        switch (index) {

            case -45:
                highlightFilter(btnFortyFiveDays, btnToday, btnSevenDays, btnFifteenDays, btnThirtyDays, txtFortyFiveDays, txtThirtyDays, txtSevenDays, txtFifteenDays, index);
                break;

            case -15:
                highlightFilter(btnFifteenDays, btnToday, btnSevenDays, btnThirtyDays, btnFortyFiveDays, txtFifteenDays, txtSevenDays, txtThirtyDays, txtFortyFiveDays, index);
                break;

            case -DAYS_WEEK:
                highlightFilter(btnSevenDays, btnToday, btnFifteenDays, btnThirtyDays, btnFortyFiveDays, txtSevenDays, txtFifteenDays, txtThirtyDays, txtFortyFiveDays, index);
                break;

            case -30:
                highlightFilter(btnThirtyDays, btnToday, btnSevenDays, btnFifteenDays, btnFortyFiveDays, txtThirtyDays, txtSevenDays, txtFifteenDays, txtFortyFiveDays, index);
                break;

            case 0:
                highlightFilter(btnToday, btnSevenDays, btnFifteenDays, btnThirtyDays, btnFortyFiveDays, null, null, null, null, 0);
                break;

            default:
                break;
        }
    }

    /**
     * The first button gets the dark background and the others the light one. Example: offset -15
     * writes formatDateTime(dayCalendar(-15)) into the 15-day label and hides the other three.
     */
    public void highlightFilter(Button selected, Button other1, Button other2, Button other3, Button other4, TextView textSelected, TextView text1, TextView text2, TextView text3, int shiftDay) {

        long time = DateUtil.dayCalendar(shiftDay).getTimeInMillis();
        selected.setBackground(getResources().getDrawable(R.drawable.selector_btn_gray));

        other1.setBackground(getResources().getDrawable(R.drawable.selector_btn_light_gray));
        other2.setBackground(getResources().getDrawable(R.drawable.selector_btn_light_gray));
        other3.setBackground(getResources().getDrawable(R.drawable.selector_btn_light_gray));
        other4.setBackground(getResources().getDrawable(R.drawable.selector_btn_light_gray));

        // A null textSelected, which only the today path passes, hides every date label through
        // the fields, because the label parameters are null too.
        if (textSelected == null) {
            txtSevenDays.setVisibility(View.INVISIBLE);
            txtFifteenDays.setVisibility(View.INVISIBLE);
            txtThirtyDays.setVisibility(View.INVISIBLE);
            txtFortyFiveDays.setVisibility(View.INVISIBLE);
        } else {
            textSelected.setText(DateUtil.formatDateTime(time, false));
            textSelected.setVisibility(View.VISIBLE);

            text1.setVisibility(View.INVISIBLE);
            text2.setVisibility(View.INVISIBLE);
            text3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Buckets by getPedidosStoredDays and shows one more filter per bucket, raising the weight sum
     * by 20 each time. Example: 20 stored days gives 60, hides 30d and 45d, and turns a saved -30
     * or -45 into -15.
     */
    public void adjustFilterLayout() {

        int day = getSavedDayNumber(getContext());
        int daysSinceLastRefresh = viewModel.getPedidosStoredDays();

        if (daysSinceLastRefresh < 8) {

            filterContainerToday.setWeightSum(20.0f);
            filterContainer7d.setVisibility(View.GONE);
            filterContainer15d.setVisibility(View.GONE);
            filterContainer30d.setVisibility(View.GONE);
            filterContainer45d.setVisibility(View.GONE);
            // With fewer than 8 days only today remains, so the saved offset is forced to 0
            // whatever it was.
            saveDayNumber(getContext(),0);

        } else if (daysSinceLastRefresh >= 8 && daysSinceLastRefresh < 16) {

            filterContainerToday.setWeightSum(40.0f);
            filterContainer15d.setVisibility(View.GONE);
            filterContainer30d.setVisibility(View.GONE);
            filterContainer45d.setVisibility(View.GONE);
            txtSevenDays.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_smallerer));
            // Math.abs compares how far back the saved offset reaches; a saved -15 becomes -7.
            if (Math.abs(day) > DAYS_WEEK) {
                saveDayNumber(getContext(),-DAYS_WEEK);
            }
        } else if (daysSinceLastRefresh >= 16 && daysSinceLastRefresh < 31) {

            filterContainerToday.setWeightSum(60.0f);
            filterContainer30d.setVisibility(View.GONE);
            filterContainer45d.setVisibility(View.GONE);
            txtSevenDays.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_smallerer));
            txtFifteenDays.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_smallerer));
            if (Math.abs(day) > 15) {
                saveDayNumber(getContext(),-15);
            }

        } else if (daysSinceLastRefresh >= 31 && daysSinceLastRefresh < 46) {

            filterContainerToday.setWeightSum(80.0f);
            filterContainer45d.setVisibility(View.GONE);
            txtSevenDays.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_micro_2));
            txtFifteenDays.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_micro_2));
            txtThirtyDays.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_micro_2));

            if (Math.abs(day) > 30){
                saveDayNumber(getContext(),-30);
            }

        } else {

            // With 46 or more days every filter is shown, so no saved offset needs capping.
            filterContainerToday.setWeightSum(100.0f);
            txtSevenDays.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_micro));
            txtFifteenDays.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_micro));
            txtThirtyDays.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_micro));
            txtFortyFiveDays.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_micro));
        }
    }

    /**
     * Needs host and toolbar from onCreateView. Example: zone "Norte" in encuestas mode gives the
     * subtitle "Z:Norte D:" followed by dayName(getCacheVersion()).
     */
    public final void updateTitle(String title) {
        host.setTitle(title);
        if (encuestasMode) {
            String sZone = getZoneName();
            String sDay = DateUtil.dayName(viewModel.getCacheVersion());
            toolbar.setSubtitle("Z:" + sZone + " D:" + sDay);
        }
    }

    public final String getZoneName() {
        Zona zone = viewModel.getZona();
        // "Todas" is shown when no zone is selected.
        return (zone == null ? "Todas" : zone.name);
    }

    /**
     * Builds the sales summary shown above the purchases chart.
     */
    public final String buildSummaryText() {
        // Uses the same range as the task: from the saved day offset to dayCalendar(1).
        StringBuffer buffer = new StringBuffer();
        boolean showDevoluciones = false;
        Cursor cursor = null;
        double total = 0;
        double neto = 0;
        double devoluciones;
        try {
            long minimumDate = DateUtil.dayCalendar(getSavedDayNumber(getContext())).getTimeInMillis();
            long maximumDate = DateUtil.dayCalendar(1).getTimeInMillis();
            cursor = viewModel.queryReportsByDates(minimumDate, maximumDate);
            // Only the first row is read: column 0 is the total and column 1 the net amount.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                total = cursor.getDouble(0);
                neto = cursor.getDouble(1);
                cursor.getDouble(2);
                cursor.getDouble(3);
                cursor.getDouble(4);
                cursor.getDouble(5);
            }

            // Returns are queried only when they are subtracted (isCacheLoaded) and isCacheStale (returns added) is
            // false. Otherwise 0 is subtracted. The first cursor is closed before the variable is
            // reused so it is not left open.
            if (viewModel.isCacheLoaded() && !viewModel.isCacheStale()) {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = viewModel.queryReportsByPeriod(minimumDate, maximumDate);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    devoluciones = cursor.getDouble(0);
                } else {
                    devoluciones = 0;
                }
            } else {
                devoluciones = 0;
            }
        } catch (Exception ex) {
            // total and neto keep whatever was read before the failure; only devoluciones is
            // reset.
            ex.printStackTrace();
            devoluciones = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Example: total 1000 and devoluciones 150 add the line "P: 1000 - D: 150" and end with
        // "TOTAL: 850", each amount passed through FormatUtil.formatMoney.
        if (devoluciones > 0) {
            showDevoluciones = true;
        }
        if (viewModel.isNetoVisible()) {
            buffer.append("NETO:  " + FormatUtil.formatMoney(neto) + "\n");
        }
        if (showDevoluciones) {
            buffer.append("P: " + FormatUtil.formatMoney(total) + " - D: " + FormatUtil.formatMoney(devoluciones) + "\n");
        }
        return buffer.append("TOTAL: " + FormatUtil.formatMoney(total - devoluciones)).toString();
    }

    public Button btnToday;
    public Button btnSevenDays;
    public Button btnFifteenDays;
    public Button btnThirtyDays;
    public Button btnFortyFiveDays;
    public TextView txtSevenDays;
    public TextView txtFifteenDays;
    public TextView txtThirtyDays;
    public TextView txtFortyFiveDays;

    /**
     * Create the chart data
     */
    public final BarData buildBarData(Cursor progressCursor) {

        //Create the data set
        ArrayList<BarEntry> entries = new ArrayList<>();
        //Initialize the elements of the graph data values of 0
        entries.add(new BarEntry(0, 0));
        entries.add(new BarEntry(1, 0));
        entries.add(new BarEntry(2, 0));
        entries.add(new BarEntry(3, 0));

        //Assign the values to the elements of the graph
        if (progressCursor != null && progressCursor.getCount() > 0) {
            while (progressCursor.moveToNext()) {
                //get the item we want to edit the elements are set at zero so we subtract 1 inorder to move to the correct item
                int index = 0;
                int operationIndex = progressCursor.getInt(index) - 1;
                //get the item and set the y value
                index = 1;
                BarEntry entry = entries.get(operationIndex);
                entry.setY(progressCursor.getInt(index));
                //replace the entry with the new data modified
                entries.set(operationIndex, entry);
            }
        }
        // The cursor is closed here, so the caller must not read it afterwards.
        progressCursor.close();

        BarData barData = null;

        // Build errors are printed, and null is returned as the chart data.
        try {
            BarDataSet entryBarDataSet = new BarDataSet(entries, "");
            entryBarDataSet.setColors(ColorTemplate.PASTEL_COLORS);
            entryBarDataSet.setHighLightAlpha(255);

            barData = new BarData(entryBarDataSet);

        } catch (Exception ex) {
            ex.printStackTrace();        }
        return barData;
    }

    /**
     * Create the chart data
     */
    public final PieData buildPieData(Cursor progressCursor, double total) {
        //Create the data set
        ArrayList<PieEntry> entries = new ArrayList<>();

        // Outside encuestas mode, visited is the number of cursor rows; in encuestas mode, it is
        // column 0 of the first row.
        double visited = 0;

        if (!encuestasMode) {
            if (progressCursor != null) {
                while (progressCursor.moveToNext()) {
                    visited++;
                }
            }

        } else {
            if (progressCursor != null) {
                progressCursor.moveToNext();
                visited = progressCursor.getInt(0);
            }
        }
        progressCursor.close();

        // Example: total 40 and visited 10 give slices of 25% and 75%, labelled "Visitados 10" and
        // "No Visitados 30". A total of 0 gives 0% and 100%.
        double visitedPercentage = (total > 0 ? (visited / total) * 100 : 0);
        double notVisitedPercentage = (total > 0 ? ((total - visited) / total) * 100 : 100);

        // The second argument is the entry's data object, not its label; the label is set
        // separately.
        PieEntry entry = new PieEntry((float) visitedPercentage, 0);
        entry.setLabel("Visitados " + (int) visited);
        entries.add(entry);

        PieEntry entry2 = new PieEntry((float) notVisitedPercentage, 1);
        entry2.setLabel("No Visitados " + (int) (total - visited));
        entries.add(entry2);

        PieDataSet set = new PieDataSet(entries, "");
        set.setColors(ColorTemplate.PASTEL_COLORS);
        PieData pieData = new PieData(set);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(12.0f);
        pieData.setValueTextColor(Color.WHITE);
        return pieData;
    }

    public final void setupPieCharts(Cursor progressCursor, double total) {

        // Closes the cursor through buildPieData. Outside encuestas mode, the same PieData object
        // feeds both charts.
        PieData pieData = buildPieData(progressCursor, total);
        visitsChart.setData(pieData);
        visitsChart.setCenterText("");
        visitsChart.setHoleRadius(50.0f);
        visitsChart.setTransparentCircleRadius(50.0f);
        visitsChart.setExtraOffsets(5.f, 10.f, 5.f, 10.f);
        visitsChart.setDescription(new Description());
        visitsChart.getDescription().setEnabled(false);
        visitsChart.setDrawSliceText(false);
        visitsChart.setNoDataText("");
        visitsChart.setTouchEnabled(false);

        Legend legend = visitsChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);

        visitsChart.animateXY(2000, 2000);
        visitsChart.invalidate();

        if (!encuestasMode) {

            // Get the title
            int cacheVersion = viewModel.getCacheVersion();
            // A cache version of 0 leaves the day name empty, and no selectedZona leaves the whole
            // title empty.
            String zoneDay = ((cacheVersion == 0) ? "" : DateUtil.dayName(cacheVersion));
            String title = ((selectedZona != null) ? "VISITAS - ZONA: " + selectedZona.name + " (" + zoneDay + ")" : "");
            zoneVisitsTitle.setText(title);

            zoneVisitsChart.setData(pieData);
            zoneVisitsChart.setCenterText("");
            zoneVisitsChart.setHoleRadius(50.0f);
            zoneVisitsChart.setTransparentCircleRadius(50.0f);
            zoneVisitsChart.setExtraOffsets(5.f, 10.f, 5.f, 10.f);
            zoneVisitsChart.setDescription(new Description());
            zoneVisitsChart.getDescription().setEnabled(false);
            zoneVisitsChart.setDrawSliceText(false);
            zoneVisitsChart.setNoDataText("");
            zoneVisitsChart.setTouchEnabled(false);

            Legend legendZone = zoneVisitsChart.getLegend();
            legendZone.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            legendZone.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            legendZone.setOrientation(Legend.LegendOrientation.VERTICAL);
            legendZone.setYEntrySpace(0f);
            legendZone.setYOffset(0f);

            zoneVisitsChart.animateXY(2000, 2000);
            zoneVisitsChart.invalidate();
        }

    }

    public final void setupBarChart(Cursor progressCursor) {

        // Consumes and closes the cursor; labels below follow the bar order of buildBarData.
        BarData barData = buildBarData(progressCursor);

        //Pass the data to the graph
        comprasChart.setData(barData);
        comprasChart.setDescription(new Description());
        comprasChart.getDescription().setEnabled(false);
        comprasChart.setNoDataText("");
        comprasChart.getLegend().setEnabled(false);
        comprasChart.setFitBars(true);
        comprasChart.getBarData().setBarWidth(0.9f);

        //Especify the labels on x axis
        final ArrayList<String> categories = new ArrayList<>();
        categories.add("Compra");
        categories.add("Presupuesto");
        categories.add("No Compra");
        categories.add("Devolución");
        //Setting the format for the labels on x axis
        final XAxis xAxis = comprasChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new ValueFormatter() {
                                    public String getFormattedValue(float value) {
                                        // Rounds the axis value to the nearest bar index; indexes
                                        // of 4 or more get no label.
                                        int index = Math.round(value);
                                        if (index < 4)
                                            return categories.get(index);
                                        else
                                            return "";
                                    }
                                }
        );
        // Granularity 1 keeps axis steps whole, so every tick maps onto one category.
        xAxis.setGranularity(1f);

        comprasChart.getAxisLeft().setLabelCount(4, true);
        final YAxis yAxisLeft = comprasChart.getAxisLeft();
        yAxisLeft.setLabelCount(4, false);
        yAxisLeft.setSpaceTop(15f);
        yAxisLeft.setGranularity(1f);

        final YAxis yAxisRight = comprasChart.getAxisRight();
        yAxisRight.setLabelCount(4, false);
        yAxisRight.setSpaceTop(15f);
        yAxisRight.setGranularity(1f);

        //refresh and animate the chart
        comprasChart.invalidate();
        comprasChart.animateXY(2000, 2000);

    }

    /**
     * A stored -1 reads as 0, meaning today; every other value is returned as stored.
     */
    public int getSavedDayNumber(Context context) {
        int day = Preferences2.getIntegerPreference(context, "avance_diario_btn_day_number_saved");
        if (day == -1) {
            day = 0;
        }
        return day;
    }

    public void saveDayNumber(Context context, int day) {
        Preferences2.saveIntegerPreference(context, "avance_diario_btn_day_number_saved", day);
    }

    /**
     * Each handler saves its offset first, then re-reads it for highlightFilter and reloadForDays,
     * so the saved preference and the loaded range always match.
     */
    public void bindFilterClickListeners() {

        btnToday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (loading) {
                    return;
                }
                saveDayNumber(getContext(),0);
                highlightFilter(btnToday, btnSevenDays, btnFifteenDays, btnThirtyDays, btnFortyFiveDays, null, null, null, null, getSavedDayNumber(getContext()));
                reloadForDays(getSavedDayNumber(getContext()));
            }
        });

        btnSevenDays.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (loading) {
                    return;
                }
                saveDayNumber(getContext(),-DAYS_WEEK);
                highlightFilter(btnSevenDays, btnToday, btnFifteenDays, btnThirtyDays, btnFortyFiveDays, txtSevenDays, txtFifteenDays, txtThirtyDays, txtFortyFiveDays, getSavedDayNumber(getContext()));
                reloadForDays(getSavedDayNumber(getContext()));
            }
        });

        btnFifteenDays.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (loading) {
                    return;
                }
                saveDayNumber(getContext(),-15);
                highlightFilter(btnFifteenDays, btnToday, btnSevenDays, btnThirtyDays, btnFortyFiveDays, txtFifteenDays, txtSevenDays, txtThirtyDays, txtFortyFiveDays, getSavedDayNumber(getContext()));
                reloadForDays(getSavedDayNumber(getContext()));
            }
        });

        btnThirtyDays.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (loading) {
                    return;
                }
                saveDayNumber(getContext(),-30);
                highlightFilter(btnThirtyDays, btnToday, btnSevenDays, btnFifteenDays, btnFortyFiveDays, txtThirtyDays, txtSevenDays, txtFifteenDays, txtFortyFiveDays, getSavedDayNumber(getContext()));
                reloadForDays(getSavedDayNumber(getContext()));
            }
        });

        btnFortyFiveDays.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (loading) {
                    return;
                }
                saveDayNumber(getContext(),-45);
                highlightFilter(btnFortyFiveDays, btnToday, btnSevenDays, btnFifteenDays, btnThirtyDays, txtFortyFiveDays, txtSevenDays, txtFifteenDays, txtThirtyDays, getSavedDayNumber(getContext()));
                reloadForDays(getSavedDayNumber(getContext()));
            }
        });
    }

    /**
     * Does not clear anything itself; the task's onPostExecute clears the lists before refilling
     * them.
     */
    public void reloadForDays(int day) {
        startAvanceTask(day);
    }
}
