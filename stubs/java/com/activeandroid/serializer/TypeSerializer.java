// Stand-in for the ActiveAndroid ORM (not served by any registry): converts a field type the ORM cannot store into one it can.
package com.activeandroid.serializer;

/**
 * Register a subclass with Configuration.Builder.addTypeSerializer. It applies to every column whose
 * field type is getDeserializedType() (or a subtype of it). serialize/deserialize are only called
 * with non-null values; a null field is stored as NULL and a NULL column loads as null.
 */
public abstract class TypeSerializer {
    public abstract Class<?> getDeserializedType();

    /** One of the types the ORM stores directly, e.g. String.class, Long.class, byte[].class. */
    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
