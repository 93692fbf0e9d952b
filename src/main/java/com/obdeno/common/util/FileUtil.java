package com.obdeno.common.util;

import java.io.File;
import java.util.List;

/**
 * Folder and file housekeeping: create, delete, empty and measure.
 */
public class FileUtil {

    /**
     * Creates the folder and any missing parents; true when it exists afterwards.
     */
    public static boolean createDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        clearDirectory(file);
        return file.delete();
    }

    public static boolean deleteDirectory(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * Deletes everything inside the folder and keeps the folder.
     */
    public static void clearDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /**
     * Total size in bytes of the files under the path (only its direct files unless recursive),
     * adding each file's path to the list when one is given.
     */
    public static float calculateSize(String path, List<String> files, boolean recursive) {
        return path == null ? 0 : size(new File(path), files, recursive);
    }

    public static float calculateSize(File file, boolean recursive) {
        return size(file, null, recursive);
    }

    private static long size(File file, List<String> files, boolean recursive) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            if (files != null) {
                files.add(file.getPath());
            }
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile() || recursive) {
                    total += size(child, files, recursive);
                }
            }
        }
        return total;
    }
}
