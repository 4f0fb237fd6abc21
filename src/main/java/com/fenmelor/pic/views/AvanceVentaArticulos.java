/*
 * Shows sales progress for a chosen start day as two pie charts, one per rubro and one per linea,
 * each with a matching table, plus an article table and overall totals. onCreate finds the views,
 * builds and styles both charts from the start-day offset saved in preferences, and then runs
 * bindViews, adjustTextSizes, selectDayButton, setupDayButtons and reloadCharts in that order.
 * adjustTextSizes may rewrite the saved offset, so reloadCharts runs last and rebuilds everything
 * with the offset that is finally stored. The saved offset is the shared state: each day button
 * saves its offset, reads it back, re-highlights the buttons and reloads every chart and table for
 * the range from that day to DateUtil.dayCalendar(1).
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.db.ReportQueries;
import app.prefs.Preferences2;
import app.views.BaseActivity;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.DateUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

/**
 * Avance Diario
 * Reportes de Venta (graficas)
 */

@SuppressLint("NewApi")
public class AvanceVentaArticulos extends BaseActivity{

    /**
     * Chart and table fields must be bound in onCreate before any build method runs, because those
     * methods clear and refill the tables.
     */
    public PieChart chartRubro, chartLinea;
    public TableLayout tableRubro, tableLinea, tableArticulos;
    public Toolbar toolbar;
    /**
     * Static running totals are shared by every instance of this activity; loadTotals resets them
     * to zero before summing the article rows.
     */
    public static double totalBultos = 0;
    public static double totalUnidades = 0;
    public static double totalCapacidad = 0;
    public static double totalVenta = 0;
    /**
     * Footer labels that loadTotals fills with the four totals.
     */
    public TextView tvBultos, tvUnidades, tvCapacidad, tvVenta;
    /**
     * Container of the day filter buttons; adjustTextSizes sets its weight sum and hides the
     * groups the user may not select.
     */
    public LinearLayout llBotoneraDias;
    public LinearLayout llBotonera7Dias;
    public LinearLayout llBotonera15Dias;
    public LinearLayout llBotonera30Dias;
    public LinearLayout llBotonera45Dias;
    public Button btDiaHoy, btDia7, btDia15, btDia30, btDia45;
    public TextView tvDia7, tvDia15, tvDia30, tvDia45;

   /**
    * Handles the toolbar up arrow by closing this activity, and returns true so the event counts
    * as handled.
    */
   @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Anadir nuevo renglon a una tabla.
     * @param tableName Tabla.
     * @param tableValues Arreglo de valores para el renglon.
     * @param isHeader Validacion para crear el encabezado.
     */
    public void addRow(TableLayout tableName, String[] tableValues, boolean isHeader) {

        // A header row gets a gray background so it stands apart from the data rows added after
        // it.
        TableRow row = new TableRow(this);
        if (isHeader)
            row.setBackgroundColor(Color.parseColor("#c0c0c0"));
        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(rowLayoutParams);

        // Each value becomes one wrap-content cell, so a row has as many columns as its array;
        // headers and data rows must therefore drop the same columns when totals are hidden.
        for (String value : tableValues) {
            TextView txt = new TextView(this);

            TableRow.LayoutParams newRowLayoutParams = new TableRow.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

            txt.setLayoutParams(newRowLayoutParams);
            txt.setTextSize(14);
            txt.setPadding(5, 5, 5, 5);
            txt.setText(value);

            row.addView(txt);
        }

        tableName.addView(row);
    }

