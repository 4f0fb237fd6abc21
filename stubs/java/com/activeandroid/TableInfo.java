// Stand-in for the ActiveAndroid ORM (not served by any registry): table name and @Column fields of one Model class, plus its CREATE TABLE text.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    static final String ID = "Id";

    private final Class<? extends Model> type;
    private final String tableName;
    private final Map<Field, String> columns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        tableName = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
        // Superclass fields first, so inherited columns (e.g. codigo) lead the table.
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(field, column.name().length() > 0 ? column.name() : field.getName());
            }
        }
    }

    public Class<? extends Model> getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }

    /** The @Column fields (the Id column is not a field here). */
    public Collection<Field> getFields() {
        return Collections.unmodifiableCollection(columns.keySet());
    }

    public String getColumnName(Field field) {
        return columns.get(field);
    }

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns.keySet()) {
            String definition = columnDefinition(field);
            if (definition != null) {
                sql.append(", ").append(definition);
            }
        }
        return sql.append(")").toString();
    }

    /** "name TYPE [REFERENCES ...]", or null when the field type cannot be stored. */
    String columnDefinition(Field field) {
        Class<?> fieldType = field.getType();
        String name = "\"" + columns.get(field) + "\"";
        if (Model.class.isAssignableFrom(fieldType)) {
            @SuppressWarnings("unchecked")
            String target = Cache.getTableInfo((Class<? extends Model>) fieldType).getTableName();
            String action = field.getAnnotation(Column.class).onDelete().toSql();
            // ON UPDATE is always NO ACTION here; ActiveAndroid takes it from the onUpdate
            // attribute of @Column.
            return name + " INTEGER REFERENCES " + target + "(" + ID + ") ON DELETE " + action
                    + " ON UPDATE NO ACTION";
        }
        TypeSerializer serializer = Cache.getSerializer(fieldType);
        String sqlType = sqlType(serializer != null ? serializer.getSerializedType() : fieldType);
        if (sqlType == null) {
            com.activeandroid.util.Log.e("ActiveAndroid", "No column type for " + fieldType.getName()
                    + " (" + tableName + "." + columns.get(field) + "); register a TypeSerializer");
            return null;
        }
        // Only name and type are emitted; ActiveAndroid also adds length, NOT NULL and UNIQUE
        // clauses from @Column attributes, which this stub's annotation lacks.
        return name + " " + sqlType;
    }

    static String sqlType(Class<?> t) {
        if (t == boolean.class || t == Boolean.class || t == int.class || t == Integer.class
                || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class || t == Date.class
                || t == Calendar.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }
}
