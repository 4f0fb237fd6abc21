/*
 * Shows the current client's details and reacts to taps on the phone, email and coordinate
 * controls. The constructor stores the host activity, reads the client from the app preferences,
 * inflates and finds the views, and then binds them. Calls and map access first go through
 * PermissionRequester, and the request is stored on the activity so that its
 * onRequestPermissionsResult can forward the answer. The client is read once into a field for
 * click handling, and bindCliente reads it again for most of the displayed values.
 */
package app.views;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.permission.Action;
import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;
import app.permission.PermissionRequester;
import app.prefs.Palette;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Percepcion;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.EmailUtil;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.views.MapaZonal;

import java.util.Date;

public class ClienteDetailView extends android.widget.LinearLayout implements View.OnClickListener {
    /**
     * Value views filled by bindCliente. A view keeps its layout text whenever the matching client
     * field is null.
     */
    public TextView frecuenciaEntregaView, zonaView, codigoPdvView, direccionView, razonSocialView, telefonoView, cuitView, ramoView,
            provinciaView, condIvaView, condVentaView, listaPrecioView, cobraIibbView, porcentajeIibbView, fechaVtoIibbView,
            topeVentaView, margenView, alcoholView, coordenadaView, sucursalView, esIvaTasaCeroView, topeMinVentaView;
    public TextView localidadView;
    public ImageButton telefonoButton, coordenadaButton;
    /**
     * Read in the constructor. Click handlers take the phone, name, code and coordinates from it.
     */
    public Cliente cliente;
    public TextView emailView;
    public LinearLayout datosFacturacionLayout, margenLayout;
    public View margenDivider;
    /**
     * Kept so permission requests can be stored on the activity, which forwards the system's
     * results to them.
     */
    public BaseActivity baseActivity;

    public ClienteDetailView(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        cliente = MyApp.getInstance().appPreferences.getClienteActual();
        // Views must be found before binding, so this order must stay.
        initViews();
        bindCliente();
    }

    /**
     * Static entry used from the confirmation dialog. It only asks for the call permission; the
     * call itself happens in the granted action.
     */
    public static void dialPhone(ClienteDetailView view, String number) {
        view.requestCallPermission(number);
    }

