/*
 * Shows ItemRecord rows inflated from the layout id given to the constructor and filters them by
 * typed text. Each row carries a title, an author line prefixed by Palette.hashPrefix and a left
 * ratio text. The row background and divider color switch when the left text is a ratio whose two
 * sides are equal and non-zero. items is the displayed list shared with the superclass.
 * SurveyRowFilter snapshots it into sourceItems under lock on first use, and clear() discards that
 * snapshot.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelor.pic.R;
import app.model.ItemRecord;
import app.prefs.Palette;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.TreeSet;

public class SurveyRowAdapter extends ArrayAdapter<ItemRecord> {

	public static class SurveyRowViewHolder {
		public TextView topText;
		public TextView leftText;
		public TextView bottomText;
		public RelativeLayout rowLayout;
		public View divider;
	}

	public SurveyRowFilter filter;
	public ItemRecord currentItem;
	public LayoutInflater inflater;
	/**
	 * The constructor's textViewResourceId, used as the layout inflated for every row whatever its
	 * view type.
	 */
	public int layoutResId;

	public final Object lock = new Object();

	public ArrayList<ItemRecord> items;
	/**
	 * Unfiltered snapshot taken by the filter; null until the first filter or after clear().
	 */
	public ArrayList<ItemRecord> sourceItems = null;

	public Context context;

	/**
	 * Positions reported as view type 1, though getView inflates the same layout for both types.
	 */
	public TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

	public SurveyRowAdapter(final Context context, final int textViewResourceId,
			final ArrayList<ItemRecord> items) {
		super(context, textViewResourceId, items);
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.layoutResId = textViewResourceId;

	}

	@Override
	public void clear() {
		// Resets the snapshot under the same lock the filter uses to create it, so the next filter
		// rebuilds it from the current items.
		synchronized (lock) {
			sourceItems = null;
		}
		super.clear();
	}

	// True for an "a/b" text whose two parts are equal and not "0"
	public final boolean isEqualRatio(String str) {
		// Needs a '/' after at least one character: 4/4 is true; 0/0, 3/0 and 3/4 are false; /4 is
		// false because indexOf returns 0.
		if (str != null && str.indexOf("/") > 0) {
			if (str.split("/")[0].equals("0") || str.split("/")[1].equals("0")) {
				return false;
			}
			if (str.split("/")[0].equals(str.split("/")[1])) {
				return true;
			}
		}
		return false;
	}

	@Override
	public ItemRecord getItem(final int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new SurveyRowFilter();
		}
		return filter;
	}

	@Override
	public int getItemViewType(final int position) {
		if (sectionHeader.contains(position)) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		getItemViewType(position);

		SurveyRowViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new SurveyRowViewHolder();
			view = inflater.inflate(layoutResId, parent,
					false);
			holder.topText = (TextView) view
					.findViewById(R.id.row_toptext);
			holder.bottomText = (TextView) view
					.findViewById(R.id.row_bottom_text);
			holder.leftText = (TextView) view
					.findViewById(R.id.row_left_text);
			holder.rowLayout = (RelativeLayout) view
					.findViewById(R.id.rlRowVisitaClientesEncuestas);
			holder.divider = view
					.findViewById(R.id.div_avance_visitas_clientes_encuestas);
			view.setTag(holder);
		} else {
			holder = (SurveyRowViewHolder) view.getTag();
		}

		// getTitle fills the top text, getAuthor the bottom text and getPath the left text.
		currentItem = items.get(position);
		if (currentItem != null) {
			String topText = currentItem.getTitle();
			String bottomText = currentItem.getAuthor();
			String leftText = currentItem.getPath();

			// Equal ratios such as 4/4 get selector_btn_bulto with a white divider; every other
			// value, including null, gets item_selector with a greyLgt divider.
			if(holder.rowLayout != null){
				if(isEqualRatio(leftText)){
					holder.rowLayout.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.selector_btn_bulto));
					if (holder.divider != null) {
						holder.divider.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
					}
				}else{
					holder.rowLayout.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.item_selector));
					if (holder.divider != null) {
						holder.divider.setBackgroundColor(ContextCompat.getColor(this.context, R.color.greyLgt));
					}
				}
			}

			if (holder.topText != null) {
				currentItem.getPosition();
				if (topText != null) {
					holder.topText.setText(topText);
				}
			}
			if(holder.bottomText != null) {
				if(bottomText != null){
					// A null author hides the bottom line instead of showing only the prefix.
					holder.bottomText.setText(Palette.hashPrefix + bottomText);
				} else {
					holder.bottomText.setVisibility(View.GONE);
				}
			}
			if(holder.leftText != null) {
				// A null path hides the left text in the same way.
				if(leftText != null){
					holder.leftText.setText(leftText);
				} else {
					holder.leftText.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values getItemViewType can return.
		return 2;
	}

	public class SurveyRowFilter extends Filter {

		@Override
		public FilterResults performFiltering(final CharSequence prefix) {

			final FilterResults results = new FilterResults();

			final ArrayList<ItemRecord> snapshot;
			// The snapshot is created and captured in one locked step, and the rest of the method
			// works on the captured reference.
			synchronized (lock) {
				if (sourceItems == null) {
					sourceItems = new ArrayList<ItemRecord>(items);
				}
				snapshot = sourceItems;
			}

			// A null or empty query returns a fresh copy of the whole snapshot.
			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					final ArrayList<ItemRecord> list = new ArrayList<ItemRecord>(
							snapshot);
					results.values = list;
					results.count = list.size();
				}
			} else {
				final String prefixString = prefix.toString().toLowerCase();
				final ArrayList<ItemRecord> sourceItems = snapshot;
				final int count = sourceItems.size();
				final ArrayList<ItemRecord> newItems = new ArrayList<ItemRecord>(
						count);
				ItemRecord itemRecord;
				String item;

				// A query with '*' or spaces is split into parts that must appear in order
				String[] split = null;
				boolean partialMatches = false;
				int splitCount = 0;
				// Example: 4*b splits into 4 and b; the text 4 bolsas finds 4 at 0 and then b at
				// 2, so it matches. Later parts are searched from where the previous part starts,
				// and a query of only '*' or spaces gives an empty array that matches every
				// record.
				if (prefixString.contains("*") || prefixString.contains(" ")) {
					split = prefixString.split("\\*|\\s");
					splitCount = split.length;
					partialMatches = true;
				}

				StringBuffer stringBuffer = new StringBuffer();

				for (int i = 0; i < count; i++) {
					itemRecord = sourceItems.get(i);
					stringBuffer.setLength(0);
					// Title and author are lowercased and joined with a space, so neither may be
					// null.
					stringBuffer.append(itemRecord.getTitle().toLowerCase());
					stringBuffer.append(" ");
					stringBuffer.append(itemRecord.getAuthor().toLowerCase());
					item = stringBuffer.toString();

					if (partialMatches) {
						if (split.length == 0 || item.startsWith(prefixString)) {
							newItems.add(itemRecord);
						} else {
							int startIndex = 0;
							int foundIndex = -1;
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
							if (foundIndex > -1) {
								newItems.add(itemRecord);
							}
						}
					} else {
						// First match against the whole text
						if (item.startsWith(prefixString)) {
							newItems.add(itemRecord);
						} else {
							// Then match against each word
							final String[] words = item.split("[,\\s\\-:]");
							final int wordCount = words.length;

							// Words are split on commas, whitespace, hyphens and colons, so ord
							// matches new-order through the word order.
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
		public void publishResults(final CharSequence constraint,
				final FilterResults results) {
			// Rewrites the shared list in place, then notifies so the list rereads getCount and
			// getView.
			items.clear();
			items.addAll((ArrayList<ItemRecord>) results.values);
			notifyDataSetChanged();
		}
	}
}
