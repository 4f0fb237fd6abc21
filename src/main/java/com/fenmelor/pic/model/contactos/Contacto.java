/*
 * ActiveAndroid table of client contacts (phones, messaging and social handles), also serialized
 * by Gson, plus two in-memory call statistics set from outside. Contact kinds and sources are
 * stored as ints, and the TipoContacto and TipoFuente enums carry the same numbers. deleteDb
 * clears the table but keeps rows whose source is PROPIO. getAll returns a ContactoQueries, and
 * the static hayContactosSinEnviar delegates to it.
 */
package com.fenmelor.pic.model.contactos;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.contactos.ContactoQueries;
import com.fenmelor.pic.util.EntityBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

@Table(name = "Contacto")
public class Contacto extends EntityBase<Contacto> implements Comparable{

    /**
     * Numeric codes stored in tipoContacto; TipoContacto reuses these constants, so the int column
     * and the enum keep the same numbering.
     */
    public static final int    MOVIL_VALUE   = 1;
    public static final int    CASA_VALUE    = 2;
    public static final int    TRABAJO_VALUE = 3;
    public static final int    WHATSAPP_VALUE = 4;
    public static final int    GMAIL_VALUE = 5;
    public static final int    LINKEDIN_VALUE = 6;
    public static final int    INSTAGRAM_VALUE = 7;

    /**
     * Sentinels for a contact with no kind, name or phone; -1 lies outside the kind codes 1 to 7.
     */
    public static final int    TIPO_CONTACTO_VACIO      = -1;
    public static final String NOMBRE_CONTACTO_VACIO    = "";
    public static final String TELEFONO_VACIO     = "";

    @Column
    @Expose
    @SerializedName( "codcliente" )
    public String codigoCliente;
    @Column
    @Expose
    @SerializedName( "contacto" )
    public String contacto;
    /**
     * Holds one of the _VALUE codes, for example 4 for WhatsApp.
     */
    @Column
    @Expose
    @SerializedName( "tipo" )
    public int tipoContacto;
    @Column
    @Expose
    @SerializedName( "nombre" )
    public String nombreContacto;
    /**
     * 1 for SISTEMA, 2 for PROPIO; deleteDb keeps only rows holding 2.
     */
    @Column
    @Expose
    @SerializedName( "fuente" )
    public int tipoFuente;
    @Column
    public int flagEnvio;

    private int                cantidadRegistroDeLlamadas;
    private ContactoLlamada    ultimoRegistroLlamada;

    /** Orders contacts by call count, highest first. */
    public static class CallCountComparator implements Comparator<Contacto> {
        @Override
        public int compare(Contacto lhs, Contacto rhs) {
            // Arguments are swapped to get descending order: counts 5 and 2 give Double.compare(2,
            // 5) = -1, so the contact with 5 calls sorts first. Widening int to double is exact.
            return Double.compare(rhs.cantidadRegistroDeLlamadas, lhs.cantidadRegistroDeLlamadas);
        }
    }

    /**
     * Enum form of the contact kinds; getValue returns the int written to tipoContacto.
     */
    public enum TipoContacto {
        MOVIL (MOVIL_VALUE),
        CASA(CASA_VALUE),
        TRABAJO(TRABAJO_VALUE),
        WHATSAPP(WHATSAPP_VALUE),
        GMAIL(GMAIL_VALUE),
        LINKEDIN(LINKEDIN_VALUE),
        INSTAGRAM(INSTAGRAM_VALUE);

        public int value;

        TipoContacto(int value) {
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }

    }

    /**
     * Source of a contact, matching the tipoFuente column: SISTEMA is 1 and PROPIO is 2.
     */
    public enum TipoFuente{
        SISTEMA(1),
        PROPIO(2);
        public int value;

        TipoFuente(int value) {
            this.value = value;
        }
        public int getValue(){
            return this.value;
        }
    }

    public static void deleteDb(){
        ActiveAndroid.beginTransaction();
        try {
            //Obtengo los contactos propios
            SQLiteUtils.execSql("CREATE TEMPORARY TABLE t1_backup(codigoCliente TEXT, contacto TEXT, tipoContacto INTEGER, nombreContacto TEXT, tipoFuente INTEGER, flagEnvio INTEGER)");
            // PROPIO.getValue() is concatenated as the literal 2, so the filter becomes tipoFuente
            // = 2.
            SQLiteUtils.execSql("INSERT INTO t1_backup SELECT codigoCliente, contacto, tipoContacto, nombreContacto, tipoFuente, flagEnvio FROM Contacto WHERE tipoFuente = "+TipoFuente.PROPIO.getValue());
            //Elimino todos
            new Delete().from(Contacto.class).execute();
            // Resetting the sequence before the reinsert renumbers the kept rows from 1; three
            // kept contacts get ids 1, 2 and 3.
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Contacto'");
            //Recupero los propios
            SQLiteUtils.execSql("INSERT INTO Contacto(codigoCliente, contacto, tipoContacto, nombreContacto, tipoFuente, flagEnvio) SELECT codigoCliente, contacto, tipoContacto, nombreContacto, tipoFuente, flagEnvio FROM t1_backup");
            // Dropped inside the transaction so that the next call can create t1_backup again. If
            // any step throws, setTransactionSuccessful is skipped and endTransaction rolls
            // everything back, leaving the original rows in place.
            SQLiteUtils.execSql("DROP TABLE t1_backup");

            ActiveAndroid.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            Log.e("AXPEDIDOS", "Error al borrar Contacto: "+ "\n" + e.getMessage());
        }finally{
            ActiveAndroid.endTransaction();
        }
    }

    public static ContactoQueries getAll(){
        return new ContactoQueries();
    }

    /**
     * Asks a fresh ContactoQueries whether unsent contacts exist; the if and return pair just
     * passes its answer through.
     */
    public static boolean hayContactosSinEnviar(){
        if(Contacto.getAll().hayContactosSinEnviar()) return true;
        return false;
    }

    public int getCantidadRegistroDeLlamadas() {
        return cantidadRegistroDeLlamadas;
    }
    public ContactoLlamada getUltimoRegistroLlamada(){
        return ultimoRegistroLlamada;
    }

    public void setCantidadRegistroDeLlamadas(int cantidadRegistroDeLlamadas) {
        this.cantidadRegistroDeLlamadas = cantidadRegistroDeLlamadas;
    }
    public void setUltimoRegistroLlamada(ContactoLlamada ultimoRegistroLlamada) {
        this.ultimoRegistroLlamada = ultimoRegistroLlamada;
    }

    @Override
    public int compareTo(Object o) {
        // Every pair compares equal, so sorting by natural order keeps the existing order;
        // ordering by calls needs CallCountComparator.
        return 0;
    }
}
