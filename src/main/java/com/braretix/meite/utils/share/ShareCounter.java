/*
 * Mutable holder for one int share count, starting at zero.
 */
package com.braretix.meite.utils.share;

public class ShareCounter {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
