// Stand-in for the ActiveAndroid ORM (not served by any registry): an INNER JOIN of a From, completed by on().
package com.activeandroid.query;

public final class Join {
    private final From from;
    private final String table;
    private String constraint;

    Join(From from, String table) {
        this.from = from;
        this.table = table;
    }

    public From on(String constraint) {
        this.constraint = constraint;
        return from;
    }

    String toSql() {
        return " INNER JOIN " + table + (constraint != null ? " ON " + constraint : "");
    }
}
