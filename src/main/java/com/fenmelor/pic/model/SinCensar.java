/*
 * Keeps a list of codes, one row per code, replaced as a whole by updateDb from a space-separated
 * string. deleteDb clears the table and resets its id sequence in one transaction. generaTabla
 * then saves the codes in a second one, so a failure while saving leaves the table empty.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.SinCensarQueries;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.FormatUtil;

@Table(name = "SinCensar")
public class SinCensar extends EntityBase<SinCensar> {
    public SinCensar() {
    }

    public static void deleteDb() {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(SinCensar.class).execute();
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'SinCensar'");
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }

    private static void generaTabla(String listaSinCensos) {
        // Empty tokens are skipped, so "A1  B2" saves only A1 and B2; if the string has no codes,
        // the table stays empty.
        String[] lista = FormatUtil.splitByChar(listaSinCensos, ' ');
        ActiveAndroid.beginTransaction();
        try {
            for (String each : lista) {
                if (each.equals("")) {
                    continue;
                }
                SinCensar sinCensar = new SinCensar();
                sinCensar.codigo = each;
                sinCensar.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static SinCensarQueries getAll() {
        return new SinCensarQueries();
    }

    public static void updateDb(String listaSinCensos) {
        SinCensar.deleteDb();
        SinCensar.generaTabla(listaSinCensos);
    }
}
