package com.braretix.meite.widget.recycler;

import android.support.v7.widget.RecyclerView;

/**
 * Span rules of grid lists.
 */
public final class GridSpanHelper {

    private GridSpanHelper() {
    }

    /** Implemented by adapters whose rows at some positions take the whole width of a grid. */
    public interface AdapterCallback {
        boolean isFullSpan(int position, RecyclerView recyclerView);
    }
}
