/*
 * Shows a ViewPager of image pages that advances by itself on the main thread, with a TextView
 * over the bottom edge for the current page's title and number. The host fills the banner with the
 * chained setters and then calls start. start builds the adapter, shows the first title and
 * schedules the turn runnable, which reposts itself while there is more than one image. Attaching
 * to a window reschedules turning once start has run, detaching cancels it, and each page
 * selection rewrites the title.
 */
package ai.talbevan.ttcloud.sdk.banner;

import ai.talbevan.ttcloud.sdk.banner.listener.PageListener;
import ai.talbevan.ttcloud.sdk.banner.loader.ImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel of the feed header: one page per image, turned every few seconds, with the
 * page's title and its number shown over the bottom edge. A tap on a page goes to the
 * PageListener.
 */
public class Banner extends FrameLayout {

    /**
     * Pause between two automatic turns, in milliseconds. The first turn also waits this long
     * after start or after reattachment.
     */
    private static final long DELAY_MS = 3000;

    private final ViewPager pager;
    private final TextView titleView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ImageLoader imageLoader;
    private PageListener pageListener;

    /**
     * Moves one page forward and wraps around: with 3 images, item 2 goes to (2 + 1) % 3 = 0. With
     * 0 or 1 image it neither moves nor reposts, so turning stops until start or
     * onAttachedToWindow posts it again.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x80000000);
        titleView.setSingleLine(true);
        // Converts 8 dp to pixels: at a density of 2.0 this gives 16 px at the sides and 8 px at
        // the top and bottom.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad / 2, pad, pad / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Keeps the title in step with the page, for automatic turns and for swipes alike.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    public Banner setImages(List<?> images) {
        // A null list becomes an empty one, so getCount and the turn runnable can call size
        // without a null check.
        this.images = images == null ? new ArrayList<>() : images;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Kept for the host's styling; every style shows the title with the page number.
     */
    public Banner setIndicatorStyle(int style) {
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles == null ? new ArrayList<String>() : titles;
        return this;
    }

    public Banner setPageListener(PageListener listener) {
        this.pageListener = listener;
        return this;
    }

    /**
     * Removing any pending turn first keeps a second start from leaving two runnables queued,
     * which would turn pages twice per delay. A new adapter is set on every call, so the pager
     * shows the current images starting at item 0.
     */
    public Banner start() {
        handler.removeCallbacks(turn);
        pager.setAdapter(new ImagePagerAdapter());
        showTitle(0);
        handler.postDelayed(turn, DELAY_MS);
        return this;
    }

    /**
     * With titles ["A"] and 3 images, position 0 shows "A  1/3" and position 1 shows "  2/3". A
     * position past the end of titles, or a null title, becomes empty text, and with no images the
     * whole line is empty.
     */
    private void showTitle(int position) {
        int count = images.size();
        String title = position < titles.size() ? titles.get(position) : "";
        titleView.setText(count == 0 ? "" : (title == null ? "" : title) + "  " + (position + 1) + "/" + count);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null adapter means start has not run yet, so nothing is scheduled before the banner
        // has been set up.
        if (pager.getAdapter() != null) {
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the handler from turning a pager that is off screen; a later
        // attach posts it again.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageListener != null) {
                        pageListener.onPageSelected(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
