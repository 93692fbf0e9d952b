/*
 * Shows a two-page pager listing followed circles and followed users for one user id.
 * Launcher.start puts the tab index and user id into the intent extras, and setupActionBar reads
 * them back into initialTab and userId. initData then sets the title and fills tabTitles before it
 * calls setupToolbar, which attaches a TabPagerAdapter to the pager and selects the starting tab.
 * tabTitles is the shared state: the adapter's page count, page titles and custom tab views all
 * read it, so it must be filled before the adapter is attached.
 */
package com.braretix.meite

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.obdeno.common.util.ActivityNavigator
import com.obdeno.common.util.SystemInfo
import com.obdeno.common.widget.PagerSlidingTabStrip
import com.braretix.meite.category.FollowCircleFragment
import com.braretix.meite.category.FollowUserFragment
import com.braretix.meite.utils.UiUtils
import com.braretix.meite.utils.UserPrefs

class MyAttentionActivity : BaseActivity() {

    /**
     * Tab to open first, read from the "key" extra; 1 selects the second tab and any other value
     * selects the first.
     */
    private var initialTab = 0
    /**
     * User whose follows are listed, read from the "uid" extra; it decides the title and is passed
     * to every page fragment.
     */
    private var userId = 0
    /**
     * Page labels in getItem's order: index 0 is the circle page and index 1 the user page.
     */
    private val tabTitles = ArrayList<String>()
    private lateinit var pagerAdapter: TabPagerAdapter

    object TabIndexes {
        val FIRST_TAB = 0
        val SECOND_TAB = 1
    }

    companion object Launcher {
        /**
         * The extra keys "key" and "uid" must match the ones setupActionBar reads.
         */
        fun start(context: Context, tab: Int, uid: Int?) {
            val bundle = Bundle().apply {
                putInt("key", tab)
                putInt("uid", uid!!)
            }
            ActivityNavigator.startActivity(context, MyAttentionActivity::class.java, false, bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_attention)
    }

    fun setupToolbar() {
        pagerAdapter = TabPagerAdapter()

        findViewById<ViewPager>(R.id.pager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.pager))
        findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(resources.getColor(R.color.common_red))
        findViewById<TabLayout>(R.id.tabs).setTabTextColors(resources.getColor(R.color.common_black), resources.getColor(R.color.common_red))
        findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorHeight(resources.getDimensionPixelSize(R.dimen.dip_2))
        findViewById<TabLayout>(R.id.tabs).setBackgroundColor(resources.getColor(R.color.white))
        findViewById<TabLayout>(R.id.tabs).setPadding(SystemInfo.dipToPx(this, 4f), 0, SystemInfo.dipToPx(this, 4f), 0)

        // Margins are set in a posted runnable, so they run after this setup has returned and the
        // tabs created by setupWithViewPager already exist.
        findViewById<TabLayout>(R.id.tabs).post {
            UiUtils.setTabMargins(findViewById<TabLayout>(R.id.tabs), 60, 60)
        }

        // For example, initialTab 1 selects tab 1 (users), while 0 or any other value selects tab
        // 0; getTabAt returns null for a missing index, and the safe call then skips the
        // selection.
        if (initialTab == TabIndexes.SECOND_TAB) {
            findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.select()
        } else {
            findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.select()
        }
    }

    override fun initData() {
        super.initData()
        hideLine()

        // The title is the own-follows text only when the extra's uid equals the signed-in user's
        // id.
        if (userId == UserPrefs.getUserId()) {
            setToolbarTitle("我的关注")
        } else {
            setToolbarTitle("TA的关注")
        }

        // These two labels set the page count, so getItem is only asked for positions 0 and 1.
        tabTitles.add("圈子")
        tabTitles.add("用户")

        setupToolbar()
    }

    override fun setupActionBar() {
        super.setupActionBar()
        intent.extras?.apply {
            initialTab = getInt("key")
            userId = getInt("uid")
        }
    }

    private inner class TabPagerAdapter : FragmentPagerAdapter(supportFragmentManager), PagerSlidingTabStrip.TabCallback {

        private var currentFragment: Fragment? = null

        override fun createTabView(parent: ViewGroup, position: Int): View {
            val tab = layoutInflater.inflate(R.layout.community_tab_button, parent, false)
            tab.findViewById<TextView>(R.id.psts_tab_title).text = tabTitles[position]
            return tab
        }

        override fun onTabDeselected(tab: View) {
            tab.findViewById<TextView>(R.id.psts_tab_title).setTextColor(resources.getColor(R.color.common_666))
        }

        override fun onTabSelected(tab: View, position: Int) {
            tab.findViewById<TextView>(R.id.psts_tab_title).setTextColor(resources.getColor(R.color.common_red))
        }

        override fun getCount(): Int = tabTitles.size

        /**
         * Position 1 builds a FollowUserFragment and every other position a FollowCircleFragment;
         * each gets userId under "uid".
         */
        override fun getItem(position: Int): Fragment {
            var fragment: Fragment = FollowCircleFragment()
            if (position == 1) {
                fragment = FollowUserFragment()
            }
            val bundle = Bundle().apply {
                putInt("uid", userId)
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Uses the position as the id, so FragmentPagerAdapter's tag for a page stays the same and
         * an existing fragment for that position is reused instead of calling getItem again.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * POSITION_NONE makes ViewPager treat every page as removed when the data set changes, so
         * the pages are rebuilt.
         */
        override fun getItemPosition(obj: Any?): Int = PagerAdapter.POSITION_NONE

        override fun getPageTitle(position: Int): CharSequence = tabTitles[position]

        /**
         * Only the two known fragment types are recorded as the current page; any other object
         * leaves currentFragment unchanged.
         */
        override fun setPrimaryItem(container: ViewGroup?, position: Int, obj: Any) {
            when (obj) {
                is FollowCircleFragment -> currentFragment = obj
                is FollowUserFragment -> currentFragment = obj
            }
            super.setPrimaryItem(container, position, obj)
        }
    }
}
