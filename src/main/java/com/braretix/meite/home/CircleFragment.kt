/*
 * A home page that shows three child lists in a ViewPager under a sliding tab strip, together with
 * a publish button and a message button that carries a red dot. In onDataReady it wires both
 * buttons and builds the tabs and pages. It then passes ExpandedState and VisibilityState objects
 * to c_2.a().e, choosing their values from stored flags in MeiteApp.dataManager. The matching
 * onEvent overloads post to a handler that switches the message dot or the dot on tab 1. The tabs,
 * fragments and tabViews lists are parallel and indexed by page position.
 */
package com.braretix.meite.home

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import c.a.a.c_2
import com.obdeno.common.util.SystemInfo
import com.obdeno.common.widget.PagerSlidingTabStrip
import com.l.b.b_2
import com.braretix.meite.MeiteApp
import com.braretix.meite.MessageActivity
import com.braretix.meite.R
import com.braretix.meite.event.ExpandedState
import com.braretix.meite.event.VisibilityState
import com.braretix.meite.quanzi.HotTopicFragment
import com.braretix.meite.quanzi.PublishTopicActivity
import com.braretix.meite.quanzi.CircleFollowFragment as QuanziFollowTopicListFragment
import com.braretix.meite.quanzi.CircleFragment as QuanziCircleFragment

class CircleFragment : HomeKeyFragment() {

    /**
     * tabs, fragments and tabViews are kept in step by index: position 1 is always the follow tab,
     * its QuanziFollowTopicListFragment and its dot.
     */
    private val tabs = mutableListOf<TabItem>()
    private val fragments = mutableListOf<Fragment>()
    private val tabViews = mutableListOf<View>()

    /**
     * onEvent work goes through this handler, and onDestroyView clears it, so that no queued dot
     * update reads the view after it is gone.
     */
    private val handler: Handler = android.os.Handler()

