/*
 * Shows a paged category list in which each type 0 item gets its name as the title and its image
 * loaded with a default placeholder. It also reports 17 dp of space above and below every row to
 * the divider decoration. The constructor passes the URL, parameters and limit to the paged base
 * adapter and registers the single row layout under type 0.
 */
package com.braretix.meite.adapter;

import android.support.v7.widget.RecyclerView;

import com.obdeno.common.frescolib.FrescoPlusView;
import com.obdeno.common.util.SystemInfo;
import com.braretix.meite.R;
import com.braretix.meite.data.CateogryListData;
import com.braretix.meite.view.decoration.DividerDecoration;

import java.util.Map;

public class CateListAdapter extends LimitOffsetDataListAdapter<CateogryListData.TwoCateBean> implements DividerDecoration.ItemSpaceProvider {

    public CateListAdapter(String url, Map<String, String> param, int limit) {
        super(url, param, limit);
        registerLayout(0,R.layout.cate_list_item);
    }

    private void bindCateItem(com.b.a.a.a.c_2 helper, final CateogryListData.TwoCateBean item) {
        helper.a(R.id.cate_list_item_title,item.getName());
        FrescoPlusView iconView = (FrescoPlusView) helper.b(R.id.cate_list_item_img);
        iconView.loadUrlWithPlaceholder(item.getImgUrl(),R.mipmap.temaidianshangmorentu3x);

    }

    @Override
    public int getTopSpace(int itemPosition, RecyclerView recyclerView) {
        // dpToPx scales the 17 dp gap by the context's screen density, so the spacing looks the
        // same on every screen; getBottomSpace returns the same value.
        return SystemInfo.dpToPx(mContext,17);
    }

    @Override
    protected void convertItem(com.chad.library.adapter.base.BaseViewHolder helper, CateogryListData.TwoCateBean item) {
        int itemType = item.getItemType();
        // Only type 0 is bound, so items of any other type get no title or image.
        switch (itemType) {
            case 0:
                bindCateItem(helper,item);
                break;
        }

    }

    @Override
    public int getBottomSpace(int itemPosition, RecyclerView recyclerView) {
        return SystemInfo.dpToPx(mContext,17);
    }
}
