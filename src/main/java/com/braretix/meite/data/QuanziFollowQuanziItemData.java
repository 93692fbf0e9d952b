package com.braretix.meite.data;

import com.braretix.meite.adapter.FollowTopicAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class QuanziFollowQuanziItemData extends QuanziBaseItemData {
    /**
     * Mask 1 discards the 0 and takes FollowTopicAdapter.getFollowPostType() instead.
     * A mask without bit 0 keeps the given type.
     */
    public QuanziFollowQuanziItemData() {
        this(0, 1, null);
    }

    public QuanziFollowQuanziItemData(int type) {
        this.type = type;
    }

    // Uses the default follow-circle type when bit 0 of the mask is set.
    public QuanziFollowQuanziItemData(int type, int i1, DefaultConstructorMarker marker) {
        this((i1 & 1) != 0 ? FollowTopicAdapter.getFollowPostType() : type);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int aType) {
       type = aType;
    }

    private int type;
}
