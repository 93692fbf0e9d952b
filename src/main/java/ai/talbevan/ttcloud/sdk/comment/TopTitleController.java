/*
 * Connects a tab view to a column source and keeps both in step. start() registers one theme
 * receiver and loads the columns of the stored type. stop() unregisters that receiver and sets
 * stopped, so answers that arrive later leave the view alone. Bus registration is done for the
 * view's presenter, not for this object. The click and report methods pass events on to the view
 * or to the server.
 */
package ai.talbevan.ttcloud.sdk.comment;

import ai.talbevan.ttcloud.api.TtCloudManager;
import ai.talbevan.ttcloud.sdk.data.source.TopTitleSource;
import ai.talbevan.ttcloud.sdk.model.BuriedPointEvent;
import ai.talbevan.ttcloud.sdk.model.ClickCategoryEvent;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;
import ai.talbevan.ttcloud.sdk.remote.SdkApiImpl;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.view.TopTitleView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the channel tabs: loads the columns of one type ("article" or "video") into the
 * view, follows the theme broadcast, and turns the bus events of the pages into tab switches and
 * behaviour reports.
 */
public class TopTitleController {

    private final String type;
    private final TopTitleView view;
    private final TopTitleSource source;
    /**
     * Read by both load callbacks; stop() sets it to true and start() sets it back to false.
     */
    private boolean stopped;
    private BroadcastReceiver themeReceiver;

    public TopTitleController(String type, TopTitleView view, TopTitleSource source) {
        this.type = type;
        this.view = view;
        this.source = source;
    }

    public void start() {
        stopped = false;
        // The null check keeps a repeated start() from registering a second receiver; stop()
        // clears the field, so the next start() registers again.
        if (themeReceiver == null) {
            themeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each broadcast redraws the tab titles with the theme read at that moment.
                    view.showTitleCount(TtCloudManager.getCurrentTheme());
                }
            };
            // stop() must pass this same receiver object to unregisterReceiver, so it is kept in
            // the field.
            LocalBroadcastManager.getInstance(AppConfig.getContext())
                    .registerReceiver(themeReceiver, new IntentFilter("ttcloudEvent"));
        }
        loadData();
    }

    public void stop() {
        stopped = true;
        if (themeReceiver != null) {
            LocalBroadcastManager.getInstance(AppConfig.getContext()).unregisterReceiver(themeReceiver);
            themeReceiver = null;
        }
    }

    public void loadData() {
        // The loading state is shown before the request; only the failure path below hides it
        // here.
        view.showLoading();
        source.loadTitles(type, new TopTitleSource.TitleCallback() {
            @Override
            public void onSuccess(ArrayList<String> titles, TopTitleEntity.Data data, String appName) {
                // After stop() the answer is dropped, so the view is not drawn once the page has
                // stopped.
                if (!stopped) {
                    view.showTopTitles(titles, data, appName);
                }
            }

            @Override
            public void onFailure() {
                if (!stopped) {
                    view.hideLoading();
                }
            }
        });
    }

    public void registerEventBus() {
        // EventBus throws when the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(view.getPresenter())) {
            EventBus.getDefault().register(view.getPresenter());
        }
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(view.getPresenter());
    }

    /**
     * The action of a card's "more" button names a column id; its tab is selected.
     */
    public void onUrlClicked(String url) {
        List<String> columnIds = source.getTitles();
        // indexOf gives -1 for an unknown id, and a null list counts the same way. For example,
        // with ids ["c1","c2","c3"] and url "c2", index 1 is selected.
        int index = columnIds == null ? -1 : columnIds.indexOf(url);
        if (index >= 0) {
            view.onTabSelected2(index);
        }
    }

    public void reportEvent(BuriedPointEvent event) {
        // Maps the event's fields onto the report call; a new SdkApiImpl is made for each report.
        new SdkApiImpl().reportEvent(event.iid, event.alg, event.md, "", event.num, event.params);
    }

    public void onCategoryClick(ClickCategoryEvent event) {
        // The clicked sub-column's position is passed to the view unchanged.
        view.setTabCount(event.position);
    }
}
