// Stand-in for Fresco's obfuscated BaseDataSubscriber: e on a new result, f on a failure.
package com.facebook.c;

public abstract class b_2<T> {
    /** onNewResultImpl. */
    protected abstract void e(c_2<T> dataSource);

    /** onFailureImpl. */
    protected abstract void f(c_2<T> dataSource);
}
