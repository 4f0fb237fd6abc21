package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.MotivoDeCambioQueries;
import com.fenmelor.pic.util.EntityBase;

/**
 * Return/exchange reason loaded by Articulo.generaTabla; PedidoItem.motCambio stores its codigo
 * (ReportQueries joins on mc.codigo = pi.motCambio).
 */
@Table(name = "MotivoDeCambio")
public class MotivoDeCambio extends EntityBase<MotivoDeCambio> {

	private static final long serialVersionUID = 423477783568213L;

	@Column
	public String descripcion;

	public MotivoDeCambio() {
		super();
	}

	public static MotivoDeCambioQueries getAll() { return new MotivoDeCambioQueries(); }

}
