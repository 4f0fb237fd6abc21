/*
 * Renders a filterable customer list from ItemRecord objects, with status icons, six action
 * panels, a location icon and an optional progress row. getView inflates one of three layouts
 * based on the view type and flag, caches the child views in a ViewHolder, and then binds every
 * field from the item at that position. The adapter's boolean fields are scratch values
 * overwritten for each bound row, so they carry nothing between rows. CustomerFilter keeps a
 * snapshot of the full list under a lock, matches title plus author against the query, and writes
 * the matches back into the shared items list.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.ItemRecord;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.AppUtil;

import java.util.ArrayList;
import java.util.TreeSet;

public class CustomerListAdapter extends ArrayAdapter<ItemRecord> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Same list passed to the ArrayAdapter superclass; publishResults rewrites it, so positions
     * always refer to the currently filtered rows.
     */
    private ArrayList<ItemRecord> items;
    /**
     * Full copy of the list taken on the first filter pass, so later queries can restore rows an
     * earlier query removed; null forces a new copy.
     */
    private ArrayList<ItemRecord> filteredItems = null;
    private CustomerFilter filter;
    private final Object lock = new Object();
    private ItemRecord currentItem;
    private boolean showIconRight;

    /**
     * These flags are reset from the current item at the start of each getView bind, so their
     * values only matter within one call.
     */
    private boolean sent;
    private boolean actionsVisible1;
    private boolean actionsVisible2;
    private boolean actionsVisible3;
    private boolean actionsVisible4;
    private boolean actionsVisible5;
    private boolean actionsVisible6;
    private boolean favorite;
    private boolean saved;
    private boolean locationVisible;
    private TreeSet<Integer> selectedPositions = new TreeSet<>();
    /**
     * Width in pixels given to visible icons; hidden icons get width 0 rather than GONE, so the
     * layout collapses around them.
     */
    private int iconWidth = 0;

    public CustomerListAdapter(Context context_, int id_, ArrayList<ItemRecord> items_) {
        super(context_, id_, items_);
        // cache the LayoutInflate to avoid asking for a new one each time.
        inflater = LayoutInflater.from(context_);
        this.showIconRight = false;
        sent = false;
        saved = false;
        actionsVisible1 = false;
        actionsVisible2 = false;
        actionsVisible3 = false;
        actionsVisible4 = false;
        actionsVisible5 = false;
        actionsVisible6 = false;
        favorite = false;
        locationVisible = false;
        this.items = items_;
        this.context = context_;
        // The context is cast to Activity here, so the adapter must be built with an Activity.
        iconWidth = AppUtil.getIconSize((Activity) context_);
    }

    @Override
    public void clear() {
        // Clearing the snapshot under the lock keeps a filter running on its worker thread from
        // seeing a half-updated field; the next filter then copies the new list.
        synchronized (lock) {
            filteredItems = null;
        }
        super.clear();
    }

    @Override
    public ItemRecord getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomerFilter();
        }
        return filter;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 if it's a normal row, 1 if it has a progress bar
        int viewType = 0;
        if (selectedPositions.contains(position)) {
            viewType = 1;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        int viewType = getItemViewType(position);
        if (view == null) {
            // get the view type and inflate it as appropriate
            holder = new ViewHolder();
            // Type 0 chooses between the right-icon layout and the customer layout based on
            // showIconRight. The progress bar and its text exist only in the type 1 layout, so for
            // other rows they stay null in the holder.
            switch (viewType) {
                case 0:
                    if (showIconRight) {
                        view = inflater.inflate(R.layout.row_simple_icono_a_la_derecha, parent, false);
                    } else {
                        view = inflater.inflate(R.layout.row_cliente, parent, false);
                    }
                    break;
                case 1:
                    view = inflater.inflate(R.layout.row_simple_progress, parent, false);
                    holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_survey_list);
                    holder.progressText = (TextView) view.findViewById(R.id.tv_progress_survey_list);
                    break;
            }
            // Every lookup may return null when the inflated layout lacks that id; later binding
            // checks most of these fields before using them.
            holder.label = (TextView) view.findViewById(R.id.tvText_R);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rlListaClientesContenedor);
            holder.primaryText = (TextView) view.findViewById(R.id.tvListaClienteDatoPrincipal);
            holder.extraText = (TextView) view.findViewById(R.id.tvListaClienteDatoExtraPrincipal);
            holder.secondaryText = (TextView) view.findViewById(R.id.tvListaClienteDatoExtraSecundario);
            holder.actionLayout1 = (RelativeLayout) view.findViewById(R.id.layEstadosAcciones1);
            holder.actionLayout2 = (RelativeLayout) view.findViewById(R.id.layEstadosAcciones2);
            holder.actionLayout3 = (RelativeLayout) view.findViewById(R.id.layEstadosAcciones3);
            holder.actionLayout4 = (RelativeLayout) view.findViewById(R.id.layEstadosAcciones4);
            holder.actionLayout5 = (RelativeLayout) view.findViewById(R.id.layEstadosAcciones5);
            holder.actionLayout6 = (RelativeLayout) view.findViewById(R.id.layEstadosAcciones6);

            holder.checkIcon = (ImageView) view.findViewById(R.id.ivIconCheckEnvioCliente);
            holder.favoriteIcon = (ImageView) view.findViewById(R.id.ivIconFavoritesClienteFoco);
            holder.locationIcon = (ImageView) view.findViewById(R.id.ivIconCustomerLocation);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Once you have the item and the view, configure the view to display it properly
        currentItem = items.get(position);
        if (currentItem != null) {
            // The item's getters are mapped onto the adapter flags: isFavorite drives the sent
            // check, isShared the saved check, isEnabled the favorite star and isHidden the
            // location icon.
            sent = currentItem.isFavorite();
            saved = currentItem.isShared();
            actionsVisible1 = currentItem.isVisible();
            actionsVisible2 = currentItem.isPinned();
            actionsVisible3 = currentItem.isArchived();
            actionsVisible4 = currentItem.isSynced();
            actionsVisible5 = currentItem.isStarred();
            actionsVisible6 = currentItem.isDeleted();
            favorite = currentItem.isEnabled();
            locationVisible = currentItem.isHidden();

            // The star's width is set in both branches because a recycled row may still carry the
            // previous row's width.
            if (holder.favoriteIcon != null) {
                if (favorite) {
                    holder.favoriteIcon.getLayoutParams().width = iconWidth;
                    holder.favoriteIcon.requestLayout();
                    // The preference value picks the star image: 1 gives green, 2 gives yellow,
                    // and anything else falls back to red.
                    int colorFavorito = MyApp.getInstance().appPreferences.getFavoriteColor();
                    if ( colorFavorito == 1) {
                        holder.favoriteIcon.setImageResource(R.mipmap.ic_favorites_green);
                    } else if ( colorFavorito == 2) {
                        holder.favoriteIcon.setImageResource(R.mipmap.ic_favorites_yellow);
                    } else {
                        holder.favoriteIcon.setImageResource(R.mipmap.ic_favorites_red);
                    }
                } else {
                    holder.favoriteIcon.getLayoutParams().width = 0;
                    holder.favoriteIcon.requestLayout();
                }
            }

            if (holder.checkIcon != null) {
                // One icon slot shows the first state that applies: sent first, then saved, then a
                // warning when getCount is exactly 1; otherwise the slot collapses to width 0.
                if (sent) {
                    holder.checkIcon.setImageResource(R.mipmap.check_envio);
                    holder.checkIcon.getLayoutParams().width = iconWidth;
                    holder.checkIcon.requestLayout();
                } else if (saved) {
                    holder.checkIcon.setImageResource(R.mipmap.check_guardado);
                    holder.checkIcon.getLayoutParams().width = iconWidth;
                    holder.checkIcon.requestLayout();
                } else {
                    if (currentItem.getCount() == 1) {
                        holder.checkIcon.setImageResource(R.mipmap.ic_warning_16);
                        holder.checkIcon.getLayoutParams().width = iconWidth;
                        holder.checkIcon.requestLayout();
                    } else {
                        holder.checkIcon.getLayoutParams().width = 0;
                        holder.checkIcon.requestLayout();
                    }
                }
            }

            // Every branch sets visibility explicitly, so a recycled row never keeps another
            // customer's action panels.
            if (actionsVisible1) {
                holder.actionLayout1.setVisibility(View.VISIBLE);
            } else {
                holder.actionLayout1.setVisibility(View.GONE);
            }
            if (actionsVisible2) {
                holder.actionLayout2.setVisibility(View.VISIBLE);
            } else {
                holder.actionLayout2.setVisibility(View.GONE);
            }
            if (actionsVisible3) {
                holder.actionLayout3.setVisibility(View.VISIBLE);
            } else {
                holder.actionLayout3.setVisibility(View.GONE);
            }
            if (actionsVisible4) {
                holder.actionLayout4.setVisibility(View.VISIBLE);
            } else {
                holder.actionLayout4.setVisibility(View.GONE);
            }
            if (actionsVisible5) {
                holder.actionLayout5.setVisibility(View.VISIBLE);
            } else {
                holder.actionLayout5.setVisibility(View.GONE);
            }
            if (actionsVisible6) {
                holder.actionLayout6.setVisibility(View.VISIBLE);
            } else {
                holder.actionLayout6.setVisibility(View.GONE);
            }

            if (holder.primaryText != null) {
                String primarytext = currentItem.getTitle();
                // getPosition supplies the title's text colour, and -1 means no colour is set,
                // which falls back to opaque white (0xFFFFFFFF).
                int color = currentItem.getPosition();
                if (primarytext != null)
                    holder.primaryText.setText(primarytext);
                if (color != -1) {
                    holder.primaryText.setTextColor(color);
                } else {
                    holder.primaryText.setTextColor(0xFFFFFFFF);
                }
            }

            if (holder.extraText != null) {
                String secundary = currentItem.getLabel();

                // The extra text is hidden when it is null, empty or exactly "0".
                if (secundary != null && secundary.length() > 0 && !secundary.equals("0")) {
                    holder.extraText.setVisibility(View.VISIBLE);
                    holder.extraText.setText(secundary);
                } else {
                    holder.extraText.setVisibility(View.GONE);
                }

            }

            if (holder.secondaryText != null) {
                String secondary = currentItem.getAuthor();
                if (secondary != null) {
                    holder.secondaryText.setVisibility(View.VISIBLE);
                    holder.secondaryText.setText(secondary);
                } else {
                    holder.secondaryText.setVisibility(View.GONE);
                }
            }

            if (holder.label != null) {
                String label = currentItem.getPath();
                if (label != null) {
                    holder.label.setVisibility(View.VISIBLE);
                    holder.label.setText(label);
                }
                else {
                    holder.label.setVisibility(View.GONE);
                }
            }
            // If we're configuring a progress bar, set the progress appropriately
            if (viewType == 1 && holder.progressBar != null) {
                // For example, offset 3 and limit 10 give a bar at 3 of 10 and the text "3/10";
                // setMax runs before setProgress so the progress is measured against the new
                // limit.
                int progress = currentItem.getOffset();
                int max = currentItem.getLimit();
                holder.progressBar.setMax(max);
                holder.progressBar.setProgress(progress);
                holder.progressText.setText(String.valueOf(progress) + "/" + String.valueOf(max));
            }


            // Visible only when the item's isHidden returns true.
            if (locationVisible) {
                holder.locationIcon.setVisibility(View.VISIBLE);
            } else {
                holder.locationIcon.setVisibility(View.GONE);
            }


        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // 0 - normal row 1 - a row with a progress bar
        return 2;
    }

    /**
     * Stored as the row's tag so rebinding skips findViewById; fields whose id is absent from the
     * inflated layout stay null.
     */
    private static class ViewHolder {
        TextView primaryText;
        TextView secondaryText;
        TextView extraText;
        TextView label;
        ProgressBar progressBar;
        TextView progressText;
        RelativeLayout actionLayout1, actionLayout2, actionLayout3, actionLayout4, actionLayout5, actionLayout6;
        ImageView favoriteIcon, checkIcon, locationIcon;
    }

    /**
     * Filters on the Filter's worker thread against a snapshot of the full list; the results are
     * applied on the UI thread by publishResults.
     */
    private class CustomerFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            ArrayList<ItemRecord> snapshot;
            // Creating and reading the snapshot in one locked block means a concurrent clear()
            // cannot leave this pass with a null list.
            synchronized (lock) {
                if (filteredItems == null) {
                    filteredItems = new ArrayList<ItemRecord>(items);
                }
                snapshot = filteredItems;
            }
            String filterString = null;
            // A null or empty query returns a copy of the whole snapshot, undoing any earlier
            // filter.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<ItemRecord> list = new ArrayList<ItemRecord>(snapshot);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                filterString = prefix.toString().toLowerCase();
                ArrayList<ItemRecord> filterableItems = snapshot;
                int count = filterableItems.size();
                ArrayList<ItemRecord> newItems = new ArrayList<ItemRecord>(count);
                String[] following = null;
                int fCount = 0;
                boolean isPhraseSearch = false;
                // A "*" or space switches to ordered multi-term search; the split drops trailing
                // empty strings, so input made only of separators yields no terms, and every item
                // is kept.
                if (filterString.contains("*") || filterString.contains(" ")) {
                    isPhraseSearch = true;
                    following = filterString.split("\\*|\\s");
                    fCount = following.length;
                }

                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < count; i++) {
                    ItemRecord item = (ItemRecord) filterableItems.get(i);

                    // Reset string buffer
                    sb.setLength(0);
                    // Title and author are joined with a space so one query can match across both,
                    // for example a first term in the title and a second in the author.
                    sb.append(item.getTitle().toLowerCase());
                    sb.append(" ");
                    sb.append(item.getAuthor().toLowerCase());
                    String entry = sb.toString();

                    if (isPhraseSearch) {
                        if (following.length == 0 || entry.startsWith(filterString)) {
                            newItems.add(item);
                        } else {
                            int pos;
                            // pos always ends up as the first term's index; each later term must
                            // then appear at or after the previous match, so "ana lo" keeps "ana
                            // lopez" because "lo" is found at 4.
                            if (entry.startsWith(following[0]) || (pos = entry.indexOf(following[0])) > -1)
                                pos = entry.indexOf(following[0]);
                            int i2 = 1;
                            while (i2 < fCount && pos > -1) {
                                pos = entry.indexOf(following[i2++], pos);
                            }
                            if (pos > -1) {
                                newItems.add(item);
                            }
                        }
                    } else {
                        // Text that starts with the query is added directly; otherwise the word
                        // loop runs.
                        if (!entry.startsWith(filterString)) {
                            // Now check each word within entry
                            String[] words = entry.split("[,\\s\\-:]");
                            for (String word : words) {
                                // The contains test does not depend on the word, so the first word
                                // checked settles the result, and a query found anywhere in the
                                // combined text keeps the item.
                                if (word.startsWith(filterString) || entry.contains(filterString)) {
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
            // Replaces the shared list's contents in place with the matches and then redraws, so
            // getCount and getItem reflect the filter.
            items.clear();
            items.addAll((ArrayList) results.values);
            notifyDataSetChanged();
        }
    }


}
