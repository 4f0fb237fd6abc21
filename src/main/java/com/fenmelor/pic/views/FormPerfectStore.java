/*
 * Shows a store-evaluation screen for the client held in app preferences, then sends the user
 * either to a playbook page in a web view or to the order list. A perfect-store survey comes first
 * when its stored answer count differs from its question total. onCreate binds the views, fills
 * them through refreshStoreView, builds the title and subtitle from the client, and lists in a
 * dialog any article from getInfaltables that no order contains yet. A toolbar action runs
 * UpdateTask in the background to resync store data and then refreshes the views. The busy flag,
 * cleared in onResume, guards both buttons, and the updating flag guards the menu action.
 */
package com.fenmelor.pic.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenmelor.encuestas.SurveyForm;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PerfectStore;
import com.github.kevinsawicki.http.HttpRequest;
import com.fenmelor.pic.util.ApiException;
import com.fenmelor.pic.util.perfectstore.RelevamientoDataUtils;
import com.fenmelor.pic.webviewform.WebViewFormActivity;

import java.io.IOException;
import java.util.List;

import androidx.core.view.MenuItemCompat;

import app.views.BaseActivity;

import app.prefs.Palette;

public class FormPerfectStore extends BaseActivity {

    /**
     * Client shown on this screen, read from preferences in onCreate; once onCreate gets past its
     * null check this is non-null, which refreshStoreView relies on when it reads Observaciones.
     */
    Cliente cliente;

    private Toolbar toolbar;
    /**
     * Set by either button click so a second tap is ignored until onResume clears it; the survey
     * branch clears it itself before starting the survey.
     */
    private boolean busy = false;

    Activity activity;

    /**
     * True from UpdateTask.onPreExecute until onPostExecute; while it is set, menu clicks start no
     * new task.
     */
    private boolean updating = false;
    private UpdateTask updateTask;
    private String statusLog;
    /**
     * Value returned by UpdateTask.doInBackground and handed to onPostExecute.
     */
    private int resultCode = 1;

    CountDownTimer countDownTimer;
    ProgressBar progressBar = null;
    MenuItem menuItem = null;

    String ramoName = "";
    String distribuidor = "";

    /**
     * Template whose {distri} and {ramo} placeholders are filled by openPlaybook, which writes the
     * filled URL back into this field.
     */
    public String playbookUrl = "http://www.playbook.example/store/procesar.php?distri={distri}&canal={ramo}";

