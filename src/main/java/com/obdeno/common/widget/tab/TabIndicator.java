/*
 * A horizontal bar of equally weighted tabs built from TabItem data, tracking one selected index.
 * Each tab view gets id 100000 plus its position, which onClick turns back into an index; a new
 * selection clears the old view's selected state, sets the new one's and notifies the listener.
 * setCurrentTab reuses the click path, so selection only happens once a listener is set.
 */
package com.obdeno.common.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdeno.common.res.AppResources;
import com.obdeno.common.util.ListUtil;

import java.util.ArrayList;

public class TabIndicator extends LinearLayout implements View.OnClickListener {
	
	/**
	 * -1 until the first selection; used to clear the previously selected view.
	 */
	private int selectedIndex = -1;
	private int tabCount;
	private LayoutParams itemParams;
	private OnTabClickListener listener;

	public TabIndicator(Context paramContext) {
		super(paramContext);
		init();
	}

	public TabIndicator(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
    init();
	}

	public TabIndicator(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
    init();
	}

  private void init() {
    setOrientation(HORIZONTAL);
    setBackgroundColor(getResources().getColor(AppResources.color.tab_indicator_bg));
    // Width 0 with weight 1 splits the bar evenly; one params object is shared by every tab.
    itemParams = new LayoutParams(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
    itemParams.weight = 1.0F;
  }

	public void setTabs(final ArrayList<TabItem> items) {
		// Throws when ListUtil reports the list as empty.
		if (!ListUtil.isNotEmpty(items))
			throw new IllegalArgumentException("the tabs should not be 0");

		tabCount = items.size();
		for (int i = 0; i < tabCount; i++) {
      TabItemView view = new TabItemView(getContext());
			// The id encodes the position: tab 2 gets 100002.
			view.setId(100000 + i);
			view.setOnClickListener(this);
      view.bind(items.get(i));
			addView(view, itemParams);
		}
	}

	public int getTabIndex() {
		return selectedIndex;
	}

	@Override public void onClick(View v) {
		int index = v.getId() - 100000;
		// Without a listener a click changes nothing, not even the selected state.
		if (this.listener != null) {
			if (this.selectedIndex != index) {
				this.listener.onTabSelected(v.getId() - 100000);
				v.setSelected(true);
				if (this.selectedIndex != -1)
					findViewById(selectedIndex + 100000).setSelected(false);
				this.selectedIndex = index;
			} else {
        // Clicking the current tab again only reports a reselection.
        listener.onTabReselected(selectedIndex);
      }
		}
	}

	public void setCurrentTab(int index) {
		// Goes through onClick so the listener is notified just as for a user click.
		if (index != selectedIndex)
      onClick(findViewById(index + 100000));
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
    this.listener = listener;
	}

  public interface OnTabClickListener {
    void onTabSelected(int index);
    void onTabReselected(int index);
  }
}
