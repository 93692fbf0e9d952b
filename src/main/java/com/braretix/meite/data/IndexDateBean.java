/*
 * Feed entry that carries only a date string, set through its constructor, and reports
 * IndexFeedAdapter.Kind's date type as its item type.
 */
package com.braretix.meite.data;

import com.braretix.meite.adapter.IndexFeedAdapter;

public final class IndexDateBean extends FeedData {
    private String dateStr;

    public IndexDateBean(String dateStr) {
        super();
        this.dateStr = dateStr;
    }

    public final String getDateStr() {
        return this.dateStr;
    }

    public final void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    /**
     * Ignores the inherited Type field, so setType or setItemType on this bean never changes the
     * type it reports.
     */
    @Override
    public int getItemType() {
        return IndexFeedAdapter.Kind.getDateType();
    }
}
