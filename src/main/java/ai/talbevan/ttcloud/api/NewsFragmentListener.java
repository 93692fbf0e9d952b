package ai.talbevan.ttcloud.api;

import ai.talbevan.ttcloud.sdk.model.RecommendEntity;

import android.app.Activity;

import com.scwang.smartrefresh.layout.a.h;

import java.util.List;

/**
 * NewsFragment 监听事件
 */
public interface NewsFragmentListener {

    /**
     * 获取自定义View控件
     *
     * @param activity
     * @param view
     */
    void getNewsView(Activity activity, NewsView view);

    /**
     * 如果进行自定义刷新头/尾，这里便可以获取到刷新对象，进而操作
     *
     * @param refreshLayout
     */
    void getRefreshLayout(h refreshLayout);

    /**
     * 自定义ItemView点击回调
     * 这里回调 position , data
     *
     * @param position
     * @param data
     */
    void onCustomItemClick(int position, Object data);

    /**
     * 根据自己的业务需求在这里处理刷新动作
     *
     * @param position
     * @param list
     */
    void onRefresh(int position, List<RecommendEntity.Data> list);

}
