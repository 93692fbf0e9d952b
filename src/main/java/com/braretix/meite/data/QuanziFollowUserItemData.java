package com.braretix.meite.data;

import com.braretix.meite.adapter.FollowTopicAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class QuanziFollowUserItemData extends QuanziBaseItemData {
    /**
     * Mask 1 discards the 0 and takes FollowTopicAdapter.getFollowUserType() instead. A
     * mask without bit 0 keeps the given type.
     */
    public QuanziFollowUserItemData() {
        this(0, 1, null);
    }
    private int type;

    public QuanziFollowUserItemData(int type) {
        this.type = type;
    }

    // Uses the default follow-user type when bit 0 of the mask is set.
    public QuanziFollowUserItemData(int type, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? FollowTopicAdapter.getFollowUserType() : type);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int aType) {
        type = aType;
    }
}
