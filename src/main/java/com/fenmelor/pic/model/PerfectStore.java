/*
 * Stores the perfect-store classification of each client in a local table and rebuilds it from a
 * downloaded list. updateDb is the entry point: it clears the table through deleteDb, then
 * generaTabla writes one row per PerfectStoreItem stamped with the current time. The two steps run
 * in separate transactions, so a failed write leaves the table empty. Both steps report failure as
 * a message string starting with "Error:" instead of throwing.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.PerfectStoreQueries;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.EntityBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = "PerfectStore")
public class PerfectStore extends EntityBase<Survey> {
    @Column
    public String codigoCliente;
    @Column
    public int tipoTiendaPerfecta;
    @Column
    public String observacion;
    @Column
    public String fechaUltActualizacion;


    /**
     * Codes for tipoTiendaPerfecta, each paired with the DESC_* text of the same name below;
     * generaTabla copies the downloaded value as is, so stored values are not checked against
     * these codes.
     */
    public static final int TIENDA_NO_EVALUADA = 0;
    public static final int TIENDA_NORMAL = 1;
    public static final int TIENDA_PERFECTA_A_CONFIRMAR = 2;
    public static final int TIENDA_PERFECTA = 3;

    public static final String DESC_TIENDA_NO_EVALUADA =  "(Tienda no evaluada)";
    public static final String DESC_TIENDA_NORMAL =  "(Tienda normal)";
    public static final String DESC_TIENDA_PERFECTA_A_CONFIRMAR = "(Tienda perfecta a confirmar)";
    public static final String DESC_TIENDA_PERFECTA = "(Tienda perfecta)";


    public static PerfectStoreQueries getAll() {
        return new PerfectStoreQueries();
    }


    /**
     * Elimina todas las tiendas
     */
    public static void deleteDb() {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(PerfectStore.class).execute();
            // Removing the table's entry from SQLite's sequence table restarts the autoincrement
            // ids, so the next insert gets id 1 again.
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'PerfectStore'");
            ActiveAndroid.setTransactionSuccessful();
        }catch (Exception e) {
            // Wrapping makes the failure unchecked so updateDb can catch it and build its message;
            // the finally block still ends the transaction without marking it successful, so the
            // delete rolls back.
            throw new RuntimeException(e);
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * Regenera la tabla de tiendas perfectas mofificada
     * @param perfectStoreList: Lista de tiendas perfectas
     */
    public static String generaTabla(List<PerfectStoreItem> perfectStoreList){

        try {
            ActiveAndroid.beginTransaction();

            for (PerfectStoreItem item : perfectStoreList) {
                PerfectStore perfectStore = new PerfectStore();
                perfectStore.codigoCliente = item.clientCode;
                perfectStore.tipoTiendaPerfecta = item.perfectType;
                perfectStore.observacion = item.observation;
                // The timestamp is taken per item at save time, so rows of one call can differ
                // slightly.
                perfectStore.fechaUltActualizacion = DateUtil.nowTimestamp();
                perfectStore.save();
            }
            ActiveAndroid.setTransactionSuccessful();

        }
        catch (Exception e){
            // Any failure, a null list included, leaves the loop before setTransactionSuccessful,
            // so endTransaction rolls back every row saved so far. An empty list commits nothing
            // and still returns "OK".
            return "Error: Guardando datos PerfectStore. " + e.getMessage();
        }
        finally {
            ActiveAndroid.endTransaction();
        }

        return "OK";

    }


    /**
     * Actualiza (Elimina y regenera) la tabla de tiendas perfectas mofificada
     * @param perfectStoreList: Lista de tiendas perfectas
     */
    public static String updateDb(List<PerfectStoreItem> perfectStoreList) {

        try {
            deleteDb();
        }
        catch (RuntimeException e){
            return "Error: Borrando datos PerfectStore. " + e.getMessage();
        }
        return generaTabla(perfectStoreList);
    }


    /**
     * Clase interna para deserializar datos tiendas perfectas
     */
    public class PerfectStoreItem {
        @Expose
        @SerializedName("cpdv")
        public String clientCode;

        @Expose
        @SerializedName("ttp")
        public int perfectType;

        @Expose
        @SerializedName("o")
        public String observation;
    }

}