    /**
     * Inflates the client layout, finds each view and connects the three clickable views to this
     * listener.
     */
    public final void initViews() {
        try {
            inflate(getContext(), R.layout.a_detalle_cliente, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        datosFacturacionLayout = (LinearLayout) findViewById(R.id.layDetalleClienteDatosFacturacion);
        frecuenciaEntregaView = (TextView) findViewById(R.id.tvDetalleClienteFrecuenciaDeEntregaDato);
        zonaView = (TextView) findViewById(R.id.tvDetalleClienteZonaDato);
        codigoPdvView = (TextView) findViewById(R.id.tvDetalleClienteCodigoPDVDato);
        direccionView = (TextView) findViewById(R.id.tvDetalleClienteDireccionDato);
        razonSocialView = (TextView) findViewById(R.id.tvDetalleClienteRazonSocialDato);
        telefonoView = (TextView) findViewById(R.id.tvDetalleClienteTelefonoDato);
        cuitView = (TextView) findViewById(R.id.tvDetalleClienteCuitDato);
        ramoView = (TextView) findViewById(R.id.tvDetalleClienteRamoDato);
        provinciaView = (TextView) findViewById(R.id.tvDetalleClienteProvinciaDato);
        condIvaView = (TextView) findViewById(R.id.tvDetalleClienteCondIvaDato);
        condVentaView = (TextView) findViewById(R.id.tvDetalleClienteCondVentaDato);
        listaPrecioView = (TextView) findViewById(R.id.tvDetalleClienteListaPrecioDato);
        cobraIibbView = (TextView) findViewById(R.id.tvDetalleClienteCobraIIBBDato);
        porcentajeIibbView = (TextView) findViewById(R.id.tvDetalleClientePorcentajeIIBB);
        fechaVtoIibbView = (TextView) findViewById(R.id.tvDetalleClienteFechaVtoIIBB);
        topeVentaView = (TextView) findViewById(R.id.tvDetalleClienteTopeVentaDato);
        margenView = (TextView) findViewById(R.id.tvDetalleClienteMargenDeGananciaDato);
        alcoholView = (TextView) findViewById(R.id.tvDetalleClienteAutorizadoVentaAlcoholDato);
        telefonoButton = (ImageButton) findViewById(R.id.imbDetalleClienteTelefono);
        margenLayout = (LinearLayout) findViewById(R.id.llDetalleClienteMargenDeGanancia);
        margenDivider = findViewById(R.id.view_DetalleClienteMargenDeGanancia);
        coordenadaView = (TextView) findViewById(R.id.tvDetalleClienteCoordenadaDato);
        coordenadaButton = (ImageButton) findViewById(R.id.imbDetalleClienteCoordenada);
        localidadView = (TextView) findViewById(R.id.tvDetalleClienteLocalidadDato);
        emailView = (TextView) findViewById(R.id.tvDetalleClienteEmailDato);
        sucursalView = (TextView) findViewById(R.id.tvDetalleClienteSucursal);
        esIvaTasaCeroView = (TextView) findViewById(R.id.tvDetalleClienteEsIvaTasaCeroDato);
        topeMinVentaView = (TextView) findViewById(R.id.tvDetalleClienteTopeMinVentaDato);

        // The margin row and its divider are made visible only when the preference allows;
        // otherwise they keep the layout's visibility.
        if (MyApp.getInstance().appPreferences.isMostrarMargen()) {
            margenLayout.setVisibility(VISIBLE);
            margenDivider.setVisibility(VISIBLE);
        }

        telefonoButton.setOnClickListener(this);
        coordenadaButton.setOnClickListener(this);
        emailView.setOnClickListener(this);
    }

    /**
     * Builds a CALL_PHONE request with code 50. If granted it starts an ACTION_CALL with a "tel:"
     * URI, if denied it opens the settings dialog, and when a rationale is needed it explains why.
     * Storing it on the activity replaces any earlier pending request.
     */
    public final void requestCallPermission(final String phone) {
        baseActivity.permissionRequest = PermissionRequester.forActivity(baseActivity)
                .addPermission(Manifest.permission.CALL_PHONE)
                .setGrantedListener(new Action() {
                    @Override
                    public void run() {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + phone));
                        getContext().startActivity(callIntent);
                    }
                })
                .setDeniedListener(new Action() {
                    @Override
                    public void run() {
                        PermissionDialogs.showSettingsDialog(baseActivity, 50);
                    }
                })
                .setRationaleCallback(new PermissionRationaleCallback() {
                    @Override
                    public void onPermissionRationale(String permissionName) {
                        PermissionDialogs.showMessageDialog(baseActivity, baseActivity.getString(R.string.msgExplicativoPermisoALlamadas));
                    }
                })
                .request(50);
    }

