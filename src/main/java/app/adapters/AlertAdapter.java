/*
 * Shows ConnectionConfig entries in a ListView and filters them by typed text; each row has a
 * name, a composed descriptor line and an optional percentage bar. getView binds rows through a
 * cached AlertViewHolder. AlertFilter matches against a full snapshot kept in originalItems, and
 * publishResults rewrites items in place; getCount and getItem both read items. The snapshot is
 * taken on the first filtering pass and dropped by clear(), so the next pass after clear() copies
 * whatever items then holds. alertRows only decides which view type a position reports.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelor.pic.R;
import app.model.ConnectionConfig;
import app.prefs.Palette;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Adapter para la lista de alertas con progreso
 */
public class AlertAdapter extends ArrayAdapter<ConnectionConfig> {

    /**
     * Monitor held while originalItems is copied or read during filtering, which the Filter runs
     * off the UI thread.
     */
    public final Object lock = new Object();
    /**
     * The same list handed to the superclass: the visible, possibly filtered entries, which
     * publishResults empties and refills.
     */
    public ArrayList<ConnectionConfig> items;
    /**
     * Full unfiltered list, null until the first filtering pass. It is kept so that each new
     * constraint searches every entry, not only the rows left by the previous result.
     */
    public ArrayList<ConnectionConfig> originalItems = null;
    public AlertFilter filter;
    public LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it holds the entry bound last rather than anything the
     * user picked.
     */
    public ConnectionConfig selectedItem;
    /**
     * Positions that report view type 1; every other position reports type 0.
     */
    public TreeSet<Integer> alertRows = new TreeSet<>();


