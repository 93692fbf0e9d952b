/*
 * Draws a plain news row using only TitleItemHolder: the constructor and bindItem pass straight to
 * the superclass and add no views or steps.
 */
package ai.talbevan.ttcloud.sdk.view.recommend;

import ai.talbevan.ttcloud.sdk.view.adapter.NewsAdapter;
import ai.talbevan.ttcloud.sdk.view.item.TitleItemHolder;

import android.view.View;

import java.util.List;

public class DefaultHolder extends TitleItemHolder {

    public DefaultHolder(View view, List items) {
        super(view, items);
    }

    @Override
    public void bindItem(int position, NewsAdapter adapter) {
        super.bindItem(position, adapter);
    }
}
