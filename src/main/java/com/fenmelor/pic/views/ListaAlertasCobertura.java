/*
 * Shows one coverage row per rubro for the selected client, each with a saved value, a sold count
 * and the articles behind it, and can save edited values. Opened normally, it first groups the
 * client's sales by rubro, and the suggested articles sold, into rubroArticles. buildRows then
 * turns every rubro into a StatusInfo row. Opened with the preferences extra, it skips those
 * queries, shows sold as 0 and offers a save item in the menu. Edits reported by the adapter set
 * hasChanges, which makes back ask before leaving. saveCoverage writes all rows to Preferences2
 * and finishes.
 */
package com.fenmelor.pic.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Rubro;
import com.fenmelor.pic.util.DateUtil;

import app.adapters.CoberturaAdapter;
import app.adapters.CoberturaItemFactory;
import app.db.ReportQueries;
import androidx.core.view.MenuItemCompat;
import app.model.StatusInfo;
import app.prefs.Preferences2;
import app.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListaAlertasCobertura extends BaseActivity {

    public CoberturaAdapter adapter;
    public ArrayList<StatusInfo> items = null;
    public ListView listView;
    public String clientName;
    public String clientAddress;
    public String clientCode;
    public TextView titleView;
    public Toolbar toolbar;
    public Cliente cliente;
    public List<Rubro> rubros;
    public boolean fromPreferences;
    public boolean hasChanges;

    /**
     * The constructor runs before onCreate, so MyApp's instance and its preferences must already
     * be available when the activity is created.
     */
    public ListaAlertasCobertura() {
        rubros = MyApp.getInstance().appPreferences.getRubros();
        fromPreferences = false;
        hasChanges = false;
    }

    /**
     * Maps an upper-case rubro name, or SUGERIDOS, to its article lines. The two load methods fill
     * it and buildRows reads it, so they must run before buildRows.
     */
    public HashMap<String, List<String>> rubroArticles = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_lista_alertas);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            clientName = extras.getString("nombreCliente");
            clientAddress = extras.getString("direCliente");
            clientCode = extras.getString("codigoCliente");
            cliente = MyApp.getInstance().appPreferences.getSelectedCliente();
            fromPreferences = extras.getBoolean("preferences");
        }

        this.listView = (ListView) findViewById(R.id.lvAlerta);
        titleView = (TextView) findViewById(R.id.tvNombreAlerta);

        // Saved values are read in both modes. They give each row its savedValue, and in
        // preferences mode they also stand in for the sold map.
        HashMap<String, Integer> fromPrefs = MyApp.getInstance().appPreferences.getSavedRubroValues(getApplicationContext(), rubros);

        this.items = new ArrayList<>();
        adapter = new CoberturaAdapter(this, R.layout.row_item_cobertura_x_rubro_alerta, items);

        this.listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);

        showHeader();

        // Only normal mode queries sales. In preferences mode rubroArticles stays empty and every
        // row gets an empty article text.
        if (!fromPreferences) {
            loadArticlesByRubro();
            loadSuggestedSold();
        }

        buildRows(fromPreferences, fromPrefs);

        adapter.setChangeListener(new CoberturaAdapter.ChangeListener() {
            @Override
            public void onChanged() {
                hasChanges = true;
            }
        });

        adapter.setToggleListener(new CoberturaAdapter.ToggleListener() {

            @Override
            public void onItemToggled(final boolean active, final int position, final String rubroName) {
                // Only when the SUGERIDOS row is turned on, the list scrolls to that row and takes
                // focus. This is posted on the list with a 150 ms delay instead of running inside
                // the callback.
                if (active && rubroName.equalsIgnoreCase("SUGERIDOS")) {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.requestFocusFromTouch();
                            listView.setSelection(position);
                        }
                    }, 150);
                }
            }
        });
    }

    /**
     * Relies on the cursor returning rows of the same rubro next to each other. It reads the first
     * row, then collects one line per row for each run of equal rubro names, with idx counting the
     * rows consumed. For rows A, A, B the inner loop adds two lines, sees B and stores A. The next
     * pass adds the third line, finds no next row and stores B. A rubro that appears again in a
     * later, separate run keeps only its first run, because of the containsKey check.
     */
    public final void loadArticlesByRubro() {
        Cursor cur = ReportQueries.getSalesByRubro(clientCode);

        try {
            int count = cur.getCount();

            // Returning here still closes the cursor in the finally block.
            if (count == 0) {
                return;
            }

            String rubro = "";
            String articulo = "";
            String descripcion = "";
            String cantidad = "";
            int baseb = 0;
            int baseu = 0;
            int cantbyu = 0;

            int idxRubro = cur.getColumnIndex("rubro");
            int idxArticulo = cur.getColumnIndex("producto");
            int idxDescripcion = cur.getColumnIndex("descripcion");
            int idxCantidad = cur.getColumnIndex("cant");
            int idxCantidadB = cur.getColumnIndex("b");
            int idxCantidadU = cur.getColumnIndex("u");
            int idxCantidadByU = cur.getColumnIndex("bultosMasUnidades");
            int idx = 0;

            // Moves to the first row. The values read below are the current row for the loops,
            // which always read one row ahead.
            cur.moveToNext();

            if (count > 0) {
                rubro = cur.getString(idxRubro).toString().toUpperCase();
                articulo = cur.getString(idxArticulo);
                descripcion = cur.getString(idxDescripcion);
                cantidad = cur.getString(idxCantidad);
                baseb = cur.getInt(idxCantidadB);
                baseu = cur.getInt(idxCantidadU);
                cantbyu = cur.getInt(idxCantidadByU);
            }

            while (idx < count) {
                List<String> items = new ArrayList<>();
                String oldRubro = rubro;

                while (idx < count && rubro.equals(oldRubro)) {

                    String desc = articulo + " - " + descripcion + ":   " + formatQuantities(baseb, baseu, cantbyu);
                    items.add(desc);

                    // idx advances whether or not another row exists, which is what ends both
                    // loops after the last row.
                    if (cur.moveToNext()) {
                        idx++;
                        rubro = cur.getString(idxRubro).toUpperCase();
                        articulo = cur.getString(idxArticulo);
                        descripcion = cur.getString(idxDescripcion);
                        cantidad = cur.getString(idxCantidad);
                        baseb = cur.getInt(idxCantidadB);
                        baseu = cur.getInt(idxCantidadU);
                        cantbyu = cur.getInt(idxCantidadByU);
                    } else {
                        idx++;
                    }
                }

                if (!rubroArticles.containsKey(oldRubro)) {
                    rubroArticles.put(oldRubro, items);
                }
            }
        } catch (Exception ee) {
            Toast.makeText(getApplicationContext(), "Error cargando lista de articulos.\n" + ee.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * In normal mode, sold comes from getSoldByRubro, except SUGERIDOS, which uses
     * getSuggestedSold; a rubro missing from the map gets 0. In preferences mode sold is always 0.
     * pref must be non-null in both modes, since savedValue is read from it.
     */
    public final void buildRows(boolean fromPref, HashMap<String, Integer> pref) {
        try {
            HashMap<String, Integer> emptyRubros;
            int suggested = 0;
            int sold = 0;

            if (!fromPref) {
                emptyRubros = MyApp.getInstance().appPreferences.getSoldByRubro(cliente);
            } else {
                emptyRubros = pref;
            }

            if (!fromPref) {
                suggested = MyApp.getInstance().appPreferences.getSuggestedSold(cliente);
            }

            // A null rubros list gives no rows instead of throwing.
            int rubroSize = rubros != null ? rubros.size() : 0;

            for (int i = 0; i < rubroSize; i++) {
                String rubroName = rubros.get(i).name.toUpperCase();

                if (fromPref) {
                    sold = 0;
                } else {
                    if (rubroName.equalsIgnoreCase("SUGERIDOS")) {
                        sold = suggested;
                    } else {
                        sold = emptyRubros.get(rubroName) != null ? emptyRubros.get(rubroName) : 0;
                    }
                }

                int savedValue = pref.get(rubroName) != null ? pref.get(rubroName) : 0;
                List<String> articlesByRubro = null;

                if (rubroArticles.containsKey(rubroName)) {
                    articlesByRubro = rubroArticles.get(rubroName);
                }

                StringBuilder sb1 = new StringBuilder();

                if (articlesByRubro != null) {
                    for (String s : articlesByRubro) {
                        sb1.append(s).append("\n");
                    }
                }

                String articles = sb1.toString();

                // Removes the trailing newline, so two lines end up joined by one newline with
                // none at the end.
                if (articles.length() > 0) {
                    articles = articles.substring(0, articles.length() - 1);
                }

                StatusInfo item = CoberturaItemFactory.create(rubroName, savedValue, sold, 0, this.fromPreferences, articles);

                adapter.add(item);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Collects the client's product counts between the timestamps that DateUtil.dayCalendar gives
     * for offsets -daysGrace and 1; with daysGrace 7, the offsets are -7 and 1. The result is
     * stored under SUGERIDOS, the name that buildRows and the toggle listener look for. With no
     * rows nothing is stored, and that row gets an empty article text.
     */
    public final void loadSuggestedSold() {
        int daysGrace = MyApp.getInstance().appPreferences.getDaysGrace();
        long beginDateMs = DateUtil.dayCalendar(-daysGrace).getTimeInMillis();
        long endDateMs = DateUtil.dayCalendar(1).getTimeInMillis();
        Cursor cur = null;

        List<String> items = new ArrayList<>();

        cur = ReportQueries.getProductCountsByClient(null, beginDateMs, endDateMs, clientCode);
        try {
            int count = cur.getCount();

            if (count == 0) {
                return;
            }

            int idxArticulo = cur.getColumnIndex("producto");
            int idxDescripcion = cur.getColumnIndex("descripcion");
            int idxCantidadB = cur.getColumnIndex("b");
            int idxCantidadU = cur.getColumnIndex("u");
            int idxCantidadByU = cur.getColumnIndex("bultosMasUnidades");

            while (cur.moveToNext()) {
                String desc = cur.getString(idxArticulo) + " - " +
                        cur.getString(idxDescripcion) + ":   " +
                        formatQuantities(cur.getInt(idxCantidadB), cur.getInt(idxCantidadU), cur.getInt(idxCantidadByU));

                items.add(desc);
            }

            if (!rubroArticles.containsKey("SUGERIDOS")) {
                rubroArticles.put("SUGERIDOS", items);
            }

        } catch (Exception ee) {
            Toast.makeText(getApplicationContext(), "Error cargando art. sugeridos vendidos.\n" + ee.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * When cantbyu is positive, it replaces the unit count and the B count is shown as 0.
     * Otherwise baseb and baseu are shown. For example, (2, 5, 0) gives "B.2  U.5" and (2, 5, 17)
     * gives "B.0  U.17".
     */
    public final String formatQuantities(int baseb, int baseu, int cantbyu) {
        String b = "B.";
        String u = "U.";

        if (cantbyu > 0) {
            b += "0";
        } else {
            b += String.valueOf(baseb);
        }

        if (cantbyu > 0) {
            u += String.valueOf(cantbyu);
        } else {
            u += String.valueOf(baseu);
        }

        return b + "  " + u;
    }

    public final void showHeader() {
        setTitle(clientName);
        toolbar.setSubtitle(clientAddress);
        titleView.setText("Cobertura por Rubro");
    }

    /**
     * Id 0 is the unsaved-changes prompt that onBackPressed shows. Si saves and finishes, No
     * finishes without saving, and Cancelar only closes the prompt. Any other id returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
                builder.setTitle("Advertencia!")
                        .setMessage("¿Desea guardar los cambios realizados?").setCancelable(true).setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveCoverage();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertLocation = builder.create();

                return alertLocation;
        }

        return null;
    }

    /**
     * Writes every row as "value,version" (rubro and minimum), joined by ';' in row order; two rows
     * give e.g. "BEBIDAS,5;ALMACEN,0". With no rows an empty string is saved. The activity finishes
     * afterwards.
     */
    public final void saveCoverage() {
        StringBuffer sb = new StringBuffer();
        StatusInfo item;

        for (int i = 0; i < adapter.getCount(); i++) {
            item = adapter.getItem(i);
            sb.append(item.getValue()).append(",").append(item.getVersion()).append(";");
        }

        String s = sb.toString();
        if (s.length() > 0) {
            s = s.substring(0, s.length() - 1);
        }

        Preferences2.saveVentaMinRubro(getApplicationContext(), s);

        Toast.makeText(getApplicationContext(), "Guardado con exito", Toast.LENGTH_SHORT).show();

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item exists only in preferences mode. 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so
        // the icon always shows in the toolbar.
        if (fromPreferences) {
            MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, "Guardar");
            MenuItemCompat.setShowAsAction(item.setIcon(R.mipmap.ic_menu_save), 2);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            // Id 1 is the Guardar item. It saves at once, with no confirmation prompt.
            case 1:
                saveCoverage();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // With pending adapter edits, back opens dialog 0 instead of leaving.
        if (hasChanges) {
            showDialog(0);
        } else {
            super.onBackPressed();
        }
    }
}
