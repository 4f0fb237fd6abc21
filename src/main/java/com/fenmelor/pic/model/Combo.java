/*
 * Rebuilds the combo tables from downloaded DTOs. updateDb first clears Combo, ComboAlcance and
 * ComboComponente and their id sequences. generaTabla then saves each combo followed by its scopes
 * and components, all linked to the saved Combo. The clear and the rebuild are separate
 * transactions.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.ComboQueries;
import com.fenmelor.pic.model.dto.ComboAlcanceDto;
import com.fenmelor.pic.model.dto.ComboComponenteDto;
import com.fenmelor.pic.model.dto.ComboDto;
import com.fenmelor.pic.util.EntityBase;

import java.util.List;

@Table(name = "Combo")
public class Combo extends EntityBase<Combo> {

    @Column
    public String nombre;

    public Combo() {
        super();
    }

    public static ComboQueries getAll() {
        return new ComboQueries();
    }

    /**
     * Child rows go first because they reference Combo. An exception rolls everything back but is
     * not reported to the caller.
     */
    public static void deleteDb() {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(ComboComponente.class).execute();
            new Delete().from(ComboAlcance.class).execute();
            new Delete().from(Combo.class).execute();

            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ComboComponente'");
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'ComboAlcance'");
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Combo'");
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {

        } finally  {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Returns "OK", or "Error: Creando combos " plus the exception message. On error the whole
     * list is rolled back, not just the failing combo.
     */
    public static String generaTabla(List<ComboDto> combos) {
        ActiveAndroid.beginTransaction();

        try {
            for (ComboDto c : combos) {
                Combo combo = new Combo();
                combo.codigo = c.CodigoCombo;
                // The Combo is saved before its children so it has an id they can reference.
                combo.save();
                for (ComboAlcanceDto a : c.Alcances) {
                    ComboAlcance comboAlcance = new ComboAlcance();
                    comboAlcance.combo = combo;
                    comboAlcance.ramo = a.Ramo;
                    comboAlcance.segmento = a.Segmento;
                    comboAlcance.save();
                }
                for (ComboComponenteDto cCompDto : c.Componentes) {
                    ComboComponente componente = new ComboComponente();
                    componente.combo = combo;
                    componente.codigo = cCompDto.CodigoComponente;
                    componente.nombre = cCompDto.Nombre;
                    componente.articulos = cCompDto.Articulos;
                    componente.cantidad = cCompDto.Cantidad;
                    componente.descuento = cCompDto.Descuento;
                    componente.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
            return "OK";
        } catch (Exception e) {
            e.printStackTrace();
            return "Error: Creando combos " + e.getMessage();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * deleteDb commits on its own, so if generaTabla then fails the combo tables are left empty.
     */
    public static String updateDb(List<ComboDto> combos) {
        deleteDb();
        return generaTabla(combos);
    }

}
