/*
 * Reads, writes and removes values in the private SharedPreferences file tsd_pre_info, storing
 * each value with the editor method that matches its runtime type. Writes go through
 * EditorApplier, which looks up Editor.apply once by reflection when the class initializes. It
 * falls back to commit if that method is missing or invoking it fails. get picks the typed getter
 * from the default value's type, so callers must pass a default of the same type the key was
 * written with.
 */
package ai.talbevan.ttcloud.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sharedpreferences存取工具类
 */
public class PrefsUtils {


  /**
   * 从SharedPreference中删除一个key
   */
  public static void remove(Context context, String key) {
    SharedPreferences sp = context.getSharedPreferences("tsd_pre_info", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.remove(key);
    EditorApplier.applyOrCommit(editor);
  }

  /**
   * 往SharedPreference里写入key-value
   */
  public static void put(Context context, String key, Object object) {
    // A null value is ignored, so put cannot clear a key; use remove for that.
    if (object == null) {
      return;
    }

    try {
      SharedPreferences sp = context.getSharedPreferences("tsd_pre_info", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      if (object instanceof String) {
        editor.putString(key, (String) object);
      } else if (object instanceof Integer) {
        editor.putInt(key, (Integer) object);
      } else if (object instanceof Boolean) {
        editor.putBoolean(key, (Boolean) object);
      } else if (object instanceof Float) {
        editor.putFloat(key, (Float) object);
      } else if (object instanceof Long) {
        editor.putLong(key, (Long) object);
      } else {
        // Any other type is stored as its toString text, so it can only be read back as a String.
        editor.putString(key, object.toString());
      }
      EditorApplier.applyOrCommit(editor);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  /**
   * 根据key从SharedPreference里获取数据，不支持的默认值类型返回null
   */
  public static Object get(Context context, String key, Object defaultObject) {
    SharedPreferences sp = context.getSharedPreferences("tsd_pre_info", Context.MODE_PRIVATE);
    // Example: get(ctx, "pre_user_id", "") returns the stored string, or "" when the key is
    // absent. A null default or an unsupported type such as Double returns null without reading
    // the key.
    if (defaultObject instanceof String) {
      return sp.getString(key, (String) defaultObject);
    } else if (defaultObject instanceof Integer) {
      return sp.getInt(key, (Integer) defaultObject);
    } else if (defaultObject instanceof Boolean) {
      return sp.getBoolean(key, (Boolean) defaultObject);
    } else if (defaultObject instanceof Float) {
      return sp.getFloat(key, (Float) defaultObject);
    } else if (defaultObject instanceof Long) {
      return sp.getLong(key, (Long) defaultObject);
    } else {
      return null;
    }
  }

  /**
   * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
   */
  private static class EditorApplier {
    /**
     * Resolved once during class initialization. A null result means every write commits
     * synchronously.
     */
    private static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
      Method method = null;
      try {
        Class<SharedPreferences.Editor> clazz = SharedPreferences.Editor.class;
        method = clazz.getMethod("apply");
      } catch (NoSuchMethodException e) {
        // apply not available, commit is used instead
      }
      return method;
    }

    public static void applyOrCommit(SharedPreferences.Editor editor) {
      try {
        if (applyMethod != null) {
          // apply updates memory at once and persists in the background. If invoking it throws one
          // of the caught exceptions, control falls through to commit.
          applyMethod.invoke(editor);
          return;
        }
      } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
      }
      editor.commit();
    }
  }
}
