/*
 * Shows a report or web page in a WebView, picking the content from the hosting activity's intent
 * extras: inline report HTML, a planning URL, raw HTML or a plain URL, in that order of
 * precedence. A refresh button and a mock URL can reload content either straight in the WebView or
 * by fetching HTML through the shared Retrofit service. That service path also hands the fetched
 * HTML back as the activity result. For the two recognised report names, the options menu saves
 * the report HTML to a file and mails it after a storage permission request. The view-model
 * factory must be injected before the view is created.
 */
package app.base2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.base.LoadingViewModel;
import app.databinding.WebViewFormFragmentBinding;
import app.network.AxPicService;
import app.network.RetrofitClient;
import app.permission.Action;
import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;
import app.permission.PermissionRequester;
import app.views.BaseActivity2;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.EmailUtil;
import com.fenmelor.pic.util.FileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NewApi")
public class PedidosWebFormFragment extends LoadingViewModel {
    public WebView webView;
    public Button refreshButton;
    public ProgressBar progressBar;
    public String refreshUrl;
    /**
     * Both flags are set in onCreateView from the report name and decide whether the mail menu
     * item is visible.
     */
    public boolean isListaPedidos = false;
    public boolean isRentabilidadDiaria = false;
    /**
     * Report markup from the extras; it stays empty unless detalle_html was passed, and while
     * empty the mail action does nothing.
     */
    public String detalleHtml = "";
    public String reporte = "";
    public boolean zoomEnabled = false;
    public Toolbar toolbar;
    public RetrofitClient retrofitClient;
    public AxPicService axPicService;

    /**
     * Set by WebFormFragmentModule.injectFactory; onCreateView needs it to obtain the
     * activity-scoped view model.
     */
    public ViewModelProvider.Factory factory;
    public DefaultViewModel viewModel;
    /**
     * The host must be a BaseActivity2, because onCreateView casts to it and the title, action bar
     * helper and pending permission request all go through it.
     */
    public BaseActivity2 hostActivity;

