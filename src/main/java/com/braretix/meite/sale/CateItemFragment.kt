/*
 * Shows a paged list of goods for one category, laid out two goods to a row. onViewReady reads the
 * category id and sort key from the arguments. onDataReady builds the request params, hands them
 * to a paging adapter and starts the list. It keeps that same map in a field so setSort can change
 * the sort and reload. The adapter turns each response's "List" array into rows of one or two
 * GoodsData and binds them to a left and a right goods view, each of which opens its item's detail
 * when clicked.
 */
package com.braretix.meite.sale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder
import com.obdeno.common.prefs.Logger
import com.obdeno.common.util.JsonUtil
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.adapter.LimitOffsetDataListAdapter
import com.braretix.meite.data.GoodsData
import com.braretix.meite.data.TeMaiIIndexData
import com.braretix.meite.home.BaseFragment
import com.braretix.meite.layout.GoodsItemLayout
import com.braretix.meite.utils.TaobaoRedirect
import kotlinx.android.synthetic.main.data_list_layout_ext.*
import org.json.JSONObject

class CateItemFragment : BaseFragment() {
    private var cateId: String? = null
    private var sort: String? = null
    /**
     * The same map object the adapter was built with. It is lateinit, so setSort throws
     * UninitializedPropertyAccessException if it is called before onDataReady has assigned it.
     */
    lateinit var params: HashMap<String, String?>

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false)
    }

    override fun onViewReady() {
        super.onViewReady()
        arguments?.apply {
            cateId = getString("cate_id")
            sort = getString("key")
        }
    }

    /**
     * Writes the new key into the shared params map rather than building a new adapter, then asks
     * the list layout to reload so later requests carry the new sort.
     */
    fun setSort(sort: String) {
        this.sort = sort
        params.put("sort", sort)
        data_list_layout_ext.reload()
    }

    override fun onDataReady() {
        super.onDataReady()
        val params = MeiteApp.getInstance().getBaseParams("get", "Temai/CateItem/getList")
        this.params = params
        val url = MeiteApp.getInstance().getUrl(params)
        val adapter = TeMaiListAdapter(url, params, 20)

        // These keys are put after the adapter is constructed, into the same map object it
        // received.
        params.put("cate_id", cateId)
        params.put("sort", sort)
        data_list_layout_ext.apply {
            setAdapter(adapter)
            setEmptyView(R.mipmap.wulian3x, R.string.no_data)
            start()
        }

    }


    /**
     * Paging adapter for this list: each item is a row object of type TYPE_TWO holding one or two
     * goods, and it is created with a request count of 20.
     */
    private inner class TeMaiListAdapter constructor(url: String, param: MutableMap<String, String?>, requestCount: Int) : LimitOffsetDataListAdapter<TeMaiIIndexData>(url, param, requestCount) {
        override fun onInit() {
            super.onInit()
            registerLayout(TemaiIndexFragment.TYPE_TWO, R.layout.item_temai_list_item)
        }

        override fun convertItem(helper: BaseViewHolder, item: TeMaiIIndexData) {
            Logger.log("test convert = " + item.itemType)
            if (item.itemType == TemaiIndexFragment.TYPE_TWO) {
                val leftGoodsLayout = helper.getView<GoodsItemLayout>(R.id.leftGoods)
                val rightGoodsLayout = helper.getView<GoodsItemLayout>(R.id.rightGoods)
                // Index 0 is present in every row, because parseItems never builds an empty array.
                leftGoodsLayout.setData(item.datas!![0])
                if (item.datas != null && item.datas.size == 2) {
                    rightGoodsLayout.visibility = View.VISIBLE
                    rightGoodsLayout.setData(item.datas[1])

                } else {
                    // INVISIBLE rather than GONE keeps the right slot's space, so a lone left item
                    // keeps the same width as in full rows.
                    rightGoodsLayout.visibility = View.INVISIBLE
                }
                leftGoodsLayout.setOnClickListener { TaobaoRedirect.openDetail(activity, item.datas!![0].itemId) }
                rightGoodsLayout.setOnClickListener { TaobaoRedirect.openDetail(activity, item.datas!![1].itemId) }
            }
        }



        /**
         * Returns null when the response has no "List" array, since optJSONArray yields null for a
         * missing or non-array value.
         */
        override fun parseItems(jsonResult: JSONObject, refresh: Boolean): MutableCollection<TeMaiIIndexData>? {
            val list = jsonResult.optJSONArray("List") ?: return null

            val retList = ArrayList<TeMaiIIndexData>()
            val listData = JsonUtil.parseArray<GoodsData>(list.toString(), GoodsData::class.java)

            // two goods per row, the last row may hold only one
            for (i in 0..listData.size - 1 step 2) {
                // Each row takes min(remaining, 2) goods starting at i. For example, 5 goods gives
                // i = 0, 2, 4, so the rows hold 2, 2 and 1 goods, and the last row holds
                // listData[4].
                val datas = Array(Math.min(listData.size - i, 2), { listData[it + i] })
                val item = TeMaiIIndexData(datas, TemaiIndexFragment.TYPE_TWO)
                retList.add(item)
            }
            return retList
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
