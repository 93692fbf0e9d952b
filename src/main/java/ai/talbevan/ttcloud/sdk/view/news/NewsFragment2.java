/*
 * Hosts a tab strip over a paging view of news channels and acts as the view for a
 * TopTitleController, which reads channel titles through a composite of HTTP and preference
 * sources. onCreate builds the presenter, onViewCreated starts it, and onStart and onStop register
 * and unregister its event bus. The presenter answers through showTopTitles, which builds the
 * pager adapter and styles each tab. Style setters may be called before the view is inflated: they
 * store values that initViews and showTopTitles apply later, or act on the TabLayout at once if it
 * already exists.
 */
package ai.talbevan.ttcloud.sdk.view.news;

import ai.talbevan.ttcloud.api.NewsView;
import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.data.source.CompositeTopTitleSource;
import ai.talbevan.ttcloud.sdk.data.source.local.PrefTopTitleSource;
import ai.talbevan.ttcloud.sdk.data.source.remote.HttpTopTitleSource;
import ai.talbevan.ttcloud.sdk.comment.InjectJsCache;
import ai.talbevan.ttcloud.sdk.comment.JsInjector;
import ai.talbevan.ttcloud.sdk.comment.TopTitleController;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.DensityUtil;
import ai.talbevan.ttcloud.sdk.util.PrefsUtils;
import ai.talbevan.ttcloud.sdk.colorUi.util.ThemeUtil;
import ai.talbevan.ttcloud.sdk.model.BuriedPointEvent;
import ai.talbevan.ttcloud.sdk.model.ClickCategoryEvent;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;
import ai.talbevan.ttcloud.sdk.view.TopTitleView;
import ai.talbevan.ttcloud.sdk.view.adapter.TopTitlePagerAdapter;
import ai.talbevan.ttcloud.sdk.view.recommend.RecommendHolder;
import ai.talbevan.ttcloud.sdk.widget.LoadingView;
import ai.talbevan.ttcloud.sdk.widget.NewsContentPager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings({"unused", "SameParameterValue"})
public class NewsFragment2 extends Fragment implements NewsView, TopTitleView, TopTitlePagerAdapter.PrimaryFragmentListener, LoadingView.OnRetryListener, TabLayout.OnTabSelectedListener {

    public interface TitleListener {
        void onTitleChanged(String title);
    }

    // Created in onCreate and rebuilt in onStart if still null; onRetry, onDestroy and the event
    // handlers call it without a null check.
    protected TopTitleController presenter;
    // Read from the "arg_param1" argument in onCreate and passed to the presenter.
    public String param;
    // The page the adapter last reported through onPrimaryFragment; tab clicks, setTabCount and
    // onTabUnselected act on it.
    public Fragment childFragment;
    public View rootView;
    public NewsContentPager viewPager;
    public boolean tabLayoutHidden = false;
    public boolean fixedTabMode = false;
    // -1 means no limit; otherwise showTopTitles shows at most this many titles.
    public int maxTabCount = -1;
    // In the style fields, zero means unset (-1 for tabIndicatorHeight), so the layout's own
    // styling is kept. Text sizes go to setTextSize as sp; indicator height, layout height and
    // space are stored already in pixels.
    private int tabTextSize;
    private int selectedTabTextSize;
    private int tabTextColor;
    private int selectedTabTextColor;
    private int tabIndicatorHeight = -1;
    private int tabIndicatorColor;
    private int tabLayoutHeight;
    private int tabBackground;
    private int tabTextAppearance;
    private int tabSpace;
    public TabLayout tabLayout;
    public LoadingView loadingView;
    public TopTitlePagerAdapter pagerAdapter;
    public View customView;
    public TitleListener titleListener;
    // Set in onAttach and cleared in onDetach; theme changes and color lookups go through it.
    private Activity activity;
    // Held until pagerAdapter exists and handed to it in showTopTitles.
    private RecommendHolder customHolder;

    // Hands each new instance to the listener registered with TtCloudManager, if there is one.
    public NewsFragment2() {
        if (TtCloudManager.getNewsFragmentListener() != null) {
            TtCloudManager.getNewsFragmentListener().getNewsView(activity, this);
        }
    }

    // The param is stored in the arguments bundle, which the framework keeps when it re-creates
    // the fragment; onCreate reads it back.
    public static NewsFragment2 createFragment(String param) {
        NewsFragment2 fragment = new NewsFragment2();
        Bundle args = new Bundle();
        args.putString("arg_param1", param);
        fragment.setArguments(args);
        return fragment;
    }

