package ai.talbevan.ttcloud.api;

import android.app.Activity;

/**
 * Host hooks of the news search screen, as ReadNewsActivityListener is for the reader.
 */
public interface SearchNewsActivityListener {

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onMultipleClick(Activity activity, SearchNewsView searchNewsView);

    void getSearchNewsView(Activity activity, SearchNewsView mView);
}
