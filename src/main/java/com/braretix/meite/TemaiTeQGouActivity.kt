/*
 * Shows a screen of limited-time sale slots, one tab per slot, loaded from the
 * "Temai/TqgItem/getTimeList" request. initData finds the loading layout, then calls loadTimeList.
 * A successful response stores the share item, fills cateList and calls setupToolbar. setupToolbar
 * binds a new TabPagerAdapter to the ViewPager and the tab strip. The adapter reads cateList for
 * its page count, its titles, its custom tab views and the fragment chosen for each page. The
 * share button uses the stored share item, and onActivityResult passes results on to the same
 * ShareUtil instance for QQ sharing.
 */
package com.braretix.meite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obdeno.common.task.HttpJSONData
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.JsonUtil
import com.obdeno.common.widget.LoadingLayout
import com.obdeno.common.widget.PagerSlidingTabStrip
import com.braretix.meite.data.TemaiTQGCateData
import com.braretix.meite.home.BaseFragment
import com.braretix.meite.sale.TqgItemFragment
import com.braretix.meite.sale.TqgWaitFragment
import com.braretix.meite.utils.AsyncTaskManager
import com.braretix.meite.utils.AppConfig as Constants
import com.braretix.meite.utils.share.ShareChannel
import com.braretix.meite.utils.share.ShareUtil
import com.braretix.meite.utils.share.ShareUtil.ShareItem
import com.obdeno.common.task.ProgressCallback

class TemaiTeQGouActivity : BaseActivity() {
    /**
     * Stays null until a response brings a non-empty time list; each such response replaces it
     * with a new adapter.
     */
    private var tabAdapter: TabPagerAdapter? = null
    private var loadingLayout: LoadingLayout? = null
    /**
     * Created on the first share tap that has a share item, then reused, so onActivityResult can
     * pass results to the instance that started the share.
     */
    private var shareUtil: ShareUtil? = null
    /**
     * Null until a status-200 response; while it is null the share button does nothing.
     */
    private var shareItem: ShareItem? = null

    /**
     * Backing list for every adapter callback; it is cleared and refilled only when a new
     * non-empty list arrives, so an empty response leaves the current tabs in place.
     */
    private val cateList = ArrayList<TemaiTQGCateData>()

    companion object {
        @JvmStatic
        fun start(context: Context) {
            ActivityNavigator.startActivity(context, TemaiTeQGouActivity::class.java, false, null)
        }
    }

