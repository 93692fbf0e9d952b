/*
 * Shows the child categories of one parent category in a three-column grid, loaded through the
 * Temai/Category/getCategoryListByPid request. onViewReady stores the parent CateListBean from the
 * fragment arguments. onDataReady then builds the request parameters, adds the parent's id as pid,
 * creates the adapter, configures the list layout and starts it. onDataReady dereferences
 * cateBean, so it must run after onViewReady has stored a bean taken from arguments that contain
 * one.
 */
package com.braretix.meite.category;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.meite.MeiteApp;
import com.braretix.meite.R;
import com.braretix.meite.TemaiCataDataListActivity;
import com.braretix.meite.adapter.CateListAdapter;
import com.braretix.meite.data.CateogryListData;
import com.braretix.meite.home.BaseFragment;
import com.braretix.meite.widget.DataListLayoutExt;

import java.util.HashMap;

public class CategoryGridFragment extends BaseFragment {
    private DataListLayoutExt listLayout;
    private CateogryListData.CateListBean cateBean;
    protected CateListAdapter adapter;
    String requestUrl;
    private HashMap<String, String> params;

    public CategoryGridFragment() {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        Bundle arg = getArguments();
        if (null != arg) {
            // The key is "cate_id", but the value read is the whole parent bean, not an id;
            // without arguments cateBean stays null.
            cateBean = (CateogryListData.CateListBean)arg.getSerializable("cate_id");
        }

    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        listLayout = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_ext);
        listLayout.setBackgroundColor(getResources().getColor(R.color.white));

        params = MeiteApp.getInstance2().getBaseParams("get", "Temai/Category/getCategoryListByPid");
        // requestUrl is built while params still lacks pid, so pid reaches the adapter only
        // through the params map.
        requestUrl = MeiteApp.getInstance2().getUrl(params);
        // Throws NullPointerException when no "cate_id" argument was given; the int id becomes
        // text by concatenation, e.g. 12 gives "12".
        params.put("pid", cateBean.getCategoryId() + "");
        adapter = new CateListAdapter(requestUrl, params, 21);

        // Pull-down refresh is turned off for this grid.
        listLayout.getmPullRefreshLayout().setPullDownEnable(false);
        listLayout.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        listLayout.setAdapter(adapter);
        listLayout.setEmptyView(R.mipmap.wulian3x, R.string.empty_newslist).setBackgroundColor(getResources().getColor(R.color.white));
        // Called last, after the adapter, layout manager and empty view are set, so loading starts
        // with the grid fully configured.
        listLayout.start();

        listLayout.getRecycleView().addOnItemTouchListener(new com.b.a.a.a.c.b_2() {
            @Override
            public void e(com.b.a.a.a.b_2 adapter, View view, int position) {
                // Each entry in the adapter's data is cast to TwoCateBean, so the adapter must
                // hold only that type; the child's id is passed as a string with its name.
                CateogryListData.TwoCateBean item = (CateogryListData.TwoCateBean) adapter.getData().get(position);
                TemaiCataDataListActivity.start(getContext(), item.getCategoryId() + "", item.getName());
            }
        });
    }

}
