/*
 * Builds a report of how far each point-of-sale client has got in buying its suggested articles,
 * for the zone and day held in app preferences. cargarDatosZona resets the ArticuloSugerido2 list,
 * fills one entry per client from three suggestion cursors, then stamps historical and today's
 * sales onto those entries. actualizarGrafico turns the buyer count into a two-slice pie, and
 * actualizarListas sorts the entries, splits them into "still short" and "complete" list adapters,
 * and fills the traffic-light counters and column totals. The "today / history" switch, the
 * zone-and-day filter screen and returning from any started screen all rerun this load-chart-list
 * sequence through recargarDatos.
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.activeandroid.util.Log;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Zona;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.EntityBase;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import app.adapters.VisitListAdapter;
import app.views.BaseActivity;
import app.model.IconEntry;
import androidx.core.view.MenuItemCompat;
import app.prefs.Preferences2;
import app.db.ReportQueries;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Lista de clientes que tienen articulos sugeridos a vender.
 */
@SuppressLint("NewApi")
public class AvanceVentaArtSugeridos extends BaseActivity {

    public TextView textTitulo;
    public Toolbar toolbar;

    /**
     * Two list views fed by two adapters over the listaSugeridos and listaCompletos backing lists;
     * entries below their suggested quantity go to the first, the rest to the second.
     */
    public ListView listSugeridos, listCompletos;
    public VisitListAdapter adapterSugeridos, adapterCompletos;
    public ArrayList<IconEntry> listaSugeridos = null, listaCompletos = null;
    /**
     * Client code of the last tapped row, read by the dialog's "Si" button when it opens the order
     * screen.
     */
    public String codigoClienteSeleccionado = null;
    public TextView textSinVender, textIncompletos, textCompletos, textSumaVentasHoy, textSumaVentasHistorico, textSumaTarget;
    /**
     * Question text for dialog 1, rebuilt on each row tap and pushed into the reused dialog by
     * onPrepareDialog.
     */
    public String mensajeDialogo = "";
    /**
     * Read once when the activity object is built; onCreate loads with this value, while
     * recargarDatos reads the zone from preferences again.
     */
    public Zona zonaActual = MyApp.getInstance().appPreferences.getZona();
    public Cliente clienteSeleccionado = null;
    public String titulo = "";


    public PieChart pieChart;
    public Switch switchAvance;
    public TextView textSwitch;

    public LinearLayout layoutSemaforo;

    public ScrollView scrollView;

    /**
     * Cursors opened by cargarDatosZona; cursorVentasHoy and cursorCantidades are closed there,
     * the other three only later in crearDatosGrafico.
     */
    public Cursor cursorCantidades = null, cursorCodigoCliente = null, cursorRamo = null, cursorVentasHoy = null, cursorVentasHistorico = null;
    /**
     * Traffic-light counters, reset and recounted on every actualizarListas pass.
     */
    public int countSinVender = 0, countIncompletos = 0, countCompletos = 0;
    /**
     * Pie slice colours; crearDatosGrafico creates exactly two entries, so the first colour paints
     * "Compradores" and the second "No Compradores".
     */
    public static final int[] CHART_COLORS = new int[]{
            Color.rgb(85, 115, 182),
            Color.rgb(237, 80, 80),
            Color.rgb(237, 80, 80),
            Color.rgb(237, 80, 80),
            Color.rgb(237, 80, 80)
    };

    /**
     * Matched sales rows counted by contarVentas: today's rows raise countCompradores, historical
     * rows raise countNoCompradores; actualizarGrafico passes one of them to the pie as the buyer
     * count.
     */
    public int countCompradores = 0, countNoCompradores = 0;

    /**
     * One entry per client code, looked up linearly by findArticulo and rebuilt from scratch on
     * each load.
     */
    public List<ArticuloSugerido2> articulos = new ArrayList<>();

