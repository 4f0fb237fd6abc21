package com.fenmelor.pic.model.checkin;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.checkin.CheckinQueries;
import com.fenmelor.pic.util.EntityBase;

import d9.a_2;
import d9.c_2;

import java.util.Date;

@Table(name = "CheckinEntity")
public class CheckinEntity extends EntityBase<CheckinEntity>{

    @Column
    @a_2
    @c_2("codcli")
    public String codigoCliente;
    @Column
    @a_2
    @c_2("codemp")
    public String codigoEmpleado;
    @Column
    @a_2
    @c_2("fechain")
    public Date fechaHoraCheckin;
    @Column
    @a_2
    @c_2("fechaout")
    public Date fechaHoraCheckout;
    @Column
    @a_2
    @c_2("motinvin")
    public String motivoInvalidezCheckin;
    @Column
    @a_2
    @c_2("motinvout")
    public String motivoInvalidezCheckout;
    /**
     * Coordinates default to an empty string, not null, when none are set.
     */
    @Column
    @a_2
    @c_2("coordin")
    public String coordenadasCheckin = "";
    @Column
    @a_2
    @c_2("coordout")
    public String coordenadasCheckout = "";

    @Column
    public int flagEnvio;

    /**
     * Deletes every check-in row in one transaction. Exceptions are swallowed, and the transaction
     * then ends without success, so it rolls back.
     */
    public static void deleteDb(){
        ActiveAndroid.beginTransaction();
        try{
            new Delete().from(CheckinEntity.class).execute();
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Checkin'");
            ActiveAndroid.setTransactionSuccessful();
        }catch (Exception ignored) {
        }finally{
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Returns a new query helper on each call, so no state is shared between calls.
     */
    public static CheckinQueries getAll(){
        return new CheckinQueries();
    }

}
