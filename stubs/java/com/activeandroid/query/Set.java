// Stand-in for the ActiveAndroid ORM (not served by any registry): the SET/WHERE part of an UPDATE, run by execute().
package com.activeandroid.query;

import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Calling where() more than once joins the clauses with AND. execute() binds the SET arguments and
 * then the WHERE ones, in the order given, each passed through From.toSqlValue.
 */
public final class Set {
    private final String table;
    private final String set;
    private final List<Object> arguments = new ArrayList<>();
    private String where;

    Set(String table, String set, Object[] args) {
        this.table = table;
        this.set = set;
        addArguments(args);
    }

    public Set where(String where) {
        this.where = this.where == null ? where : "(" + this.where + ") AND (" + where + ")";
        return this;
    }

    public Set where(String where, Object... args) {
        where(where);
        addArguments(args);
        return this;
    }

    private void addArguments(Object[] args) {
        if (args != null) {
            Collections.addAll(arguments, args);
        }
    }

    public String toSql() {
        return "UPDATE " + table + " SET " + set + (where != null ? " WHERE " + where : "");
    }

    public void execute() {
        Object[] args = new Object[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = From.toSqlValue(arguments.get(i));
        }
        SQLiteUtils.execSql(toSql(), args);
    }
}
