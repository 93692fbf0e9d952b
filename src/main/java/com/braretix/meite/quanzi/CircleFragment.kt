/*
 * Builds the circle page: a history grid, a recommended list and a category list, each a
 * RecyclerView backed by a CircleAdapter over a list the fragment owns, plus two follow counters
 * and a pull-to-refresh wrapper. initListeners wires the views and must create all three adapters
 * before requestCircleList runs, because CircleListCallback fills the lists, tags each item's view
 * type and notifies those adapters. The companion store keeps every unfollowed recommended circle
 * from the last response, and the swap action and follow results draw from it and update it.
 * EventBus follow events move the counters and the follow state of matching circles.
 */
package com.braretix.meite.quanzi

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.syvazo.pulltorefresh.PullToRefreshLayout
import com.obdeno.common.task.ProgressCallback
import com.obdeno.common.widget.LoadingLayout
import com.braretix.meite.AppResources
import com.braretix.meite.MeiteApp
import com.braretix.meite.MyAttentionActivity
import com.braretix.meite.R
import com.braretix.meite.BaseActivity as RootActivity
import com.braretix.meite.data.BaseData
import com.braretix.meite.data.CircleCateData
import com.braretix.meite.data.CircleData
import com.braretix.meite.event.Dimensions
import com.braretix.meite.event.Position
import com.braretix.meite.firmware.FollowPresenter
import com.braretix.meite.view.FollowListener
import com.braretix.meite.home.BaseFragment
import com.braretix.meite.layout.quanzi.BlockBarLayout
import com.braretix.meite.layout.quanzi.LableBarLayout
import com.braretix.meite.utils.AsyncTaskManager
import com.braretix.meite.utils.UserPrefs

import de.greenrobot.event.EventBus

import java.util.Random

class CircleFragment : BaseFragment() {

    /**
     * The list lives on the class, not the instance, so the callback, the adapter's follow
     * handlers and every fragment instance share it. It is refilled on each successful response
     * and changed by follow and unfollow results.
     */
    companion object CircleStore {
        private val unfollowedCircles = ArrayList<CircleData>()

        fun getCircleList(): ArrayList<CircleData> = unfollowedCircles
    }

    /**
     * These hold the counts parsed from the last response. Follow events update the labels
     * directly and leave these fields unchanged.
     */
    internal var focusCircleCount = 0
    internal var focusUserCount = 0
    internal lateinit var historyAdapter: CircleAdapter
    internal val historyList = ArrayList<CircleData>()
    internal lateinit var recommendAdapter: CircleAdapter
    internal val recommendList = ArrayList<CircleData>()
    internal lateinit var categoryAdapter: CircleAdapter
    internal val categoryList = ArrayList<CircleCateData>()
    internal var loadingLayout: LoadingLayout? = null
    private val handler = Handler()

    /**
     * Returns three distinct circles chosen at random, or all of them in their original order when
     * there are three or fewer. It draws from a copy, so removing picked items does not shrink the
     * shared store. Example: a store of 5 gives pools of 5, then 4, then 3, so no circle repeats;
     * a store of 2 returns both.
     */
    private fun pickRandomCircles(source: ArrayList<CircleData>): ArrayList<CircleData> {
        val pool = ArrayList(source)
        val result = ArrayList<CircleData>()
        if (pool.size > 3) {
            for (i in 0 until 3) {
                val item = pool[Random().nextInt(pool.size)]
                result.add(item)
                pool.remove(item)
            }
        } else {
            result.addAll(pool)
        }
        return result
    }

    private fun setupHistory() {
        val historyLayout = requireView().findViewById<BlockBarLayout>(AppResources.Id.bblHistory)
        // The history block gets only a title, with no action text, icon or listener, unlike the
        // other two blocks.
        historyLayout.bind("最近浏览", null, 0, null, false)
        val historyRecycler = requireView().findViewById<RecyclerView>(AppResources.Id.rvHistory)
        historyRecycler.layoutManager = GridLayoutManager(activity, 2)
        // The adapter holds this same list object, so the callback refreshes it by editing the
        // list in place and then notifying.
        historyAdapter = CircleAdapter(historyList as ArrayList<BaseData>)
        historyRecycler.adapter = historyAdapter
    }

