// Stand-in for the ActiveAndroid ORM (not served by any registry): base class of persisted entities; save/delete by reflection over @Column fields.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.query.Select;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    public Long getId() {
        return mId;
    }

    /** Inserts the row (first save) or updates it; returns the row id, or -1 when the insert failed. */
    public Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        ContentValues values = new ContentValues();
        for (Field field : info.getFields()) {
            String column = info.getColumnName(field);
            try {
                Object value = field.get(this);
                TypeSerializer serializer = Cache.getSerializer(field.getType());
                if (serializer != null && value != null) {
                    value = serializer.serialize(value);
                }
                putValue(values, column, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if (mId == null) {
            // A failed insert returns -1 and keeps the id null here; ActiveAndroid stores the -1
            // as the id.
            long id = Cache.openDatabase().insert(info.getTableName(), TableInfo.ID, values);
            if (id == -1) {
                return -1L;
            }
            mId = id;
        } else {
            Cache.openDatabase().update(info.getTableName(), values, TableInfo.ID + "=?",
                    new String[]{mId.toString()});
        }
        // No content-resolver change notification follows, unlike ActiveAndroid's save and delete.
        Cache.addEntity(this);
        return mId;
    }

    public void delete() {
        if (mId == null) {
            return;
        }
        Cache.openDatabase().delete(Cache.getTableInfo(getClass()).getTableName(), TableInfo.ID + "=?",
                new String[]{mId.toString()});
        Cache.removeEntity(this);
    }

    /** Rows of type whose column foreignKey holds this model's id. */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type)
                .where(Cache.getTableInfo(type).getTableName() + "." + foreignKey + " = ?", getId())
                .execute();
    }

    /**
     * Fills the fields from the current cursor row; columns missing from the cursor are left alone.
     * In a joined row a name's first column is read, the model's own table coming first.
     */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo info = Cache.getTableInfo(getClass());
        List<String> columns = Arrays.asList(cursor.getColumnNames());
        int idIndex = columns.indexOf(TableInfo.ID);
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            mId = cursor.getLong(idIndex);
            Cache.addEntity(this); // before the fields, so a reference cycle finds this instance
        }
        for (Field field : info.getFields()) {
            int index = columns.indexOf(info.getColumnName(field));
            if (index < 0) {
                continue;
            }
            Class<?> fieldType = field.getType();
            TypeSerializer serializer = Cache.getSerializer(fieldType);
            Object value = null;
            if (!cursor.isNull(index)) {
                value = readValue(cursor, index, serializer != null ? serializer.getSerializedType() : fieldType);
                if (serializer != null && value != null) {
                    value = serializer.deserialize(value);
                }
            }
            if (value == null && fieldType.isPrimitive()) {
                continue;
            }
            try {
                field.set(this, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value instanceof Model) {
            value = ((Model) value).getId();
        }
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Calendar) {
            values.put(column, ((Calendar) value).getTimeInMillis());
        } else if (value instanceof Enum) {
            values.put(column, ((Enum<?>) value).name());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString()); // String, Character
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (Model.class.isAssignableFrom(type)) {
            Class<? extends Model> modelType = (Class<? extends Model>) type;
            long id = cursor.getLong(index);
            Model entity = Cache.getEntity(modelType, id);
            return entity != null ? entity
                    : new Select().from(modelType).where(TableInfo.ID + " = ?", id).executeSingle();
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        if (type == Calendar.class) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(cursor.getLong(index));
            return calendar;
        }
        if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? null : s.charAt(0);
        }
        if (type.isEnum()) {
            try {
                return Enum.valueOf((Class<? extends Enum>) type, cursor.getString(index));
            } catch (IllegalArgumentException e) {
                return null; // a name no longer in the enum
            }
        }
        if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        return null; // not storable and no serializer
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Model) || mId == null) {
            return false;
        }
        Model other = (Model) obj;
        return mId.equals(other.mId) && Cache.getTableInfo(getClass()).getTableName()
                .equals(Cache.getTableInfo(other.getClass()).getTableName());
    }

    @Override
    public int hashCode() {
        if (mId == null) {
            return super.hashCode();
        }
        return 31 * Cache.getTableInfo(getClass()).getTableName().hashCode() + mId.hashCode();
    }

    @Override
    public String toString() {
        return Cache.getTableInfo(getClass()).getTableName() + "@" + mId;
    }
}
