/*
 * Looks up Comprobante rows by code, by order, by a date window and by the correlative flag; the
 * last two are sorted for display.
 */
package com.fenmelor.pic.data;

import com.activeandroid.query.Select;
import com.fenmelor.pic.model.Comprobante;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.ModelQuery;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ComprobanteQueries extends ModelQuery<Comprobante> {

	/**
	 * Values for the order argument of findByFechaComprobante; the string is appended to the ORDER
	 * BY clause unchanged.
	 */
	public static final String ASC = "asc";
	public static final String DESC = "desc";


	public Comprobante findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}

	/**
	 * Returns rows from selectedDate's exact instant up to, but not including, the dayCalendar(1)
	 * bound. A selectedDate at or after that bound gives an empty list.
	 */
	public List<Comprobante> findByFechaComprobante(Date selectedDate, String order) {
		Calendar dayStart = DateUtil.dayCalendar(0);
		Calendar dayEnd = DateUtil.dayCalendar(1);
		long fd = selectedDate.getTime();
		long fh = dayEnd.getTimeInMillis();

		return new Select()
		.from(Comprobante.class)
		.where("comprobanteFecha >= ? and comprobanteFecha < ?", fd, fh)
		.orderBy("comprobanteFecha "+order)
		.execute();
	}

	public List<Comprobante> findByPedido(long pedido) {

		return where("pedido = ?", pedido).execute();
	}

	public List<Comprobante> findOrderByTipoComprobante(boolean isComprobanteCorrelativo) {
		// The flag is bound as the text "1" or "0".
		String value = isComprobanteCorrelativo? String.valueOf(1) : String.valueOf(0); 
		// Sorted by tipoComprobante, then by numeroComprobante within each type.
		return new Select()
		.from(Comprobante.class)
		.where("isComprobanteCorrelativo = ?",value)
		.orderBy("tipoComprobante asc, numeroComprobante asc")
		.execute();
	}

}
