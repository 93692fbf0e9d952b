/*
 * Lists goods for one time value and lets the user add or remove a notice on each item.
 * onViewReady reads the time from the arguments. onDataReady builds the params and the adapter,
 * keeping the adapter in a field for later callbacks, and starts the list. Tapping a row opens the
 * item's detail, while tapping its qiangLayout calls addNotice or cancelNotice depending on
 * noticeState. Each of these posts through the hosting activity and, on code 200, flips
 * noticeState and redraws that one row. Both fields are lateinit, so the notice calls rely on
 * onViewReady and onDataReady having already run.
 */
package com.braretix.meite.sale

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.obdeno.common.prefs.Logger
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.BaseActivity as RootActivity
import com.braretix.meite.adapter.LimitOffsetDataListAdapter
import com.braretix.meite.data.GoodsData
import com.braretix.meite.home.BaseFragment
import com.braretix.meite.layout.TeQGouWaitItemLayout
import com.braretix.meite.utils.TaobaoRedirect
import kotlinx.android.synthetic.main.data_list_layout_ext.*
import org.json.JSONObject

class TqgWaitFragment : BaseFragment() {
    lateinit var time: String
    /**
     * Assigned in onDataReady. The notice callbacks use it to redraw a single row.
     */
    lateinit var adapter: WaitListAdapter

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false)
    }

    override fun onViewReady() {
        super.onViewReady()
        arguments?.apply {
            time = getString("key")
        }
    }

    override fun onDataReady() {
        super.onDataReady()
        val params = MeiteApp.getInstance().getBaseParams("get", "Temai/TqgItem/getList")
        val url = MeiteApp.getInstance().getUrl(params)
        adapter = WaitListAdapter(url, params, 20)

        // Put after the adapter is built, into the same map object the adapter received.
        params.put("tqg_time", time)

        data_list_layout_ext.apply {
            getmPullRefreshLayout().setHeaderBgColor(R.color.common_white)
            setAdapter(this@TqgWaitFragment.adapter)
            setEmptyView(R.mipmap.wulian3x, R.string.no_data)
            start()
        }
    }

    /**
     * Posts an add-notice request for the item and time. Only code 200 sets noticeState to 1 and
     * redraws the row at position. Any other code, or an error, leaves the item unchanged. The
     * hosting activity must be a RootActivity, or the cast throws ClassCastException.
     */
    fun addNotice(data: GoodsData, time: String, position: Int) {
        Logger.log("commitNotice commit")
        (activity as RootActivity).apply {
            val params = MeiteApp.getInstance().getBaseParams("post", "Temai/TqgItem/addNotice")
            params.put("itemid", data.itemId)
            params.put("notice_time", time)
            sendRequest(MeiteApp.getInstance().getUrl(params), params, object : RootActivity.ResultCallback {
                override fun onSuccess(json: JSONObject?, code: Int) {
                    if (code == 200) {
                        // The item object itself is updated, so the redraw at position reads the
                        // new state without reloading the list.
                        data.noticeState = 1
                        adapter.notifyItemChanged(position)
                    }
                }

                override fun onError(json: JSONObject?, code: Int) {
                }

            })
        }

    }

    /**
     * Mirror of addNotice against the delete endpoint. On code 200 it sets noticeState back to 0
     * and redraws the row.
     */
    fun cancelNotice(data: GoodsData, time: String, position: Int) {
        Logger.log("commitNotice commitCancelNotice")
        (activity as RootActivity).apply {
            val params = MeiteApp.getInstance().getBaseParams("post", "Temai/TqgItem/deleteNotice")
            params.put("itemid", data.itemId)
            params.put("notice_time", time)
            sendRequest(MeiteApp.getInstance().getUrl(params), params, object : RootActivity.ResultCallback {
                override fun onSuccess(json: JSONObject?, code: Int) {
                    if (code == 200) {
                        data.noticeState = 0
                        adapter.notifyItemChanged(position)
                    }
                }

                override fun onError(json: JSONObject?, code: Int) {
                }

            })
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the list layout's adapter, because onDataReady builds a fresh one each time.
        data_list_layout_ext.setAdapter(null)
    }

    inner class WaitListAdapter constructor(url: String, param: MutableMap<String, String>, requestCount: Int) : LimitOffsetDataListAdapter<GoodsData>(url, param, requestCount) {
        init {
            registerLayout(0, R.layout.item_tqgou_wait)
        }

        override fun convertItem(helper: BaseViewHolder, item: GoodsData) {
            val layout = helper.itemView as TeQGouWaitItemLayout
            layout.setData(item)
            layout.setOnClickListener {
                TaobaoRedirect.openDetail(mContext as Activity, item.itemId)
            }
            // noticeState 0 means no notice, so the tap adds one; any other value cancels. For
            // example, state 1 → cancelNotice → state 0, and the next tap adds again. The position
            // is read when the tap happens, not at bind time. The time passed is the fragment's
            // own time field.
            helper.getView<LinearLayout>(R.id.qiangLayout).setOnClickListener {
                if (item.noticeState == 0) {
                    addNotice(item, time, helper.adapterPosition)
                } else {
                    cancelNotice(item, time, helper.adapterPosition)
                }
            }

        }
    }

}
