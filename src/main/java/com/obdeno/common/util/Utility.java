/*
 * Collects Android helpers for stack-trace text, view tag lookup, whole-stream reading and UTF-8
 * writing, query-parameter editing of URL strings, link spans, soft-keyboard control and
 * reflective method calls. readStream always closes its stream, and writeString closes its stream
 * when given text. The URL helpers split off the '#' fragment, work on the rest and reattach the
 * fragment. The reflection helpers report a method they cannot find as false and differ only in
 * whether failures during invocation are swallowed or rethrown.
 */
package com.obdeno.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Utility {
    /**
     * Fallback tag store keyed weakly by view, so entries go away with their views; the values are
     * weak references too, and the map is a synchronized wrapper. getTag reads it on platforms
     * below API 14.
     */
    private final static Map<View, SparseArray<WeakReference<Object>>> tagCache =
            Collections.synchronizedMap(new WeakHashMap<View, SparseArray<WeakReference<Object>>>());

    /**
     * Returns '' for null. Otherwise it prints the trace and then each cause in the chain into one
     * string, and closes the writer so all text is flushed before the string is read.
     */
    public static String getStackTraceString(@Nullable Throwable exception) {
        if (exception == null) {
            return "";
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        exception.printStackTrace(printWriter);
        Throwable cause = exception.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        return stringWriter.toString();
    }

    public static Object getTag(@NonNull View v, int key) {
        // API 14 and above use the view's own keyed tags. Older versions look in the weak cache
        // and get null when there is no entry or its value has been collected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return v.getTag(key);
        } else {
            final SparseArray<WeakReference<Object>> map = tagCache.get(v);
            if (map != null) {
                WeakReference<Object> ref = map.get(key);
                if (ref != null) {
                    return ref.get();
                }
            }
        }
        return null;
    }

    @NonNull
    public static String readFile(@NonNull File file) {
        try {
            return readStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @NonNull
    public static String readStream(@NonNull InputStream inputStream) {
        return readStream(inputStream, "UTF-8");
    }

    @NonNull
    public static String readStream(@NonNull InputStream inputStream, String encoding) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 16];
        int length;
        try {
            // Copies the input in 16 KB chunks until read reports no more bytes, then decodes all
            // the collected bytes at once, so a multi-byte character split across two chunks still
            // decodes correctly.
            while ((length = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            return new String(
                    output.toByteArray(),
                    encoding);
        } catch (IOException e) {
            // An unknown encoding name also ends here, because that failure is an IOException;
            // read errors and out-of-memory both produce an empty string.
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path, success included, so the caller's stream
            // cannot be used afterwards.
            closeQuietly(output);
            closeQuietly(inputStream);
        }
        return "";
    }

    @Nullable
    public static String getUrlParam(@NonNull String url, String param) {
        url = splitFragment(url, null);
        StringBuilder builder = new StringBuilder(url);
        // The '?' form is tried first so the first parameter is found; including the separator
        // keeps a search for 'b=' from matching inside 'ab='.
        String result = findParamValue(builder, "?" + param + "=");
        if (result == null) {
            result = findParamValue(builder, "&" + param + "=");
        }
        return result;
    }

    public static String setUrlParam(String url, String param, String value) {
        if (TextUtils.isEmpty(url))
            return url;
        // One-slot out parameter: splitFragment stores the fragment, or '', here so that every
        // return path can append it again.
        String parts[] = new String[1];
        url = splitFragment(url, parts);
        param += "=";
        int argPos = url.indexOf('?');
        if (argPos < 0) {
            return buildParam(url, param, value) + parts[0];
        } else {
            // The '&' form is searched before the '?' form; either way pos lands on the separator
            // character.
            int pos = url.indexOf("&" + param, argPos);
            if (pos == -1)
                pos = url.indexOf("?" + param, argPos);
            if (pos != -1) {
                pos++;
                pos += param.length();
                return replaceQueryValue(url, value, pos) + parts[0];
            } else {
                // When the parameter is absent it is appended after a new '&', or directly when
                // the URL already ends in '?' or '&'.
                return appendParam(url, param, value) + parts[0];
            }
        }
    }

    @NonNull
    private static String splitFragment(@NonNull String url, @Nullable String parts[]) {
        int fragmentPos = url.indexOf('#');
        if (fragmentPos < 0) {
            if (parts != null)
                parts[0] = "";
        } else {
            if (parts != null)
                parts[0] = url.substring(fragmentPos);
            url = url.substring(0, fragmentPos);
        }
        return url;
    }

    private static String findParamValue(@NonNull StringBuilder builder, @NonNull String s) {
        String result = null;
        int pos = builder.indexOf(s);
        if (pos != -1) {
            int pos2 = pos + s.length();
            // The value runs to the next '&' or to the end of the string, so 'b=&c=1' yields an
            // empty string for 'b'.
            int pos3 = builder.indexOf("&", pos2);
            result = builder.substring(pos2,
                    pos3 == -1 ? builder.length() : pos3);
        }
        return result;
    }

    @NonNull
    private static String buildParam(String url, String param, String value) {
        return url + "?" + param + value;
    }

    private static String appendParam(@NonNull String url, String param, String value) {
        StringBuilder builder = new StringBuilder(url);
        if (!url.endsWith("&") && !url.endsWith("?")) {
            builder.append('&');
        }
        builder.append(param).append(value);
        return builder.toString();
    }

    private static String replaceQueryValue(@NonNull String query, String value, int pos) {
        int end = query.indexOf('&', pos);
        if (end == -1) {
            end = query.length();
        }
        StringBuilder builder = new StringBuilder(query);
        builder.replace(pos, end, value);
        return builder.toString();
    }

    /**
     * Opens the link, preferring this app when it can handle the url itself.
     */
    private static class SelfURLSpan extends URLSpan {
        protected SelfURLSpan() {
            super((String) null);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Resolves the view intent. When one of the matching activities belongs to this app,
            // the intent is pinned to this package; otherwise the system chooses. Nothing is
            // started when no activity matches.
            Uri uri = Uri.parse(getURL());
            Context context = widget.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            List<ResolveInfo> infos = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!infos.isEmpty()) {
                String packageName = context.getPackageName();
                for (ResolveInfo info : infos) {
                    if (TextUtils.equals(info.activityInfo.packageName, packageName)) {
                        intent.setPackage(packageName);
                        break;
                    }
                }
                context.startActivity(intent);
            }
        }
    }

    private static class URLSpanNoUnderline extends URLSpan {
        protected URLSpanNoUnderline() {
            super((String) null);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The base call applies the link colour and the underline; clearing the underline
            // afterwards keeps only the colour.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    public static Method findMethod(@NonNull Object object, String name, Class<?>[] paramTypes) {
        Class clazz = object.getClass();
        // Walks from the runtime class up through its superclasses, so private and protected
        // methods are found too. The loop stops before Object, so a method declared only there
        // returns null, as does a name or parameter list that matches no class.
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredMethod(name, paramTypes);
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            } catch (SecurityException e) {
                //NOSONAR
                throw new IllegalArgumentException(clazz.getName() + "." + name, e);
            }
        }
        return null;
    }

    /**
     * Accepts null and prints and discards any Throwable, so a call from a finally block never
     * throws.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
            // ignore
            e.printStackTrace();
        }
    }

    public static boolean writeFile(@Nullable String content, @NonNull File file) {
        return writeFile(content, file, false);
    }

    /**
     * Opens the file, truncating it unless append is true, and writes the text as UTF-8. Returns
     * false when the file cannot be opened or the write fails; null content still creates or
     * truncates the file and returns false.
     */
    public static boolean writeFile(@Nullable String content, @NonNull File file, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            return writeString(content, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
        return false;
    }

    public static boolean writeString(@Nullable String s, @NonNull OutputStream out) {
        // A null string returns false without touching the stream. Otherwise the stream is closed
        // whether the write succeeds or not, so it cannot be written to again.
        if (s != null) {
            try {
                out.write(s.getBytes("UTF-8"));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(out);
            }
        }
        return false;
    }

    /**
     * Show keyboard for focused view.
     *
     * @param context Activity or Context.
     * @param v       The toFocus view.
     * @return True if call successful
     */
    public static boolean showKeyboard(@Nullable Context context, @Nullable View v) {
        // Returns false for a null argument or a missing input method service; otherwise it passes
        // on the manager's own result.
        if (context != null && v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                return imm.showSoftInput(v, 0);
            }
        }
        return false;
    }

    /**
     * Hide keyboard for focused view.
     *
     * @param context Activity or Context
     * @param view    The toFocus view.
     * @return True if call successful
     */
    public static boolean hideKeyboard(@Nullable Context context, @Nullable View view) {
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return false;
    }

    public static boolean invokeMethod(@NonNull Object target,
                                       String method,
                                       Class<?>[] parameterTypes,
                                       Object[] args,
                                       @Nullable Object[] result) {
        try {
            // getMethod finds only public methods, inherited ones included, and needs the exact
            // parameter types. Any failure, including an exception thrown by the method itself, is
            // swallowed and reported as false; on success result[0] gets the return value, which
            // is null for a void method.
            Method m = target.getClass().getMethod(method, parameterTypes);
            Object r = m.invoke(target, args);
            if (result != null && result.length > 0) {
                result[0] = r;
            }
            return true;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public static boolean invokeMethodInferTypes(Object target,
                                                 String method,
                                                 @Nullable Object[] args,
                                                 Object[] result) {
        // Parameter types come from the arguments' runtime classes, and a null argument puts null
        // in its slot. Because lookup is exact, args {5} yields Integer.class, so a method
        // declared as foo(int) or foo(Number) is not found and the call returns false.
        Class<?>[] parameterTypes = args == null ? null : new Class<?>[args.length];
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                parameterTypes[i] = args[i] == null ? null : args[i].getClass();
            }
        }
        return invokeMethodOrThrow(target, method, parameterTypes, args, result);
    }

    public static boolean invokeMethodOrThrow(@Nullable Object target,
                                              String method,
                                              Class<?>[] parameterTypes,
                                              Object[] args,
                                              @Nullable Object[] result) {
        // A null target returns false before any lookup, and so does a method that findMethod
        // cannot find.
        if (target == null) {
            return false;
        }
        boolean state = false;
        Method m = Utility.findMethod(target, method, parameterTypes);
        if (m != null) {
            m.setAccessible(true);
            try {
                Object r = m.invoke(target, args);
                if (result != null && result.length > 0) {
                    result[0] = r;
                }
                state = true;
            } catch (IllegalAccessException e) {
                // Access failures, initializer failures and exceptions thrown by the method are
                // rethrown as IllegalArgumentException carrying the method name, unlike
                // invokeMethod, which swallows them.
                throw new IllegalArgumentException(method, e);
            } catch (InvocationTargetException e) {
                throw new IllegalArgumentException(method, e);
            } catch (ExceptionInInitializerError e) {
                throw new IllegalArgumentException(method, e);
            }
        }
        return state;
    }

    public static boolean invokeMethodByArgs(Object target,
                                             String method,
                                             Object[] args) {
        // Discards the return value; the boolean only tells whether a method was found and ran.
        return invokeMethodInferTypes(target, method, args, null);
    }

}
