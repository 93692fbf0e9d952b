package com.braretix.meite.view;

/**
 * Told by the topic selector when the user picks a comment type or order.
 */
public interface SelectorListener {
    void onSelectionChanged(int type, int sort, boolean refresh);
}
