/*
 * Loads one category's special-sale page from the "Temai/CustomItem/getList" endpoint and shows it
 * as a single scrolling list. The list has a channel header, a marquee row, today's and
 * yesterday's goods two per row, section dividers and a footer. loadData runs when data is ready,
 * on pull-down refresh, on tapping the error view, and when a TokenHolder event names this
 * category and starts an auto refresh. Each successful response clears the adapter and rebuilds
 * every row. The channel fields and tipsText are stored on the fragment and read by the inner
 * adapter only when it binds header and marquee rows. EventBus registration happens in onStart and
 * is undone in onDestroyView and onDestroy.
 */
package com.braretix.meite.sale

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.syvazo.pulltorefresh.PullToRefreshLayout
import com.syvazo.pulltorefresh.PullableRecyclerView
import com.obdeno.common.prefs.Logger
import com.obdeno.common.task.HttpJSONData
import com.obdeno.common.task.ProgressCallback
import com.obdeno.common.util.JsonUtil
import com.obdeno.common.widget.AlwaysMarqueeTextView
import com.obdeno.common.widget.LoadingLayout
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.TemaiTHSuanActivity
import com.braretix.meite.TemaiTeQGouActivity
import com.braretix.meite.adapter.LimitOffsetDataListAdapter
import com.braretix.meite.data.GoodsData
import com.braretix.meite.data.IndexAdData
import com.braretix.meite.data.TeMaiIIndexData
import com.braretix.meite.data.TemaiChannelData
import com.braretix.meite.event.TokenHolder
import com.braretix.meite.home.BaseFragment
import com.braretix.meite.layout.GoodsItemLayout
import com.braretix.meite.utils.AsyncTaskManager
import com.braretix.meite.utils.DialogHelper
import com.braretix.meite.utils.TaobaoRedirect
import com.braretix.meite.widget.TimeCountView
import de.greenrobot.event.EventBus

/**
 * 首页内容Fragment
 */
class TemaiIndexFragment : BaseFragment() {

    /**
     * Assigned in onDataReady; until then it is null, so the safe calls in the load callback do
     * nothing.
     */
    var loadingLayout: LoadingLayout? = null
        private set
    private var adapter: TemaiIndexAdapter? = null
    /**
     * Read from the "key" argument in onViewReady. It is sent as cate_id and compared with the
     * token of each TokenHolder event.
     */
    var categoryId: String? = null
        private set
    /**
     * Replaced on each successful load that contains "Channels", and read by the adapter when it
     * binds the header row.
     */
    var tqgChannel: TemaiChannelData? = null
    var postageChannel: TemaiChannelData? = null
    var cheapChannel: TemaiChannelData? = null
    /**
     * Text for the marquee row. It keeps its previous value when a response has no TipsList.
     */
    var tipsText: String? = null

