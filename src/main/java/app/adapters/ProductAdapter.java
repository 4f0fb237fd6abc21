/*
 * Lists UserProfile entries as product rows and filters them by typed text. Each row shows a
 * description, code, bar code, price, two stock badges, a favourite icon and a thumbnail. getView
 * binds each row through a cached ProductViewHolder, and tapping a thumbnail opens FotoAmpliada
 * with that entry's details. ProductFilter matches against a full snapshot held in originalItems,
 * and publishResults rewrites items in place; getCount and getItem both read items. clear(), the
 * snapshot step and publishResults all synchronize on lock, and clear() drops the snapshot so the
 * next filtering pass copies the current contents.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.views.FotoAmpliada;
import com.fenmelor.pic.util.BitmapUtil;
import app.model.UserProfile;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

public class ProductAdapter extends ArrayAdapter<UserProfile> {

    /**
     * Monitor shared by clear(), the snapshot step of performFiltering, and publishResults.
     */
    public final Object lock = new Object();
    /**
     * Overwritten by every getView call, so it holds the last bound entry. The thumbnail click
     * handler reads items itself instead.
     */
    public UserProfile selectedItem;
    public ArrayList<UserProfile> items;
    /**
     * Full list before any filtering, null until the first filtering pass and again after clear().
     */
    public ArrayList<UserProfile> originalItems = null;
    public ProductFilter filter;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Overwritten for each row; holds the thumbnail path of the last bound entry.
     */
    public String imagePath;

    public ProductAdapter(Context context, int textViewResourceId, ArrayList<UserProfile> items) {
        super(context, textViewResourceId, items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public void clear()
    {
        // Holding the lock keeps a filtering pass from taking its snapshot between the reset of
        // originalItems and the emptying of the list.
        synchronized (lock) {
            originalItems = null;
            super.clear();
        }
    }

    @Override
    public UserProfile getItem(int i)
    {
        return items.get(i);
    }

    /**
     * Scans only the visible list, so entries hidden by the current filter are never found.
     * Returns getCreatedAt of the first entry whose id equals code, or -1 when nothing matches.
     */
    public long getItemIdByCode(String code)
    {
        UserProfile item;

        for (int i = 0, l = items.size(); i < l; i++){
            item = items.get(i);
            if (item.getId().equals(code)) {
                return item.getCreatedAt();
            }
        }
        return -1l;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null){
            filter = new ProductFilter();
        }
        return filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ProductViewHolder holder;

        // Any exception during binding is printed, and the row is returned as far as it was bound,
        // so one failing entry does not stop the list from drawing.
        try{
            if (convertView == null)
            {
                holder = new ProductViewHolder();
                convertView = inflater.inflate(R.layout.row_item_producto_simple, parent, false);
                holder.description = (TextView) convertView.findViewById(R.id.row_item_producto_descripcion);
                holder.code = (TextView) convertView.findViewById(R.id.row_item_producto_codigo);
                holder.price = (TextView) convertView.findViewById(R.id.row_item_producto_precio);
                holder.stockBox = (TextView) convertView.findViewById(R.id.row_item_producto_stock_B);
                holder.unitStock = (TextView) convertView.findViewById(R.id.row_item_producto_stock_U);
                holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.ivIconFavoritesArtSug);
                holder.productImage = (ImageView) convertView.findViewById(R.id.row_item_producto_icon);
                holder.barCode = (TextView) convertView.findViewById(R.id.tv_BarCode);
                holder.barCodeContainer = (LinearLayout) convertView.findViewById(R.id.ll_BarCodeProduct);
                convertView.setTag(holder);
            }
            else {
                holder = (ProductViewHolder) convertView.getTag();
            }

            selectedItem = items.get(position);
            if (selectedItem != null)
            {
                if (holder.description != null)
                {
                    String desc = selectedItem.getName();
                    if (desc != null) {
                        holder.description.setText(desc);
                    }
                    // Premium entries get the greyLgt colour and all others get togo. The colour
                    // is set in both cases so that a recycled row does not keep the previous
                    // entry's colour.
                    if (selectedItem.getPremium()) {
                        holder.description.setTextColor(ContextCompat.getColor(context, R.color.greyLgt));
                    } else {
                        holder.description.setTextColor(ContextCompat.getColor(context, R.color.togo));
                    }
                }
                if (holder.code != null)
                {
                    String code = selectedItem.getId();
                    if (code != null) {
                        // A non-empty id is shown with a '#' prefix, so "A12" becomes "#A12"; an
                        // empty id clears the text.
                        holder.code.setText(code.equals("") ? "" : "#" + code);
                    }
                }

                if (holder.barCodeContainer != null && holder.barCode != null)
                {
                    String codeBar = selectedItem.getRole();

                    // The bar code row is shown only when the role is non-empty, and hidden
                    // otherwise.
                    if (codeBar != null && !codeBar.equals("")) {
                        holder.barCode.setText(codeBar);
                        holder.barCodeContainer.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.barCodeContainer.setVisibility(View.GONE);
                    }
                }
                if (holder.price != null)
                {
                    String price = selectedItem.getStreet();
                    if (price != null) {
                        holder.price.setText(price.equals("") ? "" : price);
                    }
                }

                boolean essinstock = selectedItem.getActive();
                boolean nodisp = false;

                // The exact text "no disp" in the email field marks the entry as not available,
                // which hides both stock badges below.
                if (selectedItem.getEmail()
                        .equals("no disp")){
                    nodisp = true;
                }


                if (holder.stockBox != null)
                {
                    String bulto = selectedItem.getEmail();
                    if (bulto != null) {
                        holder.stockBox.setText(bulto.equals("") ? "" : bulto);
                    }
                    // The box badge is chosen in this order. An active entry always gets the
                    // sinstock background. Otherwise a "no disp" entry hides the badge. Otherwise
                    // the badge gets the bulto background; for example, active false with email
                    // "5" shows "5" on bulto.
                    if (essinstock) {
                        holder.stockBox.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_btn_sinstock));
                        holder.stockBox.setVisibility(View.VISIBLE);
                    }else {
                        if (nodisp){
                            holder.stockBox.setVisibility(View.GONE);
                        }else {
                            holder.stockBox.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_btn_bulto));
                            holder.stockBox.setVisibility(View.VISIBLE);
                        }
                    }

                }
                // For a "no disp" entry the unit badge is hidden no matter what the phone field
                // holds.
                if (!nodisp) {
                    if (holder.unitStock != null) {
                        String stockUnidad = selectedItem.getPhone();
                        if (stockUnidad != null) {

                            holder.unitStock.setText(stockUnidad.equals("") ? "" : stockUnidad);
                        }
                        // The unit badge appears only for non-empty phone text, with the sinstock
                        // background for active entries and the unidad background for the rest.
                        if (!stockUnidad.equals("")) {
                            if (essinstock) {
                                holder.unitStock.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_btn_sinstock));
                            } else {
                                holder.unitStock.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_btn_unidad));
                            }
                            holder.unitStock.setVisibility(View.VISIBLE);
                        } else {
                            holder.unitStock.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.unitStock.setVisibility(View.GONE);
                }

                if (holder.secondaryText != null)
                {
                    String secondaryText = selectedItem.getCity();
                    if (secondaryText != null) {
                        holder.secondaryText.setText(secondaryText);
                    }
                }

                if (holder.favoriteIcon != null) {
                    // The favourite icon shows only for verified entries; premium ones get the
                    // disabled icon and others the yellow one.
                    if (selectedItem.getVerified()) {
                        holder.favoriteIcon.setVisibility(View.VISIBLE);
                        if (selectedItem.getPremium()) {
                            holder.favoriteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_favorites_deshabilitado_16));
                        } else {
                            holder.favoriteIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_favorites_yellow));
                        }
                    } else {
                        holder.favoriteIcon.setVisibility(View.GONE);
                    }
                }

                if (holder.productImage != null) {
                    imagePath = selectedItem.getAvatar();

                    // The placeholder image is set whenever no thumbnail is decoded, so a recycled
                    // row never keeps the previous entry's bitmap.
                    if (imagePath != null && !imagePath.isEmpty()) {
                        //cargar imagen
                        File imgFile = new File(imagePath);

                        if (imgFile.exists()) {
                            // Decoded downsampled toward 48x48 from the file, so a full-size image
                            // is not loaded for a list row.
                            Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imgFile, 48, 48);

                            holder.productImage.setImageBitmap(bitmap);
                        }
                        else {
                            holder.productImage.setImageResource(R.mipmap.image_unavailable2);
                        }
                    }
                    else {
                        holder.productImage.setImageResource(R.mipmap.image_unavailable2);
                    }

                    // A new listener is set on every bind, and it reads items at click time, so it
                    // acts on whichever entry holds this position when the thumbnail is tapped.
                    holder.productImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserProfile item = items.get(position);
                            String articulo = item.getId();
                            String descrip = item.getName();
                            String ruta = item.getAvatar();
                            String stock = item.getEmail();

                            // The stock label joins email and phone with a dot only when phone is
                            // non-empty and not "0". For example, email "12" with phone "3" gives
                            // "12.3", and with phone "0" it stays "12".
                            if (item.getPhone() != null && (item.getPhone().length() > 0 && !item.getPhone().equals("0"))) {
                                stock += "." + item.getPhone();
                            }

                            boolean essinStock = item.getActive();

                            // The viewer opens only when the entry has an image path. The path is
                            // passed as stored, whether or not the file exists.
                            if (ruta != null && !ruta.equals("")) {
                                Intent intent = new Intent(context, FotoAmpliada.class);
                                intent.putExtra("ARTICULO", articulo);
                                intent.putExtra("DESCRI", descrip);
                                intent.putExtra("RUTA", ruta);
                                intent.putExtra("STOCK", stock);
                                intent.putExtra("ESSINSTOCK", essinStock);

                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public class ProductFilter extends Filter
    {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // performFiltering runs on a worker thread; the lock guards the snapshot against
            // clear() and publishResults on the UI thread.
            final ArrayList<UserProfile> snapshot;
            // The snapshot is taken once under the lock, and the local reference keeps this whole
            // pass on one list even if clear() nulls the field in the meantime.
            synchronized (lock) {
                if (originalItems == null) {
                    originalItems = new ArrayList<UserProfile>(items);
                }
                snapshot = originalItems;
            }

            // A null or empty constraint returns a copy of every entry in the snapshot.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    ArrayList<UserProfile> values = new ArrayList<UserProfile>(snapshot);
                    results.values = values;
                    results.count = values.size();
                }
            } else {

                String prefixString;

                prefixString = constraint.toString().toLowerCase();

                ArrayList<UserProfile> values = snapshot;
                int count = values.size();

                ArrayList<UserProfile> newValues = new ArrayList<UserProfile>(count);

                UserProfile value;

                values = snapshot;

                boolean smartFilter = false;
                String[] filterWords = null;
                int filterCount = 0;

                // A '*' or any whitespace switches to word mode, with the constraint split at each
                // such character. Trailing empty pieces are dropped, so "*" alone yields no words.
                if (prefixString.contains("*") || prefixString.contains(" ")){
                    filterWords = prefixString.split("\\*|\\s");
                    smartFilter = true;
                    filterCount = filterWords.length;
                }

                StringBuffer sb = new StringBuffer();
                String[] words = null;

                for (int i = 0; i < count; i++) {
                    value = values.get(i);
                    sb.setLength(0);
                    // The text to match is the lowercased name, a space and the lowercased id,
                    // followed by a space and the role only when a role exists, so a typed bar
                    // code can match too.
                    sb.append(value.getName().toLowerCase());
                    sb.append(" ");
                    sb.append(value.getId().toLowerCase());
                    if (value.getRole() != null) {
                        sb.append(" ");
                        sb.append(value.getRole().toLowerCase());
                    }

                    if (smartFilter) {

                        // An entry is kept outright when its text starts with the whole
                        // constraint, or when the split produced no words. Otherwise every word
                        // must be found in turn.
                        if (!(filterWords.length == 0) && !sb.toString().startsWith(prefixString))
                        {
                            int f = 0, posicion = -1;
                            String codigoABuscar = "";

                            // Whichever branch runs, posicion ends at the first occurrence of the
                            // first word, or -1 when it is absent.
                            if (sb.toString().startsWith(filterWords[0])) {
                                posicion = sb.toString().indexOf(filterWords[0]);
                                codigoABuscar = filterWords[0];
                            } else {
                                posicion = sb.toString().indexOf(filterWords[0]);
                                codigoABuscar = filterWords[0];

                                if (posicion > -1) {
                                    posicion = sb.toString().indexOf(filterWords[0]);
                                    codigoABuscar = filterWords[0];
                                }
                            }

                            // cada palabra del filtro se busca a partir de la posición de la anterior
                            for (f = 1; f < filterCount && posicion > -1; f++) {
                                codigoABuscar = filterWords[f];
                                // Searching from the previous match's start allows overlap, and an
                                // empty word leaves posicion unchanged. Example: for the text "gel
                                // azul 1044" and the constraint "azul*104", "azul" is found at 4
                                // and "104" from 4 at 9, so the entry is kept.
                                posicion = sb.toString().indexOf(codigoABuscar, posicion);
                            }

                            if (posicion > -1) {
                                newValues.add(value);
                            }

                        } else {
                            //AQUEL ITEM QUE COINCIDA COMPLETAMENTE DESDE EL INICIO.
                            newValues.add(value);
                        }
                    }
                    else {
                        // In plain mode the token loop also tests whether the whole text contains
                        // the constraint. That means a plain substring match keeps the entry
                        // whenever the text yields at least one token; for example, "zul" matches
                        // "gel azul 1044".
                        if (sb.toString().startsWith(prefixString))
                        {
                            newValues.add(value);
                        } else {
                            // Tokens are split at a comma, whitespace, hyphen or colon, so each
                            // part of a hyphenated code can match as a prefix on its own.
                            words = sb.toString().split("[,\\s\\-:]");
                            int wordCount = words.length;

                            for (int j = 0; j < wordCount; j++) {
                                if (words[j].startsWith(prefixString) || sb.toString().contains(prefixString)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The list is swapped under the lock so that a snapshot is never copied from a
            // half-refilled items. The redraw is requested after the lock is released.
            synchronized (lock) {
                items.clear();
                items.addAll((ArrayList<UserProfile>) results.values);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Child views of one row, looked up once at inflation and kept in the row's tag. Any of them
     * may be null when the layout lacks that id, which getView checks before use.
     */
    public static class ProductViewHolder{
        public TextView description;
        public TextView code;
        public TextView barCode;
        public LinearLayout barCodeContainer;
        public TextView price;
        public TextView stockBox;
        public TextView secondaryText;
        public TextView unitStock;
        public ImageView favoriteIcon;
        public ImageView productImage;

    }

    public void setActionListener(ProductActionListener listener){
    }

    public interface ProductActionListener {
        public void onProductAction(double quantity, Articulo articulo, String mCodeBarra, double price, String actionExtension);
    }

}
