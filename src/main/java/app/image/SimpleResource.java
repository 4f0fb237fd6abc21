/*
 * Wraps one non-null object as a Glide Resource that reports size 1 and releases nothing when
 * recycled.
 */
package app.image;

import com.bumptech.glide.load.engine.Resource;

public class SimpleResource<T> implements Resource<T> {
    public final T data;

    /**
     * Fixed at construction; recycle() has nothing to release.
     */
    public SimpleResource(T t) {
        this.data = com.bumptech.glide.util.Preconditions.checkNotNull(t);
    }

    @Override
    public final T get() {
        return data;
    }

    @Override
    public Class<T> getResourceClass() {
        // The class is taken from the runtime object, so a subclass instance reports its own class
        // rather than the erasure of T.
        return (Class<T>) data.getClass();
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Nothing to do.
    }
}