    public static Fragment newInstance() {
        return new PedidosWebFormFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("WebViewFormFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as detalleHtml and
        // reporte survive while onCreateView runs again and rereads the extras.
        this.setRetainInstance(true);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items added by the activity or other fragments, so only this fragment's menu
        // shows.
        menu.clear();
        inflater.inflate(R.menu.m_html_lista_pedidos, menu);
        MenuItem m = menu.findItem(R.id.mi_menu_send_listped_mail);
        // 2 is SHOW_AS_ACTION_ALWAYS, which keeps the mail action on the toolbar instead of in the
        // overflow menu.
        MenuItemCompat.setShowAsAction(m, 2);
        if (isListaPedidos || isRentabilidadDiaria) {
            m.setVisible(true);
        } else {
            m.setVisible(false);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("WebViewFormFragment", "onCreateView");
        // Scoped to the activity, so fragments of the same activity share one DefaultViewModel;
        // factory must already be set at this point.
        viewModel = new ViewModelProvider(requireActivity(), factory).get(DefaultViewModel.class);
        hostActivity = (BaseActivity2) getActivity();
        WebViewFormFragmentBinding binding = WebViewFormFragmentBinding.inflate(inflater, container, false);
        binding.setViewModel(viewModel);

        webView = (WebView) binding.getRoot().findViewById(R.id.webView1);
        toolbar = (Toolbar) binding.getRoot().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        hostActivity.getActionBarHelper().setHomeButtonEnabled(true);

        this.retrofitClient = RetrofitClient.getSharedInstance();
        this.axPicService = retrofitClient.getAxPicService();

        WebSettings webSettings = webView.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setJavaScriptEnabled(true);

        progressBar = (ProgressBar) binding.getRoot().findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // Shows the progress bar only while a page is loading; it is reset to 0 on start and
        // hidden at 100 when the page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(100);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load replaces the page with the error description as its content.
                view.loadData( description, "text/html", "UTF-8");
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this WebView instead of being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });

        refreshButton = (Button) binding.getRoot().findViewById(R.id.btn_webview_actualizar);
        // Reset on every view creation because the retained instance would otherwise keep the
        // flags from the previous intent.
        isListaPedidos = false;
        isRentabilidadDiaria = false;
        // Extras come from the activity's intent, not from fragment arguments; with no extras
        // nothing is loaded and the refresh button keeps its layout visibility.
        Bundle n = getActivity().getIntent().getExtras();
        if (n != null) {
            if (n.containsKey("zoom")) {
                // Only the exact string "1" turns zoom on.
                zoomEnabled = n.getString("zoom").equals("1");
            }
            if (zoomEnabled) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setSupportZoom(true);
            }
            if (n.containsKey("titulo")) {
                String titulo = n.getString("titulo");
                hostActivity.setTitle(titulo);
            }

            // Only the first present key of detalle_html, planificacion_diaria, raw_html and url
            // is loaded.
            if (n.containsKey("detalle_html")) {
                detalleHtml = n.getString("detalle_html");
                if (n.containsKey("reporte")) {
                    reporte = n.getString("reporte");
                    setToolbarTitle(reporte);
                    // Exact report names switch the mail action on; for example "Lista Pedidos"
                    // sets isListaPedidos.
                    if (reporte.equals("Lista Pedidos")) isListaPedidos = true;
                    if (reporte.equals("Rentabilidad Diaria")) isRentabilidadDiaria = true;
                }
                // loadData without base64 treats its data as URL-encoded, so characters such as %
                // or # in the markup are percent-encoded first.
                String html = Uri.encode(detalleHtml);
                webView.loadData(html, "text/html", "utf-8");
            }
            else if (n.containsKey("planificacion_diaria")) {
                String url = n.getString("planificacion_diaria");
                webView.loadUrl(url);
                webView.reload();
            }
            else if (n.containsKey("raw_html")) {
                String html = n.getString("raw_html");
                // loadDataWithBaseURL takes the markup as is, so no encoding is needed here,
                // unlike the detalle_html path.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
            else if (n.containsKey("url")) {
                String url = n.getString("url");
                webView.loadUrl(url);
                webView.reload();
            }

            if (n.containsKey("refresh_url")) {
                refreshUrl = n.getString("refresh_url");
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reads the captured extras: with faltantes present the HTML is
                        // fetched through the service, otherwise the WebView loads refreshUrl
                        // itself.
                        if (n.containsKey("faltantes")) {
                            fetchAndLoad(refreshUrl);
                        } else {
                            webView.loadUrl(refreshUrl);
                        }
                    }
                });
            } else {
                refreshButton.setVisibility(View.GONE);
            }

            // Runs regardless of the content chosen above; when the fetch returns, its HTML
            // replaces whatever is shown.
            if (n.containsKey("mock_url")) {
                String url = n.getString("mock_url");
                fetchAndLoad(url);
            }
        }

        return binding.getRoot();
    }

    public final void setToolbarTitle(String title) {
        hostActivity.setTitle(title);
    }

    /**
     * Fetches url as a String asynchronously; on Android, Retrofit delivers the callback on the
     * main thread, so the WebView can be updated directly.
     */
    public final void fetchAndLoad(String url) {
        axPicService.fetchUrl(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String html = response.body();
                // A screen left before the reply has no activity or view to show it in.
                if (html != null && html.length() != 0 && isAdded()) {
                    webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    // The fetched HTML also becomes the activity result under "result"; -1 equals
                    // Activity.RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("result", html);
                    getActivity().setResult(-1, intent);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failures are only logged, and the WebView keeps its current content.
                Log.e("AXPEDIDOS", "Unable to submit post to API.");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mi_menu_send_listped_mail) {
            // With no report markup, the item is still consumed but nothing happens.
            if (detalleHtml.length() > 0) {
                this.hostActivity.pendingPermissionRequest = PermissionRequester.forFragment(this).withPermission("android.permission.WRITE_EXTERNAL_STORAGE").setGrantedListener(new Action() {
                    @Override
                    public void run() {
                        // For example, report "Lista Pedidos" with resolveVendedorCodigo returning
                        // V7 gives the file name "Lista Pedidos_V7.html".
                        String fileName = reporte + "_" + MyApp.getInstance().appPreferences.resolveVendedorCodigo() + ".html";
                        String filePath = MyApp.getBackupDir();
                        String[] listaArchivos = new String[]{fileName};
                        // With the same values, the subject becomes "Lista Pedidos:
                        // <getFiltroCliente value> - vend.V7".
                        String filtroSeleccionado = MyApp.getInstance().appPreferences.getFiltroCliente() + " - vend." + MyApp.getInstance().appPreferences.resolveVendedorCodigo();
                        String asunto = reporte + ": " + filtroSeleccionado;
                        // The mail goes out only if the file was written, and it attaches that
                        // file by name from filePath.
                        if (FileUtils.writeTextFile(getContext(), detalleHtml, filePath, fileName)) {
                            EmailUtil.sendEmailWithAttachments(getContext(), "", asunto, listaArchivos, filePath);
                        }
                    }
                }).setDeniedListener(new Action() {
                    @Override
                    public void run() {
                        // On denial, the user is sent to a dialog that leads to the app settings.
                        PermissionDialogs.showSettingsDialog(hostActivity, 50);
                    }
                }).setRationaleCallback(new PermissionRationaleCallback() {
                    @Override
                    public void onPermissionRationale(String permission) {
                        // Explains why file access is needed before the system asks again.
                        PermissionDialogs.showMessageDialog(hostActivity, getString(R.string.msgExplicativoPermisoAArchivosPedido));
                    }
                }).request(100);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
