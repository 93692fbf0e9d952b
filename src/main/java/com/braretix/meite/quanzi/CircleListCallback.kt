/*
 * Handles the response to the circle list request for one CircleFragment. onResult stops the
 * loading and refresh indicators, then on status 200 sets both follow counters and rebuilds the
 * category, recommended and history lists in place. It tags each item with its row type before
 * notifying the matching adapter. The recommended step also refills the companion store with every
 * unfollowed circle. Any exception inside is caught and printed, so a bad response leaves the page
 * as far as it got.
 */
package com.braretix.meite.quanzi

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.syvazo.pulltorefresh.PullToRefreshLayout
import com.syvazo.pulltorefresh.PullableScrollView
import com.obdeno.common.task.HttpJSONData
import com.obdeno.common.task.ProgressCallback
import com.obdeno.common.util.JsonUtil
import com.braretix.meite.AppResources
import com.braretix.meite.data.CircleCateData
import com.braretix.meite.data.CircleData
import com.braretix.meite.layout.quanzi.LableBarLayout

class CircleListCallback(private val fragment: CircleFragment) : ProgressCallback.Callback {

    override fun onProgress(progress: Int) {
    }

    override fun onResult(result: HttpJSONData) {
        try {
            // This runs before any check, so the loading view is dismissed on every result,
            // including error statuses.
            fragment.loadingLayout?.showContent()
            val pullLayout = fragment.view?.findViewById<PullToRefreshLayout>(AppResources.Id.basePullSL)
            // A null pull layout means the fragment's view is gone; then nothing else is touched,
            // not even the error display.
            if (pullLayout != null) {
                pullLayout.refreshFinish(0, "")
                if (result.status == 200) {
                    val data = result.result
                    if (data != null) {
                        // optInt yields 0 for a missing key, so an absent count shows as 0.
                        fragment.focusUserCount = data.optInt("FocusUserCount")
                        fragment.focusCircleCount = data.optInt("FocusCircleCount")
                        fragment.view?.findViewById<LableBarLayout>(AppResources.Id.lblFollowQuanzi)?.setCount(fragment.focusCircleCount)
                        fragment.view?.findViewById<LableBarLayout>(AppResources.Id.lblFollowUser)?.setCount(fragment.focusUserCount)

                        // A missing array leaves its section as it was, while a present but empty
                        // one clears it.
                        val cateArray = data.optJSONArray("CateList")
                        cateArray?.let {
                            val categories = JsonUtil.parseList(it.toString(), CircleCateData::class.java)
                            // A null parse result also leaves the list and adapter untouched.
                            if (categories != null) {
                                fragment.categoryList.clear()
                                fragment.categoryList.addAll(categories)
                                if (!fragment.categoryList.isEmpty()) {
                                    for (item in fragment.categoryList) {
                                        item.mItemType = CircleFragment.CircleAdapter.CircleItemTypes.getCategoryType()
                                    }
                                }
                                fragment.categoryAdapter.notifyDataSetChanged()
                            }
                        }

                        val recommendArray = data.optJSONArray("CircleRecommend")
                        recommendArray?.let {
                            val circles = JsonUtil.parseList(it.toString(), CircleData::class.java)
                            if (circles != null) {
                                fragment.recommendList.clear()
                                // The store and the shown list are rebuilt together. Example: five
                                // circles with follow flags 1, 0, 0, 0, 0 put four in the store
                                // and the first three of those on screen.
                                CircleFragment.CircleStore.getCircleList().clear()
                                var addedCount = 0
                                for (item in circles) {
                                    item.mItemType = CircleFragment.CircleAdapter.CircleItemTypes.getRecommendType()
                                    if (item.isFollow == 0) {
                                        CircleFragment.CircleStore.getCircleList().add(item)
                                        if (addedCount < 3) {
                                            fragment.recommendList.add(item)
                                            addedCount++
                                        }
                                    }
                                }
                                // Both directions are set here, undoing a GONE left by the swap
                                // action.
                                fragment.view?.findViewById<LinearLayout>(AppResources.Id.llTuijian)?.visibility =
                                    if (fragment.recommendList.isEmpty()) View.GONE else View.VISIBLE
                                fragment.recommendAdapter.notifyDataSetChanged()
                            }
                        }

                        val historyArray = data.optJSONArray("CircleHistory")
                        historyArray?.let {
                            val historyItems = JsonUtil.parseList(it.toString(), CircleData::class.java)
                            if (historyItems != null) {
                                fragment.historyList.clear()
                                fragment.historyList.addAll(historyItems)
                                val emptyView = fragment.view?.findViewById<TextView>(AppResources.Id.tvNoHistory)
                                val historyRecycler = fragment.view?.findViewById<RecyclerView>(AppResources.Id.rvHistory)
                                // An empty history swaps the grid for the placeholder text.
                                if (fragment.historyList.isEmpty()) {
                                    historyRecycler?.visibility = View.GONE
                                    emptyView?.visibility = View.VISIBLE
                                } else {
                                    emptyView?.visibility = View.GONE
                                    historyRecycler?.visibility = View.VISIBLE
                                    for (item in fragment.historyList) {
                                        item.mItemType = CircleFragment.CircleAdapter.CircleItemTypes.getHistoryType()
                                    }
                                }
                                fragment.historyAdapter.notifyDataSetChanged()
                                // Scrolls back to the top 100 ms later, after the lists have
                                // re-laid out. The handler uses the calling thread's looper, so
                                // onResult needs to run on a thread that has one.
                                Handler(Looper.myLooper()).postDelayed({
                                    fragment.view
                                        ?.findViewById<PullableScrollView>(AppResources.Id.scrollview)?.scrollTo(0, 0)
                                }, 100L)
                            }
                        }
                    }
                } else {
                    // On a non-200 status the error view shows the server's ErrorMsg text and the
                    // status code.
                    fragment.loadingLayout?.showError(result.result.optString("ErrorMsg"), result.status)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(data: HttpJSONData) {
    }

    override fun onFinish() {
    }
}
