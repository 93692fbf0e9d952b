package com.braretix.meite.data;

import com.braretix.meite.adapter.HotTopicAdapter;

public final class QuanziHotItemData extends QuanziBaseItemData {


    private int type;

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return this.type;
    }


    /**
     * The default type comes from HotTopicAdapter.itemTypes (the post type), so changing that default
     * changes every item built without an argument.
     */
    public QuanziHotItemData() {
        this(HotTopicAdapter.itemTypes.getPostType());
    }

    public QuanziHotItemData(int type) {
        this.type = type;
    }
}
