/*
 * ActiveAndroid table of check-in and check-out records for a client and an employee, also
 * serialized by Gson under short keys. deleteDb wipes the table, and getAll hands back a
 * CheckinQueries for reads.
 */
package com.fenmelor.pic.model.checkin;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.checkin.CheckinQueries;
import com.fenmelor.pic.util.EntityBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Table(name = "CheckinEntity")
public class CheckinEntity extends EntityBase<CheckinEntity>{

    @Column
    @Expose
    @SerializedName("codcli")
    public String codigoCliente;
    @Column
    @Expose
    @SerializedName("codemp")
    public String codigoEmpleado;
    @Column
    @Expose
    @SerializedName("fechain")
    public Date fechaHoraCheckin;
    @Column
    @Expose
    @SerializedName("fechaout")
    public Date fechaHoraCheckout;
    @Column
    @Expose
    @SerializedName("motinvin")
    public String motivoInvalidezCheckin;
    @Column
    @Expose
    @SerializedName("motinvout")
    public String motivoInvalidezCheckout;
    /**
     * Defaults to an empty string rather than null, so a record saved without coordinates stores
     * "" in the column.
     */
    @Column
    @Expose
    @SerializedName("coordin")
    public String coordenadasCheckin = "";
    @Column
    @Expose
    @SerializedName("coordout")
    public String coordenadasCheckout = "";

    @Column
    public int flagEnvio;

    public static void deleteDb(){
        ActiveAndroid.beginTransaction();
        try{
            new Delete().from(CheckinEntity.class).execute();
            // Removing the SQLITE_SEQUENCE row makes ids restart from 1 after the wipe; both
            // statements run in one transaction, so they commit together or not at all.
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'CheckinEntity'");
            ActiveAndroid.setTransactionSuccessful();
        }catch (Exception ignored) {
        }finally{
            // Runs even after an exception; setTransactionSuccessful was then skipped, so ending
            // the transaction rolls the delete back, and the caller gets no sign of the error.
            ActiveAndroid.endTransaction();
        }
    }

    public static CheckinQueries getAll(){
        return new CheckinQueries();
    }

}
