// Stand-in for OkGo's StringCallback under its shrunk name com.lzy.a.c.c (not served): answers come as
// the body text; error and cache answers are ignored unless overridden.
package com.lzy.a.c;

import com.lzy.a.i.d_2;

import okhttp3.ResponseBody;

public abstract class c_2 implements b_2<String> {
    @Override
    public void a(d_2<String> response) {
    }

    @Override
    public void b(d_2<String> response) {
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws Exception {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
