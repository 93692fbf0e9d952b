/*
 * Supplies the pages of a tabbed pager from one TopTitleEntity.Data. data.type picks the fragment
 * kind for every page, and each column gives its page a title. getItem builds a
 * RecommendHomeFragment per column for "video", or a NewsFragment that receives the whole data for
 * "article", passing on any header listener and header view already set. setPrimaryItem records
 * the shown fragment and reports it to PrimaryFragmentListener, and setPrimaryFragmentListener
 * also reports an already recorded fragment, so either call order delivers it.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.callback.OnDynamicViewListener;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;
import ai.talbevan.ttcloud.sdk.view.news.LazyFragment;
import ai.talbevan.ttcloud.sdk.view.news.NewsFragment;
import ai.talbevan.ttcloud.sdk.view.news.RecommendHomeFragment;
import ai.talbevan.ttcloud.sdk.view.recommend.RecommendHolder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TopTitlePagerAdapter extends FragmentStatePagerAdapter implements OnDynamicViewListener {

    public TopTitleEntity.Format format;
    public Fragment primaryFragment;
    /**
     * A value of -1 means no explicit count; any other value is returned by getCount as it is.
     */
    private int count = -1;
    private View headerView;
    private List<TopTitleEntity.Columns> columns;
    private OnDynamicViewListener dynamicViewListener;
    private RecommendHolder articleViewListener;
    private TopTitleEntity.Data data;
    private PrimaryFragmentListener primaryFragmentListener;

    public TopTitlePagerAdapter(FragmentManager fm, TopTitleEntity.Data data, int count) {
        super(fm);
        this.data = data;
        this.columns = data.columns;
        this.format = data.format;
        this.count = count;
    }

    /**
     * Affects only pages created after this call, since getItem hands headerView to each new
     * NewsFragment when it is built.
     */
    public void setHeaderView(int type, View headerView) {
        this.headerView = headerView;
    }

    public void setPrimaryFragmentListener(PrimaryFragmentListener listener) {
        this.primaryFragmentListener = listener;
        if (primaryFragment != null) {
            primaryFragmentListener.onPrimaryFragment(primaryFragment);
        }
    }

    public void setArticleViewListener(RecommendHolder listener) {
        this.articleViewListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null when data.type is neither "video" nor "article"; data.type must be non-null
        // because equals is called on it.
        LazyFragment fragment = null;
        TopTitleEntity.Columns column = columns.get(position);
        String type = data.type;
        if (type.equals("video")) {
            fragment = RecommendHomeFragment.newInstance(position, column);
        } else if (type.equals("article")) {
            NewsFragment newsFragment = NewsFragment.newInstance(position, data);
            if (articleViewListener != null) {
                newsFragment.setHeaderListener(articleViewListener);
            }
            fragment = newsFragment;
            if (headerView != null) {
                newsFragment.setBannerView(headerView);
            }
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TopTitleEntity.Columns column = columns.get(position);
        return column.name == null ? "" : column.name;
    }

    @Override
    public int getCount() {
        // An explicit count takes precedence, so count 3 with 5 columns shows 3 pages. The count
        // must not exceed columns.size(), because getItem and getPageTitle index columns by
        // position.
        if (-1 != count) return count;
        return null == columns ? 0 : columns.size();
    }

    @Override
    public void onRefresh(int position, List<RecommendEntity.Data> recommends) {
        this.dynamicViewListener.onRefresh(position, recommends);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // primaryFragmentListener is called without a null check, so it must be set before the
        // pager first reports a primary page. ViewPager calls this method on each primary-item
        // update, so the listener can receive the same fragment more than once.
        primaryFragment = (Fragment) object;
        if (primaryFragment != null) {
            primaryFragmentListener.onPrimaryFragment(primaryFragment);
        }
        super.setPrimaryItem(container, position, object);
    }

    public interface PrimaryFragmentListener {
        void onPrimaryFragment(Fragment fragment);
    }
}
