package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions of the article code box (AutoCompleteTextView) of the order and return screens.
 * Each item holds the article code in value1 and its description in value2. A typed text matches
 * an article whose code starts with it or whose description contains it; choosing a row puts the
 * code into the box.
 */
public class SugerenciasArticuloAdapter extends ArrayAdapter<ItemData> {

	private final LayoutInflater inflater;
	private final List<ItemData> items;
	/** Every article, kept apart because the filter narrows items in place. */
	private final List<ItemData> todos;
	private ArticuloFilter filter;

	public SugerenciasArticuloAdapter(Context context, List<ItemData> items) {
		super(context, android.R.layout.simple_dropdown_item_1line, items);
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.todos = new ArrayList<>(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		ItemData item = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.value1 + " - " + item.value2);
		return view;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ArticuloFilter();
		}
		return filter;
	}

	private class ArticuloFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<ItemData> encontrados = new ArrayList<>();
			if (constraint != null) {
				String texto = constraint.toString().toLowerCase(Locale.getDefault());
				for (ItemData item : todos) {
					boolean porCodigo = item.value1 != null && item.value1.toLowerCase(Locale.getDefault()).startsWith(texto);
					boolean porDescripcion = item.value2 != null && item.value2.toLowerCase(Locale.getDefault()).contains(texto);
					if (porCodigo || porDescripcion) {
						encontrados.add(item);
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = encontrados;
			results.count = encontrados.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			items.clear();
			if (results.values != null) {
				items.addAll((List<ItemData>) results.values);
			}
			notifyDataSetChanged();
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return ((ItemData) resultValue).value1;
		}
	}
}
