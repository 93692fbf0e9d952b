/*
 * Shows the first-run guide pages and then leaves for login or the main screen. initData builds
 * one page per mipmap named guide_1_bg, guide_2_bg and so on, hands the list to GuidePagerAdapter
 * and attaches a dot indicator. The last page shows an enter button; that button, or back on that
 * page, calls setupToolbar, which clears the first-open flag and starts PhoneLoginActivity or
 * MainActivity depending on login state.
 */
package com.braretix.meite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.braretix.meite.utils.UserPrefs;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    // 页面列表
    private List<View> pages;
    private ViewPager pager;
    private CirclePageIndicator indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void setupActionBar() {
        // The action bar is hidden entirely so the pages fill the full-screen window.
        super.setupActionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.hide();
        }
    }

    private void setupToolbar() {
        // Cleared before navigating; both branches then finish this activity.
        MeiteApp.dataManager.setFirstOpen(false);
        if (!UserPrefs.isLoggedIn()) {
            // A null data string becomes "" so PhoneLoginActivity gets a non-null value; the
            // logged-in branch instead forwards the URI and the "isPush" flag to MainActivity.
            PhoneLoginActivity.start(GuideActivity.this, getIntent().getDataString() != null ? getIntent().getDataString() : "");
            finish();
        } else {
            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
            intent.setData(getIntent().getData());// 设置跳转数据,用于，跳转后的数据解析处理
            intent.putExtra("isPush", getIntent().getBooleanExtra("isPush", false));
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        pages = new ArrayList<>();
        // Scans ids until getIdentifier returns 0: with guide_1_bg to guide_3_bg present, three
        // pages are built and the loop stops at index 4. A gap ends the scan, so guide_5_bg after
        // a missing guide_4_bg is ignored.
        int index = 1;
        while (true) {
            int resId = getResources().getIdentifier("guide_" + index + "_bg", "mipmap", getPackageName());
            if (resId == 0) {
                break;
            }
            View view = View.inflate(this, R.layout.guide_item, null);
            RelativeLayout rlMain = (RelativeLayout) view.findViewById(R.id.rl_main);
            rlMain.setBackgroundResource(resId);
            pages.add(view);
            index++;
        }
        pager = (ViewPager) findViewById(R.id.pager);
        GuidePagerAdapter adapter = new GuidePagerAdapter(pages);
        pager.setAdapter(adapter);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        indicator.setPageColor(getResources().getColor(R.color.cffe5ed));
        indicator.setStrokeColor(getResources().getColor(R.color.cffe5ed));
        indicator.setFillColor(getResources().getColor(R.color.common_red));
        indicator.setRadius(getResources().getDimensionPixelSize(R.dimen.dp_4));
        indicator.setViewPager(pager);
        // One page needs no dots; otherwise the listener hides them on the last page, for example
        // position 2 of three.
        if (pages.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (i == pages.size() - 1) {
                        indicator.setVisibility(View.GONE);
                    } else {
                        indicator.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        private List<View> items;

        GuidePagerAdapter(List<View> items) {
            this.items = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are reused: the same view removed in destroyItem is added back here, and on
            // the last page its enter button is made visible and given a fresh listener each time.
            View view = items.get(position);
            if (position == items.size() - 1) {
                Button button = (Button) view.findViewById(R.id.bt_in);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupToolbar();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing except on the last page, where it proceeds like the enter button;
        // super.onBackPressed is never called.
        if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
            setupToolbar();
        }
    }
}
