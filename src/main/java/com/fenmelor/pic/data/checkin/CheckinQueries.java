/*
 * Builds filtered and ordered queries over check-in records by adding conditions to the inherited
 * query. Each builder returns the same instance so calls can be chained before running it.
 * hayCheckinSinEnviar instead runs a count at once and returns whether any row matched.
 */
package com.fenmelor.pic.data.checkin;

import com.fenmelor.pic.model.checkin.CheckinEntity;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.ModelQuery;

import java.util.Calendar;

public class CheckinQueries extends ModelQuery<CheckinEntity> {

	/**
	 * Matches unsent rows (flagEnvio 0) whose checkout time is null or empty and whose client code
	 * exists in the Cliente table.
	 */
	public CheckinQueries findByPendingCheckout(){
		where("flagEnvio = 0 AND (fechaHoraCheckout IS NULL OR fechaHoraCheckout = '') AND codigoCliente IN (SELECT cli.codigo FROM Cliente cli where cli.codigo = codigoCliente)");
		return this;
	}

	public CheckinQueries findByPendingCheckoutAnotherCodigoCliente(String codigoClienteActual){
		// bound as a parameter so the client code cannot alter the query
		where("codigoCliente not like ? AND flagEnvio = 0 AND (fechaHoraCheckout IS NULL OR fechaHoraCheckout = '') AND codigoCliente IN (SELECT cli.codigo FROM Cliente cli where cli.codigo = codigoCliente)", String.valueOf(codigoClienteActual));
		return this;
	}

	/**
	 * Unlike the pending filters, this one has no Cliente check: any unsent row with a non-empty
	 * checkout time matches.
	 */
	public CheckinQueries findByReadyToSend() {
		where("flagEnvio = 0 AND (fechaHoraCheckout IS NOT NULL) AND fechaHoraCheckout <> ''");
		return this;
	}

	public Boolean hayCheckinSinEnviar() {
		// Counts unsent rows whose client still exists in Cliente, whatever their checkout state.
		return where("flagEnvio = 0 AND codigoCliente IN (SELECT cli.codigo FROM Cliente cli where cli.codigo = codigoCliente)").count() > 0;
	}

	public CheckinQueries orderDesc(){
		orderBy("ID DESC");
		return this;
	}

	/**
	 * Both bounds are inclusive and are compared as epoch milliseconds.
	 */
	public CheckinQueries whereEnFechas(Calendar inicio, Calendar fin){
		where("fechaHoraCheckin >= ? and fechaHoraCheckin <= ?", inicio.getTimeInMillis(), fin.getTimeInMillis());
		return this;
	}
	public CheckinQueries whereEsHoy(){
		// The bounds come from DateUtil.dayCalendar with offsets 0 and 1, and the upper bound is
		// inclusive as well.
		whereEnFechas(DateUtil.dayCalendar(0), DateUtil.dayCalendar(1));
		return this;
	}
}
