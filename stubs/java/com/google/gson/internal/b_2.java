// Stand-in for gson's $Gson$Types under its shrunk name com.google.gson.internal.b (not served under this
// name): d(Type) is canonicalize, handing on to the served gson 2.8.9.
package com.google.gson.internal;

import java.lang.reflect.Type;

public final class b_2 {
    private b_2() {
    }

    public static Type d(Type type) {
        return $Gson$Types.canonicalize(type);
    }
}
