/*
 * Shows a refreshable list of hot-index entries loaded from the Circle/Circle/getHotIndex endpoint
 * inside the data_list_layout_ext widget. BaseFragment drives the order: createView inflates the
 * layout, onViewReady reads the "key" argument, and onDataReady builds the request, configures the
 * list and starts it. Dimensions events passed to onEvent later reach the same adapter to give it
 * a width and turn off pull-down refresh.
 */
package com.braretix.meite.quanzi

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import c.a.a.c_2
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.adapter.HotTopicAdapter as QuanziHotTopicAdapter
import com.braretix.meite.event.Dimensions
import com.braretix.meite.home.BaseFragment
import com.braretix.meite.widget.DataListLayoutExt
import com.braretix.meite.widget.TimeCountView
import kotlinx.android.synthetic.main.data_list_layout_ext.*

class HotTopicFragment : BaseFragment() {


    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater?.inflate(R.layout.data_list_layout_ext, container, false)



    override fun onViewReady() {
        super.onViewReady()
        arguments?.let {
            argKey = it.getString("key")
        }

    }

    override fun onDataReady() {
        super.onDataReady()
        // The request parameters and the URL both come from the app singleton, and the adapter
        // receives both together with 20.
        val params = MeiteApp.getInstance().getBaseParams("get", "Circle/Circle/getHotIndex")
        val url = MeiteApp.getInstance().getUrl(params)
        val adapter = QuanziHotTopicAdapter(url, params, 20)
        data_list_layout_ext.setAdapter(adapter)
        data_list_layout_ext.setEmptyView(R.mipmap.wulian3x, R.string.no_data)
        data_list_layout_ext.setEnableRecommendMode(true)
        data_list_layout_ext.start()
        val mPullToRefreshLayout = data_list_layout_ext.getmPullRefreshLayout()
        adapter.setPullToRefreshLayout(mPullToRefreshLayout)

    }
    private val handler = Handler()

    private var argKey: String? = null

    override fun onDestroy() {
        super.onDestroy()
        c_2.a().c(this)
        TimeCountView.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun onEvent(event: Dimensions) {
        // apply runs this block at once on the calling thread, so nothing is posted to handler.
        // Only events with height 1 act: the adapter from onDataReady gets event.width through
        // getLayoutId, then pull-down is disabled. The cast is non-null, so the adapter must
        // already be set.
        handler.apply{
            if (event.height == 1) {
                if (data_list_layout_ext != null) {
                    val adapter = data_list_layout_ext.recycleView.adapter as QuanziHotTopicAdapter
                    adapter.getLayoutId(event.width)
                }
                data_list_layout_ext?.getmPullRefreshLayout()?.setPullDownEnable(false)


            }
        }

    }
    override fun onStart() {
        super.onStart()
        // c_2.a().a(this) is called only when c_2.a().b(this) returns false, so a repeated onStart
        // does not repeat it; onDestroy later passes the fragment to c_2.a().c.
        if (!c_2.a().b(this)) {
            c_2.a().a(this)
        }
    }


}
