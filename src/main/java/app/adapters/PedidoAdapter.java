/*
 * Binds a list of FeedEntry rows of a Pedido to item cards in a RecyclerView and offers a per-card
 * context menu. onCreateViewHolder inflates each card and captures the Context that binding and
 * the warning dialog later use, so a holder must exist before either runs. onBindViewHolder colors
 * and fills the card from the entry's fields and installs a long-click listener that stores the
 * row position in the holder. The holder's onCreateContextMenu then reads that position to pick
 * the entry. It either builds the Borrar/Editar menu or, when
 * appPreferences.isPedidoBetweenCheckinCheckout is true for the pedido, shows a warning dialog
 * instead.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import app.model.FeedEntry;
import app.views.BaseActivity;
import androidx.core.content.ContextCompat;
import clients.ClientUtils;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.Collections;
import java.util.List;

public class PedidoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty immutable list and is replaced by the constructor's list; getItemCount
     * and binding index into it directly, so anyone changing it must notify the adapter.
     */
    public List<FeedEntry> items = Collections.emptyList();
    /**
     * Its clienteCodigo is compared with each entry's title during binding, and it is passed to
     * the preference check in the context menu, so it must not be null once rows are bound.
     */
    public Pedido pedido;

    /**
     * Null until onCreateViewHolder assigns it from the parent view group; color lookups, the
     * warning text and the dialog all read it.
     */
    public Context context;

    /**
     * Only items and mPedido are kept; baseActivity and cambiandoMix are not stored.
     */
    public PedidoAdapter(BaseActivity baseActivity, List<FeedEntry> items, boolean cambiandoMix, Pedido mPedido) {
        this.items = items;
        this.pedido = mPedido;
    }

    // Counts the items by walking the list
    public int countItems() {
        // Gives the same number as getItemCount, but in time linear in the list length.
        int count = 0;
        for (FeedEntry item : items) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView.Adapter, whose default returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates PedidoViewHolder instances.
        final PedidoViewHolder holder = (PedidoViewHolder) viewHolder;
        final FeedEntry item = this.items.get(i);

        // Priority 1 selects the estadoPedidosSinStock background, retries 1 the check_envio icon
        // and retries 2 the check_guardado icon; any other retries value shows no icon.
        boolean isSinStock = item.getPriority() == 1;
        boolean isItemEnviado = item.getRetries() == 1;
        boolean isItemSaved = item.getRetries() == 2;

        // The background is set in both branches so a recycled card never keeps the previous row's
        // color.
        if (isSinStock) {
            holder.constrainCard.setBackgroundColor(ContextCompat.getColor(context, R.color.estadoPedidosSinStock));
        } else {
            holder.constrainCard.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }


        // Both icon states share one ImageView; setting it GONE when neither applies keeps a
        // recycled card from showing a stale icon.
        if (isItemEnviado || isItemSaved) {
            if (isItemEnviado) {
                holder.ivIconCheckEnvioPedido.setImageResource(R.mipmap.check_envio);
                holder.ivIconCheckEnvioPedido.setVisibility(View.VISIBLE);
                holder.ivIconCheckEnvioPedido.requestLayout();
            } else if (isItemSaved) {
                holder.ivIconCheckEnvioPedido.setImageResource(R.mipmap.check_guardado);
                holder.ivIconCheckEnvioPedido.setVisibility(View.VISIBLE);
                holder.ivIconCheckEnvioPedido.requestLayout();
            }
        } else {
            holder.ivIconCheckEnvioPedido.setVisibility(View.GONE);
            holder.ivIconCheckEnvioPedido.requestLayout();
        }

        // Text fields are written only when the view exists and the value is non-null; a null
        // value leaves whatever text the reused view held before.
        if (holder.tv_card_pedido_item_descripcion != null) {
            String summary = item.getSummary();
            if (summary != null) {
                holder.tv_card_pedido_item_descripcion.setText(summary);
            }
        }

        if (holder.tv_card_pedido_item_codigo != null) {
            String title = item.getTitle();
            if (title != null) {
                holder.tv_card_pedido_item_codigo.setText(title);
            }
        }

        if (holder.tv_card_pedido_item_cantidad != null) {
            String content = item.getLink();
            if (content != null) {
                holder.tv_card_pedido_item_cantidad.setText(content);
            }
        }

        // ClientUtils.matches compares the entry title with the pedido's clienteCodigo to toggle
        // the out-of-stock image; this view is not null-checked like the text views, so the layout
        // must contain it.
        if (ClientUtils.matches(item.getTitle(), pedido.clienteCodigo)) {
            holder.tv_card_pedido_item_out_stock.setVisibility(View.VISIBLE);
        } else {
            holder.tv_card_pedido_item_out_stock.setVisibility(View.GONE);
        }

        if (holder.tv_card_pedido_item_precio != null) {
            String author = item.getAuthor();
            if (author != null) {
                holder.tv_card_pedido_item_precio.setText(author);
            }
        }
        if (holder.tv_card_pedido_item_descuento != null) {
            String media = item.getSource();
            if (media != null) {
                holder.tv_card_pedido_item_descuento.setText(media);
            }
        }

        if (holder.tv_card_pedido_item_listap != null) {
            String category = item.getCategory();
            if (category != null) {
                holder.tv_card_pedido_item_listap.setText(category);
            }
        }
        if (holder.tv_card_pedido_item_sincargo != null) {
            String sincargo = item.getTag();
            if (sincargo != null) {
                holder.tv_card_pedido_item_sincargo.setText(sincargo);
            }
        }

        if (holder.tv_card_pedido_item_motivocambio != null) {
            String comment = item.getComment();
            // A null or empty comment hides the line entirely rather than leaving blank space.
            if (comment != null && !comment.equals("")) {
                holder.tv_card_pedido_item_motivocambio.setVisibility(View.VISIBLE);
                holder.tv_card_pedido_item_motivocambio.setText(comment);
            }else{
                holder.tv_card_pedido_item_motivocambio.setVisibility(View.GONE);
            }
        }

        if (holder.tv_card_pedido_item_total != null) {
            String image = item.getNote();
            if (image != null) {
                holder.tv_card_pedido_item_total.setText(image);
            }
        }

        if (holder.iconCombo != null) {
            // isEnabled drives the combo badge; both outcomes set visibility, so reuse stays
            // correct.
            boolean combo = item.isEnabled();
            holder.iconCombo.setVisibility(combo ? View.VISIBLE : View.GONE);
        }

        // A new listener is attached on every bind; it stores getAdapterPosition in the holder and
        // returns false, so the long press is not consumed and the context menu can still open and
        // read that position.
        holder.cv_pedido_item_agrupador.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View arg0) {
                Log.d("position", "" + holder.getAdapterPosition());
                holder.setSelectedPosition(holder.getAdapterPosition());
                return false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Capturing the context here is what makes context usable in onBindViewHolder and
        // showErrorDialog.
        this.context = viewGroup.getContext();
        // attachToRoot is false because RecyclerView adds the view to its parent itself.
        View view = inflater.inflate(R.layout.card_pedido_item, viewGroup, false);
        return new PedidoViewHolder(view);
    }

    public class PedidoViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public CardView cv_pedido_item_agrupador;
        public ConstraintLayout constrainCard;

        public TextView tv_card_pedido_item_codigo;
        public TextView tv_card_pedido_item_descripcion;
        public TextView tv_card_pedido_item_motivocambio;
        public TextView tv_card_pedido_item_cantidad;
        public AppCompatImageView tv_card_pedido_item_out_stock;
        public TextView tv_card_pedido_item_precio;

        public TextView tv_card_pedido_item_listap;
        public TextView tv_card_pedido_item_descuento;

        public TextView tv_card_pedido_item_sincargo;
        public TextView tv_card_pedido_item_total;

        public ImageView ivIconCheckEnvioPedido ;
        public TextView iconCombo ;


        public PedidoViewHolder(View v) {
            super(v);
            this.cv_pedido_item_agrupador = (CardView) v.findViewById(R.id.cv_pedido_item_agrupador);
            this.constrainCard = (ConstraintLayout) v.findViewById(R.id.constrainCard);
            this.tv_card_pedido_item_codigo = (TextView) v.findViewById(R.id.tv_card_pedido_item_codigo);
            this.tv_card_pedido_item_descripcion = (TextView) v.findViewById(R.id.tv_card_pedido_item_descripcion);
            this.tv_card_pedido_item_motivocambio = (TextView) v.findViewById(R.id.tv_card_pedido_item_motivocambio);
            this.tv_card_pedido_item_cantidad = (TextView) v.findViewById(R.id.tv_card_pedido_item_cantidad);
            this.tv_card_pedido_item_out_stock = (AppCompatImageView) v.findViewById(R.id.tv_card_pedido_item_out_stock);
            this.tv_card_pedido_item_precio = (TextView) v.findViewById(R.id.tv_card_pedido_item_precio);
            this.tv_card_pedido_item_listap = (TextView) v.findViewById(R.id.tv_card_pedido_item_listap);
            this.tv_card_pedido_item_descuento = (TextView) v.findViewById(R.id.tv_card_pedido_item_descuento);
            this.tv_card_pedido_item_sincargo = (TextView) v.findViewById(R.id.tv_card_pedido_item_sincargo);
            this.tv_card_pedido_item_total = (TextView) v.findViewById(R.id.tv_card_pedido_item_total);
            this.ivIconCheckEnvioPedido = (ImageView) v.findViewById(R.id.ivIconCheckEnvioPedido);
            this.iconCombo = (TextView) v.findViewById(R.id.icon_combo);
            // Registers the holder as the card's context-menu listener; what the menu shows
            // depends on the position the long-click listener stores first.
            v.setOnCreateContextMenuListener(this);
        }

        /**
         * Adapter position saved by the last long press; it stays 0 until one happens.
         */
        public int position;

        public int getSelectedPosition() {
            return this.position;
        }

        public void setSelectedPosition(int position) {
            this.position = position;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Uses the stored position rather than getAdapterPosition to find the entry, so the
            // long-click listener must have run for this holder first.
            int vista = getSelectedPosition();
            FeedEntry item = PedidoAdapter.this.items.get(vista);
            String titulo = item.getSummary();

            // Entries with retries 1 get no menu at all; entries with retries 2 still get Borrar
            // and Editar.
            boolean isItemAdded = item.getRetries() == 1;

            if (isItemAdded) {
                return;
            }

            // When the preference check is true for this pedido, the menu stays empty and a
            // warning dialog is shown in its place.
            if (MyApp.getInstance().appPreferences.isPedidoBetweenCheckinCheckout(pedido)) {
                String warningMessage = context.getString(R.string.pedido_between_checkin_checkout_popup_message);
                showErrorDialog(warningMessage);
            } else {
                menu.setHeaderTitle(titulo);
                // Each item's group id is the row's adapter position; item id 2 is Borrar and 1 is
                // Editar, both with order 0, so they keep insertion order.
                menu.add(getAdapterPosition(), 2, 0, "Borrar");  //groupId, itemId, order, title
                menu.add(getAdapterPosition(), 1, 0, "Editar");
            }
        }
    }


    /**
     * Shows a MaterialDialog with a warning icon, the pedido_between_checkin_checkout_popup_title
     * string and the given message; back or an outside tap dismisses it, and the OK callback does
     * nothing beyond closing.
     */
    public final void showErrorDialog(String message) {
        final MaterialDialog materialDialog = new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR());
        materialDialog.title(R.string.pedido_between_checkin_checkout_popup_title, null);
        materialDialog.message(null, message, null);
        materialDialog.cancelable(true);
        materialDialog.cancelOnTouchOutside(true);
        materialDialog.icon(R.drawable.ic_warning_alert_dialog, null);
        materialDialog.positiveButton(R.string.ok, null, new Function1<MaterialDialog, Unit>() {
            @Override
            public Unit invoke(MaterialDialog it) {
                return null;
            }
        });
        materialDialog.show();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the item view's long-click listener as the holder returns to the pool;
        // onBindViewHolder attaches a fresh listener on the card each time it binds.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }


}
