/*
 * Declares the calls a recommendation screen receives: tags, hot words, paged recommendation lists
 * with their page number, empty, error and no-network states, refresh and load-more status, and
 * scrolling.
 */
package ai.talbevan.ttcloud.sdk.view;

import ai.talbevan.ttcloud.sdk.model.RecommendEntity;

import java.util.List;

public interface RecommendView extends BaseView {

    void showEmpty();

    void showTags(List<String> tagList);

    void showHotWords(List<String> hotWordList);

    void showError(String msg);

    void onRefreshStarted();

    void stopLoading();

    void showRecommendList(List<RecommendEntity.Data> dataList, int mPage);

    void showNoNetwork();

    void hideNoNetwork();

    boolean isLoadingMore();

    void scrollToTop();
}
