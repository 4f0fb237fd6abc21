package com.fenmelor.pic.model;

import com.activeandroid.serializer.TypeSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.List;

/**
 * Stores List columns as JSON text. Whole numbers read back as Long, so a List<Long> column keeps
 * its element type.
 */
public class ListGsonSerializer extends TypeSerializer {

    private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    @Override
    public Class<?> getDeserializedType() {
        return List.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object data) {
        return gson.toJson(data);
    }

    @Override
    public List<?> deserialize(Object data) {
        return gson.fromJson((String) data, List.class);
    }
}
