/*
 * Wraps another SearchRepository and records each search keyword in the DataCache entry
 * "SearchHistoryEntity" before forwarding the search. History reads and hot-word loads pass
 * straight to the wrapped repository. HttpSearchRepository.getHistory reads the same cache key.
 */
package ai.talbevan.ttcloud.sdk.data.source;

import ai.talbevan.ttcloud.sdk.model.SearchHistoryEntity;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.DataCache;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CachedSearchRepository implements SearchRepository {

    private static CachedSearchRepository sSearchRepository = null;

    private final SearchRepository delegate;

    public CachedSearchRepository(@NonNull SearchRepository delegate) {
        this.delegate = delegate;
    }

    /**
     * Only the first call creates the instance; the delegate passed on any later call is ignored.
     */
    public static CachedSearchRepository getInstance(SearchRepository delegate) {
        if (null == sSearchRepository) {
            sSearchRepository = new CachedSearchRepository(delegate);
        }
        return sSearchRepository;
    }

    @Override
    public List<String> getHistory() {
        return this.delegate.getHistory();
    }

    @Override
    public void search(int scene, int mPage, String query, SearchCallback cb) {
        // History is saved before the delegate runs, so a keyword is recorded even if the search
        // later fails.
        saveSearchHistory(query);
        this.delegate.search(scene, mPage, query, cb);
    }

    @Override
    public void loadHotWords(@NonNull HistoryCallback cb) {
        this.delegate.loadHotWords(cb);
    }

    public void saveSearchHistory(String keyword) {
        DataCache dataCache = DataCache.getCache(AppConfig.getContext());
        SearchHistoryEntity historyEntity = (SearchHistoryEntity) dataCache.getObject("SearchHistoryEntity");

        if (historyEntity == null) {
            historyEntity = new SearchHistoryEntity();
        }

        List<String> data = historyEntity.getList();
        if (data == null) {
            data = new ArrayList<>();
        }

        // Drop the keyword if already present and trim entries beyond the fifth position
        Iterator<String> iterator = data.iterator();
        while (iterator.hasNext()) {
            String item = iterator.next();
            // indexOf finds the first match in the list as it shrinks. For distinct entries
            // [a,b,c,d,e,f] and keyword x, e and then f each sit at index 4 and are removed,
            // leaving [a,b,c,d], and x then goes in front.
            int i = data.indexOf(item);
            if (item.equals(keyword) || i >= 4) {
                iterator.remove();
            }
        }

        data.add(0, keyword);
        historyEntity.setList(data);
        dataCache.put("SearchHistoryEntity", historyEntity);
    }

    public void clearSearchHistory() {
        DataCache.getCache(AppConfig.getContext()).remove("SearchHistoryEntity");
    }
}
