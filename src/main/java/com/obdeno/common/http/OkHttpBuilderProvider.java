/*
 * Supplies the OkHttp client builder for OkHttpRequest's lazy field: each invoke returns a new
 * builder with retry on connection failure turned on.
 */
package com.obdeno.common.http;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

final class OkHttpBuilderProvider extends Lambda<OkHttpClient.Builder> implements Function0<OkHttpClient.Builder> {
    /**
     * Shared singleton, since the lambda holds no state.
     */
    public static final OkHttpBuilderProvider INSTANCE = new OkHttpBuilderProvider();

    OkHttpBuilderProvider() {
        // Zero is the arity of this Function0 lambda.
        super(0);
    }

    @Override
    public final OkHttpClient.Builder invoke() {
        return new OkHttpClient.Builder().retryOnConnectionFailure(true);
    }
}
