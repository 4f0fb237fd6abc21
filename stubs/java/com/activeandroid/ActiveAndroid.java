// Stand-in for the ActiveAndroid ORM (not served by any registry): a small working ORM over android.database.sqlite, with only the members this app calls.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.util.Log;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /**
     * Opens the database and makes sure every model class has its table, adding any column a
     * model gained since the table was created. Calling it again reopens with the new configuration.
     */
    public static synchronized void initialize(Configuration configuration) {
        Cache.initialize(configuration);
        SQLiteDatabase db = Cache.openDatabase();
        db.beginTransaction();
        try {
            for (Class<? extends Model> type : configuration.getModelClasses()) {
                TableInfo info = Cache.getTableInfo(type);
                db.execSQL(info.createTableSql());
                Set<String> existing = new HashSet<>();
                Cursor cursor = db.rawQuery("PRAGMA table_info(" + info.getTableName() + ")", null);
                try {
                    int nameIndex = cursor.getColumnIndex("name");
                    while (cursor.moveToNext()) {
                        existing.add(cursor.getString(nameIndex).toLowerCase());
                    }
                } finally {
                    cursor.close();
                }
                for (Field field : info.getFields()) {
                    String definition = info.columnDefinition(field);
                    if (definition != null && !existing.contains(info.getColumnName(field).toLowerCase())) {
                        db.execSQL("ALTER TABLE " + info.getTableName() + " ADD COLUMN " + definition);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static SQLiteDatabase getDatabase() {
        return Cache.openDatabase();
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }

    public static boolean inTransaction() {
        return Cache.openDatabase().inTransaction();
    }

    public static void setLoggingEnabled(boolean enabled) {
        Log.setEnabled(enabled);
    }
}
