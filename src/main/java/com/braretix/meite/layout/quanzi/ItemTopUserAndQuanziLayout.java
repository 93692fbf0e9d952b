/*
 * Builds a full-width row that inflates one layout and binds an icon URL, a user text and a quanzi
 * text into it, each with a click listener. Every constructor stores the context and inflates
 * once. bindData then reaches the child views through findCachedView, which keeps each
 * findViewById result in viewCache, keyed by view id.
 */
package com.braretix.meite.layout.quanzi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braretix.meite.AppResources;
import com.braretix.meite.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ItemTopUserAndQuanziLayout extends LinearLayout {
  private Context          context;
  private View             contentView;
  private HashMap          viewCache;

  /** @see android.view.View#findViewById(int) */
  public View findCachedView(
      final int i) {
    // The map is created on the first lookup; keys are autoboxed view ids.
    if (viewCache == null) {

      viewCache = new HashMap();
    }    
    View v = (View) viewCache.get(i);
    // A null result is stored as well, but get returns null for it just as for a miss, so an id
    // that isn't found is searched again on every call.
    if (v == null) {
      v = findViewById(i);
      viewCache.put(i, v);
    }
    return v;
  }

  private final void initView() {
    // Inflating with a null root drops the layout's own root params, so addView supplies them:
    // width MATCH_PARENT (-1) and height WRAP_CONTENT (-2).
    contentView = LayoutInflater.from(context).inflate(R.layout.layout_quanzi_item_top_quanzi_user, (ViewGroup) null);
    addView(contentView, (ViewGroup.LayoutParams) new LinearLayout.LayoutParams(-1, -2));
  }

  /**
   * Null user or quanzi strings show as empty text rather than "null". The icon uses
   * clickUserListener when one is given and otherwise falls back to onClickListener. The user text
   * gets clickUserListener even when it is null, so a null there leaves that text with no
   * listener.
   */
  public final void bindData(
      String url,
      String user,
      String quanzi,
      View.OnClickListener clickUserListener,
      View.OnClickListener onClickListener) {
    // Only the quanzi listener is required; Intrinsics throws if it is null.
    Intrinsics.checkParameterIsNotNull(onClickListener, "quanziOnClickListener");
    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findCachedView(AppResources.Id.sdvIcon0);
    simpleDraweeView.setImageURI(url);
    TextView textView = (TextView) findCachedView(AppResources.Id.tvUser);
    textView.setText((CharSequence) (user != null ? user : ""));
    TextView textView2 = (TextView) findCachedView(AppResources.Id.tvQuanzi);
    textView2.setText((CharSequence) (quanzi != null ? quanzi : ""));
    SimpleDraweeView simpleDraweeView2 = (SimpleDraweeView) findCachedView(AppResources.Id.sdvIcon0);
    simpleDraweeView2.setOnClickListener(clickUserListener != null ? clickUserListener : onClickListener);
    TextView textView3 = (TextView) findCachedView(AppResources.Id.tvUser);
    textView3.setOnClickListener(clickUserListener);
    TextView textView4 = (TextView) findCachedView(AppResources.Id.tvQuanzi);
    textView4.setOnClickListener(onClickListener);
  }

  public ItemTopUserAndQuanziLayout(
      Context context) {
    super(context);
    Intrinsics.checkParameterIsNotNull(context, "context");
    Context ctx = context;
    // The field must be set before initView, because initView inflates through it.
    this.context = ctx;
    initView();
  }

  public ItemTopUserAndQuanziLayout(
      final Context context,
      final AttributeSet attributeSet) {
    super(context, attributeSet);
    Intrinsics.checkParameterIsNotNull(context, "context");
    Context ctx = context;
    this.context = ctx;
    initView();
  }

  public ItemTopUserAndQuanziLayout(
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
