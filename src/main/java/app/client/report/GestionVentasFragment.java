/*
 * Shows the sales-management menu as a list of labelled rows and routes each tap, by matching row
 * text with startsWith against string resources, either to an activity started for a result or to
 * a server call. buildMenuItems fills a fresh adapter each time the view is created, and which
 * rows appear depends on ViewModel flags. The start-of-day and end-of-day notices first ask the
 * ViewModel for unsent clients, orders or answers, and only then send a URL through sendData,
 * whose reply is reformatted and shown in a dialog if the fragment is resumed. The busy flag and
 * the static resumed flag are shared by the click listener, the dialogs, the network callback and
 * the lifecycle methods. The daily profitability report is built here as HTML from the ViewModel's
 * orders and passed to a web-view activity.
 */
package app.client.report;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.adapters.RowAdapter;
import app.base.LoadingViewModel;
import app.databinding.GestionVentasBinding;
import app.model.ItemRecord;
import app.network.AxPicService;
import app.network.RetrofitClient;
import app.prefs.Preferences2;
import app.views.BaseActivity2;

import androidx.lifecycle.ViewModelProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenmelor.pic.R;
import com.fenmelor.pic.gestionventastotalventas.GestionVentasTotalVentasActivity;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.util.MenuBackgroundHelper;
import com.fenmelor.pic.views.AvanceAfipComprobantes;
import com.fenmelor.pic.views.AvanceObjetivos;
import com.fenmelor.pic.views.AvanceSemanal;
import com.fenmelor.pic.views.AvanceVentaArtSugeridos;
import com.fenmelor.pic.views.AvanceVentaArticulos;
import com.fenmelor.pic.views.FormSupervisor;
import com.fenmelor.pic.webviewform.WebViewFormActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NewApi")
public class GestionVentasFragment extends LoadingViewModel {

    /**
     * Set in onCreateView by casting the activity, so the host must be a BaseActivity2 or that
     * cast throws; onViewCreated then uses it for the title.
     */
    public BaseActivity2 host;
    public ListView listView;
    public RowAdapter adapter;
    /**
     * Text for the next dialog; checkAvisoFin, checkInicioJornada and sendData write it, and
     * showInfoDialog reads it from here instead of taking it as a parameter.
     */
    public CharSequence message;
    /**
     * Written from outside by GestionVentasFragmentBinder and read in onCreateView, so it has to
     * be set before the view is created.
     */
    public ViewModelProvider.Factory pageListener;
    /**
     * Obtained with requireActivity() as owner, so every fragment of the same activity that asks
     * for ClientReportViewModel gets the same instance.
     */
    public ClientReportViewModel viewModel;
    /**
     * Static, so one value is shared by all instances of this fragment; onResume sets it, onStop
     * clears it, and sendData's callback shows its dialog only while it is true.
     */
    public static boolean resumed;
    /**
     * The shared client and its service are fetched in onViewCreated, so sendData can only run
     * once the view exists.
     */
    public RetrofitClient apiManager;
    public AxPicService api;
    /**
     * Blocks further taps until it is cleared. showAvisoDialog, onResume and a failed or empty
     * sendData response clear it, so any path that opens an activity stays blocked until the
     * fragment resumes.
     */
    public boolean busy = false;

