/*
 * Stores each cache entry as a file in a folder under the app's cache directory, one file per key,
 * with the file name made from the key by the key generator. The methods are synchronized on the
 * instance, so on one instance reads, writes and clearing do not interleave. get reads a whole
 * file into memory, and put overwrites it or deletes it.
 */
package com.dralafen.store;

import android.content.Context;

import com.data.cache.CacheEntry;
import com.dralafen.key.CacheKeyGenerator;
import com.dralafen.key.KeyGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps each entry as one file in the app's cache folder ("dralafen"), named by
 * {@link CacheKeyGenerator}, so entries outlive the process.
 */
public class PersistentCache implements Cache {
    private final File dir;
    private final KeyGenerator keys = new CacheKeyGenerator();

    public PersistentCache(Context context) {
        // The folder is not created here; put creates it before writing.
        dir = new File(context.getCacheDir(), "dralafen");
    }

    private File fileFor(String key) {
        return new File(dir, keys.generateKey(key));
    }

    /**
     * Null when nothing is stored under the key or it can't be read.
     */
    @Override
    public synchronized CacheEntry get(String key) {
        File file = fileFor(key);
        // A missing file or folder is a miss, returned before anything is opened.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads until end of stream, so the whole file is held in memory whatever its size.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new CacheEntry(out.toByteArray());
        } catch (IOException e) {
            // A read error is reported as a miss, just like a missing file.
            return null;
        }
    }

    /**
     * A null entry removes the key.
     */
    @Override
    public synchronized void put(String key, CacheEntry entry) {
        File file = fileFor(key);
        if (entry == null || entry.getData() == null) {
            // The result of delete is ignored, so removing an absent key does nothing.
            file.delete();
            return;
        }
        // Created on each write, so the first write works and writing still works if the folder
        // was removed.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(entry.getData());
        } catch (IOException e) {
            // Removes a partly written file, so a later get does not return cut-off data.
            file.delete();
        }
    }

    @Override
    public synchronized void clear() {
        // Null when the folder does not exist; only the files directly inside are deleted, and the
        // folder stays.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