    private var viewCache = HashMap<Int, View?>()
    /**
     * Looks a view up once and remembers it by id; a null result is not kept, so a missing id runs
     * findViewById again on the next call.
     */
    fun findViewCached(@IdRes id: Int): View? {
        var v: View? = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            viewCache.put(id, v)
        }
        return v
    }

    override fun initData() {
        super.initData()
        hideActionBar()

        // The loading layout must be assigned before loadTimeList runs, because loadTimeList calls
        // showLoading on it and onResult calls showContent or showError on it.
        loadingLayout = findViewCached(R.id.indexloading) as LoadingLayout
        // Tapping the failed view sends the same request again.
        loadingLayout?.failedView?.setOnClickListener {
            loadTimeList()
        }
        loadTimeList()

        (findViewCached(R.id.backImg) as ImageView).setOnClickListener {
            finish()
        }

        (findViewCached(R.id.shareImg) as ImageView).setOnClickListener {
            // initViews starts a share only when shareItem has already been set by a loaded
            // response.
            initViews()
        }
    }

    fun setShareItem(shareItem: ShareItem?) {
        this.shareItem = shareItem
    }

    /**
     * setup ViewPager
     */
    fun setupToolbar() {
        // Create an adapter that knows which fragment should be shown on each page
        tabAdapter = TabPagerAdapter()

        // Set the adapter onto the view pager
        (findViewCached(R.id.pager) as ViewPager).setAdapter(tabAdapter)

        // Give the PagerSlidingTabStrip the ViewPager, this will populate the tabs contained as well
        (findViewCached(R.id.tabs) as PagerSlidingTabStrip).setViewPager((findViewCached(R.id.pager) as ViewPager))
        (findViewCached(R.id.tabs) as PagerSlidingTabStrip).setTabPaddingLeftRight(0)
        (findViewCached(R.id.tabs) as PagerSlidingTabStrip).setTextColor(resources.getColor(R.color.common_white))
        (findViewCached(R.id.tabs) as PagerSlidingTabStrip).setIndicatorHeight(0)
        (findViewCached(R.id.tabs) as PagerSlidingTabStrip).setUnderlineHeight(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Safe-call: nothing is passed on if no share has been started yet.
        shareUtil?.onQqActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.l.b.b_2.a(this, "click_temai_limit_buy")
        setContentView(R.layout.activity_temai_te_qgou)
    }

    private fun initViews() {
        shareItem?.let {
            if (shareUtil == null) {
                shareUtil = ShareUtil(this)
            }
            shareUtil?.shareItem = it
            shareUtil?.shareWithSdk(ShareChannel.ALL, Constants.ShareSource.MYSELF)
        }
    }

    private fun loadTimeList() {
        // Shows the spinner; onResult hides it whatever the status, and a non-200 status then
        // switches to the error view.
        loadingLayout?.showLoading()
        var params = MeiteApp.getInstance2().getBaseParams("get", "Temai/TqgItem/getTimeList")
        var url = MeiteApp.getInstance2().getUrl(params)
        val taskCallback = ProgressCallback().setOnTaskListener(object : ProgressCallback.OnTaskListener {

            override fun onProgress(progress: Int) {}

            override fun onStart() {}

            override fun onError(result: HttpJSONData?) {}

            override fun onResult(result: HttpJSONData) {
                loadingLayout?.showContent()
                // Only status 200 reads "Share" and "List"; any other status shows the "ErrorMsg"
                // text together with the status code.
                if (result.getStatus() == 200) {
                    var shareStr = result.getResult().optString("Share")
                    setShareItem(JsonUtil.parseObject(shareStr, ShareItem::class.java))

                    var listStr = result.getResult().optJSONArray("List").toString()
                    var list: List<TemaiTQGCateData> = JsonUtil.parseArray(listStr, TemaiTQGCateData::class.java)
                    // With an empty list no adapter is attached, so the pager keeps whatever it
                    // showed before.
                    if (list.size > 0) {
                        cateList.clear()
                        cateList.addAll(list)
                        setupToolbar()
                    }
                } else {
                    loadingLayout?.showError(result.getResult().optString("ErrorMsg"), result.getStatus())
                }
            }
        })
        AsyncTaskManager.executeTask(this, null, taskCallback, url, params)
    }


    /**
     * Fragment Adapter
     */
    private inner class TabPagerAdapter() : FragmentPagerAdapter(getSupportFragmentManager()), PagerSlidingTabStrip.CustomTabProvider {

        override fun getCount(): Int {
            return cateList.size
        }

        override fun getItem(position: Int): Fragment {
            // The page class depends on the slot: start == 1 gives TqgItemFragment, any other
            // value, such as 0 or 2, gives TqgWaitFragment.
            var fragment: Fragment?
            if (cateList[position].start == 1) {
                // 正在进行中的
                fragment = TqgItemFragment()
            } else {
                // 即将开始的
                fragment = TqgWaitFragment()
            }

            // Each fragment gets its slot's time under "key", taken from the same cateList index
            // as the page.
            val bundle: Bundle = Bundle()
            bundle.putString("key", cateList[position].time)
            fragment?.setArguments(bundle)
            return fragment!!
        }

        override fun getItemPosition(`object`: Any?): Int {
            // Reporting POSITION_NONE makes the ViewPager treat every existing page as removed
            // whenever the data set changes, so the pages are rebuilt.
            return PagerAdapter.POSITION_NONE
        }

        override fun getItemId(position: Int): Long {
            // FragmentPagerAdapter tags fragments by this id, so equal ids at the same position
            // let the fragment manager return an existing fragment instead of calling getItem.
            return position.toLong()
        }

        override fun getPageTitle(position: Int): CharSequence {
            return cateList[position].hour.toString()
        }

        private var currentFragment: BaseFragment? = null

        override fun setPrimaryItem(container: ViewGroup?, position: Int, body: Any) {
            // The cast requires every page object to be a BaseFragment; the cast runs before the
            // superclass call.
            currentFragment = body as BaseFragment
            super.setPrimaryItem(container, position, body)
        }

        override fun getCustomTabView(parent: ViewGroup, position: Int): View {
            // The tab shows the slot hour as its title and the slot text as its description;
            // passing false leaves adding the view to the tab strip.
            val tabButton = layoutInflater.inflate(R.layout.tqg_tab_item, parent, false)

            var psts_tab_title: TextView = tabButton.findViewById(R.id.psts_tab_title) as TextView
            psts_tab_title.setText(cateList[position].hour)
            psts_tab_title.setTextColor(resources.getColor(R.color.common_white))

            var psts_tab_desc: TextView = tabButton.findViewById(R.id.psts_tab_desc) as TextView
            psts_tab_desc.setText(cateList[position].text)

            return tabButton
        }

        override fun tabSelected(tab: View, position: Int) {
            val bg_layout: LinearLayout = tab.findViewById(R.id.bgLayout) as LinearLayout
            // The selected tab gets a red background and a visible arrow; tabUnselected reverses
            // both changes.
            bg_layout.setBackgroundColor(resources.getColor(R.color.common_red))

            val arrow_downImg: ImageView = tab.findViewById(R.id.arrow_downImg) as ImageView
            arrow_downImg.setVisibility(View.VISIBLE)
        }

        override fun tabUnselected(tab: View) {
            val bg_layout: LinearLayout = tab.findViewById(R.id.bgLayout) as LinearLayout
            bg_layout.setBackgroundColor(resources.getColor(R.color.common_black))

            val arrow_downImg: ImageView = tab.findViewById(R.id.arrow_downImg) as ImageView
            // INVISIBLE rather than GONE keeps the arrow's space, so the tab size does not change
            // when selection moves.
            arrow_downImg.setVisibility(View.INVISIBLE)
        }
    }
}
