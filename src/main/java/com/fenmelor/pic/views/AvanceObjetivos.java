/*
 * Shows an objectives progress screen with two ratio labels and a swipeable pager. The labels show
 * orders over visited points and visited points over the zone total; the pager has one
 * donut-progress page per Objetivo. onCreate takes the three counts from the launching intent's
 * extras or, when there are none, from loadCountsFromDatabase. It then builds one page per
 * Objetivo and records each in objetivosByPosition under its page index. setupPagerDots must run
 * after the pages exist, because it makes one dot per page; its listener then keeps the dots and
 * the detail fields in step through updateDotsSelection and showObjetivo.
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Objetivo;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.DonutProgress;

import app.adapters.ViewListPagerAdapter;
import app.views.BaseActivity;
import app.db.ReportQueries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class AvanceObjetivos extends BaseActivity {

    /**
     * Number of objective pages built so far; onCreate uses it as the next page index and map key,
     * and the dot methods use it as the dot count.
     */
    public int objetivoCount = 0;
    public ViewPager viewPager = null;
    public List<ImageView> dots;
    public ViewListPagerAdapter adapter = null;
    /**
     * Maps each page index to the Objetivo shown there; filled in onCreate and read by
     * showObjetivo for the detail figures.
     */
    public HashMap<Integer, Objetivo> objetivosByPosition;
    
    public Toolbar toolbar;

    /**
     * Counts shown in the two ratio labels; they come from intent extras or loadCountsFromDatabase
     * before onCreate formats them.
     */
    public int cantPedidos = 0;
    public int cantVisitados = 0;
    public int cantTotalZona = 0;
    /**
     * Only set from the extras; it picks the daily or the monthly title.
     */
    public boolean fromListaClientes = false;
   
    public TextView pedidosVsVisitadosValue;
    public TextView pedidosVsVisitadosTitle;
    
    public TextView visitadosVsTotalValue;
    public TextView visitadosVsTotalTitle;
    
    public TextView mediaNecesariaValue;
    public TextView tendenciaValue;
    public TextView ventaAcumValue;
    public TextView promVentaValue;
    public TextView planificadoValue;

    @Override
	public boolean onSupportNavigateUp() {
		// Finishes the activity when the toolbar's up arrow is pressed; returning true tells the
		// framework the navigation was handled.
		finish();
		return true;
	}

	public void addView(View newPage) {
        // Appends the page through the adapter, then scrolls with animation to the index the
        // adapter returns.
        int pageIndex = adapter.addView(newPage);
        viewPager.setCurrentItem(pageIndex, true);
    }

    public void setupPagerDots()
    {
    	dots = new ArrayList<>();
        LinearLayout pagerDots = (LinearLayout) findViewById(R.id.dots);

        // One dot per objective page, so this must run after the pages are added;
        // updateDotsSelection indexes dots using the same count.
        for (int i = 0; i < objetivoCount; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageDrawable(getResources().getDrawable(R.drawable.pager_dot_not_selected));
            LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so this 4 is not scaled for screen density.
            ps.setMargins(4, 0, 4, 0);
            pagerDots.addView(dot, ps);
            dots.add(dot);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change repaints every dot and refreshes the detail fields for the
                // newly shown objective.
                updateDotsSelection(position);
                updateObjetivoAt(AvanceObjetivos.this, position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Static route to the instance method, called from the anonymous page listener.
     */
    public static void updateObjetivoAt(AvanceObjetivos avanceObjetivos, int objetivoPosition) {
        avanceObjetivos.showObjetivo(objetivoPosition);
    }

    public final void showObjetivo(int objetivoPosition) {
        // A position with no mapped Objetivo leaves the detail fields as they are.
        if (!objetivosByPosition.containsKey(objetivoPosition))
            return;

        try {
            // The planned-total line joins its label and value in one string, while the four
            // numeric fields below show their raw values through String.valueOf.
            String diasTrabajados = "Planificado total: " + objetivosByPosition.get(objetivoPosition).totalObjetivo;
            double mediaNecesaria = objetivosByPosition.get(objetivoPosition).mediaNecesaria;
            double tendencia = objetivosByPosition.get(objetivoPosition).tendencia;
            double totalAvance = objetivosByPosition.get(objetivoPosition).totalAvance;
            double promedioVenta = objetivosByPosition.get(objetivoPosition).promedioVenta;

            mediaNecesariaValue.setText(String.valueOf(mediaNecesaria));
            tendenciaValue.setText(String.valueOf(tendencia));
            promVentaValue.setText(String.valueOf(promedioVenta));
            ventaAcumValue.setText(String.valueOf(totalAvance));
            planificadoValue.setText(diasTrabajados);

        } catch (Exception ex) {
            // Any failure while reading the objective or setting text is only printed, so the
            // screen stays up with whatever text was already there.
            ex.printStackTrace();
        }
    }

    /**
     * Counts activity between the instants given by DateUtil.dayCalendar(0) and
     * DateUtil.dayCalendar(1).
     */
    public final void loadCountsFromDatabase() {
        // The window runs from dayCalendar(0) to dayCalendar(1) in epoch milliseconds, and the
        // same bounds go to all three queries, each with a null first argument.
        Calendar ayer = DateUtil.dayCalendar(0);
        long startDayMilis = ayer.getTimeInMillis();
        Calendar manana = DateUtil.dayCalendar(1);
        long endDayMilis = manana.getTimeInMillis();

        Cursor data = null;
        Cursor amount = null;
        Cursor ans = null;
        // The counts are built in locals and copied to the fields only at the end, so a failure
        // part-way leaves the fields unchanged.
        int pdvPedidos = 0;
        int pdvVisitados = 0;
        try {
            data = ReportQueries.getOrderTypeClientCounts(null, startDayMilis, endDayMilis);
            amount = ReportQueries.getAnswerDatesByClient(null, startDayMilis, endDayMilis);
            ans = ReportQueries.getOrderClientCodes(null, startDayMilis, endDayMilis);

            // cantVisitados
            if (ans != null)
                while (ans.moveToNext())
                    pdvVisitados++;

            // Visited points are the row count of the order-client query plus the row count of the
            // answer-dates query; for example, 7 order rows and 3 answer rows give 10.
            if (amount != null && amount.getCount() > 0) {
                int correcto = 0;
                while (amount.moveToNext()) {
                    correcto++;
                }
                pdvVisitados = pdvVisitados + correcto;
            }

            // cantPedidos
            if (data != null && data.getCount() > 0) {
                int vendedorCount = 0;
                while (data.moveToNext()) {
                    // Each row is read as a type and a count. Counts for types 1 and 2 are kept
                    // and added; types 3 and 4 are read and dropped, and other types are ignored.
                    // A repeated type keeps the last row's count. Rows (1,5) and (2,3) give 8
                    // orders.
                    switch (data.getInt(0)) {
                        case 1:
                            vendedorCount = data.getInt(1);
                            break;
                        case 2:
                            pdvPedidos = data.getInt(1);
                            break;
                        case 3:
                            data.getInt(1);
                            break;
                        case 4:
                            data.getInt(1);
                            break;
                    }
                }
                pdvPedidos = vendedorCount + pdvPedidos;
            }

            this.cantPedidos = pdvPedidos;

            this.cantVisitados = pdvVisitados;

            // cantTotalZona para avance
            this.cantTotalZona = MyApp.getInstance().appPreferences.getClientes().size();
        } catch (Exception ex) {
            // Errors are logged under the AXPEDIDOS tag; String.valueOf turns a null message into
            // text instead of failing.
            Log.e("AXPEDIDOS", String.valueOf(ex.getMessage()), ex);
        } finally {
            // Every cursor is closed whether or not a query or read failed; each is checked for
            // null because its query may have returned none.
            if (data != null)
                data.close();
            if (amount != null)
                amount.close();
            if (ans != null)
                ans.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.a_avance_objetivos);

        // Setting up the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When extras are present the database is not consulted, and any missing count reads as 0
        // and the flag as false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cantPedidos = extras.getInt("cantPDVPedidos");
            cantVisitados = extras.getInt("cantPDVVisitados");
            cantTotalZona = extras.getInt("cantTotalZona");
            fromListaClientes = extras.getBoolean("fromListaClientes");
        } else {
            // Without extras the counts come from the database, and fromListaClientes stays false,
            // so the monthly title is used.
            loadCountsFromDatabase();
        }

        //Daily title when opened from the client list, monthly otherwise
        setTitle(fromListaClientes ? "Avance Objetivos - Diario" : "Avance Objetivos - Mensual");


        // The map, adapter and pager must exist before the loop below adds pages to them.
        objetivosByPosition = new HashMap<>();
        adapter = new ViewListPagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);

        //Pedidos vs Visitados
        pedidosVsVisitadosValue = (TextView) findViewById(R.id.tv_pedidovspdv_titulo);
        pedidosVsVisitadosTitle = (TextView) findViewById(R.id.tv_pedidovspdv_titulo_desc);
        
        //Visitados vs Total
        visitadosVsTotalValue = (TextView) findViewById(R.id.tv_visitapdvvstarget_title);
        visitadosVsTotalTitle = (TextView) findViewById(R.id.tv_visitapdvvstarget_desc);

        mediaNecesariaValue = (TextView) findViewById(R.id.tvAvanceObjetivosMediaNecesariaValue);
        tendenciaValue = (TextView) findViewById(R.id.tvAvanceObjetivosTendenciaValue);
        ventaAcumValue = (TextView) findViewById(R.id.tvAvanceObjetivosVentaAcumValue);
        promVentaValue = (TextView) findViewById(R.id.tvAvanceObjetivosPromVentaValue);
        TextView diasLab = (TextView) findViewById(R.id.tvAvanceObjetivosDiasLab);
        TextView diasTrab = (TextView) findViewById(R.id.tvAvanceObjetivosDiasTrab);
        planificadoValue = (TextView) findViewById(R.id.tvAvanceObjetivosPlanificadoDiario);

        new ArrayList<>();

        StringBuilder stringBuilder = new StringBuilder();
        // The value label reads as cantPedidos/cantVisitados, for example 8/10, with the first
        // number in the blue tone and the slash part in the dark tone. The title is split into two
        // lines by the BR tag.
        String part1 = "<font color=\"#0D86D9\">" + String.valueOf(cantPedidos) + "</font>";
        String part2 = "<font color=\"#393E52\">" + "/" + cantVisitados + "</font>";

        stringBuilder.append("<font color=\"#0D86D9\">" + "Pedidos vs");
        stringBuilder.append("<BR>");
        stringBuilder.append("</font>");
        stringBuilder.append("<font color=\"#393E52\">" + "Visitados" + "</font>");

        Spanned sResult = Html.fromHtml(part1 + part2);
        Spanned sResult2 = Html.fromHtml(stringBuilder.toString());
        pedidosVsVisitadosValue.setText(sResult);
        pedidosVsVisitadosTitle.setText(sResult2);

        stringBuilder = new StringBuilder();
        // Same layout for visited points over cantTotalZona, for example 10/40.
        part1 = "<font color=\"#0D86D9\">" + String.valueOf(cantVisitados) + "</font>";
        part2 = "<font color=\"#393E52\">" + "/" + cantTotalZona + "</font>";

        stringBuilder.append("<font color=\"#0D86D9\">" + "Visitados vs");
        stringBuilder.append("<BR>");
        stringBuilder.append("</font>");
        stringBuilder.append("<font color=\"#393E52\">" + "Total" + "</font>");

        sResult = Html.fromHtml(part1 + part2);
        sResult2 = Html.fromHtml(stringBuilder.toString());
        visitadosVsTotalValue.setText(sResult);
        visitadosVsTotalTitle.setText(sResult2);

        LayoutInflater inflater = getLayoutInflater();
        // One page per Objetivo in the order the query returns them; each page's index equals
        // objetivoCount at that point in the loop.
        for (Objetivo objetivo : Objetivo.getAll().execute())
        {
            FrameLayout objectiveView = (FrameLayout) inflater.inflate(R.layout.row_objetivos, null);
            TextView title = (TextView) objectiveView.findViewById(R.id.tv_circ_progress);
            TextView subtitle = (TextView) objectiveView.findViewById(R.id.tv_sub_circ_progress);
            DonutProgress progress = (DonutProgress) objectiveView.findViewById(R.id.circ_progress);
            
            title.setText(objetivo.nombre);
            double objTotal = objetivo.totalObjetivo;
            double objAvance = objetivo.totalAvance;
            subtitle.setText(String.valueOf(objAvance) + " de " + String.valueOf(objTotal));
            
            // The percentage text is set only for a nonzero total, which avoids dividing by zero;
            // 45 of 60 gives 75.0 %. String.format uses the default locale, so the decimal
            // separator can be a comma.
            if (objTotal != 0) {
            	progress.setText(String.format("%.1f", (objAvance / objTotal) * 100) + " %");
            }
            
            // Max and progress are truncated to int, and progress is capped at the total. An
            // objective above its total therefore shows a full ring, while its text can exceed 100
            // %.
            progress.setMax((int) objTotal);
            progress.setProgress((int) (objAvance > objTotal ? objTotal : objAvance));
            
            if (!objetivosByPosition.containsKey(objetivoCount))
            	objetivosByPosition.put(objetivoCount, objetivo);

            adapter.addViewAt(objectiveView, objetivoCount);
            objetivoCount++;
        }
        // With every page added, the pager is refreshed, the dots are built and the first
        // objective's figures are shown.
        adapter.notifyDataSetChanged();
        setupPagerDots();
        showObjetivo(0);
    }

    public void updateDotsSelection(int actual) {
        Resources r = getResources();
        // Only the dot at position actual gets the selected drawable; every other dot is reset to
        // not selected.
        for (int i = 0; i < objetivoCount; i++) {
            Drawable drawable = null;
            if (i == actual)
                drawable = r.getDrawable(R.drawable.pager_dot_selected);
            else
                drawable = r.getDrawable(R.drawable.pager_dot_not_selected);

            dots.get(i).setImageDrawable(drawable);
        }
    }

    public void removeView(View defunctPage) {
        // If the removed page was the last one, the returned index equals the new count. With 3
        // pages, removing index 2 leaves a count of 2, so the index steps back to 1 to stay in
        // range.
        int pageIndex = adapter.removeView(viewPager, defunctPage);
        if (pageIndex == adapter.getCount())
            pageIndex--;

        viewPager.setCurrentItem(pageIndex);
    }

    public void setCurrentPage(View pageToShow) {
        // Scrolls with animation to the position the adapter reports for the given page view.
        viewPager.setCurrentItem(adapter.getItemPosition(pageToShow), true);
    }
}
