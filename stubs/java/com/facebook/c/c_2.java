// Stand-in for Fresco's obfuscated DataSource: wraps a served DataSource and hands its results,
// wrapped for the obfuscated names, to a c.b_2 subscriber. Results handed out during a callback
// are closed when the callback returns.
package com.facebook.c;

import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class c_2<T> {
    /** Turns a served result into the obfuscated type. */
    public interface Wrapper<T> {
        T wrap(Object result);
    }

    private final DataSource<?> source;
    private final Wrapper<T> wrapper;
    private final List<Closeable> handedOut = new ArrayList<>();

    public c_2(DataSource<?> source, Wrapper<T> wrapper) {
        this.source = source;
        this.wrapper = wrapper;
    }

    /** subscribe. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void a(final b_2<T> subscriber, Executor executor) {
        ((DataSource) source).subscribe(new BaseDataSubscriber() {
            @Override
            protected void onNewResultImpl(DataSource dataSource) {
                try {
                    subscriber.e(c_2.this);
                } finally {
                    closeHandedOut();
                }
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                subscriber.f(c_2.this);
            }
        }, executor);
    }

    /** isFinished. */
    public boolean e() {
        return source.isFinished();
    }

    public synchronized T getResult() {
        Object result = source.getResult();
        if (result == null) {
            return null;
        }
        T wrapped = wrapper.wrap(result);
        if (wrapped instanceof Closeable) {
            handedOut.add((Closeable) wrapped);
        }
        return wrapped;
    }

    public Throwable getFailureCause() {
        return source.getFailureCause();
    }

    private synchronized void closeHandedOut() {
        for (Closeable closeable : handedOut) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // closing a reference does not fail
            }
        }
        handedOut.clear();
    }
}
