/*
 * Abstract holder that keeps a public list of recommendation items and leaves per-position binding
 * to subclasses through bindItem.
 */
package ai.talbevan.ttcloud.sdk.view.recommend;

import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;

import android.view.View;

import java.util.List;

public abstract class RecommendHolder {

    public List<RecommendEntity.Data> items;

    /**
     * Only the list reference is stored; the view argument is not used.
     */
    public void bindData(View view, List<RecommendEntity.Data> items) {
        this.items = items;
    }

    public abstract void bindItem(int position, NewsAdapter adapter);

}
