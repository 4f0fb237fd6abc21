/*
 * Shows item records as either simple rows with an optional picture or progress rows with a bar,
 * and lets the list be narrowed by typed text. Rows appended through addItem are marked as
 * progress rows, so getItemViewType picks the progress layout for their positions. Filtering works
 * on a snapshot of the records taken the first time it runs. Each result replaces the contents of
 * the shared items list, which the superclass also holds, and clear drops the snapshot so the next
 * filter copies the current records again.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.model.ItemRecord;

import com.fenmelor.pic.R;
import com.fenmelor.pic.views.FotoAmpliada;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

public class ProductListAdapter extends ArrayAdapter<ItemRecord> {

	private LayoutInflater inflater;
	private ArrayList<ItemRecord> items;
	private ProductFilter productFilter;
	private ItemRecord currentItem;
	private final Object lock = new Object();
	private ArrayList<ItemRecord> filteredItems = null;
	private boolean showRightIcon = false;
	private TreeSet<Integer> progressPositions = new TreeSet<Integer>();

	private Bitmap currentBitmap;
	private String currentPath;

	private Context context;

	private static class ProductViewHolder {
		TextView topText;
		TextView bottomText;
		TextView bottomTextRight;
		ImageView icon;
		ProgressBar progressBar;
		TextView progressText;
	}

	public ProductListAdapter(Context context, int textViewResourceId, ArrayList<ItemRecord> items) {
		super(context, textViewResourceId, items);
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	public void clear() {
		filteredItems = null;	
		super.clear();
	}

	/**
	 * The new item's index is the size minus one after the add, so a fourth item gets position 3,
	 * which then maps to the progress row type.
	 */
	public void addItem(ItemRecord item) {
		this.items.add(item);
		progressPositions.add(items.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Filter getFilter() {
		if (productFilter == null) {
			productFilter = new ProductFilter();
		}

		return productFilter;
	}

	@Override
	public ItemRecord getItem(int i) {
		return this.items.get(i);
	}

	/**
	 * Linear scan that returns the first record whose getExtra equals the search text, or null if
	 * none does; equals is called on each record's value, so every extra must be non-null.
	 */
	public ItemRecord findItem(String search) {
		ItemRecord searchedItem = null;
		int size = this.items.size();

		for (int i = 0; i < size; i++) {
			ItemRecord item = this.items.get(i);
			if (item.getExtra().equals(search)) {
				searchedItem = item;
				break;
			}
		}

		return searchedItem;
	}

	@Override
	public int getItemViewType(int position) {
		return progressPositions.contains(position) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		int type = this.getItemViewType(position);

		if (convertView == null) {
			holder = new ProductViewHolder();

			// Type 0 rows use one of two simple layouts, chosen by showRightIcon, and get the
			// bottom texts and the icon; type 1 rows get the bar and its label. Holder fields of
			// the other type stay null, and the null checks below skip them.
			switch(type) {
			case 0:
				if (showRightIcon) {
					convertView = inflater.inflate(R.layout.row_simple_icono_a_la_derecha, parent, false);
				}
				else {
					convertView = inflater.inflate(R.layout.row_simple, parent, false);
				}
				holder.bottomTextRight = (TextView) convertView.findViewById(R.id.row_bottontext_r);
				holder.bottomText = (TextView) convertView.findViewById(R.id.row_bottontext);
				holder.icon = (ImageView) convertView.findViewById(R.id.row_item_producto_icon);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.row_simple_progress, parent, false);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_survey_list);
				holder.progressText = (TextView) convertView.findViewById(R.id.tv_progress_survey_list);
				break;
			}

			holder.topText = (TextView) convertView.findViewById(R.id.row_toptext);
			convertView.setTag(holder);
		}
		else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		currentItem = this.items.get(position);
		if (currentItem != null) {
			if (holder.icon != null) {
				int iconId;

				// The note holds an image file path, so it must be non-null. A non-empty path to
				// an existing file is decoded and shown, a missing file leaves the icon unchanged,
				// and an empty path falls back to the resource id from getType.
				currentPath = currentItem.getNote();
				iconId = currentItem.getType();
				if (!currentPath.equals("")) {
					File file = new File(currentPath);
					if (file.exists()) {
						currentBitmap = BitmapFactory.decodeFile(currentPath);

						holder.icon.setImageBitmap(currentBitmap);
						// The listener copies title, author and note into its own fields when it
						// is created, so a later click opens the enlarged photo screen with this
						// row's values even after currentItem has moved on.
						holder.icon.setOnClickListener(new View.OnClickListener() {
							private String article = currentItem.getTitle();
							private String description = currentItem.getAuthor();
							private String path = currentItem.getNote();

							public void onClick(View v) {
								if (currentBitmap != null) {
									Intent intent = new Intent(context, FotoAmpliada.class);
									intent.putExtra("ARTICULO", article);
									intent.putExtra("DESCRI", description);
									intent.putExtra("RUTA", path);
									context.startActivity(intent);
								}
							}
						});
					}
				}
				else {
					// An id of -1 means no icon: the right-icon layout clears the image, while the
					// other layout removes the view with GONE.
					if (iconId != -1) {
						holder.icon.setImageResource(iconId);
					}
					else {
						if (showRightIcon) {
							holder.icon.setImageBitmap(null);
						}
						else {
							holder.icon.setVisibility(View.GONE);
						}
					}
				}
			}

			if (holder.topText != null) {
				String title = currentItem.getTitle();
				// getPosition supplies the text colour; -1 selects white.
				int backgroundColor = currentItem.getPosition();

				if (title != null) {
					holder.topText.setText(title);
				}

				if (backgroundColor != -1) {
					holder.topText.setTextColor(backgroundColor);
				}
				else {
					holder.topText.setTextColor(Color.WHITE);
				}

			}

			if (holder.bottomText != null) {
				String author = currentItem.getAuthor();
				if (author != null) {
					holder.bottomText.setText(author);
				} else {
					holder.bottomText.setVisibility(View.GONE);
				}
			}

			if (holder.bottomTextRight != null) {
				String path = currentItem.getPath();
				if (path != null) {
					holder.bottomTextRight.setText(path);
				} else {
					holder.bottomTextRight.setVisibility(View.GONE);
				}
			}

			// The bar's maximum is the limit and its progress is the offset, so offset 3 with
			// limit 10 fills three tenths of the bar and labels it "3/10".
			if (type == 1 && holder.progressBar != null) {
				int offset = currentItem.getOffset();
				int limit = currentItem.getLimit();

				holder.progressBar.setMax(limit);
				holder.progressBar.setProgress(offset);
				holder.progressText.setText(String.valueOf(offset) + "/" + String.valueOf(limit));
			}
		}
		return convertView;
	}

	private class ProductFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();

			// The snapshot is made once, under the lock. Later runs filter it rather than items,
			// because publishResults overwrites items with each result.
			if (filteredItems == null) {
				synchronized (lock) {
					filteredItems = new ArrayList<ItemRecord>(items);
				}
			}

			if (constraint == null || constraint.length() == 0) {
				synchronized (lock) {
					ArrayList<ItemRecord> list = new ArrayList<ItemRecord>(filteredItems);
					result.values = list;
					result.count = list.size();
				}
			} else {
				String prefixString = constraint.toString().toLowerCase();
				ArrayList<ItemRecord> filtered = filteredItems;
				int count = filtered.size();
				ArrayList<ItemRecord> newValues = new ArrayList<ItemRecord>(count);
				String words[] = null;
				boolean filterSegmented = false;
				int wordsCount = 0;

				// A star or space splits the query into words that must appear in order, so
				// "ab*cd" becomes [ab, cd]. A query made only of separators, such as "*", splits
				// into no words and keeps every record.
				if (prefixString.contains("*") || prefixString.contains(" ")) {
					words = prefixString.split("\\*|\\s");
					filterSegmented = true;
					wordsCount = words.length;
				}

				StringBuffer fullName = new StringBuffer();
				for (int i = 0; i < count; i++) {
					ItemRecord item = filtered.get(i);

					fullName.setLength(0);
					// Title and author are lowercased and joined by a space, so both must be
					// non-null, and a query can match across the two fields.
					fullName.append(item.getTitle().toLowerCase());
					fullName.append(" ");
					fullName.append(item.getAuthor().toLowerCase());

					String lowToSearch = fullName.toString();

					if (filterSegmented) {
						if ((words.length == 0) || lowToSearch.startsWith(prefixString)) {
							newValues.add(item);
						}
						else {
							int matchString = 0;

							if (lowToSearch.startsWith(words[0])) {
								matchString = lowToSearch.indexOf(words[0]);
							}
							else {
								matchString = lowToSearch.indexOf(words[0]);

								if (matchString > -1) {
									matchString = lowToSearch.indexOf(words[0]);
								}
							}
							int j = 1;

							// Each later word is searched from the index where the previous word
							// was found, not after it. For "xab ycd" with [ab, cd], ab is found at
							// 1 and cd at 5, so the record is kept; any missing word leaves -1 and
							// drops it.
							while ((j < wordsCount) && (matchString > -1)) {
								matchString = lowToSearch.indexOf(words[j], matchString);
								j++;
							}
							if (matchString > -1) {
								newValues.add(item);
							}
						}
					}
					else {
						// The joined text must start with the whole query; if it doesn't, a query
						// of "red" can still keep "shirt red" through the split below.
						if (lowToSearch.startsWith(prefixString)) {
							newValues.add(item);
						}
						else {
							// otherwise match any single word that starts with the search string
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

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			items.clear();
			items.addAll((ArrayList<ItemRecord>) results.values);
			notifyDataSetChanged();
		}
	}
}
