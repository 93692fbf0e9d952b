package ai.talbevan.ttcloud.sdk.callback;

import ai.talbevan.ttcloud.sdk.model.RecommendEntity;

import java.util.List;

/**
 * Told when the rows of a column are refreshed.
 */
public interface OnDynamicViewListener {
    void onRefresh(int position, List<RecommendEntity.Data> list);
}
