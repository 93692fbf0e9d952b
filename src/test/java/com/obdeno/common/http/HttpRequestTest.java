/*
 * Runs both HTTP clients, HttpUrlRequest and OkHttpRequest, against a local JDK HttpServer and
 * compares what each sends and returns. setUp puts the Robolectric application into
 * BaseApplication's static field and stores an auth token, which requests send in the AUTH header;
 * the server records the last request's method, headers and body in a shared map. The tests cover
 * header defaults, form and multipart posts with upload progress, and how timeouts and refused
 * connections map to 408 and 404.
 */
package com.obdeno.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdeno.common.BaseApplication;
import com.obdeno.common.prefs.AppPreferences;
import com.obdeno.common.task.ProgressCallback;
import com.obdeno.common.util.Utility;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = HttpRequestTest.App.class)
public class HttpRequestTest {
    /**
     * Empty subclass so Robolectric creates a BaseApplication as the test application.
     */
    public static class App extends BaseApplication {
    }

    private HttpServer server;
    private String base;
    /**
     * Written by the server's pool threads and read by the test thread, hence synchronized; each
     * request overwrites the previous values.
     */
    private final Map<String, String> seen = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Counts arrivals at /slow so the timeout test can tell how many attempts actually reached the
     * server.
     */
    private final AtomicInteger slowHits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Set by reflection because code under test reads the application from this static field;
        // it must happen before AppPreferences or any request uses it.
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        new AppPreferences(RuntimeEnvironment.getApplication()).setAuth("tok");

        // Port 0 lets the system pick a free port, read back into base once the server runs.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/slow")) {
                slowHits.incrementAndGet();
                try {
                    // Sleeps 1.5 s, far longer than the 300 ms timeouts used below, so every
                    // attempt on /slow times out.
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
            }
            // Read before the response is sent so the full request body, multipart uploads
            // included, is recorded.
            byte[] in = Utility.readStream(ex.getRequestBody()).getBytes(StandardCharsets.UTF_8);
            seen.put("method", ex.getRequestMethod());
            seen.put("auth", ex.getRequestHeaders().getFirst("AUTH"));
            seen.put("charset", ex.getRequestHeaders().getFirst("Charset"));
            seen.put("x", ex.getRequestHeaders().getFirst("X-A"));
            seen.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
            seen.put("body", new String(in, StandardCharsets.UTF_8));
            byte[] out = ("answer " + path).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        // A cached pool keeps a sleeping /slow handler from holding up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Reads the response stream of a finished request as text.
     */
    private static String body(BaseHttpRequest request) {
        return Utility.readStream(request.getResponse().getIs());
    }

    @Test
    public void getSendsAuthWithCallerHeadersReplacingTheDefaults() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-A", "1");
        HttpUrlRequest plain = new HttpUrlRequest(base + "/a", headers, new HttpTraceData());
        // execute completes the request before returning, since the response is read right after
        // it.
        plain.execute();
        assertEquals(200, plain.getResponse().getCode());
        assertEquals("answer /a", body(plain));
        assertEquals("tok", seen.get("auth"));
        assertEquals("1", seen.get("x"));
        // Passing caller headers replaces the default set rather than adding to it, so Charset is
        // absent while the auth header is still sent.
        assertNull(seen.get("charset"));

        // With null headers the defaults apply, Charset UTF-8 among them.
        OkHttpRequest ok = new OkHttpRequest(base + "/b", null, new HttpTraceData());
        ok.execute();
        assertEquals("answer /b", body(ok));
        assertEquals("tok", seen.get("auth"));
        assertEquals("UTF-8", seen.get("charset"));
    }

    @Test
    public void formPostEncodesParams() {
        Map<String, String> params = Collections.singletonMap("a", "1 2");
        HttpUrlRequest plain = new HttpUrlRequest(base + "/f", null, new HttpTraceData());
        plain.post(params, null, null);
        // The two clients encode a space differently: this one gives "+", the OkHttp request below
        // gives "%20".
        assertEquals("a=1+2", seen.get("body"));
        assertEquals("POST", seen.get("method"));

        OkHttpRequest ok = new OkHttpRequest(base + "/f", null, new HttpTraceData());
        ok.post(params, null, null);
        assertEquals("a=1%202", seen.get("body"));
        assertEquals(200, ok.getResponse().getCode());
    }

    @Test
    public void multipartUploadReportsProgressUpTo100() throws Exception {
        File file = File.createTempFile("upload", ".bin");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(new byte[20000]);
        }
        List<BaseHttpRequest> requests = new ArrayList<>();
        requests.add(new HttpUrlRequest(base + "/u", null, new HttpTraceData()));
        requests.add(new OkHttpRequest(base + "/u", null, new HttpTraceData()));
        for (BaseHttpRequest request : requests) {
            final List<Integer> progress = new ArrayList<>();
            request.setCallback(new ProgressCallback() {
                @Override
                public void onProgress(int p) {
                    progress.add(p);
                }
            });
            // A field name and file list make post send multipart form data, with the file under
            // the "headimage" field.
            request.post(Collections.singletonMap("k", "v"), "headimage", Collections.singletonList(file.getPath()));
            assertEquals(200, request.getResponse().getCode());
            assertTrue(seen.get("type").startsWith("multipart/form-data"));
            assertTrue(seen.get("body").contains("name=\"headimage\"; filename=\"" + file.getName() + "\""));
            assertTrue(progress.size() > 1);
            // Progress arrives in several steps and ends exactly at 100 for both clients.
            assertEquals(100, (int) progress.get(progress.size() - 1));
        }
    }

    @Test
    public void timeoutsGive408AfterEveryAttemptAndRefusalsGive404() throws Exception {
        HttpUrlRequest plain = new HttpUrlRequest(base + "/slow", null, new HttpTraceData());
        plain.setTimeout(300);
        // Two attempts, each cut off after 300 ms, both reach the server, so slowHits counts 2 and
        // the final code is 408.
        plain.setRetryCount(2);
        plain.execute();
        assertEquals(408, plain.getResponse().getCode());
        assertEquals(2, slowHits.get());

        slowHits.set(0);
        OkHttpRequest ok = new OkHttpRequest(base + "/slow", null, new HttpTraceData());
        ok.setTimeout(300);
        ok.setRetryCount(3);
        ok.execute();
        assertEquals(408, ok.getResponse().getCode());
        // Here a single hit is counted although three retries were set, and the result is still
        // 408.
        assertEquals(1, slowHits.get());

        int closedPort;
        // Binding and then closing a socket yields a local port with nothing listening, so
        // connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        HttpUrlRequest refused = new HttpUrlRequest("http://127.0.0.1:" + closedPort + "/x", null, new HttpTraceData());
        refused.execute();
        // Both clients report a refused connection as 404, unlike the 408 for a timeout.
        assertEquals(404, refused.getResponse().getCode());
        OkHttpRequest okRefused = new OkHttpRequest("http://127.0.0.1:" + closedPort + "/x", null, new HttpTraceData());
        okRefused.execute();
        assertEquals(404, okRefused.getResponse().getCode());
    }
}
