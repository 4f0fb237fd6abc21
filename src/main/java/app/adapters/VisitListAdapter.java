/*
 * Lists icon entries in rows built from the layout given at construction. Each row shows a title,
 * a prefixed label, a daily count and a pair of counts, over a background drawable taken from the
 * entry. The first filter run copies the current entries into a snapshot, and every later run
 * matches title and label against that snapshot. publishResults overwrites the shared items list
 * with the matches. clear discards the snapshot, so the next filter copies fresh entries.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.IconEntry;

import app.prefs.Palette;

import com.fenmelor.pic.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class VisitListAdapter extends ArrayAdapter<IconEntry> {

    private LayoutInflater inflater;
    private final Object lock = new Object();
    private ArrayList<IconEntry> items;
    private IconEntry currentItem;
    private VisitFilter visitFilter;
    private ArrayList<IconEntry> filteredItems = null;
    /**
     * Positions here report view type 1; since there are two view types, the list recycles the two
     * kinds of row separately.
     */
    private TreeSet<Integer> highlightedPositions = new TreeSet<Integer>();
    private int layoutResource;

    private static class VisitViewHolder {
        TextView topText;
        TextView bottomText;
        TextView dailyText;
        TextView monthlyText;
        RelativeLayout rowLayout;
        View colorView;
    }

    public VisitListAdapter(Context context, int textViewResourceId, ArrayList<IconEntry> items) {
        super(context, textViewResourceId, items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutResource = textViewResourceId;
    }

    /**
     * Nulling the snapshot before clearing makes the next filter copy the entries added afterwards
     * rather than reuse the old ones.
     */
    public void clear() {
        filteredItems = null;
        super.clear();
    }

    public IconEntry getItem(int i) {
        return this.items.get(i);
    }

    public int getCount() {
        return this.items.size();
    }

    public Filter getFilter() {
        if (visitFilter == null) {
            visitFilter = new VisitFilter();
        }

        return visitFilter;
    }

    public int getItemViewType(int position) {
        return highlightedPositions.contains(position) ? 1 : 0;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        VisitViewHolder holder;
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = new VisitViewHolder();

            convertView = inflater.inflate(layoutResource, parent, false);
            holder.topText = (TextView) convertView.findViewById(R.id.row_toptext);
            holder.bottomText = (TextView) convertView.findViewById(R.id.row_bottom_text);
            holder.dailyText = (TextView) convertView.findViewById(R.id.row_left_text_diario);
            holder.monthlyText = (TextView) convertView.findViewById(R.id.row_left_text_mensual);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rlRowVisitaClientesArtSug);

            convertView.setTag(holder);
        } else {
            holder = (VisitViewHolder) convertView.getTag();
        }

        // Entry fields carry the counts: padding is the daily figure, and width and height form
        // the pair text, so width 2 and height 8 give "2/8".
        currentItem = this.items.get(position);
        if (currentItem != null) {
            String title = currentItem.getTitle();
            String sku = currentItem.getLabel();
            int dailyCount = currentItem.getPadding();
            int dMany = currentItem.getWidth();
            int monthlyCount = currentItem.getHeight();
            Drawable icon = currentItem.getIcon();
            int color = currentItem.getPosition();
            String stringDailyVisitCountMonthlyTotal = String.valueOf(dMany) + "/" + String.valueOf(monthlyCount);

            // The entry's drawable becomes the whole row's background; the colour is applied only
            // when the holder has a colour view.
            if (holder.rowLayout != null) {
                holder.rowLayout.setBackgroundDrawable(icon);

                if (holder.colorView != null) {
                    holder.colorView.setBackgroundColor(color);
                }
            }

            if (holder.topText != null && title != null) {
                holder.topText.setText(title);
            }

            // A non-null label is shown after Palette.hashPrefix; a null label hides the line with
            // GONE.
            if (holder.bottomText != null) {
                if (sku != null) {
                    holder.bottomText.setText(Palette.hashPrefix + sku);
                } else {
                    holder.bottomText.setVisibility(View.GONE);
                }
            }

            if (holder.dailyText != null) {
                holder.dailyText.setText(String.valueOf(dailyCount));
            }

            if (holder.monthlyText != null) {
                holder.monthlyText.setText(stringDailyVisitCountMonthlyTotal);
            }
        }

        return convertView;
    }

    private class VisitFilter extends Filter {

        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            // The snapshot is taken under the lock from the entries present at the first call.
            // Later calls filter the snapshot, since publishResults replaces items with each
            // result.
            if (filteredItems == null) {
                synchronized (lock) {
                    filteredItems = new ArrayList(items);
                }
            }

            // A null or empty query returns a copy of the whole snapshot, so publishing it brings
            // back every entry.
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    ArrayList list = new ArrayList(filteredItems);
                    result.values = list;
                    result.count = list.size();
                }
            } else {
                String prefixString = constraint.toString().toLowerCase();
                ArrayList<IconEntry> filtered = filteredItems;
                int count = filtered.size();
                ArrayList newValues = new ArrayList(count);
                String words[] = null;
                boolean filterSegmented = false;
                int wordsCount = 0;

                // A star or whitespace turns the query into ordered words; "ca*7" becomes [ca, 7].
                if (prefixString.contains("*") || prefixString.contains(" ")) {
                    words = prefixString.split("\\*|\\s");
                    filterSegmented = true;
                    wordsCount = words.length;
                }

                StringBuffer fullName = new StringBuffer();
                for (int i = 0; i < count; i++) {
                    IconEntry item = filtered.get(i);

                    fullName.setLength(0);
                    // Title and label are lowercased and joined by a space, so both must be
                    // non-null, and a query can match across them.
                    fullName.append(item.getTitle().toLowerCase());
                    fullName.append(" ");
                    fullName.append(item.getLabel().toLowerCase());

                    String lowToSearch = fullName.toString();

                    if (filterSegmented) {
                        // The whole query as a prefix also keeps the entry, as does a query of
                        // only separators, which splits into no words.
                        if ((words.length == 0) || lowToSearch.startsWith(prefixString)) {
                            newValues.add(item);
                        } else {
                            int matchString = 0;

                            if (lowToSearch.startsWith(words[0])) {
                                matchString = lowToSearch.indexOf(words[0]);
                            } else {
                                matchString = lowToSearch.indexOf(words[0]);

                                if (matchString > -1) {
                                    matchString = lowToSearch.indexOf(words[0]);
                                }
                            }

                            int j = 1;

                            // Each word is looked up from the index of the previous word's match.
                            // With "cafe 17" and words [ca, 7], ca is at 0 and 7 at 6, so the
                            // entry is kept; a -1 at any step drops it.
                            while ((j < wordsCount) && (matchString > -1)) {
                                matchString = lowToSearch.indexOf(words[j], matchString);
                                j++;
                            }
                            if (matchString > -1) {
                                newValues.add(item);
                            }
                        }
                    } else {
                        // A single-word query matches a prefix of the joined text or of any piece
                        // split on comma, whitespace, hyphen or colon, so "17" matches "cafe 17".
                        if (lowToSearch.startsWith(prefixString)) {
                            newValues.add(item);
                        } else {
                            String[] wordItem = lowToSearch.split("[,\\s\\-:]");
                            for (String word : wordItem) {
                                if (word.startsWith(prefixString)) {
                                    newValues.add(item);
                                    break;
                                }
                            }
                        }
                    }
                }

                result.values = newValues;
                result.count = newValues.size();
            }

            return result;
        }


        /**
         * Runs on the UI thread after filtering and refills items, the list behind getCount and
         * getItem, before telling the list view to redraw.
         */
        protected void publishResults(CharSequence constraint, FilterResults results) {
            items.clear();
            items.addAll((ArrayList) results.values);
            notifyDataSetChanged();
        }
    }
}
