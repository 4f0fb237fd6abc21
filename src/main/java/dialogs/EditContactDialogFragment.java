/*
 * Runs a dialog for adding or editing one phone contact of the current client. newInstance packs
 * name, phone, type and an edit flag into the arguments, and onCreate reads them back and loads
 * the current client. onCreateView restores any saved state over those arguments, fills the views
 * and picks a mode: edit mode shows Delete and disables the contact search, while add mode does
 * the reverse. Save and Delete read the values typed into the views, not the fields, and report
 * success to the hosting activity through the static listener that onAttach sets.
 */
package dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.contactos.Contacto;
import com.fenmelor.pic.model.results.ContactoCRUDResult;
import com.fenmelor.pic.util.FormatUtil;
import com.wafflecopter.multicontactpicker.LimitColumn;
import com.wafflecopter.multicontactpicker.MultiContactPicker;

import androidx.core.content.ContextCompat;

public class EditContactDialogFragment extends DialogFragment {

    public ImageButton closeButton;
    public TextView titleView;
    public TextView nombreView;
    public TextView telefonoView;
    public RadioGroup tipoGroup;
    public RadioButton movilRadio;
    public RadioButton casaRadio;
    public RadioButton trabajoRadio;
    public RadioButton whatsappRadio;
    public AppCompatImageButton searchButton;
    public AppCompatButton saveButton;
    public AppCompatButton deleteButton;
    public Cliente cliente;
    public String nombre;
    public String telefono;
    public int tipo;
    public boolean edita;
    /**
     * Static, so every instance shares whichever activity attached last. If that activity does not
     * implement the interface, the cast in onAttach fails and the field keeps its previous value.
     */
    public static PhoneListDialogFragment.PhoneDialogListener listener;

    public static PhoneListDialogFragment.PhoneDialogListener getListener() {
        return listener;
    }

    /**
     * The bundle keys must match those read in onCreate and written in onSaveInstanceState.
     * Passing edita as true opens the dialog in edit mode.
     */
    public static EditContactDialogFragment newInstance(String nombre, String telefono, int tipoContacto, boolean edita) {
        EditContactDialogFragment fragment = new EditContactDialogFragment();
        Bundle args = new Bundle();
        args.putString("nombreContacto", nombre);
        args.putString("telefono", telefono);
        args.putInt("tipoContacto", tipoContacto);
        args.putBoolean("edita", edita);
        fragment.setArguments(args);
        return fragment;
    }

    // The picked contact comes back to the activity as request 500.
    public final void openContactPicker() {
        // Single-choice mode means at most one contact comes back, and the list loads
        // asynchronously.
        new MultiContactPicker.Builder(this.getActivity())
                .theme(R.style.MyCustomPickerTheme)
                .hideScrollbar(false)
                .showTrack(true)
                .searchIconColor(Color.WHITE)
                .setChoiceMode(MultiContactPicker.CHOICE_MODE_SINGLE)
                .handleColor(ContextCompat.getColor(getActivity(), R.color.primary))
                .bubbleColor(ContextCompat.getColor(getActivity(), R.color.primary))
                .bubbleTextColor(Color.WHITE)
                .setTitleText(this.getString(R.string.seleccione_contacto_lista_contactos_agenda_title))
                .setLoadingType(MultiContactPicker.LOAD_ASYNC)
                .limitToColumn(LimitColumn.NONE)
                .setActivityAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .showPickerForResult(500);
    }

