/*
 * Presents search recommendations: the constructor shows the stored history as tags and asks the
 * repository for hot words, kept as channels. Choosing a hot word or a history tag runs a
 * first-page search, and this presenter receives the results as the SearchCallback in onSuccess or
 * onFailure. Each search rereads the history and redraws the tags.
 */
package ai.talbevan.ttcloud.sdk.comment;

import ai.talbevan.ttcloud.sdk.data.source.CachedSearchRepository;
import ai.talbevan.ttcloud.sdk.data.source.SearchRepository;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.view.RecommendView;
import ai.talbevan.ttcloud.sdk.view.activity.ReadNewsActivity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.AdapterView;

import java.util.List;

/**
 * {@link RecommendPresenter} provides logic for {@link RecommendView}.
 *
 */
public class RecommendPresenter implements SearchRepository.SearchCallback {

    private final RecommendView view;
    private final CachedSearchRepository model;
    /**
     * Set only when the hot-word callback runs, so onChannelSelected relies on it having run.
     */
    private List<String> channels;
    /**
     * History list, reread after every loadChannel; onChannelTabSelected indexes into it.
     */
    private List<String> items;

    public RecommendPresenter(CachedSearchRepository model, RecommendView view) {
        this.model = model;
        this.view = view;
        items = model.getHistory();
        this.view.showTags(items);
        model.loadHotWords(new SearchRepository.HistoryCallback() {

            @Override
            public void onLoaded(List<String> words) {
                channels = words;
                RecommendPresenter.this.view.showHotWords(words);
            }
        });
    }

    @Override
    public void onSuccess(List<RecommendEntity.Data> data, int page) {
        if (view != null) {
            view.showRecommendList(data, page);
            view.showNetworkError();
        }
    }

    @Override
    public void onFailure() {
        if (view != null) {
            view.showNetworkError();
        }
    }

    public void onChannelSelected(int position) {
        String channel = channels.get(position);
        loadChannel(1, 0, channel);
        view.showError(channel);
    }

    /**
     * Load news from server.
     *
     * @param page    The page number
     */
    public void loadChannel(int page, int pageSize, String channel) {
        if (view != null) {
            // Only page 1 shows the loading state; pageSize is passed through unchanged.
            if (page == 1) {
                view.showLoading();
            }
            model.search(page, pageSize, channel, this);
        }
        // Runs even when view is null, in which case showTags throws.
        items = model.getHistory();
        view.showTags(items);
    }

    public void onItemClick(AdapterView<?> adapterView, int position) {
        // The adapter's item must be a RecommendEntity.Data; its iid travels to ReadNewsActivity
        // as the extra_iid extra.
        RecommendEntity.Data data = (RecommendEntity.Data) adapterView.getAdapter().getItem(position);
        String iid = data.data.iid;
        Intent intent = new Intent();
        intent.setClass(view.getContext(), ReadNewsActivity.class);
        intent.putExtra("extra_iid", iid);
        view.getContext().startActivity(intent);
    }

    public void onSearch(String searchWord) {
        // An empty or null word only scrolls to the top.
        if (TextUtils.isEmpty(searchWord)) {
            view.scrollToTop();
        } else {
            view.showEmpty();
            view.onRefreshStarted();
            view.stopLoading();
            if (!view.isLoadingMore()) {
                view.showEmpty();
            }
        }
    }

    public void onLoadFailed() {
        view.showNoNetwork();
        view.scrollToTop();
    }

    public void onChannelTabSelected(int position) {
        String channel = items.get(position);
        loadChannel(1, 0, channel);
        view.showError(channel);
    }

    /**
     * Clears the repository's stored search history after hiding the no-network view.
     */
    public void release() {
        view.hideNoNetwork();
        model.clearSearchHistory();
    }
}
