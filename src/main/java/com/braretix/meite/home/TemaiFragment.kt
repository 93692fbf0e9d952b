/*
 * A sale home page with a search field, category and assistant buttons, and a pager that holds one
 * TemaiIndexFragment per root category fetched from the server. onDataReady wires the views and
 * starts loadCategoryList. A successful, non-empty result replaces categories and calls initTabs,
 * which attaches a new adapter and sets up the tab strip. loadingLayout shows loading while the
 * request runs, then either the content or an error carrying the server's ErrorMsg, and its failed
 * view retries the request.
 */
package com.braretix.meite.home

import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obdeno.common.task.HttpJSONData
import com.obdeno.common.task.ProgressCallback
import com.obdeno.common.util.JsonUtil
import com.obdeno.common.util.SystemInfo
import com.obdeno.common.widget.LoadingLayout
import com.obdeno.common.widget.PagerSlidingTabStrip
import com.l.b.b_2
import com.braretix.meite.CategoryActivity
import com.braretix.meite.MeiteApp
import com.braretix.meite.R
import com.braretix.meite.WebSchemeRedirect
import com.braretix.meite.data.InitData
import com.braretix.meite.data.TemaiCateData
import com.braretix.meite.cache.InitCache
import com.braretix.meite.sale.TemaiIndexFragment
import com.braretix.meite.utils.AsyncTaskManager

class TemaiFragment : HomeKeyFragment() {

    /**
     * This list is the adapter's only data; getItem, getPageTitle, getItemId and getCustomTabView
     * all index into it by position.
     */
    private val categories = mutableListOf<TemaiCateData>()

    private var pagerAdapter: TemaiCategoryAdapter?=null

    private var loadingLayout:LoadingLayout? = null

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_temai, container, false)
    }

    override fun onDataReady() {
        super.onDataReady()
        val tvSearch = view.findViewById<TextView>(R.id.search)
        // The init document may be null, and the search text is then set to null.
        val root = InitCache.INSTANCE.getDocument()
        tvSearch.text = root?.assistant?.text
        view.findViewById<TextView>(R.id.search).setOnClickListener {
            b_2.a(activity, "click_temai_search")
            // does nothing when no init document has been loaded
            InitCache.INSTANCE.getDocument() as? InitData.Document ?: return@setOnClickListener
            // The document is read again here, and its assistant URL string is parsed into a Uri
            // for this overload of handleWebClick.
            WebSchemeRedirect.handleWebClick(activity, Uri.parse(InitCache.INSTANCE.getDocument()?.assistant?.url), null, true ,false)
        }
        loadingLayout = view.findViewById(R.id.loading) as LoadingLayout
        view.findViewById<ImageView>(R.id.categaryImg).setOnClickListener {
            b_2.a(activity, "click_temai_category")
            CategoryActivity.launch(activity)
        }
        // Retrying re-runs the whole request, including showLoading.
        loadingLayout?.failedView?.setOnClickListener {
            loadCategoryList()
        }
        view.findViewById<ImageView>(R.id.assistant).setOnClickListener{
            b_2.a(activity, "click_temai_assistant")
            // Unlike the search click, this passes the raw URL string, using the other
            // handleWebClick overload.
            WebSchemeRedirect.handleWebClick(activity, InitCache.INSTANCE.getDocument()?.assistant?.url, true)
        }
        loadCategoryList()
    }

    override fun refreshData() {

    }

    override fun loadData() {

    }

    /**
     * This runs after every successful non-empty load and replaces any earlier adapter with a
     * fresh one built over the updated categories.
     */
    fun initTabs(){
        pagerAdapter = TemaiCategoryAdapter()
        view.findViewById<ViewPager>(R.id.pager).adapter = pagerAdapter
        val tabStrip = view.findViewById<PagerSlidingTabStrip>(R.id.tabs)
        tabStrip.setViewPager(view.findViewById(R.id.pager))
        tabStrip.setTabPaddingLeftRight(SystemInfo.dpToPx(this.context, 4.0f))
        tabStrip.setIndicatorColor(resources.getColor(R.color.common_red))
        tabStrip.setIndicatorHeight(resources.getDimensionPixelSize(R.dimen.dip_1))
        tabStrip.setTextSize(resources.getDimensionPixelSize(R.dimen.sp15))
        tabStrip.setTextColorResource(R.color.common_red)
        tabStrip.setUnderlineHeight(0)
    }

    private fun loadCategoryList(){
        loadingLayout?.showLoading()
        // The same params object feeds both getUrl and executeTask.
        val params = MeiteApp.getInstance2().getBaseParams("get", "Temai/Category/getRootCategoryList")
        val url = MeiteApp.getInstance2().getUrl(params)
        val task = ProgressCallback().setCallback(object :ProgressCallback.ResultCallback{
            override fun onFinish() {}
            override fun onProgress(i: Int) {}
            override fun onFailure(httpJSONData: HttpJSONData) {}
            override fun onResult(httpJSONData: HttpJSONData) {
                // Content is shown before the status check, so a non-200 response then switches
                // straight to the error view.
                loadingLayout?.showContent()
                if(httpJSONData.status==200){
                    val items = JsonUtil.parseList(httpJSONData.result.optJSONArray("List").toString(), TemaiCateData::class.java)
                    // An empty list leaves the previous categories and tabs as they were.
                    if(items.size>0){
                        categories.clear()
                        categories.addAll(items)
                        initTabs()
                    }
                } else{
                    loadingLayout?.showError(httpJSONData.result.optString("ErrorMsg"), httpJSONData.status)
                }
            }
        })
        AsyncTaskManager.executeTask(null, this, task, url, params)
    }

    private inner class TemaiCategoryAdapter : FragmentPagerAdapter(childFragmentManager), PagerSlidingTabStrip.CustomTabProvider {

        private var currentFragment: TemaiIndexFragment? = null

        override fun getItem(i: Int): Fragment {
            // A new page is built on each call, and its "key" argument carries the category id.
            val fragment = TemaiIndexFragment()
            val bundle = Bundle()
            bundle.putString("key", categories[i].categoryId)
            fragment.arguments = bundle
            return fragment
        }

        override fun getPageTitle(i: Int): CharSequence {
            return "${categories.get(i).name}"
        }

        override fun getCount(): Int {
            return categories.size
        }

        override fun getItemId(position: Int): Long {
            // The categoryId string must be non-null and numeric: "12" becomes 12L, null throws at
            // !!, and non-digits throw NumberFormatException. Equal ids let FragmentPagerAdapter
            // reuse a page it has already added.
            return categories[position].categoryId!!.toLong()
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page whenever the adapter is
         * notified.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun setPrimaryItem(container: ViewGroup?, position: Int, `object`: Any) {
            // Every page is a TemaiIndexFragment, so a single cast covers all positions.
            currentFragment = `object` as TemaiIndexFragment
            super.setPrimaryItem(container, position, `object`)
        }

        override fun getCustomTabView(parent: ViewGroup, position: Int): View{
            // Only the title is filled; these tabs carry no dot.
            val view = getLayoutInflater(null).inflate(R.layout.community_tab_button, parent, false)
            val title = view.findViewById(R.id.psts_tab_title) as TextView
            title.text = categories[position].name
            return view
        }

        override fun tabUnselected(tab: View) {
            (tab.findViewById(R.id.psts_tab_title) as TextView).setTextColor(resources.getColor(R.color.common_666))
        }

        override fun tabSelected(tab: View, position: Int) {
            b_2.a(activity,"click_temai_tag")
            (tab.findViewById(R.id.psts_tab_title) as TextView).setTextColor(resources.getColor(R.color.common_red))
        }
    }
}
