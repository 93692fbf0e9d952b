/*
 * Shows a paged product list from one of two server lists, two goods per row, with a share button
 * in the toolbar. setupActionBar reads the int type and title from the extras; initData then picks
 * the endpoint from the type, builds the URL and parameters, and starts the DataListLayoutExt with
 * a TemaiIndexAdapter. The adapter stores the response's "Share" object on the activity through
 * setShareItem, and share() uses it later. A share tap before that header has been parsed does
 * nothing.
 */
package com.braretix.meite

import android.content.Context
import android.os.Bundle
import android.view.View
import com.talmetec.tracker.EventTracker
import com.chad.library.adapter.base.BaseViewHolder
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.JsonUtil
import com.braretix.meite.adapter.LimitOffsetDataListAdapter
import com.braretix.meite.data.GoodsData
import com.braretix.meite.data.TeMaiIIndexData
import com.braretix.meite.layout.GoodsItemLayout
import com.braretix.meite.sale.TemaiIndexFragment
import com.braretix.meite.utils.AppConfig
import com.braretix.meite.utils.TaobaoRedirect
import com.braretix.meite.utils.share.ShareChannel
import com.braretix.meite.utils.share.ShareUtil
import com.braretix.meite.utils.share.ShareUtil.ShareItem
import com.braretix.meite.widget.DataListLayoutExt
import org.json.JSONObject

class TemaiTHSuanActivity : BaseActivity() {

    /**
     * Stays 0 without extras; 0 is not juType, so initData then falls to the NineItem endpoint.
     */
    private var type = 0
    private var title: String? = null

    private var shareItem: ShareItem? = null
    private var shareUtil: ShareUtil? = null

    override fun initData() {
        super.initData()
        hideLine()

        setRightImage(R.mipmap.fenxiang_daohanglan)
        rightImage.setOnClickListener { share() }

        setToolbarTitle(title)

        var params: HashMap<String, String>
        // Only juType selects the JuItem list; any other value, nineType included, loads NineItem.
        if (type == juType) {
            params = MeiteApp.getInstance2().getBaseParams("get", "Temai/JuItem/getList")
        } else {
            params = MeiteApp.getInstance2().getBaseParams("get", "Temai/NineItem/getList")
        }
        val url = MeiteApp.getInstance2().getUrl(params)

        // Requests 20 goods per page; rows hold two, so a full page gives 10 rows.
        val adapter = TemaiIndexAdapter(url, params, 20)
        val dataListLayoutExt = findViewById(AppResources.Id.data_list_layout_ext) as DataListLayoutExt
        dataListLayoutExt.setAdapter(adapter)
        dataListLayoutExt.setEmptyView(R.mipmap.wulian3x, R.string.no_data)
        dataListLayoutExt.start()
    }


    fun setShareItem(shareItem: ShareItem?) {
        this.shareItem = shareItem
    }

    override fun setupActionBar() {
        super.setupActionBar()

        val bundle = intent.extras
        if (bundle != null) {
            type = bundle.getInt("key")
            title = bundle.getString("title")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.data_list_layout_ext)
    }

    /**
     * ShareUtil is created on the first share and reused, taking whatever ShareItem is current
     * each time.
     */
    private fun share() {
        shareItem?.let {
            if (shareUtil == null)
                shareUtil = ShareUtil(this)
            shareUtil?.shareItem = it
            shareUtil?.shareWithSdk(ShareChannel.ALL, AppConfig.ShareSource.MYSELF)
        }
    }

    private inner class TemaiIndexAdapter(url: String, param: Map<String, String>, pageSize: Int)
    : LimitOffsetDataListAdapter<TeMaiIIndexData>(url, param, pageSize) {

        /**
         * Converts the "Share" JSON to a ShareItem by serialising it back to a string. The header
         * items themselves still come from the base class.
         */
        override fun parseHeaderItems(json: JSONObject?): Collection<TeMaiIIndexData>? {
            val shareObj = json?.optJSONObject("Share")
            shareObj?.let {
                setShareItem(JsonUtil.fromJson(shareObj.toString(), ShareItem::class.java))
            }
            return super.parseHeaderItems(json)
        }


        /**
         * Returns null when "List" is missing; otherwise packs the goods into rows of at most two.
         */
        override fun parseItems(jsonResult: JSONObject, z: Boolean): Collection<TeMaiIIndexData>? {
            val array = jsonResult.optJSONArray("List") ?: return null
            val items = ArrayList<TeMaiIIndexData>()
            val list = JsonUtil.fromJsonList(array.toString(), GoodsData::class.java)

            // Goods are shown two per row
            val length = list.size
            // For 5 goods, i takes 0, 2 and 4, giving rows of 2, 2 and 1 goods.
            for (i in 0..length - 1 step 2) {
                // Builds a GoodsData array sized to the goods left, capped at two. The row object
                // is created before the loop fills this same array.
                val datas = java.lang.reflect.Array.newInstance(GoodsData::class.java, Math.min(length - i, 2))
                val item = TeMaiIIndexData(datas as Array<GoodsData>, TemaiIndexFragment.goodsType)
                for (j in 0..datas.size - 1) {
                    datas[j] = list[i + j]
                }
                items.add(item)
            }
            return items
        }

        override fun onInit() {
            super.onInit()
            // Binds the row type to its two-cell layout; parseItems only produces this type.
            registerLayout(TemaiIndexFragment.goodsType, R.layout.item_temai_index)
        }


        /**
         * The left cell is always filled. The right cell is filled only for full rows and
         * otherwise made INVISIBLE, which keeps its space so the left cell keeps its width.
         */
        override fun convertItem(helper: BaseViewHolder, item: TeMaiIIndexData) {
            Logger.log("test convert = " + item.itemType)
            if (item.itemType == TemaiIndexFragment.goodsType) {
                val leftGoodsLayout = helper.getView(R.id.leftGoods) as GoodsItemLayout
                val rightGoodsLayout = helper.getView(R.id.rightGoods) as GoodsItemLayout

                leftGoodsLayout.setData(item.datas!![0])
                if (item.datas != null && item.datas.size == 2) {
                    rightGoodsLayout.visibility = View.VISIBLE
                    rightGoodsLayout.setData(item.datas[1])
                } else {
                    rightGoodsLayout.visibility = View.INVISIBLE
                }
                leftGoodsLayout.setOnClickListener { TaobaoRedirect.openDetail(this@TemaiTHSuanActivity, item.datas!![0].itemId) }
                rightGoodsLayout.setOnClickListener { TaobaoRedirect.openDetail(this@TemaiTHSuanActivity, item.datas!![1].itemId) }
            }
        }

    }

    /**
     * Type codes compared in initData and start; the getters expose them to Java callers.
     */
    companion object {
        private var juType = 1
        private var nineType = 2

        @JvmStatic
        fun getJuType(): Int {
            return juType
        }

        @JvmStatic
        fun getNineType(): Int {
            return nineType
        }

        @JvmStatic
        fun start(context: Context, paramInt: Int, title: String?) {
            if (paramInt == juType) {
                EventTracker.trackEvent(context, "click_temai_tehuasuan")
            } else {
                EventTracker.trackEvent(context, "click_temai_99")
            }

            val localBundle = Bundle()
            localBundle.putInt("key", paramInt)
            localBundle.putString("title", title)
            ActivityNavigator.startActivity(context, TemaiTHSuanActivity::class.java, false, localBundle)
        }
    }
}
