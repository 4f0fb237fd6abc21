/*
 * Lets the user pick an article line from an expandable list whose groups are rubros and whose
 * children are their lines, then stores that choice in the app preferences and closes. onCreate
 * builds the parallel groups and children lists through addRubroGroup and hands them to a
 * SimpleExpandableListAdapter. The adapter keeps reading those same list objects, so filterRubros
 * changes them in place and then calls notifyDataSetChanged. A child click or the
 * suggested-articles subheader sets the selected line, and the header clears it; each of them then
 * finishes the activity. When started with an I_Linea code, the matching group is expanded and its
 * child selected, and typing in the search view refilters groups by rubro name.
 */
package com.fenmelor.pic.views;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Linea;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Rubro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.view.MenuItemCompat;

import app.views.BaseActivity;

public class ListaArticulos_Lineas extends BaseActivity {

	/**
	 * groups and children are index-aligned: entry i of children holds the child maps of group i.
	 * Group maps carry NAME and R (rubro code), and child maps carry NAME and L (line code).
	 */
	public List<Map<String, String>> groups;
    public List<List<Map<String, String>>> children;
    public List<Rubro> rubros;
    /**
     * Snapshot taken on the first filterRubros call; an empty query rebuilds the groups from
     * rubrosOriginales.
     */
    public List<Rubro> rubrosOriginales;
    public List<Map<String, String>> groupsOriginales;
    public List<List<Map<String, String>>> childrenOriginales;
    public SimpleExpandableListAdapter adapter;
    public TextView tituloTextView;
    public LinearLayout filtrosLayout;

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen without touching the selected line.
        finish();
        return true;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_expandablelist_view); 
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ExpandableListView expandedListView = (ExpandableListView) findViewById(R.id.lvExp);
        
        TextView tvToolbarZonaDiaTitle = (TextView) findViewById(R.id.tvToolbarZonaDiaTitle);
        tituloTextView = tvToolbarZonaDiaTitle;
        tvToolbarZonaDiaTitle.setText("Rubros > Lineas");
        LinearLayout llIconsFiltrosZonasDias = (LinearLayout) findViewById(R.id.llIconsFiltrosZonasDias);
        filtrosLayout = llIconsFiltrosZonasDias;
        llIconsFiltrosZonasDias.setVisibility(View.GONE);

        
		// The header is added before setAdapter, the order that older ListView versions require.
		View header = View.inflate(this, R.layout.header_expandable_list, null);

		expandedListView.addHeaderView(header);
		TextView headerText = (TextView)header.findViewById(R.id.header_textView);
		headerText.setText("Seleccionar todo");
		TextView subHeaderText = (TextView)header.findViewById(R.id.subheader_textView);
		subHeaderText.setText("Articulos Sugeridos");
		// The suggested-articles entry is shown only when the preferences hold at least one
		// suggested article.
		boolean conSugeridos = MyApp.getInstance().appPreferences.getArticulosSugeridos().size() > 0;
		if (conSugeridos) {
			subHeaderText.setVisibility(View.VISIBLE);
		} else {
			subHeaderText.setVisibility(View.GONE);
		}
		// filterRubros later clears and refills this same returned list.
		rubros = Rubro.getAll().execute();
        groups = new ArrayList<Map<String, String>>();
        children = new ArrayList<List<Map<String, String>>>();
        
        addRubrosToGroups(rubros);
		adapter = new SimpleExpandableListAdapter(this, groups, R.layout.row_expandedlist_group,
				new String[] { "NAME" }, new int[] { R.id.grp_name }, children, R.layout.row_expandedlist_child,
				new String[] { "NAME" }, 
				new int[] { R.id.grp_child_name }
			);

		expandedListView.setAdapter(adapter);
		expandedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // The child map is read through the adapter, so it matches the currently filtered
                // data. A null L code skips setting the selection, but the screen still closes.
                String codigoLinea = (String) ((HashMap<String, String>) getAdapter(ListaArticulos_Lineas.this).getChild(groupPosition, childPosition)).get("L");
                if (codigoLinea != null) {
                	Linea l = Linea.getAll().findByCodigo(codigoLinea);
                	MyApp.getInstance().appPreferences.setSelectedLinea(l);
                }
                finish();
                return false;
            }
        });
		
		headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	MyApp.getInstance().appPreferences.setSelectedLinea(null);
        		finish();
            }
        });
		
		subHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Looks the line up by the name SUGERIDOS, which addRubrosToGroups also keeps out
            	// of the rubro groups.
            	Linea l = Linea.getAll().findByName("SUGERIDOS");
            	MyApp.getInstance().appPreferences.setSelectedLinea(l);
        		finish();
            }
        });

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String codigoLinea = bundle.getString("I_Linea");
			// An empty code means no line is preselected.
			if (!codigoLinea.equals("")) {
				Linea l = Linea.getAll().findByCodigo(codigoLinea);
				
				if (l != null) {
					// The group is matched on the R key with the line's rubro code, so a rubro
					// excluded by name gives -1 and nothing is expanded.
					int groupPosition = findGroupIndex(l.rubro.codigo);
				

					if (groupPosition!=-1) {
						int childPosition = findChildIndex(groupPosition, codigoLinea);
						expandedListView.expandGroup(groupPosition);
						final int flatGroupPosition = groupPosition;
						final int flatChildPosition = childPosition;
						// The 150 ms delay lets the just-expanded group be laid out before its
						// flat position is resolved and selected; that flat position also counts
						// the header row.
						expandedListView.postDelayed(new Runnable() {
							@Override
							public void run() {
							    expandedListView.requestFocusFromTouch();
							    int index = expandedListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(flatGroupPosition, flatChildPosition));
							    expandedListView.setItemChecked(index, true);
							    expandedListView.setSelection(index);
							}
						}, 150);
					}
				}
			}
		}
	}
	
    /**
     * Skips the SUGERIDOS and CODIGOS ESP. rubros, so neither of them appears as a group.
     */
    public void addRubrosToGroups(List<Rubro> rubros) {
    	for (Rubro r:rubros) {
	    	if (r.name.equals("SUGERIDOS") || r.name.equals("CODIGOS ESP.")) {
	    		continue;
	    	}
  		
    		addRubroGroup(r);
    	}
    }
    
    /**
     * Children are labelled with their article count, and the group with the sum of those counts.
     * For example, lines A (3, with suggested articles) and B (5) under rubro R give the children
     * "*A (3)" and "B (5)", and the group "R (8)", or "*R (8)" if the rubro itself is flagged.
     */
    public void addRubroGroup(Rubro r) {
    	int totalCompras = 0;
	    Map<String, String> map;
    	map = new HashMap<String, String>();
        // The map is added before it is filled, and NAME is overwritten at the end once the counts
        // are summed.
        groups.add(map);
        map.put("NAME", r.name);
        map.put("R", r.codigo);
	    List<Linea> lineas = r.lineas();
	    List<Map<String, String>> childList = new ArrayList<Map<String, String>>();
	    // "*" marca los que tienen artículos sugeridos
	    for (Linea l:lineas) {
	  		Map<String, String> childMap = new HashMap<String, String>();
	  		int count = l.artCount;
	  		childList.add(childMap);
	  		childMap.put("NAME", (l.tieneArtSugeridos ? "*" : "")+l.name+" ("+count+")");
	  		childMap.put("L", l.codigo); 
	  		totalCompras+=count;
	    }
	    // One child list is added per group, even an empty one, which keeps children aligned with
	    // groups.
	    children.add(childList);  
	    map.put("NAME", (r.tieneArtSugeridos ? "*" : "")+r.name+" ("+totalCompras+")");
        map.put("R", r.codigo);
    }
    
    public void filterRubros(String query) {
        // The copies are taken only once, before the first clearing, so every later query filters
        // the full original set.
        if (rubrosOriginales == null) {
        	rubrosOriginales = new ArrayList<Rubro>();
        	rubrosOriginales.addAll(rubros);
        	groupsOriginales = new ArrayList<Map<String, String>>();
            groupsOriginales.addAll(groups);
        	childrenOriginales = new ArrayList<List<Map<String, String>>>();
            childrenOriginales.addAll(children);
        }

        String queryLower = query.toLowerCase();
        // Clearing in place rather than reassigning keeps the adapter pointed at the live lists.
        rubros.clear();
        groups.clear();
        children.clear();
        
        // Only the empty query goes through addRubrosToGroups; matches below call addRubroGroup
        // directly, so they repeat the same name exclusions.
        if (queryLower.isEmpty()) {
        	rubros.addAll(rubrosOriginales);
        	addRubrosToGroups(rubros);
        } else {
        	for (Rubro r : rubrosOriginales) {
        		// Case-insensitive substring match, so the query "bebi" matches a rubro named
        		// BEBIDAS.
        		if (r.name.toLowerCase().contains(queryLower)
        				&& !r.name.equals("SUGERIDOS") && !r.name.equals("CODIGOS ESP.")) {
        			rubros.add(r);
        			addRubroGroup(r);
        		}
        	}
        }
        adapter.notifyDataSetChanged();
        // Ahora 'adapter.getGroupCount()' y 'adapter.getChild(...)' reflejarán los datos filtrados.
    }

    // Busca el índice de un hijo por su código
    public final int findChildIndex(int groupPosition, String childCode) {
        // Obtiene el número total de hijos en ese grupo
        int childCount = adapter.getChildrenCount(groupPosition);
        
        // Scans the adapter's current, possibly filtered, children and returns the position within
        // the group, not a flat list position.
        for (int i = 0; i < childCount; i++) {
            // Usamos getChild() para obtener el Map de datos del hijo
            HashMap<String, String> childData = (HashMap<String, String>) adapter.getChild(groupPosition, i);
            
            // Verificamos la clave "L" (el código de la línea)
            if (childData.get("L").equals(childCode)) {
                return i; // Encontramos el hijo, retornamos su índice
            }
        }
        return -1; // No se encontró el hijo
    }
	
    // Busca el índice del grupo por su código
    public final int findGroupIndex(String groupCode) {
        // Scans the adapter's current groups, so after a filter the index refers to the filtered
        // list.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Usamos getGroup() para obtener el Map de datos del grupo
            HashMap<String, String> groupData = (HashMap<String, String>) adapter.getGroup(i);
            
            // Verificamos la clave "R" (el código del rubro)
            if (groupData.get("R").equals(groupCode)) {
                return i; // Encontramos el grupo, retornamos su índice
            }
        }
        return -1; // No se encontró el grupo
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.m_rubros, menu);

	    // Every text change refilters the groups, and clearing the text brings back the full list.
	    final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
	    searchView.setQueryHint("Buscar...");
	    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
	        @Override
	        public boolean onQueryTextSubmit(String query) {
	            return false;
	        }

	        @Override
	        public boolean onQueryTextChange(String newText) {
	            // Filtra los rubros por el texto ingresado
	            filterRubros(newText);
	            return false;
	        }
	    });
	    return true;
	}
	
	/**
	 * Static accessor used by the anonymous child-click listener.
	 */
	public static SimpleExpandableListAdapter getAdapter(ListaArticulos_Lineas a) {
		return a.adapter;
	}
}
