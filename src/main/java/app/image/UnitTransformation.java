package app.image;

import android.content.Context;

import b5.j_2;

import java.security.MessageDigest;

import y4.g_2;

public final class UnitTransformation<T> implements g_2<T> {
    /**
     * One shared instance serves every T. The cast is sound because no method creates or reads a
     * T.
     */
    public static final g_2<?> TRANSFORMATION = new UnitTransformation<>();

    @SuppressWarnings("unchecked")
    public static <T> UnitTransformation<T> getInstance() {
        return (UnitTransformation<T>) TRANSFORMATION;
    }

    @Override
    public j_2<T> b(Context context, j_2<T> resource, int outWidth, int outHeight) {
        // Returns the input resource itself at every size.
        return resource;
    }

    @Override
    public void a(MessageDigest messageDigest) {
        // Do nothing.
    }
}
