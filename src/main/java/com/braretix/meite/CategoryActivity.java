/*
 * Shows a category browser: a vertical list of category names beside a non-swipeable pager of
 * CategoryGridFragment pages, one page per category, kept in step through selectedIndex.
 * initViews3 fills the assistant banner from InitCache and wires the retry view. It then calls
 * setupToolbar, which creates CategoryPresenter and requests the list. The presenter's callback
 * either shows the error state, or shows content and hands the data to bindCategoryData. cateData
 * feeds both the list adapter and the pager adapter, so the pager is attached only after cateData
 * is set.
 */
package com.braretix.meite;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdeno.common.widget.LoadingLayout;
import com.obdeno.common.widget.vp.NoScrollViewPager;
import com.braretix.meite.view.CategoryCallback;
import com.braretix.meite.category.CategoryGridFragment;
import com.braretix.meite.cache.InitCache;
import com.braretix.meite.data.CateogryListData;
import com.braretix.meite.firmware.CategoryPresenter;

import java.io.Serializable;

public class CategoryActivity extends BaseActivity {
    LoadingLayout loadingLayout;
    RecyclerView cateRecyclerView;
    TextView assistantText;
    NoScrollViewPager contentPager;
    com.b.a.a.a.b_2<CateogryListData.CateListBean> cateAdapter;
    CateogryListData cateData;
    CategoryPagerAdapter pagerAdapter;
    /**
     * Position of the highlighted category row and of the pager page shown; starts at 0 to match
     * the pager's first page set in bindCategoryData.
     */
    int selectedIndex = 0;
    /**
     * Created in setupToolbar; the retry listener uses it, which works because setupToolbar runs
     * at the end of initViews3, before any click can reach that listener.
     */
    private CategoryPresenter categoryPresenter;

    void initViews3() {
        setToolbarTitle("分类");
        // Each link of the InitCache chain is checked because any of them may be null; if one is,
        // the assistant text keeps its layout default, and the click handler re-reads the cache at
        // click time with the same checks.
        if (InitCache.INSTANCE != null && InitCache.INSTANCE.getDocument() != null &&
                InitCache.INSTANCE.getDocument().getAssistant() != null) {
            assistantText.setText(InitCache.INSTANCE.getDocument().getAssistant().getText());
        }
        assistantText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InitCache.INSTANCE != null && InitCache.INSTANCE.getDocument() != null &&
                        InitCache.INSTANCE.getDocument().getAssistant() != null) {
                    WebSchemeRedirect.handleWebClick(CategoryActivity.this,
                            Uri.parse(InitCache.INSTANCE.getDocument().getAssistant().getUrl()),
                            null, true, false);
                }
            }
        });
        cateRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Tapping the failure view switches back to the loading state and repeats the same list
        // request; the answer comes back through the callback built in setupToolbar.
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                categoryPresenter.loadCategoryList();
            }
        });

        setupToolbar();
    }

    public static void launch(Context context) {
        // Starts CateListActivity_ through its builder, with no extras.
        CateListActivity_.builder(context).start();
    }

    private void bindCategoryData(CateogryListData data) {
        // Stored first because the pager adapter's getItem and getCount read cateData.
        cateData = data;
        cateAdapter = new com.b.a.a.a.b_2<CateogryListData.CateListBean>() {
            @Override
            protected int getDefItemViewType(int position) {
                return this.mData.get(position).getItemType();
            }

            @Override
            protected void convert(com.b.a.a.a.c_2 helper, CateogryListData.CateListBean item) {
                bindItem(helper, item);
            }

            @Override public com.b.a.a.a.c_2 onCreateDefViewHolder(ViewGroup parent, int viewType) {
                com.b.a.a.a.c_2 holder = null;
                // Only view type 0 is inflated, from cate_left_item, and bindItem likewise fills
                // only type 0 rows.
                switch (viewType) {
                    case 0:
                        holder = createBaseViewHolder(parent, R.layout.cate_left_item);
                        break;
                }
                return holder;
            }

            protected void bindItem(final com.b.a.a.a.c_2 holder, CateogryListData.CateListBean bean) {
                // The row whose adapter position equals selectedIndex gets the tab_tv_press and
                // white colours and true for cate_left_line; every other row gets tab_tv_normal,
                // cf5f5f5 and false.
                if (selectedIndex == holder.getAdapterPosition()) {
                    holder.c(R.id.cate_left_title, getResources().getColor(R.color.tab_tv_press));
                    holder.a(R.id.cate_left_title, getResources().getColor(R.color.white));
                    holder.a(R.id.cate_left_line, true);

                } else {
                    holder.c(R.id.cate_left_title, getResources().getColor(R.color.tab_tv_normal));
                    holder.a(R.id.cate_left_title, getResources().getColor(R.color.cf5f5f5));
                    holder.a(R.id.cate_left_line, false);
                }

                switch (bean.getItemType()) {
                    case 0:
                        holder.a(R.id.cate_left_title, bean.getName());
                        holder.b(R.id.cate_left_title).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap records the row's current adapter position, rebinds every
                                // row so only that one is highlighted, and moves the pager to the
                                // same index without animation; tapping the third row sets
                                // selectedIndex to 2 and shows page 2.
                                selectedIndex = holder.getAdapterPosition();
                                cateAdapter.notifyDataSetChanged();
                                if (contentPager != null) {
                                    contentPager.setCurrentItem(selectedIndex, false);
                                }

                            }
                        });
                        break;
                }
            }
        };
        // Rows and pages both come from data.getList(), so row n and page n refer to the same
        // entry.
        cateAdapter.setNewData(data.getList());
        cateRecyclerView.setAdapter(cateAdapter);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);
        contentPager.setCurrentItem(0, false);
        contentPager.setHorizontalScrollBarEnabled(false);
        // Swiping is turned off, so in this class pages change only through row taps.
        contentPager.setNoScroll(true);
    }

    private void setupToolbar() {
        // On error the loading layout shows the message and code; on success it shows content and
        // then rebuilds both adapters from the new data.
        CategoryCallback categoryCallback = new CategoryCallback() {
            @Override
            public void onError(int code, String errorMsg) {
                loadingLayout.showError(errorMsg, code);
            }

            @Override
            public void onSuccess(CateogryListData data) {
                loadingLayout.showContent();
                bindCategoryData(data);
            }
        };
        categoryPresenter = new CategoryPresenter(this, categoryCallback);
        categoryPresenter.loadCategoryList();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager does not already hold the
     * fragment for a position, so each page's arguments are fixed when that page is first created.
     */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {
        CategoryGridFragment currentFragment = null;
        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            CategoryGridFragment fragment1 = new CategoryGridFragment();
            Bundle args = new Bundle();
            // Passes the whole list entry under the "cate_id" key; the cast needs CateListBean to
            // be Serializable at runtime, or a ClassCastException is thrown.
            args.putSerializable("cate_id", (Serializable) cateData.getList().get(position));
            fragment1.setArguments(args);
            return fragment1;
        }

        @Override
        public int getCount() {
            return cateData.getList().size();
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            // Keeps a reference to the page now shown; updated each time the primary page changes.
            currentFragment = (CategoryGridFragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }
}
