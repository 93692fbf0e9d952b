// Stand-in for Fresco's obfuscated CloseableReference: a served CloseableReference and its value.
package com.facebook.common.h;

import com.facebook.common.references.CloseableReference;

import java.io.Closeable;

public final class a_2<T> implements Closeable {
    private final CloseableReference<?> reference;
    private final T value;

    public a_2(CloseableReference<?> reference, T value) {
        this.reference = reference;
        this.value = value;
    }

    /** get. */
    public T a() {
        return value;
    }

    @Override
    public void close() {
        CloseableReference.closeSafely(reference);
    }
}
