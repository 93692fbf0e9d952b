package com.braretix.meite.data;

/**
 * A row of the circle tab's lists. Each row carries the type its list lays it out by.
 */
public abstract class QuanziBaseItemData extends BaseData {

    public abstract int getType();

    public abstract void setType(int type);
}
