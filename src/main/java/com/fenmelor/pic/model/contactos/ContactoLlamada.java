/*
 * ActiveAndroid table of calls made to a client contact, recording the vendor, contact kind,
 * number and start and end times, also serialized by Gson; flagEnvio stays local. deleteDb empties
 * the table in one transaction and resets its ids, getAll returns a ContactoLlamadaQueries, and
 * hayLlamadasSinEnviar delegates to it.
 */
package com.fenmelor.pic.model.contactos;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.contactos.ContactoLlamadaQueries;
import com.fenmelor.pic.util.EntityBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Table(name = "ContactoLlamada")
public class ContactoLlamada extends EntityBase<ContactoLlamada> {

    @Column
    @Expose
    @SerializedName( "codcliente" )
    public String codigoCliente;
    @Column
    @Expose
    @SerializedName( "vend" )
    public String codigoVendedor;
    /**
     * Uses the same kind codes as Contacto.tipoContacto.
     */
    @Column
    @Expose
    @SerializedName( "tipo" )
    public int  tipoContacto;
    @Column
    @Expose
    @SerializedName( "telefono" )
    public String telefono;
    @Column
    @Expose
    @SerializedName( "callstart" )
    public Date fechaLlamadaStart;
    @Column
    @Expose
    @SerializedName( "callend" )
    public Date fechaLlamadaEnd;

    @Column
    public int flagEnvio;
    public static void deleteDb(){
        ActiveAndroid.beginTransaction();
        try{
            new Delete().from(ContactoLlamada .class).execute();
            // Removing this SQLITE_SEQUENCE row restarts ids at 1 after the wipe.
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ContactoLlamada'");
            ActiveAndroid.setTransactionSuccessful();
        }catch (Exception ignored) {
        }finally{
            // On an exception the success flag was never set, so this rolls the delete back and
            // the caller sees no error.
            ActiveAndroid.endTransaction();
        }
    }
    public static ContactoLlamadaQueries getAll(){
        return new ContactoLlamadaQueries();
    }

    public static boolean hayLlamadasSinEnviar(){
        if(ContactoLlamada.getAll().hayLlamadasSinEnviar()) return true;
        return false;
    }

}
