// Part of the Glide 4 stand-in under com.a.a (RequestManager; not served): holds the default options and
// starts a load.
package com.a.a;

import android.content.Context;

public final class RequestManager {
    final Context context;
    private com.a.a.g.d_2 options = new com.a.a.g.d_2();

    RequestManager(Context context) {
        this.context = context;
    }

    /** applyDefaultRequestOptions */
    public RequestManager b(com.a.a.g.d_2 requestOptions) {
        options = options.copy().apply(requestOptions);
        return this;
    }

    /** setDefaultRequestOptions */
    public RequestManager c(com.a.a.g.d_2 requestOptions) {
        options = requestOptions.copy();
        return this;
    }

    /** load: a URL, a file path, a file:// URI (as String, Uri or File) or a drawable resource id. */
    public RequestBuilder a(Object model) {
        return new RequestBuilder(options.copy(), model);
    }
}
