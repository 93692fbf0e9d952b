/*
 * Scrollable TabLayout whose tabs come from a column configuration in JSON. init first renders the
 * copy cached in preferences under "pref_channel" plus the video type, then requests a fresh copy
 * through SdkApiImpl. Each response body is cached and passed to loadTopTitle, which may open
 * TsdChoiceLikeActivity for a cold start, reports to a TabCallback, and rebuilds one tab per
 * column name. Selecting a tab sends the matching column id to AnalyticsSdk. A callback set after
 * data has loaded gets that data replayed by setCallBack.
 */
package ai.talbevan.ttcloud.sdk.widget;

import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.R;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;
import ai.talbevan.ttcloud.sdk.remote.SdkApiImpl;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;
import ai.talbevan.ttcloud.sdk.util.PrefsUtils;
import ai.talbevan.ttcloud.sdk.view.activity.TsdChoiceLikeActivity;

import com.talmetec.sdk.AnalyticsSdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器获取标题栏的数据，展示在此控件上，
 * 并且监听控件的TabSelected事件，上传统计数据
 *
 */


public class TsdTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    /**
     * 获取版本号失败时使用的默认值
     * 见{@link #getVersionCode(Context)}
     */
    private static int fallbackVersion;

    /**
     * Null until setCallBack is called; every use checks for null first, so events raised during
     * construction reach no callback.
     */
    private TabCallback callback;
    private Context context;

    /**
     * Cached JSON read in init; ResponseHandler.a calls onNoData only when this is empty, so a
     * cached copy suppresses that report.
     */
    private String channelPref;
    /**
     * Read from preferences in init and appended to the cache key, so each video type keeps its
     * own cached columns.
     */
    private String videoType;
    private TopTitleEntity topTitle;
    private ArrayList<String> titles;
    private String appName;
    /**
     * Column ids in tab order, cleared and refilled by parseColumns alongside titles.
     */
    private List<String> tabIds;


    public TsdTabLayout(Context context) {
        super(context);
        init(context);

    }

    public TsdTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public TsdTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * 获取服务器下发的冷启动相关字段
     * 决定是否显示冷启动
     *
     */
    private void showColdStart(TopTitleEntity topTitle) {
        if (topTitle.data != null && topTitle.data.coldStart != null) {
            TopTitleEntity.ColdStart coldStart = topTitle.data.coldStart;
            String appName = topTitle.appName == null ? "" : topTitle.appName;
            String enable = coldStart.enable == null ? "" : coldStart.enable;
            //当冷启动字段为“on”，并且版本已更新，再弹出冷启动窗口
            if (enable.equals("on") && checkVersionUpdated()) {
                // Reached only when enable is "on" and checkVersionUpdated returns true; because
                // of the short-circuit, the stored version is updated only when enable is "on".
                Intent intent = new Intent();
                //参数1：冷启动相关字段
                intent.putExtra("ACTION_COLDSTART", coldStart);
                //参数2：appName
                intent.putExtra("ACTION_APP_NAME", appName);
                intent.setClass(context, TsdChoiceLikeActivity.class);
                context.startActivity(intent);
            }
        } else {
            //若没有冷启动相关数据，回调出去
            if (callback != null) {
                // Reached when data or its coldStart is null, so a response that has columns but
                // no cold-start block gets onNoData here and then onDataLoaded from parseColumns.
                callback.onNoData();
            }
        }

    }

    /**
     * 判断json的data字段是否有数据
     * （用于控件本地SharedPreferences存储的数据）
     */
    private boolean hasValidData(String topJson) {
        // Empty text, JSON that fails to parse, or JSON without a data field all count as invalid.
        if (TextUtils.isEmpty(topJson)) {
            return false;
        } else {
            TopTitleEntity entity;
            try {
                entity = JsonUtil.fromJson(topJson, TopTitleEntity.class);
            } catch (Exception e) {
                return false;
            }
            return entity != null && entity.data != null;
        }
    }

    /**
     * 获取应用的版本号，获取失败时返回默认值
     *
     */
    public static int getVersionCode(Context context) {
        int result;
        try {
            // Any exception while reading package info yields fallbackVersion instead.
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            result = fallbackVersion;
        }
        return result;
    }

    /**
     * 解析服务器返回的数据中的需要的标题
     */


    private ArrayList<String> parseColumns(TopTitleEntity entity) {
        // tabIds is cleared before the null check, so an entity without data also leaves no ids.
        tabIds.clear();
        if (entity == null || entity.data == null) {
            if (callback != null) {
                callback.onNoData();
            }
            return null;
        }
        // A new titles list is created before the columns are checked, and null is returned when
        // columns are missing or empty; loadTopTitle assigns that result to titles.
        titles = new ArrayList<>();
        appName = entity.appName;
        if (callback != null) {
            // onDataLoaded fires whenever data is present, even if no tabs follow because the
            // column list is empty.
            callback.onDataLoaded(entity.data, appName);
        }
        List<TopTitleEntity.Columns> columns = entity.data.columns;
        if (columns == null || columns.size() == 0) {
            return null;
        }
        for (TopTitleEntity.Columns column : columns) {
            String name = column.name;
            String id = column.id;
            titles.add(name);
            tabIds.add(id);
        }
        return titles;
    }


    private void loadTopTitle(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The raw text is cached before parsing, so the cache may hold JSON without data;
        // hasValidData in init removes such an entry on the next construction.
        saveChannel(data);
        try {
            topTitle = JsonUtil.fromJson(data, TopTitleEntity.class);
            //显示冷启动
            showColdStart(topTitle);
            //解析返回的数据，这方法只有在加载到了标题数据才会有返回值
            titles = parseColumns(topTitle);
            rebuildTabs();
        } catch (Exception e) {
            // Any exception from parsing, the cold-start check or rebuilding the tabs is printed
            // and swallowed here.
            e.printStackTrace();
        }

    }


    /**
     * Handler passed to loadConfig: a calls super.a and then reports onNoData when no cache
     * exists, and c hands response.a() to loadTopTitle.
     */
    private final class ResponseHandler extends com.lzy.a.c.c_2 {
        @Override
        public void a(com.lzy.a.i.d_2<String> response) {
            super.a(response);
            if (callback != null && TextUtils.isEmpty(channelPref)) {
                callback.onNoData();
            }
        }

        @Override
        public void c(com.lzy.a.i.d_2<String> response) {
            String data = response.a();
            loadTopTitle(data);

        }
    }

    private void applyTheme() {
        // A theme value of 0 selects the light colours, and any other value selects the dark
        // colours.
        if (TtCloudManager.getCurrentTheme() == 0) {
            applyLightTheme();
        } else {
            applyDarkTheme();
        }
    }

    private void saveChannel(String channel) {
        PrefsUtils.put(context, "pref_channel" + videoType, channel);
    }

    /**
     * 根据Tab的标题数填充Tab标题
     */
    private synchronized void rebuildTabs() {
        //这个方法其实就是个重置操作
        removeAllTabs();
        // Tabs are rebuilt from scratch in title order, so tab position i matches column i, which
        // onTabSelected relies on to find the id.
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            addTab(newTab().setText(title));
        }
    }

    /**
     * 比较保存在本地的版本号和当前应用的版本号，确定用户是否更新完版本后第一次打开应用
     */
    private boolean checkVersionUpdated() {
        boolean result = false;
        int versionCode = getVersionCode(AppConfig.getContext());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppConfig.getContext());
        int oldVersionCode = sp.getInt("version_key", 0);
        // Example: stored 0 (no value yet) and current 12 stores 12 and returns true; a later call
        // with 12 returns false until the version rises.
        if (versionCode > oldVersionCode) {
            sp.edit().putInt("version_key", versionCode).apply();
            result = true;
        }
        return result;
    }


    /**
     * 日间模式
     */
    public void applyLightTheme() {
        setSelectedTabIndicatorColor(getResources().getColor(R.color.tpp_color_187cdc));
        setTabTextColors(getResources().getColor(R.color.tsd_color_222222), getResources().getColor(R.color.tpp_color_187cdc));
        setBackgroundColor(context.getResources().getColor(R.color.tsd_color_f4f5f6));
    }

    public void init(Context context) {
        this.context = context;
        // videoType must be read before channelPref, because the cache key includes it.
        videoType = (String) PrefsUtils.get(this.context, "arg_type_video", "");
        tabIds = new ArrayList();
        this.addOnTabSelectedListener(this);//注册当前控件的tab选中事件的监听器
        this.setTabMode(MODE_SCROLLABLE);//设置当前控件展示标题的模式：可滚动
        applyTheme();//设置主题

        //若SharedPreferences本地仓库有数据，解析并填充标题
        channelPref = (String) PrefsUtils.get(context, "pref_channel" + videoType, "");
        // A valid cache is shown at once; an invalid entry is removed so it is not parsed again on
        // the next start.
        if (hasValidData(channelPref)) {
            loadTopTitle(channelPref);
        } else {
            PrefsUtils.remove(context, "pref_channel" + videoType);
        }


        //从网络重新获取标题的数据
        SdkApiImpl sdkApi = new SdkApiImpl();
        // The request is sent on every construction, and its response rebuilds the tabs again
        // whenever it arrives.
        sdkApi.loadConfig(new ResponseHandler(), videoType);


    }


    /**
     * 夜间模式
     */
    public void applyDarkTheme() {
        setBackgroundColor(context.getResources().getColor(R.color.tsd_color_252525));
        setSelectedTabIndicatorColor(getResources().getColor(R.color.tsd_color_707070));
        setTabTextColors(getResources().getColor(R.color.tsd_color_707070), getResources().getColor(R.color.tpp_color_187cdc));
    }


    @Override
    public void onTabSelected(Tab tab) {
        int position = tab.getPosition();
        String text = (String) tab.getText();
        // With no data, no columns, or a position past the column list, nothing is tracked.
        if (topTitle == null || topTitle.data == null || topTitle.data.columns == null ||
                position >= topTitle.data.columns.size()) {
            return;
        }
        String id = topTitle.data.columns.get(position).id;
        if (!TextUtils.isEmpty(text)) {
            // Non-empty tab text is set as the analytics user id, and then the column id is
            // tracked as the event.
            AnalyticsSdk.setUserId(text);
        }
        AnalyticsSdk.trackEvent(id);
    }

    @Override
    public void onTabUnselected(Tab tab) {
    }

    @Override
    public void onTabReselected(Tab tab) {
    }


    public void setCallBack(TabCallback callback) {
        this.callback = callback;
        // Replays the last loaded data at once; onNoData is not replayed.
        if (topTitle != null && topTitle.data != null) {
            this.callback.onDataLoaded(topTitle.data, appName);
        }
    }

    /**
     * 标题数据加载结果的回调
     */
    public interface TabCallback {
        void onNoData();

        void onDataLoaded(TopTitleEntity.Data data, String appName);
    }
}