    private String title = "";
    private String subtitle = "";
    /**
     * Operation kind from the TIPOOP extra, default 1; values 1, 2 and 4 pick the orders button
     * label and are forwarded to the order list, while any other value leaves the layout's label.
     */
    private int operationType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_perfect_store);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity    = this;
        cliente     = MyApp.getInstance().appPreferences.getCurrentCliente();
        // Without a client the screen closes at once; the return keeps the rest of onCreate from
        // touching the null client.
        if (cliente == null) {
            Toast.makeText(this, "cliente is null", Toast.LENGTH_LONG).show();
            onBackPressed();
            return;
        }
        distribuidor    = MyApp.getInstance().appPreferences.getDistribuidor();
        ramoName        = (cliente == null || cliente.ramo == null ? "" : cliente.ramo.name);
        bindViews();
        refreshStoreView();
        title = getClientName();
        subtitle = buildSubtitle();
        setTitle(title);
        toolbar.setSubtitle(subtitle);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            operationType = extras.getInt("TIPOOP", 1);
        }
        if (operationType == 1) {
            pedidosButton.setText("Pedido");
        } else if (operationType == 2) {
            pedidosButton.setText("Presupuesto");
        } else if (operationType == 4) {
            pedidosButton.setText("Devolución");
        }
        playbookButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (busy) return;
                        busy = true;
                        openPlaybook(distribuidor, ramoName);
                    }
                }
        );
        pedidosButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (busy) return;
                        busy = true;
                        // If the perfect store survey is not fully answered, it is opened before the order list
                        RelevamientoDataUtils.SurveySummary survey = RelevamientoDataUtils.findSurveySummary(cliente, "perfectstore", true);
                        boolean surveyFinished = MyApp.getInstance().appPreferences.isSurveyFinished();
                        String clientCode = MyApp.getInstance().appPreferences.getUserCode();
                        if (survey != null) {
                            int surveyQuestionsCount = survey.getTotal();
                            int surveyQuestionsAnsweredCount = survey.getDone();
                            String surveyCode = survey.getCode();
                            // Counts the answers stored under this survey code, user code and
                            // client code; with 10 questions and 7 answers the survey opens, with
                            // 10 and 10 the order list opens, and with no survey summary at all
                            // the order list opens directly.
                            int ansersCount = MyApp.getInstance().appPreferences.getSurveyAnswers(surveyCode, clientCode, cliente.codigo, true).size();
                            if (surveyQuestionsCount != ansersCount) {
                                // Fetches the summary again with the last argument false and
                                // clears busy before the survey starts, so the buttons work again
                                // when the user comes back.
                                survey = RelevamientoDataUtils.findSurveySummary(cliente, "perfectstore", false);
                                busy = false;
                                startSurvey(survey, getApplicationContext());
                            } else {
                                openOrderList();
                            }
                        } else {
                            openOrderList();
                        }
                    }
                }
        );
        // Builds one line per article from getInfaltables whose codigo containsArticulo does not
        // find in the client's orders; with three articles of which one is already ordered, two
        // descriptions are listed and the dialog is shown, and with none missing no dialog
        // appears.
        List<Pedido> listaPedidos = MyApp.getInstance().appPreferences.getPedidos(cliente);
        List<Articulo> listaInfaltables = MyApp.getInstance().appPreferences.getInfaltables(MyApp.getInstance().appPreferences.getInfaltablesConfig(), cliente);
        StringBuilder listadoItems = new StringBuilder();
        for (Articulo infaltable: listaInfaltables) {
            boolean existeItem = MyApp.getInstance().appPreferences.containsArticulo(infaltable != null ? infaltable.codigo : "", listaPedidos);
            if (!existeItem) {
                listadoItems.append(infaltable.descripcion);
                listadoItems.append("\n");
            }
        }
        if (listadoItems.length() > 0) {
            showPendingItemsDialog(listadoItems.toString());
        }
    }

    private String getClientName() {
        return (cliente == null ? "" : cliente.nombre);
    }

    /**
     * Joins hashPrefix, codigo, " - " plus the VAT condition, and " - L" plus lista only when
     * lista is non-empty; codigo "123", condition "RI" and lista "2" give the prefix followed by
     * "123 - RI - L2".
     */
    private String buildSubtitle() {
        String cod = cliente == null ? "" : cliente.codigo;
        String condIva = cliente == null ? "" : " - "+ cliente.getCondIva();
        String impor = cliente == null ? "" : (cliente.lista.length() > 0 ? " - L" + cliente.lista : "");
        return Palette.hashPrefix + cod + condIva + impor;
    }

    /**
     * The channel name is lowercased before substitution, and the web view is started with request
     * code 1; onActivityResult only calls the superclass.
     */
    private void openPlaybook(String distribuidor, String ramoName) {
        ramoName = ramoName.toLowerCase();
        playbookUrl = playbookUrl.replace("{distri}", distribuidor);
        playbookUrl = playbookUrl.replace("{ramo}", ramoName);
        Intent intent = new Intent(FormPerfectStore.this, WebViewFormActivity.class);
        intent.putExtra("zoom", "1");
        intent.putExtra("url", playbookUrl);
        intent.putExtra("titulo", "Playbook");
        startActivityForResult(intent, 1);
    }

    /**
     * Forwards TIPOOP only for 1, 2 or 4, along with the subtitle as subTitleDatosPDV, and saves
     * the selected visit day before launching; finish removes this screen, so going back from the
     * order list does not return here.
     */
    private void openOrderList() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(FormPerfectStore.this, ListaPedidosItems.class);
        if (operationType == 1) {
            bundle.putInt("TIPOOP", 1);
        } else if (operationType == 2) {
            bundle.putInt("TIPOOP", 2);
        } else if (operationType == 4) {
            bundle.putInt("TIPOOP", 4);
        }
        bundle.putString("subTitleDatosPDV", subtitle);
        intent.putExtras(bundle);
        MyApp.getInstance().saveSelectedVisitDay();
        startActivity(intent);
        finish();
    }

    /**
     * Hands SurveyForm the survey code, name, question total and key, with pantalla 7 and the
     * perfect-store flag; request code 3 is used, and callers pass the application context.
     */
    private void startSurvey(RelevamientoDataUtils.SurveySummary survey, Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("pantalla", 7);
        bundle.putString("relevId", survey.getCode());
        bundle.putString("itemTitle", survey.getName());
        bundle.putInt("countPtas", survey.getTotal());
        bundle.putString("tag", survey.getKey());
        bundle.putBoolean("isPerfectStoreSurvey", true);
        Intent intent = new Intent(context, SurveyForm.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Clears busy so the buttons respond again after returning from the playbook or the survey.
     */
    @Override
    public void onResume() {
        super.onResume();
        busy = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private TextView fechaText, observacionText, ramoText, productosText, tipoTiendaText;
    private TextView portafolioText;

    ImageView tiendaImage;

    Button playbookButton, pedidosButton;

    private void bindViews() {
        fechaText = (TextView) findViewById(R.id.tvPerfectStoreFecha);
        observacionText = (TextView) findViewById(R.id.tvPerfectStoreObservacion);
        ramoText = (TextView) findViewById(R.id.tvPerfectStoreRamo);
        productosText = (TextView) findViewById(R.id.tvPerfectStoreProductos7al70);
        tipoTiendaText = (TextView) findViewById(R.id.tvPerfectScoreDescripcionTipoTienda);

        portafolioText = (TextView) findViewById(R.id.tvPerfectStoreComproPortafolioPorc);

        tiendaImage = (ImageView) findViewById(R.id.ivPerfectScoreTiendaPerfecta);

        progressBar = (ProgressBar) findViewById(R.id.progressBarUpdatePerfectStore);
        playbookButton = (Button) findViewById(R.id.btPerfectStorePlaybook);
        pedidosButton = (Button) findViewById(R.id.btPerfectStorePedidos);
    }

    /**
     * Looks up the store record by client code; with no record the type is 0 and the observation
     * and date stay empty. Types 0 to 3 each set a label and a coloured icon, and any other value
     * leaves both as they were. In Observaciones each {NewLine} becomes the system line separator,
     * so "A{NewLine}B" shows on two lines.
     */
    private void refreshStoreView() {
        PerfectStore perfectStore = PerfectStore.getAll().findByCodigoCliente(cliente == null ? "" : cliente.codigo);
        int tipoTienda = 0;
        String observacion = "", fechaActualiza = "";
        if (perfectStore != null) {
            tipoTienda = perfectStore.tipoTiendaPerfecta;
            observacion = perfectStore.observacion;
            fechaActualiza = perfectStore.fechaUltActualizacion;
        }
        String porcentajePortafolio = cliente != null ? cliente.comproPortafolioPorc : "";
        portafolioText.setText(porcentajePortafolio);
        observacionText.setText(observacion);
        if (tipoTienda == 0) {
            tipoTiendaText.setText("(Tienda no evaluada)");
            tiendaImage.setImageResource(R.mipmap.ic_tienda_roja);
        } else if (tipoTienda == 1) {
            tipoTiendaText.setText("(Tienda normal)");
            tiendaImage.setImageResource(R.mipmap.ic_tienda_naranja);
        } else if (tipoTienda == 2) {
            tipoTiendaText.setText("(Tienda perfecta a confirmar)");
            tiendaImage.setImageResource(R.mipmap.ic_tienda_azul);
        } else if (tipoTienda == 3) {
            tipoTiendaText.setText("(Tienda perfecta)");
            tiendaImage.setImageResource(R.mipmap.ic_tienda_verde);
        }
        ramoText.setText(ramoName);
        String productos7al70 = cliente.Observaciones;
        if (productos7al70 != null) {
            productos7al70 = productos7al70.replace("{NewLine}", System.getProperty("line.separator"));
        } else {
            productos7al70 = "";
        }
        productosText.setText(productos7al70);
        fechaText.setText(fechaActualiza);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The click disables the item, swaps its icon, shows a spinner as its action view, starts
        // UpdateTask and starts a 120-second timer. onPostExecute removes the spinner, but only
        // the timer re-enables the item and restores its icon, so the item stays disabled for the
        // full two minutes even after a fast update.
        menuItem = menu.add(Menu.NONE, 4, Menu.NONE, "Actualizar");
        menuItem.setIcon(R.mipmap.update_white_48);
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (!updating) {
                    menuItem.setEnabled(false);
                    menuItem.setIcon(R.mipmap.update_disable_48);
                    menuItem.setActionView(new ProgressBar(FormPerfectStore.this));
                    updateTask = new UpdateTask();
                    updateTask.execute();
                    countDownTimer = new CountDownTimer(120000, 1000) {
                        @Override
                        public void onTick(long l) {
                        }
                        @Override
                        public void onFinish() {
                            menuItem.setEnabled(true);
                            menuItem.setIcon(R.mipmap.update_white_48);
                        }
                    }.start();
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs the resync off the main thread and reports through statusLog, which onPreExecute resets
     * and onPostExecute shows as a toast.
     */
    public class UpdateTask extends AsyncTask<Void, Void, Integer> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(activity, "Actualizando...", Toast.LENGTH_SHORT).show();
            updating = true;
            statusLog = "";
        }

        /**
         * On success statusLog is replaced by the sync result; each failure instead appends a
         * message. The HTTP request failure gets a fixed no-signal text, and the catch order puts
         * the specific types before the general Exception.
         */
        @Override
        public Integer doInBackground(Void... params) {
            try {
                String clientKey = MyApp.getInstance().appPreferences.getUserCode();
                String resultado = MyApp.getInstance().dataSync.updatePerfectStore(clientKey);
                statusLog = resultado + "\n";
                resultCode = 1;
            } catch (IOException e) {
                statusLog += e.getMessage();
            } catch (ApiException e) {
                statusLog += e.message;
            } catch (HttpRequest.HttpRequestException e) {
                statusLog += "SIN SEÑAL. INTENTE EN OTRO MOMENTO\n";
            } catch (Exception e) {
                statusLog += e.getMessage();
            }
            return resultCode;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // When nothing was written to the log, "Acceso denegado" is shown instead of an empty
            // toast. The views are refreshed only if the task was not cancelled and the activity
            // is not finishing.
            if (statusLog.length() == 0) statusLog = "Acceso denegado\n";
            updating = false;
            menuItem.setActionView(null);
            Toast.makeText(activity, statusLog.trim(), Toast.LENGTH_LONG).show();
            if (!isCancelled() && !isFinishing()) {
                refreshStoreView();
            }
        }
    }

    /**
     * Parses comproPortafolioPorc as a number, and an unparsable value stays 0.0; below 80 the
     * dialog gets the plain title and a warning icon, while at or above 80 it gets the
     * congratulation title, a green header and an OK icon, so "75.5" warns and "80" congratulates.
     */
    private void showPendingItemsDialog(String infaltables) {
        MaterialDialog dlg = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
        String porcentajePortafolioStr = cliente != null ? cliente.comproPortafolioPorc : "";
        double porcentajePortafolioDbl = 0.0;
        try {
            porcentajePortafolioDbl = Double.parseDouble(porcentajePortafolioStr);
        } catch (NumberFormatException e) {

        }
        String tituloDialogo = porcentajePortafolioDbl < 80.0 ? "Productos Infaltables" : "¡Felicitaciones! Ya vendiste los Infaltables del bimestre. Anticipate y vendé los que están por caer:";
        dlg.title(null, tituloDialogo);
        dlg.message(null, infaltables, null);
        dlg.cancelOnTouchOutside(true);
        dlg.cancelable(true);
        if (porcentajePortafolioDbl >= 80.0) {
            dlg.getView().getTitleLayout().setBackgroundColor(getResources().getColor(R.color.colorPressSecundarioGreen));
        }
        int icono = porcentajePortafolioDbl >= 80.0 ? R.drawable.ic_green_ok_dialog : R.drawable.ic_warning_alert_dialog;
        dlg.icon(icono, null);
        dlg.positiveButton(R.string.ok, null, null);
        dlg.show();
    }
}
