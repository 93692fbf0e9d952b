// Stand-in for okhttp3.OkHttpClient under its shrunk name e.x (not served under this name): wraps a
// real okhttp3 3.14.9 client, built by x.a_2 (the Builder).
package e;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class x {
    private final OkHttpClient client;

    x(OkHttpClient client) {
        this.client = client;
    }

    /** The real client that this one stands for. */
    public OkHttpClient client() {
        return client;
    }

    /** OkHttpClient.Builder. */
    public static class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** connectTimeout */
        public a_2 a(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** addInterceptor */
        public a_2 a(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        /** build */
        public x a() {
            return new x(builder.build());
        }
    }
}
