package com.braretix.meite.data;

import com.braretix.meite.quanzi.CircleFragment;

/**
 *
 * 推荐列表条目，mItemType 区分条目类型
 *
 */
public final class QuanziTuijianItemData extends BaseData {

    private int mItemType;

    @Override
    public void setMItemType(int type) {
        mItemType = type;
    }

    @Override
    public int getMItemType() {
        return mItemType;
    }

    /**
     * Without an argument, mItemType comes from the circle adapter's CircleItemTypes, so
     * changing that default changes every item built this way.
     */
    public QuanziTuijianItemData(){
        this(CircleFragment.CircleAdapter.CircleItemTypes.getRecommendType());
    }

    public QuanziTuijianItemData(int mItemType) {
        this.mItemType = mItemType;
    }


}
