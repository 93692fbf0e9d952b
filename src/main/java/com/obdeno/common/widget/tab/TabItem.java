/*
 * Serializable description of one tab: icon and text resource ids plus the Fragment class shown
 * for it.
 */
package com.obdeno.common.widget.tab;

import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * tab bar 的模型类
 */

public class TabItem implements Serializable {
  private int iconRes; // icon的图片ID
  private int textRes;
  /**
   * Neither constructor assigns it, so it is null after construction.
   */
  private String title;
  private Class<? extends Fragment> fragmentClass; // tab对应的fragment

  /**
   * Leaves both resource ids at 0 and the fragment class null.
   */
  public TabItem() { }

  public TabItem(int iconRes, int textRes, Class<? extends Fragment> fragmentClass) {
    this.iconRes = iconRes;
    this.textRes = textRes;
    this.fragmentClass = fragmentClass;
  }

  public String getTitle() {
    return title;
  }

  public int getIconRes() {
    return iconRes;
  }

  public int getTextRes() {
    return textRes;
  }

  public Class<? extends Fragment> getFragmentClass() {
    return fragmentClass;
  }
}
