/*
 * Shows a label bar with a title text, a numeric count badge and a click target covering the whole
 * inflated row. setLable fills all three, and the static setLable$default can swap in a default
 * badge background. setCount changes only the number, and getCurrtCount reads it back by parsing
 * the badge text. Child views are reached through findCachedView, which keeps each findViewById
 * result per id in viewCache.
 */
package com.braretix.meite.layout.quanzi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braretix.meite.AppResources;
import com.braretix.meite.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class LableBarLayout extends LinearLayout {
  private Context          context;
  private View             contentView;
  private HashMap          viewCache;

  /** @see android.view.View#findViewById(int) */
  public View findCachedView(
      final int i) {
    // The map is created on the first lookup; view ids are autoboxed as keys.
    if (viewCache == null) {

      viewCache = new HashMap();
    }    
    View v = (View) viewCache.get(i);
    // A null result is cached too, but it reads back as a miss, so a missing id is looked up again
    // on every call.
    if (v == null) {
      v = findViewById(i);
      viewCache.put(i, v);
    }
    return v;
  }

  /**
   * Returns 0 when the badge text is empty. Otherwise it parses the text, so "12" gives 12, while
   * text that can't be parsed, such as "12+", is logged through printStackTrace and also yields 0.
   */
  public final int getCurrtCount() {
    int count = 0;
    String s1 = ((TextView) findCachedView(AppResources.Id.tvCount)).getText().toString();
    String s = s1;
    if ((s).length() <= 0) {
      return 0;
    }
    try {
      count = Integer.parseInt(((TextView) findCachedView(AppResources.Id.tvCount)).getText().toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return count;
  }

  public final void setLable(
      String title,
      int num,
      int bgResId,
      View.OnClickListener listener) {
    Intrinsics.checkParameterIsNotNull(title, "lableTxt");
    Intrinsics.checkParameterIsNotNull(listener, "clickListener");
    TextView textView = (TextView) findCachedView(AppResources.Id.tvLable);
    textView.setText((CharSequence) title);
    // Only a positive resource id replaces the badge background; 0 or a negative id leaves the
    // background the badge already has.
    if (bgResId > 0) {
      LinearLayout linearLayout = (LinearLayout) findCachedView(AppResources.Id.llNum);
      linearLayout.setBackgroundResource(bgResId);
    }
    ((TextView) findCachedView(AppResources.Id.tvCount)).setVisibility(0);
    TextView textView5 = (TextView) findCachedView(AppResources.Id.tvCount);
    // The count is made visible and written as decimal text, so num 5 becomes "5", which
    // getCurrtCount can parse back.
    textView5.setText((CharSequence) ("" + num));
    // The listener covers the whole inflated row, not just the label text.
    View view2 = contentView;
    if (view2 != null) {
      view2.setOnClickListener(listener);
    }
  }

  /** Default-argument variant: bit 4 of the mask selects the default count background. */
  public static void setLable$default(
      LableBarLayout layout,
      String title,
      int num,
      int bgResId,
      View.OnClickListener listener,
      int mask,
      Object marker) {
    // When mask has the 4 bit set, bgResId is replaced by num_cricle_bg; marker is never read. So
    // mask 4 with bgResId 0 still gets that drawable, while mask 0 with bgResId 0 leaves the
    // background unchanged.
    layout.setLable(title, num, (mask & 4) != 0 ? R.drawable.num_cricle_bg : bgResId, listener);
  }

  /**
   * Unlike setLable, this changes only the badge visibility and number; title, background and
   * listener stay as they were.
   */
  public final void setCount(
      int count) {
    ((TextView) findCachedView(AppResources.Id.tvCount)).setVisibility(0);
    ((TextView) findCachedView(AppResources.Id.tvCount)).setText((CharSequence) ("" + count));
  }

  private final void initView() {
    // Inflating with a null root discards the layout's root params; addView then gives
    // MATCH_PARENT width (-1) and WRAP_CONTENT height (-2).
    contentView = LayoutInflater.from(context).inflate(R.layout.layout_lable_to_action, (ViewGroup) null);
    addView(contentView, (ViewGroup.LayoutParams) new LinearLayout.LayoutParams(-1, -2));
  }

  public LableBarLayout(
      Context context) {
    super(context);
    Intrinsics.checkParameterIsNotNull(context, "context");
    Context ctx = context;
    // The context has to be stored before initView, which inflates from it.
    this.context = ctx;
    initView();
  }

  public LableBarLayout(
      final Context context,
      final AttributeSet attributeSet) {
    super(context, attributeSet);
    Intrinsics.checkParameterIsNotNull(context, "context");
    Context ctx = context;
    this.context = ctx;
    initView();
  }

  public LableBarLayout(
      final Context context,
      final AttributeSet attributeSet,
      final int n) {
    super(context, attributeSet, n);
    Intrinsics.checkParameterIsNotNull(context, "context");
    Context ctx = context;
    this.context = ctx;
    initView();
  }
}