    private fun setupRecommend() {
        val recommendLayout = requireView().findViewById<BlockBarLayout>(AppResources.Id.bblTuijian)
        recommendLayout.bind(
            "推荐圈子",
            "换一组",
            R.mipmap.huanyizu3x,
            View.OnClickListener {
                // The swap action replaces the shown circles with a new random pick from the
                // store. Circles followed since the load were removed from the store, so they are
                // not offered again.
                recommendList.clear()
                recommendList.addAll(pickRandomCircles(CircleStore.getCircleList()))

                // This only hides the section; the callback sets it visible again when a later
                // response yields recommendations.
                if (recommendList.size == 0) {
                    requireView().findViewById<LinearLayout>(AppResources.Id.llTuijian).visibility = View.GONE
                }
                recommendAdapter.notifyDataSetChanged()
            },
            true
        )

        val recommendRecycler = requireView().findViewById<RecyclerView>(AppResources.Id.rvTuijian)
        recommendRecycler.layoutManager = LinearLayoutManager(activity)
        // Auto-measure lets the list wrap its content height, and with nested scrolling off the
        // list does not scroll on its own.
        recommendRecycler.layoutManager.setAutoMeasureEnabled(true)
        recommendAdapter = CircleAdapter(recommendList as ArrayList<BaseData>)
        recommendRecycler.adapter = recommendAdapter
        recommendRecycler.isNestedScrollingEnabled = false
    }

    private fun setupCategory() {
        val categoryLayout = requireView().findViewById<BlockBarLayout>(AppResources.Id.bblFenlei)
        // The create action only shows a tip toast through CreateTipClickListener.
        categoryLayout.bind("分类查找圈子", "创建圈子", R.mipmap.chuangjianquanzi3x, CreateTipClickListener, true)

        val categoryRecycler = requireView().findViewById<RecyclerView>(AppResources.Id.rvFenlei)
        categoryRecycler.layoutManager = LinearLayoutManager(activity)
        categoryRecycler.layoutManager.setAutoMeasureEnabled(true)
        categoryAdapter = CircleAdapter(categoryList as ArrayList<BaseData>)
        categoryRecycler.adapter = categoryAdapter
        categoryRecycler.isNestedScrollingEnabled = false
    }

    private fun requestCircleList() {
        // The same request serves the first load and every pull-to-refresh; its response fills all
        // three sections and both counters.
        val params = MeiteApp.getInstance2().getBaseParams("get", "Circle/Circle/getCircleList")
        val url = MeiteApp.getInstance2().getUrl(params)
        // CircleListCallback holds this fragment and writes its lists, labels and adapters
        // directly.
        val callback = ProgressCallback().setCallback(CircleListCallback(this))
        AsyncTaskManager.executeTask(null, this, callback, url, params)
    }

