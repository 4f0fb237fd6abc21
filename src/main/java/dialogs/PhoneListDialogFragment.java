/*
 * Shows the current client's stored contacts as a list, ordered by a call-count comparator, with a
 * trailing null entry and a label for the most recent call. onCreate stores the client in a static
 * field, onCreateView binds the views and calls loadContacts, and onStart sizes the window. Taps
 * go to the hosting activity through PhoneDialogListener: the add action sends empty strings and
 * type -1, and a contact tap sends that contact's name, phone and type. The nested CallLogListener
 * records finished outgoing calls against the same static client and reloads call data, so it
 * relies on an instance having run onCreate first.
 */
package dialogs;

import android.content.Context;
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.contactos.Contacto;
import com.fenmelor.pic.model.contactos.ContactoLlamada;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import adapters.ContactosAdapter;
import receivers.PhoneCallReceiver;

/**
 * Both this class's click methods and the anonymous adapter listener in loadContacts forward to
 * the same two listener calls.
 */
public class PhoneListDialogFragment extends DialogFragment implements ContactosAdapter.OnContactoClickListener {

    public ImageButton closeButton;
    public RecyclerView.LayoutManager layoutManager;
    private List<Contacto> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView lastCallView;
    public ContactosAdapter adapter;
    /**
     * Static, so it is shared with CallLogListener, which has no fragment instance of its own.
     */
    public static Cliente cliente;
    public PhoneDialogListener listener;
    public Context context;

    /**
     * Implemented by the hosting activity. Both dialog fragments cast their activity to this type
     * in onAttach.
     */
    public interface PhoneDialogListener {

        void onContactSaved();
        void onContactDeleted();
        void onAddContact(String nombre, String telefono, int tipo);
        void onCallContact(String nombre, String telefono, int tipo);
        void onPhoneTypeChanged(String nombre, int tipo, String telefono);
    }

    /**
     * Of these callbacks, only onOutgoingCallEnded does any work. The others only log or do
     * nothing.
     */
    public static class CallLogListener extends PhoneCallReceiver {

        @Override
        public void onIncomingCallAnswered(Context context, String number, Date start) { Log.d("TelefonosDialogFragment", "onIncomingCallAnswered"); }

        @Override
        public void onIncomingCallEnded(Context context, String number, Date start, Date end) { }

        @Override
        public void onIncomingCallReceived(Context context, String number, Date start) {
            Log.d("TelefonosDialogFragment", "onIncomingCallReceived");
        }

        @Override
        public void onMissedCall(Context context, String number, Date start) { Log.d("TelefonosDialogFragment", "onMissedCall"); }

        /**
         * A call is recorded only when its type is known and the contact is stored.
         * The call cache is reloaded only if registerCall succeeds.
         */
        @Override
        public void onOutgoingCallEnded(Context context, String number, Date start, Date end, String nombreContacto, int tipoContacto) {
            if (tipoContacto != -1) {

                // cliente here is the fragment's static field, last set by some instance's
                // onCreate.
                if (MyApp.getInstance().appPreferences.findContacto(cliente.codigo, number, tipoContacto) != null) {

                    if (MyApp.getInstance().contactoCallLogger.registerCall(cliente.codigo, number, tipoContacto, start, end).success) {
                        MyApp.getInstance().dataSync.loadContactosLlamada();
                    }
                }
            }
            else {
                Log.d("TelefonosDialogFragment", "tipoContactoIncomingCall perdido");
            }
        }

        @Override
        public void onOutgoingCallStarted(Context context, String number, Date start) { Log.d("TelefonosDialogFragment", "onOutgoingCallStarted"); }
    }