    /**
     * Asks for confirmation before deleting. On Yes it deletes the contact for cliente.codigo,
     * notifies the listener, then closes both the confirmation and this fragment's dialog. On No
     * only the confirmation closes.
     */
    public final void showDeleteDialog(final String nombre, final String telefono, final int tipo) {
        MaterialDialog dialog = new MaterialDialog(getContext(),MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.title(R.string.dialog_advertencia_title, null);
        dialog.message(null, this.getString(R.string.eliminar_contacto_alert_dialog_message), null);
        dialog.cancelable(true);
        dialog.cancelOnTouchOutside(true);
        dialog.icon(R.drawable.ic_warning_alert_dialog, null);
        dialog.positiveButton(R.string.si, null, dialog1 -> {
            // The delete runs before onContactDeleted, so the listener is told only after the
            // repository call has returned.
            MyApp.getInstance().contactoRepository.deleteContacto(cliente.codigo, nombre, telefono, tipo);
            getListener().onContactDeleted();
            dialog1.dismiss();
            getDialog().dismiss();
            return null;
        });
        dialog.negativeButton(R.string.no, null, dialog1 -> {
            dialog1.dismiss();
            return null;
        });
        dialog.show();
    }

    /**
     * Replaces the name and phone but keeps the current tipo field, so the radio selection is
     * driven by whatever tipo already holds.
     */
    public void updateContact(String contact, String phoneNumber) {
        nombre = contact;
        telefono = phoneNumber;

        fillFields(nombre, telefono, tipo);
    }

    /**
     * Sizes the dialog to a fraction of the display width, with height wrapping the content. For
     * example, a 1080 px wide display at 0.95 gives 1026 px. Nothing changes if the dialog has no
     * window.
     */
    public final void setDialogWidth(double percentage) {
        Window window = getDialog().getWindow();
        Point size = new Point();

        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            // The cast truncates: 1081 * 0.95 = 1026.95 becomes 1026.
            int width = (int) ((double) size.x * percentage);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Only type values 1 to 4 check a radio button. Any other value, such as 0 when there were no
     * arguments, leaves the radios as they were.
     */
    public final void fillFields(String nombre, String telefono, int tipo) {
        this.nombreView.setText(nombre);
        this.telefonoView.setText(telefono);

        switch (tipo) {
            case 1 :
                movilRadio.setChecked(true);
                break;
            case 2 :
                casaRadio.setChecked(true);
                break;
            case 3 :
                trabajoRadio.setChecked(true);
                break;
            case 4 :
                whatsappRadio.setChecked(true);
                break;
        }
    }

    /**
     * The OK button has no callback, so it only closes the warning and this dialog stays open.
     */
    public final void showWarningDialog(String msg) {
        MaterialDialog dialog = new MaterialDialog(getContext(),MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.title(R.string.dialog_advertencia_title, null);
        dialog.message(null, msg, null);
        dialog.cancelable(true);
        dialog.cancelOnTouchOutside(true);
        dialog.icon(R.drawable.ic_warning_alert_dialog, null);
        dialog.positiveButton(R.string.ok, null, null);
        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (PhoneListDialogFragment.PhoneDialogListener) getActivity();
        }
        catch (ClassCastException e) {
            Log.e("EditarContacto", "onAttach: "+e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: null strings, type 0 and edita false.
        // That gives an add-mode dialog with no radio button checked.
        if (getArguments() != null) {
            nombre = getArguments().getString("nombreContacto");
            telefono = getArguments().getString("telefono");
            tipo = getArguments().getInt("tipoContacto");
            edita = getArguments().getBoolean("edita");
        }

        // Read on every onCreate. Its codigo keys every save, delete and lookup below.
        cliente = MyApp.getInstance().appPreferences.getCurrentCliente();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_edit_contacto_llamada_dialog_fragment, container, false);

        setCancelable(true);

        // remove the dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView textViewCodigoPais = root.findViewById(R.id.tvEditarClienteContactoLlamadaCodigoPais);
        textViewCodigoPais.setVisibility(View.GONE);

        titleView = root.findViewById(R.id.tvEditarClienteContactoLlamadaFragmentTitle);
        nombreView = root.findViewById(R.id.tvEditarTelefonoDialogFragmentNombreContacto);
        telefonoView = root.findViewById(R.id.tvEditarTelefonoDialogFragmentTelefono);
        closeButton = root.findViewById(R.id.img_close_telefonos_dialog_fragment);
        tipoGroup = root.findViewById(R.id.rgTiposContactosDialogFragment);
        movilRadio = root.findViewById(R.id.rbTipoContactoMovilDialogFragment);
        casaRadio = root.findViewById(R.id.rbTipoContactoCasaDialogFragment);
        trabajoRadio = root.findViewById(R.id.rbTipoContactoTrabajoDialogFragment);
        whatsappRadio = root.findViewById(R.id.rbTipoContactoWhatsappDialogFragment);
        searchButton = root.findViewById(R.id.btSearchContactoAndroidDialogFragment);
        saveButton = root.findViewById(R.id.btGuardarClienteContactoDialogFragment);
        deleteButton = root.findViewById(R.id.btBorrarClienteContactoDialogFragment);

        // Saved state wins over the arguments. It holds the fields, which change only through the
        // arguments, updateContact and the Delete handler's type assignment, not through text
        // typed into the views.
        if (savedInstanceState != null) {
            nombre = savedInstanceState.getString("nombreContacto");
            telefono = savedInstanceState.getString("telefono");
            tipo = savedInstanceState.getInt("tipoContacto");
            edita = savedInstanceState.getBoolean("edita");
        }

        fillFields(nombre, telefono, tipo);

        // Edit mode forbids picking another contact from the device, so the search button is
        // greyed out and made unclickable.
        if (edita) {
            titleView.setText(getString(R.string.add_edit_contacto_dialog_fragment_editar_title));
            deleteButton.setVisibility(View.VISIBLE);
            searchButton.setImageResource(R.drawable.ic_search_disable_24dp);
            searchButton.setEnabled(false);
            searchButton.setClickable(false);
        }
        else {
            titleView.setText(getString(R.string.add_edit_contacto_dialog_fragment_buscar_title));
            deleteButton.setVisibility(View.GONE);
            searchButton.setImageResource(R.drawable.ic_search_contact);
            searchButton.setEnabled(true);
            searchButton.setClickable(true);
        }

        // Closing this way notifies no listener.
        closeButton.setOnClickListener(v -> getDialog().dismiss());

        searchButton.setOnClickListener(v -> {
            openContactPicker();
        });

        saveButton.setOnClickListener(v -> {

            // These locals shadow the fields, so saving never updates nombre or telefono.
            String nombre = nombreView.getText().toString();
            String telefono = telefonoView.getText().toString();
            String msg = "";

            // An empty name and an empty phone together get their own message before the
            // single-field checks run.
            if (nombre.equals("") && telefono.equals("")) {
                showWarningDialog(getString(R.string.datos_vacios_dialog_fragment_message));
                return;
            }
            else if (nombre.equals("")) {
                showWarningDialog(getString(R.string.nombre_vacio_dialog_fragment_message));
                return;
            }
            else if (telefono.equals("")) {
                showWarningDialog(getString(R.string.telefono_vacio_dialog_fragment_message));
                return;
            }

            // This default survives only if the checked button is none of the four known radios.
            int tipo = Contacto.TipoContacto.MOVIL.getValue();

            // An ID of -1 means no radio button is checked, which leads to the "select a type"
            // warning below.
            if (tipoGroup.getCheckedRadioButtonId() != -1) {
                if (movilRadio.isChecked()) {
                    tipo = Contacto.TipoContacto.MOVIL.getValue();
                }

                if (casaRadio.isChecked()) {
                    tipo = Contacto.TipoContacto.CASA.getValue();
                }

                if (trabajoRadio.isChecked()) {
                    tipo = Contacto.TipoContacto.TRABAJO.getValue();
                }

                if (whatsappRadio.isChecked()) {
                    tipo = Contacto.TipoContacto.WHATSAPP.getValue();
                }

                // The phone is passed through FormatUtil.stripSymbols before it is stored.
                String telefonoNuevo = FormatUtil.stripSymbols(telefono);

                // On success the listener hears onContactSaved before the dialog is dismissed. On
                // failure the dialog stays open for correction.
                ContactoCRUDResult contactoCRUDResult = MyApp.getInstance().contactoRepository.addContacto(cliente.codigo, telefonoNuevo, nombre, tipo);
                if (contactoCRUDResult.success) {
                    getListener().onContactSaved();
                    getDialog().dismiss();
                } else {
                    // Only CONTACTO_EXISTENTE sets a message. Any other error shows the warning
                    // with an empty message.
                    switch (contactoCRUDResult.error) {
                        case CONTACTO_EXISTENTE:
                            msg = getString(R.string.contacto_existente_dialog_fragment_message);
                            break;
                    }

                    showWarningDialog(msg);
                }
            } else {
                showWarningDialog(getString(R.string.seleccione_otro_tipo_contacto_dialog_fragment_message));
            }
        });

        // Unlike Save, Delete returns silently only when both fields are empty. With just one
        // empty it carries on to the lookup.
        deleteButton.setOnClickListener(v -> {

            String nombre = nombreView.getText().toString();
            String telefono = telefonoView.getText().toString();

            if (nombre.equals("") && telefono.equals("")) {
                return;
            }

            // No local tipo exists in this lambda, so these branches overwrite the tipo field.
            // That new value is what onSaveInstanceState and updateContact later use.
            if (tipoGroup.getCheckedRadioButtonId() != -1) {

                if (movilRadio.isChecked()) {
                    tipo = Contacto.TipoContacto.MOVIL.getValue();
                }

                if (casaRadio.isChecked()) {
                    tipo = Contacto.TipoContacto.CASA.getValue();
                }

                if (trabajoRadio.isChecked()) {
                    tipo = Contacto.TipoContacto.TRABAJO.getValue();
                }

                if (whatsappRadio.isChecked()) {
                    tipo = Contacto.TipoContacto.WHATSAPP.getValue();
                }

                // The lookup uses the phone exactly as shown in the view, without the stripSymbols
                // pass that Save applies.
                if (MyApp.getInstance().appPreferences.findContacto(cliente.codigo, telefono, tipo) != null) {
                    showDeleteDialog(nombre, telefono, tipo);
                } else {
                    showWarningDialog(this.getString(R.string.no_existe_contacto_dialog_fragment_message));
                }
            } else {
                showWarningDialog(getString(R.string.seleccione_otro_tipo_contacto_dialog_fragment_message));
            }
        });

        return root;
    }

    /**
     * Writes the same keys that newInstance uses, so onCreateView can restore them after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("nombreContacto", nombre);
        outState.putString("telefono", telefono);
        outState.putInt("tipoContacto", tipo);
        outState.putBoolean("edita", edita);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window size is applied here, once the dialog exists, at 95% of the display width.
        setDialogWidth(0.95);
    }
}
