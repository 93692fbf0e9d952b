// Stand-in for OkGo's PostRequest under its shrunk name com.lzy.a.j.b (not served): the params go into a
// form body, or a multipart body when a(true) asks for one.
package com.lzy.a.j;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts only the string params, as a form body or, after a(true), a multipart one; OkGo's
 * PostRequest can also upload files and JSON or raw bodies.
 */
public class b_2<T> extends BaseRequest<T, b_2<T>> {
    private boolean multipart;

    public b_2(String url) {
        super(url);
    }

    /** isMultipart */
    public b_2<T> a(boolean isMultipart) {
        this.multipart = isMultipart;
        return this;
    }

    @Override
    protected Request buildRequest() {
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), value);
                }
            }
            if (params.isEmpty()) {
                return new Request.Builder().url(url).post(new FormBody.Builder().build()).build();
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.add(entry.getKey(), value);
                }
            }
            body = builder.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
