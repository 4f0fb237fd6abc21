/*
 * Binds a list of schedule entries to rows inflated from the layout resource given at
 * construction. Each row shows the entry's date, its location as voucher text, its description
 * with its name, and an icon whose visibility depends on the code. getView inflates a row only
 * when no recycled view is offered, keeps the looked-up child views in a holder stored as the
 * view's tag, and then fills them from the entry at that position. The adapter reads the same list
 * it hands to the ArrayAdapter superclass, so getCount and getItem follow changes made to that
 * list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.model.ScheduleEntry;

import com.fenmelor.pic.R;
import com.fenmelor.pic.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

public class InvoiceListAdapter extends ArrayAdapter<ScheduleEntry> {

    private LayoutInflater inflater;
    private ArrayList<ScheduleEntry> items;
    private ScheduleEntry currentItem;
    /**
     * Positions in this set report view type 1 and all others type 0; with getViewTypeCount
     * returning 2, the list keeps recycled rows of the two types in separate pools.
     */
    private TreeSet<Integer> highlightedPositions = new TreeSet<Integer>();
    private int layoutResource;

    private static class InvoiceViewHolder {
        TextView date;
        TextView voucher;
        TextView companyName;
        AppCompatImageView icon;
    }

    public InvoiceListAdapter(Context context, int textViewResourceId, ArrayList<ScheduleEntry> items) {
        super(context, textViewResourceId, items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutResource = textViewResourceId;
    }

    public ScheduleEntry getItem(int i) {
        return this.items.get(i);
    }

    public void clear() {
        super.clear();
    }

    public int getCount() {
        return this.items.size();
    }

    public int getItemViewType(int position) {
        return highlightedPositions.contains(position) ? 1 : 0;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        InvoiceViewHolder holder;
        int type = getItemViewType(position);

        // A row is inflated only when the list offers no view to recycle; the holder then saves
        // the findViewById lookups, so recycled rows skip them.
        if (convertView == null) {
            holder = new InvoiceViewHolder();

            convertView = inflater.inflate(this.layoutResource, parent, false);
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.llRowSimpleComprobantes);
            holder.icon = (AppCompatImageView) convertView.findViewById(R.id.row_simple_afip_icon_pdf);
            holder.date = (TextView) convertView.findViewById(R.id.row_simple_afip_fecha);
            holder.voucher = (TextView) convertView.findViewById(R.id.row_simple_afip_comprobante);
            holder.companyName = (TextView) convertView.findViewById(R.id.row_simple_afip_razon_social);

            convertView.setTag(holder);
        } else {
            holder = (InvoiceViewHolder) convertView.getTag();
        }

        currentItem = this.items.get(position);
        if (currentItem != null) {
            String code = currentItem.getCode();
            Date date = currentItem.getDate();
            String voucher = currentItem.getLocation();
            String companyName = currentItem.getDescription();
            String companyNumber = currentItem.getName();

            // Every child view is null-checked before use, so the layout may leave any of them
            // out; a null date shows a fixed placeholder instead of a formatted time.
            if (holder.date != null) {
                if (date != null) {
                    long timeInMillis = date.getTime();
                    holder.date.setText(DateUtil.formatDateTime(timeInMillis, false));
                } else {
                    holder.date.setText("--/--/----");
                }
            }

            if (holder.voucher != null) {
                if (voucher != null) {
                    holder.voucher.setText(voucher);
                } else {
                    holder.voucher.setText("-");
                }
            }

            if (holder.companyName != null) {
                // With both parts present the text reads description, hyphen, name, for example
                // "Acme - 30"; without a description the name is not shown and a single hyphen
                // appears.
                if (companyName != null && companyNumber != null) {
                    holder.companyName.setText(companyName+" - "+ companyNumber);
                } else if (companyName != null) {
                    holder.companyName.setText(companyName);
                } else {
                    holder.companyName.setText("-");
                }
            }

            if (holder.icon != null) {
                // INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned
                // whether or not an entry has a code; an empty code counts as no code.
                if (code != null && !code.isEmpty()) {
                    holder.icon.setVisibility(View.VISIBLE);
                }else {
                    holder.icon.setVisibility(View.INVISIBLE);
                }

            }

        }

        return convertView;
    }
}
