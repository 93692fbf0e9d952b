/*
 * Shows a paged list of goods for the time value passed as the "key" argument. onDataReady builds
 * params carrying "tqg_time", gives them to an adapter that binds each GoodsData to a
 * TeQGouItemLayout together with a percent value, and then starts the list. The percent comes from
 * the response's "Percent" field, which the adapter reads while parsing header items.
 * onDestroyView detaches the adapter from the list layout.
 */
package com.braretix.meite.sale

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.adapter.LimitOffsetDataListAdapter
import com.braretix.meite.data.GoodsData
import com.braretix.meite.home.BaseFragment
import com.braretix.meite.layout.TeQGouItemLayout
import com.braretix.meite.utils.TaobaoRedirect
import kotlinx.android.synthetic.main.data_list_layout_ext.*
import org.json.JSONObject

class TqgItemFragment : BaseFragment() {

    private var tqgTime: String? = null


    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false)
    }

    override fun onViewReady() {
        super.onViewReady()
        arguments?.apply {
            tqgTime = getString("key")
        }
    }

    override fun onDataReady() {
        super.onDataReady()
        val params = MeiteApp.getInstance().getBaseParams("get", "Temai/TqgItem/getList")
        val url = MeiteApp.getInstance().getUrl(params)
        val adapter = TqgListAdapter(url, params, 20)

        // Added after the adapter is built, into the same map object the adapter received.
        params.put("tqg_time", tqgTime)

        data_list_layout_ext.apply {
            getmPullRefreshLayout().setHeaderBgColor(R.color.common_white)
            setAdapter(adapter)
            setEmptyView(R.mipmap.wulian3x, R.string.no_data)
            start()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the list layout's adapter when the view is torn down, because a new adapter is
        // made on the next onDataReady.
        data_list_layout_ext.setAdapter(null)
    }

    private inner class TqgListAdapter constructor(url: String, param: MutableMap<String, String>, requestCount: Int) : LimitOffsetDataListAdapter<GoodsData>(url, param, requestCount) {
        /**
         * Starts at 80 until a response is parsed. optInt returns 0 when "Percent" is absent, so
         * such a response sets 0 rather than keeping 80.
         */
        private var percent = 80

        init {
            // Registers a single layout under view type 0.
            registerLayout(0, R.layout.item_tqgou_aleady)
        }

        override fun convertItem(helper: BaseViewHolder, item: GoodsData) {
            val layout = helper.itemView as TeQGouItemLayout
            layout.bind(item, percent)
            // The adapter context is cast to Activity for the redirect, so the list must be hosted
            // in an activity.
            layout.setOnClickListener { TaobaoRedirect.openDetail(mContext as Activity, item.itemId) }
        }

        /**
         * Stores the response's percent on the adapter, then leaves header parsing to the base
         * class. Rows bound after this use the new value.
         */
        override fun parseHeaderItems(jsonResult: JSONObject): MutableCollection<GoodsData>? {
            percent = jsonResult.optInt("Percent")
            return super.parseHeaderItems(jsonResult)
        }
    }


}
