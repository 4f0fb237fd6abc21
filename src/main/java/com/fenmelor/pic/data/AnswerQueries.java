/*
 * Query helpers for Answer rows. Most methods add a condition (sent flag, client code, today's
 * date window, poseeCiCo) and return this, so a caller can chain more conditions and then execute.
 * findByCodigo, hayRespuestasSinEnviar and last run their query themselves.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.ModelQuery;

public class AnswerQueries  extends ModelQuery<Answer> {

	/**
	 * Restricts the column list to Id, clienteCodigo and flagEnviado.
	 */
	public AnswerQueries getColumns_Flag_ClienteCodigo() {
		getColumns("Id,clienteCodigo,flagEnviado");
		return this;
	}

	public Answer findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}

	public AnswerQueries findByFlagEnviado(int flagEnviado) {
		where("flagEnviado = ?", flagEnviado);
		return this;
	}

	/**
	 * Both bounds are inclusive, from DateUtil.dayCalendar(0) to dayCalendar(1) in millis.
	 */
	public AnswerQueries getRespuestasHoy(Cliente cliente) {
		where("clienteCodigo = ? and fecha >= ? and fecha<= ?", 
				cliente.codigo,
				DateUtil.dayCalendar(0).getTimeInMillis(),
				DateUtil.dayCalendar(1).getTimeInMillis()
				);
		return this;
	}

	/**
	 * Same inclusive window from dayCalendar(0) to dayCalendar(1) as the client version, but
	 * across all clients.
	 */
	public AnswerQueries getRespuestasHoy() {
		where("fecha >= ? and fecha<= ?",
				DateUtil.dayCalendar(0).getTimeInMillis(),
				DateUtil.dayCalendar(1).getTimeInMillis()
				);
		return this;
	}

	public AnswerQueries findByCodigoCliente(String codigoCliente) {
		where("clienteCodigo = ?", codigoCliente);
		return this;
	}

	/**
	 * Matches unsent rows (flagEnviado 0) with poseeCiCo 1; the 0 is bound as a parameter, while
	 * the 1 is written into the SQL.
	 */
	public AnswerQueries findReadyToSendWithCiCo() {
		where("flagEnviado = ? AND poseeCiCo = 1", 0);
		return this;
	}

	/**
	 * Same unsent filter but with poseeCiCo 0, with both values written literally into the SQL.
	 */
	public AnswerQueries findByReadyToSendPendingCheckout() {
		where("flagEnviado = 0 AND poseeCiCo = 0");
		return this;
	}

	public AnswerQueries findByFlagEnviado(Cliente cliente, int i) {
		where("clienteCodigo = ? and flagEnviado = ?", cliente.codigo, i);
		return this;
	}

	public AnswerQueries findByClienteWithoutCiCo(Cliente cliente) {
		where("clienteCodigo = ? AND poseeCiCo = 0", cliente.codigo);
		return this;
	}

	/**
	 * True when at least one row has flagEnviado 0, decided by a count rather than by loading
	 * rows.
	 */
	public Boolean hayRespuestasSinEnviar(){
		return this.where("flagEnviado=0").count()>0;
	}

    /**
     * Sorting by Id descending and taking one row gives the Answer with the highest Id.
     */
    public Answer last() {
        return (Answer) this.getFrom().
                orderBy("Id DESC")
                .limit(1).executeSingle();
    }
}
