/*
 * Fluent query builder over ActiveAndroid for one model type T. Subclasses fix T, which is read
 * reflectively from the generic superclass, and a Select...From for that table is created lazily
 * and kept in a field. where, orderBy and groupBy chain onto the stored From and return this, so
 * clauses accumulate on one instance until count, execute or executeSingle runs it. An instance
 * should therefore be reused only for the same query.
 */
package com.fenmelor.pic.util;

import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.List;

public abstract class ModelQuery<T extends Model> {

    private Class<T> persistentClass;
    private From from;

    @SuppressWarnings("unchecked")
    private Class<T> getPersistentClass() {
        if (this.persistentClass == null) {
            this.persistentClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        return this.persistentClass;
    }

    public int count() {
        return getFrom().count();
    }

    public List<T> execute() {
        return getFrom().execute();
    }

    public T executeSingle() {
        return getFrom().executeSingle();
    }

    public T getByCodigo(String codigo) {
        T entity = where("codigo = ?", codigo).executeSingle();
        return entity;
    }

    public T getById(int id) {
        T entity = where("Id = ?", id).executeSingle();
        return entity;
    }

    public T getById(Long id) {
        T entity = where("Id = ?", id).executeSingle();
        return entity;
    }

    /**
     * Replaces the stored From with a projection of the given columns, discarding any clauses
     * added earlier. Call it before where or orderBy.
     */
    public ModelQuery<T> getColumns(String columns){
        this.from = new Select(columns).from(getPersistentClass());
        return this;
    }

    public From getFrom() {
        if (from == null) {
            from = new Select().from(getPersistentClass());
        }

        return from;
    }

    public ModelQuery<T> groupBy(String groupBy) {
        from = getFrom().groupBy(groupBy);
        return this;
    }

    public ModelQuery<T> orderBy(String orderBy) {
        from = getFrom().orderBy(orderBy);
        return this;
    }

    /**
     * Each T must be an EntityBase, because items are keyed by its codigo. A later row with the
     * same codigo replaces the earlier one.
     */
    public HashMap<String, T> toDictionary() {
        HashMap<String, T> map = new HashMap<>();

        List<T> items = execute();
        for (T item : items) {
            map.put(((EntityBase)item).codigo, item);
        }
        return map;
    }

    public ModelQuery<T> where(String where) {
        from = getFrom().where(where);
        return this;
    }

    public ModelQuery<T> where(String where, Object... args) {
        from = getFrom().where(where, args);
        return this;
    }
}
