package ai.talbevan.ttcloud.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Recent search keywords, newest first, kept in the data cache.
 */
public class SearchHistoryEntity implements Serializable {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
