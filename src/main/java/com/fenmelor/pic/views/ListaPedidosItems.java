/*
 * Shows the items of one operation (sale, budget, return and other types) for the client held in
 * appPreferences, with its header data, totals and profitability, and drives the electronic
 * invoice (CAE) flow. onCreate reads the intent extras and any saved state, loads the Pedido
 * through pedidoController.getOrNewPedido, then cargarPedidoEnVista turns its items into FeedEntry
 * rows for the PedidoAdapter and mostrarDatosPedidoVista fills the header and totals. Child
 * screens started for a result, or an EventoActualizarPedido event, trigger a reload from storage.
 * Printing with AFIP runs fetchRemoteConfig, then verificarTenantActivo, then
 * verificarCaeOGenerar, then dialog 2, then generarCAE, and guardarComprobante stores the returned
 * voucher and links it to the pedido. The fields pedido, operacionId, tipoOperacion, itemRows,
 * infoMsg, requestBody, responseBody and busy are shared across these steps.
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenmelor.encuestas.SurveyForm;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.Comprobante;
import com.fenmelor.pic.model.MotivoDeCambio;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.model.Percepcion;
import com.fenmelor.pic.model.afip.Utils;
import com.fenmelor.pic.model.afip.comprobante.ComprobanteImpresion;
import com.fenmelor.pic.model.afip.extras.ClienteFacturado;
import com.fenmelor.pic.model.afip.extras.ProductoFacturado;
import com.fenmelor.pic.model.afip.firebase.FacturacionElectronicaTenantsActivos;
import com.fenmelor.pic.model.afip.firebase.Tenant;
import com.fenmelor.pic.model.afip.request.WSRequest;
import com.fenmelor.pic.model.afip.response.AfipCAEResponse;
import com.fenmelor.pic.model.afip.response.FECAEDetResponse;
import com.fenmelor.pic.model.afip.response.Ob;
import com.fenmelor.pic.model.afip.response.Observaciones;
import com.fenmelor.pic.model.afip.response.error.AfipCAEResponseError;
import com.fenmelor.pic.model.afip.response.error.AfipCAEResponseErrorConMsgArray;
import com.fenmelor.pic.model.afip.response.error.Err;
import com.fenmelor.pic.model.afip.response.error.ErrConMsgArray;
import com.fenmelor.pic.rowsimples.RowComboComponente;
import com.fenmelor.pic.send.SendActivity;
import com.fenmelor.pic.util.CustomDialog;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.EmailUtil;
import com.fenmelor.pic.util.FireBaseUtil;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.util.InvoiceUtil;
import com.fenmelor.pic.util.PedidoPdf;
import com.fenmelor.pic.util.perfectstore.RelevamientoDataUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.adapters.PedidoAdapter;
import app.views.BaseActivity;
import events.EventoActualizarPedido;
import app.model.FeedEntry;
import app.network.AxPicService;
import app.network.RetrofitClient;
import app.permission.Action;
import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;
import app.permission.PermissionRequester;
import app.prefs.Palette;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint({ "NewApi" })
public class ListaPedidosItems extends BaseActivity
{
	private TextView impuestosLabel;
	private TextView impuestosValueText;
	private TextView rentaLabel, rentaText;
	// Holds the background rentaLabel had when onCreate bound it, so actualizarRentabilidad can
	// restore it when the traffic light is neither red nor green.
	private Drawable rentaBackground;
	private TextView newItemText;
	private LinearLayout newItemCatalogLayout;
    
	Toolbar toolbar;

	// Created in configurarRecycler and replaced on every reload. It stays null until the first
	// load with a non-null pedido, and tieneItemsMarcados, generarTextoPdf and
	// volverAListaOperaciones treat null as no items.
	private PedidoAdapter adapter;
	private RecyclerView recyclerView;

	// ssantalla con datos del pedido
	private TextView fechaEntregaText;
	private TextView observacionesText;
	private TextView formaPagoText;
	private TextView netoText;
	private TextView impuestosText;
    private TextView descuentosText;
    private TextView totalText;
	private LinearLayout encabezadoPedido2Layout;
	private LinearLayout encabezadoPedido3Layout;
	private LinearLayout afipCaeLayout;
	private ImageView afipCaeImage;
	private RelativeLayout documentDetailsLayout;

	// Holds one row per PedidoItem, in the order construirFilas added them, so a row index matches
	// an adapter position. onContextItemSelected uses the menu group id as an index into this
	// list. Each reload swaps in a new list before the rows are rebuilt.
	private ArrayList<FeedEntry> itemRows = null;

	// Built in mostrarDatosPedidoVista and used as the screen title. While it is empty,
	// actualizarTotales titles the screen "Pedido". It is also passed to CargaPedidos,
	// CargaDevolucion and ListaPedidosHeader.
	private String nroOperacion = "";
	private List<Pedido> pedidosCliente;
	private Pedido pedido = null;
	private String fechaSeleccionada;
	// Placeholder text shown in observacionesText whenever the pedido has no observations.
	private String observacionesDefault = "observaciones:";
	// Read from the TIPOOP extra, defaulting to 1. It is compared both with Pedido constants and
	// with the literals 1, 2 and 4 (mostrarDatosPedidoVista, cargarDevolucion), so both must stay
	// in agreement.
	private int tipoOperacion = 1;
	// Only carried through the saved instance state; nothing else on this screen reads it.
	private int tipoOperacionHist = 0;
	// Id of the stored pedido, where -1 means none yet. It is sent to child screens as
	// operacion_id and shown as " ?" in the title while it is -1.
	private long operacionId = -1;
	private String subTitle = "";
	// Mirrors pedido.isSent(). It makes the header not clickable and hides the "Borrar T." menu
	// entry, but only for menus built after it is set.
	private boolean pedidoEnviado;
	private boolean puedeCompartirPdf = false;
	private boolean estoyEnHistorico = false;
	// Guards against double taps. Click handlers and the send menu set it, and it is cleared in
	// onResume, onPrepareDialog and each dialog helper that resets it, so a dialog shown later
	// frees the screen again.
	boolean busy = false;

    // Both flags are read once when the activity instance is built, so a change to these
    // preferences takes effect only on a new instance. onResume reads the AFIP flag again on its
    // own.
    private boolean usaFacturacionAfip = MyApp.getInstance().appPreferences.isUsaFacturacionAfip();
	private boolean controlCheckinCheckout = MyApp.getInstance().appPreferences.isControlCheckinCheckout();

	private RetrofitClient serviceFactory;
	private AxPicService httpService;
    public FirebaseRemoteConfig firebaseConfig;
	private AlertDialog alertDialog;
	// Message for dialogs 1, 3 and 4. onPrepareDialog copies it into the cached dialog each time
	// the dialog is shown, and it survives rotation through the saved state.
	private String infoMsg = "";
	// Raw request and response of the last CAE call. While either is non-empty, dialogs 1 and 3
	// add an email button with them, and buildDetalleErrorAfip clears them once the report text is
	// built.
	private String requestBody = "";
	private String responseBody = "";


	// eliminarItem reads the result as the number of items left, where 0 means the pedido became
	// empty. When the item was already sent and invoicing is disabled, nothing is removed and the
	// current item count is returned, so the pedido is neither deleted nor re-bonified into an
	// empty state.
	private int obtenerCantidadItem(PedidoItem item)
	{
		if (!item.isPedidoSinEnviar() && !MyApp.getInstance().appPreferences.isFacturacionHabilitada())
		{
			return pedido.getItems().size();
		}
		return MyApp.getInstance().pedidoController.removeItem(pedido, item);
	}

	// Removes one item and then picks one of three outcomes from the count that is left: ask
	// before deleting a now-empty pedido that has header data, delete an empty pedido at once, or
	// recompute bonuses over the remaining items. A null item does nothing.
	private void eliminarItem(DialogInterface dialog, PedidoItem item, FeedEntry entry)
	{
		if (item != null)
		{
			try
			{
				int cantidad = obtenerCantidadItem(item);
				Cliente cliente = MyApp.getInstance().appPreferences.getCliente();
				// An empty pedido that still has a payment method, delivery date or observations
				// is not deleted silently. The item dialog is closed and the user is asked, and
				// finalizar is false so the screen stays open.
				if (entry != null && cantidad == 0 && tienePedidoConDatos(pedido))
				{
					if (dialog != null)
					{
						dialog.cancel();
					}
					mostrarConfirmacionEliminar(this, false);
				}
				else if (cantidad == 0)
				{

					// The empty pedido is deleted and today's list is reloaded. operacionId goes
					// back to -1 so later child screens start a fresh operation.
					MyApp.getInstance().pedidoController.deleteOrder(pedido);
					MyApp.getInstance().dataSync.loadPedidosHoy();
					operacionId = -1;
					limpiarDatosPedido(); // borra titulos por vacio de operacion
					// For ATP items the screen gets a new or existing pedido right away. Its id
					// becomes operacionId, or -1 when it has not been stored yet.
					if (item.isPedidoAtp)
					{
						pedido = MyApp.getInstance().pedidoController.getOrNewPedido(operacionId, tipoOperacion, cliente);
						if (pedido.getId() != null)
						{
							operacionId = pedido.getId();
						}
						else
						{
							operacionId = -1;
						}
					}
				}
				else if (cantidad > 0)
				{
					// Bonificaciones are applied again over the items that remain, so totals shown
					// after the reload reflect the smaller pedido.
					MyApp.getInstance().pedidoController.applyBonificaciones(pedido, cliente);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	// finalizar is true when called from the delete-all menu, which closes the screen after
	// deletion, and false from item deletion, which keeps it open with cleared header texts. busy
	// is cleared first so other actions work while the question is open.
	private void mostrarConfirmacionEliminar(Context ctx, final boolean finalizar)
	{
		this.busy = false;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx, R.style.QuestionAlertDialogTheme);
		alertDialog.setTitle("Advertencia!");
		alertDialog.setMessage("Tiene información adicional en el pedido. ¿Desea eliminarlo completamente?");
		alertDialog.setPositiveButton("Si", new DialogInterface.OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				MyApp.getInstance().pedidoController.deleteOrder(pedido);
				MyApp.getInstance().dataSync.loadPedidosHoy();
				operacionId = -1;
				limpiarDatosPedido();
				if (finalizar){
					finish();
				}
			}
		});
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert).show(); // yes-no dialog
	}

	// Returns true only when there is a pedido with items, the client has a minimum, the operation
	// is a sale (or a budget with presupuestoMinVenta on) and the subtotal is below the minimum.
	// With minVenta "500" and a subtotal of 420 it returns true, and back, up and send are then
	// blocked. A minVenta that is not numeric makes parseDouble throw.
	private boolean isBajoMinimoVenta(Cliente cliente)
	{
		String minVenta = cliente.minVenta;
		if (pedido == null)
		{
			return false;
		}
		if (pedido.getItems().size() == 0)
		{
			return false;
		}
		if (minVenta == null || minVenta.length() == 0)
		{
			return false;
		}
		if (pedido.tipoOperacion == Pedido.TIPO_OPERACION_VENTA || (pedido.tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO && MyApp.getInstance().appPreferences.isPresupuestoMinVenta()))
		{
			if (pedido.getSubTotal() < Double.parseDouble(minVenta))
			{
				return true;
			}
		}
		return false;
	}

	private boolean necesitaNotaCreditoDevolucion()
	{
		// A return needs a credit note when it is linked to an invoice voucher (comprobanteFAC_ID
		// set) but has no credit note voucher yet (comprobanteNDC_ID still 0).
		if (tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION && pedido != null && pedido.comprobanteFAC_ID != 0 && pedido.comprobanteNDC_ID == 0)
		{
			return true;
		}
		return false;
	}


	// Step one of the AFIP print path. fetch(0) asks Firebase Remote Config for values with a zero
	// cache expiration, so the tenant list is fetched fresh each time. The progress dialog is
	// closed only in the complete listener.
	private void fetchRemoteConfig() {

        final ProgressDialog dialog = ProgressDialog.show(this,
                getResources().getString(R.string.dialog_fetch_remote_config_title),
                getResources().getString(R.string.dialog_fetch_remote_config_msg));
        firebaseConfig.fetch(0).addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {

                if (task.isSuccessful()){
                    // Makes the fetched values visible to getString before verificarTenantActivo
                    // reads the tenant list.
                    firebaseConfig.activateFetched();
                    verificarTenantActivo();
                }
                else {

					// When the fetch fails, the flow continues without the tenant check, so an
					// unreachable Remote Config does not stop invoicing.
					verificarCaeOGenerar();
                    Log.d("FIREBASE", "Error fetching config");
                }

                dialog.dismiss();

            }
        }).addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The complete listener above also runs on a failure and goes on from there.
                Log.d("FIREBASE", "Error fetching config");
            }
        });
    }

	// Verifica en la configuracion remota si la empresa y el punto de venta pueden facturar.
	private void verificarTenantActivo()
	{
		// Parses the Remote Config JSON into tenants and searches for the app's empresa and point
		// of sale. Only a match goes on to verificarCaeOGenerar; no match opens dialog 8, which
		// sends the pedido to the print app instead.
		try
		{
			String tenantsJson = firebaseConfig.getString("facturacion_electronica_tenants_activos");
			List<Tenant> tenants = new com.google.gson.Gson().fromJson(tenantsJson, FacturacionElectronicaTenantsActivos.class).getTenants();
			String empresa = MyApp.getInstance().appPreferences.getEmpresa();
			String pdv = MyApp.getInstance().appPreferences.getPdv();
			boolean habilitado = false;
			// Tenant names are matched ignoring case and point-of-sale codes exactly. With empresa
			// "acme", pdv "5" and a tenant "ACME" listing "2" and "5", habilitado becomes true.
			// break leaves only the inner loop, but habilitado never goes back to false.
			for (Tenant tenant : tenants)
			{
				if (tenant.getTenant().equalsIgnoreCase(empresa))
				{
					for (String pdvTenant : tenant.getPdvs())
					{
						if (pdvTenant.equals(pdv))
						{
							habilitado = true;
							break;
						}
					}
				}
			}
			if (habilitado)
			{
				verificarCaeOGenerar();
			}
			else
			{
				showDialog(8);
			}
		}
		catch (Exception e)
		{
			// Any failure here, such as malformed JSON or a missing list, is shown and reported,
			// and invoicing then goes ahead as if the tenant were enabled.
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			FirebaseCrashlytics.getInstance().recordException(e);
			verificarCaeOGenerar();
		}
	}


	// Appends one FeedEntry per item to itemRows and returns how many were added. It does not
	// clear the list, so callers must give it a fresh itemRows first, as cargarPedidoEnVista does.
	private int construirFilas(List<PedidoItem> items)
	{
		int cantidadItem = 0;
		FeedEntry feed;
		Articulo articulo;
		String codProducto, detalle, sinCargo, listaPrecio, resumen, precioTotal, tituloArticulo, motivCambio;
		Cliente cliente = MyApp.getInstance().appPreferences.getCliente();

		// recorriendo todos los items del pedido
		for (PedidoItem item : items)
		{
			codProducto = item.codProducto;

			articulo = MyApp.getInstance().appPreferences.getArticulo(codProducto);
			// recuero articulo con el codigo del iteme

			int priority;
			// An item whose article is no longer found gets priority 1. Otherwise the item's own
			// stock or blocked rejection flag is used.
			if (articulo != null)
			{
				priority = item.rechazadoPorFaltaStockOBloqueo;
			}
			else
			{
				priority = 1;
			}

			int retries = item.flagEnviado;
			// Only a found article can be a combo. The flag chooses the pricing path below and is
			// stored as the row's enabled value.
			boolean enabled = (articulo != null) ? MyApp.getInstance().appPreferences.isArticuloCombo(articulo) : false;

			tituloArticulo = (articulo != null) ? articulo.descripcion : this.getResources().getString(R.string.articulobloqueadoinexistente);
			// With desc "10", a basket discount and bonificacion "5" the text is "10% ©5%". With
			// both empty it is a single space.
			detalle = ((item.desc.length() == 0) ? " " : (item.desc + "% " + ((item.tieneDescuentoxCanasta) ? "©" : "")))
					+ ((item.bonificacion.length() == 0) ? "" : (item.bonificacion+"%"));
			sinCargo = (item.sincargo.length() == 0) ? "" : ("SC:" + item.sincargo);
			listaPrecio = (item.listaprecio.length() == 0) ? "" : ("L" + item.listaprecio);
			motivCambio = "";
			if (item.motCambio != null)
			{
				MotivoDeCambio mdc = MyApp.getInstance().appPreferences.getMotivoDeCambio(item.motCambio);
				if (mdc != null)
					motivCambio = mdc.descripcion;
			}
			if (codProducto.startsWith(".00") || codProducto.equals("000"));
			double precioFinal, precioFinalUnitario;

			// Discount and bonus are added as percentages before pricing, so 10 and 5 give 15.
			// Empty strings count as 0, and any other non-numeric text makes parseDouble throw.
			double descuento = item.desc.length() > 0 ? Double.parseDouble(item.desc) : 0;
			double bonificacion = item.bonificacion.length() > 0 ? Double.parseDouble(item.bonificacion) : 0;
			double descuentos = descuento + bonificacion;

            // Combos are priced by adding up their components: the row total uses the item
            // quantity and the unit price uses quantity "1".
            if (enabled) {
                List<RowComboComponente> rowComboComponenteList = item.getComboComponenteList();

                precioFinal = PedidoItem.sumarPrecioTotalCombosItems(
                        item.cant, true, false, rowComboComponenteList, this.pedido, cliente);
                precioFinalUnitario = PedidoItem.sumarPrecioTotalCombosItems(
						"1", true,false, rowComboComponenteList, this.pedido, cliente);
            }
            else {

                // The unit price is computed with quantity "1" and no free units, so free units
                // (sincargo) lower only the row total and not the unit price.
                precioFinal = PedidoItem.calculaPrecioFinal(
                        item.cant, descuentos, item.sincargo, articulo, this.pedido.tipoOperacion, cliente, item.precioUnitario);
                precioFinalUnitario = PedidoItem.calculaPrecioFinal(
                        "1", descuentos, "", articulo, this.pedido.tipoOperacion, cliente, item.precioUnitario);
            }

            precioTotal = FormatUtil.formatDollars(precioFinal);

			resumen = FormatUtil.formatDollars(precioFinalUnitario);

			// FeedEntry fields are reused to carry item data, as the line comments show. Other
			// methods read them back by the same mapping: getLink is the quantity, getNote the
			// total, getSource the detail, getTag the free units and getRetries the sent flag. The
			// last two calls carry cantBultos and cantUnidades.
			feed = new FeedEntry();
			feed.setLastUpdated(item.getId()); // usado para Item ID
			feed.setTitle("#" + codProducto); // codigo de producto
			feed.setSummary(tituloArticulo); // titulo del articulo
			feed.setLink(item.cant); // cantidad
			feed.setAuthor(resumen); // total x Unidad ...
			feed.setSource(detalle); // detalle
			feed.setCategory(listaPrecio); // lista de precio
			feed.setTag(sinCargo); // [sin cargo]...
			feed.setComment(motivCambio); // motivo de cambio
			feed.setNote(precioTotal); // total
			feed.setPriority(priority); // priority stock
			feed.setRetries(retries); // flat usado para tildar en la lista
			feed.setEnabled(enabled); // combo
			feed.ignoreLevel(item.cantBultos);
			feed.ignoreFlag(item.cantUnidades);

			itemRows.add(feed);

			cantidadItem++;
		}

		return cantidadItem;
	}



	// Asks the server to authorize the current pedido as an invoice, or as a credit note for
	// returns, and handles the reply on the Retrofit callback. It shows a progress dialog for the
	// duration and records the JSON sent and received for the error email. When empresa is null
	// nothing is sent and no dialog appears.
	private void generarCAE() {
        FireBaseUtil.logAnalyticsEvent(this.getApplicationContext(),
				"OPERACIONES_PEDIDO", "GENERACION_CAE", "GENERACION_CAE");

		final String empresa = MyApp.getInstance().appPreferences.getEmpresa();
		String vendedor = MyApp.getInstance().appPreferences.getVendedor();
		String peticion = DateUtil.nowCompactStampExtended();
		// replace binds to the path literal before the concatenation, so {empresa} is filled in
		// the path and the server URL is then put in front of it.
		final String endPoint = InvoiceUtil.getAfipServerUrl(this) + "/wsfev1/{empresa}/ws/Autorizar.php"
                .replace("{empresa}", empresa);

		HashMap<String, String> headers = new HashMap<>();
        headers.put("empresa", empresa);
        headers.put("vendedor", vendedor);
		// The peticion header is the current compact timestamp followed by the vendedor code.
		headers.put("peticion", peticion + vendedor);

		if(empresa != null){

			final ProgressDialog pdialog = ProgressDialog.show(this,
                    getResources().getString(R.string.dialog_desea_obtener_afip_cae_title), "Obteniendo comprobante...");
			// The operation type decides the document kind: a return is requested as a credit
			// note, anything else as an invoice.
			final boolean isNotaCredito = (tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION);
			WSRequest wsRequest = InvoiceUtil.buildWSRequest(pedido, isNotaCredito);

			ComprobanteImpresion comprobanteImpresion = new ComprobanteImpresion();
			comprobanteImpresion.setWsRequest(wsRequest);
			comprobanteImpresion.setClienteImpresion(ClienteFacturado.getClienteImpresion());
			comprobanteImpresion.setProducto(ProductoFacturado.getProductosImpresion(pedido));

            com.google.gson.Gson codec = new com.google.gson.Gson();

            String json = codec.toJson(comprobanteImpresion);
            // Kept so dialogs 1 and 3 can offer to email the exact payload after a failure.
            requestBody = json;

            // enqueue runs the call off the main thread, and Retrofit on Android delivers
            // onResponse and onFailure back on the main thread, which is why the callbacks can
            // touch views and show dialogs directly.
            httpService.postWithHeaders(endPoint, json, headers).enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> endPointResponse) {

                    String respBody = endPointResponse.body();
                    AfipCAEResponse afipResponse;
                    FECAEDetResponse caeDetResp;
                    String resultado;
                    Observaciones observaciones;
                    String cae, caeFechaVto, cbteDesde, afipComprobanteLetra;
                    long numeroComprobante = 0;
                    int puntoDeVenta = 0;
                    int tipoComprobante = 0;
                    Date comprobanteFecha;
                    String cuit, comprobantePdfLink, comprobanteKey, resultadoGuardado;
                    Comprobante cbteGuardado;

                    try {
                        if (respBody != null) {
                            responseBody = respBody;
                            // Success is decided by a substring test: any body containing "Err"
                            // (which also covers "Errors") goes to the error parsing branch.
                            if (!respBody.contains("Errors") && !respBody.contains("Err")) { // Esta es una respuesta exitosa.
                                com.google.gson.Gson codec = new com.google.gson.Gson();
                                afipResponse = codec.fromJson(respBody, AfipCAEResponse.class);
                                caeDetResp = afipResponse.getFeDetResp().getFECAEDetResponse();
                                resultado =  caeDetResp.getResultado();
                                observaciones = caeDetResp.getObservaciones();
                                // Only an "A" result is saved. Any other result with observations
                                // shows them, and any other result without observations closes the
                                // progress dialog and shows nothing.
                                if (resultado != null && resultado.equals("A")) { // AFIP ya la ha aprobado.

                                    // Obtenemos todos los datos.
                                    cae = caeDetResp.getCAE();
                                    caeFechaVto = caeDetResp.getCAEFechaVto();
                                    cbteDesde = caeDetResp.getCbteDesde();
                                    // The voucher number comes from CbteDesde, so a missing value
                                    // is stored as 0.
                                    numeroComprobante = (cbteDesde != null) ? Long.parseLong(cbteDesde) : 0;
                                    puntoDeVenta = afipResponse.getFeCabResp().getPtoVta();
                                    tipoComprobante = afipResponse.getFeCabResp().getCbteTipo();
                                    afipComprobanteLetra = Utils.getAfipComprobanteLetra(tipoComprobante);
                                    comprobanteFecha = DateUtil.parseDateTime(afipResponse.getFeDetResp().getFECAEDetResponse().getCbteFch());
                                    cuit = afipResponse.getFeCabResp().getCuit();
                                    comprobantePdfLink = afipResponse.getComprobantePDF();
                                    // The voucher key is built from type, point of sale, CUIT,
                                    // number and date, and is stored as the voucher's AFIP data.
                                    comprobanteKey = InvoiceUtil.buildComprobanteKey(tipoComprobante, puntoDeVenta, cuit, cbteDesde, caeDetResp.getCbteFch());
                                    resultadoGuardado = guardarComprobante(pedido, cae, caeFechaVto, numeroComprobante, tipoComprobante, afipComprobanteLetra,
                                            puntoDeVenta, comprobanteFecha, cuit, comprobantePdfLink, comprobanteKey);
                                    // After a successful save the voucher is read back through
                                    // comprobanteFAC_ID. Only for invoices is the printable
                                    // document produced. The pending-credit-note banner is hidden,
                                    // the CAE icon is shown and the detail opens without the
                                    // credit note button.
                                    if (resultadoGuardado.equals("ok")) {
                                        cbteGuardado = MyApp.getInstance().appPreferences.getComprobante(pedido.comprobanteFAC_ID);
                                        if (!isNotaCredito) {
                                            InvoiceUtil.getComprobanteDocumento(cbteGuardado, InvoiceUtil.getProductosImpresionResumen(pedido));
                                        }
                                        encabezadoPedido3Layout.setVisibility(View.GONE);
                                        afipCaeLayout.setVisibility(View.VISIBLE);
                                        mostrarDialogoCaeDetalle(false);
                                    } else {
                                        Toast.makeText(getApplicationContext(), resultadoGuardado, Toast.LENGTH_LONG).show();
                                    }
                                } else if (observaciones != null) {

                                    // Each AFIP observation message is put on its own line, and
                                    // the result is shown in info dialog 1.
                                    StringBuilder message = new StringBuilder();

                                    for (Ob ob : observaciones.getObs()){
                                        message.append(ob.getMsg());
                                        message.append("\n");
                                    }

                                    infoMsg = message.toString();
                                    showDialog(1);
                                }
                            } else { // La respuesta trae errores.

                                // Three error shapes are tried in turn: Err items with a single
                                // msg, then Err items whose msg is a string array, then one Err
                                // object. Whatever parses first supplies the lines of the message.
                                AfipCAEResponseError afipResponseError;
                                AfipCAEResponseErrorConMsgArray responseErrorConMsgArray;
                                StringBuilder message = new StringBuilder();
                                com.google.gson.Gson codec = new com.google.gson.Gson();

                                try {
                                    afipResponseError = codec.fromJson(respBody, AfipCAEResponseError.class);
                                    for (Err error : afipResponseError.getErrors().getErr()) {
                                        message.append(error.getMsg());
                                        message.append("\n");
                                    }
                                } catch (Exception ex) {
                                    try {

                                        // Esto es por si el error trae Err con msg array de String.
                                        responseErrorConMsgArray = codec.fromJson(respBody, AfipCAEResponseErrorConMsgArray.class);
                                        for(ErrConMsgArray errorConMsgArray : responseErrorConMsgArray.getErrors().getErr()) {
                                            for(String errorMsgString : errorConMsgArray.getMsg()) {
                                                message.append(errorMsgString);
                                                message.append("\n");
                                            }
                                        }
                                    } catch(Exception e) {
                                        // Esto es por si el error trae simplemente Err con msg String.
                                        com.fenmelor.pic.model.afip.response.error.Error singleError = codec.fromJson(respBody, com.fenmelor.pic.model.afip.response.error.Error.class);
                                        message.append(singleError.getErr().getMsg());
                                        message.append("\n");
                                    }
                                }
                                infoMsg = message.toString();

                                // A matching "service temporarily unavailable" text (any case)
                                // gets a hint added, so the user knows to try again later.
                                if(infoMsg.toLowerCase().contains("service temporarily unavailable")){
                                    infoMsg = infoMsg + "\n (Fuera de servicio. \nIntente mas tarde.)";
                                }
                                showDialog(3);
                            }

                        } else { // endPointResponse es null, hubo un error.
                            // body() is null for unsuccessful HTTP status codes as well as for
                            // empty bodies, and both end up here.
                            infoMsg = "Respuesta es null. Formato incorrecto";
                            showDialog(3);
                        }
                    } catch (Exception ex) {
                        // Parsing or saving errors are reported to Crashlytics and shown in dialog
                        // 1, with the exception message added.
                        ex.printStackTrace();
                        FirebaseCrashlytics
                                .getInstance()
                                .recordException(ex);
                        infoMsg = "Error: Formato incorrecto.\n" + ex.getMessage();
                        showDialog(1);
                    }

                    pdialog.dismiss();
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable throwable) {

                    // Transport failures such as timeouts or no network end here. The progress
                    // dialog is closed and the cause is shown in error dialog 3.
                    pdialog.dismiss();
                    infoMsg = "Error: " + throwable.getMessage();
                    showDialog(3);
                }
            });
		}
	}

	private Comprobante getComprobanteVigente()
	{
		// The voucher in force depends on the operation: a sale uses its invoice id, and every
		// other type uses its credit note id. With no pedido, id 0 is looked up.
		long comprobanteId = 0;
		if (tipoOperacion == Pedido.TIPO_OPERACION_VENTA)
		{
			if(pedido != null){
				comprobanteId = pedido.comprobanteFAC_ID;
			}
		}
		else
		{
			if(pedido != null){
				comprobanteId = pedido.comprobanteNDC_ID;  // nota de crédito.
			}
		}
		return MyApp.getInstance().appPreferences.getComprobante(comprobanteId);
	}


	private StringBuilder buildDetalleErrorAfip(){

		// Builds the support email body: empresa, vendedor, the request, the response and the
		// message. Both bodies are then cleared, so the next dialog offers the email button only
		// after a new call records them again.
		String headerInfo = MyApp.getInstance().appPreferences.getEmpresa() + " - "
				+ MyApp.getInstance().appPreferences.getVendedor() + "\n" + "\n"
				+ "Post: " + "\n" + requestBody + "\n" + "\n"
				+ "Resp: " + "\n" + responseBody + "\n" + "\n"
				+ "Exception: " + "\n" + infoMsg;

		requestBody = responseBody = "";
		return new StringBuilder(headerInfo);
	}


	private void irAEnviarPedido()
	{
		// Opens the send screen with pantalla 3 and finishes this one, so back from sending does
		// not return here.
		Intent send = new Intent(this, SendActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("pantalla", 3);
		send.putExtras(extras);
		startActivity(send);
		finish();
	}

	//guargo en bd interna
	private String guardarComprobante(Pedido pedido, String cae, String caeFechaVto, long numeroComprobante, int tipoComprobante,
								   String letra, int puntoDeVenta, Date comprobanteFecha, String cuit,
								   String comprobantePdfLink, String dataAfip) {
		// Stores the voucher locally, reloads the cached vouchers and links it to the pedido: as
		// invoice for sales and as credit note for returns. Other operation types store it without
		// a link. The only failure result is a pedido without an id, which the caller shows as a
		// toast; every other path returns "ok".
		String result = "ok";

		if(pedido == null || pedido.getId() == null){
			return "Error: Pedido null.";
		}

		Comprobante comprobante = new Comprobante();
		comprobante.setCae(cae);
		comprobante.setCaeFechaVto(caeFechaVto);
		comprobante.setNumeroComprobante(numeroComprobante);
		comprobante.setTipoComprobante(tipoComprobante);
		comprobante.setLetra(letra);
		comprobante.setPuntoDeVenta(puntoDeVenta);
		comprobante.setComprobanteFecha(comprobanteFecha);
		comprobante.setCuit(cuit);
		comprobante.setComprobantePdfLink(comprobantePdfLink);
		comprobante.setDataAfipToString(dataAfip);
		comprobante.setIsComprobanteCorrelativo(1);
		comprobante.save(); // local.
		MyApp.getInstance().dataSync.loadComprobantes();
		if (this.tipoOperacion == Pedido.TIPO_OPERACION_VENTA) {
			InvoiceUtil.setComprobanteFacturaId(comprobante.getId(), pedido);
		}
		else if (this.tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION) {
			InvoiceUtil.setComprobanteNotaCreditoId(comprobante.getId(), pedido);
		}

		return result;
	}

	private boolean tienePedidoConDatos(Pedido p)
	{
		// Lets deletions know whether the user typed header data that would be lost. Any one
		// non-empty field among payment method, delivery date and observations is enough.
		if (p == null){
			return false;
		}
		// indica si el pedido tiene forma de pago, fecha de entrega u observaciones cargadas
		String formaPago = (p.formaDePago == null ? "" : p.formaDePago);
		String fchEntrega = (p.fechaEntregaP == null ? "" : p.fechaEntregaP.toString());
		String obs = (p.observaciones == null ? "" : p.observaciones);
		return (formaPago.length() > 0 || fchEntrega.length() > 0 || obs.length() > 0);
	}

	// true si algun feedEntry tiene retries = 1
	private boolean tieneItemsMarcados()
	{
		// Rows carry item.flagEnviado as retries, so a value of 1 marks an item already sent. The
		// print path uses this to open dialog 9 and skip invoicing.
		if (adapter != null)
		{
			for (int i = 0; i < itemRows.size(); i++)
			{
				if ((itemRows.get(i)).getRetries() == 1)
				{
					return true;
				}
			}
		}
		return false;

	}

	private void lanzarEncuestaPerfectStore(RelevamientoDataUtils.SurveySummary item, Context c)
	{
		// Opens the perfect store survey with request code 5. onActivityResult goes on to the send
		// screen on code 5 whatever result code the survey returns.
		Bundle extras = new Bundle();
		extras.putInt("pantalla", 7);
		extras.putString("relevId", item.getCode());
		extras.putString("itemTitle", item.getName());
		extras.putInt("countPtas", item.getTotal());
		extras.putString("tag", item.getKey());
		extras.putBoolean("isPerfectStoreSurvey", true);

		Intent surveyIntent = new Intent(c, SurveyForm.class);
		surveyIntent.putExtras(extras);

		startActivityForResult(surveyIntent, 5);
	}

	/**
	 * @return Si se genero sin problemas se devuelve OK, sino devuelve el mensaje de error.
	 */
	private String generarTextoPdf(PedidoPdf pdfObject)
	{
		// Takes neto, bonificaciones, impuesto and total from the TextViews as displayed, so
		// actualizarTotales must have run. Rows with an empty or zero quantity are left out: a row
		// with quantity "0" never reaches the PDF. For returns the free-units tag is used as the
		// unit. A quantity that is not numeric makes parseDouble throw, which PdfShareTask turns
		// into its message.
		String respuesta = null;
		if (adapter != null && adapter.countItems() > 0)
		{
			String neto = netoText.getText().toString();
			String bonificaciones = descuentosText.getText().toString();
			String impuesto = impuestosText.getText().toString();
			String total = totalText.getText().toString();
			List<PedidoPdf.PdfItem> items = new ArrayList<PedidoPdf.PdfItem>();
			for (int i = 0; i < itemRows.size(); i++)
			{
				FeedEntry feedEntry = itemRows.get(i);
				String qty = feedEntry.getLink();
				double qtyD = 0;
				if (!qty.isEmpty())
				{
					qtyD = Double.parseDouble(qty);
				}
				if (qtyD > 0)
				{
					PedidoPdf.PdfItem item = new PedidoPdf.PdfItem();
					item.setSubtitle(feedEntry.getTitle());
					item.setDescription(feedEntry.getSummary());
					item.setQuantity(feedEntry.getLink());
					item.setAmount(feedEntry.getNote());
					item.setNote(feedEntry.getSource());
					if (tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION)
					{
						String unidades = feedEntry.getTag();
						if (unidades != null && !unidades.isEmpty())
						{
							item.setUnit(feedEntry.getTag());
						}
					}
					item.setCategory(feedEntry.getNote());
					items.add(item);
				}
			}
			respuesta = pdfObject.generatePdf(items, neto, bonificaciones, impuesto, total);
		}
		else
		{
			respuesta = getString(R.string.pedidos_items_to_pdf_no_hay_items);
		}
		return respuesta;
	}

	// Runs the same checks as onBackPressed, but returns false while blocked by the minimum sale
	// amount or by low profitability.
	@Override
	public boolean onSupportNavigateUp()
	{
		Cliente cliente = MyApp.getInstance().appPreferences.getCliente();
		if (isBajoMinimoVenta(cliente))
		{
			mostrarDialogoMaterial(getString(R.string.dialog_advertencia_title), getString(R.string.pedido_error_tope_minimo_venta) + cliente.minVenta, R.drawable.ic_danger_alert_dialog);
			return false;
		}
		else
		{
			// A null pedido counts as traffic light 1, so it never triggers the profitability
			// block.
			if (MyApp.getInstance().appPreferences.isRentabilidadHabilitada() && ((pedido != null) ? pedido.getSemaforoRentabilidad() : 1) == 0)
			{
				return mostrarAlertaRentabilidad();
			}
			else
			{
				volverAListaOperaciones(false);
			}
		}
		return true;
	}

    private void limpiarDatosPedido()
    {
		// Puts back the placeholders for payment, delivery date and observations, as used when an
		// operation is cleared or not yet loaded.
		formaPagoText.setText("---");
		fechaEntregaText.setText("--/--/----");
		observacionesText.setText(observacionesDefault);
    }

	// Fills the header from the pedido and ends by refreshing the totals. The branches below
	// overwrite earlier texts, so their order decides what is finally shown.
	private void mostrarDatosPedidoVista(Pedido pedido)
	{
	    if (tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO) {

	        // INVISIBLE rather than GONE keeps the space of the tax row, so the totals bar layout
	        // does not shift for budgets.
	        impuestosLabel.setVisibility(View.INVISIBLE);
	        impuestosValueText.setVisibility(View.INVISIBLE);
        }

		// Colours the add-item controls by operation type. Types other than 1, 2 and 4 keep
		// whatever background they already had.
		switch (tipoOperacion)
		{
			case 1:
				newItemText.setBackgroundResource(R.drawable.selector_color_pedidos_sin_radio);
				newItemCatalogLayout.setBackgroundResource(R.drawable.selector_color_pedidos_sin_radio);
				break;
			case 2:
				newItemText.setBackgroundResource(R.drawable.selector_color_presupuesto_sin_radio);
				newItemCatalogLayout.setBackgroundResource(R.drawable.selector_color_presupuesto_sin_radio);
				break;
			case 4:
				newItemText.setBackgroundResource(R.drawable.selector_color_devolucion_sin_radio);
				newItemCatalogLayout.setBackgroundResource(R.drawable.selector_color_devolucion_sin_radio);
				break;
		}

		String nroFactura = pedido.nroFactura;
		String fDescripcion = MyApp.getInstance().appPreferences.getFormaPagoDesc(pedido.formaDePago);

		// With operacionId 57 and nroFactura null the text is the pedido type, a space,
		// Palette.hashPrefix and 57. With -1 the id becomes " ?", and a non-null invoice number is
		// added after one more space.
		nroOperacion = pedido.getTipoOperacion() + " " + Palette.hashPrefix +
				((operacionId != -1) ? operacionId : " ?");
		nroOperacion += (nroFactura != null) ? " " + nroFactura : "";

		formaPagoText.setText(fDescripcion);

		if (pedido.observaciones != null && !pedido.observaciones.equals(""))
		{
			observacionesText.setText(pedido.observaciones);
		}

		String fEntrega = pedido.getFechaEntrega();
		// Any value set here may be replaced by the placeholders below when the date is empty, or
		// by the blanks of the return branch.
		fechaEntregaText.setText((fEntrega.equals("")) ? "" : fEntrega);

		if (fDescripcion == null || fDescripcion.equals(""))
		{
			formaPagoText.setText("---");
		}
		// fecha de entrega
		if (fEntrega.equals(""))
		{
			fechaEntregaText.setText("--/--/----");
		}
		// observaciones
		if (pedido.observaciones == null || pedido.observaciones.equals(""))
		{
			observacionesText.setText(observacionesDefault);
		}

		pedidoEnviado = pedido.isSent();
		// Returns and no-purchase operations have no editable header, so the header row is removed
		// and payment and date are blanked even if stored.
		if (tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION || tipoOperacion == Pedido.TIPO_OPERACION_NOCOMPRA)
		{
			encabezadoPedido2Layout.setVisibility(View.GONE); // Elimino opcion de update del encabezado.
			formaPagoText.setText("---");
			fechaEntregaText.setText("--/--/----");
		}
		if (pedidoEnviado)
		{
			// Elimino opcion de update, ya que el pedido salio exitosamente del dispositivo.
			encabezadoPedido2Layout.setClickable(false);
		}
		// Necesito nota de credito
		if (necesitaNotaCreditoDevolucion())
		{
			// Shows the banner for a return that is linked to an invoice but still has no credit
			// note.
			encabezadoPedido3Layout.setVisibility(View.VISIBLE);
		}
		// Runs last so the title picks up the nroOperacion built above.
		actualizarTotales();
	}

	private void mostrarTotalesDialogo() {

        // The totals dialog gets the operation type and the pedido so it can show their totals.
        CustomDialog impuestosDialog = new CustomDialog(ListaPedidosItems.this,
                null,
                (R.layout.dialog_impuestos),
                tipoOperacion, "Totales", pedido);
        impuestosDialog.show();
    }

	private void setVisibilidadImpuestos(int size)
	{
		// Shows the CAE icon only when the voucher in force has a CAE and at least one row was
		// loaded. Otherwise the icon is hidden.
		String cae = null;
		cae = InvoiceUtil.getCae(getComprobanteVigente());
		if (cae != null)
		{
			if (size > 0)
			{
				afipCaeLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				afipCaeLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			afipCaeLayout.setVisibility(View.GONE);
		}
	}

	// Shown only for sales with profitability visible. Totals are recalculated first so the value
	// and the traffic light come from the current items. Traffic light 0 paints the label red, 2
	// green, and any other value restores the original background.
	public void actualizarRentabilidad(Pedido pedido)
	{
		if (MyApp.getInstance().appPreferences.isRentabilidadVisible() && tipoOperacion == Pedido.TIPO_OPERACION_VENTA)
		{
			pedido.recalcularTotales();
			rentaText.setVisibility(View.VISIBLE);
			rentaLabel.setVisibility(View.VISIBLE);
			rentaText.setText(pedido.getRentabilidad());
			switch (pedido.getSemaforoRentabilidad())
			{
				case 0:
					rentaLabel.setBackgroundResource(R.color.IndianRed);
					break;
				case 2:
					rentaLabel.setBackgroundResource(R.color.verde_relevamiento);
					break;
				default:
					rentaLabel.setBackgroundDrawable(rentaBackground);
					break;
			}
		}
		else
		{
			rentaText.setVisibility(View.GONE);
			rentaLabel.setVisibility(View.GONE);
		}
	}

	private boolean mostrarAlertaRentabilidad()
	{
		// busy is cleared so the user can fix the pedido. The dialog cannot be cancelled by
		// touching outside, and false is returned so callers can return it as their own result.
		this.busy = false;
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
		dialogBuilder.setTitle("Rentabiliad");
		dialogBuilder.setMessage("Margen de Rentabilidad menor al esperado\nModifique el pedido.").setCancelable(false).setIcon(R.mipmap.ic_dialog_alert).setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		alertDialog = dialogBuilder.create();
		alertDialog.show();
		return false;
	}

    public int cargarPedidoEnVista(Cliente cliente, Pedido pedido) {

	    // With a null client nothing is touched and 0 is returned. With a null pedido only the
	    // totals are refreshed, which needs an adapter from an earlier load. Otherwise itemRows is
	    // replaced, rebuilt and bound to a new adapter, and the number of rows is returned.
	    int cantidadItem = 0;
	    if (cliente != null){

			newItemCatalogLayout.setVisibility(View.VISIBLE);
			if (pedido != null) {
				itemRows = new ArrayList<>();
				cantidadItem = construirFilas(pedido.getItems());
				configurarRecycler();
			}
			actualizarTotales();
		}
	    return cantidadItem;

    }

	private void abrirPantallaCarga(Context context, int pantalla)
	{
		Intent carga;

		// Sales and budgets open the item loader for pantalla 3, or the catalog for any other
		// value. Every other type always opens the return loader. The result comes back as request
		// code 1, which reloads the pedido.
		if(tipoOperacion == Pedido.TIPO_OPERACION_VENTA || tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO)
		{
			if(pantalla == 3) {

				carga = new Intent(context, CargaPedidos.class);
			} else {

				carga = new Intent(context, ListaArticulosConCarga.class);
			}
		}
		else
		{
			carga = new Intent(context, CargaDevolucion.class);
		}

		Bundle intentparams = new Bundle();
		intentparams.putInt("TIPOOP", tipoOperacion);
		intentparams.putLong("operacion_id", operacionId);
		intentparams.putInt("pantalla", 3);
		intentparams.putString("OperacionNro", nroOperacion);
		intentparams.putString("subTitleDatosPDV", subTitle);

		// debe avisar si se puede pintar la seccion de articulos sugeridos.
		carga.putExtra("elegircodArt", true);
		// Tells the loader whether the client has suggested articles, so it can decide to show
		// that section.
		boolean haySugeridos = Articulo.hayArticulosSugeridosDelCliente(MyApp.getInstance().appPreferences.getCliente());
		carga.putExtra("mostrarSugeridos", true);
		carga.putExtra("haySugeridos", haySugeridos);
		carga.putExtras(intentparams);
		startActivityForResult(carga, 1);
	}

	public void cargarDevolucion(Comprobante nuevoComprobante) {

		// recargo pedido al ser devo nuevos precios
		Cliente cliente = MyApp.getInstance().appPreferences.getCliente();
		Pedido nuevoPedido = InvoiceUtil.createPedidoFromItems(this.getApplicationContext(), pedido);

		// Seteo dentro del nuevo, el id del comprobante (factura).
		InvoiceUtil.setComprobanteFacturaId(nuevoComprobante.getId(), nuevoPedido);

		// Seteo dentro del pedido asociado, el id del nuevo (Apuntan entre si).
		InvoiceUtil.setPedidoAsociadoId(nuevoPedido.getId(), pedido);

		// Seteo ambos forms (Apuntan entre si).
		InvoiceUtil.setPedidoAsociadoId(pedido.getId(), nuevoPedido);
		pedido = nuevoPedido;
		// Switches the screen to a return (literal 4). Later checks such as
		// necesitaNotaCreditoDevolucion and getComprobanteVigente then treat it as a return.
		tipoOperacion = 4;
		operacionId = nuevoPedido.getId();
		FireBaseUtil.logAnalyticsEvent(this.getApplicationContext(), "OPERACIONES_PEDIDO", "Cargar_Devoluciones", "Cargar Devoluciones");
		limpiarDatosPedido(); // borro titulo por vacio de operacion

		// actualizo los datos de toda la toderia
		int cantidadItem = cargarPedidoEnVista(cliente, pedido);
		mostrarDatosPedidoVista(pedido);
		// AFIP Muestro o no los impuestos.
		setVisibilidadImpuestos(cantidadItem);

	}

	private void mostrarDialogoCaeDetalle(boolean puedeGenerarNC){

		// Fills the voucher detail dialog from the voucher in force. Voucher types 3 and 8 are
		// handled as credit notes. puedeGenerarNC lets the caller allow the credit note button.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
		LayoutInflater inflater = this.getLayoutInflater();
		View layoutDetails = inflater.inflate(R.layout.dialog_detail_afip_cae, null);
		TextView titulo = (TextView) layoutDetails.findViewById(R.id.tvDetailAfipCaeTitle);
		TextView cae = (TextView) layoutDetails.findViewById(R.id.tvDetailAfipCaeValue);
		TextView numComprobante = (TextView) layoutDetails.findViewById(R.id.tvDetailAfipCaeNumComprobanteValue);
		TextView tipo = (TextView) layoutDetails.findViewById(R.id.tvDetailAfipCaeTipoValue);
		TextView letra = (TextView) layoutDetails.findViewById(R.id.tvDetailAfipCaeLetraValue);
		TextView puntoDeVenta = (TextView) layoutDetails.findViewById(R.id.tvDetailAfipCaePuntoVentaValue);
		TextView fechaVto = (TextView) layoutDetails.findViewById(R.id.tvDetailAfipCaeFechaVtoValue);
		TextView titleNroFactAsociada = (TextView) layoutDetails.findViewById(R.id.tvDetailAfipCaeNumeroDePedidoODevolucionTitle);
		TextView numeroFactAsociada = (TextView) layoutDetails.findViewById(R.id.tvDetailAfipCaeNumeroDePedidoODevolucionValue);
		TextView numeroNcAsoc = (TextView) layoutDetails.findViewById(R.id.tvDetailAfipCaeNumComprobanteAsociadoValue); // Se muestra solo si es NC con factura asociada.
		ImageView pdf = (ImageView) layoutDetails.findViewById(R.id.ivDetailAfipCaeComprobantePdf);
		LinearLayout linearLayoutDetailAfipCaeBotonNotaDeCredito = (LinearLayout) layoutDetails.findViewById(R.id.llDetailAfipCaeBotonNotaDeCredito);
		LinearLayout llCaeAsociados = (LinearLayout) layoutDetails.findViewById(R.id.llCAEAsociados);
		RelativeLayout llCAENumPedidoAsociado = (RelativeLayout) layoutDetails.findViewById(R.id.llCAENumPedidoAsociado);
		RelativeLayout llCAENumComprobanteAsociado = (RelativeLayout) layoutDetails.findViewById(R.id.llCAENumComprobanteAsociado);
		Button btNotaCredito = (Button) layoutDetails.findViewById(R.id.btDetailAfipCaeNotaDeCredito);

		// CAE Info.
		Comprobante cbte = getComprobanteVigente();
		int tipoC = InvoiceUtil.getTipoComprobante(cbte);
		boolean esNC = (tipoC == 3 || tipoC == 8);
		String caeComp = InvoiceUtil.getCae(cbte);
		long comprobanteFacturaNro = InvoiceUtil.getNumeroComprobante(cbte);
		long comprobanteFacturaId = InvoiceUtil.getNumeroComprobanteById(pedido.comprobanteFAC_ID); // El id del comprobante de Factura.
		long comprobanteNroNcId = InvoiceUtil.getNumeroComprobanteById(pedido.comprobanteNDC_ID);
		// The associated invoice number is kept only for a credit note whose pedido has both an
		// invoice and a credit note voucher that resolve to non-zero numbers. In every other case
		// it is set to 0 and its row is hidden.
		if(!esNC || comprobanteFacturaId == 0 || comprobanteNroNcId == 0){
			comprobanteFacturaId = 0;
		}
		String afipComprobanteLetra = InvoiceUtil.getLetra(cbte);
		int afipPuntoDeVenta = InvoiceUtil.getPuntoDeVenta(cbte);
		String caeFechaVto = InvoiceUtil.getCaeFechaVto(cbte);
		String afipPdfLink = InvoiceUtil.getComprobantePdfLink(cbte);
		long pedidoAsociadoId = pedido.pedidoAsociado_ID;
		String caeFechaVtoText = DateUtil.normalizeDisplayDate(caeFechaVto);

		// The credit note button shows only when the caller allows it, the voucher is an invoice,
		// and no return is linked to this pedido yet, so a second credit note cannot be started
		// from the same invoice.
		if(puedeGenerarNC && !esNC && pedidoAsociadoId == 0){ // Factura sin devolucion asociada: se puede generar NC.
			linearLayoutDetailAfipCaeBotonNotaDeCredito.setVisibility(View.VISIBLE);
		}else{
			linearLayoutDetailAfipCaeBotonNotaDeCredito.setVisibility(View.GONE);
		}

		// The linked section is hidden when there is neither an associated invoice number nor a
		// linked pedido. The linked pedido is titled as a return for invoices and as a pedido for
		// credit notes.
		if(comprobanteFacturaId == 0 && pedidoAsociadoId == 0){
			llCaeAsociados.setVisibility(View.GONE);
		}else{
			llCaeAsociados.setVisibility(View.VISIBLE);
			if(pedidoAsociadoId != 0){ // Hay una factura o devolución asociada.
				llCAENumPedidoAsociado.setVisibility(View.VISIBLE);
				String titleFact = getResources().getString(R.string.fragment_detail_afip_cae_num_devolucion_text);
				if(esNC){
					titleFact = getResources().getString(R.string.fragment_detail_afip_cae_num_pedido_text);
				}
				titleNroFactAsociada.setText(titleFact);
				numeroFactAsociada.setText(Palette.hashPrefix + String.valueOf(pedidoAsociadoId));
			}else{
				llCAENumPedidoAsociado.setVisibility(View.GONE);
			}
			if(esNC && comprobanteFacturaId != 0){
				llCAENumComprobanteAsociado.setVisibility(View.VISIBLE);
				numeroNcAsoc.setText(Utils.formatearNumeroComprobante(afipPuntoDeVenta, comprobanteFacturaId));
			}else{
				llCAENumComprobanteAsociado.setVisibility(View.GONE);
			}
		}

		String comprobanteNombre = esNC ? getResources().getString(R.string.afip_nombre_nota_de_credito) : getResources().getString(R.string.afip_nombre_factura);
		titulo.setText(comprobanteNombre);
		cae.setText((caeComp != null) ? caeComp : "");
		numComprobante.setText(Utils.formatearNumeroComprobante(afipPuntoDeVenta, comprobanteFacturaNro));
		tipo.setText(Utils.getTipoComprobanteById(tipoC));
		letra.setText(afipComprobanteLetra);
		puntoDeVenta.setText(String.valueOf(afipPuntoDeVenta));
		fechaVto.setText((caeFechaVtoText != null) ? caeFechaVtoText : "");

		dialogBuilder.setView(layoutDetails); // vista inflada con el detalle.
		AlertDialog dialog = dialogBuilder.create();
		pdf.setOnClickListener(new DownloadPdfClickListener(ListaPedidosItems.this,
				afipPdfLink, cbte));
		btNotaCredito.setOnClickListener(new CreditNoteClickListener(ListaPedidosItems.this, cbte, dialog));
		dialog.show();
	}

	/**
	 * Recarga desde bd el pedido indicado en el intent y actualiza la vista.
	 */
	private void recargarDesdeIntent(Intent data)
	{
	    // Reloads after a child screen returns RESULT_OK. Unlike recargarPedido, it takes the
	    // operation id from the result, so a pedido created in the child becomes the one shown
	    // here.
	    int itemCount = 0;
		String lpAnterior = data.getStringExtra("ultimoCodigoProductoCargado");
		int indexPedidoSelected = data.getIntExtra("I_Pedido_View_IndexSelected", -1);
		long opcId = data.getLongExtra("operacion_id", -1);
		pedido = MyApp.getInstance().pedidoController.getOrNewPedido(opcId, tipoOperacion, MyApp.getInstance().appPreferences.getCliente());
		pedidoEnviado = pedido.isSent();
		pedidosCliente = MyApp.getInstance().appPreferences.getPedidosCliente(MyApp.getInstance().appPreferences.getCliente());
		operacionId = opcId;
		// actualizo los datos de toda la toderia
		itemCount = cargarPedidoEnVista(MyApp.getInstance().appPreferences.getCliente(), pedido);
		mostrarDatosPedidoVista(pedido);

		// AFIP Muestro o no los impuestos.
		if (usaFacturacionAfip)
        {
            setVisibilidadImpuestos(itemCount);
        }
	}

	/**
	 * Recarga el pedido desde bd y actualiza la vista.
	 */
	private void recargarPedido()
	{
        // Reloads the pedido with the current operacionId and rebuilds the whole view, and also
        // refreshes preferences and the delivery date visibility. It is triggered by an
        // EventoActualizarPedido of type 2.
        int itemCount = 0;
		pedidosCliente = MyApp.getInstance().appPreferences.getPedidosCliente(MyApp.getInstance().appPreferences.getCliente());
		pedido = MyApp.getInstance().pedidoController.getOrNewPedido(operacionId, tipoOperacion, MyApp.getInstance().appPreferences.getCliente());

		itemRows = new ArrayList<FeedEntry>();
        limpiarDatosPedido(); // limpio titulo operacion

		if (MyApp.getInstance().appPreferences.isMostrarFechaEntrega())
		{
			fechaEntregaText.setVisibility(View.VISIBLE);
		}
		else
		{
			fechaEntregaText.setVisibility(View.GONE);
		}

		MyApp.getInstance().appPreferences.refreshPreferences();

		// OBTENIENDO PREFERENCIAS.. max_items_factura
		SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
		try
		{
			if (MyApp.getInstance().appPreferences.isFacturacionHabilitada())
			{
				String maxRenglones = preferencias.getString("max_items_factura", "10");
				Integer.valueOf(maxRenglones);
			}
		}
		catch (NumberFormatException ex)
		{
			ex.printStackTrace();
		}

		// actualizo los datos de toda la toderia
		itemCount = cargarPedidoEnVista(MyApp.getInstance().appPreferences.getCliente(), pedido);
		mostrarDatosPedidoVista(pedido);

		// AFIP Muestro o no los impuestos.
		if (usaFacturacionAfip)
        {
            setVisibilidadImpuestos(itemCount);
        }
	}

	/**
	 * Actualizar los datos totalizadores (parte inferior de la pantalla de Items de Pedido).
	 */
	public void actualizarTotales()
	{
		// Fills the title, subtitle and totals bar. It needs adapter to exist for the item count
		// in the title. When condicionIVA is "4", taxes are shown apart from the net: neto 100,
		// IVA 21 and percep 3 give neto 100 and tax 24. For any other condition, IVA, internal
		// taxes and IVA perceptions go into the net instead, so the same pedido shows neto 121 and
		// tax 3.
		Cliente cliente = MyApp.getInstance().appPreferences.getCliente();
		String codigoCliente = cliente.codigo;
		int punto = codigoCliente.indexOf('.');
		if (punto != -1)
		{
			codigoCliente = codigoCliente.substring(0, punto);
		}
		// actualizo datos del encabezado
		this.setTitle((nroOperacion.equals("") ? "Pedido" : nroOperacion) + " <"+ adapter.countItems() + ">");
		toolbar.setSubtitle(subTitle);

		// calculo sumas total neto y total impuestos
		double total_neto = 0;
		double total_impuesto = 0;
		if (pedido != null)
		{
			String str_total;
			str_total = pedido.getTotal();
			if (cliente.condicionIVA.equals("4"))
			{
				total_impuesto = pedido.totalIVA + pedido.totalImpInt + pedido.totalPercep + pedido.totalPercepIva;
			}
			else
			{
				total_impuesto = pedido.totalPercep;
			}
			if (cliente.condicionIVA.equals("4"))
			{
				total_neto = pedido.totalNeto;
			}
			else
			{
				total_neto = pedido.totalNeto + pedido.totalIVA + pedido.totalImpInt + pedido.totalPercepIva;
			}

			netoText.setText(FormatUtil.formatDollars(total_neto));
			descuentosText.setText(FormatUtil.formatDollars(pedido.totalDesc));
			impuestosText.setText(FormatUtil.formatDollars(total_impuesto));
			totalText.setText(str_total);
			actualizarRentabilidad(pedido);
		}
		else
		{
			// inicializar textos en 0
			netoText.setText(FormatUtil.formatDollars(0.0));
			descuentosText.setText(FormatUtil.formatDollars(0.0));
			impuestosText.setText(FormatUtil.formatDollars(0.0));
			totalText.setText(FormatUtil.formatDollars(0.0));
		}
	}

	private void configurarRecycler()
	{
		// A new adapter is built on each call, so rows always come from the latest itemRows. If
		// itemRows is null the old adapter stays in place.
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		if (itemRows != null)
		{
			adapter = new PedidoAdapter(ListaPedidosItems.this, this.itemRows, false, this.pedido);
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void mostrarDialogoMaterial(String titulo, String mensaje, int icono)
	{
		// A cancelable one-button message dialog, used for the minimum sale warnings.
		MaterialDialog materialDialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
		materialDialog.title(null, titulo);
		materialDialog.message(null, mensaje, null);
		materialDialog.cancelable(true);
		materialDialog.cancelOnTouchOutside(true);
		materialDialog.icon(icono, null);
		materialDialog.positiveButton(R.string.ok, null, null);
		materialDialog.show();
	}

    private void verificarCaeOGenerar(){

        // A voucher that already has a CAE only opens its detail, with the credit note option.
        // Without a CAE, sales and returns waiting for a credit note are asked in dialog 2 whether
        // to generate one, and everything else goes straight to the print app.
        if(InvoiceUtil.getCae(getComprobanteVigente()) != null) {

            mostrarDialogoCaeDetalle(true);

        // En este caso, el pedido tampoco tenia CAE y debemos generarlo.
        } else {

            // Pedimos generar una factura.
            if (tipoOperacion == Pedido.TIPO_OPERACION_VENTA) {

            	showDialog(2);
                // Pedimos generar una nota de credito.
            } else if (tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION) {

                if(necesitaNotaCreditoDevolucion()) {

                    showDialog(2);
                } else {

                    InvoiceUtil.sendToPrintApp(getApplicationContext(), pedido);
                }
            } else {

                InvoiceUtil.sendToPrintApp(getApplicationContext(), pedido);
            }
        }
    }

    private void mostrarAdvertenciaCheckin(String message)
	{
		// busy is cleared because the click handlers return right after calling this, and nothing
		// else would release them.
		this.busy = false;

		MaterialDialog materialDialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
		materialDialog.title(R.string.pedido_between_checkin_checkout_popup_title, null);
		materialDialog.message(null, message, null);
		materialDialog.cancelable(true);
		materialDialog.cancelOnTouchOutside(true);
		materialDialog.icon(R.drawable.ic_warning_alert_dialog, null);
		materialDialog.positiveButton(R.string.ok, null, new kotlin.jvm.functions.Function1<MaterialDialog, kotlin.Unit>()
        {
			@Override
			public kotlin.Unit invoke(MaterialDialog materialDialog)
			{
				return null;
			}
		});
		materialDialog.show();
	}

	private void abrirListaHeader(Context ctx)
	{
		// Opens the header editor with request code 3. Its RESULT_OK reloads the pedido from the
		// returned operation id.
		Intent cInfo = new Intent(ctx, ListaPedidosHeader.class);
		Bundle extras = new Bundle();
		extras.putInt("pantalla", 3);
		extras.putString("OperacionNro", nroOperacion);
		extras.putInt("TIPOOP", tipoOperacion);
		extras.putLong("operacion_id", operacionId);
		cInfo.putExtras(extras);
		startActivityForResult(cInfo, 3);
	}

	public void volverAListaOperaciones(boolean fromNcDialog) {

		// With no rows, the default back behaviour runs instead of going to the historic list.
		// With rows, a return that still needs a credit note first asks through dialog 5.
		// fromNcDialog is true when coming from that dialog's "No", so the question is not asked
		// again.
		if ((adapter != null) ? adapter.countItems() > 0 : false) {

			// AFIP: Al volver con una devolucion que tiene factura asociada sin NC.
			if (usaFacturacionAfip && !fromNcDialog && necesitaNotaCreditoDevolucion()) {
                showDialog(5);
            } else {

				Intent i = new Intent(ListaPedidosItems.this, ListaOperacionesHistoricos.class);
				i.putExtra("TIPOOP", tipoOperacion);
				i.putExtra("subTitleDatosPDV", subTitle);
				i.putExtra("estoyEnHistorico", estoyEnHistorico);
				i.putExtra("fechaSeleccionada", fechaSeleccionada);  // for back button
				startActivity(i);
				finish();
			}
		} else {

			super.onBackPressed();
			// ya no hay pedido, retornado a listaOperaciones
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Codes 1 and 3 reload only on RESULT_OK. Code 5 (perfect store survey) goes to sending
		// whatever the result code. Other codes, such as 4 from Preferences, are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			case 1: // abro carga pedidos y retorno

				if (resultCode == RESULT_OK) {

					recargarDesdeIntent(data);
				}

				break;
			case 3: // desde encabezado

				if (resultCode == RESULT_OK) {

					recargarDesdeIntent(data);
				}
				break;
			case 5:
				//este caso es por si viene de un relevamiento perfectStore
				irAEnviarPedido();
				break;
		}
	}

	@Override
	public void onBackPressed() {

		// Back is blocked in order by the minimum sale amount and then by low profitability. Only
		// when neither applies does the screen leave through volverAListaOperaciones.
		Cliente cliente = MyApp.getInstance().appPreferences.getCliente();

		if (isBajoMinimoVenta(cliente)) {

			mostrarDialogoMaterial(
					getString(R.string.dialog_advertencia_title),
					getString(R.string.pedido_error_tope_minimo_venta)
							+ cliente.minVenta,
					R.drawable.ic_danger_alert_dialog);

		} else if (MyApp.getInstance().appPreferences.isRentabilidadHabilitada()
				&& ((this.pedido != null) ? this.pedido.getSemaforoRentabilidad() : 1) == 0) {

			mostrarAlertaRentabilidad();

		} else {

			volverAListaOperaciones(false);
		}
	}

	// The menu group id is the row index, so the row's item id finds the PedidoItem. Action 1
	// edits and action 2 deletes. Both are refused while the voucher in force has a CAE, because a
	// voucher already issued must not change.
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int index = item.getGroupId();
		final FeedEntry feedSelected = itemRows.get(index);
		long currentItemId = feedSelected.getLastUpdated();
		final PedidoItem pedidoItem = pedido.getItem(currentItemId);
		boolean tieneCae = (usaFacturacionAfip && InvoiceUtil.getCae(getComprobanteVigente()) != null);
		switch (item.getItemId()) {
			case 1:
				if(tieneCae) {
					infoMsg = getResources().getString(R.string.dialog_el_pedido_ya_tiene_cae_genere_nuevo);
					showDialog(1);
				} else {

					String lp = MyApp.getInstance().appPreferences.getCliente().lista;
					// Editing is allowed for unsent items, or for any item when invoicing is
					// enabled. Otherwise the tap does nothing. The result comes back as request
					// code 1.
					if (pedidoItem.isPedidoSinEnviar() || MyApp.getInstance().appPreferences.isFacturacionHabilitada()) {
						// doy acceso a editar el item siempre y cuando el pedido
						// no este enviado o el flag para facturacion este habilitado
						Intent carga;
						if(tipoOperacion == Pedido.TIPO_OPERACION_VENTA || tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO) {
							carga = new Intent(getApplicationContext(), CargaPedidos.class);
						} else {
							carga = new Intent(getApplicationContext(), CargaDevolucion.class);
						}
						carga.putExtra("OperacionNro", nroOperacion);
						carga.putExtra("pantalla", 7);
						carga.putExtra("I_Pedido_IndexLSelected", currentItemId);
						carga.putExtra("I_Pedido_View_IndexSelected", index);
						carga.putExtra("I_Pedido_Count", itemRows.size());
						carga.putExtra("operacion_id", operacionId);
						// Si es devolucion (nota de credito) enviamos las cantidades de productos facturadas.
						if(usaFacturacionAfip && tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION){
							carga.putExtra("T_PRODUCTOS_FACTURADOS_BD", InvoiceUtil.getProductosFacturados(Long.valueOf(pedido.comprobanteFAC_ID)));
							carga.putExtra("T_CANT_TOT_PRODUCTOS_REPETIDOS_PANTALLA_DEVOLUCION",
                                    InvoiceUtil.getCantidadProducto(pedido, currentItemId));
						}
						FireBaseUtil.logAnalyticsEvent(this.getApplicationContext(), "OPERACIONES_PEDIDO", "EDITAR_ITEM", "editar item");
						startActivityForResult(carga, 1);
					}
				}

				return true;
			case 2:
				if(tieneCae) {
					infoMsg = getResources().getString(R.string.dialog_el_pedido_ya_tiene_cae_genere_nuevo);
					showDialog(1);
				} else if(usaFacturacionAfip && tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION && pedido.pedidoAsociado_ID != 0 && adapter.countItems() == 1){
					infoMsg = getResources().getString(R.string.dialog_lista_pedidos_items_no_borrar_ult_item_falta_cae);
					showDialog(1);
				} else {

					final String itemTitle = feedSelected.getSummary();
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(ListaPedidosItems.this, R.style.QuestionAlertDialogTheme);
					alertDialog
							.setMessage(
									"Esta Seguro que desea Borrar este Item?")
							.setCancelable(false).setTitle(itemTitle)
							.setPositiveButton("Si", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// After deletion the rows and header are rebuilt, even when
									// eliminarItem deleted the whole pedido or only asked for
									// confirmation.
									eliminarItem(dialog, pedidoItem,
											feedSelected);
									// actualiza pantalla
									cargarPedidoEnVista(MyApp.getInstance().appPreferences.getCliente(), pedido);
									mostrarDatosPedidoVista(pedido);
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.cancel();
						}
					});
					alertDialog.create().show();
				}

				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The order matters: the intent extras are read first, the saved state overrides them, the
		// pedido is loaded with the result, and every view is bound before the first
		// cargarPedidoEnVista call.
		super.onCreate(savedInstanceState);

		serviceFactory = RetrofitClient.getSharedInstance();
		httpService = serviceFactory.getAxPicService();
		setContentView(R.layout.a_lista_pedidos_items);

		// barra
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        firebaseConfig = FirebaseRemoteConfig.getInstance();

		Bundle extras1 = getIntent().getExtras();
		if (extras1 != null)
		{
			tipoOperacion = extras1.getInt("TIPOOP", 1);
			tipoOperacionHist = extras1.getInt("TIPOOPHIST", -1);
			operacionId = extras1.getLong("operacion_id", -1);
			subTitle = extras1.getString("subTitleDatosPDV");
			estoyEnHistorico = extras1.getBoolean("estoyEnHistorico");
			fechaSeleccionada = extras1.getString("fechaSeleccionada");
		}

		if (savedInstanceState != null) {

			operacionId = savedInstanceState.getLong("operacion_id");
			tipoOperacion = savedInstanceState.getInt("TIPOOP");
			tipoOperacionHist = savedInstanceState.getInt("TIPOOPHIST");
			estoyEnHistorico = savedInstanceState.getBoolean("estoyEnHistorico");
			fechaSeleccionada = savedInstanceState.getString("fechaSeleccionada");
		}

		pedidosCliente = MyApp.getInstance().appPreferences.getPedidosCliente(MyApp.getInstance().appPreferences.getCliente());
		pedido = MyApp.getInstance().pedidoController.getOrNewPedido(operacionId, tipoOperacion, MyApp.getInstance().appPreferences.getCliente());

		// compartir pdf requiere KITKAT en adelante
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			puedeCompartirPdf = true;
		}

		recyclerView = (RecyclerView) this.findViewById(R.id.rvPedidosItems);

		// totales
		documentDetailsLayout = (RelativeLayout) findViewById(R.id.document_details);
		TableLayout barraTotales = (TableLayout) findViewById(R.id.barra_listaPed_totales);
		netoText = (TextView) findViewById(R.id.txt_pedidos_neto);
		descuentosText = (TextView) findViewById(R.id.txt_pedidos_descuentos);
		impuestosText = (TextView) findViewById(R.id.txt_pedidos_impuestos);
		totalText = (TextView) findViewById(R.id.txt_pedidos_total);
		rentaText = (TextView) findViewById(R.id.txt_pedidos_renta);
		rentaLabel = (TextView) findViewById(R.id.lbl_pedidos_renta);
		rentaBackground = rentaLabel.getBackground();
		encabezadoPedido2Layout = (LinearLayout) findViewById(R.id.llEncabezadoPedido2);
		encabezadoPedido3Layout = (LinearLayout) findViewById(R.id.llEncabezadoPedido3); // factura/nc asociada.
		LinearLayout llFormaPagoFechaPedido = (LinearLayout) findViewById(R.id.llFormaPagoFechaPedido);
		LinearLayout llObsPedido = (LinearLayout) findViewById(R.id.llObsPedido);
		newItemText = (TextView) findViewById(R.id.tvCargaNewItem);
		newItemCatalogLayout = (LinearLayout) findViewById(R.id.llCargaNewItemTipoCatalogo);
		afipCaeImage = (ImageView) findViewById(R.id.ivListaPedidosItemsAfipCAE);
		afipCaeLayout = (LinearLayout) findViewById(R.id.llListaPedidosItemsAfipCAE);

        // Tapping the CAE icon opens the voucher detail with the credit note option allowed.
        afipCaeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarDialogoCaeDetalle(true);
            }
        });

		// The catalog entry is shown only when the preference is on and the operation is a sale or
		// a budget.
		if(MyApp.getInstance().appPreferences.isMostrarCatalogo())
		{
			if(tipoOperacion == Pedido.TIPO_OPERACION_VENTA || tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO)
			{

				newItemCatalogLayout.setVisibility(View.VISIBLE);

			}
			else
			{
				newItemCatalogLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			newItemCatalogLayout.setVisibility(View.GONE);
		}

		documentDetailsLayout.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				mostrarTotalesDialogo();
			}
		});

		// Only sales and budgets open the header editor. For other types the tap sets busy and
		// nothing else happens until a later reset clears it.
		encabezadoPedido2Layout.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				if(busy)
				{
					return;
				}
				busy = true;

				if(tipoOperacion == Pedido.TIPO_OPERACION_VENTA || tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO)
				{
					abrirListaHeader(view.getContext());
				}
			}
		});

		// Adding items is refused in order: during check-in/check-out control, then when a CAE
		// exists (with a message), then when a return waits for its credit note (silently).
		// Otherwise the visit day is saved and the item loader opens.
		newItemText.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				if(busy)
				{
					return;
				}
				busy = true;
				if(controlCheckinCheckout)
				{
					if(MyApp.getInstance().appPreferences.isEntreCheckinCheckout(pedido))
					{
						mostrarAdvertenciaCheckin(getString(R.string.pedido_between_checkin_checkout_popup_message));
						return;
					}
				}
				if(InvoiceUtil.getCae(getComprobanteVigente()) != null || necesitaNotaCreditoDevolucion())
				{
					// No puede añadir items porque ya se generó el CAE.
					if (InvoiceUtil.getCae(getComprobanteVigente()) != null) {

						infoMsg = getResources().getString(R.string.dialog_el_pedido_ya_tiene_cae_genere_nuevo);
						showDialog(1);
					}
				}
				else
				{
					MyApp.getInstance().saveSelectedVisitDay();
					abrirPantallaCarga(v.getContext(), 3);
				}
			}
		});

		// Same checks as the add-item text, but opens the catalog (pantalla 10) instead of the
		// item loader.
		newItemCatalogLayout.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				if(busy)
				{
					return;
				}
				busy = true;
				if(controlCheckinCheckout)
				{
					if(MyApp.getInstance().appPreferences.isEntreCheckinCheckout(pedido))
					{
						mostrarAdvertenciaCheckin(getString(R.string.pedido_between_checkin_checkout_popup_message));
						return;
					}
				}
				if(InvoiceUtil.getCae(getComprobanteVigente()) != null || necesitaNotaCreditoDevolucion())
				{
					// No puede añadir items porque ya se genero CAE.
					if (InvoiceUtil.getCae(getComprobanteVigente()) != null) {

						infoMsg = getResources().getString(R.string.dialog_el_pedido_ya_tiene_cae_genere_nuevo);
						showDialog(1);
					}
				}
				else
				{
					MyApp.getInstance().saveSelectedVisitDay();
					abrirPantallaCarga(v.getContext(), 10);
				}
			}
		});

		// itemRows must exist before the first load, since construirFilas appends to it.
		itemRows = new ArrayList<FeedEntry>();
		impuestosLabel = (TextView) findViewById(R.id.lbl_pedidos_impuestos);
		impuestosValueText = (TextView) findViewById(R.id.txt_pedidos_impuestos);
		TextView headerInfoTextView = (TextView) findViewById(R.id.txt_pedidos_renta);
		fechaEntregaText = (TextView) findViewById(R.id.tvFechaEntregaPedido);
		observacionesText = (TextView) findViewById(R.id.tvObsPedido);
		formaPagoText = (TextView) findViewById(R.id.tvFormaPagoPedido);


		this.limpiarDatosPedido(); // borra titulos

		if (MyApp.getInstance().appPreferences.isMostrarFechaEntrega())
		{
			fechaEntregaText.setVisibility(View.VISIBLE);
		}
		else
		{
			fechaEntregaText.setVisibility(View.GONE);
		}

		MyApp.getInstance().appPreferences.refreshPreferences();

		// OBTENIENDO PREFERENCIAS.. max_items_factura
		SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
		try
		{
			if (MyApp.getInstance().appPreferences.isFacturacionHabilitada())
			{
				String maxRenglones = preferencias.getString("max_items_factura", "10");
				Integer.valueOf(maxRenglones);
			}
		}
		catch (NumberFormatException ex)
		{
			ex.printStackTrace();
		}

		// actualizo los datos de toda la toderia
		int itemCount = cargarPedidoEnVista(MyApp.getInstance().appPreferences.getCliente(), pedido);
		mostrarDatosPedidoVista(pedido);

        // AFIP Muestro o no los impuestos.
        if (usaFacturacionAfip)
        {
            setVisibilidadImpuestos(itemCount);
        }
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args)
	{
		// Builds the dialogs opened with showDialog. A managed dialog is created once per id and
		// reused, which is why onPrepareDialog refreshes the messages of dialogs 1, 3 and 4.
		Dialog dialog = null;
		Environment.getExternalStorageDirectory();
		switch (id)
		{
			case 1: // dialog de informacion
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
				alertDialog.setTitle("Info");
				alertDialog.setMessage(infoMsg);
				alertDialog.setCancelable(false);
				alertDialog.setIcon(R.mipmap.ic_dialog_alert_light);
				alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				// The email button is added only when the dialog is first built while a request or
				// response was recorded, and it keeps the details captured at that moment.
				if(!requestBody.isEmpty() || !responseBody.isEmpty()){

					// Email via intent.
					final StringBuilder detalles = buildDetalleErrorAfip();
					alertDialog.setNeutralButton(getResources().getString(R.string.dialog_enviar_error_cae_email_title),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									EmailUtil.sendEmail(ListaPedidosItems.this,
											"soporte@facturacion.example", getResources().getString(R.string.dialog_failed_afip_cae_msg),
											detalles.toString());
								}
							});
				}
				dialog = alertDialog.create();
				break;
			case 2: // Se le pregunta al usuario si desea enviar el pedido a la app impresora o generar la factura por la aplicación.
				dialog = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme)
						.setTitle(getResources().getString(R.string.dialog_desea_obtener_afip_cae_title))
						.setMessage(getResources().getString(R.string.dialog_desea_obtener_afip_cae_msg))
						.setCancelable(false)
						.setPositiveButton("Si", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Before generating, the client's perception is checked. No
								// perception, or one with a date that has not expired, generates
								// directly. An expired one asks through dialog 6, and one without
								// a date asks through dialog 7.
								boolean poseePercepFechaVto, caePercepVto;
                                Cliente cliente = MyApp.getInstance().appPreferences.getCliente();
                                if(cliente != null) {
                                    if (cliente.poseePercepcion()) {
                                        poseePercepFechaVto = cliente.poseeFechaVencimientoPercepcion();
                                        if (poseePercepFechaVto) {
                                            caePercepVto = cliente.tieneVencidoPercepcion();
                                            if (!caePercepVto) { // No hay problema. Generamos el CAE.
												generarCAE();
                                            } else { // La percepción está vencida, se le pregunta al usuario si quiere generar igual.
                                                showDialog(6);
                                            }
                                        } else { // No hay fecha de vencimiento, se le pregunta al usuario si quiere generar.
                                            showDialog(7);
                                        }
                                    } else { // No posee percepción alguna, se genera el CAE.
										generarCAE();
                                    }
                                }
                                dialog.dismiss();
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

								// "No" skips electronic invoicing and hands the pedido to the
								// print app.
								InvoiceUtil.sendToPrintApp(getApplicationContext(), pedido);
							}
						}).create();
				break;
			case 3: // error al obtener el CAE
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
				alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_common_error_title));
				alertDialogBuilder.setMessage(getResources().getString(R.string.dialog_failed_afip_cae_msg) + "\n\n" + infoMsg);
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setIcon(R.mipmap.ic_dialog_alert_light);
				alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				if(!requestBody.isEmpty() || !responseBody.isEmpty()){

					// Email via intent.
					final StringBuilder detalles = buildDetalleErrorAfip();
					alertDialogBuilder.setNeutralButton(getResources().getString(R.string.dialog_enviar_error_cae_email_title),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									EmailUtil.sendEmail(ListaPedidosItems.this,
											"soporte@facturacion.example", getResources().getString(R.string.dialog_failed_afip_cae_msg),
											detalles.toString());
								}
							});
				}
				dialog = alertDialogBuilder.create();
				break;
			case 4: // Ok button only.
				dialog = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme)
						.setTitle("Info")
						.setMessage(infoMsg)
						.setCancelable(false)
						.setIcon(R.mipmap.ic_info_lightgrey_24)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						}).create();
				break;
			case 5: // Pide obtener CAE de una devolución existente.
				dialog = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme)
						.setTitle("Advertencia!")
						.setMessage(getResources().getString(R.string.dialog_afip_cae_devolucion_falta_cae))
						.setCancelable(false)
						.setIcon(R.mipmap.ic_dialog_alert_light)
						.setPositiveButton("Si", new DialogInterface.OnClickListener()
                        {
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								// Ir a generar nota de credito.
								generarCAE();
								dialog.dismiss();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener()
                        {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								volverAListaOperaciones(true);
								dialog.dismiss();
							}
						}).create();
				break;
            case 6: // La percepción tiene vencido y se requiere confirmación.

                // Shows the perception's expiry date so the user can decide whether to generate
                // anyway.
                Date p = Percepcion.getPercepcionFechaVtoByPercepId(
                        MyApp.getInstance().appPreferences.getCliente().percepId);
                String fecha = DateUtil.formatDateTime(p.getTime(), false);
                dialog = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme)
                        .setTitle(getResources().getString(R.string.dialog_advertencia_title))
                        .setMessage("Vto. Percep.: " + fecha + "\n\n" + getResources().getString(R.string.dialog_percep_vencido_msg))
                        .setIcon(R.mipmap.ic_dialog_alert_light)
                        .setCancelable(false)
                        .setNegativeButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
								generarCAE();
                            }
                        })
                        .setPositiveButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                break;
            case 7: // La percepción no tiene fecha y se requiere confirmación.

                dialog = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme)
                        .setTitle(getResources().getString(R.string.dialog_advertencia_title))
                        .setMessage(getResources().getString(R.string.dialog_fecha_percep_inexistente_msg))
                        .setIcon(R.mipmap.ic_dialog_alert_light)
                        .setCancelable(false)
                        .setNegativeButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
								generarCAE();
                            }
                        })
                        .setPositiveButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                break;
            case 8: // sin permisos para facturar segun la configuracion remota
            	// Reached when the tenant check found no match: the pedido goes to the print app
            	// without a CAE.
            	dialog = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme)
            			.setTitle(getResources().getString(R.string.dialog_fetch_remote_config_title))
            			.setMessage(getResources().getString(R.string.dialog_fetch_remote_config_no_posee_permiso_msg))
            			.setIcon(R.mipmap.ic_dialog_alert_light)
            			.setCancelable(false)
            			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
            					InvoiceUtil.sendToPrintApp(getApplicationContext(), pedido);
            				}
            			})
            			.create();
                break;
			case 9: // items ya enviados, no se facturan
				// Reached when a row is marked as sent: the pedido is printed without a CAE.
				dialog = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme)
						.setTitle(getResources().getString(R.string.dialog_advertencia_title))
						.setMessage(getResources().getString(R.string.dialog_pedidos_enviados_no_facturar))
						.setIcon(R.mipmap.ic_dialog_alert_light)
						.setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								InvoiceUtil.sendToPrintApp(getApplicationContext(), pedido);
							}
						})
						.create();
				break;
			case 10: // punto de venta sin cargar
				// Reached when the point of sale is "0": opens Preferences so it can be set before
				// invoicing is tried again.
				dialog = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme)
						.setTitle(getResources().getString(R.string.dialog_punto_venta_sin_cargar_title))
						.setMessage(getResources().getString(R.string.dialog_punto_venta_sin_cargar_msg))
						.setIcon(R.mipmap.ic_dialog_alert_light)
						.setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								Intent intent = new Intent(ListaPedidosItems.this, Preferences.class);
								startActivityForResult(intent, 4);
							}
						})
						.create();
				break;
			default:
				break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu optionsMenu)
	{
		// Item ids 11, 8, 6, 4 and 12 are the cases handled in onOptionsItemSelected. The delete
		// and print entries depend on pedidoEnviado and on the invoicing flag at the time the menu
		// is built.
		MenuItem mGuardar = optionsMenu.add(0, 11, 0, "Enviar");
		mGuardar.setIcon(R.mipmap.ic_send);
		androidx.core.view.MenuItemCompat.setShowAsAction(mGuardar, MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem mInfo = optionsMenu.add(0, 8, 0, "Impuestos");
		mInfo.setIcon(R.mipmap.ic_menu_info_details);
		androidx.core.view.MenuItemCompat.setShowAsAction(mInfo, MenuItem.SHOW_AS_ACTION_NEVER);

		if(MyApp.getInstance().appPreferences.isFacturacionHabilitada()){
			MenuItem mPrint = optionsMenu.add(0, 6, 0, "Imprimir");
			mPrint.setIcon(R.mipmap.ic_menu_upload);
			androidx.core.view.MenuItemCompat.setShowAsAction(mPrint, MenuItem.SHOW_AS_ACTION_NEVER);
		}
		if (!pedidoEnviado)
		{
			MenuItem mTrash = optionsMenu.add(0, 4, 0, "Borrar T.");
			mTrash.setIcon(R.mipmap.ic_menu_delete);
			androidx.core.view.MenuItemCompat.setShowAsAction(mTrash, MenuItem.SHOW_AS_ACTION_NEVER);
		}
		if (puedeCompartirPdf)
		{
			MenuItem mPdfShare = optionsMenu.add(0, 12, 0, getString(R.string.compartir_pdf));
			mPdfShare.setIcon(R.mipmap.ic_menu_share);
			androidx.core.view.MenuItemCompat.setShowAsAction(mPdfShare, MenuItem.SHOW_AS_ACTION_NEVER);
		}
		return true;
	}


	// Delivered on the main thread while the activity is between onStart and onStop. Only type 2
	// reloads the pedido.
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventoActualizarPedido e)
	{
		int accion = e.getTipo();
		if (accion == 2)
		{
			// actualizo los datos de toda la toderia
			recargarPedido();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		String CAEActual;
		// Read once before the switch, and used by the delete-all case to decide whether to show
		// the voucher instead of deleting.
		CAEActual = InvoiceUtil.getCae(getComprobanteVigente());

		switch (item.getItemId())
		{
			case 11: // envio en background
				if(!busy)
				{
					busy = true;
					Cliente cliente = MyApp.getInstance().appPreferences.getCliente();
					boolean bajoMinimoVenta = isBajoMinimoVenta(cliente);
					// Profitability is checked before the minimum sale amount. Its alert clears
					// busy itself, while the minimum path clears it here.
					int semaforoRentabilidad = ((this.pedido != null) ? this.pedido.getSemaforoRentabilidad() : 1);
					if (semaforoRentabilidad == 0 && MyApp.getInstance().appPreferences.isRentabilidadHabilitada())
					{
						return mostrarAlertaRentabilidad();
					}
					if (bajoMinimoVenta)
					{
						mostrarDialogoMaterial(getString(R.string.dialog_advertencia_title), getString(R.string.pedido_error_tope_minimo_venta) + cliente.minVenta, R.drawable.ic_danger_alert_dialog);
						busy = false;
						return false;
					}
					FireBaseUtil.logAnalyticsEvent(this.getApplicationContext(), "OPERACIONES_PEDIDO", "ENVIAR_PEDIDO", "Enviar Pedido desde Pedidos");
					// When GPS or network location is in use and the GPS provider is off, the
					// screen finishes without sending.
					if (MyApp.getInstance().appPreferences.usaUbicacionGps() || MyApp.getInstance().appPreferences.usaUbicacionRed())
					{
						// revisar si esta habilitado el GPS antes de intentar enviar el pedido
						LocationManager locationGps = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						boolean gpsActivado = locationGps.isProviderEnabled(LocationManager.GPS_PROVIDER);
						if (!gpsActivado)
						{
							// no envio pedido si no tiene el GPS activado
							finish();
							return true;

						}
					}
					// With perfect store on and a pending survey found, the survey runs first and
					// sending follows from onActivityResult code 5. Otherwise sending starts at
					// once.
					if (MyApp.getInstance().appPreferences.isPerfectStoreHabilitado())
					{
						RelevamientoDataUtils.SurveySummary psRelev = RelevamientoDataUtils
								.findSurveySummary(MyApp.getInstance().appPreferences.getCliente(), "perfectstore", false);
						if (psRelev != null)
						{
							lanzarEncuestaPerfectStore(psRelev, this.getApplicationContext());
						}
						else
						{
							irAEnviarPedido();
						}
					}
					else
					{
						irAEnviarPedido();
					}
				}
				return true;
			case 8: // Mostrar el popup con los datos del pedido
				mostrarTotalesDialogo();
				return true;
			case 4: // borrar todo
				if(controlCheckinCheckout)
				{
					if(MyApp.getInstance().appPreferences.isEntreCheckinCheckout(pedido))
					{
						mostrarAdvertenciaCheckin(getString(R.string.pedido_between_checkin_checkout_popup_message));
						return true;
					}
				}
				// A pedido that already has a CAE cannot be deleted, so its voucher is shown. A
				// linked pedido is refused with a message. Otherwise, if the pedido has items, it
				// is deleted after one confirmation, which is the header-data question when the
				// header has data.
				if (CAEActual != null)
				{ // Si ya hay un comprobante generado
					mostrarDialogoCaeDetalle(true);
				}
				else if (pedido.pedidoAsociado_ID != 0)
				{
					infoMsg = getResources().getString(R.string.dialog_lista_pedidos_items_no_borrar_ult_item_falta_cae);
					showDialog(1);
				}
				else if (pedido.getItems().size() > 0)
				{
					/*
					 * Si el pedido tiene info en un campo, se pide confirmacion
					 * ya que se perderia ademas del pedido, la info que
					 * ingreso el usuario en los otros datos (fecha de
					 * venta, forma pago, obs.)
					 */
					if (tienePedidoConDatos(this.pedido))
					{
						mostrarConfirmacionEliminar(this, true);
					}
					else
					{
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								ListaPedidosItems.this, R.style.QuestionAlertDialogTheme);
						alertDialog
								.setMessage("Esta Seguro que desea Borrar Todos los pedidos de este Cliente?")
								.setCancelable(false)
								.setPositiveButton("Si",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
																int which) {
												/*
												 * Se actualiza la licencia porque se realizo una accion
												 */
												MyApp.getInstance().saveSelectedVisitDay();
												MyApp.getInstance().pedidoController
														.deleteOrder(pedido);
												finish();
											}
										})
								.setNegativeButton("No", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.cancel();
									}
								});
						alertDialog.create().show();
					}
				}
				return true;
			case 6: // Enviar a la app impresora.
				// Printing needs rows. It is refused while unsent pedidos exist and printing is
				// enabled. With AFIP, marked rows lead to dialog 9 and a point of sale "0" to
				// dialog 10; otherwise the remote tenant check starts.
				if (adapter.countItems() > 0)
				{
					if (MyApp.getInstance().appPreferences.isImpresionHabilitada() && Pedido.getAll().hayPedSinEnviar())
					{
						infoMsg = "Tiene Pedidos sin enviar. Envie los datos y luego Imprima";
						showDialog(1);
					}
					else if(usaFacturacionAfip)
					{
						if (tieneItemsMarcados())
						{
							showDialog(9);
						}
						else if(MyApp.getInstance().appPreferences.getPdv().equals("0"))
						{
							showDialog(10);
						}
						else
						{
							fetchRemoteConfig();
						}
					}
					else
					{
						InvoiceUtil.sendToPrintApp(getApplicationContext(), pedido);
					}
				}
				return true;

			case 12:
				// Asks for storage write access with request code 100. Once granted, the PDF is
				// built in PdfShareTask. A denial opens the settings dialog, and a rationale shows
				// the explanation.
				permissionRequest = PermissionRequester.forActivity(this)
						.permission("android.permission.WRITE_EXTERNAL_STORAGE")
						.onGranted(new Action() {
							@Override
							public void run() {
								new PdfShareTask().execute(new String[0]);
							}
						})
						.onDenied(new Action() {
							@Override
							public void run() {
								PermissionDialogs.showSettingsDialog(ListaPedidosItems.this, 50);
							}
						})
						.onRationale(new PermissionRationaleCallback() {
							@Override
							public void onPermissionRationale(String permission) {
								PermissionDialogs.showMessageDialog(ListaPedidosItems.this,
										getString(R.string.msgExplicativoPermisoAArchivosPedido));
							}
						})
						.request(100);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// Builds the order PDF off the main thread and shares it. onPreExecute creates the generator
	// and progress dialog on the main thread, doInBackground fills the PDF from the rows and
	// totals, and onPostExecute shares it only when the result is "OK".
	public class PdfShareTask extends AsyncTask<String, String, String>
	{
		ProgressDialog progressDialog;
		PedidoPdf pdfGenerator = null;
		String result;

		@Override
		public String doInBackground(String... params)
		{
			try
			{
				// An exception's message becomes the result, so the user sees it as a toast
				// instead of a crash.
				result = generarTextoPdf(pdfGenerator);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result = e.getMessage();
			}
			return result;
		}

		@Override
		public void onPostExecute(String result)
		{
			progressDialog.dismiss();
			if (result != null)
			{
				// Any result other than "OK", such as the no-items text or an error message, is
				// shown as a long toast.
				if (result.equals("OK") && pdfGenerator != null)
				{
					pdfGenerator.share(ListaPedidosItems.this);
					return;
				}
				Toast.makeText(ListaPedidosItems.this,result,Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onPreExecute()
		{
			pdfGenerator = new PedidoPdf(ListaPedidosItems.this, pedido, tipoOperacion, operacionId);
			progressDialog = ProgressDialog.show(ListaPedidosItems.this, getString(R.string.compartir_pdf), "Aguarde mientras se genera el archivo...");
		}

		@Override
		public void onProgressUpdate(String... values)
		{
		}
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog)
	{
		// Runs before every showing of a managed dialog. It clears busy and copies the current
		// infoMsg into the cached dialogs 1, 3 and 4, which would otherwise keep the text from
		// their first creation.
		super.onPrepareDialog(id, dialog);
		busy = false;
		switch (id)
		{
			case 1:
				((AlertDialog) dialog).setMessage(infoMsg);
				break;
			case 3:
				((AlertDialog) dialog).setMessage(getResources().getString(R.string.dialog_failed_afip_cae_msg) + "\n\n" + infoMsg);
				break;
			case 4:
				((AlertDialog) dialog).setMessage(infoMsg);
				break;
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Runs after onCreate, which already read these keys from the same bundle. It also
		// restores infoMsg, which onCreate does not.
		super.onRestoreInstanceState(savedInstanceState);
		operacionId = savedInstanceState.getLong("operacion_id");
		tipoOperacion = savedInstanceState.getInt("TIPOOP");
		tipoOperacionHist = savedInstanceState.getInt("TIPOOPHIST");
		estoyEnHistorico = savedInstanceState.getBoolean("estoyEnHistorico");
		fechaSeleccionada = savedInstanceState.getString("fechaSeleccionada");
		infoMsg = savedInstanceState.getString("infoMsg");
	}

	@Override
	public void onResume()
	{
		// busy is cleared when returning from any child screen, so the buttons work again. With
		// AFIP invoicing on, the screen is locked to portrait.
		super.onResume();
		busy = false;
		if (MyApp.getInstance().appPreferences.isUsaFacturacionAfip())
		{
			// Bloquear rotacion horizontal en la lista con afip.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Saves the keys that onCreate and onRestoreInstanceState read back. The pedido itself is
		// reloaded from storage using operacionId.
		super.onSaveInstanceState(outState);
		outState.putLong("operacion_id", operacionId);
		outState.putInt("TIPOOP", tipoOperacion);
		outState.putInt("TIPOOPHIST", tipoOperacionHist);
		outState.putBoolean("estoyEnHistorico", estoyEnHistorico);
		outState.putString("fechaSeleccionada", fechaSeleccionada);
		outState.putString("infoMsg", infoMsg);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Registered only while visible, so reload events sent while another screen is on top are
		// not delivered here.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}
}
