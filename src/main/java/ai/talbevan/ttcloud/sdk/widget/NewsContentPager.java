/*
 * A ViewPager whose swiping can be switched off, which exposes the current NewsFragment of a
 * TopTitlePagerAdapter and passes primary-fragment changes to one listener. setAdapter keeps a
 * typed reference only when the adapter is a TopTitlePagerAdapter; otherwise getCurrentFragment
 * returns null. onPrimaryFragment, the PrimaryFragmentListener callback, forwards only
 * NewsFragment instances. setupTabLayout links a TabLayout both ways.
 */
package ai.talbevan.ttcloud.sdk.widget;

import ai.talbevan.ttcloud.sdk.view.adapter.TopTitlePagerAdapter;
import ai.talbevan.ttcloud.sdk.view.news.NewsFragment;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NewsContentPager extends ViewPager implements TopTitlePagerAdapter.PrimaryFragmentListener
{
    /**
     * Null whenever the current adapter is not a TopTitlePagerAdapter.
     */
    private TopTitlePagerAdapter adapter;
    private OnFragmentChangeListener callback;
    /**
     * Read by both touch overrides; when false the pager neither intercepts nor handles touches,
     * while setCurrentItem still changes pages from code.
     */
    private boolean pagingEnabled = true;
    public NewsContentPager(Context context)
    {
        super(context);
        init(context);
    }

    public NewsContentPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        super.setAdapter(adapter);
        // Setting an adapter of another type clears the old reference, so getCurrentFragment never
        // returns a fragment from an earlier adapter.
        this.adapter = adapter instanceof TopTitlePagerAdapter? (TopTitlePagerAdapter) adapter: null;
    }

    @Override
    public void onPrimaryFragment(Fragment f)
    {
        if (callback != null && f instanceof NewsFragment)
        {
            callback.onFragmentChanged((NewsFragment) f);
        }
    }

    public NewsFragment getCurrentFragment()
    {
        // Requires the adapter's primaryFragment to be a NewsFragment or null, because of the
        // cast.
        return adapter != null? (NewsFragment) adapter.primaryFragment: null;
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev )
    {
        // Returning false without calling super keeps ViewPager from starting a drag, so touches
        // pass to the pages.
        return pagingEnabled? super.onInterceptTouchEvent(ev): false;
    }

    @Override
    public boolean onTouchEvent( MotionEvent ev )
    {
        return pagingEnabled? super.onTouchEvent(ev) : false;
    }

    public void setCallBack(OnFragmentChangeListener callback)
    {
        this.callback = callback;
    }

    public interface OnFragmentChangeListener
    {
        void onFragmentChanged(NewsFragment fragment);
    }

    public void setPagingEnabled( boolean pagingEnabled )
    {
        this.pagingEnabled = pagingEnabled;
    }

    public void setupTabLayout(TabLayout tabLayout)
    {
        // This listener moves the tab indicator as pages scroll, and the tab listener below does
        // the reverse; unselect and reselect need no action.
        addOnPageChangeListener( new TabLayout.TabLayoutOnPageChangeListener(tabLayout) );
        tabLayout.addOnTabSelectedListener( new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected( TabLayout.Tab tab )
            {
                setCurrentItem( tab.getPosition() );
            }

            @Override
            public void onTabUnselected( TabLayout.Tab tab )
            {

            }

            @Override
            public void onTabReselected( TabLayout.Tab tab )
            {

            }
        } );
    }
}
