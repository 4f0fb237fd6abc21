/*
 * A filterable ArrayAdapter over PersonRecord rows: getView fills a title and a discount line from
 * first and last name, and the Filter narrows what is shown. The first filtering snapshots the
 * full rows into allItems; every later run matches against that snapshot on the Filter's worker
 * thread, and publishResults clears and refills the items list in place. That list is the one
 * handed to the ArrayAdapter superclass, so rewriting it is what changes the displayed rows.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.fenmelor.pic.R;

import java.util.ArrayList;
import java.util.List;

import app.model.PersonRecord;

/**
 * List of negotiated bonuses: description and discount. The filter keeps the rows whose
 * description contains the typed text, ignoring case; an empty text brings back every row.
 */
public class NegociacionAdapter extends ArrayAdapter<PersonRecord> {

    private final LayoutInflater inflater;
    private final int layoutId;
    private final List<PersonRecord> items;
    /**
     * Null until the first filtering; after that it holds the unfiltered rows that every later
     * filter starts from, even though items itself has been narrowed.
     */
    private List<PersonRecord> allItems;
    private Filter filter;

    public NegociacionAdapter(Context context, int layoutId, ArrayList<PersonRecord> items) {
        super(context, layoutId, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        // Keeps the same list given to super, so clearing and refilling it in publishResults
        // changes what the base adapter counts and returns from getItem.
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        // Reads through the base adapter; lastName carries the discount, so a last name of 10 is
        // shown as "Descuento: 10 %".
        PersonRecord item = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.tvRowItemTextoPrincipalAlerta);
        TextView detail = (TextView) convertView.findViewById(R.id.tvRowItemTextoSecundarioAlerta);
        title.setText(item.getFirstName());
        detail.setText("Descuento: " + item.getLastName() + " %");
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<PersonRecord> source;
                    // performFiltering runs off the main thread, so the snapshot is taken and
                    // copied under the adapter's lock rather than iterating allItems directly.
                    synchronized (NegociacionAdapter.this) {
                        if (allItems == null) {
                            allItems = new ArrayList<>(items);
                        }
                        source = new ArrayList<>(allItems);
                    }
                    List<PersonRecord> matches = new ArrayList<>();
                    // Both sides are lower-cased, so typing "ca" matches "1. Caja"; a null
                    // constraint is treated as empty and keeps every row.
                    String text = constraint == null ? "" : constraint.toString().toLowerCase();
                    for (PersonRecord record : source) {
                        if (text.isEmpty() || record.getFirstName().toLowerCase().contains(text)) {
                            matches.add(record);
                        }
                    }
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Turns off per-call notification so clear and addAll do not each redraw; the
                    // single notifyDataSetChanged at the end refreshes once.
                    setNotifyOnChange(false);
                    items.clear();
                    items.addAll((List<PersonRecord>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
