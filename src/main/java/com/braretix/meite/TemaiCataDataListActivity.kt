/*
 * Shows one category's goods under four fixed sort tabs, each page a CateItemFragment in a
 * ViewPager driven by a TabLayout. The intent extras are read in setupActionBar, and initData
 * later uses the title and builds the tab list, so setupActionBar has to run first for the toolbar
 * to show the title. initData fills cateList before setupToolbar creates the adapter, because the
 * page count, the tab titles and each page's arguments all come from that list. Reselecting the
 * price tab flips sortOrder and pushes the new direction to the fragment that setPrimaryItem last
 * recorded.
 */
package com.braretix.meite

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.widget.PagerSlidingTabStrip
import com.braretix.meite.data.TemaiCateData
import com.braretix.meite.sale.CateItemFragment

class TemaiCataDataListActivity : BaseActivity() {
    /**
     * Created in setupToolbar; the tab listener reaches the visible fragment through it.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Passed unchanged to every page as "cate_id".
     */
    private var cateId: String? = null
    private var title: String? = null
    private val cateList = ArrayList<TemaiCateData>()
    /**
     * Current price direction, always one of the two constants below, starting ascending.
     */
    private var sortOrder = "price_asc"
    private val priceAscOrder = "price_asc"
    private val priceDescOrder = "price_desc"


    /**
     * Entry order matters: index 3 must be price, since onTabReselected checks getTabAt(3) and
     * getPageTitle puts the sort icon on the last page.
     */
    override fun initData() {
        super.initData()
        setToolbarTitle(title)

        val cateData0 = TemaiCateData()
        cateData0.name = "默认"
        cateData0.categoryId = ""
        cateList.add(cateData0)

        val cateData1 = TemaiCateData()
        cateData1.name = "上新"
        cateData1.categoryId = "time_desc"
        cateList.add(cateData1)

        val cateData2 = TemaiCateData()
        cateData2.name = "人气"
        cateData2.categoryId = "volume_desc"
        cateList.add(cateData2)

        val cateData3 = TemaiCateData()
        cateData3.name = "价格"
        // Copies the value at this moment, "price_asc"; later flips change sortOrder and the live
        // fragment, but not this entry.
        cateData3.categoryId = sortOrder
        cateList.add(cateData3)

        // Must follow the list setup: setupWithViewPager reads page titles from the adapter, which
        // sizes itself from cateList.
        setupToolbar()
    }


    override fun setupActionBar() {
        super.setupActionBar()

        val bundle = intent.extras
        if (bundle != null) {
            cateId = bundle.getString("key")
            title = bundle.getString("title")
        }
    }

    fun setupToolbar() {
        pagerAdapter = TabPagerAdapter()

        val mViewPager = findViewById(AppResources.Id.pager) as ViewPager
        mViewPager.adapter = pagerAdapter

        val tabs = findViewById(AppResources.Id.tabs) as TabLayout
        // Builds the tabs from the adapter's page titles, including the spanned price title.
        tabs.setupWithViewPager(mViewPager)
        tabs.setTabTextColors(resources.getColor(R.color.common_black), resources.getColor(R.color.common_red))
        tabs.setSelectedTabIndicatorColor(resources.getColor(R.color.common_red))
        tabs.tabMode = TabLayout.MODE_FIXED
        // The custom listener moves the pager itself in onTabSelected, so clicking a tab still
        // switches pages.
        tabs.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                mViewPager.currentItem = tabs.selectedTabPosition
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting the price tab flips the sort direction
                if (tabs.getTabAt(3) == tab) {
                    if (sortOrder == priceAscOrder)
                        sortOrder = priceDescOrder
                    else
                        sortOrder = priceAscOrder
                    // Only a reselected tab gets here, so the visible page is the price page, and
                    // its fragment was recorded by setPrimaryItem.
                    val fragment = pagerAdapter?.getCurrentFragment()
                    (fragment as CateItemFragment).setSort(sortOrder)

                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflates the pager and tabs layout that setupToolbar looks up by id.
        setContentView(R.layout.activity_temai_cata_data_list)
    }


    companion object {
        @JvmStatic
        fun start(context: Context, cateId: String, title: String) {
            val localBundle = Bundle()
            localBundle.putString("key", cateId)
            localBundle.putString("title", title)
            ActivityNavigator.startActivity(context, TemaiCataDataListActivity::class.java, false, localBundle)
        }
    }

    /**
     * Each page holds one cateList entry. It also builds custom tab views with selected and
     * unselected colours for PagerSlidingTabStrip.
     */
    private inner class TabPagerAdapter : FragmentPagerAdapter(getSupportFragmentManager()), PagerSlidingTabStrip.TabStripAdapter {
        private var currentFragment: CateItemFragment? = null


        override fun getTabView(parent: ViewGroup, position: Int): View {
            val tabView = getLayoutInflater().inflate(R.layout.community_tab_button, parent, false)
            val titleTextView = tabView.findViewById(R.id.psts_tab_title) as TextView
            titleTextView.text = cateList[position].name
            return tabView
        }


        override fun onTabUnselected(tab: View) {
            val textView = tab.findViewById(R.id.psts_tab_title) as TextView
            textView.setTextColor(resources.getColor(R.color.common_666))
        }

        override fun onTabSelected(tab: View, position: Int) {
            val textView = tab.findViewById(R.id.psts_tab_title) as TextView
            textView.setTextColor(resources.getColor(R.color.common_red))
        }


        override fun getCount(): Int {
            return cateList.size
        }

        /**
         * A new fragment whose arguments carry the category id, the entry's sort key and its name.
         * For position 1 that is key "time_desc".
         */
        override fun getItem(position: Int): Fragment {
            val fragment = CateItemFragment()
            val bundle = Bundle()
            bundle.putString("cate_id", cateId)
            bundle.putString("key", cateList[position].categoryId)
            bundle.putString("title", cateList[position].name)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The id is the index, so FragmentPagerAdapter tags and reuses fragments per position.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItemPosition(`object`: Any?): Int {
            // Makes the pager treat every page as changed whenever the data set is marked changed.
            return POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence {
            // The last tab shows a sort icon after its title
            if (position == count - 1) {
                val drawable = resources.getDrawable(R.mipmap.jiagepaixu3x)
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                val end = cateList[position].name.toString()
                // The trailing space is the one character the ImageSpan replaces. For "价格" (length
                // 2), the span covers index 2 to 3, which is that space.
                val spannableString = SpannableString(end + " ")
                val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
                spannableString.setSpan(imageSpan, end.length, end.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                return spannableString
            } else {
                return cateList[position].name.toString()
            }
        }


        override fun setPrimaryItem(container: ViewGroup?, position: Int, `object`: Any) {
            // Records whichever fragment the pager shows. The cast holds because getItem only ever
            // creates CateItemFragment.
            currentFragment = `object` as CateItemFragment
            super.setPrimaryItem(container, position, `object`)
        }

        fun getCurrentFragment(): CateItemFragment? {
            return currentFragment
        }

    }
}
