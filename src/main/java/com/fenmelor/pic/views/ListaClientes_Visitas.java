/*
 * Lets the user pick either a zone (with its visit days as children) or a weekday from an
 * expandable list, then stores the choice in the app preferences and closes. An integer preference
 * chooses the grouping: 2 means days, any other value means zones. onCreate reads that preference
 * and the two toolbar buttons change it, and each load fills the shared groupData and childData
 * lists before bindAdapter builds a new adapter over them. Optional intent extras can expand and
 * highlight the group or child matching a given day and zone. Group, child, header and subheader
 * clicks write a zone and a day to appPreferences and then call finish.
 */
package com.fenmelor.pic.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Zona;
import com.fenmelor.pic.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.Preferences2;
import app.views.BaseActivity;

public class ListaClientes_Visitas extends BaseActivity implements View.OnClickListener {

    public ExpandableListView list = null;
    public ExpandableListAdapter adapter;
    public List<Map<String, String>> groupData;
    public List<List<Map<String, String>>> childData;


    public boolean verFocos = true;
    /**
     * Maps a zone code to its list of weekday numbers; a list holding exactly one 0 marks a zone
     * with no visit day, which both loadZonaGroups and isZonaSelectable check for.
     */
    public final HashMap<String, List<Integer>> diasByZona;

    public ImageButton imageButtonZonas;
    public ImageButton imageButtonDias;
    public TextView tvToolbar;

    {
        // Runs during construction, before onCreate, so the MyApp instance and its preferences
        // must already be available when the activity is created.
        diasByZona = MyApp.getInstance().appPreferences.getDiasPorZona();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Empties the field lists, so the load methods only reset the data when they are passed these
     * same field lists, as every caller here does.
     */
    public final void clearData() {
        groupData.clear();
        childData.clear();
    }

    /**
     * Scans the children of one group for a DIA_ID equal to the given day string and returns the
     * first match; when nothing matches it returns 0, so callers fall back to the group's first
     * child.
     */
    public final int findChildPosition(int groupPosition, String diaNombre) {
        int childCount = adapter.getChildrenCount(groupPosition);
        for (int childPos = 0; childPos < childCount; childPos++) {
            Map<String, String> child = (Map<String, String>) adapter.getChild(groupPosition, childPos);
            if (child.get("DIA_ID").equals(diaNombre))
                return childPos;
        }
        return 0;
    }

    /**
     * Matches ZONA_ID against the given string, which is a zone code in zone mode and a day number
     * in day mode; -1 means no group matched, and callers test for it before expanding.
     */
    public final int findGroupPosition(String zonaNombre) {
        int groupCount = adapter.getGroupCount();
        for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
            Map<String, String> map = (Map<String, String>) adapter.getGroup(groupPosition);
            if (map.get("ZONA_ID").equals(zonaNombre)) {
                return groupPosition;
            }
        }
        return -1;
    }

    /**
     * Builds one childless group per configured weekday; ZONA_ID holds the day number as text so
     * the group click handler can parse it back to an int.
     */
    public final void loadDiaGroups(List<Map<String, String>> groupData, List<List<Map<String, String>>> childData) {
        clearData();
        List<Integer> diasDeLaSemana = MyApp.getInstance().appPreferences.getDiasDeLaSemana();
        for (Integer dia : diasDeLaSemana) {
            Map<String, String> curGroupMap = new HashMap<String, String>();
            groupData.add(curGroupMap);
            curGroupMap.put("DIA_NAME", DateUtil.dayName(dia));
            curGroupMap.put("ZONA_ID", String.valueOf(dia));

            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            childData.add(children);

            // ZONA_NAME is the only group key bindAdapter displays; the DIA_NAME entry on a day
            // group is never bound to a view.
            curGroupMap.put("ZONA_NAME", ""+DateUtil.dayName(dia));
            curGroupMap.put("ZONA_ID", String.valueOf(dia));
        }
    }

    /**
     * Builds one group per Zona, with one child per day from diasByZona; for example, days [1,3]
     * give two children with DIA_ID "1" and "3", while [0] or a missing entry gives none.
     */
    public final void loadZonaGroups(List<Map<String, String>> groupData, List<List<Map<String, String>>> childData) {
        clearData();
        List<Zona> zonas = Zona.getAll().execute();
        for (Zona zona : zonas) {
            Map<String, String> curGroupMap = new HashMap<String, String>();
            groupData.add(curGroupMap);
            curGroupMap.put("ZONA_NAME", zona.name);
            curGroupMap.put("ZONA_ID", zona.codigo);
            List<Integer> diasDeLaZona = diasByZona.get(zona.codigo);
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            if (diasDeLaZona != null) {
                for (int dia : diasDeLaZona) {
                    // Only a list that is exactly [0] is skipped; a 0 inside a longer list still
                    // becomes a child.
                    if (diasDeLaZona.size() == 1 && dia == 0) break; //si es solo un dia de la semana... 0 entonces no agregar.
                    Map<String, String> curChildMap = new HashMap<String, String>();
                    children.add(curChildMap);
                    curChildMap.put("DIA_NAME", DateUtil.dayName(dia));
                    curChildMap.put("DIA_ID", String.valueOf(dia));
                }
            }
            // An empty child list is still added, so that childData index i always belongs to
            // groupData index i, as SimpleExpandableListAdapter expects.
            childData.add(children);

            // Replaces the plain name put earlier with a "Z: " prefixed label, which is the text
            // the group row shows.
            curGroupMap.put("ZONA_NAME", "Z: " + zona.name);
            curGroupMap.put("ZONA_ID", zona.codigo);
        }
    }

