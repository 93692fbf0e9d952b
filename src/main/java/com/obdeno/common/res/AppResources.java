/*
 * Gives the base library the resource ids it uses, copied from the generated R class into
 * constants. Nested classes group them by resource type in the manner of R (id, drawable,
 * styleable, dimen, color, layout), so library code writes names such as AppResources.id.pause.
 * ColorIds holds one more colour apart from the color group. Each constant is read from R when its
 * nested class is first used.
 */
package com.obdeno.common.res;

/**
 * The resource ids that the base library reads, taken from the generated R.
 */
public final class AppResources {
    /**
     * No instances; only the nested constants are meant for use.
     */
    private AppResources() {
    }

    public static final class id {
        public static final int pause = R.id.pause;
        public static final int ffwd = R.id.ffwd;
        public static final int rew = R.id.rew;
        public static final int next = R.id.next;
        public static final int prev = R.id.prev;
        public static final int mediacontroller_progress = R.id.mediacontroller_progress;
        public static final int time = R.id.time;
        public static final int time_current = R.id.time_current;
        public static final int bg_view = R.id.bg_view;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int mTabIconImg = R.id.mTabIconImg;
        public static final int mTabInfoLabel = R.id.mTabInfoLabel;
    }

    public static final class drawable {
        public static final int selector_video_play = R.drawable.selector_video_play;
        public static final int selector_video_pause = R.drawable.selector_video_pause;
    }

    public static final class styleable {
        /**
         * Each styleable array holds attribute ids, and each Ratio_ or RoundRect_ constant is an
         * index into its array, for reading attributes obtained with that array.
         */
        public static final int[] Ratio = R.styleable.Ratio;
        public static final int Ratio_ratio = R.styleable.Ratio_ratio;
        public static final int[] RoundRect = R.styleable.RoundRect;
        public static final int RoundRect_roundRectRadius = R.styleable.RoundRect_roundRectRadius;
        public static final int RoundRect_roundRectWidth = R.styleable.RoundRect_roundRectWidth;
        public static final int RoundRect_roundRectHeight = R.styleable.RoundRect_roundRectHeight;
    }

    public static final class dimen {
        public static final int round_rect_radius = R.dimen.round_rect_radius;
    }

    public static final class color {
        public static final int tab_indicator_bg = R.color.tab_indicator_bg;
    }

    public static final class layout {
        public static final int widget_tab = R.layout.widget_tab;
    }

    /**
     * Holds one colour id outside the color group; both groups read from R.color.
     */
    public static final class ColorIds {
        public static final int white = R.color.white;
    }
}
