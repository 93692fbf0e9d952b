/*
 * Holds one int index that can be set but has no getter.
 */
package com.braretix.meite.utils.share;

public class ShareIndexSetter {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }
}