    /**
     * Codes already added by addClientesPorCodigo, so a code repeated in that cursor yields a
     * single entry.
     */
    public HashSet<String> clientesProcesados = new HashSet<>();
    public String textoHoy = "HOY", textoHistorico = "HISTÓRICO";
    /**
     * True shows and sorts by today's sales, false by the historical window; mirrors the switch
     * and its saved preference.
     */
    public boolean mostrarHoy = true;

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation simply closes this screen rather than going to a parent activity.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Carga los datos de la zona filtrando clientes con articulos sugeridos.
     */
    public void cargarDatosZona(Zona zona, int dia) {
        // Entries, buyer counters and processed codes are all cleared so a reload never adds onto
        // the previous zone's figures.
        articulos.clear();
        countCompradores = 0;
        countNoCompradores = 0;

        clientesProcesados.clear();

        // History window starts at dayCalendar of the negated history day count; today's window
        // runs from dayCalendar(0) to dayCalendar(1), and both windows share that same end.
        Integer t = MyApp.getInstance().appPreferences.getDiasHistorico();
        Calendar startCalendar = DateUtil.dayCalendar(-t.intValue());
        long startDate = startCalendar.getTimeInMillis();

        Calendar endCalendar = DateUtil.dayCalendar(0);
        long endDate = endCalendar.getTimeInMillis();
        long endDate2 = DateUtil.dayCalendar(1).getTimeInMillis();
        String codigoZona = zona != null ? zona.codigo : null;

        cursorCodigoCliente = cursorCodigoCliente = ReportQueries.getSuggestedCountsByClient(codigoZona);
        // Five queries are all narrowed by the zone code; a null zone passes null to each query.
        cursorRamo = ReportQueries.getSuggestedCountsByRamo(codigoZona);
        cursorVentasHoy = ReportQueries.getProductCountsByClient(codigoZona, endDate, endDate2, null);
        cursorVentasHistorico = ReportQueries.getProductCountsByClient(codigoZona, startDate, endDate2, null);
        cursorCantidades = ReportQueries.getSuggestedArticleCounts(codigoZona);

        // Order matters: code-matched clients are added first, ramo matches then add onto existing
        // entries or create new ones, and the article counts add last onto every listed client.
        addClientesPorCodigo(cursorCodigoCliente);
        addClientesPorRamo(cursorRamo, zona, dia);
        addClientesCursor(cursorCantidades, zona, dia);

        // Sales are stamped only after every entry exists, because contarVentas ignores rows whose
        // client has no entry.
        contarVentas(cursorVentasHistorico, false);
        contarVentas(cursorVentasHoy, true);
        // Only these two cursors close here; crearDatosGrafico closes the rest, so it must run
        // after each load.
        cursorVentasHoy.close();
        cursorCantidades.close();
    }

