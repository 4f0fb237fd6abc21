/*
 * Adapter for a ListView of TextPair rows. getView reuses the row the list passes back or inflates
 * the layout given to the constructor, then writes the pair's two texts into the two text views.
 * That layout must contain both text views looked up in getView.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenmelor.pic.R;

import java.util.ArrayList;

import app.model.TextPair;

/**
 * List of commercial actions: each row shows the pair's first text as title and its second as
 * detail.
 */
public class AccionesAdapter extends ArrayAdapter<TextPair> {

    private final LayoutInflater inflater;
    private final int layoutId;

    public AccionesAdapter(Context context, int layoutId, ArrayList<TextPair> items) {
        super(context, layoutId, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds this layout, so it is only inflated when the list has none
        // to give back. With attachToRoot false the list attaches the row itself, while the parent
        // still supplies its layout params.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        TextPair item = getItem(position);
        // Views are looked up again on every call, since no holder caches them. A layout without
        // either id gives null here, and the setText below then throws.
        TextView title = (TextView) convertView.findViewById(R.id.tvRowItemTextoPrincipalAlerta);
        TextView detail = (TextView) convertView.findViewById(R.id.tvRowItemTextoSecundarioAlerta);
        title.setText(item.getFirst());
        detail.setText(item.getSecond());
        return convertView;
    }
}