    /**
     * Needs setContentView to have run first, and must run before adjustTextSizes, selectDayButton
     * and setupDayButtons, which all use these fields.
     */
    public void bindViews(){
        llBotoneraDias = (LinearLayout) findViewById(R.id.llBotoneraFiltroDiasTemplate);
        llBotonera7Dias = (LinearLayout) findViewById(R.id.llBotoneraFiltroDiasTemplate7D);
        llBotonera15Dias = (LinearLayout) findViewById(R.id.llBotoneraFiltroDiasTemplate15D);
        llBotonera30Dias = (LinearLayout) findViewById(R.id.llBotoneraFiltroDiasTemplate30D);
        llBotonera45Dias = (LinearLayout) findViewById(R.id.llBotoneraFiltroDiasTemplate45D);
        btDiaHoy = (Button) findViewById(R.id.btFiltroDiaHoy);
        btDia7 = (Button) findViewById(R.id.btFiltroDia7d);
        btDia15 = (Button) findViewById(R.id.btFiltroDia15d);
        btDia30 = (Button) findViewById(R.id.btFiltroDia30d);
        btDia45 = (Button) findViewById(R.id.btFiltroDia45d);
        tvDia7 = (TextView) findViewById(R.id.tvFiltroDia7d);
        tvDia15 = (TextView) findViewById(R.id.tvFiltroDia15d);
        tvDia30 = (TextView) findViewById(R.id.tvFiltroDia30d);
        tvDia45 = (TextView) findViewById(R.id.tvFiltroDia45d);
    }

    /**
     * Wraps the text in a SpannableString with no spans added; used for the chart center text.
     */
    public final SpannableString toSpannable(String text) {
        SpannableString s = new SpannableString(text);

        return s;
    }

    /**
     * Rebuilds tableLinea from the line report and returns pie data for chartLinea. The range runs
     * from fromDate to the time of DateUtil.dayCalendar(1).
     */
    public final PieData buildLineaChartData(long fromDate) {
        long toDate = DateUtil.dayCalendar(1).getTimeInMillis();
        ArrayList<PieEntry> entries = new ArrayList<>();
        Cursor reporLinerporteLinea = ReportQueries.getLineSalesReport(fromDate, toDate);
        // Clearing first stops rows from piling up when reloadCharts runs again for another day.
        tableLinea.removeAllViews();
        tableLinea.setColumnShrinkable(0, true);
        String[] rubroHeaders = getRubroHeaders();
        addRow(tableLinea, rubroHeaders, true);
        int i = 0;
        // Cursor columns are read by position: 0 label, 1 art, 2 bultos, 3 pz, 4 capacidad, 5
        // factor, 6 sale total.
        while (reporLinerporteLinea.moveToNext()) {
            int art = reporLinerporteLinea.getInt(1);
            int bultos = reporLinerporteLinea.getInt(2);
            int pz = reporLinerporteLinea.getInt(3);
            double capacidad = reporLinerporteLinea.getDouble(4);
            int factor = reporLinerporteLinea.getInt(5);
            float factorDelta;
            // A factor of 0 would make the float division yield Infinity or NaN, so that case adds
            // nothing to the slice.
            if(factor != 0){
                factorDelta = ((float) bultos / (factor));
            }else{
                factorDelta = 0;
            }
            // This local shadows the static totalVenta, so the static total is left unchanged
            // here.
            double totalVenta = reporLinerporteLinea.getDouble(6);
            // Slice size is art plus bultos divided by factor; for example art 3, bultos 5 and
            // factor 2 give 3 + 2.5 = 5.5. The running index i is attached to the entry as its
            // data object.
            PieEntry pieEntry = new PieEntry(art+factorDelta, i++);

            pieEntry.setLabel(reporLinerporteLinea.getString(0));
            entries.add(pieEntry);

            // Arguments bind by position, so art fills the bultos parameter, bultos fills pz, and
            // pz fills pzPorUEmpaque; the table shows 0 and pz when pz is positive, and art and
            // bultos otherwise.
            String[] headerRow = getLineaRow(reporLinerporteLinea, art, bultos, pz, capacidad, totalVenta);
            addRow(tableLinea, headerRow, false);
        }
        reporLinerporteLinea.close();

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setColors(ColorTemplate.PASTEL_COLORS);

        PieData data = new PieData(dataSet);
        // Together with setUsePercentValues on the chart, each slice is shown as its share of the
        // sum; slices of 5.5 and 4.5 read as 55% and 45%.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);

        return data;
    }