    override fun createView(inflater: LayoutInflater?, parent: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater?.inflate(R.layout.fragment_quanzi_page, parent, false)

    /**
     * Sets the follow flag on the first stored circle with this id and on every recommended row
     * with it, then redraws the whole list. Only the flag changes; store membership stays as it
     * is.
     */
    fun updateFollowState(circleId: Int, state: Int) {
        CircleStore.getCircleList().firstOrNull { it.circleId == circleId }?.isFollow = state
        for (item in recommendAdapter.data) {
            if ((item as CircleData).circleId == circleId) {
                item.isFollow = state
            }
        }
        recommendAdapter.notifyDataSetChanged()
    }

    override fun initListeners() {
        super.initListeners()

        loadingLayout = requireView().findViewById(AppResources.Id.loading)
        val pullLayout = requireView().findViewById<PullToRefreshLayout>(AppResources.Id.basePullSL)
        // Pull-up is off, so onLoadMore has nothing to do and only pull-down refresh reloads the
        // page.
        pullLayout.setPullUpEnable(false)
        pullLayout.setOnPullListener(object : PullToRefreshLayout.OnPullListener {
            override fun onLoadMore(layout: PullToRefreshLayout) {
            }

            override fun onRefresh(layout: PullToRefreshLayout) {
                requestCircleList()
            }
        })

        setupHistory()

        // Both labels start at 0, then the response sets them and follow events move them.
        val followCircleLayout = requireView().findViewById<LableBarLayout>(AppResources.Id.lblFollowQuanzi)
        followCircleLayout.setLable(
            "我关注的圈子",
            0,
            R.drawable.num2_cricle_bg,
            View.OnClickListener {
                // Opens the attention screen for the current user on its first tab; the user label
                // below opens the second tab.
                MyAttentionActivity.start(
                    requireActivity(),
                    MyAttentionActivity.TabIndexes.FIRST_TAB,
                    UserPrefs.getUserId()
                )
            }
        )

        val followUserLayout = requireView().findViewById<LableBarLayout>(AppResources.Id.lblFollowUser)
        followUserLayout.setLable(
            "我关注的人",
            0,
            0,
            View.OnClickListener {
                MyAttentionActivity.start(
                    requireActivity(),
                    MyAttentionActivity.TabIndexes.SECOND_TAB,
                    UserPrefs.getUserId()
                )
            }
        )

        // Order matters: these setup calls assign the lateinit adapters that CircleListCallback
        // notifies, so they must run before the request.
        setupRecommend()
        setupCategory()
        requestCircleList()
        // The loading view stays up until onResult switches it to content as its first step.
        loadingLayout?.showLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus calls this by its name and parameter type. For a circle follow change, height
     * carries the new state (1 means followed) and width the circle id. Any other height counts as
     * an unfollow and decrements the label, clamped at 0, so a count of 0 stays 0.
     */
    fun onEvent(event: Dimensions) {
        val followCircleLayout = requireView().findViewById<LableBarLayout>(AppResources.Id.lblFollowQuanzi)
        if (event.height == 1) {
            followCircleLayout.setCount(followCircleLayout.currtCount + 1)
        } else {
            val current = followCircleLayout.currtCount
            if (current <= 0) {
                followCircleLayout.setCount(0)
            } else {
                followCircleLayout.setCount(current - 1)
            }
        }
        updateFollowState(event.width, event.height)
    }

    /**
     * Followed users use the same scheme: a y of 1 adds one and anything else subtracts one down
     * to 0. No list holds users, so only the label changes.
     */
    fun onEvent(event: Position) {
        val followUserLayout = requireView().findViewById<LableBarLayout>(AppResources.Id.lblFollowUser)
        if (event.y == 1) {
            followUserLayout.setCount(followUserLayout.currtCount + 1)
        } else {
            val current = followUserLayout.currtCount
            if (current <= 0) {
                followUserLayout.setCount(0)
            } else {
                followUserLayout.setCount(current - 1)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, and EventBus rejects registering the
        // same subscriber twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * One adapter class serves all three sections. Each row's layout comes from the item's type,
     * so every item must be tagged before the adapter is notified.
     */
    class CircleAdapter(data: ArrayList<BaseData>) : BaseMultiItemQuickAdapter<BaseData, BaseViewHolder>(data) {

        /**
         * These type ids pair each section with its row layout; the callback reads them to tag
         * parsed items.
         */
        companion object CircleItemTypes {
            private const val TYPE_HISTORY = 0
            private const val TYPE_RECOMMEND = 1
            private const val TYPE_CATEGORY = 2

            fun getHistoryType(): Int = TYPE_HISTORY
            fun getRecommendType(): Int = TYPE_RECOMMEND
            fun getCategoryType(): Int = TYPE_CATEGORY
        }

        init {
            addItemType(CircleItemTypes.getHistoryType(), R.layout.item_quanzi_history)
            addItemType(CircleItemTypes.getRecommendType(), R.layout.item_quanzi_tuijian)
            addItemType(CircleItemTypes.getCategoryType(), R.layout.item_quanzi_fenlei)
        }

        /**
         * Dispatches on the row's view type, casts to the data class for that type and returns
         * after binding. The item's class must match its type tag for the cast to succeed.
         */
        override fun convert(helper: BaseViewHolder, item: BaseData) {
            val viewType = helper.itemViewType

            if (viewType == CircleItemTypes.getHistoryType()) {
                val historyItem = item as CircleData
                helper.setText(R.id.tvLeftTxt, historyItem.circleName)
                // A row click opens the circle's home screen with its id as a string and its name.
                helper.convertView.setOnClickListener {
                    CircleHomeActivity.start(
                        mContext,
                        historyItem.circleId.toString(),
                        historyItem.circleName
                    )
                }
                return
            }

            if (viewType == CircleItemTypes.getRecommendType()) {
                val recommendItem = item as CircleData
                val iconView = helper.getView<SimpleDraweeView>(R.id.sdvIcon)
                iconView.setImageURI(recommendItem.headUrl)
                helper.setText(R.id.tvName, recommendItem.circleName)
                helper.setText(R.id.tvDesc, recommendItem.description)

                val followContainer = helper.getView<LinearLayout>(R.id.llRightView)
                // The click follows or unfollows depending on the state at click time. The result
                // handlers update the bound circle and look up its current position when the
                // response arrives.
                followContainer.setOnClickListener {
                    if (recommendItem.isFollow == 1) {
                        val unfollowPresenter = FollowPresenter(
                            mContext as RootActivity,
                            object : FollowListener {
                                override fun onFollowed() {
                                }

                                override fun onUnfollowed() {
                                    recommendItem.isFollow = 0
                                    // Once back in the store, the circle can be offered again by
                                    // the swap action.
                                    CircleStore.getCircleList().add(recommendItem)
                                    val position = mData.indexOf(recommendItem)
                                    if (position >= 0) {
                                        notifyItemChanged(position)
                                    }
                                }
                            }
                        )
                        // Passes the state read at click time, here 1, together with the id. The
                        // presenter's only way back here is one of the two listener methods.
                        unfollowPresenter.toggleFollowCircle(
                            recommendItem.isFollow,
                            recommendItem.circleId.toString()
                        )
                    } else {
                        val followPresenter = FollowPresenter(
                            mContext as RootActivity,
                            object : FollowListener {
                                override fun onFollowed() {
                                    // Removed from the store so the swap action no longer offers
                                    // it.
                                    CircleStore.getCircleList().remove(recommendItem)
                                    recommendItem.isFollow = 1
                                    val position = mData.indexOf(recommendItem)
                                    if (position >= 0) {
                                        notifyItemChanged(position)
                                    }
                                }

                                override fun onUnfollowed() {
                                }
                            }
                        )
                        followPresenter.toggleFollowCircle(
                            recommendItem.isFollow,
                            recommendItem.circleId.toString()
                        )
                    }
                }

                val followAction = helper.getView<TextView>(R.id.tvFollowAction)
                // Both branches set background, text colour and label because rows are recycled.
                // Leaving either out would show a previous circle's state.
                if (recommendItem.isFollow == 1) {
                    helper.setBackgroundRes(R.id.llRightView, R.drawable.gray_follow_bg)
                    followAction.setTextColor(mContext.resources.getColor(R.color.c915d6e))
                    followAction.text = "已关注"
                } else {
                    helper.setBackgroundRes(R.id.llRightView, R.drawable.red_follow_bg)
                    followAction.setTextColor(mContext.resources.getColor(R.color.tsd_color_ffffff))
                    followAction.text = "+ 关注"
                }

                helper.convertView.setOnClickListener {
                    CircleHomeActivity.start(
                        mContext,
                        recommendItem.circleId.toString(),
                        recommendItem.circleName
                    )
                }
                return
            }

            if (viewType == CircleItemTypes.getCategoryType()) {
                val categoryItem = item as CircleCateData
                val iconView = helper.getView<SimpleDraweeView>(R.id.sdvIcon)
                iconView.setImageURI(categoryItem.headUrl)
                helper.setText(R.id.tvName, categoryItem.cateName)
                helper.setText(R.id.tvDesc, categoryItem.description)
                helper.convertView.setOnClickListener {
                    // Category rows pass their id as a number, while circle rows pass theirs as a
                    // string.
                    CateCircleActivity.start(
                        mContext,
                        categoryItem.cateId,
                        categoryItem.cateName
                    )
                }
            }
        }
    }
}
