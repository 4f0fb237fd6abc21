// Stand-in for the ActiveAndroid ORM (not served by any registry): start of a SELECT query builder.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private final String[] columns;

    /** SELECT * */
    public Select() {
        this.columns = null;
    }

    /** SELECT the given column expressions (each may itself be a comma-separated list). */
    public Select(String... columns) {
        this.columns = columns != null && columns.length > 0 ? columns : null;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, false, columns == null ? "*" : String.join(", ", columns));
    }
}
