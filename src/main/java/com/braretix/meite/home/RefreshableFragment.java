/*
 * Fragment base with a refreshData hook, which HomeKeyFragment calls.
 */
package com.braretix.meite.home;

/**
 * 能刷新的fragment，需要让Fragment能够自动刷新时继承这个类
 */
public abstract class RefreshableFragment extends BaseFragment {
    protected abstract void refreshData();
}
