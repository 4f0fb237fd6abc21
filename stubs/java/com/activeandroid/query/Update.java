// Stand-in for the ActiveAndroid ORM (not served by any registry): start of an UPDATE query builder.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

public final class Update {
    private final String table;

    public Update(Class<? extends Model> table) {
        this.table = Cache.getTableInfo(table).getTableName();
    }

    public Set set(String set) {
        return new Set(table, set, new Object[0]);
    }

    public Set set(String set, Object... args) {
        return new Set(table, set, args);
    }
}
