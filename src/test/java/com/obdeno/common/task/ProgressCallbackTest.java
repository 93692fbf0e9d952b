/*
 * Runs ProgressCallback requests against a local JDK HttpServer that echoes each request back as
 * JSON. The params map gives the base url, the HTTP verb and a method name. The tests check where
 * GET and POST put the parameters, how non-2xx statuses and non-JSON bodies become HttpJSONData,
 * and in what order an executed task calls its listeners on the main looper.
 */
package com.obdeno.common.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdeno.common.BaseApplication;
import com.obdeno.common.util.Utility;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = ProgressCallbackTest.App.class)
public class ProgressCallbackTest {
    public static class App extends BaseApplication {
    }

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Code under test reads the application from this static field, so it is set before any
        // request.
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Answers like the backend: the status is the HTTP status, the body the result object.
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The echo joins method, raw query and body with spaces; a GET has an empty body and a
            // POST without query prints "null", which the assertions rely on.
            String sent = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                    + Utility.readStream(ex.getRequestBody());
            int status = 200;
            String body = "{\"Echo\":\"" + sent + "\"}";
            // /fail answers status 552 with an error body; /html answers 200 with a body that is
            // not JSON.
            if (path.endsWith("/fail")) {
                status = 552;
                body = "{\"ErrorMsg\":\"login again\"}";
            } else if (path.endsWith("/html")) {
                body = "<html>";
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // /gz compresses the same body and marks it with Content-Encoding, so the client has
            // to decode it before parsing.
            if (path.endsWith("/gz")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(out);
                }
                out = zipped.toByteArray();
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/1.0/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * url and http_type steer the request and are not sent; only method reaches the server, as the
     * echoes show.
     */
    private HashMap<String, String> params(String httpType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", base);
        params.put("http_type", httpType);
        params.put("method", "Temai/Category/getList");
        return params;
    }

    @Test
    public void getSendsParamsAsQueryAndPostAsForm() {
        HttpJSONData get = new ProgressCallback().request(base + "x?appid=50", params("get"));
        assertEquals(200, get.getStatus());
        // The method parameter is appended to the query already in the URL with its slashes
        // percent-encoded, and the body stays empty.
        assertEquals("GET appid=50&method=Temai%2FCategory%2FgetList ", get.getResult().optString("Echo"));

        ProgressCallback paged = new ProgressCallback();
        // The offset set on the task is sent as an extra form field.
        paged.setOffset(20);
        HttpJSONData post = paged.request(base + "gz", params("post"));
        assertEquals(200, post.getStatus());
        // POST sends the parameters only as a form body, leaving the query null, and the gzip
        // answer is decoded before its JSON is read.
        assertEquals("POST null method=Temai%2FCategory%2FgetList&offset=20",
                post.getResult().optString("Echo"));
    }

    @Test
    public void errorAnswersKeepTheirStatusAndBadJsonBecomes400() {
        HttpJSONData fail = new ProgressCallback().request(base + "fail", params("get"));
        // A non-2xx status is kept as is and its JSON body is still parsed.
        assertEquals(552, fail.getStatus());
        assertEquals("login again", fail.getResult().optString("ErrorMsg"));

        HttpJSONData html = new ProgressCallback().request(base + "html", params("get"));
        // A body that is not JSON turns into status 400 with a parse-failure message, although the
        // server answered 200.
        assertEquals(400, html.getStatus());
        assertEquals("json解析失败", html.getResult().optString("ErrorMsg"));
    }

    @Test
    public void executedTaskTellsTheResponseListenerThenTheListener() throws Exception {
        final List<String> calls = new ArrayList<>();
        ProgressCallback task = new ProgressCallback().setListener(new ProgressCallback.Listener() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onResult(HttpJSONData data) {
                calls.add("result " + data.getStatus());
            }

            @Override
            public void onError(HttpJSONData data) {
                calls.add("error");
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        task.setResponseListener(data -> calls.add("response " + data.getStatus()));
        task.execute(base + "fail", params("get"));
        // execute runs in the background; get waits up to 10 s for it, then idling the main looper
        // runs the callbacks it posted.
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The response listener comes first, and the 552 answer goes to onResult and then onError,
        // all between onStart and onFinish.
        assertEquals("[start, response 552, result 552, error, finish]", calls.toString());
    }
}
