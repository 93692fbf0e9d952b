/*
 * Reads search history from the DataCache entry "SearchHistoryEntity" and sends searches and
 * hot-word requests through a new SdkApiImpl per call. Searches run one second later on a Handler.
 * Hot words are parsed into a SuggestionList, whose items are copied into a new list for the
 * HistoryCallback.
 */
package ai.talbevan.ttcloud.sdk.data.source.remote;

import ai.talbevan.ttcloud.sdk.data.SuggestionList;
import ai.talbevan.ttcloud.sdk.data.source.SearchRepository;
import ai.talbevan.ttcloud.sdk.model.SearchHistoryEntity;
import ai.talbevan.ttcloud.sdk.remote.SdkApiImpl;
import ai.talbevan.ttcloud.sdk.util.AppConfig;
import ai.talbevan.ttcloud.sdk.util.DataCache;
import ai.talbevan.ttcloud.sdk.util.JsonUtil;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.lzy.a.c.c_2;
import com.lzy.a.i.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpSearchRepository implements SearchRepository {

    private static HttpSearchRepository sSearchRepository = null;

    private HttpSearchRepository() {
    }

    public static HttpSearchRepository getInstance() {
        if (null == sSearchRepository) {
            sSearchRepository = new HttpSearchRepository();
        }

        return sSearchRepository;
    }

    @Override
    public List<String> getHistory() {
        List<String> data;
        DataCache dataCache = DataCache.getCache(AppConfig.getContext());
        SearchHistoryEntity historyEntity = (SearchHistoryEntity) dataCache.getObject("SearchHistoryEntity");
        // With no stored entity or list, an immutable empty list is returned, so callers cannot
        // add to it.
        if (historyEntity == null || historyEntity.getList() == null) {
            data = Collections.emptyList();
        } else {
            data = historyEntity.getList();
            // Sizes 1 and 3 are padded with an empty string to 2 and 4, e.g. [a] becomes [a, ""]
            // and [a,b,c] becomes [a,b,c,""]; other sizes pass through unchanged.
            if (data.size() == 1) {
                data.add("");
            }
            if (data.size() == 3) {
                data.add("");
            }
        }

        return data;
    }

    @Override
    public void search(final int type, final int page, final String keyword, final SearchCallback cb) {
        // new Handler() binds to the calling thread's Looper, so search must be called on a thread
        // that has one. The request starts 1000 ms later, with keyword and page passed in a
        // different order than search receives them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new SdkApiImpl().loadRecommend(type, keyword, page, cb);
            }
        }, 1000);
    }

    @Override
    public void loadHotWords(@NonNull final HistoryCallback cb) {
        new SdkApiImpl().loadHotWords(new c_2() {
            @Override
            public void c(d_2<String> response) {
                ArrayList<String> data = new ArrayList<>();
                data.addAll(JsonUtil.fromJson(response.a(), SuggestionList.class).items);
                cb.onLoaded(data);
            }
        });
    }
}
