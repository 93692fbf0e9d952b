// Stand-in for OkGo's Response under its shrunk name com.lzy.a.i.d (not served): a() is the body, b()
// the exception of a failed request.
package com.lzy.a.i;

public final class d_2<T> {
    private final T body;
    private final Throwable exception;

    private d_2(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> d_2<T> success(T body) {
        return new d_2<>(body, null);
    }

    public static <T> d_2<T> error(Throwable exception) {
        return new d_2<>(null, exception);
    }

    /** body */
    public T a() {
        return body;
    }

    /** getException */
    public Throwable b() {
        return exception;
    }
}
