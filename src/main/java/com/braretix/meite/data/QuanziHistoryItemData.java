package com.braretix.meite.data;

import com.braretix.meite.quanzi.CircleFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class QuanziHistoryItemData extends BaseData {
    @Override
    public int getMItemType() {
        return mItemType;
    }

    @Override
    public void setMItemType(int mType) {
        mItemType = mType;
    }

    private int mItemType;

    /**
     * Passes mask 1, so the 0 argument is ignored and the type comes from
     * CircleItemTypes.getHistoryType(). A mask without bit 0 keeps the given type.
     */
    public QuanziHistoryItemData() {
        this(0, 1, null);
    }

    public QuanziHistoryItemData(int i) {
        mItemType = i;
    }

    // Uses the default history type when bit 0 of the mask is set.
    public QuanziHistoryItemData(int type, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? CircleFragment.CircleAdapter.CircleItemTypes.getHistoryType() : type);
    }
}