    /**
     * Suma la cantidad de cada fila del cursor a todos los clientes de la zona y día.
     */
    public void addClientesCursor(Cursor cursorCantidades, Zona zona, int dia) {

        // A day of -1 is mapped to 0 before asking for the client list.
        List<Cliente> listaClientes = Cliente.obtenerListado(zona, dia == -1 ? 0 : dia);
        Cliente cliente;

        try {
            final int indiceCantidad = cursorCantidades.getColumnIndex("cantidad");

            int cantidad;
            while (cursorCantidades.moveToNext()) {

                // Each count row is added to every client in the list, not to a single one; for
                // example rows of 2 and 4 over three clients give each client 6 more suggested
                // units.
                cantidad = cursorCantidades.getInt(indiceCantidad);

                for (Cliente aListaClientes : listaClientes) {
                    cliente = aListaClientes;
                    // An existing entry is increased; a client not yet seen gets a new entry with
                    // no sales.
                    ArticuloSugerido2 a = (ArticuloSugerido2) findArticulo(cliente.codigo);
                    if (a != null) {
                        a.setCantidadSugerida(a.getCantidadSugerida() + cantidad);
                    } else {
                        a = new ArticuloSugerido2(cliente.codigo, cliente.nombre, cantidad, 0, 0);
                        articulos.add(a);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops the remaining rows and is only reported as a long toast; entries
            // added so far stay in the list.
            Toast.makeText(getApplicationContext(), "Error cargando lista articulos sugeridos.\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Agrega a la lista los clientes que posean los códigos del cursor.
     */
    public void addClientesPorCodigo(Cursor cursorCodigoCliente) {

        Cliente cliente;

        try {
            // Column names must match those the query returns; a missing column gives index -1 and
            // the read throws into the catch.
            final int indiceCodigoCliente = cursorCodigoCliente.getColumnIndex("filtroCodigoCliente");
            ArticuloSugerido2 a;
            int cantidad;
            final int indiceCantidad = cursorCodigoCliente.getColumnIndex("cantidad");

            while (cursorCodigoCliente.moveToNext()) {

                String codigo = cursorCodigoCliente.getString(indiceCodigoCliente);
                cantidad = cursorCodigoCliente.getInt(indiceCantidad);

                // Only the first row for a given code counts; later rows with the same code and
                // their quantities are skipped.
                if (!clientesProcesados.contains(codigo)) {
                    clientesProcesados.add(codigo);
                    // If the preferences return no client for the code, the dereference throws and
                    // the catch ends the loop with a toast.
                    cliente = MyApp.getInstance().appPreferences.getCliente(codigo);
                    a = new ArticuloSugerido2(cliente.codigo, cliente.nombre, cantidad, 0, 0);
                    articulos.add(a);
                }

            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error cargando lista articulos sugeridos.\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Agrega a la lista los clientes cuya categoría coincide con el ramo del cursor.
     */
    public void addClientesPorRamo(Cursor cursor, Zona zona, int dia) {

        // Same client list as addClientesCursor, with day -1 mapped to 0.
        List<Cliente> listaClientes = Cliente.obtenerListado(zona, dia == -1 ? 0 : dia);
        Cliente cliente;

        // Only the first row of each ramo is used; a repeated ramo and its quantity are skipped.
        HashSet<String> ramosYaAgregados = new HashSet();

        try {
            final int indiceRamo = cursor.getColumnIndex("filtroRamo");
            int cantidad;
            final int indiceCantidad = cursor.getColumnIndex("cantidad");
            ArticuloSugerido2 a;
            while (cursor.moveToNext()) {

                String ramo = cursor.getString(indiceRamo);
                cantidad = cursor.getInt(indiceCantidad);

                if (ramosYaAgregados.contains(ramo)) {
                    continue;
                }
                ramosYaAgregados.add(ramo);

                for (Cliente aListaClientes : listaClientes) {
                    cliente = aListaClientes;
                    // Match is case-insensitive; for example ramo "A" with quantity 3 adds 3 to
                    // every client whose categoria is "a" or "A".
                    if (cliente.categoria.equalsIgnoreCase(ramo)) {

                        a = findArticulo(cliente.codigo);
                        if (a != null) {
                            a.setCantidadSugerida(a.getCantidadSugerida() + cantidad);
                        } else {
                            a = new ArticuloSugerido2(cliente.codigo, cliente.nombre, cantidad, 0, 0);
                            articulos.add(a);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error cargando lista articulos sugeridos.\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stamps one cursor of per-client sales onto the matching entries, today's into
     * cantidadObjetivo and historical into cantidadVendida, and counts each matched row.
     */
    public void contarVentas(Cursor cursor, boolean esHoy) {

        // With no entries there is nothing to match, so the cursor is left unread and the counters
        // stay at zero.
        if (articulos.size() == 0)
            return;

        try {
            final int indiceCliente = cursor.getColumnIndex("clienteCodigo");
            final int indiceCantidad = cursor.getColumnIndex("cantidad");

            while (cursor.moveToNext()) {

                String clienteCodigo = cursor.getString(indiceCliente);
                int cantidad = cursor.getInt(indiceCantidad);

                // Rows for clients without an entry are ignored; a later row for the same client
                // overwrites the earlier quantity but still raises the counter.
                ArticuloSugerido2 a = findArticulo(clienteCodigo);
                if (a != null) {
                    if (esHoy) {
                        a.setCantidadObjetivo(cantidad);
                        countCompradores++;
                    } else {
                        a.setCantidadVendida(cantidad);
                        countNoCompradores++;
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error cargando lista articulos sugeridos vendidos.\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Linear scan returning the first entry with an equal code, or null when none matches.
     */
    public ArticuloSugerido2 findArticulo(String clienteCodigo) {
        ArticuloSugerido2 a = null;
        for (ArticuloSugerido2 ar : articulos) {
            if (ar.getCodigo().equals(clienteCodigo)) {
                a = ar;
                break;
            }
        }

        return a;
    }

    /**
     * Full refresh used by the switch and by returning from another screen: reload data, redraw
     * the pie, empty and refill both lists, scroll up, then refresh the title.
     */
    public void recargarDatos() {
        EntityBase zona = null;
        String codigo;
        int dia = MyApp.getInstance().appPreferences.getDia();

        // Zone and day are read from preferences here, so a choice made in the filter screen takes
        // effect on reload.
        zona = MyApp.getInstance().appPreferences.getZona();
        codigo = zona != null ? ((Zona) zona).codigo : null;
        cargarDatosZona((Zona) zona, dia);

        actualizarGrafico(codigo);

        // The backing lists must be emptied before actualizarListas adds rows, otherwise every
        // reload would append duplicates.
        limpiarListas();
        actualizarListas(zona != null ? ((Zona) zona).codigo : null);
        scrollToTop();

        actualizarTitulo(titulo, (Zona) zona);
    }

    /**
     * Configuracion por default para pie Charts.
     */
    public void configurarGrafico(PieChart chart, String zonaCodigo, String titulo, int cantidad) {

        // crearDatosGrafico closes three load cursors, so this must follow a fresh cargarDatosZona
        // and run once per load.
        chart.setData(crearDatosGrafico(zonaCodigo, cantidad));

        chart.setCenterText(titulo);
        chart.setCenterTextColor(Color.BLACK);

        chart.setCenterTextSize(15);
        chart.setHoleRadius(50);
        chart.setTransparentCircleRadius(50);
        chart.setExtraOffsets(5, 10, 5, 10);
        chart.setDescription(new Description());
        chart.getDescription().setEnabled(false);
        chart.setDrawSliceText(false);
        chart.setNoDataText("");
        // Touch is disabled, so the chart only displays and never responds to taps.
        chart.setTouchEnabled(false);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setYEntrySpace(0);
        l.setYOffset(0);
        l.setTextSize(10);

        // Both axes animate for two seconds; invalidate forces a redraw with the new data.
        chart.animateXY(2000, 2000);
        chart.invalidate();
    }

    /**
     * Actualiza la lista de articulos sugeridos por cliente.
     */
    public void actualizarListas(String zonaCodigo) {
        try {

            String codigo;
            String nombre;
            int cantidadVendida;
            Drawable color;
            int textColor = 0;

            // Counters are reset here because they are recounted from the entries on every call.
            countSinVender = 0;
            countIncompletos = 0;
            countCompletos = 0;

            //Mostrando primero todos los que se vendieron poco o nada.
            if (mostrarHoy)
                Collections.sort(articulos, new ArticuloSugerido2.ByCantidadObjetivoComparator());
            else
                Collections.sort(articulos, new ArticuloSugerido2.ByCantidadVendidaComparator());

            int cantidadSugerida;
            int cantidadVendidaHistorico;
            int cantidadVendidaHoy;
            int cantidad;
            if (articulos.size() > 0) {
                for (ArticuloSugerido2 a : articulos) {

                    codigo = a.getCodigo();
                    nombre = a.getNombre();
                    cantidadVendidaHoy = a.getCantidadObjetivo();
                    cantidadVendidaHistorico = a.getCantidadVendida();
                    // The switch picks which sales figure drives sorting, colour and list choice;
                    // both figures are still shown in each row.
                    cantidad = mostrarHoy ? cantidadVendidaHoy : cantidadVendidaHistorico;
                    cantidadSugerida = a.getCantidadSugerida();
                    //Default
                    color = ContextCompat.getDrawable(getApplicationContext(), R.drawable.selector_color_semaforo_art_sug_completos);
                    // Default drawable is the "completos" selector; the two checks below replace
                    // it for unsold or partly sold entries.
                    textColor = ContextCompat.getColor(getApplicationContext(), R.color.greyLgt);
                    // Example with suggested 5: sold 0 picks "sin_vender", sold 3 picks
                    // "incompletos", sold 5 or more keeps "completos".
                    if (cantidad == 0) {
                        color = ContextCompat.getDrawable(getApplicationContext(), R.drawable.selector_color_semaforo_art_sug_sin_vender);
                    } else if ((cantidad > 0) && (cantidad < cantidadSugerida)) {
                        color = ContextCompat.getDrawable(getApplicationContext(), R.drawable.selector_color_semaforo_art_sug_incompletos);
                    }

                    // Entries below their suggestion go to the upper list and the rest to the
                    // completed list; an entry with suggestion 0 and sales 0 lands in the
                    // completed list but is still counted as unsold below.
                    if (cantidad < cantidadSugerida) {
                        agregarFila(adapterSugeridos, nombre, codigo, cantidadVendidaHistorico, cantidadVendidaHoy,
                                cantidadSugerida, color, textColor);
                        ;
                    } else {
                        agregarFila(adapterCompletos, nombre, codigo, cantidadVendidaHistorico, cantidadVendidaHoy,
                                cantidadSugerida, color, textColor);
                        ;
                    }

                    // Counters follow the same thresholds as the colours, so each entry raises
                    // exactly one of the three.
                    if (cantidad == 0) {
                        countSinVender++;
                    } else if (cantidad < cantidadSugerida) {
                        countIncompletos++;
                    } else {
                        countCompletos++;
                    }
                }
            }
        } catch (Exception ex) {
            // A failure part-way leaves the rows added so far; the counters, adapters and totals
            // below are still updated.
            ex.printStackTrace();
        }

        //Seteando los totales por sumatoria;
        textSinVender.setText(String.valueOf(countSinVender));
        textIncompletos.setText(String.valueOf(countIncompletos));
        textCompletos.setText(String.valueOf(countCompletos));

        adapterSugeridos.notifyDataSetChanged();
        adapterCompletos.notifyDataSetChanged();

        //Calcular, luego de tener los totales de cada articulo.
        actualizarTotales();
    }

    /**
     * Totaliza las columnas de ventas y Target una vez que ya se haya cargado
     * todas las listas de articulos sugeridos.
     */
    public void actualizarTotales() {
        //Cargando los totales.
        IconEntry icon;
        // Sums the three numeric fields of every row in both adapters; which getter holds which
        // figure depends on the IconEntry constructor order used in agregarFila.
        int cantidadH = 0;
        int cantidadV = 0;
        int cantidadT = 0;

        // Both adapters are summed so the totals cover short and complete clients together.
        for (int i = 0; i < adapterSugeridos.getCount(); i++) {
            icon = adapterSugeridos.getItem(i);
            cantidadH += icon.getPadding();
            cantidadV += icon.getWidth();
            cantidadT += icon.getHeight();
        }
        for (int i = 0; i < adapterCompletos.getCount(); i++) {
            icon = adapterCompletos.getItem(i);
            cantidadH += icon.getPadding();
            cantidadV += icon.getWidth();
            cantidadT += icon.getHeight();
        }
        textSumaVentasHoy.setText(String.valueOf(cantidadH));
        textSumaVentasHistorico.setText(String.valueOf(cantidadV));
        textSumaTarget.setText(String.valueOf(cantidadT));
    }

    /**
     * Arma los datos del gráfico de compradores y no compradores.
     *
     * @param cantidad cantidad de clientes compradores.
     */
    public PieData crearDatosGrafico(String zonaCodigo, int cantidad) {

        ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();

        int indice = 0;
        PieEntry pie;

        // The entry count is the whole population, so non-buyers are entries minus buyers; for
        // example 3 buyers of 12 entries give 25% and 75%.
        double countPositiva = cantidad;
        double countNegativa = articulos.size();

        // These three cursors come from cargarDatosZona and are closed here, after their data has
        // been copied into the entries.
        cursorVentasHistorico.close();
        cursorRamo.close();
        cursorCodigoCliente.close();

        double porcentajePositivo = 0, porcentajeNegativo = 100;

        // With no entries the division is skipped and the defaults give 0% buyers and 100%
        // non-buyers.
        if (countNegativa > 0)
            porcentajePositivo = (countPositiva / countNegativa) * 100
            ;
        if (countNegativa > 0)
            porcentajeNegativo = 100 * (countNegativa - countPositiva) / countNegativa;

        // Each slice is labelled with its raw count while its value is the percentage that
        // PercentFormatter displays.
        pie = new PieEntry((float) porcentajePositivo, indice++);
        pie.setLabel("Compradores: " + (int) countPositiva);
        yVals.add(pie);
        pie = new PieEntry((float) porcentajeNegativo, indice++);
        pie.setLabel("No Compradores: " + (int) (countNegativa - countPositiva));
        yVals.add(pie);

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setColors(CHART_COLORS);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);

        return data;
    }

    /**
     * A null zone means all zones and is shown as "Todas".
     */
    public String nombreZona(Zona zona) {
        return zona == null ? "Todas" : zona.name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_avance_art_sugeridos_chart);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titulo = getResources().getString(R.string.avanceartsugeridos);


        // In "infaltables" mode the title gets "/Infaltables" appended before it is shown.
        if (MyApp.getInstance().appPreferences.isInfaltables())
            titulo += "/Infaltables";

        // Title and subtitle are set before the views are looked up; the subtitle uses the zone
        // captured at construction.
        actualizarTitulo(titulo, this.zonaActual);

        Log.i(MyApp.TAG, "Avance Art Sugeridos");

        switchAvance = (Switch) findViewById(R.id.swAvanceArtSug);
        textSwitch = (TextView) findViewById(R.id.tvSwitch);

        pieChart = (PieChart) findViewById(R.id.chartVisitasClientesPrincipal);

        TextView titulo = (TextView) findViewById(R.id.tvTituloVisitasClientesZona);

        textSinVender = (TextView) findViewById(R.id.tvSemaforoCantArtSugSinVender);
        textSumaVentasHoy = (TextView) findViewById(R.id.tvSumaVentasHoyAvanceArtSug);
        textSumaVentasHistorico = (TextView) findViewById(R.id.tvSumaVentasHistoricoAvanceArtSug);

        textSumaTarget = (TextView) findViewById(R.id.tvSumaTargetAvanceArtSug);

        textIncompletos = (TextView) findViewById(R.id.tvSemaforoCantArtSugIncompletos);
        textCompletos = (TextView) findViewById(R.id.tvSemaforoCantArtSugCompletos);

        layoutSemaforo = (LinearLayout) findViewById(R.id.llSemaforoCantidadesArtSugPdv);

        textTitulo = (TextView) findViewById(R.id.tvAvanceSugeridosTituloReportes);

        listSugeridos = (ListView) findViewById(R.id.lv_avance_clientes_con_art_sug);
        listCompletos = (ListView) findViewById(R.id.lv_avance_clientes_con_art_sug_completos);
        scrollView = (ScrollView) findViewById(R.id.svAvance);

        listaSugeridos = new ArrayList();
        listaCompletos = new ArrayList();

        adapterSugeridos = new VisitListAdapter(this, R.layout.row_simple_articulos_sugeridos_vendidos_avance, listaSugeridos);
        adapterCompletos = new VisitListAdapter(this, R.layout.row_simple_articulos_sugeridos_vendidos_avance, listaCompletos);

        listSugeridos.setItemsCanFocus(true);
        listSugeridos.setFocusable(true);
        listSugeridos.setAdapter(adapterSugeridos);
        listCompletos.setItemsCanFocus(true);
        listCompletos.setFocusable(true);
        listCompletos.setAdapter(adapterCompletos);
        listSugeridos.setVisibility(View.VISIBLE);
        listCompletos.setVisibility(View.VISIBLE);

        // The switch starts from the saved preference, so the screen reopens on the last chosen
        // view.
        mostrarHoy = Preferences2.isSwitchAdvanceArtSug(getBaseContext());

        switchAvance.setChecked(mostrarHoy);

        // The listener is attached after setChecked, so restoring the saved state does not trigger
        // a reload before the lists exist.
        switchAvance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mostrarHoy = isChecked;

                // The choice is saved first, then the label changes and everything is reloaded
                // with the new view.
                Preferences2.saveSwitchAdvanceArtSug(buttonView.getContext(), mostrarHoy);
                if (isChecked) {
                    textSwitch.setText(textoHoy);
                } else {
                    textSwitch.setText(textoHistorico);
                }
                recargarDatos();
            }
        });

        if (switchAvance.isChecked()) {
            textSwitch.setText(textoHoy);
        } else {
            textSwitch.setText(textoHistorico);
        }

        //Listeners para x clickitem.
        listSugeridos.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                IconEntry itemSeleccionado = adapterSugeridos.getItem(position);
                // The row's label is used as the client code and looked up in preferences for the
                // dialog text.
                codigoClienteSeleccionado = itemSeleccionado.getLabel();

                clienteSeleccionado = MyApp.getInstance().appPreferences.getCliente(codigoClienteSeleccionado);

                mensajeDialogo = "Desea realizarle un pedido a " + (clienteSeleccionado != null ? clienteSeleccionado.nombre : "-sin nombre-") + "?";
                // Dialog 1 is built once by onCreateDialog and reused; the new message reaches it
                // through onPrepareDialog.
                showDialog(1);
            }
        });

        listCompletos.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                IconEntry itemSeleccionado = adapterCompletos.getItem(position);
                codigoClienteSeleccionado = itemSeleccionado.getLabel();

                clienteSeleccionado = MyApp.getInstance().appPreferences.getCliente(codigoClienteSeleccionado);

                mensajeDialogo = "Desea realizarle un pedido a " + (clienteSeleccionado != null ? clienteSeleccionado.nombre : "-sin nombre-") + "?";
                showDialog(1);
            }
        });

        textTitulo.setText("PDVs (venta / target)");

        // Example: the header becomes "PDVs (infaltables / target)" in "infaltables" mode.
        if (MyApp.getInstance().appPreferences.isInfaltables())
            textTitulo.setText("PDVs (venta / target)".replace("venta", "infaltables"));

        EntityBase zona = null;
        String codigo = null;

        zona = this.zonaActual;
        codigo = zona != null ? ((Zona) zona).codigo : null;

        int dia = MyApp.getInstance().appPreferences.getDia();

        // First load uses zonaActual and the preference day; the lists are new, so no clearing is
        // needed here.
        cargarDatosZona((Zona) zona, dia);
        actualizarGrafico(codigo);

        zona = this.zonaActual;
        codigo = zona != null ? ((Zona) zona).codigo : null;

        actualizarListas(codigo);
        scrollToTop();
    }

    /**
     * Clears the backing lists and notifies both adapters so the list views empty before new rows
     * are added.
     */
    public void limpiarListas() {
        listaSugeridos.clear();
        adapterSugeridos.notifyDataSetChanged();
        listaCompletos.clear();
        adapterCompletos.notifyDataSetChanged();
    }

    public void agregarFila(VisitListAdapter adapter, String nombre, String codigo, int cantidadHistorico, int cantidadVendida, int cantidadTarget, Drawable color, int textColor) {
        // Argument order passes historical sales, then the suggested target, then today's sales
        // into the IconEntry constructor.
        adapter.add(new IconEntry(nombre, codigo, cantidadHistorico, cantidadTarget, cantidadVendida, color, textColor));
    }

    /**
     * Abre la pantalla de operaciones del cliente indicado.
     */
    public void abrirPedido(Intent intent, String clienCodigo) {

        // Without a selected client code nothing is started.
        if (clienCodigo == null) {
            return;
        }

        Bundle bundle = new Bundle();

        // Agrego el Cliente en un extra del intent
        bundle.putString("codigoClienteFromAvanceArtSug", clienCodigo);

        intent.putExtras(bundle);

        // Request code 1; onActivityResult reloads on return whatever the code or result.
        startActivityForResult(intent, 1);
    }

    public void actualizarGrafico(String zonaCodigo) {

        // A history of 1 day stays 1; any other value is shown one lower, for example 7 becomes "6
        // días" and 1 becomes "1 día".
        int days = MyApp.getInstance().appPreferences.getDiasHistorico();
        if (days != 1) {
            days = days - 1;
        }
        String periodoDias = String.valueOf(days) + (days == 1 ? " d\u00eda" : " d\u00edas");

        // Today's view charts countCompradores with "Hoy" in the centre; the history view charts
        // countNoCompradores with the period text.
        if (mostrarHoy)
            configurarGrafico(pieChart, zonaCodigo, "Hoy", countCompradores);
        else
            configurarGrafico(pieChart, zonaCodigo, periodoDias, countNoCompradores);
    }


    public void actualizarTitulo(String titulo, Zona zona) {
        setTitle(titulo);
        String zonaNombre = nombreZona(zona);
        String diaNombre = DateUtil.dayName(MyApp.getInstance().appPreferences.getDia());
        // Subtitle example: zone "Norte" on a day named "Lunes" gives "Z:Norte D:Lunes"; no zone
        // shows "Todas".
        toolbar.setSubtitle("Z:" + zonaNombre + " D:" + diaNombre);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        EntityBase zona = null;
        zona = MyApp.getInstance().appPreferences.getZona();

        // Only the zone-and-day filter item is handled here; any other item goes to the base
        // class.
        if (item.getItemId() != R.id.filtroZonaDia) {
            return super.onOptionsItemSelected(item);
        }

        Intent intent = new Intent(this, ListaClientes_Visitas.class);
        // A null zone is sent as an empty code.
        intent.putExtra("I_Zona", zona == null ? "" : ((Zona) zona).codigo);
        intent.putExtra("I_Dia", MyApp.getInstance().appPreferences.getDia());
        intent.putExtra("verBtnFocos", false);
        // Request code 2; the filter screen's choice is read back from preferences when
        // onActivityResult reloads.
        startActivityForResult(intent, 2);

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.m_busqueda_y_zonas, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setQueryHint("Buscar...");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String query = newText;

                if (adapterSugeridos != null) {
                    // Both adapters are filtered with the same text so matches show in either
                    // list.
                    adapterSugeridos.getFilter().filter(query);
                }
                if (adapterCompletos != null) {
                    adapterCompletos.getFilter().filter(query);
                }

                // The counters describe the unfiltered data, so they are hidden while a search is
                // active; INVISIBLE keeps their space in the layout.
                if (query == null || query.isEmpty()) {
                    layoutSemaforo.setVisibility(View.VISIBLE);
                } else {
                    layoutSemaforo.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        AlertDialog alert = (AlertDialog) dialog;
        switch (id) {
            case 1:
                // Runs on every showDialog(1), updating the message of the reused dialog to the
                // client just tapped.
                alert.setMessage(mensajeDialogo);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        Environment.getExternalStorageDirectory();

        Dialog dialog;
        switch (id) {
            case 1:

                // Built once per id; the message set here is only the first one, later ones come
                // from onPrepareDialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
                builder.setTitle("Pedidos")
                        .setMessage(mensajeDialogo)
                        .setCancelable(true)
                        .setPositiveButton("Si",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        Intent intent = new Intent(getApplicationContext(),

                                                Menu_Operaciones.class);

                                        // Reads the selected client code at click time, so the
                                        // order screen opens for the row last tapped.
                                        abrirPedido(intent,
                                                codigoClienteSeleccionado);
                                    }
                                })
                        .setNegativeButton("Cancelar",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                dialog = builder.create();
                break;
            default:
                dialog = null;
        }

        return dialog;
    }

    /**
     * Al volver de otra pantalla recarga los datos.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every return from a started screen, either the order screen or the filter screen,
        // refreshes all data.
        recargarDatos();

    }

    //*******************************************
    //Clases internas
    //*******************************************

    /**
     * Manejo de los articulos sugeridos por clientes.
     */
    public static class ArticuloSugerido2 implements Comparable {

        /**
         * Client code and name; codigo is the key findArticulo compares against.
         */
        public String codigo;
        public String nombre;
        /**
         * Suggested quantity accumulated by the three add methods.
         */
        public int cantidadSugerida;
        /**
         * Holds historical-window sales, set by contarVentas from the history cursor.
         */
        public int cantidadVendida;
        /**
         * Holds today's sales, set by contarVentas from today's cursor.
         */
        public int cantidadObjetivo;

        public ArticuloSugerido2(String codigo, String nombre, int cantidadSugerida, int cantidadVendidaHistorico, int cantidadVendidaHoy) {
            this.codigo = codigo;
            this.nombre = nombre;
            this.cantidadSugerida = cantidadSugerida;
            this.cantidadVendida = cantidadVendidaHistorico;
            this.cantidadObjetivo = cantidadVendidaHoy;
        }

        public int getCantidadSugerida() {
            return cantidadSugerida;
        }

        @Override
        public int compareTo(Object another) {
            //Forma de ordenar manteniendo primero los que no se vendieron.
            ArticuloSugerido2 a = (ArticuloSugerido2) another;
            return cantidadVendida == 0 ? -1 : 0;
        }

        public int getCantidadVendida() {
            return cantidadVendida;
        }

        public int getCantidadObjetivo() {
            return cantidadObjetivo;
        }

        public String getCodigo() {
            return codigo;
        }

        public String getNombre() {
            return nombre;
        }


        public void setCantidadSugerida(int cantidadSugerida) {
            this.cantidadSugerida = cantidadSugerida;
        }

        public void setCantidadVendida(int cantidadVendidaHistorico) {
            this.cantidadVendida = cantidadVendidaHistorico;
        }

        public void setCantidadObjetivo(int cantidadVendidaHoy) {
            this.cantidadObjetivo = cantidadVendidaHoy;
        }

        public static class ByCantidadVendidaComparator implements Comparator<ArticuloSugerido2> {
            @Override
            public int compare(ArticuloSugerido2 a1, ArticuloSugerido2 a2) {
                // Ascending by historical sales, so clients with the fewest sold come first; used
                // when the history view is shown.
                return a1.getCantidadVendida() - a2.getCantidadVendida();
            }
        }

        public static class ByCantidadObjetivoComparator implements Comparator<ArticuloSugerido2> {
            @Override
            public int compare(ArticuloSugerido2 a1, ArticuloSugerido2 a2) {
                // Ascending by today's sales, so clients with nothing sold today come first; used
                // when today's view is shown.
                return a1.getCantidadObjetivo() - a2.getCantidadObjetivo();
            }
        }
    }

    /**
     * Static entry point that runs the same full refresh as the switch listener on the given
     * activity.
     */
    public static void reloadFromSwitch(AvanceVentaArtSugeridos activity) {
        activity.recargarDatos();
    }

    public void scrollToTop() {
        // Posted so the scroll runs after the list views have taken their new rows in layout.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(scrollView.getTop(), 0);
            }
        });
    }

    /**
     * Static accessors giving outside code the two adapters of a given activity instance.
     */
    public static VisitListAdapter getAdapterSugeridos(AvanceVentaArtSugeridos activity) {
        return activity.adapterSugeridos;
    }

    public static VisitListAdapter getAdapterCompletos(AvanceVentaArtSugeridos activity) {
        return activity.adapterCompletos;
    }
}