    /**
     * Fills every value view from the client. The code and the visit days are built from the field
     * before the fresh read inside the try.
     */
    public void bindCliente() {
        // Example: a client code "105" is shown with the palette's hash prefix in front of it.
        String codigoPdvPrint = Palette.hashPrefix + cliente.codigo;
        String frecuenciaEntregayPrint = DateUtil.visitDaysAbbrev(cliente);

        // Hides the whole billing block when the preference asks for it. The views inside are
        // still filled below.
        if (MyApp.getInstance().appPreferences.isOcultarFacturacion()) {
            datosFacturacionLayout.setVisibility(View.GONE);
        }

        // Every field below is bound inside one try. The first exception stops binding and is
        // logged and reported to the user, and later views keep their layout text.
        try {
            // This local read hides the field, so the values bound from here on come from the
            // preferences at this moment.
            Cliente cliente = MyApp.getInstance().appPreferences.getClienteActual();
            frecuenciaEntregaView.setText(frecuenciaEntregayPrint == null ? "" : frecuenciaEntregayPrint);

            // Both the zone and its name must be non-null for the zone to be shown.
            if (cliente.getZona() != null && cliente.getZona().name != null)
                zonaView.setText(cliente.getZona().name);

            if (cliente.codigo != null)
                codigoPdvView.setText(codigoPdvPrint);

            if (cliente.direccion != null)
                direccionView.setText(cliente.direccion);

            if (cliente.nombre != null)
                razonSocialView.setText(cliente.nombre);

            if (cliente.telefono != null)
                telefonoView.setText(cliente.telefono);

            if (cliente.cuit != null)
                cuitView.setText(cliente.cuit);

            if (cliente.provincia != null)
                provinciaView.setText(cliente.provincia);

            if (cliente.localidad != null)
                localidadView.setText(cliente.localidad);

            if (cliente.categoria != null)
                ramoView.setText(cliente.categoria);

            if (cliente.getCondIva() != null)
                condIvaView.setText(cliente.getCondIva());

            if (cliente.condicionVenta != null)
                condVentaView.setText(cliente.condicionVenta);

            String listaPrecios = cliente.lista;
            String aSeleccionar = cliente.listasASeleccionar;
            // Example: list "2" with "3,4" to choose from gives "2 a Seleccionar: 3,4". A client made
            // on the device has none (null).
            boolean isElegirListas = aSeleccionar != null && !aSeleccionar.equals("");
            if (listaPrecios != null) {
                String lista = listaPrecios + ((isElegirListas) ? (" a Seleccionar: " + aSeleccionar) : "");
                listaPrecioView.setText(lista);
            }

            // A null flag counts as not paying, so the label shows "No".
            boolean checkIIBB = (cliente.cobraIb != null && cliente.cobraIb);
            cobraIibbView.setText(checkIIBB ? "Si" : "No");

            // The perception rate and its expiry date are both looked up by this id.
            String percId = cliente.percepId;
            // The rate is kept as a fraction (0.035), as the totals apply it; it is shown as a percentage.
            String porcentajePrint = FormatUtil.roundTo(Percepcion.getPercepcionValorByPercepId(percId) * 100, 2) + "%";
            Date fechaVto = Percepcion.getPercepcionFechaVtoByPercepId(percId);
            // With an expiry date, the client decides whether it has passed. Without one, it
            // counts as expired whenever the client pays IIBB. Example: paying and no date gives
            // "--/--/----" in dark red.
            boolean yaVencioPercepcion = fechaVto != null ? cliente.tieneVencidoPercepcion() : checkIIBB ? true : false;
            // The percentage is shown only for clients who pay IIBB; otherwise the label is
            // cleared.
            porcentajeIibbView.setText(!checkIIBB ? "" : porcentajePrint);
            fechaVtoIibbView.setText(fechaVto == null ? "--/--/----" : DateUtil.formatDateTime(fechaVto.getTime(), false));

            // Dark red marks an expired or undated perception for a paying client, and the primary
            // color marks any other case.
            if (yaVencioPercepcion) {
                fechaVtoIibbView.setTextColor(getResources().getColor(R.color.DarkRed));
            } else {
                fechaVtoIibbView.setTextColor(getResources().getColor(R.color.primary));
            }

            if (cliente.topeVenta != null)
                topeVentaView.setText(cliente.topeVenta);

            if (MyApp.getInstance().appPreferences.isMostrarMargen() && cliente.margenGanancia != null)
                margenView.setText(cliente.margenGanancia);

            // A null licence leaves the layout text; true shows "SI", false shows "No".
            if (cliente.licenciaAlcohol != null)
                alcoholView.setText(cliente.licenciaAlcohol ? "SI" : "No");

            if (cliente.gps != null)
                coordenadaView.setText(cliente.gps);

            // Writes the margin again without the preference check; the row still shows only if
            // initViews made it visible.
            if (cliente.margenGanancia != null)
                margenView.setText(cliente.margenGanancia);

            // A null email becomes an empty label, which the email click then ignores. The
            // underline marks the label as tappable.
            String emailText = cliente.email != null ? cliente.email : "";
            SpannableString spannableString = new SpannableString(emailText);
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            emailView.setText(spannableString);

            if (cliente.sucursal != null)
                sucursalView.setText(cliente.sucursal);

            // The rate-zero flag is a plain boolean and is always written.
            esIvaTasaCeroView.setText((!cliente.isIvaTasaCero) ? "No" : "Si");

            if (cliente.minVenta != null)
                topeMinVentaView.setText(cliente.minVenta);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getContext(), "Error al cargar los datos del cliente", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the phone button, the email label and the coordinate button, and it
        // tells them apart by view id.
        switch (v.getId()) {
            case R.id.imbDetalleClienteTelefono:
                String telefono = cliente.telefono;
                // An empty or null phone number ignores the tap and shows no dialog.
                if (telefono != null && !telefono.isEmpty()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(v.getRootView().getContext(), R.style.QuestionAlertDialogTheme);
                    dialog.setMessage(R.string.dialogLlamarAlCliente);
                    dialog.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // "Si" starts the permission request. The call only goes out after the
                            // grant.
                            dialPhone(ClienteDetailView.this, telefono);
                        }
                    });
                    dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog alert = dialog.create();
                    alert.show();
                }
                break;
            case R.id.tvDetalleClienteEmailDato:
                // The address is read back from the label text and trimmed, so it matches what the
                // user sees rather than the client field.
                String emailData = emailView.getText().toString().trim();
                if (emailData != null && !emailData.isEmpty()) {
                    // The subject is the user name, " - vend." and the seller code; for example
                    // user "u1" and code "12" give "u1 - vend.12".
                    String emailVendedor = MyApp.getInstance().appPreferences.getNombreUsuario();
                    String codigoVendedor = MyApp.getInstance().appPreferences.getCodigoVendedor();
                    String mensaje = "Hola " + cliente.nombre + "...";
                    EmailUtil.sendEmail(getContext(), emailData, emailVendedor + " - vend." + codigoVendedor, mensaje);
                }
                break;
            case R.id.imbDetalleClienteCoordenada:
                // Asks for fine location with the same code 50 and the same denied and rationale
                // handling as the call request.
                baseActivity.permissionRequest = PermissionRequester.forActivity(baseActivity)
                        .addPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .setGrantedListener(new Action() {
                            @Override
                            public void run() {
                                String coordenada = cliente.gps;
                                // An empty or missing coordinate does nothing, not even a message.
                                if (coordenada != null && !coordenada.isEmpty()) {
                                    // Only a value that contains ";" is accepted. For example
                                    // "-34.6;-58.4" opens the map for this client's code, while
                                    // "-34.6,-58.4" shows the format toast.
                                    if (coordenada.contains(";")) {
                                        Intent intent = new Intent(getContext(), MapaZonal.class);
                                        intent.putExtra("codigoClienteFromDetalle", cliente.codigo);
                                        getContext().startActivity(intent);
                                    } else {
                                        Toast.makeText(getContext(), "La coordenada no posee el formato correcto!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        })
                        .setDeniedListener(new Action() {
                            @Override
                            public void run() {
                                PermissionDialogs.showSettingsDialog(baseActivity, 50);
                            }
                        })
                        .setRationaleCallback(new PermissionRationaleCallback() {
                            @Override
                            public void onPermissionRationale(String permissionName) {
                                PermissionDialogs.showMessageDialog(baseActivity, baseActivity.getString(R.string.msgExplicativoPermisoAUbicacion));
                            }
                        })
                        .request(50);
                break;
        }
    }

}
