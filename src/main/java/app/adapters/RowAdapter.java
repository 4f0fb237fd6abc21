/*
 * Shows ItemRecord rows in a list and filters them by typed text. Each row is either a simple
 * themed row or, for positions in sectionHeader, a row with a progress bar. The same items list is
 * handed to ArrayAdapter and read by getCount, getItem and getView, so filtering changes what is
 * shown by rewriting that list in place. RowFilter copies items into sourceItems the first time it
 * runs and filters from that copy on each run, while clear() drops the copy so the next filter
 * takes a new one.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelor.pic.R;
import app.model.ItemRecord;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.TreeSet;

public class RowAdapter extends ArrayAdapter<ItemRecord> {

	public static class RowViewHolder {
		public ImageView iconView;
		public TextView topText;
		public ProgressBar progressBar;
		public TextView bottomText;
        public RelativeLayout layout;
	}

	/**
	 * Created lazily by getFilter and reused for every later filter call.
	 */
	public RowFilter filter;
    /**
     * Last item bound by getView; each call overwrites it.
     */
    public ItemRecord currentItem;
	public LayoutInflater inflater;
	/**
	 * Guards the copy into sourceItems and the copy made for an empty query.
	 */
	public final Object lock = new Object();
	public ArrayList<ItemRecord> items;
	/**
	 * Unfiltered snapshot of items; null means no filter has run since construction or the last
	 * clear().
	 */
	public ArrayList<ItemRecord> sourceItems = null;
	public Context context;

	/**
	 * Chooses the right-icon layout for plain rows; it only takes effect when a new row view is
	 * inflated, so it must be set before rows are first drawn.
	 */
	public boolean useRightIcon = false;
	/**
	 * Positions drawn with the progress layout (view type 1); they are matched against positions
	 * in the current, possibly filtered, list.
	 */
	public TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

	public RowAdapter(final Context context, final int textViewResourceId, final ArrayList<ItemRecord> items) {
		super(context, textViewResourceId, items);
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public void clear() {
		sourceItems = null;
		super.clear();
	}

	@Override
	public ItemRecord getItem(final int arg0) {
		return items.get(arg0);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new RowFilter();
		}
		return filter;
	}

	@Override
	public int getItemViewType(final int position) {
		if (sectionHeader.contains(position)){
			return 1;
		}
		return 0;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// With getViewTypeCount reporting two types, the list only passes back a convertView built
		// for this same type, so the reused layout and its tagged holder match.
		final int type = getItemViewType(position);

		RowViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new RowViewHolder();
			switch (type) {
			case 0:
				if (useRightIcon){
					view = inflater.inflate(R.layout.row_simple_icono_a_la_derecha, parent, false);
				}else{
					view = inflater.inflate(R.layout.row_simple_tema, parent, false);
				}
				break;
				
			case 1:
				view = inflater.inflate(R.layout.row_simple_progress, parent, false);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_survey_list);
				holder.bottomText = (TextView) view.findViewById(R.id.tv_progress_survey_list);
				break;
			default:
				break;
			}

			// These lookups run for both layouts; a layout without one of these ids leaves the
			// field null, which the binding code checks.
			holder.topText = (TextView) view.findViewById(R.id.row_toptext);
            holder.layout = (RelativeLayout) view.findViewById(R.id.rlCustomTema);
            holder.iconView = (ImageView) view.findViewById(R.id.ivIconRowFormNovedades);
			view.setTag(holder);
		} else {
			holder = (RowViewHolder) view.getTag();
		}

		currentItem = items.get(position);
		if (currentItem != null) {
			if (holder.iconView != null){
				// getType carries a drawable resource id loaded through Glide; -1 means no icon
				// and leaves the image view as it was.
				int resource = currentItem.getType();
				if (resource != -1) {
					Glide.with(holder.iconView.getContext()).load(resource).into(holder.iconView);
				}
			}
			
			if (holder.topText != null) {
				String title = currentItem.getTitle();
				// getPosition is used as a text color value, with -1 falling back to white.
				int color = currentItem.getPosition();
				if (title != null){
					holder.topText.setText(title);
				}
				if (color != -1) {
					holder.topText.setTextColor(color);
				} else {
					holder.topText.setTextColor(Color.WHITE);
				}
			}

            if (holder.layout != null) {
                // getState is compared with two color resource ids to pick a selector drawable,
                // e.g. backcolorBotoneraPrincipal gives item_selector_menu_azul; any other value
                // is applied directly as a color.
                final int state_selected = currentItem.getState();
                // setBackground only exists from API 16 (Jelly Bean), so older devices use
                // setBackgroundDrawable; the SuppressLint annotation covers this branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if(state_selected == R.color.backcolorBotoneraPrincipal){
                        holder.layout.setBackgroundDrawable(context.getResources().getDrawable( R.drawable.item_selector_menu_azul ));
                    }
                    else if (state_selected == R.color.backcolorBotoneraPrincipalEncuestas){
                        holder.layout.setBackgroundDrawable(context.getResources().getDrawable( R.drawable.item_selector_menu_encuestas));
                    }
                    else {
                        holder.layout.setBackgroundColor(state_selected);
                    }
                } else {
                    if(state_selected == R.color.backcolorBotoneraPrincipal){
                        holder.layout.setBackground(context.getResources().getDrawable( R.drawable.item_selector_menu_azul));
                    }
                    else if (state_selected == R.color.backcolorBotoneraPrincipalEncuestas){
                        holder.layout.setBackground(context.getResources().getDrawable( R.drawable.item_selector_menu_encuestas));
                    }
                    else{
                        holder.layout.setBackgroundColor(state_selected);
                    }
                }
            }

			// Progress rows show offset out of limit: offset 3 and limit 10 fill the bar to 3 of
			// 10 and read 3/10.
			if (type == 1 && holder.progressBar != null){
				int offset = currentItem.getOffset();
				int limit = currentItem.getLimit();
				
				holder.progressBar.setMax(limit);
				holder.progressBar.setProgress(offset);
				holder.bottomText.setText(String.valueOf(offset)+"/"+String.valueOf(limit));
			}
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, 0 and 1.
		return 2;
	}

	public class RowFilter extends Filter {

		@Override
		public FilterResults performFiltering(final CharSequence prefix) {

			// performFiltering runs on the Filter's worker thread and only builds results;
			// publishResults applies them on the UI thread.
			final FilterResults results = new FilterResults();

			// The first call snapshots the full list; later calls, which see items already
			// narrowed, still filter from this snapshot.
			if (sourceItems == null) {
				synchronized (lock) {
					sourceItems = new ArrayList<ItemRecord>(items);
				}
			}

			// A null or empty query restores a copy of the whole snapshot.
			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					final ArrayList<ItemRecord> list = new ArrayList<ItemRecord>(sourceItems);
					results.values = list;
					results.count = list.size();
				}
			} else {
				final String prefixString = prefix.toString().toLowerCase();
				// The local shadows the field; every record needs a non-null title and author
				// because both are lowercased below.
				final ArrayList<ItemRecord> sourceItems = RowAdapter.this.sourceItems;
				final int count = sourceItems.size();
				final ArrayList<ItemRecord> newItems = new ArrayList<ItemRecord>(count);
				ItemRecord itemRecord;
				String item;

				// A query with '*' or spaces is split into parts that must appear in order
				String[] split = null;
				boolean partialMatches = false;
				int splitCount = 0;
				// Example: ca*ro splits into ca and ro; for the text casa roja, ca is found at 0
				// and the search for ro from 0 finds it at 5, so the record matches. A query made
				// only of '*' or spaces splits into an empty array and matches everything.
				if (prefixString.contains("*") || prefixString.contains(" ")){
					split = prefixString.split("\\*|\\s");
					splitCount = split.length;
					partialMatches = true;
				}

				StringBuffer stringBuffer = new StringBuffer();

				for (int i = 0; i < count; i++) {
					itemRecord = sourceItems.get(i);
					stringBuffer.setLength(0);
					stringBuffer.append(itemRecord.getTitle().toLowerCase());
					stringBuffer.append(" ");
					stringBuffer.append(itemRecord.getAuthor().toLowerCase());
					item = stringBuffer.toString();

					if (partialMatches){
						if (split.length == 0 || item.startsWith(prefixString)){
							newItems.add(itemRecord);
						}else{
							int startIndex = 0;
							int foundIndex = -1;
							// Both steps leave foundIndex at the first occurrence of the first
							// part; each later part is then searched from where the previous part
							// starts, not where it ends, so parts may overlap.
							if (item.startsWith(split[0])) {
								foundIndex = item.indexOf(split[0]);
							}
                            if (foundIndex <= -1) {
                                foundIndex = item.indexOf(split[0]);
                            }
							for (int m = 1; m < splitCount && foundIndex > -1; m++) {
								startIndex = foundIndex;
								foundIndex = item.indexOf(split[m], startIndex);
							}
							if (foundIndex > -1){
								newItems.add(itemRecord);
							}
						}
					}else{
						// First match against the whole text
						if (item.startsWith(prefixString)) {
							newItems.add(itemRecord);
						} else {
							// Then match against each word
							final String[] words = item.split("[,\\s\\-:]");
							final int wordCount = words.length;

							// Words are split on commas, whitespace, hyphens and colons, so roj
							// matches casa roja through the word roja.
							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(prefixString)) {
									newItems.add(itemRecord);
									break;
								}
							}
						}
					}

				}

				results.values = newItems;
				results.count = newItems.size();
			}

			return results;
		}

		@Override
		public void publishResults(final CharSequence constraint, final FilterResults results) {
			// items is the list ArrayAdapter also holds, so clearing and refilling it in place
			// changes the displayed rows before notifyDataSetChanged redraws them.
			items.clear();
			items.addAll((ArrayList<ItemRecord>) results.values);
			notifyDataSetChanged();
		}
	}
}
