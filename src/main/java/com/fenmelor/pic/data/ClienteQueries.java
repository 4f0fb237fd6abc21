/*
 * Query helpers for Cliente. They offer simple filters by code, locality, zone and flags, joins
 * with ClienteDiaVisita that return clients ordered by visit orden for a day or zone, and a join
 * with Pedido for today's orders. The join queries build a fresh Select and run at once, while
 * search and findByZona add conditions to this object and return it for chaining.
 * findDiaVisitaByZonaCursor reads the distinct visit days of a zone directly from the database
 * with a raw query.
 */
package com.fenmelor.pic.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.ClienteDiaVisita;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.Zona;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.ModelQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClienteQueries extends ModelQuery<Cliente> {

	/**
	 * A null argument adds no condition, so both filters are optional.
	 */
	public ClienteQueries search(String codigo, String localidad) {
		if (codigo != null) {
			where("codigo = ?", codigo);
		}
		if (localidad != null) {
			where("localidad = ?", localidad);
		}
		return this;
	}

	public Cliente findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}

	public List<Cliente> findClientesAlta(){
		// New clients (esAlta 1) that have not been sent yet (flagEnviado 0).
		return where("esAlta = ? and flagEnviado = ?", 1, 0).execute();
	}
	
	public List<Cliente> findClientesAltaOModificado(){
		// The parentheses make the flagEnviado test apply to both cases: a row qualifies if it is
		// dirty or new, and in either case it must be unsent.
		return where("(dirty = ? or esAlta = ?) and flagEnviado = ?", 1, 1, 0).execute();
	}

	public List<Cliente> findByDia(int dia) {
		// Only visit rows for the given dia match, and clients come back in that day's orden.
		return new Select()
		.from(Cliente.class)
		.innerJoin(ClienteDiaVisita.class)
		.on("Cliente.codigo = ClienteDiaVisita.ClienteCodigo")
		.where("ClienteDiaVisita.dia = ?", dia)
		.orderBy("ClienteDiaVisita.orden")
		.execute();
	}
	public List<Cliente> findByZonaUnionDiaVisita(Zona zona) {

		// A null zona becomes an empty code, so the query matches only clients whose codigoZona is
		// the empty string. The inner join leaves out clients with no visit row, and a client with
		// several visit rows appears once per row.
		return new Select()
		.from(Cliente.class)
		.innerJoin(ClienteDiaVisita.class)
		.on("Cliente.codigo = ClienteDiaVisita.ClienteCodigo")
		.where("codigoZona = ?",zona != null ?zona.codigo:"")
		.orderBy("ClienteDiaVisita.orden")
		.execute();
	}

	/**
	 * Unlike findByZonaUnionDiaVisita, zona must be non-null here.
	 */
	public List<Cliente> findByZonaByDia(Zona zona, int dia) {
		return new Select()
		.from(Cliente.class)
		.innerJoin(ClienteDiaVisita.class)
		.on("Cliente.codigo = ClienteDiaVisita.ClienteCodigo")
		.where("codigoZona = ? and ClienteDiaVisita.dia = ?",zona.codigo, dia)
		.orderBy("ClienteDiaVisita.orden")
		.execute();
	}

	public ModelQuery<Cliente> findByZona(Zona zona) {
		where("codigoZona = ?",zona.codigo);
		return this;
	}

	/**
	 * Returns an empty list when the zone has no visit days or when the query throws, because the
	 * exception is only printed.
	 */
	public ArrayList<Integer> findDiaVisitaByZonaCursor(Zona zona){
		ArrayList<Integer> ret = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// the zone code is bound as a parameter instead of being concatenated into the SQL
			String query = "select cv.dia from ClienteDiaVisita as cv inner Join Cliente on(Cliente.codigo = cv.ClienteCodigo) where codigoZona = ? group By cv.dia;";
			SQLiteDatabase db = Cache.openDatabase();
			cursor = db.rawQuery(query, new String[] { zona != null ?zona.codigo:"" });
			while(cursor.moveToNext()){
				// Column 0 is cv.dia, and group By yields each day once.
				ret.add(cursor.getInt(0));
			}				
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			// Closing in finally releases the cursor whether the loop finished or an exception was
			// caught.
			if(cursor != null)cursor.close();
		}
		return ret;
	}

	public List<Cliente> findByFocos() {
		// Uses a fresh Select, so conditions set on this object do not apply.
		return new Select().from(Cliente.class).where("esFoco = 1").execute();
	}


	public List<Cliente> getByPedidosHoyConCiCoTipoVentas() {
		// The window runs inclusively from dayCalendar(0) to dayCalendar(1). The millis are
		// concatenated into the SQL as numbers, and grouping by Cliente.codigo collapses a client
		// with several matching orders into one row.
		Calendar dayStart = DateUtil.dayCalendar(0);
		Calendar dayEnd = DateUtil.dayCalendar(1);		
		
		return 	new Select().from(Cliente.class)
				.innerJoin(Pedido.class)
				.on("Cliente.codigo = Pedido.clienteCodigo")
				.where("fechaPedido >="+dayStart.getTimeInMillis()+
						" and fechaPedido<="+dayEnd.getTimeInMillis()+
						" AND poseeCiCo = 1 AND tipoOperacion IN (1,2)")
				.groupBy("Cliente.codigo")
				.execute();

	}
}