    private var tabAdapter: CircleTabAdapter? = null

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This is undone by c(this) in onDestroyView or onDestroy, but only while b(this) returns
        // true, so the second lifecycle call does not repeat it.
        c_2.a().a(this)
        return inflater?.inflate(R.layout.fragment_quanzi, container, false)
    }

    override fun onDataReady() {
        super.onDataReady()
        view.findViewById<RelativeLayout>(R.id.rlAddPost).setOnClickListener {
            b_2.a(activity, "click_publish_topic_index")
            PublishTopicActivity.launch(activity, "")
        }
        view.findViewById<RelativeLayout>(R.id.rlMessage).setOnClickListener {
            MessageActivity.start2(activity)
            // Opening messages resets the stored notice flag, so the dot stays off on the next
            // onDataReady as well.
            MeiteApp.dataManager.setNoticeRedDot(0)
            c_2.a().e(ExpandedState(false))
        }
        // This must run before the VisibilityState below, because applyTabDot indexes tabViews[1],
        // which initTabs fills.
        initTabs()
        // Only a stored value of 1 shows the message dot; 0 or any other value hides it.
        if (MeiteApp.dataManager.getNoticeRedDot() == 1) {
            c_2.a().e(ExpandedState(true))
        } else {
            c_2.a().e(ExpandedState(false))
        }
        // This only ever turns the follow-tab dot on; nothing here hides it when the flag is
        // false.
        if (MeiteApp.dataManager.isFindNewTopic()) {
            c_2.a().e(VisibilityState(true))
        }
        view.findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // The cast relies on initTabs putting QuanziFollowTopicListFragment at index 1,
                // and on getItem handing out those same instances.
                if (position==1 && MeiteApp.dataManager.isFindNewTopic()) {
                    (fragments.get(1) as QuanziFollowTopicListFragment).reloadData()
                }
            }
            override fun onPageScrollStateChanged(state: Int){}
        })
    }

    override fun refreshData() {}

    override fun loadData() {}

    override fun onDestroyView() {
        if (c_2.a().b(this)) {
            c_2.a().c(this)
        }
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (c_2.a().b(this)) {
            c_2.a().c(this)
        }
        super.onDestroy()
    }

    /**
     * VisibilityState always targets tab 1, the follow tab.
     */
    fun onEvent(event:VisibilityState){
        handler.post { applyTabDot(1, event.visible) }
    }

    fun onEvent(event: ExpandedState){
        handler.post { applyMessageDot(event.expanded) }
    }

    private fun applyMessageDot(isExpanded:Boolean){
        view.findViewById<View>(R.id.messageDot).visibility = if (isExpanded) View.VISIBLE else View.INVISIBLE
    }

    // the dot of the tab currently shown is never switched on
    private fun applyTabDot(index:Int, visible: Boolean){
        val pager = view.findViewById<ViewPager>(R.id.pager)
        if(index!=pager.currentItem||!visible){
            tabViews[index].visibility = if(visible) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun initTabs(){
        // These are placeholders so that tabViews can be indexed at once; getCustomTabView
        // replaces each one with the real dot view.
        tabViews.add(View(activity))
        tabViews.add(View(activity))
        tabViews.add(View(activity))
        tabs.clear()
        tabs.add(TabItem(1, "热门"))
        tabs.add(TabItem(2, "关注"))
        tabs.add(TabItem(3, "圈子"))
        initTabStrip()
        fragments.clear()
        fragments.add(HotTopicFragment())
        fragments.add(QuanziFollowTopicListFragment())
        fragments.add(QuanziCircleFragment())
    }

    private fun initTabStrip() {
        tabAdapter = CircleTabAdapter()
        val pager = view.findViewById<ViewPager>(R.id.pager)
        pager.adapter = tabAdapter
        val tabStrip = view.findViewById<PagerSlidingTabStrip>(R.id.tabs)
        tabStrip.setViewPager(pager)
        tabStrip.setTabPaddingLeftRight(SystemInfo.dpToPx(context, 0.0f))
        tabStrip.setTabMarginLeftRight(SystemInfo.dpToPx(context, 10.0f))
        tabStrip.setIndicatorColor(resources.getColor(R.color.common_white))
        tabStrip.setIndicatorHeight(resources.getDimensionPixelSize(R.dimen.dip_1))
        tabStrip.setTextSize(resources.getDimensionPixelSize(R.dimen.sp16))
        tabStrip.setTextColorResource(R.color.common_white)
        tabStrip.setUnderlineHeight(0)
    }


    /**
     * The adapter does not create pages. getItem returns the prebuilt instances from fragments and
     * sets a "key" argument to the tab id, so position 2 gives id 3 and "key"="3".
     */
    private inner class CircleTabAdapter : FragmentPagerAdapter(childFragmentManager), PagerSlidingTabStrip.CustomTabProvider {

        private var currentFragment: Fragment? = null

        override fun getItem(i: Int): Fragment {
            val bundle = Bundle()
            val fragment = fragments.get(i)
            bundle.putString("key", tabs.get(i).id.toString())
            fragment.arguments = bundle
            return fragment
        }

        override fun getPageTitle(i: Int): CharSequence {
            return tabs.get(i).name
        }

        override fun getCount(): Int {
            return tabs.size
        }

        /**
         * Item ids are the tab ids 1, 2 and 3, which FragmentPagerAdapter uses to find pages it
         * has already added.
         */
        override fun getItemId(position: Int): Long {
            return tabs.get(position).id.toLong()
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed whenever the adapter is
         * notified.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun setPrimaryItem(container: ViewGroup?, position: Int, `object`: Any) {
            // The casts follow the fixed tab order, so a page of the wrong type at a position
            // would throw ClassCastException.
            currentFragment = when (position) {
                0 -> `object` as HotTopicFragment
                1 -> `object` as QuanziFollowTopicListFragment
                else -> `object` as QuanziCircleFragment
            }
            super.setPrimaryItem(container, position, `object`)
        }

        override fun getCustomTabView(parent: ViewGroup, position: Int): View{
            val view = getLayoutInflater(null).inflate(R.layout.quanzi_tab_button, parent, false)
            val title = view.findViewById(R.id.psts_tab_title) as TextView
            title.text = tabs.get(position).name
            val dot = view.findViewById<View>(R.id.psts_tab_dot)
            // Storing the inflated dot here is what lets applyTabDot reach the visible dot instead
            // of a placeholder.
            tabViews.set(position, dot)
            return view
        }

        override fun tabSelected(tab: View, position: Int) {
            if(position==0){
                b_2.a(activity,"click_circle_hot")
            } else if(position==1){
                b_2.a(activity,"click_circle_follow")
            } else{
                b_2.a(activity,"click_circle_circle")
            }
            (tab.findViewById(R.id.psts_tab_title) as TextView).setTextColor(resources.getColor(R.color.common_white))
            // Selecting a tab always hides its own dot, which matches applyTabDot never showing
            // the dot on the current page.
            applyTabDot(position, false)
        }

        override fun tabUnselected(tab: View) {
            (tab.findViewById(R.id.psts_tab_title) as TextView).setTextColor(resources.getColor(R.color.alpha_common_white_80))
        }
    }

    /**
     * id serves both as the page's "key" argument and as its pager item id.
     */
    class TabItem(val id:Int, val name: String)
}
