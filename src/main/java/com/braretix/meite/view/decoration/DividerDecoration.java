/*
 * Adds a coloured band around each item of a RecyclerView. getItemOffsets reserves the space and
 * onDraw paints that same space, and both ask topSpace and bottomSpace, so the reserved and
 * painted areas always agree. The spacing comes from the builder's size or, when the object passed
 * to the builder's provider() implements ItemSpaceProvider, entirely from that object for each
 * adapter position.
 */
package com.braretix.meite.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between list items, filled with one colour. Each item gets `size` pixels below it, unless
 * the provider is an ItemSpaceProvider, which then gives the space above and below each item.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public interface ItemSpaceProvider {
        int getTopSpace(int itemPosition, RecyclerView recyclerView);

        int getBottomSpace(int itemPosition, RecyclerView recyclerView);
    }

    private final Paint paint = new Paint();
    private final int size;
    /**
     * Typed as Object so any adapter can be passed in; it is only checked with instanceof when
     * used, and once it implements ItemSpaceProvider the size field is no longer consulted.
     */
    private final Object provider;

    private DividerDecoration(DecorationBuilder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        provider = builder.provider;
    }

    private int topSpace(int position, RecyclerView parent) {
        return provider instanceof ItemSpaceProvider ? ((ItemSpaceProvider) provider).getTopSpace(position, parent) : 0;
    }

    private int bottomSpace(int position, RecyclerView parent) {
        // Example: size 10 with a plain adapter gives 0 above and 10 below each item; with a
        // provider, its own values are used even when they are zero.
        return provider instanceof ItemSpaceProvider ? ((ItemSpaceProvider) provider).getBottomSpace(position, parent) : size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items being removed or not yet bound have no adapter position, so they get no extra
        // space and the rectangle keeps what RecyclerView passed in.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.set(0, topSpace(position, parent), 0, bottomSpace(position, parent));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int top = topSpace(position, parent);
            int bottom = bottomSpace(position, parent);
            // Zero or negative space is skipped, so no empty rectangles are drawn.
            if (top > 0) {
                c.drawRect(child.getLeft(), child.getTop() - top, child.getRight(), child.getTop(), paint);
            }
            if (bottom > 0) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + bottom, paint);
            }
        }
    }

    public static class DecorationBuilder {
        private int color;
        private int size;
        private Object provider;

        public DecorationBuilder(Context context) {
        }

        public DecorationBuilder color(int color) {
            this.color = color;
            return this;
        }

        public DecorationBuilder size(int size) {
            this.size = size;
            return this;
        }

        /**
         * The list's adapter; its spaces are used when it is an ItemSpaceProvider.
         */
        public DecorationBuilder provider(Object adapter) {
            this.provider = adapter;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(this);
        }
    }
}
