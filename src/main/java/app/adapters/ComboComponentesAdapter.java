package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.rowsimples.RowComboComponente;
import com.fenmelor.pic.rowsimples.RowComboComponenteArticulo;
import com.fenmelor.pic.util.FormatUtil;

import java.util.List;

/**
 * Components of the combo being loaded in CargaPedidos. Each row shows the component, how many
 * articles are still to be chosen (or that it is complete) and the price of the chosen articles
 * in the client's list, with the component's discount, for the typed quantity of combos. A tap
 * opens the component (CargaComboComponente). The list is null until an article is chosen.
 */
public class ComboComponentesAdapter extends RecyclerView.Adapter<ComboComponentesAdapter.ComponenteViewHolder> {

    public List<RowComboComponente> componentes;
    public String lista;
    public String cantidad;
    public ComboItemClickListener listener;

    public interface ComboItemClickListener {
        void onItemClick(int position, View view);
    }

    public ComboComponentesAdapter(List<RowComboComponente> componentes, String lista, String cantidad) {
        this.componentes = componentes;
        this.lista = lista;
        this.cantidad = cantidad;
    }

    public void setOnItemClickListener(ComboItemClickListener listener) {
        this.listener = listener;
    }

    public void setComponentes(List<RowComboComponente> componentes) {
        this.componentes = componentes;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    @Override
    public int getItemCount() {
        return componentes == null ? 0 : componentes.size();
    }

    @Override
    public ComponenteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_combo_componente, parent, false);
        return new ComponenteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ComponenteViewHolder holder, int position) {
        RowComboComponente componente = componentes.get(position);
        holder.nombre.setText(componente.getName());
        holder.detalle.setText(componente.getDetail());

        int faltan = componente.getQuantity() - componente.getTotalQuantity();
        if (componente.isComplete() || faltan <= 0) {
            holder.estado.setText(R.string.combo_componente_completo);
            holder.estado.setTextColor(holder.itemView.getResources().getColor(R.color.Green));
        } else {
            holder.estado.setText(holder.itemView.getResources().getString(R.string.combo_cantidad_faltante_de_items, faltan));
            holder.estado.setTextColor(holder.itemView.getResources().getColor(R.color.Red));
        }

        // Price of the chosen articles: list price less the component's discount, times the
        // number of combos (an empty or partial quantity counts as one).
        double veces = FormatUtil.isValidNumberText(cantidad) ? Double.parseDouble(cantidad) : 1.0;
        String listaPrecio = componente.getPriceList() != null ? componente.getPriceList() : lista;
        double precio = 0.0;
        for (RowComboComponenteArticulo opcion : componente.getSelectedItems()) {
            precio += opcion.getArticle().getPrecio(listaPrecio) * opcion.getQuantitySelected();
        }
        precio = precio * (1 - componente.getDiscount() / 100) * veces;
        holder.precio.setText(FormatUtil.formatDollars(precio));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    public static class ComponenteViewHolder extends RecyclerView.ViewHolder {
        public TextView nombre;
        public TextView detalle;
        public TextView estado;
        public TextView precio;

        public ComponenteViewHolder(View view) {
            super(view);
            nombre = view.findViewById(R.id.tv_combo_componente_nombre);
            detalle = view.findViewById(R.id.tv_combo_componente_detalle);
            estado = view.findViewById(R.id.tv_combo_componente_estado);
            precio = view.findViewById(R.id.tv_combo_componente_precio);
        }
    }
}
