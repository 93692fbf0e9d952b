// Part of the Glide 4 stand-in under com.a.a (RequestBuilder; not served): loads an image into an
// ImageView for real. A drawable resource id is set at once. For a URL or file the placeholder shows at
// once; the bytes are fetched off the main thread (okhttp3 for http/https, the file system for paths),
// decoded with BitmapFactory at about the view's size, kept in a small memory cache and set on the main
// thread, fading in over the transition's duration. A missing or failed image shows the error resource.
// A view that is given a newer load ignores the older.
package com.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class RequestBuilder {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static OkHttpClient client;

    private final com.a.a.g.d_2 options;
    private final String model;
    private final int resourceId;
    private int fadeMillis;

    RequestBuilder(com.a.a.g.d_2 options, Object model) {
        this.options = options;
        this.resourceId = model instanceof Integer ? (Integer) model : 0;
        this.model = model == null || model instanceof Integer ? null
                : model instanceof File ? ((File) model).getPath() : model.toString();
    }

    /** transition */
    public RequestBuilder a(com.a.a.c.d.c.b_2 transition) {
        fadeMillis = transition == null ? 0 : transition.duration();
        return this;
    }

    /** into */
    public void a(final ImageView view) {
        if (view == null) {
            throw new IllegalArgumentException("You must pass in a non null View");
        }
        if (options.centerCrop()) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        synchronized (PENDING) {
            PENDING.put(view, model);
        }
        if (resourceId != 0) {
            view.setImageResource(resourceId);
            return;
        }
        if (model == null || model.length() == 0) {
            showError(view);
            return;
        }
        // The memory cache key is the model string alone, so a bitmap decoded for one view size is
        // reused for any other; Glide's own cache key also takes in the target size and options.
        Bitmap hit = options.skipMemoryCache() ? null : MEMORY.get(model);
        if (hit != null) {
            view.setImageBitmap(hit);
            return;
        }
        if (options.placeholder() != 0) {
            view.setImageResource(options.placeholder());
        } else {
            view.setImageDrawable(null);
        }
        // A view not yet laid out has zero width or height, and then this stub decodes at full
        // size at once, while Glide waits for the view's size before loading.
        final int width = view.getWidth();
        final int height = view.getHeight();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(model, width, height);
                if (bitmap != null && !options.skipMemoryCache()) {
                    MEMORY.put(model, bitmap);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (PENDING) {
                            if (!model.equals(PENDING.get(view))) {
                                return;
                            }
                            PENDING.remove(view);
                        }
                        if (bitmap == null) {
                            showError(view);
                            return;
                        }
                        view.setImageBitmap(bitmap);
                        if (fadeMillis > 0) {
                            view.setAlpha(0f);
                            view.animate().alpha(1f).setDuration(fadeMillis).start();
                        }
                    }
                });
            }
        });
    }

    private void showError(ImageView view) {
        int resource = options.error() != 0 ? options.error() : options.placeholder();
        if (resource != 0) {
            view.setImageResource(resource);
        } else {
            view.setImageDrawable(null);
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static Bitmap fetch(String model, int width, int height) {
        try {
            byte[] bytes;
            if (model.startsWith("http://") || model.startsWith("https://")) {
                Response response = client().newCall(new Request.Builder().url(model).build()).execute();
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        return null;
                    }
                    bytes = body.bytes();
                } finally {
                    response.close();
                }
            } else {
                String path = model.startsWith("file://") ? model.substring("file://".length()) : model;
                File file = new File(path);
                if (!file.isFile()) {
                    return null;
                }
                bytes = new byte[(int) file.length()];
                InputStream in = new FileInputStream(file);
                try {
                    int read = 0;
                    while (read < bytes.length) {
                        int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                } finally {
                    in.close();
                }
            }
            return decode(bytes, width, height);
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap decode(byte[] bytes, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int sample = 1;
        if (width > 0 && height > 0 && bounds.outWidth > 0 && bounds.outHeight > 0) {
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
    }
}
