/*
 * Reuses one Toast built from the application context and only replaces its text on later calls.
 * Rapid calls therefore update a single toast instead of queuing many.
 */
package ai.talbevan.ttcloud.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局Toast，避免点太快，多次显示
 */
public class ToastUtils {

  private static Toast toast;

  public static void show(Context context, CharSequence text) {
    if (toast == null) {
      toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    } else {
      toast.setText(text);
    }
    toast.show();
  }
}
