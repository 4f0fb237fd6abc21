/*
 * Shows a filterable list of StatusInfo rows, each with a label, an expandable panel of article
 * text, a progress bar and a counter. getView binds the item at a position and wires click
 * listeners on the row's views. The panel toggle writes the item's ready flag so recycled rows
 * restore it, and the up and down buttons change the item's version and notify the change
 * listener. AlertFilter copies the full list the first time it runs, then publishResults rewrites
 * the shared items list with the matches. clear() drops that copy so the next filter takes a fresh
 * one.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.StatusInfo;
import androidx.core.content.ContextCompat;
import com.fenmelor.pic.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class CoberturaAdapter extends ArrayAdapter<StatusInfo> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Same list object handed to the ArrayAdapter superclass; getItem, getCount, getView and
     * publishResults all read or rewrite it directly, so it holds whatever the last filter
     * published.
     */
    private ArrayList<StatusInfo> items;
    /**
     * Copy of the full list taken on the first filter run and reused by every later run, so a
     * wider query can bring back rows an earlier one removed; null means no copy has been taken
     * yet.
     */
    private ArrayList<StatusInfo> filteredItems = null;

    private AlertFilter filter;
    /**
     * Guards creation and copying of filteredItems, because performFiltering runs on the Filter's
     * worker thread.
     */
    private final Object lock = new Object();
    private StatusInfo currentItem;
    /**
     * Positions rendered as view type 1; getItemViewType only tests membership.
     */
    private TreeSet<Integer> selectedPositions = new TreeSet<>();

    private ChangeListener changeListener;
    private ToggleListener toggleListener;

    public CoberturaAdapter(Context context_, int id_, ArrayList<StatusInfo> items_) {
        super(context_, id_, items_);
        // cache the LayoutInflate to avoid asking for a new one each time.
        inflater = LayoutInflater.from(context_);
        this.items = items_;
        this.context = context_;
    }

    @Override
    public void clear() {
        filteredItems = null;
        super.clear();
    }

    @Override
    public StatusInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if(filter == null) {
            filter = new AlertFilter();
        }
        return filter;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (selectedPositions.contains(position)) {
            viewType = 1;
        }
        return viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final AlertViewHolder holder;
        int viewType = getItemViewType(position);

        // A new row is inflated only when ListView has no recycled view; both types use one
        // layout, and the looked-up children are cached in the holder so rebinding skips
        // findViewById.
        if(view == null) {
            // both view types use the same row layout
            holder = new AlertViewHolder();
            switch (viewType) {
                case 0:
                case 1:
                    view = inflater.inflate(R.layout.row_item_cobertura_x_rubro_alerta, parent, false);
                    break;
            }
            holder.progressBar = (ProgressBar)view.findViewById(R.id.pbRowItemAlerta);
            TextView primaryText = (TextView)view.findViewById(R.id.tvRowItemTextoPrincipalAlerta);
            holder.secondaryText = (TextView)view.findViewById(R.id.tvRowItemTextoSecundarioAlerta);
            holder.quantityText = (TextView)view.findViewById(R.id.tvRowItemCantidadProgressAlerta);
            holder.progressLayout = (RelativeLayout)view.findViewById(R.id.rlProgress);
            holder.upDownLayout = (LinearLayout)view.findViewById(R.id.llBotonesUpDownCobertura);
            holder.coverageLayout = (LinearLayout)view.findViewById(R.id.llCoberturaPorRubro);
            holder.articlesLayout = (LinearLayout)view.findViewById(R.id.llListaArticulosEnCobertura);
            holder.upButton = (Button)view.findViewById(R.id.btRowItemBotonUpProgressAlerta);
            holder.downButton = (Button)view.findViewById(R.id.btRowItemBotonDownProgressAlerta);
            holder.articlesText = (TextView)view.findViewById(R.id.tvListaArticulosEnCobertura);
            view.setTag(holder);
        } else {
            holder = (AlertViewHolder)view.getTag();
        }

        // Once you have the item and the view, configure the view to display it properly
        currentItem = items.get(position);

        // The item's values are read once up front, and the click listeners below capture them as
        // final locals. In this adapter getVersion is the editable counter and getRank is the
        // comparison value.
        final String key = currentItem.getKey();
        final String label = currentItem.getValue();
        final boolean enabled = currentItem.isEnabled();
        int rank = currentItem.getVersion();
        currentItem.getRank();
        final String articles = currentItem.getMessage();
        final boolean ready = currentItem.isReady();

        // Enabled items show the up/down buttons; disabled ones hide them and instead get a
        // rank/version ratio below.
        if (enabled) {
            holder.upDownLayout.setVisibility(View.VISIBLE);
        } else {
            holder.upDownLayout.setVisibility(View.GONE);
        }

        if(currentItem != null) {

            if(holder.secondaryText != null) {
                holder.secondaryText.setText(label);
            }

            if (holder.coverageLayout != null) {
                AlertViewHolder finalHolder1 = holder;
                // Clicking the row header collapses an open article panel and clears the item's
                // ready flag. A closed panel opens only when the article text is non-empty, which
                // also sets ready.
                holder.coverageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (finalHolder1.articlesLayout != null) {
                            StatusInfo item = items.get(position);
                            if (finalHolder1.articlesLayout.getVisibility() == View.VISIBLE) {
                                item.setReady(false);
                                finalHolder1.articlesLayout.setVisibility(View.GONE);
                            } else {
                                if (articles != null && articles.length() > 0) {
                                    item.setReady(true);
                                    finalHolder1.articlesLayout.setVisibility(View.VISIBLE);
                                    // Fires only when the panel opens, passing the item's key;
                                    // toggleListener must be set before the first click.
                                    toggleListener.onItemToggled(true, position, key);
                                }
                            }
                        }
                    }
                });

                // Restores the panel state from the item's ready flag, because a recycled view may
                // still show the previous row's panel.
                if (ready) {
                    holder.articlesLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.articlesLayout.setVisibility(View.GONE);
                }

                if (holder.articlesText != null) {
                    holder.articlesText.setText(articles);
                }
            }

            if( holder.progressLayout != null && holder.quantityText != null ) {
                // Sets the counter text first; for disabled items the bar and background are then
                // decided by comparing getRank against the version.
                updateQuantity( holder, enabled, position );
                if (!enabled) {
                    // Full bar and covered background when the rank is non-zero and at least the
                    // version. For example, rank 5 and version 5 give 100, while rank 0 and
                    // version 0 give 0 because of the non-zero test.
                    if (currentItem.getRank() >= rank && currentItem.getRank() != 0) {
                        holder.progressBar.setProgress(100);
                        if (holder.articlesLayout != null) {
                            holder.articlesLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.fondoArticulosEnCobertura));
                        }
                    } else {
                        holder.progressBar.setProgress(0);
                        if (holder.articlesLayout != null) {
                            holder.articlesLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.fondoArticulosSinCobertura));
                        }
                    }
                }
            }

            if (holder.upButton != null) {
                AlertViewHolder finalHolder12 = holder;
                // Each click reads the item at the captured position, so the change is stored on
                // the model and survives recycling; changeListener must be set beforehand.
                holder.upButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        increment(finalHolder12, position);
                        changeListener.onChanged();
                    }
                });
            }

            if (holder.downButton != null) {
                AlertViewHolder finalHolder13 = holder;
                holder.downButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        decrement(finalHolder13, position);
                        changeListener.onChanged();
                    }
                });
            }
        }

        return view;
    }

    /**
     * Called after every up or down click, once the item's version has been updated.
     */
    public interface ChangeListener {
        void onChanged();
    }

    /**
     * Receives true, the row position and the item key when an article panel opens.
     */
    public interface ToggleListener {
        void onItemToggled(boolean checked, int position, String value);
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    public void setToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    /**
     * Adds one to the version, capped at 99, so a version of 99 stays 99. Any result above zero
     * fills the bar, and the new value is written to both the counter text and the item.
     */
    public void increment(AlertViewHolder holder, int position) {
        StatusInfo item = items.get(position);
        int rank = item.getVersion();
        int finalRank = rank + 1;
        if (finalRank > 99) {
            finalRank = 99;
        }
        if (finalRank > 0) {
            holder.progressBar.setProgress(100);
        }
        holder.quantityText.setText(String.valueOf(finalRank));
        item.setVersion(finalRank);
    }

    /**
     * Subtracts one from the version with a floor of 0. The bar is emptied only when the result
     * reaches 0; for example, 1 becomes 0 and clears the bar, while 0 stays 0.
     */
    public void decrement(AlertViewHolder holder, int position) {
        StatusInfo item = items.get(position);
        int rank = item.getVersion();
        int finalRank = rank - 1;
        if (finalRank < 0) {
            finalRank = 0;
        }
        if (finalRank == 0) {
            holder.progressBar.setProgress(0);
        }
        holder.quantityText.setText(String.valueOf(finalRank));
        item.setVersion(finalRank);
    }

    /**
     * Disabled items show rank/version, for example rank 3 and version 5 show "3/5". Enabled items
     * show the version alone, with the bar full when it is above zero and empty otherwise.
     */
    private void updateQuantity( AlertViewHolder holder, boolean upDownEnabled, int position ) {
        StatusInfo item = items.get(position);
        if (!upDownEnabled) {
            holder.quantityText.setText(String.valueOf(item.getRank()) + "/" + String.valueOf(item.getVersion()));
        } else {
            int rank = item.getVersion();
            if (rank > 0) {
                holder.progressBar.setProgress(100);
            } else {
                holder.progressBar.setProgress(0);
            }
            holder.quantityText.setText(String.valueOf(rank));
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Caches the row's child views and is stored as the row's tag; fields stay null when the
     * layout lacks the matching id.
     */
    private static class AlertViewHolder {
        TextView secondaryText;
        TextView quantityText;
        TextView articlesText;
        RelativeLayout progressLayout;
        LinearLayout upDownLayout;
        LinearLayout coverageLayout;
        LinearLayout articlesLayout;
        Button upButton;
        Button downButton;
        ProgressBar progressBar;
    }

    /**
     * Matches the filter text against each item's getValue in lower case. Text containing "*" or a
     * space is treated as a sequence of terms; any other text is treated as a prefix of the label
     * or of one of its words.
     */
    private class AlertFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The first run copies the shared list before publishResults can overwrite it; later
            // runs keep filtering that copy.
            if(filteredItems == null) {
                synchronized(lock) {
                    filteredItems = new ArrayList<StatusInfo>(items);
                }
            }
            String filterString = null;
            // An empty or null prefix returns a fresh copy of the full snapshot, which restores
            // every row.
            if(prefix == null || prefix.length() == 0) {
                synchronized(lock) {
                    ArrayList<StatusInfo> list = new ArrayList<StatusInfo>(filteredItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                filterString = prefix.toString().toLowerCase();
                ArrayList<StatusInfo> filterableItems = filteredItems;
                int count = filterableItems.size();
                ArrayList<StatusInfo> newItems = new ArrayList<StatusInfo>(count);
                String[] following = null;
                int fCount = 0;
                boolean isPhraseSearch = false;
                // The split drops trailing empty strings, so "ca ro" gives ["ca","ro"], and text
                // made only of separators, such as " ", gives an empty array.
                if(filterString.contains("*") || filterString.contains(" ")) {
                    isPhraseSearch = true;
                    following = filterString.split("\\*|\\s");
                    fCount = following.length;
                }

                StringBuffer sb = new StringBuffer();
                for(int i = 0; i < count; i++) {
                    StatusInfo item = filterableItems.get(i);

                    // Reset string buffer
                    sb.setLength(0);
                    sb.append(item.getValue().toLowerCase());
                    String entry = sb.toString();

                    if(isPhraseSearch) {
                        // An empty term array accepts every item, as does a label that starts with
                        // the whole filter text.
                        if(following.length == 0 || entry.startsWith(filterString)) {
                            newItems.add(item);
                        } else {
                            int pos;
                            // Either way pos ends up as the index of the first term. Each later
                            // term is searched from the previous match, so terms must occur in
                            // order; for "carne roja", "ca" is found at 0 and "ro" at 6, so the
                            // item is kept.
                            if(entry.startsWith(following[0]) || (pos = entry.indexOf(following[0])) > -1)
                                pos = entry.indexOf(following[0]);
                            int i2 = 1;
                            while(i2 < fCount && pos > - 1) {
                                pos = entry.indexOf(following[i2++],pos);
                            }
                            if(pos > -1) {
                                newItems.add(item);
                            }
                        }
                    } else {
                        // Without a separator, the label matches when it, or any word split on
                        // comma, whitespace, hyphen or colon, starts with the text; for example,
                        // "ro" matches "carne roja" through "roja".
                        if(!entry.startsWith(filterString)) {
                            // Now check each word within entry
                            String[] words = entry.split("[,\\s\\-:]");
                            for(String word : words) {
                                if(word.startsWith(filterString)) {
                                    newItems.add(item);
                                    break;
                                }
                            }
                        } else {
                            // Add directly
                            newItems.add(item);
                        }
                    }
                }
                results.values = newItems;
                results.count = newItems.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // Runs on the UI thread and replaces the contents of the shared list in place, so
            // getCount and getItem see only the matches.
            items.clear();
            items.addAll((ArrayList)results.values);
            notifyDataSetChanged();
        }
    }
}
