/*
 * Configures a builder with a one-minute duration and adds the interceptor held in
 * loggingInterceptor (tag NET_INFO, BODY level, INFO) only when TtCloudManager.LOG is true. It
 * then registers the built result together with the Application.
 */
package ai.talbevan.ttcloud.sdk.util;

import ai.talbevan.ttcloud.api.TtCloudManager;

import android.app.Application;

import e.x;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class HttpLogConfig {
  public static void init(Application context) {
    x.a_2 builder = new x.a_2();
    builder.a(1L, TimeUnit.MINUTES);
    com.lzy.a.h.a_2 loggingInterceptor = new com.lzy.a.h.a_2("NET_INFO");
    loggingInterceptor.a(com.lzy.a.h.a_2.a_3.BODY);
    loggingInterceptor.a(Level.INFO);
    if (TtCloudManager.LOG)
      builder.a(loggingInterceptor);
    com.lzy.a.a_2.a().a(context).a(builder.a());
  }
}