    /**
     * Binds ZONA_NAME to the group row and DIA_NAME to the child row; each call replaces the
     * adapter field that the find methods and click listeners read.
     */
    public final void bindAdapter(ExpandableListView list, List<Map<String, String>> groupData,
                               List<List<Map<String, String>>> childData) {
        String groupFrom[] = new String[]{"ZONA_NAME"};
        int groupTo[] = new int[]{R.id.grp_name};

        String childFrom[] = new String[]{"DIA_NAME"};
        int childTo[] = new int[]{R.id.grp_child_name};

        adapter = new SimpleExpandableListAdapter(this, groupData,
                R.layout.row_expandedlist_group, groupFrom, groupTo, childData, R.layout.row_expandedlist_child, childFrom, childTo);
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

        // Each button saves its grouping (1 for zones, 2 for days), so the group click handler and
        // the next onCreate both follow the new mode.
        switch (view.getId()) {
            case R.id.imageButtonFiltroClientesZonas: // si seleccione view zonas en el h
                imageButtonZonas.setVisibility(View.GONE);
                imageButtonDias.setVisibility(View.VISIBLE);
                tvToolbar.setText("Seleccione una Zona");
                Preferences2.saveIntegerPreference(getApplicationContext(), "pref_filtro_clientes_agrupacion_key", 1);
                loadZonaGroups(groupData, childData);
                break;

            case R.id.imageButtonFiltroClientesDias: // si veo los dias en el h
                imageButtonZonas.setVisibility(View.VISIBLE);
                imageButtonDias.setVisibility(View.GONE);
                tvToolbar.setText("Seleccione un Día");
                Preferences2.saveIntegerPreference(getApplicationContext(), "pref_filtro_clientes_agrupacion_key", 2);
                loadDiaGroups(groupData, childData);
                break;
        }

        // Rebinding after the reload makes the list show the rebuilt data; it also runs for any
        // other clicked id.
        bindAdapter(list, groupData, childData);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_expandablelist_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        tvToolbar = findViewById(R.id.tvToolbarZonaDiaTitle);
        LinearLayout llIconsLayoutToolBar = findViewById(R.id.llIconsFiltrosZonasDias);
        imageButtonZonas = findViewById(R.id.imageButtonFiltroClientesZonas);
        imageButtonDias = findViewById(R.id.imageButtonFiltroClientesDias);

        imageButtonZonas.setOnClickListener(this);
        imageButtonDias.setOnClickListener(this);


        list = findViewById(R.id.lvExp);

        //agrego el header
        View header = View.inflate(this, R.layout.header_expandable_list, null);
        // The header is added before bindAdapter calls setAdapter, so it comes first in the list,
        // above every group.
        list.addHeaderView(header);
        TextView headerTextView = findViewById(R.id.header_textView);
        headerTextView.setText("Seleccionar todo");
        TextView subheaderTextView = findViewById(R.id.subheader_textView);
        subheaderTextView.setText("Clientes Focos");

        groupData = new ArrayList<Map<String, String>>();
        childData = new ArrayList<List<Map<String, String>>>();

        // Only the value 2 selects day mode; anything else, including an unset preference, falls
        // through to zone mode.
        int agrupacion = Preferences2.getIntegerPreference(getApplicationContext(), "pref_filtro_clientes_agrupacion_key");
        if (agrupacion == 2) {
            tvToolbar.setText("Seleccione un Día");
            imageButtonZonas.setVisibility(View.VISIBLE);
            imageButtonDias.setVisibility(View.GONE);
            loadDiaGroups(groupData, childData);
        } else {
            tvToolbar.setText("Seleccione una Zona");
            imageButtonZonas.setVisibility(View.GONE);
            imageButtonDias.setVisibility(View.VISIBLE);
            loadZonaGroups(groupData, childData);
        }
        bindAdapter(list, groupData, childData);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int diaIni = bundle.getInt("I_Dia");
            String zonaIni = bundle.getString("I_Zona");
            if (bundle.containsKey("verBtnFocos"))
                verFocos = bundle.getBoolean("verBtnFocos");
            // In day mode each group's ZONA_ID is a day number, so the initial day is matched
            // against the groups and no child is selected.
            if (agrupacion == 2) { // si muestro en el h todos los Dias
                final int groupPosition = findGroupPosition(String.valueOf(diaIni));
                if (groupPosition != -1) {
                    list.expandGroup(groupPosition);
                    // The 150 ms delay lets the expansion take effect before the flat position is
                    // computed and the row is checked and scrolled to.
                    list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            list.requestFocusFromTouch();
                            int flatListPosition = list.getFlatListPosition(
                                    ExpandableListView.getPackedPositionForGroup(groupPosition));
                            list.setItemChecked(flatListPosition, true);
                            list.setSelection(flatListPosition);
                        }
                    }, 150L);
                }
            } else { // si muestro en el h todas las Zonas
                // I_Zona must be present whenever extras exist; an empty string means no zone is
                // preselected.
                if (!zonaIni.equals("")) {
                    final int groupPosition = findGroupPosition(zonaIni);
                    // The child is looked up only when the group exists; for example, with days
                    // [1,3] and I_Dia 3 it gives child 1, and an unknown day gives child 0.
                    int i = (groupPosition == -1) ? 0 : findChildPosition(groupPosition, String.valueOf(diaIni));
                    if (groupPosition != -1) {
                        list.expandGroup(groupPosition);
                        final int childPosition = i;
                        list.postDelayed(new Runnable() {
                            public void run() {
                                list.requestFocusFromTouch();
                                int flatListPosition = list.getFlatListPosition(
                                        ExpandableListView
                                                .getPackedPositionForChild(groupPosition,
                                                        childPosition));
                                list.setItemChecked(flatListPosition, true);
                                list.setSelection(flatListPosition);
                            }
                        }, 150L);
                    }
                }
            }
        }

        //DESHABILITO EL BOTÓN DE FOCOS SI NO ESTÁ HABILITADO EL SYNC
        if (MyApp.getInstance().zonaResolver.hasClienteFoco() && verFocos ) {
            subheaderTextView.setVisibility(View.VISIBLE);
        } else subheaderTextView.setVisibility(View.GONE);

        // Returning false leaves the list's default group handling in place, so a group that does
        // not finish the activity expands to show its days.
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                HashMap map = (HashMap) adapter.getGroup(groupPosition);
                // Reads the preference again instead of the local agrupacion, so the mode chosen
                // with the toolbar buttons applies.
                if (Preferences2.getIntegerPreference(getApplicationContext(), "pref_filtro_clientes_agrupacion_key") == 2) {  // si muestro en el h todos los Dias
                    String zonaId = (String) map.get("ZONA_ID");
                    if (zonaId != null) {

                        MyApp.getInstance().appPreferences.setZonaSeleccionada(null);

                        // Clears the zone and stores only the parsed day number, since day groups
                        // have no zone.
                        int dia = Integer.valueOf(zonaId);
                        MyApp.getInstance().appPreferences.setDiaSeleccionado(dia);

                        finish();
                    }
                } else {
                    String zonaId_codigo = (String) map.get("ZONA_ID");
                    // The zone is stored with day 0 only when isZonaSelectable returns false,
                    // meaning its day list is exactly [0] and it has no children to pick from.
                    if (zonaId_codigo != null && !isZonaSelectable(zonaId_codigo)) {
                        Zona z = Zona.getAll().getByCodigo(zonaId_codigo);

                        MyApp.getInstance().appPreferences.setZonaSeleccionada(z);

                        MyApp.getInstance().appPreferences.setDiaSeleccionado(0);
                        finish();
                    }
                }

                return false;
            }

            // Returns false only for a day list that is exactly [0]; zones with no entry in
            // diasByZona return true.
            public final boolean isZonaSelectable(String zonaId) {
                List<Integer> diasDeLaZona = diasByZona.get(zonaId);
                if (diasDeLaZona != null) {
                    if (diasDeLaZona.size() == 1 && diasDeLaZona.get(0) == 0) {  // Zonas que no tienen ningun dia asociado
                        return false;
                    }
                }
                return true;
            }
        });
        // Only zone groups have children, so this handler stores the group's zone together with
        // the child's day number.
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Map<String, String> gMap = (Map<String, String>) adapter.getGroup(groupPosition);
                Map<String, String> cMap = (Map<String, String>) adapter.getChild(groupPosition, childPosition);

                String zonaId_codigo = gMap.get("ZONA_ID");
                int dia = Integer.valueOf(cMap.get("DIA_ID"));

                if (zonaId_codigo != null) {
                    Zona z = Zona.getAll().getByCodigo(zonaId_codigo);

                    MyApp.getInstance().appPreferences.setZonaSeleccionada(z);
                    MyApp.getInstance().appPreferences.setDiaSeleccionado(dia);
                }

                finish();
                return false;
            }
        });

        headerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.getInstance().appPreferences.setZonaSeleccionada(null);
                MyApp.getInstance().appPreferences.setDiaSeleccionado(0);
                finish();
            }
        });

        // The focos subheader clears the zone and stores day -2.
        subheaderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.getInstance().appPreferences.setZonaSeleccionada(null);
                MyApp.getInstance().appPreferences.setDiaSeleccionado(-2);
                finish();
            }
        });
    }
}
