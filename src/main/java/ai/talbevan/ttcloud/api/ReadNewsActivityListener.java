/*
 * Callback contract the host app passes in through TtcClient's builder.
 * TtCloudManager.getReadNewsActivityListener returns it, or null when init got no client or none
 * was set. It mirrors Activity lifecycle steps, reports article actions by a string id, and hands
 * over a ReadNewsView for customising the screen.
 */
package ai.talbevan.ttcloud.api;

import android.app.Activity;
import android.view.MenuItem;

/**
 * ReadNewsActivity 监听
 */
public interface ReadNewsActivityListener {

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    /**
     * 开发者自行实现业务逻辑
     */
    void onClickLike(String id);

    void onClickMenuItem(MenuItem item, String id);

    /**
     * 开发者自行实现业务逻辑
     */
    void onClickShare(String id);

    void onComment(String id);

    void onMultipleClick(Activity activity, ReadNewsView readNewsView);

    void getReadNewsView(Activity activity, ReadNewsView mView);

}