    public static Fragment newInstance() {
        return new GestionVentasFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("GestionVentasFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as busy and message across configuration
        // changes while the view itself is rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.i("GestionVentasFragment", "onCreateView");

        // Looked up before inflating because the binding receives it immediately afterwards.
        viewModel = new ViewModelProvider(requireActivity(), pageListener).get(ClientReportViewModel.class);

        // Inflate the Binding and set the viewModel (so it can be used to bind properties).
        host = (BaseActivity2) getActivity();
        GestionVentasBinding binding = GestionVentasBinding.inflate(inflater, container, false);
        binding.setViewModel(viewModel);

        // Installs the layout's toolbar as the action bar with an Up arrow; the activity must be
        // an AppCompatActivity for the casts below.
        Toolbar myToolbar = (Toolbar) binding.getRoot().findViewById(R.id.toolbar);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).setSupportActionBar(myToolbar);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        host.setTitle(getResources().getString(R.string.gestion_ventas));
        apiManager = RetrofitClient.getSharedInstance();
        api = apiManager.getAxPicService();
        listView = (ListView) view.findViewById(R.id.lvCustomTema);

        ArrayList<ItemRecord> items = new ArrayList<>();

        // Starts empty; buildMenuItems adds every row before the adapter is attached to the list.
        this.adapter = new RowAdapter(getContext(), R.layout.row_simple_tema, items);
        listView.setItemsCanFocus(true);
        listView.setFocusable(true);

        buildMenuItems();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // A tap whose extra matches none of the labels below leaves busy set until onResume
            // clears it.
            if (busy) return;
            busy = true;

            ItemRecord r = this.adapter.getItem(position);
            String extra = r.getExtra();

            // Tested on its own, outside the else-if chain, so an extra matching this label is
            // still checked against the labels that follow.
            if (extra.startsWith(getResources().getString(R.string.iniciodejornada))) {
                checkInicioJornada();
            }

            // Matching is by prefix, so an extra that begins with a label and carries more text,
            // such as one ending in "/Infaltables", still selects that label's branch.
            if (extra.startsWith(getResources().getString(R.string.avancediario))) {
                openAvanceArticulos();
            } else if (extra.startsWith(getResources().getString(R.string.totalventa)) ||
                       extra.startsWith(getResources().getString(R.string.avanceencuestas))) {
                openTotalVentas();
            } else if (extra.startsWith(getResources().getString(R.string.rentabilidaddiaria))) {
                openRentabilidadDiaria();
            } else if (extra.startsWith(getResources().getString(R.string.avisodefin))) {
                checkAvisoFin();
            } else if (extra.startsWith(getResources().getString(R.string.objetivosgeneral))) {
                openObjetivos();
            } else if (extra.startsWith(getResources().getString(R.string.avancesup))) {
                Intent intent = new Intent(view1.getContext(), FormSupervisor.class);
                startActivityForResult(intent, 8);
            } else if (extra.startsWith(getResources().getString(R.string.avancesemanal))) {
                openAvanceSemanal();
            } else if (extra.startsWith(getResources().getString(R.string.listapedidos))) {
                openListaPedidos();
            } else if (extra.startsWith(getResources().getString(R.string.avanceartsugeridos))) {
                openArtSugeridos();
            } else if (extra.startsWith(getResources().getString(R.string.gestion_ventas_menu_comprobantes))) {
                openAfipComprobantes();
            }
        });
    }

    public final void openArtSugeridos() {
        Intent intent;
        intent = new Intent(getContext(), AvanceVentaArtSugeridos.class);
        startActivityForResult(intent, 12);
    }

    public final void openListaPedidos() {
        // creamos una webview
        Intent intent = new Intent(getContext(), WebViewFormActivity.class);

        // The saved day number and the fixed 1 are turned by DateUtil.dayCalendar into calendars
        // whose millisecond times bound the report asked of getReport.
        int nro = Preferences2.getIntegerPreference(getContext(), "avance_diario_btn_day_number_saved");
        long desde = DateUtil.dayCalendar(nro).getTimeInMillis();
        long hasta = DateUtil.dayCalendar(1).getTimeInMillis();

        // The report is produced before the activity starts and travels to it as a string extra.
        intent.putExtra("detalle_html", viewModel.getReport(desde, hasta));
        intent.putExtra("reporte", "Lista Pedidos");
        startActivityForResult(intent, 6);
    }

    public final void openObjetivos() {
        Intent intent = new Intent(getContext(), AvanceObjetivos.class);
        // Request code 4 is also used by openAvanceSemanal, so a result with code 4 does not say
        // which of the two screens returned.
        startActivityForResult(intent, 4);
    }

    public final void openAvanceArticulos() {
        Intent intent = new Intent(getContext(), AvanceVentaArticulos.class);
        startActivityForResult(intent, 1);
    }

    public final void openAvanceSemanal() {
        Intent intent = new Intent(getContext(), AvanceSemanal.class);
        // The vendor code is appended with no separator, so getCachedUserCode() must end where that code
        // belongs.
        String url = viewModel.getCachedUserCode() + viewModel.getVendedorCodigo() + "&fin=0";
        intent.putExtra("url", url);
        startActivityForResult(intent, 4);
    }

    public final void openTotalVentas() {
        Intent intent = new Intent(getContext(), GestionVentasTotalVentasActivity.class);
        startActivityForResult(intent, 2);
    }

    public void openRentabilidadDiaria() {
        // creamos una webview
        Intent intent = new Intent(getContext(), WebViewFormActivity.class);

        // Uses the same "detalle_html" key as openListaPedidos; the two reports differ only in
        // content and in the "reporte" extra. Request code 2 is shared with openTotalVentas.
        intent.putExtra("detalle_html", buildPedidosHtml());
        intent.putExtra("reporte", "Rentabilidad Diaria");
        startActivityForResult(intent, 2);
    }

    public final void openAfipComprobantes() {
        Intent intent = new Intent(getContext(), AvanceAfipComprobantes.class);
        startActivityForResult(intent, 13);
    }

    public final void checkAvisoFin() {
        // no debería haber ninguna venta ni cliente sin sincronizar
        if (viewModel.getClientes().isEmpty()) {
            if (viewModel.hasPedidos() || viewModel.hasAnswers()) {
                message = "Hay Datos sin enviar. Envie los datos y luego dé Aviso de Fin";
                showAvisoDialog((String) message);
            } else {
                // fin=1 marks the end-of-day notice; the current time in milliseconds is appended
                // so each request URL differs from the last.
                String url = viewModel.getCachedUserCode() + viewModel.getVendedorCodigo() + "&fin=1" + "&t=" + System.currentTimeMillis();
                sendData(url);
                // sendData only enqueues the call, so this runs before any reply arrives and
                // whether or not the request later fails.
                viewModel.setAvisoFinSent(false);
            }
        } else {
            message = "Tiene clientes nuevos o editados sin enviar. Envie los datos y luego dé Aviso de Fin";
            showAvisoDialog((String) message);
        }
    }

    public final void checkInicioJornada() {
        // no debería haber ninguna venta ni cliente sin sincronizar
        //si no hay pedidos ni clientes editados

        if (viewModel.getClientes().isEmpty()) {
            // Pending data is reported through showInfoDialog, which does not clear busy, so the
            // menu stays blocked until onResume.
            if (viewModel.hasPedidos() || viewModel.hasAnswers()) {
                message = "Hay Datos sin enviar. Envie los datos y luego dé Inicio de Jornada";
                showInfoDialog(1); // para mostrar que hay datos sin enviar.
            } else {
                // Same URL shape as in checkAvisoFin but with fin=0 and ini=1; unlike that method,
                // nothing is recorded in the ViewModel after sending.
                String url = viewModel.getCachedUserCode() + viewModel.getVendedorCodigo() + "&fin=0" + "&ini=1" + "&t=" + System.currentTimeMillis();

                sendData(url);
            }
        } else {
            message = "Tiene clientes nuevos o editados sin enviar. Envie los datos y luego dé Inicio de Jornada";
            showInfoDialog(1);
        }
    }

    public void buildMenuItems() {
        String desc;
        ItemRecord item;
        // Every row shares white text and the menu background colour.
        int letterColor = Color.parseColor("#FFFFFF");
        int backColor = MenuBackgroundHelper.getMenuColorRes(getContext());

        Boolean isencuestas = viewModel.isEncuestasEnabled();

        // With encuestas enabled the menu holds 2 or 3 rows (encuestas, optional comprobantes,
        // aviso de fin); without them it holds 7 to 9, depending on the rentabilidad and
        // comprobantes flags.
        if (isencuestas) {
            desc = getResources().getString(R.string.avanceencuestas);
            item = new ItemRecord(desc, null, null, desc, 1l, -1, false, letterColor, backColor);
            adapter.add(item);
        }

        if (!isencuestas) {

            desc = getResources().getString(R.string.avancediario);
            item = new ItemRecord(desc, null, null, desc, 0l, -1, false, letterColor, backColor);
            adapter.add(item);

            desc = getResources().getString(R.string.totalventa);
            item = new ItemRecord(desc, null, null, desc, 1l, -1, false, letterColor, backColor);
            adapter.add(item);

            if (viewModel.isRentabilidadEnabled()) {
                desc = getResources().getString(R.string.rentabilidaddiaria);
                item = new ItemRecord(desc, null, null, desc, 8l, -1, false, letterColor, backColor);
                adapter.add(item);
            }

            desc = getResources().getString(R.string.objetivosgeneral);
            item = new ItemRecord(desc, null, null, desc, 3l, -1, false, letterColor, backColor);
            adapter.add(item);

            desc = getResources().getString(R.string.avancesemanal);
            item = new ItemRecord(desc, null, null, desc, 3l, -1, false, letterColor, backColor);
            adapter.add(item);
        }

        if (!isencuestas) {

            desc = getResources().getString(R.string.avanceartsugeridos);
            // The suffix keeps the label as a prefix, so the click listener's startsWith check
            // still routes this row to openArtSugeridos.
            if (viewModel.getInfaltablesFlag()) desc += "/Infaltables";
            item = new ItemRecord(desc, null, null, desc, 1L, -1, false, letterColor, backColor);
            adapter.add(item);

            desc = getResources().getString(R.string.listapedidos);
            item = new ItemRecord(desc, null, null, desc, 5l, -1, false, letterColor, backColor);
            adapter.add(item);

        }

        if (viewModel.isComprobantesEnabled()) {
            desc = getResources().getString(R.string.gestion_ventas_menu_comprobantes);
            item = new ItemRecord(desc, null, null, desc, 10l, -1, false, letterColor, backColor);
            adapter.add(item);
        }

        // Added last and unconditionally, so aviso de fin is always the final row.
        desc = getResources().getString(R.string.avisodefin);
        item = new ItemRecord(desc, null, null, desc, 2l, -1, false, letterColor, backColor);
        adapter.add(item);
    }

    public final void showAvisoDialog(String message) {
        MaterialDialog mDialog = new MaterialDialog(getContext(), MaterialDialog.getDEFAULT_BEHAVIOR());
        // Titled aviso de fin even when it shows the server reply to an inicio-de-jornada request.
        mDialog.title(R.string.avisodefin, null);
        mDialog.message(null, message, null);
        mDialog.cancelable(true);
        mDialog.cancelOnTouchOutside(true);
        mDialog.icon(R.drawable.ic_info_alert_dialog, null);

        mDialog.positiveButton(R.string.ok, null, null);

        mDialog.show();
        // Cleared right after show() returns, not when the dialog is dismissed.
        busy = false;
    }

    public final void sendData(String url) {

        // The URL goes to fetchUrl whole; enqueue runs the request asynchronously and the
        // callbacks below report back.
        Call<String> call = api.fetchUrl(url);
        call.enqueue(new Callback<String>() {

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Logs and re-enables the menu. message is left as it was.
                Log.e("AXPEDIDOS", "Unable to submit post to API.");
                busy = false;
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Retrofit gives a null body for unsuccessful HTTP responses, so those also land
                // in the empty branch.
                String report = response.body();

                // A null or empty body shows nothing and re-enables the menu.
                if (report == null || report.length() == 0) {
                    busy = false;
                    return;
                }

                // Inserts line breaks around two keywords; for example "Enviado 3 Items" becomes
                // "Enviado!\n 3 \nItems".
                String temp = report.replace("Enviado", "Enviado!\n");
                report = temp.replace("Items", "\nItems");

                message = report;
                // While the fragment is stopped the reply is kept in message but not shown, and
                // busy stays set until onResume clears it.
                if (resumed) showAvisoDialog((String) message);
            }
        });
    }

    public final void showInfoDialog(int tag) {
        // Only tag 1 shows anything; other tags do nothing. The text comes from the message field,
        // which callers set first.
        if (tag == 1) {
            new AlertDialog.Builder(getContext())
                    .setTitle("Info")
                    .setMessage(message)
                    .setCancelable(true)
                    .setIcon(R.mipmap.ic_dialog_alert_light)
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from any activity opened from the menu clears busy here, which lets the list
        // accept taps again.
        busy = false;
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so a reply that arrives while the fragment is
        // paused but still visible is shown.
        resumed = false;
    }

    public final String buildPedidosHtml() {
        // sbufHtml receives the summary and rowBuffer the per-order table; the rows are built
        // first because the summary needs their totals, then rowBuffer is appended after the
        // summary.
        StringBuffer sbufHtml = new StringBuffer();
        List<Pedido> pedidos = viewModel.getPedidos();
        int rows = pedidos.size();

        StringBuffer rowBuffer = new StringBuffer();
        rowBuffer.append(htmlHeader());
        rowBuffer.append(headerRow(3, "Pedidos Clientes"));
        rowBuffer.append(tdCell("cod. cli."));
        rowBuffer.append(tdCell("total neto"));
        rowBuffer.append(tdCell("renta"));
        rowBuffer.append(rowClose());

        double totalVenta = 0;
        double tutilidad = 0;
        double tcosto = 0;
        Pedido p;
        // Stays null, so every order row opens as a plain <tr> with no class.
        String bkcolor = null;
        try {

            // Sums cost and profit over every order; an empty list leaves both at zero.
            for (int i = 0; i < rows; i++) {
                p = pedidos.get(i);
                totalVenta = p.total;
                tutilidad += p.totalUtilidad;
                tcosto += p.totalCosto;
                rowBuffer.append(rowOpen(bkcolor));
                rowBuffer.append(tdCell(p.clienteCodigo));
                rowBuffer.append(tdCell(FormatUtil.formatDollars(p.totalNeto)));
                rowBuffer.append(tdCell(p.getRentabilidad()));
                rowBuffer.append(rowClose());
            }
            sbufHtml.append(htmlHeader());
            sbufHtml.append(headerRow(2, "Avance Vend: " + viewModel.getVendedorCodigo()));
            sbufHtml.append(rowClose());
            sbufHtml.append(headerRow(2, "Rentabilidad: "));
            sbufHtml.append(rowClose());
            sbufHtml.append(tdCell("total"));
            sbufHtml.append(tdCell("factor"));
            // Total is summed cost plus summed profit, e.g. costs 100 and 50 with profits 20 and
            // 30 give 150 + 50 = 200.
            totalVenta = tcosto + tutilidad;
            double renta = Pedido.getRentabilidadValue(totalVenta, tutilidad);
            sbufHtml.append(rowOpen(bkcolor));
            sbufHtml.append(tdCell(String.format(" %.2f", renta) + "%"));
            // Factor is total times the percentage over 100000, e.g. 200 with renta 25.00 gives
            // 0.05; String.format uses the default locale, so the decimal separator may be a
            // comma.
            sbufHtml.append(tdCell(String.format(" %.2f", (totalVenta * renta) / 100000)));
            sbufHtml.append(rowClose());
            sbufHtml.append(headerRow(2, ""));
            sbufHtml.append(rowClose());
            sbufHtml.append(tableClose());
            sbufHtml.append(rowBuffer);

        } catch (Exception ex) {
        }

        // An exception inside the loop leaves sbufHtml empty, so an empty string is returned; one
        // thrown later returns the summary appended up to that point.
        return sbufHtml.toString();
    }

    /**
     * Text is inserted without HTML escaping; a null argument shows as "null" because StringBuffer
     * appends it that way.
     */
    public final String tdCell(String text)  {
        StringBuffer tdBuf = new StringBuffer();
        tdBuf.append("<td>");
        tdBuf.append(text);
        tdBuf.append("</td>");
        return tdBuf.toString();
    }

    /**
     * Emits a complete row that opens and closes its own tr, e.g. (2, "Rentabilidad: ") gives <tr
     * class="cab" ><th colspan="2">Rentabilidad: </th></tr>.
     */
    public final String headerRow(int colSpan, String text)  {
        StringBuffer rowBuf = new StringBuffer();
        rowBuf.append("<tr class=\"cab\" >");
        rowBuf.append("<th colspan=\"");
        rowBuf.append(colSpan);
        rowBuf.append("\">");;
        rowBuf.append(text);
        rowBuf.append("</th></tr>");
        return rowBuf.toString();
    }

    /**
     * A class such as "alt" selects the alternate row style defined in htmlHeader.
     */
    public final String rowOpen(String clase)  {
        if (clase != null) {
            return "<tr class=\"" + clase + "\" >";
        } else {
            return "<tr>";
        }
    }

    public final String rowClose() {
        return "</tr>";
    }

    /**
     * Closes the table, body and html opened by htmlHeader.
     */
    public final String tableClose() {
        StringBuffer rowBuf = new StringBuffer();
        rowBuf.append("</table></body></html>");
        return rowBuf.toString();
    }

    /**
     * Opens the document and a table with id pedidos, which every CSS rule here is keyed to;
     * header cells take their background from MenuBackgroundHelper, as the menu rows do.
     */
    public final String htmlHeader()
    {
        StringBuffer headerBuff = new StringBuffer();
        String color = MenuBackgroundHelper.getMenuColorHtml(getContext());

        headerBuff.append("<html><head><style type=\"text/css\">");
        headerBuff.append("#pedidos{font-family: Verdana, Arial,sans-serif;");
        headerBuff.append("width:100%;");
        headerBuff.append("border-collapse:collapse;}");
        headerBuff.append("#pedidos td, #pedidos th {font-size:1em;border:1px solid #BDBDBD;");
        headerBuff.append("padding:3px 7px 2px 7px;}");
        headerBuff.append("#pedidos th { font-size:1.1em;text-align:left;padding-top:5px;");
        headerBuff.append("padding-bottom:4px;background-color:" + color + ";");
        headerBuff.append("color:#ffffff;}");
        headerBuff.append("#pedidos tr.alt td{color:#000000;background-color:#EAF2D3;}");
        headerBuff.append("#pedidos tr.cab th td {color:#000000;background-color:#BDBDBD;}");
        headerBuff.append("</style></head><body>");
        headerBuff.append("<table id= \"pedidos\">");
        return headerBuff.toString();
    }
}
