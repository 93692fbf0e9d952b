/*
 * Base item bean that keeps a type number in mItemType and returns it from getItemType, so each
 * subclass gets a settable item type.
 */
package com.braretix.meite.data;

import com.b.a.a.a.b.b_2;
import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;

public class BaseData implements b_2, JsonInterface, Serializable {
    private int mItemType;

    @Override
    public int getItemType() {
        return getMItemType();
    }

    public int getMItemType() {
        return mItemType;
    }

    /**
     * Final, so subclasses change the type through setMItemType, which this method delegates to.
     */
    public final void setItemType(int type) {
        setMItemType(type);
    }

    public void setMItemType(int mItemType) {
        this.mItemType = mItemType;
    }
}
