package ai.talbevan.ttcloud.sdk.data.source;

import ai.talbevan.ttcloud.sdk.model.RecommendEntity;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Repository for search operations and search history.
 */
public interface SearchRepository {

    /**
     * SearchCallback reports hasMore as an int. loadHotWords reports through HistoryCallback, not
     * SearchCallback.
     */
    void search(int scense, int page, String keyword, SearchCallback cb);

    void loadHotWords(@NonNull HistoryCallback cb);

    List<String> getHistory();

    interface SearchCallback {
        void onSuccess(List<RecommendEntity.Data> list, int hasMore);
        void onFailure();
    }

    interface HistoryCallback {
        void onLoaded(List<String> collection);
    }
}
