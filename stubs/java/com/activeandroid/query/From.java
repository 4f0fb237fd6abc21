// Stand-in for the ActiveAndroid ORM (not served by any registry): FROM/JOIN/WHERE/GROUP BY/ORDER BY/LIMIT part of a SELECT or DELETE, and its execution.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final String columns;
    private final List<Join> joins = new ArrayList<>();
    private final List<Object> arguments = new ArrayList<>();
    private String where;
    private String groupBy;
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete, String columns) {
        this.type = type;
        this.delete = delete;
        this.columns = columns;
    }

    public Join innerJoin(Class<? extends Model> table) {
        Join join = new Join(this, Cache.getTableInfo(table).getTableName());
        joins.add(join);
        return join;
    }

    /** Repeated calls are ANDed. */
    public From where(String clause) {
        where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
        return this;
    }

    public From where(String clause, Object... args) {
        where(clause);
        if (args != null) {
            Collections.addAll(arguments, args);
        }
        return this;
    }

    public From groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public String toSql() {
        return buildSql(delete ? "DELETE" : "SELECT " + columns, limit);
    }

    private String buildSql(String head, String limit) {
        StringBuilder sql = new StringBuilder(head).append(" FROM ")
                .append(Cache.getTableInfo(type).getTableName());
        for (Join join : joins) {
            sql.append(join.toSql());
        }
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    /** Select: the loaded rows. Delete: runs the delete and returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        // Delete returns an empty list and drops every cached entity; ActiveAndroid returns null,
        // keeps its cache and notifies the content resolver.
        if (delete) {
            SQLiteUtils.execSql(toSql(), getArguments());
            Cache.clearEntities();
            return new ArrayList<>();
        }
        return SQLiteUtils.rawQuery((Class<T>) type, toSql(), getArguments());
    }

    /** The first row (the query runs with LIMIT 1), or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        if (delete) {
            // Deletes all matching rows; ActiveAndroid sets LIMIT 1 on the builder first.
            execute();
            return null;
        }
        // The LIMIT 1 applies only to this query; ActiveAndroid sets it on the builder, so it
        // stays for later calls.
        List<T> rows = SQLiteUtils.rawQuery((Class<T>) type, buildSql("SELECT " + columns, "1"), getArguments());
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** SELECT COUNT(*) with the same joins, where, group by and limit (first row's count). */
    public int count() {
        Cursor cursor = Cache.openDatabase().rawQuery(buildSql("SELECT COUNT(*)", limit), getArguments());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    String[] getArguments() {
        String[] args = new String[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            Object value = toSqlValue(arguments.get(i));
            if (value == null) {
                throw new IllegalArgumentException("null query argument at index " + i + " in: " + toSql());
            }
            args[i] = value.toString();
        }
        return args;
    }

    /** Boolean -> 1/0, Model -> its id, Date/Calendar -> epoch ms, enum -> name; others unchanged. */
    static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }
}
