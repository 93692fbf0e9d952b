/*
 * One tab cell: inflates the tab layout into itself, keeps its icon and label views, and fills
 * them from a TabItem on bind.
 */
package com.obdeno.common.widget.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.common.res.AppResources;

public class TabItemView extends RelativeLayout {
  private ImageView icon;
  private TextView label;

  public TabItemView(Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context context) {
    // Attaches the inflated views directly under this RelativeLayout, so the lookups below find
    // them.
    LayoutInflater.from(getContext()).inflate(AppResources.layout.widget_tab, this);

    icon = (ImageView) findViewById(AppResources.id.mTabIconImg);
    label = (TextView) findViewById(AppResources.id.mTabInfoLabel);
  }

  public void bind(TabItem item) {
    icon.setImageResource(item.getIconRes());
    // Passes a resource id, so textRes must name a string resource.
    label.setText(item.getTextRes());
  }
}