    /**
     * Rebuilds the list from stored contacts, skipping any with an empty name or number. Each
     * contact's last call and count are cleared first, then set only when a last call is found. So
     * a contact with logged calls but no last call still shows count 0.
     */
    public final void loadContacts() {
        List<Contacto> contactos = new ArrayList<>();
        List<Contacto> tmpContactos = MyApp.getInstance().appPreferences.getContactos(cliente.codigo);

        for (Contacto contacto : tmpContactos) {
            if (contacto.nombreContacto.length() > 0 && contacto.contacto.length() > 0) {
                contacto.setUltimoRegistroLlamada(null);
                contacto.setCantidadRegistroDeLlamadas(0);

                ContactoLlamada contactoLlamada =
                ContactoLlamada.getAll().getContactoLlamadaByLastCall(cliente.codigo,
                        contacto.contacto, contacto.tipoContacto);

                List<ContactoLlamada> contactoLlamadaList =
                MyApp.getInstance().appPreferences.getContactoLlamadas(cliente.codigo, contacto.contacto, contacto.tipoContacto);
                // The count is the size of the stored call list for the same client, phone and
                // type.
                int count = contactoLlamadaList.size();

                if (contactoLlamada != null) {
                    contacto.setUltimoRegistroLlamada(contactoLlamada);

                    contacto.setCantidadRegistroDeLlamadas(count);
                }

                contactos.add(contacto);
            }
        }

        Collections.sort(contactos, new Contacto.CallCountComparator());
        // The null is appended after sorting, so the comparator never sees it and it always ends
        // up last.
        contactos.add(null); //agrega contacto nulo al final de la lista

        // A new adapter is built on every call, so reload replaces the whole list rather than
        // updating it.
        adapter = new ContactosAdapter(contactos, listener, getDialog(), getContext());
        recyclerView.setAdapter(adapter);

        // A null client is looked up with an empty code. An empty formatted date hides the label,
        // but its text is still set below.
        final String lastCallDateFormatted = MyApp.formatRelativeDate(ContactoLlamada.getAll().getMaxFechaUltimaLlamadaTelefonica(cliente != null ? cliente.codigo : ""));

        if (lastCallDateFormatted.length() == 0) {
            lastCallView.setVisibility(View.GONE);
        }
        else {
            lastCallView.setVisibility(View.VISIBLE);
        }

        lastCallView.setText("(" + context.getString(R.string.ultima_vez_llamada_telefonica) + ": " + lastCallDateFormatted + ")");

        // Installed after the adapter is attached to the RecyclerView. It repeats this fragment's
        // own onAddClick and onContactoClick behaviour.
        adapter.setOnContactoClickListener(new ContactosAdapter.OnContactoClickListener() {

            @Override
            public void onAddClick() {
                listener.onAddContact("", "", -1);
            }

            @Override
            public void onContactoClick(String nombre, String telefono, int tipoContacto) {
                listener.onCallContact(nombre, telefono, tipoContacto);
            }
        });
    }

    /**
     * Public entry point for rebuilding the list from current stored data.
     */
    public void reload() {
        loadContacts();
    }

    /**
     * Same sizing as the edit dialog: width is the display width times percentage, truncated, and
     * height wraps the content.
     */
    public final void setDialogWidth(double percentage) {
        Window window = getDialog().getWindow();
        Point size = new Point();

        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int width = (int) ((double)size.x * percentage);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onAddClick() {
        listener.onAddContact("", "", -1);
    }

    @Override
    public void onContactoClick(String nombre, String telefono, int tipoContacto) {
        listener.onCallContact(nombre, telefono, tipoContacto);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The saved context supplies the label string in loadContacts, so onAttach must run
            // before any load.
            this.context = context;
            listener = (PhoneDialogListener) getActivity();
        }
        catch (ClassCastException e) {
            Log.e("TelefonosDialogFragment", "onAttach: "+e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Overwrites the static client every time an instance is created.
        cliente = MyApp.getInstance().appPreferences.getCurrentCliente();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.contactos_llamadas_dialog_fragment, container, false);

        setCancelable(true);

        // remove the dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        closeButton = root.findViewById(R.id.img_close_telefonos_dialog_fragment);
        recyclerView = root.findViewById(R.id.rvTelefonosDialogFragment);
        lastCallView = root.findViewById(R.id.tvUltimaLlamadaTelefonica);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Must come after the views are found, because loadContacts writes to recyclerView and
        // lastCallView.
        loadContacts();

        closeButton.setOnClickListener(v -> getDialog().dismiss());

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        setDialogWidth(0.95);
    }
}
