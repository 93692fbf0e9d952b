/*
 * Static helpers for image loading: choosing a cache directory from free external space, finding
 * the on-disk file behind a cached URL, and fetching an image without showing it, with the outcome
 * reported through an ImageLoadCallback. getCacheDirectory relies on getExternalFreeSpaceMb. The
 * other two reach pipeline objects through static calls (j.a(),
 * com.facebook.imagepipeline.d.j.a(), ImagePipelineHolder), and the class keeps no state of its
 * own.
 */
package com.obdeno.common.frescolib.util;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.facebook.b.a.d_2;
import com.facebook.common.b.i;
import com.facebook.imagepipeline.b.j;
import com.obdeno.common.frescolib.core.ImagePipelineHolder;
import com.obdeno.common.frescolib.exception.FrescoException;
import com.obdeno.common.frescolib.load.callback.ImageLoadCallback;
import com.obdeno.common.util.DebugLog;

import java.io.File;

/**
 * 工具方法类
 */
public class FrescoUtils {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getExternalFreeSpaceMb() {
        // Stays -1 when the external storage directory is missing or is not a directory, which
        // getCacheDirectory treats as too little space.
        long freeSpaceMb = -1L;
        File directory = Environment.getExternalStorageDirectory();
        if (directory != null && directory.exists() && directory.isDirectory()) {
            StatFs stats = new StatFs(directory.getPath());
            long blockSize = stats.getBlockSizeLong();
            // Free bytes are available blocks times block size, e.g. 51200 blocks of 4096 bytes
            // give 209715200 bytes, which the integer divisions below truncate to 200 MB.
            long blockSizeInBytes = stats.getAvailableBlocksLong() * blockSize;

            // 可用空间，单位 MB
            freeSpaceMb = blockSizeInBytes / 1024 / 1024;
        }

        return freeSpaceMb;
    }

    public static File getCacheDirectory(Context context) {
        if (context == null) {
            throw new FrescoException("context can not be null");
        }
        // Swaps in the application context so the returned directory does not depend on a
        // short-lived context such as an Activity.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        File appCachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            long maxExternalFreeSpaceMb = 100;//How much free space being checked as available on external storage
            long externalFreeSpaceMb = getExternalFreeSpaceMb();
            // Strictly greater, so exactly 100 MB, or -1 when the space can't be read, falls back
            // to internal cache.
            if (externalFreeSpaceMb > maxExternalFreeSpaceMb) {
                //获取手机外部存储卡的缓存空间
                appCachePath = context.getExternalCacheDir();
            } else {
                //获取手机内部存储的缓存空间
                appCachePath = context.getCacheDir();
            }
        } else {
            //获取手机内部存储的缓存空间
            appCachePath = context.getCacheDir();
        }
        return appCachePath;
    }

    /**
     * 查看缓存文件目录
     *
     * @param url     图片地址
     * @param context Context 上下文
     * @return 图片在缓存中存储的路径
     */
    public static String getCachedFilePath(String url, Context context) {
        // Returned unchanged when url is empty, context is null or the key is not found, so all
        // three cases yield an empty string.
        String cachedImageFilePath = "";
        // 判断 Uri 和 context 为空
        if (!TextUtils.isEmpty(url) && context != null) {
            // 创建请求
            com.facebook.imagepipeline.l.b_2 imageRequest = com.facebook.imagepipeline
                    .l.b_2.a(Uri.parse(url));
            // 获取缓存 key
            d_2 key = j.a().c(imageRequest, context);
            // 通过缓存获取文件
            boolean isInDiskCache = com.facebook.imagepipeline.d.j.a().g().c(key);
            if (isInDiskCache) {
                // Reads the entry with the same key built from the request and context, casts it
                // to b_2 and returns the absolute path of the File given by its c().
                com.facebook.a.b_2 resource = (com.facebook.a.b_2) com.facebook.imagepipeline.d.j.a().g().a(key);
                cachedImageFilePath = resource.c().getAbsolutePath();
            }
        }
        return cachedImageFilePath;
    }

    /**
     * 获取图片数据，但不会显示
     *
     * @param url         图片地址
     * @param prefetchCallback    预加载回调 ImageLoadCallback
     */
    public static void prefetch(final String url, final ImageLoadCallback prefetchCallback) {
        // A null or empty url only logs an error, and prefetchCallback is not called at all.
        if (TextUtils.isEmpty(url)) {
            DebugLog.error("url is null or empty");
            return;
        }
        final Uri uri = Uri.parse(url);
        com.facebook.imagepipeline.l.b_2 request = com.facebook.imagepipeline.l.c_2.a(uri).n();

        com.facebook.c.c_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.g.c_2>> dataSource =
                ImagePipelineHolder.getImagePipeline().a(request, null);
        dataSource.a(new com.facebook.c.b_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.g.c_2>>() {
            @Override
            protected void e(com.facebook.c.c_2<com.facebook.common.h
                    .a_2<com.facebook.imagepipeline.g.c_2>> dataSource) {
                // onResult receives a null second argument when dataSource.e() is false; otherwise
                // only onFinished(uri) is called.
                if (!dataSource.e()) {
                    if (null != prefetchCallback) prefetchCallback.onResult(uri, null);
                } else {
                    if (null != prefetchCallback) prefetchCallback.onFinished(uri);
                }
            }

            // Left empty, so prefetchCallback gets no call when f fires.
            @Override
            protected void f(com.facebook.c.c_2<com.facebook.common.h
                    .a_2<com.facebook.imagepipeline.g.c_2>> dataSource) {
                // do nothing
            }
        }, i.b());
    }
}