    /**
     * Does the same work as buildLineaChartData for the rubro report and tableRubro, with the same
     * column order, slice formula and cell mapping.
     */
    public final PieData buildRubroChartData(long fromDate) {
        long toDate = DateUtil.dayCalendar(1).getTimeInMillis();
        ArrayList<PieEntry> entries = new ArrayList<>();
        Cursor reportRubro = ReportQueries.getRubroSalesReport(fromDate, toDate);
        tableRubro.removeAllViews();
        tableRubro.setColumnShrinkable(0, true);
        String[] rubroHeaders = getRubroHeaders();
        addRow(tableRubro, rubroHeaders, true);

        int i = 0;
        while (reportRubro.moveToNext()) {
            int art = reportRubro.getInt(1);
            int bultos = reportRubro.getInt(2);
            int pz = reportRubro.getInt(3);
            double capacidad = reportRubro.getDouble(4);
            int factor = reportRubro.getInt(5);
            double totalVenta = reportRubro.getDouble(6);
            float factorDelta;
            // Same guard as in the line report: a factor of 0 contributes no fraction to the
            // slice.
            if(factor != 0){
                factorDelta = ((float) bultos / factor);
            }else{
                factorDelta = 0;
            }
            PieEntry pieEntry = new PieEntry(art+factorDelta, i++);
            pieEntry.setLabel(reportRubro.getString(0));
            entries.add(pieEntry);

            String[] headerRow = getLineaRow(reportRubro, art, bultos, pz, capacidad, totalVenta);
            addRow(tableRubro, headerRow, false);
        }
        reportRubro.close();

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setColors(ColorTemplate.PASTEL_COLORS);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);

