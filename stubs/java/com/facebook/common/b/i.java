// Stand-in for Fresco's obfuscated UiThreadImmediateExecutorService: the served one.
package com.facebook.common.b;

import com.facebook.common.executors.UiThreadImmediateExecutorService;

import java.util.concurrent.Executor;

public class i {
    /** getInstance. */
    public static Executor b() {
        return UiThreadImmediateExecutorService.getInstance();
    }
}
