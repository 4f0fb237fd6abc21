/*
 * Query helpers for client visit-day rows. They filter by client and day, list rows marked dirty,
 * group by dia to list the visit days present, and order by dia and orden. resetNovedades looks
 * for rows whose orden differs from ordenOriginal and, if any exist, marks all visits dirty
 * through the app's visitaDiaUpdater.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.ClienteDiaVisita;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.ModelQuery;

import java.util.ArrayList;
import java.util.List;

public class ClienteDiaDeVisitaQueries extends ModelQuery<ClienteDiaVisita> {

	/**
	 * The zonaid argument is compared with the dia column. A null argument skips its filter, and
	 * results always come ordered by orden.
	 */
	public ClienteDiaDeVisitaQueries search(String codigo, String zonaid) {
		if (codigo != null) {
			where("clienteCodigo = ?", codigo);
		}
		if (zonaid != null) {
			where("dia = ?", zonaid);
		}
		orderBy("orden");
		return this;
	}

	public ClienteDiaVisita findByCodigo(String codigo) {
		// A client can have several visit rows; ordering by orden makes the returned row the first
		// one by orden.
		ClienteDiaVisita clienteDiaVisita = where("clienteCodigo = ?", codigo).orderBy("orden").executeSingle();
		return clienteDiaVisita;
	}

	public List<ClienteDiaVisita> findClientesDiaVisitaNoEnviados() {
		where("dirty = 1").execute();
		return orderByOrden() ;
	}

	private List<ClienteDiaVisita> findClientesDiaVisitaReordenadosNoEnviados() {
		 where("clienteCodigo in (Select codigo from Cliente where Cliente.tipoCodigo = 'codigo') ").execute();
		return orderByOrden();
	}

	public List<ClienteDiaVisita> orderByOrden(){
		return orderBy("orden").execute();
	}

	public List<ClienteDiaVisita> findClientesConCambiosEnOrdenNoEnviados(){
		List<ClienteDiaVisita> clientesNoEnviados = where("dirty = 1").execute();
		// Returns null, not an empty list, when no row is dirty. Otherwise it starts a new query
		// from ClienteDiaVisita.getAll() and returns the rows of clients whose tipoCodigo equals
		// the literal 'codigo', ordered by orden.
		return clientesNoEnviados.size() > 0 ? ClienteDiaVisita.getAll().findClientesDiaVisitaReordenadosNoEnviados() : null;
	}

	private List<ClienteDiaVisita> groupByDia(){
		return groupBy("dia").execute();
	}
	
	public List<Integer> getDiasAgrupados(){
		// Grouping by dia gives one row per distinct day, so the returned list holds each visit
		// day once.
		List<ClienteDiaVisita> els = groupByDia();
		ArrayList<Integer> ret = new ArrayList<Integer>();
		for (ClienteDiaVisita clienteDiaVisita : els) {
			ret.add(clienteDiaVisita.dia);
		}
		return ret;
	}

    public void resetNovedades() {
        // Only rows whose orden differs from ordenOriginal count, and a single such row is enough
        // to flag every visit with setDirtyAllVisitas(1).
        List<ClienteDiaVisita> clientesconOrden = where("orden <> ordenOriginal").execute();

        if(clientesconOrden.size() > 0) {
            MyApp.getInstance().visitaDiaUpdater.setDirtyAllVisitas(1);
        }

    }

    /**
     * Sorts by dia first, then by orden within each day.
     */
    public List<ClienteDiaVisita> orderByDiaAndOrden(){
        return orderBy("dia, orden").execute();
    }


}