        return data;
    }

    /**
     * Fills the article table from the article report for fromDate up to DateUtil.dayCalendar(1),
     * and sums the four totals shown in the footer labels.
     */
    public final void loadTotals(long fromDate){
        tableArticulos.removeAllViews();
        // Column 1 is the one that shrinks here, because column 0 holds the code and column 1
        // holds the description.
        tableArticulos.setColumnShrinkable(1, true);
        totalBultos = 0;
        totalUnidades = 0;
        totalCapacidad = 0;
        totalVenta = 0;
        // Columns read by position: 0 code, 1 description, 2 quantity, 3 pz, 4 vol, 5 precio, 6
        // pieces per package, 7 sale.
        Cursor reportArticulos = ReportQueries.getArticleSalesReport(fromDate, DateUtil.dayCalendar(1).getTimeInMillis());
        double precio = 0;
        double venta = 0;
        String[] articuloHeaders = getArticuloHeaders();
        addRow(tableArticulos, articuloHeaders, true);
        while (reportArticulos.moveToNext()){
            double vol;
            double pz;
            double quantity;
            int pzPorUEmpaque;

            quantity =  reportArticulos.getInt(2);
            pz = reportArticulos.getInt(3);
            vol = reportArticulos.getInt(4);
            precio = reportArticulos.getDouble(5);
            pzPorUEmpaque = reportArticulos.getInt(6);
            double capacidad;
            //Calculo de capacidad
            if(pzPorUEmpaque !=0 && pzPorUEmpaque != 1)/*para evitar evitar una division entre cero*/
                capacidad = quantity*precio + (precio*pz)/pzPorUEmpaque;
            else
                capacidad = quantity*precio;

            venta = reportArticulos.getDouble(7);
            // vol fills the pzPorUEmpaque parameter, so a row with positive vol shows 0 bultos and
            // vol units; otherwise it shows quantity and pz.
            String[] headerRow = getArticuloRow(reportArticulos, (int)quantity, (int)pz, (int)vol, capacidad, venta);
            addRow(tableArticulos, headerRow, false);
            // Bultos are summed from column 2 for every row, including rows whose bultos cell
            // shows 0 because vol is positive.
            totalBultos += reportArticulos.getInt(2);
            // Units follow the same choice as the table cell: vol when positive, else pz.
            totalUnidades += vol > 0? vol:pz;
            totalCapacidad+=capacidad;
            totalVenta += venta;
        }

        // The bultos and units totals are doubles, so they print with a decimal part, such as 5.0.
        // Capacity uses three decimals and sale uses two decimals after a dollar sign.
        tvBultos.setText(getResources().getString(R.string.bultos)+":\n"+ totalBultos);
        tvUnidades.setText(getResources().getString(R.string.unidades)+":\n"+totalUnidades);
        tvCapacidad.setText(getResources().getString(R.string.capacidad)+":\n"+String.format(" %.3f", totalCapacidad));
        tvVenta.setText(getResources().getString(R.string.ventat)+":\n"+String.format(" $%.2f", totalVenta));

        // When sales totals are hidden, the sale label is set to GONE; nothing in this class makes
        // it visible again.
        if(MyApp.getInstance().appPreferences.hideSalesTotals()){
            tvVenta.setVisibility(View.GONE);
        }
        reportArticulos.close();
    }

    /**
     * Headers for both the rubro and line tables. The total column is dropped when hideSalesTotals
     * is on, which keeps the header at four cells to match the rows from getLineaRow.
     */
    public final String[] getRubroHeaders(){
        String[] rowsHeader = {
                getResources().getString(R.string.descripcionUC),
                getResources().getString(R.string.bultosUC),
                getResources().getString(R.string.unidUC),
                getResources().getString(R.string.capUC),
                getResources().getString(R.string.totalUC)};

        if(MyApp.getInstance().appPreferences.hideSalesTotals()) {
            rowsHeader = new String[]{
                    getResources().getString(R.string.descripcionUC),
                    getResources().getString(R.string.bultosUC),
                    getResources().getString(R.string.unidUC),
                    getResources().getString(R.string.capUC)};
        }

        return rowsHeader;
    }
    /**
     * Headers for the article table: six cells, or five when hideSalesTotals leaves out the total
     * column, which matches getArticuloRow.
     */
    public final String[] getArticuloHeaders(){
        String[] rowsHeader = {
                getResources().getString(R.string.codUC),
                getResources().getString(R.string.descripcionUC),
                getResources().getString(R.string.bultosUC),
                getResources().getString(R.string.unidUC),
                getResources().getString(R.string.capUC),
                getResources().getString(R.string.totalUC)};

        if(MyApp.getInstance().appPreferences.hideSalesTotals()) {
            rowsHeader = new String[]{
                    getResources().getString(R.string.codUC),
                    getResources().getString(R.string.descripcionUC),
                    getResources().getString(R.string.bultosUC),
                    getResources().getString(R.string.unidUC),
                    getResources().getString(R.string.capUC)};
        }

        return rowsHeader;
    }
    /**
     * Builds one rubro or line table row. Column 0 of the cursor is the label, and a positive
     * third count replaces the first count with 0 and takes the units cell itself.
     */
    public final String[] getLineaRow(Cursor reportArticulos, int bultos, int pz, int pzPorUEmpaque, double capacidad,  double venta){
        String[] headerRow =
                {
                        reportArticulos.getString(0),
                        pzPorUEmpaque>0?String.valueOf(0):String.valueOf(bultos),
                        pzPorUEmpaque>0?String.valueOf(pzPorUEmpaque):String.valueOf(pz),
                        String.format(" %.3f", capacidad),
                        String.format(" $%.2f", venta)};

        // The sale cell is left out under the same preference check as getRubroHeaders, so header
        // and rows keep the same number of cells.
        if(MyApp.getInstance().appPreferences.hideSalesTotals()){
            headerRow =
                    new String[]{
                            reportArticulos.getString(0),//art
                            pzPorUEmpaque>0?String.valueOf(0):String.valueOf(bultos),
                            pzPorUEmpaque>0?String.valueOf(pzPorUEmpaque):String.valueOf(pz),
                            String.format(" %.3f", capacidad)};
        }

        return headerRow;
    }

    /**
     * Article row: code and description from cursor columns 0 and 1, then the same count choice
     * and capacity cell as getLineaRow, and the sale cell unless hideSalesTotals is on.
     */
    public final String[] getArticuloRow(Cursor reportArticulos, int bultos, int pz, int pzPorUEmpaque, double capacidad,  double venta){
        String[] headerRow =
                {
                        reportArticulos.getString(0),//art
                        reportArticulos.getString(1),//desc
                        pzPorUEmpaque>0?String.valueOf(0):String.valueOf(bultos),
                        pzPorUEmpaque>0?String.valueOf(pzPorUEmpaque):String.valueOf(pz),
                        String.format(" %.3f", capacidad),
                        String.format(" $%.2f", venta)};

        if(MyApp.getInstance().appPreferences.hideSalesTotals()){
            headerRow =
                    new String[] {
                            reportArticulos.getString(0),//art
                            reportArticulos.getString(1),//desc
                            pzPorUEmpaque>0?String.valueOf(0):String.valueOf(bultos),
                            pzPorUEmpaque>0?String. valueOf(pzPorUEmpaque):String.valueOf(pz),
                            String.format(" %.3f", capacidad) };
        }

        return headerRow;
    }

    /**
     * Returns the saved start-day offset (0, -7, -15, -30 or -45 when set by the buttons). A
     * stored -1 is treated as no saved value and maps to 0, the today button.
     */
    public int getSavedDayNumber(Context context){
        int dayNumberSaved = Preferences2.getIntegerPreference(context, "avance_diario_btn_day_number_saved");
        if(dayNumberSaved == -1){
            dayNumberSaved = 0; // seteamos en 0 para poner el btn del dia actual por defecto
        }
        return dayNumberSaved;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.a_avance_articulos_chart);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.avancediario));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        chartRubro = (PieChart) findViewById(R.id.chart_avance_rubro);
        chartLinea = (PieChart) findViewById(R.id.chart_avance_linea);

        tvBultos = (TextView) findViewById(R.id.tv_cantidadBultosArticulos);
        tvUnidades = (TextView) findViewById(R.id.tv_cantidadUnidadesArticulos);
        tvCapacidad = (TextView) findViewById(R.id.tv_capacidadTotalArticulos);
        tvVenta = (TextView) findViewById(R.id.tv_ventaTotalArticulos);

        tableRubro = (TableLayout) findViewById(R.id.tablelayoutR);
        tableLinea = (TableLayout) findViewById(R.id.tablelayoutL);
        tableArticulos = (TableLayout) findViewById(R.id.tablelayoutA);
        // Start of the report range, taken from the saved offset; both charts are first built with
        // it.
        long initDateH = DateUtil.dayCalendar(getSavedDayNumber(getApplicationContext())).getTimeInMillis();


        chartRubro.setData(buildRubroChartData(initDateH));
        chartRubro.setCenterText(toSpannable(getResources().getString(R.string.rubro)+"\n"+getResources().getString(R.string.cantidades)));
        chartRubro.setHoleRadius(30f);
        chartRubro.setTransparentCircleRadius(50f);
        // Percent mode makes PercentFormatter show each slice as a share of the whole, and not its
        // raw value.
        chartRubro.setUsePercentValues(true);
        chartRubro.setExtraOffsets(5, 10, 5, 10);

        chartRubro.setDescription(new Description());
        chartRubro.getDescription().setEnabled(false);
        // Slice labels are not drawn on the slices, so the labels appear only in the vertical
        // legend at the top right.
        chartRubro.setDrawSliceText(false);
        chartRubro.setNoDataText("");
        // Touch is turned off, so slices cannot be selected or rotated.
        chartRubro.setTouchEnabled(false);

        Legend l1 = chartRubro.getLegend();
        l1.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l1.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l1.setOrientation(Legend.LegendOrientation.VERTICAL);
        l1.setYEntrySpace(0f);
        l1.setYOffset(0f);

        chartRubro.animateXY(2000, 2000);
        chartRubro.invalidate();


        // Same build and styling as the rubro chart, with the line report and its own center text.
        chartLinea.setData(buildLineaChartData(initDateH));
        chartLinea.setCenterText(toSpannable(getResources().getString(R.string.linea)+"\n"+getResources().getString(R.string.cantidades)));

        chartLinea.setHoleRadius(30f);
        chartLinea.setTransparentCircleRadius(50f);
        chartLinea.setUsePercentValues(true);
        chartLinea.setExtraOffsets(5, 10, 5, 10);

        chartLinea.setDescription(new Description());
        chartLinea.getDescription().setEnabled(false);
        chartLinea.setDrawSliceText(false);
        chartLinea.setNoDataText("");
        chartLinea.setTouchEnabled(false);

        Legend l2 = chartLinea.getLegend();
        l2.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l2.setOrientation(Legend.LegendOrientation.VERTICAL);
        l2.setYEntrySpace(0f);
        l2.setYOffset(0f);

        chartLinea.animateXY(2000, 2000);
        chartLinea.invalidate();

        // The order matters: views are bound first, adjustTextSizes may clamp the saved offset,
        // then buttons are highlighted and wired, and reloadCharts rebuilds everything with the
        // final offset.
        bindViews();
        adjustTextSizes();
        selectDayButton(getSavedDayNumber(getApplicationContext()));
        setupDayButtons();
        reloadCharts(getSavedDayNumber(getApplicationContext()));
    }

    /**
     * Shows only the day groups the selectable-days preference allows, adds 20 to the weight sum
     * for each extra group, shrinks the date labels as more groups appear, and clamps a saved
     * offset that lies beyond the allowed range.
     */
    public void adjustTextSizes(){
        int savedDayNumber = getSavedDayNumber(getApplicationContext());
        int savedUserSelDays = MyApp.getInstance().appPreferences.getSelectableDays();

        // Below 8 days only the today button remains, and the offset is always reset to 0.
        if(savedUserSelDays < 8) {
            llBotoneraDias.setWeightSum(20);
            llBotonera7Dias.setVisibility(View.GONE);
            llBotonera15Dias.setVisibility(View.GONE);
            llBotonera30Dias.setVisibility(View.GONE);
            llBotonera45Dias.setVisibility(View.GONE);
            saveDayNumber(getApplicationContext(),0); //0 es hoy
        } else if(savedUserSelDays >= 8 && savedUserSelDays < 16){
            llBotoneraDias.setWeightSum(40);
            llBotonera15Dias.setVisibility(View.GONE);
            llBotonera30Dias.setVisibility(View.GONE);
            llBotonera45Dias.setVisibility(View.GONE);
            tvDia7.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_smallerer));
            // savedDayNumber was read before this check and is not updated, but later calls read
            // the preference again. For example, a saved -15 with 10 selectable days is stored as
            // -7.
            if(Math.abs(savedDayNumber) > 7)
                saveDayNumber(getApplicationContext(),-7); //-7 es hace 7 dias
        } else if(savedUserSelDays >= 16 && savedUserSelDays < 31){
            llBotoneraDias.setWeightSum(60);
            llBotonera30Dias.setVisibility(View.GONE);
            llBotonera45Dias.setVisibility(View.GONE);
            tvDia7.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_smallerer));
            tvDia15.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_smallerer));
            if(Math.abs(savedDayNumber) > 15)
                saveDayNumber(getApplicationContext(), -15); //-15 es hace 15 dias
        } else if(savedUserSelDays >= 31 && savedUserSelDays < 46){
            llBotoneraDias.setWeightSum(80);
            llBotonera45Dias.setVisibility(View.GONE);
            tvDia7.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_micro_2));
            tvDia15.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_micro_2));
            tvDia30.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_micro_2));
            if(Math.abs(savedDayNumber) > 30)
                saveDayNumber(getApplicationContext(), -30); //-30 es hace 30 dias
        } else{
            llBotoneraDias.setWeightSum(100);
            tvDia7.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_micro));
            tvDia15.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_micro));
            tvDia30.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_micro));
            tvDia45.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_micro));
        }
    }

    /**
     * Rebuilds both charts and both tables, then the article totals, for the range starting at
     * selDays days from the DateUtil base day.
     */
    public void reloadCharts(int selDays){
        long initDateH = DateUtil.dayCalendar(selDays).getTimeInMillis();
        chartRubro.setData(buildRubroChartData(initDateH));
        chartRubro.invalidate();
        chartLinea.setData(buildLineaChartData(initDateH));
        chartLinea.invalidate();
        loadTotals(initDateH);
    }

    public void saveDayNumber(Context context, int dayNumber){
        Preferences2.saveIntegerPreference(context, "avance_diario_btn_day_number_saved", dayNumber) ;
    }

    /**
     * Each listener saves its offset first and then reads it back, so the highlight, the date
     * label and the reload all use the stored value.
     */
    public void setupDayButtons(){
        btDiaHoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDayNumber(getApplicationContext(), 0);
                // Passing null for the labels tells highlightDayButton to hide all four date
                // labels, since the today button has no date label.
                highlightDayButton(btDiaHoy, btDia7, btDia15, btDia30, btDia45, null, null, null, null, getSavedDayNumber(getApplicationContext()));
                reloadCharts(getSavedDayNumber(getApplicationContext()));
            }
        });
        btDia7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDayNumber(getApplicationContext(), -7);
                highlightDayButton(btDia7, btDiaHoy, btDia15, btDia30, btDia45, tvDia7, tvDia15, tvDia30, tvDia45, getSavedDayNumber(getApplicationContext()));
                reloadCharts(getSavedDayNumber(getApplicationContext()));
            }
        });
        btDia15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDayNumber(getApplicationContext(), -15);
                highlightDayButton(btDia15, btDiaHoy, btDia7, btDia30, btDia45, tvDia15, tvDia7, tvDia30, tvDia45, getSavedDayNumber(getApplicationContext()));
                reloadCharts(getSavedDayNumber(getApplicationContext()));
            }
        });
        btDia30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDayNumber(getApplicationContext(), -30);
                highlightDayButton(btDia30, btDiaHoy, btDia7, btDia15, btDia45, tvDia30, tvDia7, tvDia15, tvDia45, getSavedDayNumber(getApplicationContext()));
                reloadCharts(getSavedDayNumber(getApplicationContext()));
            }
        });
        btDia45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDayNumber(getApplicationContext(), -45);
                highlightDayButton(btDia45, btDiaHoy, btDia7, btDia15, btDia30, tvDia45, tvDia7, tvDia15, tvDia30, getSavedDayNumber(getApplicationContext()));
                reloadCharts(getSavedDayNumber(getApplicationContext()));
            }
        });
    }
    /**
     * Only 0, -7, -15, -30 and -45 highlight a button; any other offset leaves all buttons
     * unchanged.
     */
    public void selectDayButton(int numday){
        switch (numday){
            case 0:
                highlightDayButton(btDiaHoy, btDia7, btDia15, btDia30, btDia45, null, null, null, null, 0);
                break;
            case -7:
                highlightDayButton(btDia7, btDiaHoy, btDia15, btDia30, btDia45, tvDia7, tvDia15, tvDia30, tvDia45, numday);
                break;
            case -15:
                highlightDayButton(btDia15, btDiaHoy, btDia7, btDia30, btDia45, tvDia15, tvDia7, tvDia30, tvDia45, numday);
                break;
            case -30:
                highlightDayButton(btDia30, btDiaHoy, btDia7, btDia15, btDia45, tvDia30, tvDia7, tvDia15, tvDia45, numday);
                break;
            case -45:
                // The three other labels are given in a different order here, which has no effect
                // because all three are set to INVISIBLE.
                highlightDayButton(btDia45, btDiaHoy, btDia7, btDia15, btDia30, tvDia45, tvDia30, tvDia7, tvDia15, numday);
                break;
        }
    }

    /**
     * Gives btSelected the gray selector and the four other buttons the light gray one. If tv_ is
     * non-null, tv_1 to tv_3 must also be non-null, and tv_ shows the formatted start date.
     */
    public void highlightDayButton(Button btSelected, Button b1, Button b2, Button b3, Button b4, TextView tv_, TextView tv_1, TextView tv_2, TextView tv_3, int numday){
//getDrawable Deprecated
        long initDateH = DateUtil.dayCalendar(numday).getTimeInMillis();
        // The getDrawable overload used here takes no theme.
        btSelected.setBackground(getResources().getDrawable(R.drawable.selector_btn_gray));
        b1.setBackground(getResources().getDrawable(R.drawable.selector_btn_light_gray));
        b2.setBackground(getResources().getDrawable(R.drawable.selector_btn_light_gray));
        b3.setBackground(getResources().getDrawable(R.drawable.selector_btn_light_gray));
        b4.setBackground(getResources().getDrawable(R.drawable.selector_btn_light_gray));
        if(tv_ != null){
            // The label under the chosen button shows the start date computed from numday; the
            // other three labels are set to INVISIBLE, not GONE, so the layout keeps its space.
            tv_.setText(DateUtil.formatDateTime(initDateH, false));
            tv_.setVisibility(View.VISIBLE);
            tv_1.setVisibility(View.INVISIBLE);
            tv_2.setVisibility(View.INVISIBLE);
            tv_3.setVisibility(View.INVISIBLE);
        }else{
            // With no label for the chosen button, the case used for today, every date label is
            // hidden.
            tvDia7.setVisibility(View.INVISIBLE);
            tvDia15.setVisibility(View.INVISIBLE);
            tvDia30.setVisibility(View.INVISIBLE);
            tvDia45.setVisibility(View.INVISIBLE);
        }
    }
}
