package com.fenmelor.pic.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * T is the concrete entity itself. checkModelToDB reads it from the generic superclass, so a
 * subclass must extend EntityBase<Sub> directly.
 */
public abstract class EntityBase<T extends EntityBase<T>> extends Model implements Serializable
{
    private static final long serialVersionUID = 89344725376768201L;

    @Column
    @SerializedName("codigo")
    @Expose
    public String codigo;

    public void borrar() {
        super.delete();
    }
    public long guardar() {
        return super.save();
    }

    /** Determina si la base de datos local se corresponde con la aplicación.
     * Puede pasar que una actualización haya cambiado el esqueama de la base de datos
     * pero que su aplicación local todavía no lo haya hecho
     */
    public Boolean checkModelToDB() {

        // get the entity class from the generic type argument
        Class<? extends EntityBase> classT = (Class<T>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];

        TableInfo tableInfo = Cache.getTableInfo(classT);
        Collection<Field> localDBFields = tableInfo.getFields();

        Set<String> entityFields = new HashSet<>();
        SQLiteDatabase myDb = Cache.openDatabase();
        // A one-row select is run only to read the table's current column names; the rows are not
        // used.
        Cursor c = myDb.rawQuery(new Select().from(classT).limit(1).toSql(), null);
        List<String> tableColumns = new ArrayList<>(Arrays.asList(c.getColumnNames()));
        c.close();

        for (Field field : localDBFields)
            entityFields.add(tableInfo.getColumnName(field));

        // Returns true when every mapped column exists in the table. Extra table columns do not
        // make it false.
        return tableColumns.containsAll(entityFields);
    }

}
