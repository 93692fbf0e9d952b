/*
 * Shows the list of followed topics in a data list layout. Once data is ready, it builds the
 * request parameters and URL for the followed-topic endpoint, hands them to a FollowTopicAdapter
 * and starts loading. reloadData refreshes the list and clears the app's new-topic flag. Views are
 * found through an id cache that is emptied when the view hierarchy is destroyed, so a lookup made
 * before the view exists returns null.
 */
package com.braretix.meite.quanzi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.meite.AppResources;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.R;
import com.braretix.meite.adapter.FollowTopicAdapter;
import com.braretix.meite.adapter.LimitOffsetDataListAdapter;
import com.braretix.meite.home.BaseFragment;
import com.braretix.meite.widget.DataListLayoutExt;
import com.braretix.meite.widget.TimeCountView;

import java.util.HashMap;

public final class CircleFollowFragment extends BaseFragment {

    private HashMap viewCache;

    private HashMap<String, String> params = new HashMap<>();

    private FollowTopicAdapter adapter;

    private String baseUrl = "";

    /**
     * Looks up a view by id once and keeps it, with the int id boxed as the map key. Returns null
     * while the fragment has no root view. A null result from findViewById is stored, but the next
     * call looks it up again because a null get counts as a miss.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null instead of inflating when no inflater is passed.
        return inflater != null ? inflater.inflate(R.layout.data_list_layout_ext, container, false) : null;
    }

    private String key;

    @Override
    protected void onViewReady() {
        super.onViewReady();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Stores the optional "key" argument; it stays null when the fragment was created
            // without arguments.
            this.key = arguments.getString("key");
        }

    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        HashMap<String, String> baseParams = MeiteApp.getInstance().getBaseParams("get", "Circle/Circle/getFollowTopic");
        // The base parameters replace the initial empty map, so the URL and the adapter are built
        // from the same map instance.
        this.params = baseParams;
        String url = MeiteApp.getInstance().getUrl(this.params);
        this.baseUrl = url;

        this.adapter = new FollowTopicAdapter(this.baseUrl, this.params, 20);
        ((DataListLayoutExt) this.findCachedView(AppResources.Id.data_list_layout_ext)).setAdapter((LimitOffsetDataListAdapter) this.adapter);
        ((DataListLayoutExt) this.findCachedView(AppResources.Id.data_list_layout_ext)).setEmptyView(R.mipmap.wulian3x, R.string.no_data);
        ((DataListLayoutExt) this.findCachedView(AppResources.Id.data_list_layout_ext)).start();
    }

    public final void reloadData() {
        ((DataListLayoutExt) this.findCachedView(AppResources.Id.data_list_layout_ext)).reload();
        MeiteApp.dataManager.setFindNewTopic(false);
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TimeCountView.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here keeps views of a destroyed hierarchy from being returned after the view is
        // recreated.
        this.clearViewCache();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
