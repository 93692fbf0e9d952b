// Stand-in for BRVAH (not served), obfuscated SimpleClickListener: a RecyclerView touch listener
// that turns a tap on a row of a b_2 adapter into e (item click), or into c (child click) when
// the tap lands on a child registered with BaseViewHolder.addOnClickListener.
package com.b.a.a.a.c;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.b.a.a.a.b_2;
import com.b.a.a.a.c_2;

/**
 * This stub reports only item and child taps, found from the down and up positions within the
 * touch slop; the library's SimpleClickListener uses a GestureDetector and also reports long
 * clicks on items and on children.
 */
public abstract class a_2 extends RecyclerView.SimpleOnItemTouchListener {
    private float downX;
    private float downY;
    private boolean tracking;

    /** Item click. */
    public void e(b_2<?> adapter, View view, int position) {
    }

    /** Item child click. */
    public void c(b_2<?> adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && moved(rv, event)) {
                    tracking = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking && !moved(rv, event)) {
                    onTap(rv, event);
                }
                tracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return false;
    }

    private boolean moved(RecyclerView rv, MotionEvent event) {
        int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
        return Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop;
    }

    private void onTap(RecyclerView rv, MotionEvent event) {
        if (!(rv.getAdapter() instanceof b_2)) {
            return;
        }
        b_2<?> adapter = (b_2<?>) rv.getAdapter();
        View child = rv.findChildViewUnder(event.getX(), event.getY());
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || position >= adapter.getData().size()) {
            return;
        }
        if (holder instanceof c_2) {
            int[] at = new int[2];
            for (int id : ((c_2) holder).getChildClickViewIds()) {
                View view = child.findViewById(id);
                if (view == null || !view.isShown()) {
                    continue;
                }
                view.getLocationOnScreen(at);
                float x = event.getRawX();
                float y = event.getRawY();
                if (x >= at[0] && x < at[0] + view.getWidth() && y >= at[1] && y < at[1] + view.getHeight()) {
                    c(adapter, view, position);
                    return;
                }
            }
        }
        e(adapter, child, position);
    }
}
