/*
 * Minimal base holder that keeps only a reference to the shared row list. itemView is not used.
 */
package ai.talbevan.ttcloud.sdk.view.item;

import android.view.View;

import java.util.List;

/**
 * 列表基类
 */

abstract class ListItemHolder<T> {
    public List<T> items;

    ListItemHolder(View itemView, List<T> items) {
        this.items = items;
    }
}
