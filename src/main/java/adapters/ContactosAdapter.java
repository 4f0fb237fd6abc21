/*
 * Renders a client's contacts in a RecyclerView from a single row layout with two shapes: a null
 * element becomes the add row, with number, info and call views hidden, and any other element
 * shows name, typed number, call count and the time of the last call. Taps go two ways: the whole
 * row reports to the optional OnContactoClickListener, while the call icon dismisses the given
 * dialog, if any, and hands name, type and number to the PhoneDialogListener. Because holders are
 * recycled between both shapes, each bind sets every view's visibility again.
 */
package adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.contactos.Contacto;

import java.util.List;

import dialogs.PhoneListDialogFragment;

/**
 * Rows of the client's phone list. A null entry is the "add contact" row. Tapping a contact row
 * reports it to the click listener; its call icon asks the host to call (or message) the contact
 * and closes the list.
 */
public class ContactosAdapter extends RecyclerView.Adapter<ContactosAdapter.ContactoViewHolder> {

    /**
     * Optional and set after construction through setOnContactoClickListener; while it is unset,
     * row taps do nothing. Note that onContactoClick takes number before type, the reverse of the
     * PhoneDialogListener call.
     */
    public interface OnContactoClickListener {
        void onAddClick();
        void onContactoClick(String nombre, String telefono, int tipoContacto);
    }

    private final List<Contacto> contactos;
    private final PhoneListDialogFragment.PhoneDialogListener listener;
    /**
     * May be null; the call icon dismisses it only when present.
     */
    private final Dialog dialog;
    private final Context context;
    private OnContactoClickListener onContactoClickListener;

    public ContactosAdapter(List<Contacto> contactos, PhoneListDialogFragment.PhoneDialogListener listener, Dialog dialog, Context context) {
        this.contactos = contactos;
        this.listener = listener;
        this.dialog = dialog;
        this.context = context;
    }

    public void setOnContactoClickListener(OnContactoClickListener onContactoClickListener) {
        this.onContactoClickListener = onContactoClickListener;
    }

    @NonNull
    @Override
    public ContactoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_contacto_llamada, parent, false);
        return new ContactoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactoViewHolder holder, int position) {
        final Contacto contacto = contactos.get(position);

        // The add row shares the holder type with contact rows, so the views hidden here are made
        // visible again in the contact branch below; otherwise a recycled holder would keep them
        // hidden.
        if (contacto == null) {
            holder.nombre.setText(context.getString(R.string.contactos_agregar));
            holder.telefono.setVisibility(View.GONE);
            holder.info.setVisibility(View.GONE);
            holder.llamar.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (onContactoClickListener != null)
                    onContactoClickListener.onAddClick();
            });
            return;
        }

        holder.nombre.setText(contacto.nombreContacto);
        holder.telefono.setVisibility(View.VISIBLE);
        // Example: a TRABAJO contact with number 4555-1234 shows the TRABAJO label, ": " and the
        // number.
        holder.telefono.setText(tipoLabel(contacto.tipoContacto) + ": " + contacto.contacto);
        holder.info.setVisibility(View.VISIBLE);
        // The call count is passed as the format argument of the contactos_llamadas string.
        String info = context.getString(R.string.contactos_llamadas, contacto.getCantidadRegistroDeLlamadas());
        // The last-call suffix is added only when a last call exists and has a start time; its
        // millisecond value is formatted by MyApp.formatRelativeDate.
        if (contacto.getUltimoRegistroLlamada() != null && contacto.getUltimoRegistroLlamada().fechaLlamadaStart != null)
            info += " - " + context.getString(R.string.ultima_vez_llamada_telefonica) + ": "
                    + MyApp.formatRelativeDate(contacto.getUltimoRegistroLlamada().fechaLlamadaStart.getTime());
        holder.info.setText(info);
        holder.llamar.setVisibility(View.VISIBLE);

        holder.itemView.setOnClickListener(v -> {
            if (onContactoClickListener != null)
                onContactoClickListener.onContactoClick(contacto.nombreContacto, contacto.contacto, contacto.tipoContacto);
        });
        // Dismisses first, then reports; listener is called without a null check, so the adapter
        // must be built with one. The argument order here is name, type, number.
        holder.llamar.setOnClickListener(v -> {
            if (dialog != null)
                dialog.dismiss();
            listener.onPhoneTypeChanged(contacto.nombreContacto, contacto.tipoContacto, contacto.contacto);
        });
    }

    @Override
    public int getItemCount() {
        return contactos.size();
    }

    /**
     * Matches the code against the CASA, TRABAJO and WHATSAPP enum values in turn; any other code,
     * known or not, gets the mobile label.
     */
    private String tipoLabel(int tipoContacto) {
        if (tipoContacto == Contacto.TipoContacto.CASA.getValue())
            return context.getString(R.string.contactos_tipo_casa);
        if (tipoContacto == Contacto.TipoContacto.TRABAJO.getValue())
            return context.getString(R.string.contactos_tipo_trabajo);
        if (tipoContacto == Contacto.TipoContacto.WHATSAPP.getValue())
            return context.getString(R.string.contactos_tipo_whatsapp);
        return context.getString(R.string.contactos_tipo_movil);
    }

    /**
     * Looks up the four views once per holder, so binds do not repeat findViewById.
     */
    public static class ContactoViewHolder extends RecyclerView.ViewHolder {
        final TextView nombre;
        final TextView telefono;
        final TextView info;
        final ImageView llamar;

        public ContactoViewHolder(View itemView) {
            super(itemView);
            nombre = itemView.findViewById(R.id.tvRowContactoNombre);
            telefono = itemView.findViewById(R.id.tvRowContactoTelefono);
            info = itemView.findViewById(R.id.tvRowContactoInfo);
            llamar = itemView.findViewById(R.id.ivRowContactoLlamar);
        }
    }
}
