/*
 * Sets up the image library at application start. It picks a disk cache directory and creates it
 * if needed. It passes that directory into the library's configuration chain, then hands the same
 * directory to FrescoManager inside a CacheConfig capped by setMaxCacheSize(200).
 */
package com.obdeno.common.frescolib;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.common.g.e_2;
import com.facebook.imagepipeline.d.h;
import com.facebook.imagepipeline.f.f_2;
import com.obdeno.common.frescolib.core.CacheConfig;

import java.io.File;

public class FrescoInitializer {

  public static void initialize(Application context, String cacheFilePath) {
    File diskCacheDir;
    // A null or empty cacheFilePath falls back to a folder named after the app's package directly
    // under the external storage root.
    if (TextUtils.isEmpty(cacheFilePath)) {
      diskCacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
        + File.separator + context.getPackageName());
    } else {
      diskCacheDir = new File(cacheFilePath);
    }
    // mkdirs creates any missing parent folders too, so a nested custom path works.
    if (!diskCacheDir.exists()) {
      diskCacheDir.mkdirs();
    }
    com.facebook.b.b.c_2 diskCacheConfig = com.facebook.b.b.c_2.a(context)
      .a(diskCacheDir)
            .a();
    e_2.a().a(new com.facebook.common.g.a_2() {});

    h config = h.a(context)
      .a(new f_2())
      .a(true)
      .a(diskCacheConfig)
      .a(e_2.a())
      .b(false)
            .a(new NoOpImagePipelineListener())
            .a();
    com.facebook.drawee.a.a.c_2.a(context, config);

    CacheConfig cacheConfig = CacheConfig.newBuilder(context)
      .setDebug(true)
      .setCacheName("QStory")
      .setCacheDir(diskCacheDir)
      .setMaxCacheSize(200)
      .build();

    FrescoManager.getInstance().init(context, cacheConfig);
  }
}
