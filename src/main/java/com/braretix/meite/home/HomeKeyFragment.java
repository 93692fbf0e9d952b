/*
 * Fragment base that refreshes when the user comes back after pressing Home. A
 * close-system-dialogs receiver on the host activity records the first Home press. onResume then
 * calls refreshData if this fragment is the MainActivity's current one and at least ten minutes
 * have passed.
 */
package com.braretix.meite.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obdeno.common.prefs.Logger;
import com.braretix.meite.MainActivity;

/**
 * 可以监听home键，做一些重新加载的Fragment基类
 */
public abstract class HomeKeyFragment extends RefreshableFragment {

	//10分钟
	private final long refreshIntervalMs = 10 * 60 * 1000;

	private long homeKeyTime;
	/**
	 * Set by the receiver and cleared in refreshOnHomeKey; while it is true, later presses keep
	 * the first timestamp.
	 */
	protected boolean homeKeyPressed;

	public abstract void loadData();
	/**
	 * 判断是否需要刷新
	 */
	public void refreshOnHomeKey() {
		Logger.log("home doHomeKeyLoadIfNeed");
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			Logger.log("home doHomeKeyLoadIfNeed2222");
			Fragment home = activity.getCurrentFragment();
			if (home == this) {
				// A pending press is consumed whether or not enough time has passed: leaving at t
				// and returning at t plus 4 minutes clears the flag without refreshing.
				if (homeKeyPressed) {
					//间隔超过
					if (System.currentTimeMillis() - homeKeyTime >= refreshIntervalMs) {
						Logger.log("home refresh");
						refreshData();
					}
					homeKeyPressed = false;
				}
			}
		}
	}
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				if (reason != null) {
					// The "reason" extra tells Home apart from the recent-apps key; only "homekey"
					// arms the refresh.
					if (reason.equals("homekey")) {
						if (!homeKeyPressed) {
							homeKeyPressed = true;
							homeKeyTime = System.currentTimeMillis();
							Logger.log("home clcik");
						}
					} else if (reason.equals("recentapps")) {
						Logger.log("home long clcik");
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		getActivity().registerReceiver(homeKeyReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate on the same activity.
		getActivity().unregisterReceiver(homeKeyReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshOnHomeKey();
	}


}
