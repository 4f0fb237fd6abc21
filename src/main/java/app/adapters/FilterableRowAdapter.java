/*
 * Backs a list of ItemRecord rows that the user can narrow with a typed search. getView binds each
 * record to one of two row layouts, a plain row or a row with a progress bar, chosen by
 * positionedRows. It recycles views through ViewHolder tags. The inner ItemFilter copies the full
 * list into originalValues on its first pass, matches each record's title and author against the
 * query, and publishResults rewrites items in place before notifying the list. clear() drops that
 * copy, so the next filter pass copies the current items again.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelor.pic.R;
import app.model.ItemRecord;

import java.util.ArrayList;
import java.util.TreeSet;

public class FilterableRowAdapter extends ArrayAdapter<ItemRecord> {
	/**
	 * The caller's list, which getCount, getItem and getView read directly; publishResults
	 * replaces its contents with each filter result.
	 */
	public ArrayList<ItemRecord> items; //Cada fila del listado.
	/**
	 * Overwritten on every getView call with the row being bound, so it only holds the last row
	 * drawn.
	 */
	public ItemRecord thisItem = null; //Item actual.
	public LayoutInflater inflater; //Puntero a constructor de vistas.
    /**
     * Created on the first getFilter call and then reused, so every search shares the same
     * originalValues copy.
     */
    public ItemFilter filter = null; //Filtro de busqueda.
    /**
     * Guards the copies into and out of originalValues, since performFiltering runs on the
     * filter's worker thread.
     */
    public final Object lock = new Object(); //Herramienta del filtro.
    /**
     * Full unfiltered list, captured on the first filter pass and kept until clear(); null means
     * no copy has been taken yet.
     */
    public ArrayList<ItemRecord> originalValues = null; //Items originales del filtro.
    /**
     * Read only when a regular row is inflated, so changing it affects newly created rows but not
     * recycled ones.
     */
    public boolean addIcon = false; //Fila con icono a la derecha.
    /**
     * Zero-based positions reported as view type 1; for example, adding 4 makes the fifth row use
     * the progress layout.
     */
    public TreeSet<Integer> positionedRows = new TreeSet<Integer>();  //Posiciones de filas con barra de progreso.

    //Grupo de vistas (ViewHolder Pattern):
    public static class ViewHolder {
        /**
         * Holder fields stay null when the inflated layout lacks the matching id, which is why
         * getView checks each one before use.
         */
        public TextView tvNumRowCliPosOperaciones;
        public TextView tvRowResultadoEnvioTitle;
        public TextView tvRowResultadoEnvioBottom;
        public TextView tvRowOperacionesBottom;
        public TextView tvCuit;
        public TextView tvText_R;
        public ProgressBar pbSurveyList;
        public TextView tvProgressSurveyList;
    }

    //Constructor de datos.
	public FilterableRowAdapter(Context context, int textViewResourceId, ArrayList<ItemRecord> objects) {
		super(context, textViewResourceId, objects);

		inflater = LayoutInflater.from(context);
		this.items = objects;
	}

    @Override
    public void clear() {
        // Dropping the copy makes the next performFiltering copy items again instead of restoring
        // rows removed here.
        originalValues = null;
        super.clear();
    }

	@Override
    public ItemRecord getItem(int position) {
        // Reads items rather than the superclass storage, so positions match the filtered list
        // after publishResults.
        return items.get(position);
    }

    //Proveemos la longitud del listado completo.
    @Override
    public int getCount() {
        // Counts the current, possibly filtered, items.
        return items.size();
    }

    //Inicializamos filtro.
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for positions in positionedRows and 0 otherwise, which must stay below
        // getViewTypeCount().
        return (positionedRows.contains(position) ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list pool plain rows and progress rows separately, so a recycled
        // convertView always has the layout its type expects.
        return 2;
    }

    //Modificamos cada fila del listado.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        // The type picks the layout only on inflation; a recycled convertView already matches it
        // because the list hands back views of the same type.
        int type = getItemViewType(position);

        ViewHolder holder = null;

        //Inicializamos el grupo de vistas.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (type) {
            case 0: //Regular item.
                // addIcon picks between two regular-row layouts, and tvText_R is looked up in
                // whichever one is used.
                if(addIcon) {
                    convertView = inflater.inflate(R.layout.row_simple_icono_a_la_derecha, parent, false);
                }
                else {
                    convertView = inflater.inflate(R.layout.row_cliente_mod_pos, parent, false);
                }
                holder.tvText_R = (TextView) convertView.findViewById(R.id.tvText_R);
                break;
            case 1: //Progress bar fila.
                convertView = inflater.inflate(R.layout.row_simple_progress, parent, false);
                holder.pbSurveyList = (ProgressBar) convertView.findViewById(R.id.progress_survey_list);
                holder.tvProgressSurveyList = (TextView) convertView.findViewById(R.id.tv_progress_survey_list);
                break;
            }

            //Manejamos obligatoriamente el layout (base para todos).
            RelativeLayout layRow = (RelativeLayout) convertView.findViewById(R.id.layRow_mpos);
            // These ids are looked up in whichever layout was inflated; findViewById returns null
            // for ids a layout lacks, so some holder fields may be null.
            holder.tvNumRowCliPosOperaciones = (TextView) convertView.findViewById(R.id.tvNumCliPos);
            holder.tvRowResultadoEnvioTitle = (TextView) convertView.findViewById(R.id.tvRowResultadoEnvioTitle);
            holder.tvRowOperacionesBottom = (TextView) convertView.findViewById(R.id.tvTopText_RZMpos);
            holder.tvRowResultadoEnvioBottom = (TextView) convertView.findViewById(R.id.tvRowResultadoEnvioBottom);

            // Manejamos cuit.
            holder.tvCuit = (TextView) convertView.findViewById(R.id.tvCuit_mpos);

            // Storing the holder lets later calls skip the lookups by reading it back with getTag.
            convertView.setTag(holder);
        }
        else {
            //Si la vista ya fue inicializada, actualizamos el return al objeto holder correspondiente.
            holder = (ViewHolder) convertView.getTag();
        }

        //Definimos el item actual como dentro de la clase.
        thisItem = items.get(position);

        //Verificamos que el item sea valido.
        if (thisItem != null) {

            // The row number shown is one-based: position 0 displays 1.
            holder.tvNumRowCliPosOperaciones.setText(String.valueOf(position + 1));

            //Seteamos fila tipicamente.
            if (holder.tvRowResultadoEnvioTitle != null) {
                String summary = thisItem.getSummary();
                // The record's position value doubles as a text color; -1 means fall back to
                // white.
                int summaryColor = thisItem.getPosition();

                //Summary.
                if (summary != null) {
                    holder.tvRowResultadoEnvioTitle.setText(summary);
                }

                //color del summary.
                if (summaryColor != -1) {
                    holder.tvRowResultadoEnvioTitle.setTextColor( summaryColor );
                } else {
                    // Resetting to white is needed because a recycled view keeps the color of the
                    // row it showed before.
                    holder.tvRowResultadoEnvioTitle.setTextColor( Color.WHITE);
                }
            }

            //Seteamos la parte superior.
            if (holder.tvRowOperacionesBottom != null) {
                String top = thisItem.getTitle();
                // Uses the same color source as the summary, so title and summary always share a
                // color.
                int topColor = thisItem.getPosition();

                if (top != null) {
                    holder.tvRowOperacionesBottom.setText(top);
                }

                if (topColor != -1) {
                    holder.tvRowOperacionesBottom.setTextColor( topColor );
                } else {
                    holder.tvRowOperacionesBottom.setTextColor( Color.WHITE );
                }
            }

            if (holder.tvRowResultadoEnvioBottom != null) {
                String bottom = thisItem.getAuthor();
                if (bottom != null) {
                    holder.tvRowResultadoEnvioBottom.setText(bottom);
                    holder.tvRowResultadoEnvioBottom.setVisibility(View.VISIBLE);
                } else {
                    // GONE collapses the line for records without an author; the VISIBLE branch
                    // restores it on recycled views.
                    holder.tvRowResultadoEnvioBottom.setVisibility(View.GONE);
                }
            }

            if (holder.tvText_R != null) {
                String tvRight = thisItem.getLabel();
                if (tvRight != null) {
                    holder.tvText_R.setText(tvRight);
                    holder.tvText_R.setVisibility(View.VISIBLE);
                } else {
                    holder.tvText_R.setVisibility(View.GONE);
                }
            }

            //Aca manejo el cuit.
            if (holder.tvCuit != null) {
                // The url value fills the tvCuit view, and a null url hides that view.
                String cuit = thisItem.getUrl();
                if (cuit != null) {
                    holder.tvCuit.setText(cuit);
                    holder.tvCuit.setVisibility(View.VISIBLE);
                } else {
                    holder.tvCuit.setVisibility(View.GONE);
                }
            }

            // Only progress rows fill the bar; for example, offset 3 and limit 10 set max 10,
            // progress 3 and the text "3/10".
            if (type == 1) {
                if (holder.pbSurveyList != null) {
                    int offset = thisItem.getOffset();
                    int total = thisItem.getLimit();

                    holder.pbSurveyList.setMax(total);
                    holder.pbSurveyList.setProgress(offset);
                    holder.tvProgressSurveyList.setText(String.valueOf(offset) + "/" + String.valueOf(total));
                }
            }

        }

        return convertView;
	}

	//Clase de filtrado.
    public class ItemFilter extends Filter {

        //Interfaz de filtrado.
    @Override
        public FilterResults performFiltering(CharSequence prefix) {
            // Runs on the filter's worker thread, and the list it returns is handed to
            // publishResults on the UI thread.
            FilterResults filterResults = new FilterResults();

            //Setup original intact set.
            if (originalValues == null) {
                //Obtener originales.
                synchronized (lock) {
                    // The copy is taken once, so later searches filter the full list rather than
                    // the previous result.
                    originalValues = new ArrayList<ItemRecord>(items); // saves the original data in originalValues
                }
            }

            //Filtrar si procede.
            if (prefix == null || prefix.length() == 0) {
                //Sin filtro, retorno items completos.
                synchronized (lock) {
                    // An empty or null query returns a copy of the full list, restoring every row.
                    ArrayList<ItemRecord> list = new ArrayList<ItemRecord>(originalValues);
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
            } else {
                //Filtrar normalmente.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<ItemRecord> values = originalValues;
                int count = values.size();

                ArrayList<ItemRecord> newValues = new ArrayList<ItemRecord>(count);
                // A query containing an asterisk or a space is split into words that must all
                // appear in order; otherwise the whole query is matched as one prefix.
                boolean wild = false;
                String[] words = null;
                int wordCount = 0;

                //Definir si hay mas de una palabra.
                if (prefixString.contains("*") || prefixString.contains(" ")) {
                    //Wildcard (asterisco).
                    words = prefixString.split("\\*|\\s");
                    // split drops trailing empty strings, so a query made only of asterisks or
                    // spaces gives zero words and matches every record.
                    wordCount = words.length;
                    wild = true;
                } else {
                    wild = false;
                }

                // Reused buffer holding the lowercase title and author joined by a space; all
                // matching runs on this text.
                StringBuffer itemString = new StringBuffer();

                //Filtrar palabras completas.
                for (int i = 0; i < count; i++) {
                    ItemRecord item = values.get(i);
                    //Se une titulo y author.
                    String upperTitle = item.getTitle().toLowerCase();
                    String upperAuthor = item.getAuthor().toLowerCase();

                    itemString.setLength(0);
                    itemString.append(upperTitle).append(" ").append(upperAuthor);

                    String merge = itemString.toString();

                    if (wild) {//Con wildcard [asterisco].
                        //Blancos y asteriscos.
                        if ( words.length ==0 || merge.startsWith(prefixString)) {
                            newValues.add(item);
                        }

                        else if (merge.startsWith(words[0]) || merge.indexOf(words[0]) > -1) {
                            // Each next word is searched from where the previous one started, so
                            // order matters: for "ana*gar", "ana lopez garcia" finds ana at 0 and
                            // gar at 10 and matches, while "garcia ana" finds ana at 7 and no gar
                            // from there, so it fails.
                            int where = merge.indexOf(words[0]);

                            //Evaluo el resto de palabras simples,
                            // las funciones moves in sequence.
                            for (int w=1; w<wordCount && where >-1; w++) {
                                where = merge.indexOf(words[w], where);
                            }

                            if (where > -1) { // si all words were found add this to the list
                                newValues.add(item);
                            }
                        }
                    }
                    else {//Sin wildcard (asterisco).
                        //Matchear por palabras.
                        if (merge.startsWith(prefixString)) {
                            newValues.add(item);
                        } else {
                            //Separar elementos y encontrar palabras individuales.
                            String[] mergeWords = merge.split("[,\\s\\-:]");

                            // Splitting on commas, whitespace, hyphens and colons lets the prefix
                            // match any word: "gar" matches "ana lopez-garcia" through "garcia";
                            // break keeps an item from being added twice.
                            for (String mergeWord : mergeWords) {
                                if (mergeWord.startsWith(prefixString)) {
                                    newValues.add(item);
                                    break;
                                }
                            }
                        }
                    }
                }

                //Set and return.
                filterResults.values = newValues;
                // The count mirrors the list size; publishResults reads only values.
                filterResults.count = newValues.size();
            }

            return filterResults;
        }

        //Manejamos la publicacion de resultados en la interfaz.
    @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            //Al buscar texto.
            items.clear();
            // Replaces the contents of the shared items list in place, so getCount and getView see
            // the result once notifyDataSetChanged redraws.
            items.addAll((ArrayList<ItemRecord>) results.values);
            notifyDataSetChanged();
        }

    }

}
