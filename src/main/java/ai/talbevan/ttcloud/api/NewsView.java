package ai.talbevan.ttcloud.api;

import ai.talbevan.ttcloud.sdk.view.recommend.RecommendHolder;

import android.view.View;

/**
 * Customization hooks for the news list, passed to NewsFragmentListener.getNewsView with the
 * hosting activity.
 */
public interface NewsView {

    /**
     * 设置无数据页面时的背景颜色
     *
     * @param color
     */
    void setTipBackground(int color);

    void setTextTipEmpty(String tip);

    void setTextTipFail(String tip);

    /**
     * The success tip takes two separate text parts, left and right.
     */
    void setTextTipSuccess(String tipLeft, String tipRight);

    /**
     * 自定义Holder
     *
     * @param holder
     */
    void setCustomHolder(RecommendHolder holder);

    void addCustomView(View view);

    void hideTabLayout();

    /**
     * Height is in pixels, not dp; convert density-independent values before calling.
     */
    void setTabLayoutHeight(int heightPx);

    /**
     * 导航条目文字大小
     *
     * @param sizeConstant 未选中时的文字大小
     * @param sizeSelect   选中时的文字大小
     */
    void setTabTextSize(int sizeConstant, int sizeSelect);

    /**
     * 导航条目Item文字颜色
     *
     * @param constant 未选中颜色
     * @param select   选中颜色
     */
    void setTabTextColors(int constant, int select);

    void setTabTextAppearance(int style);

    void setTabSpace(int space);

    /**
     * 初始化导航条目个数
     *
     * @param number
     */
    void setTabLayoutMaxItemCount(int number);

    /**
     * 设置导航样式为固定模式
     */
    void setTabLayout_MODE_FIXED();

    /**
     * 设置导航背景色
     *
     * @param color
     */
    void setTabBackground(int color);

    void setTabIndicatorHeight(int height);

    void setTabIndicatorColor(int color);

}
