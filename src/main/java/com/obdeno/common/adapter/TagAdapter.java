package com.obdeno.common.adapter;

import java.util.List;

/**
 * Adapter of the tags that a FlowLayout shows.
 */
public abstract class TagAdapter<T> extends BaseAdapter<T> {
    public TagAdapter(List<T> items) {
        super(items);
    }
}
