/*
 * Queries call records. The send filter, the count and the date ranges add conditions to the
 * inherited query. The two lookup methods read the first row of a cursor from ReportQueries
 * instead and close it on every path.
 */
package com.fenmelor.pic.data.contactos;

import android.database.Cursor;

import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.contactos.ContactoLlamada;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.ModelQuery;

import java.util.Calendar;

import app.db.ReportQueries;

public class ContactoLlamadaQueries extends ModelQuery<ContactoLlamada> {

	public ContactoLlamadaQueries findByReadyToSend() {
		where("flagEnvio = 0");
		return this;
	}

    /**
     * Takes column 0 of the first cursor row as an id and loads that call through appPreferences.
     * It returns null if the cursor is null or if reading fails, for example when the cursor has
     * no rows and getLong throws. The exception is printed and not passed on.
     */
    public ContactoLlamada getContactoLlamadaByLastCall(String codigoCliente, String numero, int direccion){
        ContactoLlamada llamada = null;
        Cursor cursor = ReportQueries.getLastCallForPhone(codigoCliente, numero, direccion);


        try {
            if (cursor!=null) {
                cursor.moveToNext();
                long id = cursor.getLong(0);
                llamada = MyApp.getInstance().appPreferences.findContactoLlamadaById(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the cursor whether the read succeeded, failed or was
            // skipped.
            if (cursor != null) cursor.close();
        }

        return llamada;
    }

    /**
     * Returns the long in column 0 of the first row. It returns 0 when the cursor is null or the
     * read throws.
     */
    public long getMaxFechaUltimaLlamadaTelefonica(String codigoCliente){
        long fechaUltimaLlamada=0;
        Cursor cursor = ReportQueries.getLastCallDate(codigoCliente);

        try {
            if (cursor!=null){
                cursor.moveToNext();
                fechaUltimaLlamada=cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return fechaUltimaLlamada;
    }

	public Boolean hayLlamadasSinEnviar() {
		// True when at least one call record still has flagEnvio 0.
		return where("flagEnvio=0").count() > 0;
	}

	/**
	 * Both bounds are inclusive, compared in epoch milliseconds against fechaLlamadaStart.
	 */
	public ContactoLlamadaQueries whereEnFechas(Calendar inicio, Calendar fin){
		where("fechaLlamadaStart >= ? and fechaLlamadaStart <= ?", inicio.getTimeInMillis(), fin.getTimeInMillis());
		return this;
	}
	public ContactoLlamadaQueries whereEsHoy(){
		whereEnFechas(DateUtil.dayCalendar(0), DateUtil.dayCalendar(1));
		return this;
	}
}
