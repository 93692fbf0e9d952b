package com.braretix.meite.data;

import com.braretix.meite.adapter.CircleAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class QuanziHotHeaderItemData extends QuanziBaseItemData {
    /**
     * Mask 1 discards the 0 and takes CircleAdapter.getCircleItemType() instead. A mask
     * without bit 0 keeps the given type.
     */
    public QuanziHotHeaderItemData() {
        this(0, 1, null);
    }

    public QuanziHotHeaderItemData(int type) {
        this.type = type;
    }

    // Uses the default circle item type when bit 0 of the mask is set.
    public QuanziHotHeaderItemData(int type, int i, DefaultConstructorMarker marker) {
        this((i & 1) != 0 ? CircleAdapter.getCircleItemType() : type);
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