    // Colors each tab title by the selected state of its custom view. Tabs without a custom view
    // are skipped, so before showTopTitles this call changes nothing.
    private void applyTabTextColors(int tabTextColor, int selectedTabTextColor) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = tab.getCustomView();
            if (null != customView) {
                TextView tvTab = customView.findViewById(AppResources.IdRes.tsd_tab_name);
                if (customView.isSelected()) {
                    tvTab.setTextColor(selectedTabTextColor);
                } else {
                    tvTab.setTextColor(tabTextColor);
                }
            }
        }
    }

    // Applies only the style values set before inflation; sentinel values leave the inflated
    // layout's styling as it is.
    private void applyTabLayoutStyle(TabLayout newInstance) {
        if (tabIndicatorHeight != -1)
            newInstance.setSelectedTabIndicatorHeight(tabIndicatorHeight);
        if (tabIndicatorColor != 0)
            newInstance.setSelectedTabIndicatorColor(tabIndicatorColor);
        if (tabLayoutHeight != 0)
            newInstance.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabLayoutHeight));
        if (tabBackground != 0)
            newInstance.setBackgroundColor(tabBackground);
    }

    // Same selected or unselected split as applyTabTextColors, applied to text size.
    private void applyTabTextSize(int tabTextSize, int selectedTabTextSize) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = tab.getCustomView();
            if (null != customView) {
                TextView tvTab = customView.findViewById(AppResources.IdRes.tsd_tab_name);
                if (customView.isSelected()) {
                    tvTab.setTextSize(selectedTabTextSize);
                } else {
                    tvTab.setTextSize(tabTextSize);
                }
            }
        }
    }

    // Gives each tab title equal left and right margins of tabSpace pixels and replaces its layout
    // params with wrap-content ones.
    private void applyTabMargins(int tabSpace) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = tab.getCustomView();
            if (null != customView) {
                TextView tvTab = customView.findViewById(AppResources.IdRes.tsd_tab_name);
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tvParams.setMargins(tabSpace, 0, tabSpace, 0);
                tvTab.setLayoutParams(tvParams);
            }
        }
    }

    // Returns the fragment itself, not the TopTitleController.
    @Override
    public NewsFragment2 getPresenter() {
        return this;
    }

    // count is used only as a theme switch: exactly 1 selects the night theme, any other value the
    // default. The theme is then reapplied to the whole window's view tree.
    @Override
    public void showTitleCount(int count) {
        if (activity != null) {
            final View decorView = activity.getWindow().getDecorView();
            int style = count == 1 ? AppResources.StyleRes.tsd_theme_night : AppResources.StyleRes.tsd_theme_default;
            activity.setTheme(style);
            ThemeUtil.applyTheme(decorView, activity.getTheme());
        }
    }

    @Override
    public void onPrimaryFragment(Fragment fragment) {
        childFragment = fragment;
    }


    // Finds the loading view, pager and tab strip and applies the style values stored by earlier
    // setters. Must run before showTopTitles, which uses all three views.
    public void initViews(View view) {
        loadingView = view.findViewById(AppResources.IdRes.loading_view);
        viewPager = view.findViewById(AppResources.IdRes.bot_news_pager);
        tabLayout = view.findViewById(AppResources.IdRes.tsd_tablayout);

        applyTabLayoutStyle(tabLayout); // Apply custom styles

        // Needs both sizes set. The call stores them again and restyles existing tabs, of which
        // there are none yet.
        if (tabTextSize != 0 && selectedTabTextSize != 0) {
            setTabTextSize(tabTextSize, selectedTabTextSize);
        }

        // Keeps up to ten pages on each side of the current one alive, so swiping back does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(10);
        loadingView.setOnRetryListener(this);
        if (tabLayoutHidden) {
            tabLayout.setVisibility(View.GONE);
        }

        if (fixedTabMode) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

    }

    @Override
    public void showTopTitles(@NonNull ArrayList<String> titles, TopTitleEntity.Data data, String currentTitle) {
        // Puts the loading view in its done state before the tabs are built.
        showNetworkError();

        // 判断设定频道数量
        int tabCount;
        // Example with 8 titles: maxTabCount -1 gives 8 tabs, 12 gives 8, 5 gives 5, and 0 gives
        // none.
        if (-1 == maxTabCount) {
            tabCount = titles.size();
        } else if (maxTabCount > titles.size()) {
            tabCount = titles.size();
        } else {
            tabCount = maxTabCount;
        }
        // Drops the tabs from any earlier call, so each result rebuilds the strip from scratch.
        tabLayout.removeAllTabs();

        // A new adapter is built on every call. It receives the child fragment manager, so its
        // pages are nested in this fragment.
        pagerAdapter = new TopTitlePagerAdapter(getChildFragmentManager(), data, tabCount);

        if (customHolder != null) {
            pagerAdapter.setArticleViewListener(customHolder);
        }
        pagerAdapter.setPrimaryFragmentListener(this);

        // A header view added before any adapter existed is attached to the first page here.
        if (customView != null) {
            pagerAdapter.setHeaderView(0, customView);
        }
        viewPager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page; the loop below then replaces each tab's view with the
        // custom layout and takes its text from titles.
        tabLayout.setupWithViewPager(viewPager);

        if (titleListener != null) {
            // String.valueOf turns a null currentTitle into the text "null".
            titleListener.onTitleChanged(String.valueOf(currentTitle));
        }

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(AppResources.LayoutRes2.tsd_tab_item);
            TextView tvTab = tab.getCustomView().findViewById(AppResources.IdRes.tsd_tab_name);

            if (tabTextSize != 0) {
                tvTab.setTextSize(tabTextSize);
            }
            tvTab.setText(titles.get(i));

            // setTextAppearance(int) exists only from API 23 (M), so older devices skip it. It
            // runs after the size is set, so an appearance that sets a size overrides tabTextSize,
            // while the color lines below still take effect.
            if (tabTextAppearance != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tvTab.setTextAppearance(tabTextAppearance);
            }
            // An unset color falls back to tsd_color_222222.
            if (tabTextColor != 0) {
                tvTab.setTextColor(tabTextColor);
            } else {
                tvTab.setTextColor(activity.getResources().getColor(AppResources.ColorRes2.tsd_color_222222));
            }

            // 默认选中第一项
            if (i == 0) {
                tvTab.setSelected(true);
                if (selectedTabTextSize != 0) {
                    tvTab.setTextSize(selectedTabTextSize);
                } else {
                    tvTab.setTextSize(18);
                }
                if (selectedTabTextColor != 0) {
                    tvTab.setTextColor(selectedTabTextColor);
                } else {
                    tvTab.setTextColor(activity.getResources().getColor(AppResources.ColorRes2.tsd_color_187cdc));
                }
            }
        }

        tabLayout.addOnTabSelectedListener(this);
        // 给每个Tab栏绑定一个点击事件
        bindTabClicks();
        // Margins come last so they reach the custom views just installed.
        if (tabSpace != 0) {
            applyTabMargins(tabSpace);
        }
    }

    // Before the first showTopTitles the view is kept and attached later; after that it goes
    // straight to the current adapter's first page.
    @Override
    public void addCustomView(View customView) {
        if (pagerAdapter == null) {
            this.customView = customView;
        } else {
            pagerAdapter.setHeaderView(0, customView);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onTabSelected2(int position) {
        viewPager.setCurrentItem(position);
    }

    // Switches to the error state only when no tabs were built, that is when loading ended without
    // titles; otherwise the loading view stays as showTopTitles left it.
    @Override
    public void hideLoading() {
        if (tabLayout.getTabCount() == 0) {
            loadingView.setState(LoadingView.LoadingState.error);
        }
    }

    @Override
    public void showNetworkError() {
        loadingView.setState(LoadingView.LoadingState.done);
    }

    // Forwards count as a sub-column index, but only when the current page is a
    // RecommendHomeFragment; instanceof is already false for null.
    @Override
    public void setTabCount(final int count) {
        if (childFragment != null && childFragment instanceof RecommendHomeFragment) {
            ((RecommendHomeFragment) childFragment).selectSubColumn(count);
        }
    }

    // Called by the loading view's retry action, which initViews registers; asks the presenter to
    // fetch the titles again.
    @Override
    public void onRetry() {
        presenter.loadData();
    }

    public Context getAppContext() {
        return AppConfig.getContext();
    }

    // Theme value 0 from TtCloudManager selects the default theme and any other value the night
    // theme. onCreateView calls it just before inflating the layout.
    public void applyDefaultTheme() {
        int themeId = TtCloudManager.getCurrentTheme() == 0 ? AppResources.StyleRes.tsd_theme_default : AppResources.StyleRes.tsd_theme_night;
        activity.setTheme(themeId);
    }

    // Copies the cached injected script contents into JsInjector on a new plain thread. The method
    // returns at once, and nothing waits for that thread to finish.
    public void syncInBackground() {
        // 获取动态注入文本
        new Thread() {
            @Override
            public void run() {
                super.run();
                JsInjector.getInstance().setContents(InjectJsCache.getInstance().getContents());
            }
        }.start();
    }

    // Finds each tab's own view through the "view" field of TabLayout.Tab, because Tab
    // exposes no getter for it. Clicking that view asks the current NewsFragment page to refresh
    // its list. If the field lookup fails, the exception is printed and that tab gets no click
    // handler. A null view stops binding for all later tabs.
    public void bindTabClicks() {
        for (int tabPosition = 0; tabPosition < tabLayout.getTabCount(); tabPosition++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(tabPosition);

            if (tabAt == null) {
                break;
            }
            Class<? extends TabLayout.Tab> aClass = tabAt.getClass();
            try {
                Field mView = aClass.getDeclaredField("view"); // 在Class类中查找要使用的字段
                mView.setAccessible(true); // 如果mView访问权限为private,则需要爆破权限

                View view = (View) mView.get(tabAt); // 获取指定对象中此字段的值
                if (view == null) return;

                view.setTag(tabPosition); // 绑定tab的位置
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (childFragment instanceof NewsFragment) {
                            ((NewsFragment) childFragment).refreshList();
                        }
                    }
                });
            } catch (Exception e) {
                // 捕获异常,抓到堆栈异常信息
                e.printStackTrace();
            }
        }
    }


    // Deferred like the style setters: before inflation it only sets the flag that initViews
    // reads.
    @Override
    public void hideTabLayout() {
        if (tabLayout == null) {
            this.tabLayoutHidden = true;
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The "arg_param1" key matches the one written by createFragment.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param = getArguments().getString("arg_param1");
        }

        // A placeholder built on the application context, so loadingView is not null before the
        // view exists; initViews replaces it with the one in the layout.
        loadingView = new LoadingView(AppConfig.getContext());
        syncInBackground();

        // Presenter
        presenter = new TopTitleController(
                param,
                this,
                CompositeTopTitleSource.getInstance(HttpTopTitleSource.getInstance(), PrefTopTitleSource.getInstance()));

    }

    // The root view is inflated once and kept after the view is destroyed, so coming back to this
    // fragment reuses the same tabs and pages.
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            applyDefaultTheme();
            rootView = inflater.inflate(AppResources.LayoutRes2.tsd_fragment_index, container, false);
            initViews(rootView);
        }

        // 缓存的rootView需要判断是否已经被加过parent, 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // Returning a view that still has a parent would make the container throw when it adds the
        // view.
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    // Stops the presenter only when the fragment itself is destroyed, not when just its view goes.
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    // The event bus delivers these on the main thread, choosing the handler by event type; each
    // handler passes the event on to the presenter.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String url) {
        presenter.onUrlClicked(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuriedPointEvent event) {
        presenter.reportEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClickCategoryEvent event) {
        presenter.onCategoryClick(event);
    }

    // Rebuilds the presenter if it is missing, then registers its event bus; onStop undoes that,
    // so registration spans the started state.
    @Override
    public void onStart() {
        super.onStart();

        if (presenter == null) {
            presenter = new TopTitleController(
                    param,
                    this,
                    CompositeTopTitleSource.getInstance(HttpTopTitleSource.getInstance(), PrefTopTitleSource.getInstance()));
        }
        presenter.registerEventBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.unregisterEventBus();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    // Styles the chosen tab with the selected size and color, falling back to 18 sp and
    // tsd_color_187cdc, then moves the pager to the tab's position.
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (null != customView) {
            TextView tvTab = customView.findViewById(AppResources.IdRes.tsd_tab_name);
            tvTab.setSelected(true);
            if (selectedTabTextSize != 0) {
                tvTab.setTextSize(selectedTabTextSize);
            } else {
                tvTab.setTextSize(18);
            }
            if (selectedTabTextColor != 0) {
                tvTab.setTextColor(selectedTabTextColor);
            } else {
                tvTab.setTextColor(activity.getResources().getColor(AppResources.ColorRes2.tsd_color_187cdc));
            }
        }
        viewPager.setCurrentItem(tab.getPosition());
    }

    // Unselected defaults are 16 sp and tsd_color_222222.
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (null != customView) {
            TextView tvTab = customView.findViewById(AppResources.IdRes.tsd_tab_name);
            if (tabTextSize != 0) {
                tvTab.setTextSize(tabTextSize);
            } else {
                tvTab.setTextSize(16);
            }
            if (tabTextColor != 0) {
                tvTab.setTextColor(tabTextColor);
            } else {
                tvTab.setTextColor(activity.getResources().getColor(AppResources.ColorRes2.tsd_color_222222));
            }
        }

        // NoClassDefFoundError is swallowed, so the tab switch still completes if
        // RecommendHomeFragment cannot be loaded at runtime.
        try {
            if (childFragment instanceof RecommendHomeFragment) {
                ((RecommendHomeFragment) childFragment).refreshVisibleItems();
            }
        } catch (NoClassDefFoundError ignored) {
        }
    }

    // Starts the presenter on each view creation; its results arrive through showTopTitles, which
    // needs the views that initViews found.
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    // Before any adapter exists the holder is stored for showTopTitles; after that it goes to the
    // current adapter directly.
    @Override
    public void setCustomHolder(RecommendHolder customHolder) {
        if (pagerAdapter == null) {
            this.customHolder = customHolder;
        } else {
            pagerAdapter.setArticleViewListener(customHolder);
        }
    }

    @Override
    public void setTabBackground(int color) {
        if (tabLayout == null) {
            this.tabBackground = color;
        } else {
            tabLayout.setBackgroundColor(color);
        }
    }

    @Override
    public void setTabIndicatorColor(int color) {
        if (tabLayout == null) {
            this.tabIndicatorColor = color;
        } else {
            tabLayout.setSelectedTabIndicatorColor(color);
        }
    }

    // Takes dp and converts it to pixels through DensityUtil before storing or applying it.
    @Override
    public void setTabIndicatorHeight(int height) {

        int height_px = DensityUtil.dpToPx(AppConfig.getContext(), height);
        if (tabLayout == null) {
            this.tabIndicatorHeight = height_px;
        } else {
            tabLayout.setSelectedTabIndicatorHeight(height_px);
        }
    }

    // Takes dp as well; once the layout exists it replaces the tab strip's layout params with
    // match-parent width and the converted height.
    @Override
    public void setTabLayoutHeight(int height) {
        int height_px = DensityUtil.dpToPx(AppConfig.getContext(), height);
        if (tabLayout == null) {
            this.tabLayoutHeight = height_px;
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height_px);
            tabLayout.setLayoutParams(params);
        }
    }

    // Read only by showTopTitles, so it limits the next title load, not tabs already on screen.
    @Override
    public void setTabLayoutMaxItemCount(int maxTabCount) {
        this.maxTabCount = maxTabCount;
    }

    @Override
    public void setTabLayout_MODE_FIXED() {
        if (tabLayout == null) {
            this.fixedTabMode = true;
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    // Converted from dp; once the layout exists it restyles the current tabs at once.
    @Override
    public void setTabSpace(int tabSpace) {
        int space_px = DensityUtil.dpToPx(AppConfig.getContext(), tabSpace);

        if (tabLayout == null) {
            this.tabSpace = space_px;
        } else {
            applyTabMargins(space_px);
        }
    }

    // Stored only before inflation. Once tabLayout exists the call has no effect; the stored value
    // is used when showTopTitles builds the tabs.
    @Override
    public void setTabTextAppearance(int textAppearance) {
        if (tabLayout == null) {
            this.tabTextAppearance = textAppearance;
        }
    }

    // Always stores the colors, so later tab rebuilds and selection changes use them. If the
    // layout exists it also restyles the current tabs.
    @Override
    public void setTabTextColors(int tabTextColor, int selectedTabTextColor) {
        this.tabTextColor = tabTextColor;
        this.selectedTabTextColor = selectedTabTextColor;
        if (tabLayout != null) {
            applyTabTextColors(tabTextColor, selectedTabTextColor);
        }
    }

    // Stores the sizes for later rebuilds and selection changes, and resizes the current tabs if
    // the layout exists.
    @Override
    public void setTabTextSize(int tabTextSize, int selectedTabTextSize) {
        this.tabTextSize = tabTextSize;
        this.selectedTabTextSize = selectedTabTextSize;

        if (tabLayout != null) {
            applyTabTextSize(tabTextSize, selectedTabTextSize);
        }
    }

    @Override
    public void setTextTipEmpty(String tipText) {

    }

    @Override
    public void setTextTipFail(String tipText) {

    }

    // Saves both parts of the tip in preferences under "pref_tip_part1" and "pref_tip_part2" and
    // changes no view.
    @Override
    public void setTextTipSuccess(String part1, String part2) {
        PrefsUtils.put(AppConfig.getContext(), "pref_tip_part1", part1);
        PrefsUtils.put(AppConfig.getContext(), "pref_tip_part2", part2);
    }

    @Override
    public void setTipBackground(int color) {

    }
}
