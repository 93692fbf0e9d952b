/*
 * Builds a plain Gson as a Kotlin zero-argument function object. InitCache wraps it in a Lazy, so
 * only one Gson is built there, on the first call to getGson.
 */
package com.braretix.meite.cache;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GsonFactory extends Lambda implements Function0 {
    public static final GsonFactory INSTANCE = new GsonFactory();

    GsonFactory() {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
    }

    @Override
    public Object invoke(){
        // Each invoke builds a new Gson, so callers that need reuse must cache the result.
        return createGson();
    }

    public final Gson createGson() {
        return new Gson();
    }
}
