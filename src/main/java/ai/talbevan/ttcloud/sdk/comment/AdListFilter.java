package ai.talbevan.ttcloud.sdk.comment;

import ai.talbevan.ttcloud.sdk.model.RecommendEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Drops ad rows from video search results and keeps the channel names of what is left.
 */
public class AdListFilter {

    private static final List<String> channelNames = new ArrayList<>();

    public static void filterAds(List<?> list) {
        channelNames.clear();
        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            RecommendEntity.Data row = item instanceof RecommendEntity.Data ? (RecommendEntity.Data) item : null;
            if (row == null || "ad".equals(row.type)) {
                it.remove();
            } else if (row.data != null && row.data.channel != null && !channelNames.contains(row.data.channel)) {
                channelNames.add(row.data.channel);
            }
        }
    }

    /**
     * Channels found by the last filterAds, in order of first appearance.
     */
    public static List<String> getChannelNames() {
        return new ArrayList<>(channelNames);
    }
}
