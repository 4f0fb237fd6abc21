package app.adapters;

import com.fenmelor.pic.model.Inversion;

import app.model.ConnectionConfig;

/**
 * Builds the numbered row of one investment (equipment lent to the client) for AlertAdapter: the
 * user name is "n. product", token the serial number, endpoint the model, password the investment
 * type; timeout over retry count is the monthly consumption over the repayment target, which the
 * adapter shows as a percentage. A null investment gives null.
 */
public class InversionItemFactory {

    public static ConnectionConfig create(Inversion inversion, int number) {
        if (inversion == null) {
            return null;
        }
        String modelo = inversion.descripcionModelo != null ? inversion.descripcionModelo : "";
        return new ConnectionConfig(number, inversion.codigoCliente, number + ". " + inversion.descripcionProducto,
                inversion.tipoInversion, inversion.negocio, inversion.fechaVencimiento, inversion.codigoProducto,
                inversion.numeroSerie, inversion.repago, inversion.consumoMensual, modelo);
    }
}