    public AlertAdapter(Context context, int textViewResourceId, ArrayList<ConnectionConfig> items) {
        super(context, textViewResourceId, items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with alertRows holding {2, 5}, position 5 gives 1 and position 3 gives 0.
        // The ListView only passes a recycled row back for a position of the same type.
        return (alertRows.contains(position) ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return (0 and 1), because the ListView
        // expects each type to be below this count.
        return 2;
    }

    @Override
    public void clear()
    {
        // Dropping the snapshot makes the next filtering pass copy the current items instead of
        // restoring the old entries.
        originalItems = null;
        super.clear();
    }

    @Override
    public ConnectionConfig getItem(int i)
    {
        // Reads items rather than the superclass store, so the ListView sees the filtered list.
        return items.get(i);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and then reused for every constraint.
        if (filter == null){
            filter = new AlertFilter();
        }
        return filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final AlertViewHolder holder;
        final int type = getItemViewType(position);

        // A new row inflates the layout and caches its child views in a holder stored as the tag;
        // a recycled row reuses that holder. Every value set below therefore overwrites whatever
        // the previous row left behind.
        if (convertView == null)
        {
            holder = new AlertViewHolder();
            convertView = inflater.inflate(R.layout.row_item_inversiones_alerta, parent, false);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pbRowItemAlerta);
            holder.primaryText = (TextView) convertView.findViewById(R.id.tvRowItemTextoPrincipalAlerta);
            holder.secondaryText = (TextView) convertView.findViewById(R.id.tvRowItemTextoSecundarioAlerta);
            holder.quantityText = (TextView) convertView.findViewById(R.id.tvRowItemCantidadProgressAlerta);
            holder.progressContainer = (RelativeLayout) convertView.findViewById(R.id.rlProgress);
            convertView.setTag(holder);
        }
        else {
            holder = (AlertViewHolder) convertView.getTag();
        }

        selectedItem = items.get(position);
        if (selectedItem != null)
        {
            if (holder.primaryText != null) {
                holder.primaryText.setText(selectedItem.getUserName());
            }

            if (holder.secondaryText != null){
                String descriptor = "";
                // For example, token "7", endpoint "eu" and password "x" give the hash prefix
                // followed by "7 - EU - x".
                descriptor = Palette.hashPrefix + selectedItem.getToken()+
                        " - " + selectedItem.getEndpoint().toUpperCase() +
                        " - " + selectedItem.getPassword();
                holder.secondaryText.setText(descriptor);
            }

            if (holder.progressContainer != null){
                // Made visible first so that a recycled row hidden earlier shows again; it is
                // hidden again below when the retry count is not positive.
                holder.progressContainer.setVisibility(View.VISIBLE);

                if (holder.quantityText != null){
                    int position2 = selectedItem.getRetryCount();
                    // Only a positive retry count gets a bar, which also keeps the divisor below
                    // above zero.
                    if (position2 > 0){

                        holder.progressContainer.setVisibility(View.VISIBLE);

                        double value = selectedItem.getTimeout();
                        double value2 = selectedItem.getRetryCount();

                        // Timeout as a percentage of the retry count, truncated by the cast:
                        // timeout 3 and retry count 4 give 75, timeout 2 and retry count 3 give
                        // 66. Nothing here caps the result at 100.
                        int progress = (int)((value / value2) * 100);

                        holder.quantityText.setText(String.valueOf(progress) + "%");
                        holder.progressBar.setProgress(progress);
                    }
                    else {
                        holder.progressContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
        return convertView;
    }

    public class AlertFilter extends Filter
    {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // The first pass copies items as they stand. Later passes reuse that copy because
            // publishResults has since replaced items with a filtered subset.
            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<ConnectionConfig>(items);
                }
            }

            // A null or empty constraint restores a copy of all entries.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    ArrayList<ConnectionConfig> values = new ArrayList<ConnectionConfig>(originalItems);
                    results.values = values;
                    results.count = values.size();
                }
            } else {
                String prefixString;
                ArrayList<ConnectionConfig> values;
                int count, valCount;
                ConnectionConfig value;
                StringBuffer sb;

                boolean smartFilter;
                String[] filterWords = null;
                int filterCount;

                prefixString = constraint.toString().toLowerCase();

                values = originalItems;
                count = values.size();

                ArrayList<ConnectionConfig> newValues = new ArrayList<ConnectionConfig>(count);

                values = originalItems;
                smartFilter = false;
                filterCount = 0;

                // A '*' or any whitespace switches to word mode, where the constraint is split at
                // each such character. split drops trailing empty pieces, so "abc*" yields one
                // word and "*" alone yields none.
                if (prefixString.contains("*") || prefixString.contains(" ")){
                    filterWords = prefixString.split("\\*|\\s");
                    smartFilter = true;
                    filterCount = filterWords.length;
                }

                sb = new StringBuffer();

                for (int i = 0; i < count; i++) {
                    value = values.get(i);
                    sb.setLength(0);

                    // The text to match is the lowercased user name, a space, and then the
                    // lowercased password.
                    sb.append(value.getUserName().toLowerCase());
                    sb.append(" ");
                    sb.append(value.getPassword().toLowerCase());

                    if (smartFilter)
                    {
                        // An entry is kept outright when its text starts with the whole
                        // constraint, or when the split produced no words. Otherwise every word
                        // must be found in turn.
                        if (!(filterWords.length == 0) && !sb.toString().startsWith(prefixString))
                        {
                            int f = 0;
                            int posicion = -1;
                            String codigoABuscar = "";

                            if (sb.toString().startsWith(filterWords[0])) {
                                // Whichever branch runs, posicion ends at the first occurrence of
                                // the first word anywhere in the text, or -1 when it is absent.
                                posicion = sb.toString().indexOf(filterWords[0]);
                                codigoABuscar = filterWords[0];
                            }
                            else {
                                posicion = sb.toString().indexOf(filterWords[0]);
                                codigoABuscar = filterWords[0];
                                if (posicion>-1){
                                    posicion = sb.toString().indexOf(filterWords[0]);
                                    codigoABuscar = filterWords[0];
                                }
                            }

                            // cada palabra del filtro se busca a partir de la posición de la anterior
                            f = 1;
                            while (f < filterCount && posicion > -1) {
                                codigoABuscar = filterWords[f];
                                // The search starts at the previous match's start, not its end, so
                                // a word may overlap the previous one. An empty word, left by two
                                // separators in a row, leaves posicion unchanged. Example: for the
                                // text "maria lopez" and the words "ria" and "pez", "ria" is found
                                // at 2 and "pez" from 2 at 8, so the entry is kept.
                                posicion = sb.toString().indexOf(codigoABuscar, posicion);
                                f++;
                            }
                            if (posicion > -1)
                                newValues.add(value);
                        }
                        else {
                            newValues.add(value);
                        }
                    }
                    else {
                        // In plain mode an entry is kept when its whole text, or any token split
                        // at a comma, whitespace, hyphen or colon, starts with the constraint. For
                        // example, "lop" matches "maria lopez" through the token "lopez".
                        if (sb.toString().startsWith(prefixString))
                            newValues.add(value);
                        else {
                            String[] q = sb.toString().split("[,\\s\\-:]");
                            valCount = q.length;

                            for (int j = 0; j < valCount; j++) {
                                if (q[j].startsWith(prefixString)) {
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
            // Clears and refills items in place, so getCount and getItem report the filtered
            // entries; notifyDataSetChanged then redraws the list.
            items.clear();
            items.addAll((ArrayList<ConnectionConfig>) results.values);
            notifyDataSetChanged();
        }
    }

    /**
     * Child views of one row, looked up once at inflation and kept in the row's tag. Any of them
     * may be null when the layout lacks that id, which getView checks before use.
     */
    public static class AlertViewHolder{
        public TextView primaryText;
        public TextView secondaryText;
        public TextView quantityText;
        public ProgressBar progressBar;
        public RelativeLayout progressContainer;
    }
}