    /**
     * Builds the URL from the base params plus cate_id and runs the request through
     * AsyncTaskManager. Only onResult acts; the progress, failure and finish callbacks are empty.
     */
    private fun loadData() {
        val map = MeiteApp.getInstance().getBaseParams("get", "Temai/CustomItem/getList")
        map["cate_id"] = categoryId
        val url = MeiteApp.getInstance().getUrl(map)

        val task = ProgressCallback().setListener(object : ProgressCallback.Listener {
            override fun onProgress(progress: Int) {

            }

            override fun onResult(result: HttpJSONData) {
                // Both the loading view and the refresh spinner are closed before the status is
                // checked, so success and error both end the loading state.
                loadingLayout?.showContent()
                view?.findViewById<PullToRefreshLayout>(R.id.basePullSL)?.refreshFinish(0, null)
                if (result.status == 200) {
                    // The old rows are cleared and the new rows are added at the end, so each load
                    // replaces the list instead of appending to it.
                    adapter?.data?.clear()

                    val slData = mutableListOf<TeMaiIIndexData>()

                    // 今天TODAY
                    val todayList = JsonUtil.parseArray(result.result.optJSONArray("ToDayList").toString(), GoodsData::class.java)
                    val yesterdayList = JsonUtil.parseArray(result.result.optJSONArray("YesterdayList").toString(), GoodsData::class.java)
                    // These flags decide which section rows are added and whether the empty layout
                    // shows.
                    val hasToday = todayList.size > 0
                    val hasYestoday = yesterdayList.size > 0

                    // tqg
                    var valid = false
                    val channelObject = result.result.optJSONObject("Channels")
                    if (channelObject != null) {
                        // optString gives the nested JSON object back as text, which is then
                        // parsed again into TemaiChannelData.
                        tqgChannel = JsonUtil.parseObject(channelObject.optString("Tqg").toString(), TemaiChannelData::class.java)
                        postageChannel = JsonUtil.parseObject(channelObject.optString("Postage").toString(), TemaiChannelData::class.java)
                        cheapChannel = JsonUtil.parseObject(channelObject.optString("Cheap").toString(), TemaiChannelData::class.java)
                        // The header row is the first item added, so it sits at position 0
                        // whenever channels exist.
                        slData.add(TeMaiIIndexData(null, ItemTypes.headerType))
                        valid = true

                        // Runs on every load that has channels, before the header row is bound
                        // again with the new remaining time; onDestroy calls it too.
                        TimeCountView.onDestroy()
                    }

                    // marquee
                    val tipsArray = result.result.optJSONArray("TipsList")
                    if (tipsArray != null) {
                        // Each tip gets two trailing spaces, so ["A","B"] becomes "A  B  ".
                        val tips = JsonUtil.parseStringList(tipsArray.toString()) as ArrayList<String>
                        val sbTips = StringBuffer()
                        for (tip in tips) {
                            sbTips.append(tip + "  ")
                        }
                        tipsText = sbTips.toString()
                    }

                    // The marquee lives in this row, so the tips show only when today's list is
                    // not empty.
                    if (hasToday) {
                        slData.add(TeMaiIIndexData(null, ItemTypes.listHeaderType))
                    }

                    // today
                    for (i in 0 until todayList.size step 2) {
                        var count = Math.min(todayList.size - i, 2)
                        // Every slot is filled by the loop below before the array is used.
                        val arrays = arrayOfNulls<GoodsData>(count) as Array<GoodsData>
                        for (j in 0..count-1) {
                            arrays[j] = todayList[i + j]
                        }

                        slData.add(TeMaiIIndexData(arrays, ItemTypes.goodsType))
                    }

                    if (hasYestoday) {
                        slData.add(TeMaiIIndexData(null, ItemTypes.listMiddleType))
                    }

                    // yestoday
                    for (i in 0 until yesterdayList.size step 2) {
                        var count = Math.min(yesterdayList.size - i, 2)
                        val arrays = arrayOfNulls<GoodsData>(count) as Array<GoodsData>
                        for (j in 0..count-1) {
                            arrays[j] = yesterdayList[i + j]
                        }

                        slData.add(TeMaiIIndexData(arrays, ItemTypes.goodsType))
                    }

                    var emptyLayout = view?.findViewById<LinearLayout>(R.id.emptyLayout)
                    // The footer is added only when there is something to show. With no goods and
                    // no Channels, no rows are added and the empty layout shows instead.
                    if (hasToday || hasYestoday || valid) {
                        emptyLayout?.visibility = View.GONE
                        slData.add(TeMaiIIndexData(null, ItemTypes.listFooterType))
                    }else {
                        emptyLayout?.visibility = View.VISIBLE
                    }

                    // After the clear above, the adapter holds only this response's rows.
                    adapter?.addData(slData)


                    // ad advise
                    var advise = result.result.optString("AdvertiseImg")
                    // A dialog opens only when AdvertiseImg parses to a non-null value, and this
                    // check runs after every successful load, refreshes included.
                    var advise1 = JsonUtil.parseObject(advise.toString(), IndexAdData::class.java)
                    advise1?.apply {
                        DialogHelper.createAdvertDialog(this@TemaiIndexFragment.requireActivity(), this.imgUrl, this.url)
                    }
                } else {
                    // On a non-200 status the adapter data is left untouched and the error view
                    // shows ErrorMsg with the status code.
                    loadingLayout?.showError(result.result.optString("ErrorMsg"), result.status)
                }

            }

            override fun onFailure(data: HttpJSONData) {

            }

            override fun onFinish() {

            }
        })

        AsyncTaskManager.executeTask(null, this, task, url, map)
    }


    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must contain the loading, basePullSL, recyclerView and emptyLayout ids that
        // other methods look up.
        return inflater?.inflate(R.layout.fragment_temai_index_item, container, false)
    }

    override fun onViewReady() {
        super.onViewReady()

        if (arguments != null) {
            // The "key" argument becomes categoryId, which loadData later sends as cate_id.
            categoryId = arguments!!.getString("key")
        }

    }

    override fun onDataReady() {
        super.onDataReady()

        loadingLayout = requireView().findViewById<View>(R.id.loading) as LoadingLayout

        // The adapter gets an empty url and empty params. Its rows come from loadData through
        // addData.
        adapter = TemaiIndexAdapter("", hashMapOf(), 20)

        // The adapter already exists here, so the callback's addData has a target even if the
        // response arrives before the RecyclerView is wired.
        loadData()

        val pullToRefreshLayout = requireView().findViewById<PullToRefreshLayout>(R.id.basePullSL)
        pullToRefreshLayout.setIsRecommend(true)
        // Pull-up is disabled, which matches the empty onLoadMore and the adapter reporting no
        // more data.
        pullToRefreshLayout.setPullUpEnable(false)

        val recyclerView = requireView().findViewById<PullableRecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter?.notifyDataSetChanged()

        pullToRefreshLayout.setOnPullListener(object : PullToRefreshLayout.OnPullListener {
            override fun onLoadMore(layout: PullToRefreshLayout?) {

            }


            // 目前只有下拉刷新
            override fun onRefresh(layout: PullToRefreshLayout?) {
                loadData()
            }

        })

        // Tapping the failed view shows the loading state again and repeats the same request.
        loadingLayout?.failedView?.setOnClickListener {
            loadingLayout?.showLoading()
            loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistering happens in both onDestroyView and onDestroy; only onDestroy also calls
        // TimeCountView.onDestroy.
        EventBus.getDefault().unregister(this)
        TimeCountView.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called by EventBus for TokenHolder. When the token equals categoryId, the list scrolls to
     * the top and the pull layout starts a refresh.
     */
    fun onEvent(tokenHolder: TokenHolder) {
        val tokenEvent = tokenHolder.getToken()
        if (categoryId == tokenEvent) {
            requireView().findViewById<PullableRecyclerView>(R.id.recyclerView).scrollToPosition(0)
            requireView().findViewById<PullToRefreshLayout>(R.id.basePullSL).autoRefresh();
        }
    }

    override fun onStart() {
        super.onStart()

        // onStart can run many times, so registration is guarded; the matching unregister is in
        // onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * This is an inner class, so binding reads the fragment's channel fields, tipsText and
     * categoryId at bind time, not when the data arrived.
     */
    private inner class TemaiIndexAdapter(url: String, params: Map<String, String>, limit: Int) : LimitOffsetDataListAdapter<TeMaiIIndexData>(url, params, limit) {

        init {
            // Each row type is tied to its own layout, and the keys come from ItemTypes.
            this.registerLayout(ItemTypes.goodsType, R.layout.item_temai_index)
            this.registerLayout(ItemTypes.headerType, R.layout.temai_header)
            this.registerLayout(ItemTypes.listHeaderType, R.layout.temai_list_header)
            this.registerLayout(ItemTypes.listMiddleType, R.layout.temai_list_middle)
            this.registerLayout(ItemTypes.listFooterType, R.layout.temai_list_footer)
        }

        /**
         * Always true, so the adapter never asks for another page.
         */
        override fun isNoMoreData(): Boolean {
            return true
        }

        override fun convertItem(helper: BaseViewHolder, item: TeMaiIIndexData) {
            Logger.log("test convert = " +item.getItemType())
            when (item.getItemType()) {
                ItemTypes.headerType -> {
                    // If tqgChannel is null, the image URI and title are set to null.
                    helper.getView<SimpleDraweeView>(R.id.leftImgBg)!!.setImageURI(tqgChannel?.imgUrl)
                    helper.getView<TextView>(R.id.tqgTv)!!.text = tqgChannel?.title
                    helper.getView<RelativeLayout>(R.id.leftLayout)!!.setOnClickListener { TemaiTeQGouActivity.start(this@TemaiIndexFragment.requireActivity()) }
                    helper.getView<SimpleDraweeView>(R.id.rightImgBg)!!.setImageURI(postageChannel?.imgUrl)
                    helper.getView<TextView>(R.id.baoyouTv)!!.text = postageChannel?.title
                    helper.getView<RelativeLayout>(R.id.rightTopLayout)!!.setOnClickListener { TemaiTHSuanActivity.start(this@TemaiIndexFragment.requireActivity(), TemaiTHSuanActivity.getNineType(), postageChannel?.title) }
                    helper.getView<SimpleDraweeView>(R.id.rightDownImgBg)!!.setImageURI(cheapChannel?.imgUrl)
                    helper.getView<SimpleDraweeView>(R.id.rightDownImgHeader)!!.setImageURI(cheapChannel?.iconImgUrl)
                    helper.getView<RelativeLayout>(R.id.rightBottomLayout)!!.setOnClickListener { TemaiTHSuanActivity.start(this@TemaiIndexFragment.requireActivity(), TemaiTHSuanActivity.getJuType(), cheapChannel?.title) }

                    // timercount
                    var timerCount = helper.getView<TimeCountView>(R.id.timeCountView)!!
                    // The countdown is started with categoryId and remainMinute only when the tqg
                    // channel has start == 1; otherwise the view is hidden.
                    if (tqgChannel != null && tqgChannel!!.start == 1) {
                        timerCount.setStartSecond(categoryId, tqgChannel!!.remainMinute)
                    }else {
                        timerCount.visibility = View.GONE
                    }

                }

                ItemTypes.listHeaderType -> {
                    helper.getView<AlwaysMarqueeTextView>(R.id.marqueeTv)!!.text = tipsText
                }

                // Goods rows hold one or two items, as produced by the pairing loops in loadData.
                ItemTypes.goodsType -> {
                    var leftGoods = helper.getView<GoodsItemLayout>(R.id.leftGoods)!!
                    var rightGoods = helper.getView<GoodsItemLayout>(R.id.rightGoods)!!
                    val goods = item.datas!!
                    leftGoods.setData(goods[0])
                    if (item.datas != null && item.datas!!.size == 2) {
                        rightGoods.visibility = View.VISIBLE
                        rightGoods.setData(item.datas!![1])
                    }else {
                        // INVISIBLE keeps the right slot's space in the layout when a row has only
                        // one item.
                        rightGoods.visibility = View.INVISIBLE
                    }

                    leftGoods.setOnClickListener {
                        TaobaoRedirect.openDetail(this@TemaiIndexFragment.requireActivity(), goods[0].itemId)
                    }

                    // goods[1] is read only on tap; with a single item this view is invisible and
                    // gets no clicks.
                    rightGoods.setOnClickListener {
                        TaobaoRedirect.openDetail(this@TemaiIndexFragment.requireActivity(), goods[1].itemId)
                    }
                }

                // Shows the no_data string in the row's empty_tv.
                ItemTypes.emptyType ->  {
                    helper.getView<TextView>(R.id.empty_tv)!!.text = this@TemaiIndexFragment.getString(R.string.no_data)
                }

            }
        }
    }

    /**
     * These numbers are the view types passed to registerLayout and stored in each
     * TeMaiIIndexData, so each row kind needs its own value.
     */
    companion object ItemTypes {
        const val TYPE_TWO = 2
        val goodsType = 0
        var headerType = 1
        var listHeaderType = 2
        var listMiddleType = 3
        var listFooterType = 4
        var emptyType = 5
    }

}
