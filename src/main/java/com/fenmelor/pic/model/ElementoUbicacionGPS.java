/*
 * Keeps the last response to a GPS position request for a seller and code. updateDb replaces the
 * whole table with at most one row, and none when the response is null or empty. updateElement
 * overwrites respuestaPost on the matching rows. getAllClientsPositionByVendedor_XML_POST builds
 * the SOAP request body from the stored username and seller id.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.ElementoUbicacionGPSQueries;
import com.fenmelor.pic.util.EntityBase;

/**
 * The table name is plural and differs from the class name, so the sequence reset in deleteDb must
 * use "ElementosUbicacionGPS".
 */
@Table(name = "ElementosUbicacionGPS")
public class ElementoUbicacionGPS extends EntityBase<ElementoUbicacionGPS> {

    @Column
    public String vendedor;

    @Column
    public String respuestaPost;

    public ElementoUbicacionGPS() {
        super();
    }


    public static ElementoUbicacionGPSQueries getAll() {
        return new ElementoUbicacionGPSQueries();
    }

    public static void deleteDb() {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(ElementoUbicacionGPS.class).execute();

            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ElementosUbicacionGPS'");

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * A null or empty response still commits an empty transaction, so after updateDb the table
     * stays empty.
     */
    private static void generaTabla(String vendedor, String codigo, String respuestaPost) {
        ActiveAndroid.beginTransaction();

        try {
            if (respuestaPost != null && !respuestaPost.equals("")) {
                ElementoUbicacionGPS elementoUbicacionGPS = new ElementoUbicacionGPS();
                elementoUbicacionGPS.codigo = codigo;
                elementoUbicacionGPS.vendedor = vendedor;
                elementoUbicacionGPS.respuestaPost = respuestaPost;
                elementoUbicacionGPS.save();
            }

            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * The delete and the insert commit separately; if the save throws, the old row is already
     * gone.
     */
    public static void updateDb(String vendedor, String codigo, String respuestaPost) {
        deleteDb();
        generaTabla(vendedor, codigo, respuestaPost);
    }

    /**
     * Matches on both codigo and vendedor. If no row matches, nothing is inserted, so the row must
     * first exist from updateDb.
     */
    public static void updateElement(String vendedor, String codigo, String respuestaPost) {
        ActiveAndroid.beginTransaction();
        try {
            new Update(ElementoUbicacionGPS.class)
                    .set("respuestaPost = ?", respuestaPost)
                    .where("codigo = ? and vendedor = ?", codigo, vendedor)
                    .execute();

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Reads username and seller id from appPreferences on each call and places them in the
     * userName and idVendedor elements of a SOAP 1.1 allClientsPositionByVendedor envelope.
     */
    public static String getAllClientsPositionByVendedor_XML_POST() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> <soap:Body><allClientsPositionByVendedor xmlns=\"http://tempuri.org/\"> <userName>" + MyApp.getInstance().appPreferences.getUsername() + "</userName> <idVendedor>" + MyApp.getInstance().appPreferences.getIdVendedor() +"</idVendedor></allClientsPositionByVendedor> </soap:Body></soap:Envelope>";
    }

}
