/*
 * Shows the outcome of each ResultItem as a row with an ok or warning icon, a title, a message and
 * an optional detail line, recycling views through ViewHolder tags. Positions in headerPositions
 * are reported as a second view type, so the list pools those rows separately.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmelor.pic.R;
import app.model.ResultItem;

import java.util.ArrayList;
import java.util.TreeSet;

public class ResultListAdapter extends ArrayAdapter<ResultItem> {
	public ArrayList<ResultItem> items;
	public ResultItem thisItem;
	public LayoutInflater inflater;
    /**
     * Zero-based positions that getItemViewType reports as type 1.
     */
    public TreeSet<Integer> headerPositions = new TreeSet<Integer>();  // posiciones con el segundo tipo de fila

    //Grupo de vistas.
    public static class ViewHolder {
        public TextView titleText;
        public TextView bottomText;
        public TextView bottomText2;

        public ImageView iconView;
    }

	public ResultListAdapter(Context context, int textViewResourceId, ArrayList<ResultItem> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		items = objects;
	}

	@Override
	public ResultItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

    @Override
    public int getItemViewType(int position) {
        return (headerPositions.contains(position) ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
        ViewHolder holder = null;
		
		if(convertView == null) {
            holder = new ViewHolder();

            switch (type) {
            case 0: //Fila de resultado.
                // Regular result rows use the row_resultado_envio layout.
                convertView = inflater.inflate(R.layout.row_resultado_envio, parent, false);
                break;
            }

            holder.iconView = (ImageView) convertView.findViewById(R.id.ivRowResultadoEnvio);
            holder.titleText = (TextView) convertView.findViewById(R.id.tvRowResultadoEnvioTitle);
            holder.bottomText = (TextView) convertView.findViewById(R.id.tvRowResultadoEnvioBottom);
            holder.bottomText2 = (TextView) convertView.findViewById(R.id.tvRowResultadoEnvioBottom2);

			convertView.setTag(holder);
		}
		else {
            //Le damos al objeto holder las nuevas vistas, pero actualizando el return.
            holder = (ViewHolder) convertView.getTag();
		}
		
		thisItem = items.get(position);
		
		if(thisItem != null) {
            //Configuramos el icono de error.
            if(thisItem.hasError()) {
                // The icon is set as a background: an error shows the warning image, and any other
                // result shows the ok image.
                holder.iconView.setBackgroundResource(R.mipmap.ic_warning_16);
            }
            else {
                holder.iconView.setBackgroundResource(R.mipmap.ic_ok_16);
            }
			
			if(holder.titleText != null) {
                String title = thisItem.getTitle();

				if(title != null) {
					holder.titleText.setText(title);
				}
			}
			
			if(holder.bottomText != null) {
                String status = thisItem.getMessage();
                if(status != null) {
                    // Accents the word and adds an exclamation mark when it ends the message, so
                    // "Enviado con exito" becomes "Enviado con éxito!".
                    status = status.replace("exito", "\u00e9xito");
                    if(status.endsWith("\u00e9xito")) {
                        status = status + "!";
                    }
					holder.bottomText.setText(status);
				}
			}

            if(holder.bottomText2 != null) {
                String status2 = thisItem.getDetail();
                // The detail line is made visible only when a detail is present.
                if(status2 != null) {
                    holder.bottomText2.setVisibility(View.VISIBLE);
                    holder.bottomText2.setText(status2);
                }
            }
		}
		
		return convertView;
	}
		
}
