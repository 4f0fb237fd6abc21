package app.image;

import b5.j_2;

public class SimpleResource<T> implements j_2<T> {
    public final T data;

    /**
     * Fixed at construction; c() has nothing to release.
     */
    public SimpleResource(T t) {
        this.data = v5.j_2.d(t);
    }

    @Override
    public final T get() {
        return data;
    }

    @Override
    public Class<T> b() {
        return (Class<T>) data.getClass();
    }

    @Override
    public final int a() {
        // Reports a size of 1 whatever the data holds.
        return 1;
    }

    @Override
    public void c() {
        // Nothing to do.
    }
}
