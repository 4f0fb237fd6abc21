/*
 * Shows the stored vouchers in two lists. The first holds the vouchers, optionally filtered by
 * date and type, with FAC and NDC totals. The second holds the numbers missing between stored
 * invoices of the same type. Loading is chained: LoadComprobantesTask clears both lists, fills the
 * first and then starts LoadNoCorrelativosTask, which computes the gaps. Tapping a gap consults
 * the remote AFIP service for that number in anularComprobante; if it exists there,
 * autorizarComprobante posts an authorization built from the returned data, saves the result
 * locally and reloads. The accionEnCurso flag, shared with ComprobanteItemClickListener, blocks
 * further taps while a dialog or request is pending, and the mensaje, ultimoPost and
 * ultimaRespuesta fields carry text into the managed dialogs.
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import app.adapters.InvoiceListAdapter;
import app.views.BaseActivity;
import app.model.ScheduleEntry;
import app.network.AxPicService;
import app.network.RetrofitClient;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.Comprobante;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.afip.Utils;
import com.fenmelor.pic.model.afip.comprobante.ComprobanteImpresion;
import com.fenmelor.pic.model.afip.request.WSRequest;
import com.fenmelor.pic.model.afip.response.AfipCAEResponse;
import com.fenmelor.pic.model.afip.response.FECAEDetResponse;
import com.fenmelor.pic.model.afip.response.Ob;
import com.fenmelor.pic.model.afip.response.Observaciones;
import com.fenmelor.pic.model.afip.response.consultaComprobanteResult.AlicIva;
import com.fenmelor.pic.model.afip.response.consultaComprobanteResult.ConsultaComprobanteNoCorrelativo;
import com.fenmelor.pic.model.afip.response.consultaComprobanteResult.ResultGet;
import com.fenmelor.pic.model.afip.response.consultaComprobanteResult.Tributo;
import com.fenmelor.pic.model.afip.response.error.AfipCAEResponseError;
import com.fenmelor.pic.model.afip.response.error.AfipCAEResponseErrorConMsgArray;
import com.fenmelor.pic.model.afip.response.error.Err;
import com.fenmelor.pic.model.afip.response.error.ErrConMsgArray;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.EmailUtil;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.util.InvoiceUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Response;

public class AvanceAfipComprobantes extends BaseActivity {

    //region GUI Controls
    public Toolbar toolbar;
    /**
     * List of stored vouchers; rows are added by LoadComprobantesTask and taps are handled by
     * ComprobanteItemClickListener.
     */
    public ListView lvCorrelativos;
    /**
     * List of numbers missing between stored invoices, filled by LoadNoCorrelativosTask; tapping a
     * row starts the consult-and-authorize flow.
     */
    public ListView lvNoCorrelativos;
    public ProgressBar pbCorrelativos;
    public ProgressBar pbNoCorrelativos;
    public TextView tvFiltroFecha;
    public RelativeLayout llFiltros;
    public AppCompatImageButton ibFiltroTipo;
    public LinearLayout llNoCorrelativos;
    public TextView tvTotalNdc;
    public TextView tvTotalFac;
    public TextView tvCantidadCorrelativos;
    public TextView tvCantidadNoCorrelativos;
    public TextView tvFiltroTipoComprobante;
    //endregion

    //region Adapters
    public InvoiceListAdapter adapterCorrelativos;
    /**
     * Backing list of adapterCorrelativos; it is emptied in limpiarListas and grows only through
     * adapter.add in agregarFila.
     */
    public ArrayList<ScheduleEntry> listaCorrelativos;

    /**
     * Adapter for the gap list; crearItem stores it on each gap row so agregarFilas adds the row
     * here rather than to the stored list.
     */
    public InvoiceListAdapter adapterNoCorrelativos;
    public ArrayList<ScheduleEntry> listaNoCorrelativos;
    //endregion

    public RetrofitClient afipFactory;
    /**
     * Retrofit service used for both the consult GET and the authorization POST.
     */
    public AxPicService afipApi;

    /**
     * Last JSON body posted by autorizarComprobante and last raw response of either call; they
     * feed only the error report text and are emptied by construirMensajeError.
     */
    public String ultimoPost = "";
    public String ultimaRespuesta = "";


    /**
     * Text shown by dialogs 1, 2 and 3; it must be set before each showDialog call because
     * onPrepareDialog copies it into the reused dialog.
     */
    public String mensaje = "";
    /**
     * Guard against overlapping taps: set on a tap, cleared when the tap's dialog is answered,
     * whenever a managed dialog is prepared, and in onResume.
     */
    public boolean accionEnCurso = false;
    /**
     * Current date filter (null means no date limit) and type filter (-1 means all types);
     * actualizarTotales reads tipoFiltro directly, so it has to be set before a reload starts.
     */
    public Date fechaFiltro = null;
    public int tipoFiltro = -1;

    /**
     * Menu item that clears the date filter; it is null until onCreateOptionsMenu runs, which is
     * why onPostExecute checks it.
     */
    public MenuItem menuClearFecha = null;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_avance_afip_comprobantes);

        // The shared client must be set up here, since both remote calls go through afipApi.
        afipFactory = RetrofitClient.getSharedInstance();
        afipApi = afipFactory.getAxPicService();

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle(getResources().getString(R.string.gestion_ventas_menu_comprobantes));

        this.lvCorrelativos = (ListView) findViewById(R.id.lvAvanceAfipComprobantes);
        this.lvNoCorrelativos = (ListView) findViewById(R.id.lvAvanceAfipNoCorrelativos);
        this.pbCorrelativos = (ProgressBar) findViewById(R.id.pbAvanceAfipCorrelativos);
        this.pbNoCorrelativos = (ProgressBar) findViewById(R.id.pbAvanceAfipNoCorrelativos);
        this.tvFiltroFecha = (TextView) findViewById(R.id.tvAvanceAfipComprobantesFiltroFecha);
        this.llFiltros = (RelativeLayout) findViewById(R.id.llAvanceAfipComprobantesFiltros);
        this.ibFiltroTipo = (AppCompatImageButton) findViewById(R.id.ibAvanceAfipComprobantesFiltroTipo);
        this.llNoCorrelativos = (LinearLayout) findViewById(R.id.llNoCorrelativos);
        this.tvTotalNdc = (TextView) findViewById(R.id.tvAvanceAfipComprobantesImporteFacturadoNDC);
        this.tvTotalFac = (TextView) findViewById(R.id.tvAvanceAfipComprobantesImporteFacturadoFAC);
        this.tvCantidadCorrelativos = (TextView) findViewById(R.id.tvAvanceAfipComprobantesCorrelativosCantidad);
        this.tvCantidadNoCorrelativos = (TextView) findViewById(R.id.tvAvanceAfipComprobantesNoCorrelativosCantidad);
        this.tvFiltroTipoComprobante = (TextView) findViewById(R.id.tvAvanceAfipComprobantesFiltroTipoComprobante);

        // Rows of the stored list open the PDF actions in ComprobanteItemClickListener, which
        // reads and writes this activity's accionEnCurso.
        this.lvCorrelativos.setOnItemClickListener(new ComprobanteItemClickListener(this));

        this.lvNoCorrelativos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while another action's dialog or request is still pending.
                if (accionEnCurso)
                    return;

                accionEnCurso = true;

                //obtengo el comprobante seleccionado
                ScheduleEntry item =  adapterNoCorrelativos.getItem(position);

                if (item != null) {

                    // A point of sale of "0" counts as not configured, so dialog 4 sends the user
                    // to Preferences; accionEnCurso stays set here and is released by
                    // onPrepareDialog when that dialog is shown.
                    if (MyApp.getInstance().appPreferences.getPuntoDeVenta().equals("0")) {
                        showDialog(4);
                        return;
                    }


                    // Reads the voucher type, the number and the non-correlative flag back from
                    // the entry through getRank, getTotal and isActive.
                    final int tipo = item.getRank();
                    final Long numero = item.getTotal();
                    final boolean isCorrelativo = !item.isActive();
                    final Comprobante comprobante = new Comprobante();


                    // Only entries flagged as non-correlative ask for confirmation; any other
                    // entry just releases the guard.
                    if (!isCorrelativo) {
                        comprobante.setTipoComprobante(tipo);
                        comprobante.setNumeroComprobante(numero);


                        AlertDialog.Builder adb = new AlertDialog.Builder(view.getContext(), R.style.QuestionAlertDialogTheme);
                        // Confirming calls anularComprobante with only the type and number set;
                        // the point of sale is taken from preferences inside that method.
                        adb.setMessage("\u00bfDesea anular el comprobante \n " + numero + "?")
                                .setCancelable(false)
                                .setTitle(getResources().getString(R.string.dialog_desea_obtener_afip_cae_title))
                                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // CONFIRMO
                                        accionEnCurso = false;
                                        anularComprobante(comprobante);
                                    }
                                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // CANCELO
                                accionEnCurso = false;
                                dialog.cancel();
                            }
                        });
                        adb.create().show();
                    } else {
                        accionEnCurso = false;
                    }

                }
            }
        });

        this.ibFiltroTipo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder adb = new AlertDialog.Builder(AvanceAfipComprobantes.this, R.style.QuestionAlertDialogTheme);
                adb.setTitle("Tipos de comprobantes");


                adb.setItems(new String[]{"FAC-A", "FAC-B", "NDC-A", "NDC-B", "-TODOS-"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                tipoFiltro = 1;
                                break;
                            case 1:
                                tipoFiltro = 6;
                                break;
                            case 2:
                                tipoFiltro = 3;
                                break;
                            case 3:
                                tipoFiltro = 8;
                                break;
                            case 4:
                                tipoFiltro = -1;
                                break;
                        }
                        // Reloads with the new type and the current date; mostrarMenu true makes
                        // the clear-date item visible when the load finishes.
                        new LoadComprobantesTask(fechaFiltro, tipoFiltro, true).execute();
                    }
                });
                adb.show();
            }
        });

        // The adapters must exist before the first task runs, because its onPreExecute clears
        // their lists.
        this.inicializarAdaptadores();

        // First load with no date and no type filter.
        new LoadComprobantesTask(null, -1, true).execute();
    }

    /**
     * Both lists use the same row layout; the adapter stored on each ComprobanteItem decides which
     * list a row lands in.
     */
    public final void inicializarAdaptadores() {
        listaCorrelativos = new ArrayList<>();
        listaNoCorrelativos = new ArrayList<>();

        adapterCorrelativos = new InvoiceListAdapter(this, R.layout.row_simple_afip_comprobantes, listaCorrelativos);
        lvCorrelativos.setAdapter(adapterCorrelativos);

        adapterNoCorrelativos = new InvoiceListAdapter(this, R.layout.row_simple_afip_comprobantes, listaNoCorrelativos);
        lvNoCorrelativos.setAdapter(adapterNoCorrelativos);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        AlertDialog b;

        switch (id) {
            case 1:
                AlertDialog.Builder adb = new AlertDialog.Builder(AvanceAfipComprobantes.this, R.style.QuestionAlertDialogTheme);

                adb.setTitle("Advertencia!");
                adb.setMessage(mensaje);
                adb.setCancelable(false);
                adb.setIcon(R.mipmap.ic_dialog_alert_light);
                adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // The send-error button is offered only when a post or response was recorded; the
                // report text is built now, and construirMensajeError then empties both fields.
                if (!ultimoPost.isEmpty() || !ultimaRespuesta.isEmpty()) {
                    final StringBuilder msg = construirMensajeError();
                    adb.setNeutralButton(getResources().getString(R.string.dialog_enviar_error_cae_email_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EmailUtil.sendEmail(AvanceAfipComprobantes.this, "soporte@correo.example", getResources().getString(R.string.dialog_error_anulando_cae_msg), msg.toString());
                        }
                    });
                }


                b = adb.create();
                return b;

            case 2:
                AlertDialog.Builder adbDialog = new AlertDialog.Builder(AvanceAfipComprobantes.this, R.style.QuestionAlertDialogTheme);

                adbDialog.setTitle("Info")
                        .setMessage(mensaje)
                        .setCancelable(false)
                        .setIcon(R.mipmap.ic_info_lightgrey_24)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                return adbDialog.create();


            case 3:

                AlertDialog.Builder adb3 = new AlertDialog.Builder(AvanceAfipComprobantes.this, R.style.QuestionAlertDialogTheme);

                adb3.setTitle(getResources().getString(R.string.dialog_common_error_title));
                adb3.setMessage(getResources().getString(R.string.dialog_failed_afip_cae_msg) + "\n\n" + mensaje);
                adb3.setCancelable(false);
                adb3.setIcon(R.mipmap.ic_dialog_alert_light);
                adb3.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // Same send-error option as in dialog 1, built from the same report text.
                if (!ultimoPost.isEmpty() || !ultimaRespuesta.isEmpty()) {
                    final StringBuilder msg = construirMensajeError();
                    adb3.setNeutralButton(getResources().getString(R.string.dialog_enviar_error_cae_email_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EmailUtil.sendEmail(AvanceAfipComprobantes.this, "soporte@correo.example", getResources().getString(R.string.dialog_error_anulando_cae_msg), msg.toString());
                        }
                    });
                }


                b = adb3.create();
                return b;

            case 4:
                AlertDialog.Builder adb2 = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
                AlertDialog dialog;

                adb2.setTitle(getResources().getString(R.string.dialog_punto_venta_sin_cargar_title))
                        .setMessage(getResources().getString(R.string.dialog_punto_venta_sin_cargar_msg))
                        .setIcon(R.mipmap.ic_dialog_alert_light)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(AvanceAfipComprobantes.this, Preferences.class);
                                // Opens Preferences with request code 4 so a point of sale can be
                                // entered.
                                startActivityForResult(i, 4);
                            }
                        });

                dialog = adb2.create();
                return dialog;
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_comprobantes, menu);
        // Hidden at first; LoadComprobantesTask.onPostExecute later sets its visibility from
        // mostrarMenu.
        menuClearFecha = menu.findItem(R.id.mnuComprobantesClearFiltroFecha);
        menuClearFecha.setVisible(false);
        return true;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        accionEnCurso = false;
        switch (id) {
            case 1:
                ((AlertDialog) dialog).setMessage(mensaje);
                break;
            case 2:
                ((AlertDialog) dialog).setMessage(mensaje);
                break;
            case 3:
                ((AlertDialog) dialog).setMessage(mensaje);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnuComprobantesFiltroFecha:

                // Seeds the picker with today's date.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // The filter date comes from DateUtil.buildDate with the picked fields;
                        // the calendar only supplies the picker's initial value.
                        Date date = DateUtil.buildDate(year, monthOfYear, dayOfMonth);

                        llFiltros.setVisibility(View.VISIBLE);
                        tvFiltroFecha.setText(DateUtil.formatDateTime(date.getTime(),false) + " \u2191");

                        // Picking a date resets the type filter to all types before reloading, so
                        // the date and type shown always match the query.
                        fechaFiltro = date;
                        tipoFiltro = -1;

                        new LoadComprobantesTask(date, -1, true).execute();
                    }
                };

                new DatePickerDialog(this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                return true;
            case R.id.mnuComprobantesClearFiltroFecha:

                // Clearing resets both filters; mostrarMenu false hides the clear item again once
                // the load finishes.
                this.fechaFiltro = null;
                this.tipoFiltro = -1;

                new LoadComprobantesTask(null, -1, false).execute();
                return true;
            case R.id.mnuComprobantesCompartir:


                // Sharing needs at least one row in the stored list and a configured e-mail
                // address; without rows nothing happens, and without an address only a toast is
                // shown.
                if (adapterCorrelativos != null && adapterCorrelativos.getCount() > 0) {
                    String correoElectronicoDestino = MyApp.getInstance().appPreferences.getCorreoElectronico();
                    if (!correoElectronicoDestino.isEmpty()) {

                        StringBuilder sb = new StringBuilder();
                        // Totals are copied from the labels as displayed, so they reflect the last
                        // actualizarTotales run and its type filter.
                        String totalNDC = tvTotalNdc.getText().toString();
                        String totalFAC = tvTotalFac.getText().toString();

                        sb.append("Total NDC: " + totalNDC);
                        sb.append("\n");
                        sb.append("Total FAC: " + totalFAC);
                        sb.append("\n");
                        sb.append("\n");
                        sb.append("Links:");
                        sb.append("\n");

                        String hoja = MyApp.getInstance().appPreferences.getHoja();

                        // Each row's code is sent with "&hoja=" and the hoja preference appended,
                        // built the same way ComprobanteItemClickListener builds the PDF link.
                        for (int i = 0; i < adapterCorrelativos.getCount(); i++) {
                            sb.append(adapterCorrelativos.getItem(i).getCode() + "&hoja=" + hoja);
                            sb.append("\n");
                            sb.append("\n");
                        }

                        EmailUtil.sendEmail(this, correoElectronicoDestino, "Comprobantes  (vend. " + MyApp.getInstance().appPreferences.getVendedor() + ")", sb.toString());

                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_debe_cargar_un_correo_electronico), Toast.LENGTH_LONG).show();
                    }
                }


                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onResume() {
        super.onResume();
        // Releases a guard that could still be set if the activity was left during an action.
        accionEnCurso = false;

        // Portrait is forced only when the preference asks for it; otherwise the orientation is
        // left unchanged.
        if(MyApp.getInstance().appPreferences.isOrientacionBloqueada())
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Loads stored vouchers for an optional date and type, builds their rows off the main thread
     * and adds them to the adapter in onPostExecute, then starts LoadNoCorrelativosTask.
     */
    public class LoadComprobantesTask extends AsyncTask<String, String, Integer> {


        public Date fechaConsulta = null;
        public int tipoConsulta = 0;
        public List<Comprobante> comprobantes = null;
        /**
         * Rows built in doInBackground; they reach the adapter only in onPostExecute, which runs
         * on the main thread.
         */
        public List<ComprobanteItem> items = new ArrayList<>();

        public boolean mostrarMenu;

        public LoadComprobantesTask(Date fechaFiltro, int tipoFiltro, boolean mostrarMenu) {
            this.fechaConsulta = fechaFiltro;
            this.tipoConsulta = tipoFiltro;
            this.mostrarMenu = mostrarMenu;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clears the gap list as well, because every run ends by rebuilding it.
            limpiarListas();
            pbCorrelativos.setVisibility(View.VISIBLE);
            if (fechaConsulta == null) {
                llFiltros.setVisibility(View.GONE);
            }
        }

        @Override
        public Integer doInBackground(String... params) {
            int cantidadComprobantes = 0;

            // With a date filter, results come in ascending order; without one, in descending
            // order.
            String orden = (fechaConsulta != null ? "asc" : "desc");

            Date date = fechaConsulta;

            /*Sin fecha de filtro se usa una fecha minima para recuperar todos los comprobantes*/
            if (date == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, 0);
                calendar.set(Calendar.MONTH, 0);
                calendar.set(Calendar.DAY_OF_MONTH, 0);

                date = DateUtil.buildDate(0,0,0);
            }

            // The type filter is not part of the query; it is applied in memory below.
            comprobantes = Comprobante.getAll().findByFechaComprobante(date, orden);

            if (comprobantes != null) {

                // -1 keeps every voucher; any other value keeps only vouchers with that exact type
                // code. For example, tipoConsulta 6 keeps only type-6 vouchers, and the returned
                // count is the number of rows built.
                if (tipoConsulta == -1) {
                    for (Comprobante c : comprobantes) {
                        items.add(crearItem(c, adapterCorrelativos));
                        cantidadComprobantes++;
                    }
                } else {
                    for (Comprobante c : comprobantes) {
                        if (tipoConsulta == c.getTipoComprobante()) {
                            items.add(crearItem(c, adapterCorrelativos));
                            cantidadComprobantes++;
                        }
                    }
                }
            }

            return cantidadComprobantes;
        }

        @Override
        public void onPostExecute(Integer cantidad) {
            super.onPostExecute(cantidad);
            pbCorrelativos.setVisibility(View.GONE);

            // When the query returned null, no rows, totals or count are updated, but the gap list
            // is still reloaded below.
            if (comprobantes != null) {

                agregarFilas(items);

                if (tipoConsulta == -1) {
                    tvFiltroTipoComprobante.setVisibility(View.GONE);
                } else {
                    tvFiltroTipoComprobante.setVisibility(View.VISIBLE);
                    // The label text for the active type code comes from Utils.
                    tvFiltroTipoComprobante.setText(Utils.getTipoComprobanteByFiltro(tipoConsulta));
                }

                adapterCorrelativos.notifyDataSetChanged();
                scrollAlInicio();

                // Totals use the whole query result; actualizarTotales applies the type filter
                // itself from tipoFiltro.
                actualizarTotales(comprobantes);

                tvCantidadCorrelativos.setText(String.valueOf(cantidad));

            }

            // The menu may not be created yet when the first load ends.
            if (menuClearFecha != null)
                menuClearFecha.setVisible(mostrarMenu);


            //al terminar de reprocesar los comprobantes correlativos recorro los no correlativos
            new LoadNoCorrelativosTask().execute();
        }
    }

    /**
     * Finds the invoice numbers missing inside each type's run of correlative vouchers, skips
     * numbers already stored as non-correlative, and lists the rest as gap rows.
     */
    public class LoadNoCorrelativosTask extends AsyncTask<String, String, String> {

        public List<ComprobanteItem> items = new ArrayList<>();

        @Override
        public String doInBackground(String... params) {
            List<Comprobante> correlativos;
            List<Comprobante> noCorrelativos;

            //recupero todos los comprobantes no correlativos para filtrarlos de la lista
            noCorrelativos = Comprobante.getAll().findOrderByTipoComprobante(false);

            correlativos = Comprobante.getAll().findOrderByTipoComprobante(true);

            // Numbers already re-issued from a gap; guardarComprobanteLocal stores them in
            // numeroComprobanteNoCorrelativo, so the same gap is not listed again.
            Set<Long> auxComprobantes = new HashSet<>();

            if (noCorrelativos != null && noCorrelativos.size() > 0) {
                for (Comprobante c : noCorrelativos) {
                    auxComprobantes.add(c.getNumeroComprobanteNoCorrelativo());
                }
            }


            // The loop relies on correlativos being grouped by type and ascending by number within
            // each group.
            if (correlativos != null && correlativos.size() > 0) {

                int totalCorrelativos = correlativos.size();
                int i = 0;

                long numeroAux = 0;
                // Seeds the state from the first voucher; from then on numeroActual, tipoActual,
                // puntoDeVenta and letra always hold the values of index i.
                long numeroActual = correlativos.get(0).getNumeroComprobante();

                //Obtengo y completo los datos del comprobante actual
                int tipoAux = 0;
                int tipoActual = correlativos.get(0).getTipoComprobante();

                int puntoDeVenta = correlativos.get(0).getPuntoDeVenta();
                String letra = correlativos.get(0).getLetra();


                while (i < totalCorrelativos) {

                    //Obtengo el tipo de comprobante
                    tipoAux = tipoActual;
                    // Reset for each type group, so the first voucher of every type never produces
                    // a gap.
                    numeroAux = 0;

                    //Recorro los comprobantes de cada tipo
                    while (i < totalCorrelativos && tipoAux == tipoActual) {

                        //Recorro la numeracion entre facturas para determinar los no correlativos faltantes
                        if ((tipoAux == 1 || tipoAux == 6 || tipoAux == 11) && (numeroAux != 0 && numeroActual != numeroAux)) {
                            // Only types 1, 6 and 11 are checked; numeroAux is the number expected
                            // next. Example: type 1 with numbers 5, 6, 9. After 5 the expected
                            // number is 6, and 6 matches, so expected becomes 7; at 9 the count is
                            // 2 and 7 and 8 are added. If the current number is below the expected
                            // one, the count is negative and nothing is added.
                            long cantidadFacturasFantantes = (numeroActual - numeroAux);
                            //Agrego las facturas faltantes como un nuevo Comprobante evitando repetir las ya registradas como no correlativas
                            for (int j = 0; j < cantidadFacturasFantantes; j++) {
                                // Numbers in auxComprobantes are skipped, but numeroAux still
                                // advances, so the later missing numbers keep their place.
                                if (!auxComprobantes.contains(numeroAux)) {
                                    Comprobante c = new Comprobante();
                                    c.setNumeroComprobante(numeroAux);
                                    c.setTipoComprobante(tipoAux);
                                    // The point of sale and letter are copied from the voucher
                                    // that follows the gap.
                                    c.setPuntoDeVenta(puntoDeVenta);
                                    c.setLetra(letra);

                                    // Built with the gap adapter; the row itself is added only in
                                    // onPostExecute.
                                    items.add(crearItem(c, adapterNoCorrelativos));
                                }

                                numeroAux++;
                            }
                        }


                        // The next expected number is one past the current voucher, whether or not
                        // a gap was filled.
                        numeroAux = numeroActual + 1;
                        i++;


                        // Loads the next voucher's fields; a change of type ends the inner loop,
                        // and the outer loop starts a new group.
                        if (i < totalCorrelativos) {
                            //Numero Actual
                            numeroActual = correlativos.get(i).getNumeroComprobante();

                            //Tipo Actual de comprobante
                            tipoActual = correlativos.get(i).getTipoComprobante();

                            puntoDeVenta = correlativos.get(i).getPuntoDeVenta();
                            letra = correlativos.get(i).getLetra();

                        }

                    }
                }

            }

            return "OK";
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The section is shown while searching and hidden in onPostExecute when no gaps were
            // found.
            llNoCorrelativos.setVisibility(View.VISIBLE);
            pbNoCorrelativos.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            pbNoCorrelativos.setVisibility(View.GONE);

            if (items.size() > 0) {
                agregarFilas(items);
            } else {
                llNoCorrelativos.setVisibility(View.GONE);
            }

            // The count label is set even when it is zero and the section is hidden.
            tvCantidadNoCorrelativos.setText(String.valueOf(items.size()));


            adapterNoCorrelativos.notifyDataSetChanged();
        }
    }


    /**
     * Empties both backing lists and notifies, so both lists redraw empty before the reload fills
     * them.
     */
    public final void limpiarListas() {
        listaCorrelativos.clear();
        listaNoCorrelativos.clear();

        adapterCorrelativos.notifyDataSetChanged();
        adapterNoCorrelativos.notifyDataSetChanged();
    }

    /**
     * Called from the background tasks: it reads the voucher's fields and looks up its client but
     * only builds a ComprobanteItem, storing the given adapter for agregarFilas.
     */
    public final ComprobanteItem crearItem(Comprobante c, InvoiceListAdapter adapter) {
        ComprobanteItem item;

        final Long pedidoId = c.getId();
        final String comprobantePdfLink = c.comprobantePdfLink;
        final Date comprobanteFecha = c.comprobanteFecha;
        final long numeroComprobante = c.numeroComprobante;
        final int tipo = c.tipoComprobante;
        final int isCorrelativo = c.isComprobanteCorrelativo;
        // Any flag value other than 1 counts as non-correlative.
        boolean noCorrelativo = isCorrelativo == 1 ? false : true;

        final String formato = c.getComprobanteFormat();
        Cliente cliente = MyApp.getInstance().comprobanteService.findClienteByComprobante(pedidoId);

        String codigo = (cliente != null ? cliente.codigo : "");
        String nombre = (cliente != null ? cliente.nombre : "");


        // Non-correlative rows show a fixed marker instead of the client code and no name.
        if (noCorrelativo) {
            codigo = "-NO CORRELATIVO-";
            nombre = null;
        }


        item = new ComprobanteItem();
        item.setAdapter(adapter);
        item.setPdfLink(comprobantePdfLink);
        item.setFecha(comprobanteFecha);
        item.setFormato(formato);
        item.setCodigoCliente(codigo);
        item.setNombreCliente(nombre);
        item.setNumero(numeroComprobante);
        item.setTipo(tipo);
        item.setNoCorrelativo(noCorrelativo);

        return item;
    }

    /**
     * Changes the adapters, so it must run on the main thread; each item goes to the adapter
     * recorded by crearItem.
     */
    public final void agregarFilas(List<ComprobanteItem> items) {
        for (ComprobanteItem item : items) {
            agregarFila(item.getAdapter(), item.getPdfLink(), item.getFecha(), item.getFormato(), item.getCodigoCliente(), item.getNombreCliente(), item.getNumero(), item.getTipo(), item.noCorrelativo);
        }
    }

    public final void agregarFila(InvoiceListAdapter adapter, String pdfLink, Date fecha, String formato, String codigoCliente, String nombreCliente, Long numero, int tipo, boolean noCorrelativo) {
        adapter.add(new ScheduleEntry(pdfLink, fecha, formato, codigoCliente, nombreCliente, numero, tipo, noCorrelativo));
    }

    /**
     * Only correlative vouchers (flag 1) count, and when tipoFiltro is set only those of that
     * type. NDC shows the sum of orders found with 4; FAC shows the sum found with 1 minus that,
     * floored at zero. Example: sums of 100 and 50 with 1 and 30 with 4 give NDC 30 and FAC 120;
     * 20 with 1 and 50 with 4 give FAC 0.
     */
    public final void actualizarTotales(List<Comprobante> comprobantes) {
        double totalPedidos1 = 0.0;
        double totalPedidos4 = 0.0;
        double total = 0.0;

        if (comprobantes != null && comprobantes.size() > 0) {

            for (Comprobante comprobante : comprobantes) {

                if (comprobante.isComprobanteCorrelativo == 1) {
                    //Si selecciono algun tipo de filtro, entonces actualizo el totalizador
                    if (tipoFiltro != -1 && tipoFiltro == comprobante.getTipoComprobante()) {

                        // Each voucher gets a calculator seeded with the running sums; acumular
                        // adds its orders and the getters carry the new sums forward.
                        TotalesCalculator calculator = new TotalesCalculator(totalPedidos1, totalPedidos4, comprobante);
                        totalPedidos1 = calculator.acumular().getTotalPedidos1();
                        totalPedidos4 = calculator.getTotalPedidos4();

                    } else if (tipoFiltro == -1) {
                        //si no hay filtro, actualizo el totalizador sin importar el tipo de comprobante
                        TotalesCalculator calculator = new TotalesCalculator(totalPedidos1, totalPedidos4, comprobante);
                        totalPedidos1 = calculator.acumular().getTotalPedidos1();
                        totalPedidos4 = calculator.getTotalPedidos4();
                    }
                }
            }

        }


        total = totalPedidos1 - totalPedidos4;
        total = (total < 0 ? 0 : total);


        tvTotalNdc.setText(FormatUtil.formatDollars(totalPedidos4));
        tvTotalFac.setText(FormatUtil.formatDollars(total));
    }

    /**
     * Moves focus and selection to the first row 150 ms later, posted to the list's queue so it
     * runs after onPostExecute has returned.
     */
    public void scrollAlInicio() {
        this.lvCorrelativos.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvCorrelativos.requestFocusFromTouch();
                lvCorrelativos.setSelection(0);
            }
        }, 150);


    }

    /**
     * Consults the remote service for the voucher with this type and number at the configured
     * point of sale. A result with state "A" is handed to autorizarComprobante; any other outcome
     * is reported through dialog 1.
     */
    public final void anularComprobante(final Comprobante comprobante) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, getResources().getString(R.string.dialog_desea_obtener_afip_cae_title), "Anulando comprobante...");

        final String empresa = MyApp.getInstance().appPreferences.getEmpresa();
        final String vendedor = MyApp.getInstance().appPreferences.getVendedor();
        final String peticion = DateUtil.nowCompactStampExtended() + vendedor;

        // URL PARAMETRIZADA
        String url = InvoiceUtil.getAfipServerUrl(this) + "/wsfev1/{empresa}/ws/CompConsultar.php?CbteTipo={tipoComprobante}&CbteNro={numComprobante}&Pdv={pdv}";
        // Placeholders are replaced one by one: empresa and pdv come from preferences, and the
        // type and number come from the tapped row.
        url = url.replace("{empresa}", empresa);

        // PARAMETROS DE MENSAJE
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("empresa", empresa);
        params.put("vendedor", vendedor);
        params.put("peticion", peticion);

        url = url.replace("{tipoComprobante}", String.valueOf(comprobante.getTipoComprobante()));
        url = url.replace("{numComprobante}", String.valueOf(comprobante.getNumeroComprobante()));

        String puntoDeVenta = MyApp.getInstance().appPreferences.getPuntoDeVenta();
        url = url.replace("{pdv}", puntoDeVenta);

        afipApi.fetchUrl(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null or empty body is treated as a format error.
                String respuesta = response.body();

                if (respuesta != null && !respuesta.isEmpty()) {

                    // Stored for the error report before parsing, so it is kept even when parsing
                    // fails below.
                    ultimaRespuesta = respuesta;

                    try {
                        // DESERIALIZAR RESPUESTA
                        if (!respuesta.contains("Errors") && !respuesta.contains("Err")) {
                            final Gson jsonCodec = new Gson();
                            final ConsultaComprobanteNoCorrelativo consultaComprobante = jsonCodec.fromJson(respuesta, ConsultaComprobanteNoCorrelativo.class);
                            final ResultGet resultGet = consultaComprobante.getFECompConsultarResult().getResultGet();
                            final String estado = resultGet.getResultado();

                            if (estado != null && estado.equals("A")) {
                                autorizarComprobante(resultGet);
                            } else {
                                mensaje = "No existe comprobante";
                                AvanceAfipComprobantes.this.showDialog(1);
                            }
                        } else {

                            final Gson mapper = new Gson();
                            final AfipCAEResponseError afipCAEResponseError = mapper.fromJson(respuesta, AfipCAEResponseError.class);
                            final List<Err> errores = afipCAEResponseError.getErrors().getErr();

                            StringBuilder errorBuilder = new StringBuilder();

                            for (Err error : errores) {
                                errorBuilder.append(error.getMsg()).append("\n");
                            }

                            mensaje = errorBuilder.toString();

                            final String mensaje1 = mensaje.toLowerCase();

                            // Two connection-failure texts, compared in lower case, add an
                            // out-of-service hint.
                            if (mensaje1.contains("fallo en conexion soap") || mensaje1.contains("service temporarily unavailable")) {
                                mensaje += "\n (Fuera de servicio. \nIntente mas tarde.)";

                            }


                            AvanceAfipComprobantes.this.showDialog(1);
                        }
                    } catch (Exception e) {
                        // Parse failures and missing nested objects end here: the exception goes
                        // to Crashlytics and its message is shown.
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);

                        mensaje = "Error: Formato incorrecto.\n" + e.getMessage();
                        AvanceAfipComprobantes.this.showDialog(1);
                    }
                } else {
                    mensaje = "Respuesta es null. Formato incorrecto";
                    AvanceAfipComprobantes.this.showDialog(1);
                }
                // Runs after every onResponse path, once any dialog has been requested.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure is only logged, and the progress dialog is closed.
                Log.e("AXPEDIDOS", String.valueOf(t.getMessage()), t);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends an authorization request for a voucher the consult found, built from the consulted
     * data. On approval it stores the new voucher locally, linked to the consulted number, and
     * reloads both lists with the filters cleared.
     */
    public final void autorizarComprobante(final ResultGet resultGet) {
        final String empresa = MyApp.getInstance().appPreferences.getEmpresa();
        final String vendedor = MyApp.getInstance().appPreferences.getVendedor();
        final String peticion = DateUtil.nowCompactStampExtended() + vendedor;

        // URL PARAMETRIZADA
        String url = InvoiceUtil.getAfipServerUrl(this) + "/wsfev1/{empresa}/ws/Autorizar.php";
        url = url.replace("{empresa}", empresa);

        // PARAMETROS DE MENSAJE
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("empresa", empresa);
        params.put("vendedor", vendedor);
        params.put("peticion", peticion);

        final ProgressDialog progressDialog = ProgressDialog.show(this, getResources().getString(R.string.dialog_desea_obtener_afip_cae_title), "Obteniendo comprobante...");

        // The consulted number is passed to guardarComprobanteLocal, which stores it as the
        // non-correlative number, so the gap drops out of the next LoadNoCorrelativosTask.
        final long numeroDesde = Long.parseLong(resultGet.getCbteDesde());

        WSRequest wsRequest = construirRequestWS(resultGet);

        // Objeto Comprobante
        ComprobanteImpresion comprobanteImpresion = new ComprobanteImpresion();
        comprobanteImpresion.setWsRequest(wsRequest);

        final Gson jsonCodec = new Gson();
        String post = jsonCodec.toJson(comprobanteImpresion);

        // Saved before sending, so a failure report includes the exact request.
        ultimoPost = post;

        afipApi.postWithHeaders(url, post, params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String resultado = response.body();
                try {
                    if (resultado != null) {

                        ultimaRespuesta = resultado;

                        // The same rule as the consult step applies: any body containing Err takes
                        // the error branch.
                        if (!resultado.contains("Errors") && !resultado.contains("Err")) {
                            final Gson mapper = new Gson();
                            final AfipCAEResponse afipCAEResponse = mapper.fromJson(resultado, AfipCAEResponse.class);
                            final FECAEDetResponse fecaeDetResponse = afipCAEResponse.getFeDetResp().getFECAEDetResponse();
                            final String estado = fecaeDetResponse.getResultado();
                            final Observaciones observaciones = fecaeDetResponse.getObservaciones();

                            if (estado != null && estado.equals("A")) {
                                final String cae = fecaeDetResponse.getCAE();
                                final String caeFechaVto = fecaeDetResponse.getCAEFechaVto();
                                final String nroComprobante = fecaeDetResponse.getCbteDesde();
                                // A missing CbteDesde yields number 0.
                                final long numeroComprobante = nroComprobante != null ? Long.parseLong(nroComprobante) : 0;
                                final int puntoDeVenta = afipCAEResponse.getFeCabResp().getPtoVta();
                                final int tipoComprobante = afipCAEResponse.getFeCabResp().getCbteTipo();
                                final String comprobanteLetra = Utils.getAfipComprobanteLetra(tipoComprobante);
                                final Date fecha = DateUtil.parseDateTime(afipCAEResponse.getFeDetResp().getFECAEDetResponse().getCbteFch());
                                final String cuit = afipCAEResponse.getFeCabResp().getCuit();
                                final String uriComprobantePdf = afipCAEResponse.getComprobantePDF();

                                guardarComprobanteLocal(cae, caeFechaVto, numeroComprobante, tipoComprobante, comprobanteLetra, puntoDeVenta, fecha, cuit, uriComprobantePdf, numeroDesde);

                                // Filters are cleared so that the reload shows the new voucher
                                // whatever filters were active.
                                fechaFiltro = null;
                                tipoFiltro = -1;

                                new LoadComprobantesTask(null, -1, true).execute();
                            } else if (observaciones != null) {
                                StringBuilder errorBuilder = new StringBuilder();

                                for (Ob observacion : observaciones.getObs()) {
                                    errorBuilder.append(observacion.getMsg()).append("\n");
                                }

                                mensaje = errorBuilder.toString();
                                AvanceAfipComprobantes.this.showDialog(1);
                            }
                        } else {
                            final Gson mapper = new Gson();
                            StringBuilder errorBuilder = new StringBuilder();


                            // Three error shapes are tried in turn: a list of errors with single
                            // messages, a list with message arrays, and a single error object. If
                            // the last one also fails, the outer catch shows dialog 1 instead of
                            // dialog 3.
                            try {
                                final AfipCAEResponseError afipCAEResponseError = mapper.fromJson(resultado, AfipCAEResponseError.class);
                                final List<Err> errores = afipCAEResponseError.getErrors().getErr();


                                for (Err error : errores) {
                                    errorBuilder.append(error.getMsg()).append("\n");
                                }


                            } catch (Exception e) {
                                /*Sino es del tipo errores procuro leerlo con otro tipo de objeto Err*/
                                try {
                                    final AfipCAEResponseErrorConMsgArray afipCAEResponseError = mapper.fromJson(resultado, AfipCAEResponseErrorConMsgArray.class);
                                    final List<ErrConMsgArray> errores = afipCAEResponseError.getErrors().getErr();


                                    for (ErrConMsgArray error : errores) {
                                        for (String msg : error.getMsg()) {
                                            errorBuilder.append(msg).append("\n");
                                        }
                                    }
                                } catch (Exception e1) {
                                    final com.fenmelor.pic.model.afip.response.error.Error error = mapper.fromJson(resultado, com.fenmelor.pic.model.afip.response.error.Error.class);
                                    final String msg = error.getErr().getMsg();

                                    errorBuilder.append(msg).append("\n");
                                }
                            }


                            mensaje = errorBuilder.toString();

                            // Here only this phrase adds the out-of-service hint, whereas the
                            // consult step also checks for SOAP connection failures.
                            if (mensaje.toLowerCase().contains("service temporarily unavailable")) {
                                mensaje += "\n (Fuera de servicio. \nIntente mas tarde.)";
                            }

                            // Errors from the authorization step use dialog 3, which adds the
                            // fixed failure text when it is first built.
                            AvanceAfipComprobantes.this.showDialog(3);
                        }
                    } else {
                        mensaje = "Respuesta es null. Formato incorrecto";
                        AvanceAfipComprobantes.this.showDialog(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);

                    mensaje = "Error: Formato incorrecto.\n" + e.getMessage();
                    AvanceAfipComprobantes.this.showDialog(1);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only closes the progress dialog.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Maps the consult result into the request built by InvoiceUtil.buildFeCAERequest; the net,
     * VAT and total amounts, the point of sale, the number and the date come straight from the
     * result.
     */
    public final WSRequest construirRequestWS(ResultGet resultGet) {
        final long numeroDesde = Long.parseLong(resultGet.getCbteDesde());
        final int tipoComprobante = resultGet.getCbteTipo();
        final int puntoDeVenta = resultGet.getPtoVta();
        final String docNroSD = resultGet.getDocNro();
        final String cbteFch = resultGet.getCbteFch();


        // The document number has dashes and spaces removed, so "12-345 678" becomes "12345678",
        // and an empty result becomes "0"; the raw value is passed separately as docNroSD.
        String DocNroClean = resultGet.getDocNro();
        DocNroClean = DocNroClean.replace("-", "");
        DocNroClean = DocNroClean.replace(" ", "");
        if (DocNroClean == null || DocNroClean.isEmpty())
            DocNroClean = "0";
        final int docTipo = Utils.getTipoDocumento(String.valueOf(resultGet.getDocTipo()), DocNroClean);
        final String letraTipoComprobante = Utils.getAfipComprobanteLetra(tipoComprobante);
        // Letter A maps to 3, letter B to 8, and any other letter to 13.
        final int codigoAfipTipoComprobante = letraTipoComprobante.equals("A") ? 3 : letraTipoComprobante.equals("B") ? 8 : 13;
        final double impNeto = resultGet.getImpNeto();
        final double impIVA = resultGet.getImpIVA();
        final String impTotal = String.valueOf(resultGet.getImpTotal());

        final String docNro = DocNroClean;
        final String AxDocNro = "";


        Tributo[] listaTributos = null;
        double impInterno = 0.0;
        double impIibb = 0.0;
        double impPercepcionAlIva = 0.0;


        if (resultGet.getTributos() != null)
            listaTributos = resultGet.getTributos().getTributo();

        // Taxes are matched by exact description. Unknown descriptions are ignored, and a repeated
        // description keeps its last amount; for example, "Impuesto Interno" with 12.5 sets
        // impInterno to 12.5.
        if (listaTributos != null) {
            for (Tributo tributo : listaTributos) {
                final String desc = tributo.getDesc();

                if (desc.equals("Impuesto Interno")) {
                    impInterno = tributo.getImporte();
                } else if (desc.equals("Impuesto Ingresos Brutos")) {
                    impIibb = tributo.getImporte();
                } else if (desc.equals("Impuesto Percepcion al IVA")) {
                    impPercepcionAlIva = tributo.getImporte();
                }
            }
        }

        AlicIva[] alicIvas = null;
        List<InvoiceUtil.AlicIvaSummary> listaSummary = new ArrayList<>();

        if (resultGet.getIva() != null)
            alicIvas = resultGet.getIva().getAlicIva();

        // Each VAT rate is copied as strings (id, base and amount) into the summary list; with no
        // rates the list stays empty.
        if (alicIvas != null) {
            InvoiceUtil.AlicIvaSummary alicIvaSummary;

            for (AlicIva alicIva1 : alicIvas) {
                alicIvaSummary = new InvoiceUtil.AlicIvaSummary();

                alicIvaSummary.setId(String.valueOf(alicIva1.getId()));
                alicIvaSummary.setBaseImp(String.valueOf(alicIva1.getBaseImp()));
                alicIvaSummary.setImporte(String.valueOf(alicIva1.getImporte()));

                listaSummary.add(alicIvaSummary);
            }
        }

        //Construyo el request
        final WSRequest wsRequest = InvoiceUtil.buildFeCAERequest(docNro,
                AxDocNro,
                codigoAfipTipoComprobante,
                docTipo,
                impNeto,
                impInterno,
                impIibb,
                impPercepcionAlIva,
                impIVA,
                impTotal,
                listaSummary,
                numeroDesde,
                tipoComprobante,
                puntoDeVenta,
                docNroSD, cbteFch);
        return wsRequest;
    }

    /**
     * Builds a report from the company and seller, the last post, the last response and mensaje.
     * It empties ultimoPost and ultimaRespuesta, so a later dialog offers the send button only if
     * a newer call recorded something.
     */
    public final StringBuilder construirMensajeError() {
        final StringBuilder msg = new StringBuilder();

        String vendedor = MyApp.getInstance().appPreferences.getEmpresa() + " - " + MyApp.getInstance().appPreferences.getVendedor();

        msg.append(vendedor)
                .append("\n")
                .append("\n")
                .append("Post: ")
                .append("\n")
                .append(ultimoPost)
                .append("\n")
                .append("\n")
                .append("Resp: ")
                .append("\n")
                .append(ultimaRespuesta)
                .append("\n")
                .append("\n")
                .append("Exception: ")
                .append("\n")
                .append(mensaje);

        ultimoPost = "";
        ultimaRespuesta = "";

        return msg;
    }

    /**
     * Saves the authorized voucher as non-correlative (flag 0), with the consulted number as its
     * non-correlative number, and then asks dataSync to reload the vouchers.
     */
    public final void guardarComprobanteLocal(String cae, String caeFechaVto, long numeroComprobante, int tipoComprobante, String comprobanteLetra, int puntoDeVenta, Date fecha, String cuit, String uriComprobantePdf, long numeroDesde) {

        final Comprobante comprobante = new Comprobante();
        comprobante.setCae(cae);
        comprobante.setCaeFechaVto(caeFechaVto);
        comprobante.setNumeroComprobante(numeroComprobante);
        comprobante.setTipoComprobante(tipoComprobante);
        comprobante.setLetra(comprobanteLetra);
        comprobante.setPuntoDeVenta(puntoDeVenta);
        comprobante.setComprobanteFecha(fecha);
        comprobante.setCuit(cuit);
        comprobante.setComprobantePdfLink(uriComprobantePdf);
        comprobante.setIsComprobanteCorrelativo(0);
        comprobante.setNumeroComprobanteNoCorrelativo(numeroDesde);

        comprobante.save();
        MyApp.getInstance().dataSync.loadComprobantes();
    }

    /**
     * Carries two running sums; each instance adds one voucher's linked orders through acumular,
     * and the sums are then read back through the getters.
     */
    public class TotalesCalculator {
        public double totalPedidos1;
        public double totalPedidos4;
        public Comprobante comprobante;

        public TotalesCalculator(double totalPedidos1, double totalPedidos4, Comprobante comprobante) {
            this.totalPedidos1 = totalPedidos1;
            this.totalPedidos4 = totalPedidos4;
            this.comprobante = comprobante;
        }

        public double getTotalPedidos1() {
            return totalPedidos1;
        }

        public double getTotalPedidos4() {
            return totalPedidos4;
        }

        /**
         * Looks up the orders linked to the voucher with 1 and with 4; a missing order adds
         * nothing. It returns itself so the call can be chained with a getter.
         */
        public TotalesCalculator acumular() {
            Pedido pedido1 = MyApp.getInstance().comprobanteService.findPedidoByComprobante(comprobante.getId(), 1);
            Pedido pedido4 = MyApp.getInstance().comprobanteService.findPedidoByComprobante(comprobante.getId(), 4);

            if (pedido1 != null)
                totalPedidos1 += pedido1.total;

            if (pedido4 != null)
                totalPedidos4 += pedido4.total;

            return this;
        }
    }

    /**
     * Row data built off the main thread, including the adapter it belongs to; agregarFila later
     * turns it into a ScheduleEntry.
     */
    public class ComprobanteItem {
        public InvoiceListAdapter adapter;
        public String pdfLink;
        public Date fecha;
        public String formato;
        public String codigoCliente;
        public String nombreCliente;
        public Long numero;
        public int tipo;
        /**
         * Read directly by agregarFilas, which is why it has no getter.
         */
        public boolean noCorrelativo;

        public InvoiceListAdapter getAdapter() {
            return adapter;
        }

        public String getCodigoCliente() {
            return codigoCliente;
        }

        public String getFormato() {
            return formato;
        }

        public Date getFecha() {
            return fecha;
        }

        public String getPdfLink() {
            return pdfLink;
        }

        public Long getNumero() {
            return numero;
        }

        public String getNombreCliente() {
            return nombreCliente;
        }

        public int getTipo() {
            return tipo;
        }

        public void setAdapter(InvoiceListAdapter adapter) {
            this.adapter = adapter;
        }

        public void setCodigoCliente(String codigoCliente) {
            this.codigoCliente = codigoCliente;
        }

        public void setFormato(String formato) {
            this.formato = formato;
        }

        public void setFecha(Date fecha) {
            this.fecha = fecha;
        }

        public void setPdfLink(String pdfLink) {
            this.pdfLink = pdfLink;
        }

        public void setNoCorrelativo(boolean noCorrelativo) {
            this.noCorrelativo = noCorrelativo;
        }

        public void setNumero(Long numero) {
            this.numero = numero;
        }

        public void setNombreCliente(String nombreCliente) {
            this.nombreCliente = nombreCliente;
        }

        public void setTipo(int tipo) {
            this.tipo = tipo;
        }
    }
}
