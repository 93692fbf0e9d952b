package com.obdeno.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Another name for {@link FileUtil}, plus the path of a picked file.
 */
public class FileUtils {

    public static boolean createDir(String path) {
        return path != null && FileUtil.createDir(new File(path));
    }

    /**
     * The MD5 of the path text (see {@link FileNameUtil#key}).
     */
    public static String getMd5(String path) {
        return FileNameUtil.key(path);
    }

    /**
     * The file system path behind a file or media content Uri; the Uri's own path when the
     * provider gives none.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        return path;
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }
}
