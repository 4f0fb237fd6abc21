package com.fenmelor.pic.model.contactos;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.contactos.ContactoLlamadaQueries;
import com.fenmelor.pic.util.EntityBase;

import d9.a_2;
import d9.c_2;

import java.util.Date;

@Table(name = "ContactoLlamada")
public class ContactoLlamada extends EntityBase<ContactoLlamada> {

    @Column
    @a_2
    @c_2( "codcliente" )
    public String codigoCliente;
    @Column
    @a_2
    @c_2( "vend" )
    public String codigoVendedor;
    @Column
    @a_2
    @c_2( "tipo" )
    public int  tipoContacto;
    @Column
    @a_2
    @c_2( "telefono" )
    public String telefono;
    @Column
    @a_2
    @c_2( "callstart" )
    public Date fechaLlamadaStart;
    @Column
    @a_2
    @c_2( "callend" )
    public Date fechaLlamadaEnd;

    @Column
    public int flagEnvio;
    /**
     * Deletes every call record and resets the ContactoLlamada id sequence in one transaction.
     * Exceptions are swallowed, and the transaction then rolls back, leaving the rows in place.
     */
    public static void deleteDb(){
        ActiveAndroid.beginTransaction();
        try{
            new Delete().from(ContactoLlamada .class).execute();
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ContactoLlamada'");
            ActiveAndroid.setTransactionSuccessful();
        }catch (Exception ignored) {
        }finally{
            ActiveAndroid.endTransaction();
        }
    }
    /**
     * Returns a new query helper on each call.
     */
    public static ContactoLlamadaQueries getAll(){
        return new ContactoLlamadaQueries();
    }

    public static boolean hayLlamadasSinEnviar(){
        if(ContactoLlamada.getAll().hayLlamadasSinEnviar()) return true;
        return false;
    }

}
