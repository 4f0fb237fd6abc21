/*
 * Keeps the Novedad table as a list of codes that is replaced each time. updateDb first empties
 * the table and resets its autoincrement counter, then inserts one row per code read from a
 * space-separated string.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.NovedadQueries;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.FormatUtil;

@Table(name = "Novedad")
public class Novedad extends EntityBase<Novedad> {

    @Column
    public int codVendedor;
    @Column
    public int fecha;


    public static NovedadQueries getAll() {
        return new NovedadQueries();
    }

    /**
     * Delete and insert run in separate transactions, so if insertion fails the table stays empty
     * and the old rows are not restored.
     */
    public static void updateDb(String codigos){
        deleteDb();


        generaTabla(codigos);
    }

    private static void generaTabla(String codigos){

        String[] item = FormatUtil.splitByChar(codigos,' ');
        ActiveAndroid.beginTransaction();
        try {
            for (String cod: item) {
                // Empty tokens are skipped. Only the inherited codigo is set, so codVendedor and
                // fecha keep their default of 0.
                if(! cod.equals("")){
                    Novedad nov = new Novedad();

                    nov.codigo = cod;
                    nov.save();
                }
            }
            // If this call is skipped by an exception, endTransaction rolls back every insert made
            // in the loop.
            ActiveAndroid.setTransactionSuccessful();
        }finally {
            ActiveAndroid.endTransaction();
        }

    }

    public static void deleteDb(){


        ActiveAndroid.beginTransaction();
        try{
            //Restart the table to 0
            new Delete().from(Novedad.class).execute();

            // Clearing the sequence entry makes the next inserted row get id 1 again.
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Novedad'");



            ActiveAndroid.setTransactionSuccessful();


        }finally {
            ActiveAndroid.endTransaction();
        }

    }
}
