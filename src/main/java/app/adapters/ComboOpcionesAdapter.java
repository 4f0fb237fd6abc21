/*
 * Adapter that tracks how many articles one combo component still lacks and redraws its option
 * rows from that count. The constructor fixes the component's total once, from the missing count
 * it receives plus the quantities already chosen. After the listener changes an option's quantity
 * it calls refresh, which subtracts the new chosen sum from that fixed total, and every row's
 * buttons are then bound again from the result. The adapter itself never changes a quantity.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.rowsimples.RowComboComponenteArticulo;

import java.util.List;

/**
 * Articles that may fill one combo component (CargaComboComponente). Each row shows the article,
 * its stock and the quantity chosen, with "+" (only while articles are still missing) and "-"
 * (only when the article was chosen). The buttons report to the listener, which changes the
 * quantity and calls refresh.
 */
public class ComboOpcionesAdapter extends RecyclerView.Adapter<ComboOpcionesAdapter.OpcionViewHolder> {

    public List<RowComboComponenteArticulo> opciones;
    public OnQuantityChangeListener listener;
    /** Articles the component needs in all: the ones missing plus the ones already chosen. */
    public int cantidadRequerida;
    /**
     * Articles still to choose. It is only recomputed by refresh, so it is stale between a
     * quantity change and the next refresh call.
     */
    public int faltante;

    public interface OnQuantityChangeListener {
        void onItemAdded(View view, int position);

        void onItemRemoved(View view, int position);
    }

    public ComboOpcionesAdapter(List<RowComboComponenteArticulo> opciones, int faltante, OnQuantityChangeListener listener) {
        this.opciones = opciones;
        this.listener = listener;
        this.faltante = faltante;
        // Worked example: faltante 3 with 2 already chosen gives a required total of 5. After one
        // more article is chosen, refresh gives 5 - 3 = 2.
        this.cantidadRequerida = faltante + cantidadSeleccionada();
    }

    /**
     * Sums the chosen quantity of every option, giving 0 for an empty list. It is final, so the
     * call from the constructor cannot reach an override.
     */
    public final int cantidadSeleccionada() {
        int cantidad = 0;
        for (RowComboComponenteArticulo opcion : opciones) {
            cantidad += opcion.getQuantitySelected();
        }
        return cantidad;
    }

    /**
     * Recounts the missing articles from the chosen quantities and redraws the rows.
     */
    public void refresh() {
        // The listener must change the option's quantity before this call. If the chosen sum goes
        // above the requirement, the result is negative and every "+" stays disabled.
        faltante = cantidadRequerida - cantidadSeleccionada();
        // Every row is redrawn, not just the one that changed, because each row's "+" state
        // depends on the shared faltante.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return opciones.size();
    }

    @Override
    public OpcionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_combo_opcion, parent, false);
        return new OpcionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OpcionViewHolder holder, int position) {
        RowComboComponenteArticulo opcion = opciones.get(position);
        Articulo articulo = opcion.getArticle();

        holder.descripcion.setText(articulo.descripcion);
        holder.codigo.setText(articulo.codigo);
        holder.stock.setText(articulo.bultosEnStock != null ? "Stock: " + articulo.bultosEnStock : "");
        holder.cantidad.setText(String.valueOf(opcion.getQuantitySelected()));

        holder.mas.setEnabled(faltante > 0);
        holder.menos.setEnabled(opcion.getQuantitySelected() > 0);

        // Click listeners are set again on every bind. getAdapterPosition reads the row's position
        // at click time, which is RecyclerView.NO_POSITION (-1) if the row has left the adapter.
        holder.mas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAdded(v, holder.getAdapterPosition());
            }
        });
        holder.menos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemRemoved(v, holder.getAdapterPosition());
            }
        });
    }

    public static class OpcionViewHolder extends RecyclerView.ViewHolder {
        public TextView descripcion;
        public TextView codigo;
        public TextView stock;
        public TextView cantidad;
        public Button mas;
        public Button menos;

        public OpcionViewHolder(View view) {
            super(view);
            descripcion = view.findViewById(R.id.tv_combo_opcion_descripcion);
            codigo = view.findViewById(R.id.tv_combo_opcion_codigo);
            stock = view.findViewById(R.id.tv_combo_opcion_stock);
            cantidad = view.findViewById(R.id.tv_combo_opcion_cantidad);
            mas = view.findViewById(R.id.btn_combo_opcion_mas);
            menos = view.findViewById(R.id.btn_combo_opcion_menos);
        }
    }
}
