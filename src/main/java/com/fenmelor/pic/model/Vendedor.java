/*
 * Stores the seller row: updateDb replaces the table with a single row whose codigo is the given
 * string, leaving nombre, telefono and ultimaPosicion unset.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.VendedorQueries;
import com.fenmelor.pic.util.EntityBase;

@Table(name = "Vendedor")
public class Vendedor extends EntityBase<Vendedor> {
    @Column
    public String telefono;
    @Column
    public String nombre;
    @Column
    public String ultimaPosicion;

    public Vendedor() {
        super();
    }

    public static void deleteDb() {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(Vendedor.class).execute();
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Vendedor'");
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static VendedorQueries getAll() {
        return new VendedorQueries();
    }

    public static void updateDb(String vendedor) {
        // The delete commits in its own transaction before the save, so a failing save leaves the
        // table empty.
        deleteDb();
        Vendedor vendedorNuevo = new Vendedor();
        vendedorNuevo.codigo = vendedor;
        vendedorNuevo.save();
    }
}
