/*
 * Stores goal records received as JSON, using Gson annotations to map short keys such as "obj" and
 * "avan" onto the columns. updateDb replaces the whole table with copies of a received list. It
 * first calls deleteDb, which empties the table and resets its autoincrement counter in one
 * committed transaction, and then inserts the new rows in a second transaction.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.ObjetivoQueries;
import com.fenmelor.pic.util.EntityBase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

@Table(name = "Objetivo")
public class Objetivo extends EntityBase<Objetivo> {

    @Column
    @SerializedName("codOld")
    public int objetivoId;

    @Column
    @Expose
    @SerializedName("cod")
    public String objetivoIdAlfaNum;

    @Column
    @Expose
    @SerializedName("nom")
    public String nombre;

    @Column
    @Expose
    @SerializedName("obj")
    public double totalObjetivo;

    @Column
    @Expose
    @SerializedName("avan")
    public double totalAvance;

    @Column
    @Expose
    @SerializedName("ten")
    public double tendencia;

    @Column
    @Expose
    @SerializedName("media")
    public double mediaNecesaria;

    @Column
    @Expose
    @SerializedName("prom")
    public double promedioVenta;

    /**
     * Has no JSON mapping; updateDb fills it with the device clock at insertion time.
     */
    @Column
    public Date fechaUltmaSincro;


    public static ObjetivoQueries getAll(){
        return new ObjetivoQueries();
    }


    public static void updateDb(final List<Objetivo> listaObjetivo, String fechaSincro){
        deleteDb();

        // A null list leaves the table empty, because deleteDb has already committed.
        if(listaObjetivo != null){
            ActiveAndroid.beginTransaction();
            try{
                // Each element is copied field by field into a fresh instance, so objetivoId is
                // not carried over and every row gets a new generated id.
                for (Objetivo o_up : listaObjetivo ){
                    Objetivo obj = new Objetivo();

                    obj.codigo                  = o_up.codigo;
                    obj.objetivoIdAlfaNum       = o_up.objetivoIdAlfaNum;
                    obj.nombre                  = o_up.nombre;
                    obj.totalObjetivo           = o_up.totalObjetivo;
                    obj.totalAvance             = o_up.totalAvance;
                    obj.tendencia               = o_up.tendencia;
                    obj.mediaNecesaria          = o_up.mediaNecesaria;
                    obj.promedioVenta           = o_up.promedioVenta;
                    obj.fechaUltmaSincro        = new Date(System.currentTimeMillis());

                    obj.guardar();
                }
                // If any guardar call throws, this line is skipped and endTransaction rolls back
                // all rows inserted so far.
                ActiveAndroid.setTransactionSuccessful();


            }finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    public static void deleteDb() {
        ActiveAndroid.beginTransaction();
        try{
            //Restart the table to 0
            new Delete().from(Objetivo.class).execute();



            // Removing this SQLITE_SEQUENCE entry restarts generated ids at 1 for the next insert.
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Objetivo'");

            ActiveAndroid.setTransactionSuccessful();

        }finally {
            ActiveAndroid.endTransaction();
        }
    }
}
