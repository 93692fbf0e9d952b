/*
 * Calls onThrottledClick only after a run of clicks reaches maxClicks, where each click follows
 * the previous one on the same view within intervalMillis. Last click times are kept per view in a
 * WeakHashMap, so views can still be collected. The counter, however, is shared across all views
 * that use one listener.
 */
package ai.talbevan.ttcloud.sdk.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ThrottledClickListener implements View.OnClickListener {

  private final long intervalMillis;
  private int clickCount = 0;
  private int maxClicks;
  private Map<View, Long> lastClickTimes;

  public ThrottledClickListener(int clicks, long intervalMillis) {
    this.maxClicks = clicks;
    this.intervalMillis = intervalMillis;
    lastClickTimes = new WeakHashMap<View, Long>();
  }

  public void onClick(View v) {
    Long lastClickTime = lastClickTimes.get(v);
    long nowTime = SystemClock.uptimeMillis();
    lastClickTimes.put(v, nowTime);
    // Example with maxClicks 3 and interval 500: clicks at 0, 300 and 700 ms count 1, 2 and 3, and
    // the third fires. A gap of 500 ms or more resets the count to 1.
    if (lastClickTime == null) {
      clickCount = 1;
    } else if (nowTime - lastClickTime < intervalMillis) {
      clickCount++;
      if (clickCount >= maxClicks) {
        clickCount = 0;
        // Clearing the times makes the next click on any view start a fresh run at 1.
        lastClickTimes.clear();
        onThrottledClick(v);
      }
    } else {
      clickCount = 1;
    }
  }

  public abstract void onThrottledClick(View v);
}
