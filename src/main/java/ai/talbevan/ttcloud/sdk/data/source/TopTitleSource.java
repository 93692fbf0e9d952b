package ai.talbevan.ttcloud.sdk.data.source;

import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Strategy for sourcing top title/category data.
 */
public interface TopTitleSource {

    void loadTitles(String configId, TitleCallback cb);

    interface TitleCallback {
        /**
         * In the shown sources, titles holds column names, while getTitles returns column ids.
         */
        void onSuccess(ArrayList<String> titles, TopTitleEntity.Data data, String news);
        void onFailure();
    }

    List<String> getTitles();
}
