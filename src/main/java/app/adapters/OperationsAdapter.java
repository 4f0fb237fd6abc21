/*
 * Draws order rows from ItemRecord data with a single row layout, recycled through ViewHolder
 * tags. Records whose extra text starts with "FECHAS" show only a date icon. Other records show up
 * to six state strips, plus a sent, saved or warning icon and a CAE icon, all chosen from the
 * record's boolean flags and count. Records whose extra starts with "Historial" get colors that
 * depend on whether the label holds a value, and they lose the right-hand text. The adapter's flag
 * fields are scratch values rewritten for each row in getView.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.util.AppUtil;
import app.model.ItemRecord;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class OperationsAdapter extends ArrayAdapter<ItemRecord> {
	/**
	 * The caller's list, read directly by getCount and getView.
	 */
	public ArrayList<ItemRecord> items;
	public ItemRecord thisItem;
	public LayoutInflater inflater;

    //Variables para pedidos.
	public boolean sentFlag = false;
    public boolean state1Flag = false, state2Flag = false, state3Flag = false, state4Flag = false, state5Flag = false, state6Flag = false;
    public boolean savedFlag = false, hasCaeFlag = false;

    //Creamos una clase con las vistas asociadas a nuestro objeto row_operaciones.
    public static class ViewHolder {

        public TextView bottomText;

        /**
         * The six strips are shown or hidden one by one from state1Flag to state6Flag.
         */
        public RelativeLayout stateRow1;
        public RelativeLayout stateRow2;
        public RelativeLayout stateRow3;
        public RelativeLayout stateRow4;
        public RelativeLayout stateRow5;
        public RelativeLayout stateRow6;

        public TextView titleText;
        public TextView statusText;

        //Iconos de proceso.
        public ImageView sentIcon;
        public ImageView caeIcon;

        public ImageView dateIcon;
    }

    //Otros.
    public Context context;
    /**
     * Pixel width given to visible icons; hidden icons get width 0 so they take no room.
     */
    public int iconWidth = 0;

	public OperationsAdapter(Context context, int textViewResourceId, ArrayList<ItemRecord> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		items = objects;
        this.context = context;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        iconWidth = AppUtil.getIconSize((Activity)context);
	}

    /**
     * Collapses all six state strips and the sent icon for date rows; every holder field it
     * touches must be non-null.
     */
    public void hideStateRows(OperationsAdapter.ViewHolder holder) {

        holder.stateRow1.setVisibility(View.GONE);
        holder.stateRow2.setVisibility(View.GONE);
        holder.stateRow3.setVisibility(View.GONE);
        holder.stateRow4.setVisibility(View.GONE);
        holder.stateRow5.setVisibility(View.GONE);
        holder.stateRow6.setVisibility(View.GONE);
        holder.sentIcon.setVisibility(View.GONE);
    }

    @Override
    public void clear() {
        super.clear();
    }

	@Override
	public int getCount() {
		// Size of the caller's list, which getView indexes directly.
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		getItemViewType(position);
		
        OperationsAdapter.ViewHolder holder = null;
		
		if(convertView == null) {
            holder = new ViewHolder();

            // Only one layout is used, so any recycled convertView fits.
            convertView = inflater.inflate(R.layout.row_operaciones, parent, false);

            holder.bottomText = (TextView) convertView.findViewById(R.id.tvText_R);

            RelativeLayout layRow = (RelativeLayout) convertView.findViewById(R.id.layRow);
            holder.titleText = (TextView)convertView.findViewById(R.id.tvTopText);
            holder.statusText = (TextView)convertView.findViewById(R.id.tvBottonText);

            //Estados de los pedidos.
            holder.stateRow1 = (RelativeLayout) convertView.findViewById(R.id.layEstadosAcciones1);
            holder.stateRow2 = (RelativeLayout) convertView.findViewById(R.id.layEstadosAcciones2);
            // Holder names and layout ids are not in the same order: stateRow3 takes
            // layEstadosAcciones6, and stateRow4 to stateRow6 take layEstadosAcciones3 to 5, so
            // state3Flag drives the sixth strip.
            holder.stateRow4 = (RelativeLayout) convertView.findViewById(R.id.layEstadosAcciones3);
            holder.stateRow5 = (RelativeLayout) convertView.findViewById(R.id.layEstadosAcciones4);
            holder.stateRow6 = (RelativeLayout) convertView.findViewById(R.id.layEstadosAcciones5);
            holder.stateRow3 = (RelativeLayout) convertView.findViewById(R.id.layEstadosAcciones6);
            holder.sentIcon = (ImageView) convertView.findViewById(R.id.ivIconCheckEnvioPedido);
            holder.dateIcon = (ImageView) convertView.findViewById(R.id.iconDateHistorico);
            holder.caeIcon = (ImageView) convertView.findViewById(R.id.ivIconRowOperacionesPoseeCAE);

			// Tagging the holder lets recycled views skip the lookups.
			convertView.setTag(holder);
		}
		else { //Le damos al objeto holder las nuevas vistas, pero actualizando el return.
            holder = (OperationsAdapter.ViewHolder)convertView.getTag();
		}
		
		thisItem = items.get(position);
		
		if(thisItem != null) {
			
			// extra selects the row style and must be non-null, since startsWith is called on it
			// directly below.
			String extra = thisItem.getExtra();

            //Historico, icono de fechas.
            if (extra.startsWith("FECHAS")) {
                // Date rows show the calendar icon and drop every state marker, including the CAE
                // icon.
                holder.dateIcon.setImageResource(R.mipmap.ic_date_48);
                holder.dateIcon.setVisibility(View.VISIBLE);
                hideStateRows(holder);
                if(holder.caeIcon != null) holder.caeIcon.setVisibility(View.GONE);

            }
            else {

                // Hiding the date icon here is needed because a recycled view may come from a date
                // row.
                holder.dateIcon.setVisibility(View.GONE);

                // isFavorite marks sent, isShared marks saved and isLocked marks CAE; the six
                // state flags come from the remaining accessors.
                sentFlag = thisItem.isFavorite();
                savedFlag = thisItem.isShared();
                state1Flag = thisItem.isEnabled();
                state2Flag = thisItem.isPinned();
                state3Flag = thisItem.isSynced();
                state4Flag = thisItem.isStarred();
                state5Flag = thisItem.isVisible();
                state6Flag = thisItem.isDeleted();

                hasCaeFlag = thisItem.isLocked();

                // Each strip is set both ways, which clears state left by the row this view showed
                // before.
                if(state1Flag) {
                    holder.stateRow1.setVisibility(View.VISIBLE);
                }
                else {
                    holder.stateRow1.setVisibility(View.GONE);
                }

                if(state2Flag) {
                    holder.stateRow2.setVisibility(View.VISIBLE);
                }
                else {
                    holder.stateRow2.setVisibility(View.GONE);
                }

                if(state3Flag) {
                    holder.stateRow3.setVisibility(View.VISIBLE);
                }
                else {
                    holder.stateRow3.setVisibility(View.GONE);
                }

                if(state4Flag) {
                    holder.stateRow4.setVisibility(View.VISIBLE);
                }
                else {
                    holder.stateRow4.setVisibility(View.GONE);
                }

                if(state5Flag) {
                    holder.stateRow5.setVisibility(View.VISIBLE);
                }
                else {
                    holder.stateRow5.setVisibility(View.GONE);
                }

                if(state6Flag) {
                    holder.stateRow6.setVisibility(View.VISIBLE);
                }
                else {
                    holder.stateRow6.setVisibility(View.GONE);
                }

                //Icono de estado.
                if (holder.sentIcon != null ) {
                    // Sent wins over saved, and saved over the warning: a record that is both sent
                    // and saved shows only the sent check.
                    if(sentFlag) {
                        holder.sentIcon.setImageResource(R.mipmap.check_envio);

                        holder.sentIcon.getLayoutParams().width = iconWidth;
                        holder.sentIcon.setVisibility(View.VISIBLE);
                        holder.sentIcon.requestLayout();
                    }
                    else if(savedFlag){
                        holder.sentIcon.setImageResource(R.mipmap.check_guardado);

                        holder.sentIcon.getLayoutParams().width = iconWidth;
                        holder.sentIcon.setVisibility(View.VISIBLE);
                        holder.sentIcon.requestLayout();
                    }
                    else {
                        // With neither flag set, a count of exactly 1 shows a warning icon; any
                        // other count hides the icon.
                        if(thisItem.getCount() == 1) {
                            holder.sentIcon.setImageResource(R.mipmap.ic_warning_16);

                            holder.sentIcon.getLayoutParams().width = iconWidth;
                            holder.sentIcon.setVisibility(View.VISIBLE);
                            holder.sentIcon.requestLayout();
                        }
                        else {
                            // Width 0 with INVISIBLE frees the space the icon held, and
                            // requestLayout applies the new width.
                            holder.sentIcon.getLayoutParams().width = 0;
                            holder.sentIcon.setVisibility(View.INVISIBLE);
                            holder.sentIcon.requestLayout();
                        }
                    }
                }

                // CAE icon
                if(holder.caeIcon != null) {
                    // The CAE icon gets iconWidth when isLocked is true and is collapsed to width
                    // 0 otherwise.
                    if(hasCaeFlag) {
                        holder.caeIcon.getLayoutParams().width = iconWidth;
                        holder.caeIcon.setVisibility(View.VISIBLE);
                        holder.caeIcon.requestLayout();
                    }
                    else {
                        holder.caeIcon.getLayoutParams().width = 0;
                        holder.caeIcon.setVisibility(View.GONE);
                        holder.caeIcon.requestLayout();
                    }
                }
            }

            //Manejamos colores para este tipo de fila especial del historico.
            int dateColor1 = R.color.greyMed;
            // Both colors start at greyMed and only darken when the label has a value.
            int dateColor2 = R.color.greyMed;
            // A label counts only when non-null, non-empty and not "0": for "0" both texts stay
            // greyMed, while for "5" the title turns black and the status Gray.
            boolean dateAvailable = (thisItem.getLabel() != null && thisItem.getLabel().length() > 0 && !thisItem.getLabel().equals("0"));

            if(dateAvailable) {
                dateColor1 = R.color.Gray;
                dateColor2 = R.color.black;
            }
			
			if(holder.titleText != null) {
                String title = thisItem.getTitle();

				if(title != null) {
					holder.titleText.setText(title);
                    // Only Historial rows use the label-dependent color; all other rows get black.
                    if(extra.startsWith("Historial")) {
                        holder.titleText.setTextColor(ContextCompat.getColor(this.context, dateColor2));
                    }
                    else {
                        holder.titleText.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                    }
				}
			}
			
			if(holder.statusText != null) {
				String status = thisItem.getAuthor();

                if(status != null) {
					holder.statusText.setText(status);
                    if(extra.startsWith("Historial")) {
                        holder.statusText.setTextColor(ContextCompat.getColor(this.context, dateColor1));
                    }
                    else {
                        holder.statusText.setTextColor(ContextCompat.getColor(this.context, R.color.Gray));
                    }
				}
                else {
                    // A null author hides the status line.
                    holder.statusText.setVisibility(View.GONE);
                }
			}

            if(holder.bottomText != null) {

                // Historial rows use their label only through the colors above, so the right-hand
                // text is hidden.
                if(extra.startsWith("Historial")) {
                    holder.bottomText.setVisibility(View.GONE);
                }
                else {
                    String tvRight = thisItem.getLabel();
                    // The position value doubles as a text color, with -1 meaning the
                    // estadoPedidos color.
                    int tvRightColor = thisItem.getPosition();

                    if (tvRight != null) {
                        holder.bottomText.setText(tvRight);

                        if (tvRightColor != -1) {
                            holder.bottomText.setTextColor(tvRightColor);
                        } else {
                            holder.bottomText.setTextColor(ContextCompat.getColor(this.context, R.color.estadoPedidos));
                        }
                    } else {
                        holder.bottomText.setVisibility(View.GONE);
                    }
                }
            }
			
		}
		
		return convertView;
	}
		
}
