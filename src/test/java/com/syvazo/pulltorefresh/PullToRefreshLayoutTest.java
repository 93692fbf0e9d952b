/*
 * Tests the pull-to-refresh container around a pullable RecyclerView by feeding it synthetic touch
 * drags and reading its state and the listener calls it makes. A long drag down should start a
 * refresh, a long drag up a load-more, and short or disabled drags nothing; refreshFinish and
 * autoRefresh are checked against that state. Two further tests cover the adapter that wraps
 * headers and footers around an item adapter, and the list's empty view.
 */
package com.syvazo.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshLayoutTest {
    private PullToRefreshLayout layout;
    private PullableRecyclerView list;
    /**
     * Listener calls in order, "refresh" or "more", filled by the listener that setUp registers.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PullToRefreshLayout(activity);
        list = new PullableRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list has no adapter unless a test sets one; the tests expect this empty list to
        // allow both a pull down and a pull up.
        layout.addView(list, new ViewGroup.LayoutParams(-1, -1));
        activity.setContentView(layout, new ViewGroup.LayoutParams(-1, -1));
        layout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout l) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout l) {
                calls.add("more");
            }
        });
        // Runs whatever the view setup posted to the main looper before the first drag is sent.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends one down, ten evenly spaced moves 10 ms apart and an up at 200 ms, all at x 100;
     * drag(100, 500) moves through 140, 180 and so on to 500.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownRefreshesAndRefreshFinishEndsIt() {
        drag(100, 500);
        assertEquals(Arrays.asList("refresh"), calls);
        assertEquals(PullToRefreshLayout.REFRESHING, layout.getState());

        layout.refreshFinish(PullToRefreshLayout.SUCCEED, "为您推荐了3条资讯");
        // The test expects the layout back in INIT within two seconds of the finish.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(PullToRefreshLayout.INIT, layout.getState());

        layout.autoRefresh();
        // A second autoRefresh while the first is still refreshing must not call the listener
        // again, so only one more "refresh" is recorded.
        layout.autoRefresh();
        assertEquals(Arrays.asList("refresh", "refresh"), calls);
    }

    @Test
    public void shortPullOrDisabledDirectionDoesNothing() {
        // A 30 px pull is too short to start anything; the two later drags go in directions that
        // were just disabled.
        drag(100, 130);
        layout.setPullUpEnable(false);
        drag(500, 100);
        layout.setPullDownEnable(false);
        drag(100, 500);
        assertTrue(calls.isEmpty());
        assertEquals(PullToRefreshLayout.INIT, layout.getState());
        // nothing runs, so there is nothing to finish
        layout.refreshFinish(PullToRefreshLayout.FAIL, null);
        assertEquals(PullToRefreshLayout.INIT, layout.getState());
    }

    @Test
    public void pullUpAtTheEndLoadsMore() {
        drag(500, 100);
        assertEquals(Arrays.asList("more"), calls);
        assertEquals(PullToRefreshLayout.LOADING, layout.getState());
        drag(100, 500); // no refresh while loading
        assertEquals(Arrays.asList("more"), calls);
    }

    @Test
    public void headerFooterAdapterCountsAndTypes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView.Adapter<RecyclerView.ViewHolder> items = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }

            @Override
            public int getItemViewType(int position) {
                return 7;
            }

            @Override
            public long getItemId(int position) {
                return 100 + position;
            }
        };
        ArrayList<View> headers = new ArrayList<>(Arrays.asList(new View(activity), new View(activity)));
        ArrayList<View> footers = new ArrayList<>(Arrays.asList(new View(activity)));
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(headers, footers, items);
        // Two headers, three items and one footer give six rows; row 2 is item 0, so it takes the
        // item adapter's type 7 and id 100.
        assertEquals(6, adapter.getItemCount());
        assertEquals(-3, adapter.getItemViewType(1));
        assertEquals(7, adapter.getItemViewType(2));
        assertEquals(100, adapter.getItemId(2));
        // The second header and the only footer take the negative types -3 and -2, and the footer
        // row has id -1.
        assertEquals(-2, adapter.getItemViewType(5));
        assertEquals(-1L, adapter.getItemId(5));
        // Null header and footer lists and a null item adapter count as empty.
        assertEquals(0, new HeaderFooterAdapter(null, null, null).getItemCount());
    }

    @Test
    public void emptyViewFollowsTheAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> data = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> items = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        };
        View empty = new View(activity);
        list.setAdapter(items);
        list.setEmptyView(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        data.add("a");
        // The empty view changes only after the adapter reports the change, here through
        // notifyDataSetChanged.
        items.notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
