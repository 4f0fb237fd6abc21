// Stand-in for the ActiveAndroid ORM (not served by any registry): the model classes, type serializers and database name/version used by ActiveAndroid.initialize.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.activeandroid.serializer.TypeSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Configuration {
    private final Context context;
    private final String databaseName;
    private final int databaseVersion;
    private final List<Class<? extends Model>> modelClasses;
    private final List<Class<? extends TypeSerializer>> typeSerializers;

    private Configuration(Builder b) {
        context = b.context;
        // Only classes added through the Builder are used; with none, ActiveAndroid reads
        // AA_MODELS from the manifest or scans the app for Model subclasses, whereas this stub
        // then creates no tables.
        modelClasses = Collections.unmodifiableList(new ArrayList<>(b.modelClasses));
        // ActiveAndroid also registers built-in serializers, for example for File and
        // java.sql.Date; here only the added ones exist.
        typeSerializers = Collections.unmodifiableList(new ArrayList<>(b.typeSerializers));
        Bundle meta = readMetaData(context);
        String name = meta != null ? meta.getString("AA_DB_NAME") : null;
        databaseName = name != null && name.length() > 0 ? name : "Application.db";
        databaseVersion = readVersion(meta);
    }

    public Context getContext() {
        return context;
    }

    /** In the order the classes were added. */
    public List<Class<? extends Model>> getModelClasses() {
        return modelClasses;
    }

    String getDatabaseName() {
        return databaseName;
    }

    int getDatabaseVersion() {
        return databaseVersion;
    }

    List<Class<? extends TypeSerializer>> getTypeSerializers() {
        return typeSerializers;
    }

    private static Bundle readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /** The manifest stores a numeric android:value as an Integer, anything else as a String. */
    private static int readVersion(Bundle meta) {
        if (meta == null || !meta.containsKey("AA_DB_VERSION")) {
            return 1;
        }
        int version = meta.getInt("AA_DB_VERSION", -1);
        if (version > 0) {
            return version;
        }
        try {
            return Integer.parseInt(String.valueOf(meta.getString("AA_DB_VERSION")).trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public static final class Builder {
        private final Context context;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<>();
        private final List<Class<? extends TypeSerializer>> typeSerializers = new ArrayList<>();

        public Builder(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            if (!modelClasses.contains(modelClass)) {
                modelClasses.add(modelClass);
            }
            return this;
        }

        public Builder addTypeSerializer(Class<? extends TypeSerializer> serializerClass) {
            typeSerializers.add(serializerClass);
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }
    }
}
