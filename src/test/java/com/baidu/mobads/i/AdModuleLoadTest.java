/*
 * Robolectric tests that drive the SDK classes through one anonymous `b_2` loader, which records
 * every callback it gets in `seen` in arrival order. The first test walks the module-holder cases
 * in a fixed order: an empty holder, a ready module, a module whose factory throws, then a
 * not-ready call. Later steps read `seen` by index, so the order of steps matters. The static
 * slots `a_2.a` and `b_2.b` are shared by all these steps and are reset after each test. The
 * second test queues caching messages on a handler bound to the main looper and idles the looper
 * so they run in order.
 */
package com.baidu.mobads.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.baidu.mobads.g.g_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** P10: the SDK fragments take the ad stand-in's answers: no module means an ad error, a module is loaded, caching results reach the callback. */
@RunWith(RobolectricTestRunner.class)
public class AdModuleLoadTest {
    /**
     * Holds strings, error objects, the context and exception messages in the order the callbacks
     * fire; the assertions index into it, so a missing or extra callback shifts every later index.
     */
    private final List<Object> seen = new ArrayList<>();
    /**
     * Has a count of one, so the first call of the module loader's `a()` releases `await`; any
     * later call has no effect on the latch.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    /**
     * Records `"loadApk"` for a load and the error object for a failure, so a test can tell which
     * of the two paths a call took.
     */
    private final b_2 loader = new b_2() {
        @Override
        public void loadApk() {
            seen.add("loadApk");
        }

        @Override
        public void a(com.baidu.mobads.d.a_2 error) {
            seen.add(error);
        }
    };

    /**
     * `a_2.a` and `b_2.b` are static, so a value one test leaves behind would otherwise be seen by
     * the next test.
     */
    @After
    public void clearSharedSlots() {
        a_2.a = null;
        b_2.b = null;
    }

    @Test
    public void moduleReadyLoadsItOtherwiseAnAdErrorAndTheSlotIsCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the stand-in's module holder has no module: an ad error, the holder dropped
        a_2.a = new g_2();
        // With a holder that overrides nothing, the asserts below expect exactly one recorded
        // entry: an error and no `"loadApk"`.
        new h(loader).a(true);
        assertNull(a_2.a);
        assertEquals(1, seen.size());
        assertTrue(seen.get(0) instanceof com.baidu.mobads.d.a_2);

        // a ready module is taken and loaded; its loader starts on a thread of its own with the context
        seen.clear();
        // The factory's loader records the context it was made with in `a(listener)`, and the kind
        // of thread in `a()`. Indices 1 and 2 below therefore require `a(listener)` to run before
        // `a()`.
        g_2.Factory module = (ctx, reporter) -> new com.baidu.mobads.f.a.a.b_2() {
            @Override
            public void a(b_2.a_2 listener) {
                seen.add(ctx);
            }

            @Override
            public void a() {
                seen.add(Thread.currentThread() != Looper.getMainLooper().getThread() ? "started" : "on main");
                done.countDown();
            }
        };
        a_2.a = new g_2() {
            @Override
            public Factory g() {
                return module;
            }
        };
        new h(loader).a(true);
        // `assertSame` requires the very factory returned by `g()` to be stored in `b_2.b`, not an
        // equal object.
        assertSame(module, b_2.b);
        assertEquals("loadApk", seen.get(0));
        // `run()` is called on the test thread, which Robolectric uses as the main looper's
        // thread, so a recorded `"started"` shows that `a()` ran on some other thread.
        new e_2(loader, context).run();
        // Waits at most 5 seconds; if the latch is not released, `await` returns false and the
        // test fails instead of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(context, seen.get(1));
        assertEquals("started", seen.get(2));

        // a module that fails to make its loader: the error goes to the reporter, not out of the thread
        CountDownLatch reported = new CountDownLatch(1);
        // Swaps in a reporter that records the exception message and releases its own latch, since
        // the failure happens off the test thread.
        loader.s = new com.baidu.mobads.j.l() {
            @Override
            public void b(Exception e) {
                seen.add(e.getMessage());
                reported.countDown();
            }
        };
        // Sets the factory slot directly, so this step exercises only `e_2`, not `h`.
        b_2.b = (ctx, reporter) -> {
            throw new IllegalStateException("no loader");
        };
        new e_2(loader, context).run();
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        // `seen` was not cleared after the previous step, so entries 0 to 2 are still there and
        // the message lands at index 3.
        assertEquals("no loader", seen.get(3));

        // not ready: an ad error even with a module at hand
        seen.clear();
        new h(loader).a(false);
        // The holder slot is emptied on this path as well, even though a module holder was set.
        assertNull(a_2.a);
        assertTrue(seen.get(0) instanceof com.baidu.mobads.d.a_2);
    }

    @Test
    public void aCachedCreativeReachesTheCallbackAndAFailureGivesNull() {
        // Both `b` overloads are called before the handler is built: one takes the application
        // context, the other a lambda answering `"ad-7"`.
        loader.b(RuntimeEnvironment.getApplication());
        loader.b(() -> "ad-7");
        List<String> urls = new ArrayList<>();
        // The handler runs on the main looper and passes each result URL to `urls::add`, so `urls`
        // shows what reached the callback and in what order.
        i handler = new i(loader, Looper.getMainLooper(), urls::add, "req-1");

        // Messages only queue here; nothing is handled until the main looper is idled below, and
        // then they run in send order.
        handler.sendMessage(caching(true, "file:///cache/creative.mp4"));
        handler.sendMessage(caching(false, "file:///cache/other.mp4"));
        Message other = caching(true, "file:///cache/ignored.mp4");
        // Same bundle but `what` = 1; the count of two below shows this message produced no
        // callback.
        other.what = 1;
        handler.sendMessage(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, urls.size());
        assertEquals("file:///cache/creative.mp4", urls.get(0));
        // The failed caching message carried a URL, yet the callback gets null for it.
        assertNull(urls.get(1));
    }

    /**
     * Builds a `what` = 0 message carrying the result flag, the local URL and a fixed time of 12,
     * the three bundle keys these tests set.
     */
    private static Message caching(boolean ok, String url) {
        Message msg = Message.obtain();
        msg.what = 0;
        Bundle data = new Bundle();
        data.putBoolean("caching_result", ok);
        data.putString("local_creative_url", url);
        data.putLong("caching_time_consume", 12L);
        msg.setData(data);
        return msg;
    }
}
