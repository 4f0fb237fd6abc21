// Stand-in for the ActiveAndroid ORM (not served by any registry): holds the open database, the context, table infos, type serializers and an identity cache of loaded models.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.serializer.TypeSerializer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Cache {
    /**
     * Fixed at 2000 entries here; ActiveAndroid sizes its LRU entity cache from the configuration,
     * 1024 by default.
     */
    private static final int MAX_ENTITIES = 2000;

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();
    private static final Map<Class<?>, TypeSerializer> SERIALIZERS = new LinkedHashMap<>();
    private static final Map<String, Model> ENTITIES = new LinkedHashMap<String, Model>(256, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Model> eldest) {
            return size() > MAX_ENTITIES;
        }
    };

    private Cache() {
    }

    static synchronized void initialize(Configuration configuration) {
        // Reinitializing closes and rebuilds everything here; ActiveAndroid ignores a second
        // initialize call once it is initialized.
        dispose();
        context = configuration.getContext();
        for (Class<? extends TypeSerializer> c : configuration.getTypeSerializers()) {
            try {
                TypeSerializer serializer = c.getDeclaredConstructor().newInstance();
                SERIALIZERS.put(serializer.getDeserializedType(), serializer);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create type serializer " + c.getName(), e);
            }
        }
        helper = new SQLiteOpenHelper(context, configuration.getDatabaseName(), null,
                configuration.getDatabaseVersion()) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(true);
            }

            // Both callbacks are empty here, while ActiveAndroid creates the tables and runs
            // migration SQL scripts from the app's assets in them.
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created (and completed) by ActiveAndroid.initialize on every open.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Same: missing tables and columns are added by ActiveAndroid.initialize.
            }
        };
    }

    static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        SERIALIZERS.clear();
        clearEntities();
    }

    static synchronized boolean isInitialized() {
        return helper != null;
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Configuration) has not been called");
        }
        return helper.getWritableDatabase();
    }

    public static Context getContext() {
        return context;
    }

    public static TableInfo getTableInfo(Class<? extends Model> type) {
        synchronized (TABLES) {
            TableInfo info = TABLES.get(type);
            if (info == null) {
                info = new TableInfo(type);
                TABLES.put(type, info);
            }
            return info;
        }
    }

    /** The serializer registered for this field type (exact type first, then a supertype), or null. */
    static synchronized TypeSerializer getSerializer(Class<?> type) {
        // The supertype fallback exists only in this stub; ActiveAndroid looks up the exact field
        // type alone.
        TypeSerializer serializer = SERIALIZERS.get(type);
        if (serializer == null && !type.isPrimitive()) {
            for (Map.Entry<Class<?>, TypeSerializer> e : SERIALIZERS.entrySet()) {
                if (e.getKey().isAssignableFrom(type)) {
                    return e.getValue();
                }
            }
        }
        return serializer;
    }

    private static String key(Class<?> type, long id) {
        return type.getName() + "@" + id;
    }

    public static Model getEntity(Class<? extends Model> type, long id) {
        synchronized (ENTITIES) {
            return ENTITIES.get(key(type, id));
        }
    }

    public static void addEntity(Model entity) {
        Long id = entity.getId();
        if (id != null) {
            synchronized (ENTITIES) {
                ENTITIES.put(key(entity.getClass(), id), entity);
            }
        }
    }

    public static void removeEntity(Model entity) {
        Long id = entity.getId();
        if (id != null) {
            synchronized (ENTITIES) {
                ENTITIES.remove(key(entity.getClass(), id));
            }
        }
    }

    public static void clearEntities() {
        synchronized (ENTITIES) {
            ENTITIES.clear();
        }
    }
}
