// Stand-in for VideoCompressor's VideoController under its shrunk name com.vincent.videocompressor.h (not
// served): there is no transcoder here, so "compressing" copies the source file to the destination on a
// background thread, reporting start, progress (0-100), success or failure on the main thread. a(true)
// cancels a running copy (it then fails and the partial file is removed); a(path) deletes an earlier
// output.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class h {
    /** The compress listener: a() start, a(float) progress in percent, b() success, c() failure. */
    public interface a {
        void a();

        void a(float percent);

        void b();

        void c();
    }

    /** The listener under its other spelling. */
    public interface a_2 extends a {
    }

    private static final h INSTANCE = new h();

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    /** getInstance */
    public static h a() {
        return INSTANCE;
    }

    /** Deletes the file an earlier compression wrote at path. */
    public void a(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** Cancels (true) a running compression. */
    public void a(boolean cancel) {
        cancelled = cancel;
    }

    /** compressVideo(source, destination, listener) */
    public void a(final String source, final String destination, final a listener) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.a();
                    }
                });
                final boolean ok = copy(source, destination, listener);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.b();
                        } else {
                            listener.c();
                        }
                    }
                });
            }
        }, "video-compressor").start();
    }

    private boolean copy(String source, String destination, final a listener) {
        File in = new File(source);
        File out = new File(destination);
        if (!in.isFile()) {
            return false;
        }
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long total = Math.max(1L, in.length());
        long done = 0;
        int lastPercent = -1;
        try (InputStream input = new FileInputStream(in); OutputStream output = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                output.write(buffer, 0, read);
                done += read;
                final int percent = (int) (done * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a((float) percent);
                        }
                    });
                }
            }
            return true;
        } catch (IOException e) {
            out.delete();
            return false;
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
