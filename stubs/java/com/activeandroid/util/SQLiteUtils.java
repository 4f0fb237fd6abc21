// Stand-in for the ActiveAndroid ORM (not served by any registry): raw SQL helpers over the ActiveAndroid database.
package com.activeandroid.util;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SQLiteUtils {
    private SQLiteUtils() {
    }

    public static void execSql(String sql) {
        Cache.openDatabase().execSQL(sql);
    }

    public static void execSql(String sql, Object[] bindArgs) {
        Cache.openDatabase().execSQL(sql, bindArgs != null ? bindArgs : new Object[0]);
    }

    /**
     * Runs the query and loads each row into a T (reusing the cached instance for the same id).
     * An error while loading is logged and the rows loaded so far are returned.
     */
    public static <T extends Model> List<T> rawQuery(Class<T> type, String sql, String[] selectionArgs) {
        List<T> result = new ArrayList<>();
        Cursor cursor = Cache.openDatabase().rawQuery(sql, selectionArgs);
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            int idIndex = Arrays.asList(cursor.getColumnNames()).indexOf("Id");
            while (cursor.moveToNext()) {
                T entity = null;
                if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                    entity = type.cast(Cache.getEntity(type, cursor.getLong(idIndex)));
                }
                if (entity == null) {
                    entity = constructor.newInstance();
                }
                entity.loadFromCursor(cursor);
                result.add(entity);
            }
        } catch (Exception e) {
            Log.e("ActiveAndroid", "Failed to load rows of " + type.getName() + " from: " + sql, e);
        } finally {
            cursor.close();
        }
        return result;
    }
}
