package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.InversionQueries;
import com.fenmelor.pic.util.EntityBase;

import java.util.Date;

/**
 * Equipment or investment placed at a client, read from the "inversiones" section of the client
 * download (Cliente.generaTabla, ';'-separated). codigoCliente holds the client's codigo.
 */
@Table(name = "Inversion")
public class Inversion extends EntityBase<Inversion> {

	private static final long serialVersionUID = 423477783568214L;

	@Column
	public String codigoCliente;

	@Column
	public String codigoProducto;

	@Column
	public String descripcionProducto;

	@Column
	public String codigoModelo;

	@Column
	public String descripcionModelo;

	@Column
	public String numeroSerie;

	@Column
	public int consumoMensual;

	@Column
	public Date fechaVencimiento;

	@Column
	public String tipoInversion;

	@Column
	public Date fechaColocacion;

	@Column
	public String negocio;

	@Column
	public int repago;

	public Inversion() {
		super();
	}

	public static InversionQueries getAll() { return new InversionQueries(); }

}
