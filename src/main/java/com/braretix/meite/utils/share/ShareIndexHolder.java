/*
 * Mutable holder for one int index, read and written through accessors.
 */
package com.braretix.meite.utils.share;

public class ShareIndexHolder {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
