/*
 * Keeps each client's visit day and its position within that day. getDiaEnZonaAVisitar picks which
 * day to use for a zone, preferring today. reOrdenarDia renumbers orden and ordenOriginal from 1
 * within each day. eliminar removes the visit rows of the given clients. Writes run inside
 * ActiveAndroid transactions, so a failure leaves earlier rows untouched.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.fenmelor.pic.data.ClienteDiaDeVisitaQueries;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.DateUtil;

import java.util.List;

@Table(name = "ClienteDiaVisita")
public class ClienteDiaVisita extends EntityBase<ClienteDiaVisita> {

    @Column(name = "clienteCodigo")
    public String clienteCodigo;

    @Column
    public String cuit;

    @Column
    public int dia;

    @Column
    public int orden;

    @Column
    public int ordenOriginal;

    @Column
    public int dirty;

    public ClienteDiaVisita() {
        super();
    }


    public static ClienteDiaDeVisitaQueries getAll() {
        return new ClienteDiaDeVisitaQueries();
    }

    public static List<Integer> getDiasByZona(Zona zona) {
        return Cliente.getAll().findDiaVisitaByZonaCursor(zona);
    }

    /**
     * Uses today's day of week if the zone has it. Otherwise it uses the first listed day unless
     * that is 0, then the second; it gives 0 when nothing fits. Example: days [0, 3, 5] on day 2
     * gives 3.
     */
    public static int getDiaEnZonaAVisitar(Zona zona) {
        List<Integer> dias = getDiasByZona(zona);
        int dia = 0;
        if (dias.size() > 0) {
            int today_day = DateUtil.dayOfWeek();
            if (dias.contains(today_day)) {
                dia = today_day;
            } else {
                if (dias.get(0) != 0) {
                    dia = dias.get(0);
                } else {
                    if (dias.size() > 1) {
                        dia = dias.get(1);
                    } else {
                        dia = 0;
                    }
                }
            }
        }
        return dia;
    }

    /**
     * An exception returns false before setTransactionSuccessful, so endTransaction rolls back
     * deletions already done for earlier clients. An empty list commits nothing and returns true.
     */
    public static boolean eliminar (List<Cliente> clientes) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < clientes.size(); i++) {
                new Delete().from(ClienteDiaVisita.class)
                        .where("clienteCodigo = ?", clientes.get(i).codigo)
                        .execute();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            ActiveAndroid.endTransaction();
        }
        return true;
    }

    /**
     * Relies on orderByDiaAndOrden returning rows sorted by dia, then orden, so that each day
     * forms one contiguous run.
     */
    public static void reOrdenarDia() {
        ClienteDiaDeVisitaQueries query = ClienteDiaVisita.getAll();
        List<ClienteDiaVisita> lista = query.orderByDiaAndOrden();

        if (lista != null && lista.size() > 0) {
            int i = 0, orden, aux_dia;
            ClienteDiaVisita visitaCliente = lista.get(0);
            int dia = visitaCliente.dia;
            ActiveAndroid.beginTransaction();
            try {

                while (i < lista.size()) {
                    orden = 1;
                    aux_dia = dia;
                    // Numbers one day's run. Example: rows with dia 1, 1, 2 get orden 1, 2, then
                    // 1. The next row is loaded after each save, so when its day differs it is
                    // held over as the first row of the next outer pass.
                    while (i < lista.size() && aux_dia == dia) {
                        visitaCliente.orden = orden;
                        visitaCliente.ordenOriginal = orden;
                        visitaCliente.save();
                        orden = orden + 1;
                        i = i + 1;

                        if (i < lista.size()) {
                            visitaCliente = lista.get(i);
                            aux_dia = visitaCliente.dia;
                        }
                    }
                    dia = aux_dia;
                }
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                // The error is only printed; the transaction rolls back and the previous numbering
                // stays.
                e.printStackTrace();
            } finally  {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * True when at least one row matches the "not sent" criterion of ClienteDiaDeVisitaQueries.
     */
    public static boolean hayOrdenamientosSinEnviar() {
        return getAll().findClientesDiaVisitaNoEnviados().size() > 0;
    }
}
