/*
 * Gathers the SDK's resource ids into nested holder classes, one per kind of resource, so that
 * other code can name them as AppResources.Kind.name. Every field is a public static final int
 * copied from the R field of the same kind and name, and nothing else is stored or computed. Two
 * sets of holders sit side by side: upper-case ones (IdRes, LayoutRes2, StringRes2, StyleRes,
 * ColorRes2, DrawableRes2, MenuRes) and lower-case ones (id, layout, string, color, drawable)
 * shaped like R's own nested classes. Several names appear in both sets, and each copy reads the
 * same R field, so both copies always hold the same value.
 */
package ai.talbevan.ttcloud.sdk;

/**
 * Resource ids of the SDK under the names its code uses, each taken from the generated R.
 */
public final class AppResources {

    /**
     * View ids, kept in alphabetical order. Each entry must name an id that exists in R.id, or
     * this class no longer compiles. Renaming an id in a layout therefore means renaming its entry
     * here, and also in class id below where the name appears there too.
     */
    public static final class IdRes {
        /**
         * This is an id and not a view. A lookup such as findViewById(IdRes.banner) returns null
         * when the layout currently inflated has no view carrying it.
         */
        public static final int banner = R.id.banner;
        public static final int big_image = R.id.big_image;
        public static final int bot_news_pager = R.id.bot_news_pager;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int btn_0 = R.id.btn_0;
        public static final int btn_1 = R.id.btn_1;
        public static final int btn_2 = R.id.btn_2;
        public static final int btn_3 = R.id.btn_3;
        public static final int btn_4 = R.id.btn_4;
        public static final int btn_5 = R.id.btn_5;
        public static final int btn_6 = R.id.btn_6;
        public static final int btn_7 = R.id.btn_7;
        public static final int btn_8 = R.id.btn_8;
        public static final int btn_9 = R.id.btn_9;
        public static final int btn_num = R.id.btn_num;
        public static final int btn_ok = R.id.btn_ok;
        public static final int btn_skip = R.id.btn_skip;
        public static final int btn_up = R.id.btn_up;
        /**
         * Also listed as id.container. Both fields read R.id.container, so either one finds the
         * same view.
         */
        public static final int container = R.id.container;
        public static final int content = R.id.content;
        public static final int contents_widget = R.id.contents_widget;
        public static final int detail_scroll_view = R.id.detail_scroll_view;
        public static final int empty = R.id.empty;
        public static final int error = R.id.error;
        public static final int et_keyword = R.id.et_keyword;
        public static final int fl_up = R.id.fl_up;
        public static final int fl_up_in = R.id.fl_up_in;
        public static final int gv_history = R.id.gv_history;
        public static final int ib_share = R.id.ib_share;
        public static final int ib_widget_like = R.id.ib_widget_like;
        public static final int item_source = R.id.item_source;
        public static final int item_time = R.id.item_time;
        public static final int item_title = R.id.item_title;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_delete_history = R.id.iv_delete_history;
        public static final int iv_dislike = R.id.iv_dislike;
        public static final int iv_error = R.id.iv_error;
        public static final int iv_pic = R.id.iv_pic;
        public static final int iv_poster = R.id.iv_poster;
        public static final int iv_share = R.id.iv_share;
        public static final int iv_x = R.id.iv_x;
        public static final int layout_qq_one_big = R.id.layout_qq_one_big;
        public static final int layout_qq_one_small = R.id.layout_qq_one_small;
        public static final int left_image = R.id.left_image;
        public static final int listview = R.id.listview;
        public static final int ll_banner_container = R.id.ll_banner_container;
        public static final int ll_bottom = R.id.ll_bottom;
        public static final int ll_customer_container = R.id.ll_customer_container;
        public static final int ll_history = R.id.ll_history;
        public static final int ll_page1 = R.id.ll_page1;
        public static final int ll_reply = R.id.ll_reply;
        public static final int ll_search_container = R.id.ll_search_container;
        public static final int ll_search_no_result = R.id.ll_search_no_result;
        public static final int loading = R.id.loading;
        public static final int loading_view = R.id.loading_view;
        public static final int lv_hot_search = R.id.lv_hot_search;
        public static final int lv_key_word = R.id.lv_key_word;
        public static final int lv_search_result = R.id.lv_search_result;
        public static final int mid_image = R.id.mid_image;
        public static final int progressBar = R.id.progressBar;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int right_image = R.id.right_image;
        public static final int rl_container = R.id.rl_container;
        public static final int rl_modulename_refresh = R.id.rl_modulename_refresh;
        public static final int rl_modulename_refresh2 = R.id.rl_modulename_refresh2;
        public static final int root = R.id.root;
        public static final int toolbar = R.id.toolbar;
        public static final int tsd_ll_ad_container = R.id.tsd_ll_ad_container;
        /**
         * Same name as MenuRes.tsd_menu_more, but this field reads R.id and that one reads R.menu.
         * They are ids of different kinds and may differ in value, so passing one where the other
         * is expected finds the wrong resource or none.
         */
        public static final int tsd_menu_more = R.id.tsd_menu_more;
        public static final int tsd_tab_name = R.id.tsd_tab_name;
        public static final int tsd_tablayout = R.id.tsd_tablayout;
        public static final int tsd_tv_ad = R.id.tsd_tv_ad;
        public static final int tsd_tv_des = R.id.tsd_tv_des;
        public static final int tsd_tv_stickied = R.id.tsd_tv_stickied;
        public static final int tsd_usv = R.id.tsd_usv;
        public static final int tsd_webview = R.id.tsd_webview;
        public static final int ttc_tv_title = R.id.ttc_tv_title;
        public static final int tv_1 = R.id.tv_1;
        public static final int tv_2 = R.id.tv_2;
        public static final int tv_all_reply = R.id.tv_all_reply;
        public static final int tv_close = R.id.tv_close;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_count = R.id.tv_count;
        public static final int tv_des = R.id.tv_des;
        public static final int tv_down = R.id.tv_down;
        public static final int tv_first_line = R.id.tv_first_line;
        public static final int tv_left_down = R.id.tv_left_down;
        public static final int tv_no_comment = R.id.tv_no_comment;
        public static final int tv_reply = R.id.tv_reply;
        public static final int tv_reply_count = R.id.tv_reply_count;
        public static final int tv_right_down = R.id.tv_right_down;
        public static final int tv_search = R.id.tv_search;
        public static final int tv_second_line = R.id.tv_second_line;
        public static final int tv_subComment = R.id.tv_subComment;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_title2 = R.id.tv_title2;
        public static final int tv_user_nick = R.id.tv_user_nick;
        public static final int tv_widget_count = R.id.tv_widget_count;
        public static final int tv_widget_time = R.id.tv_widget_time;
    }

    /**
     * Layout resource ids, as passed to an inflater or to setContentView; the trailing 2 is only
     * part of the holder's name. The four tsd_item_article_* entries and tsd_item_see_here read
     * the same R.layout fields as their namesakes in class layout.
     */
    public static final class LayoutRes2 {
        public static final int tsd_activity_choice_like = R.layout.tsd_activity_choice_like;
        public static final int tsd_activity_h5_reader_onwv = R.layout.tsd_activity_h5_reader_onwv;
        public static final int tsd_activity_read_news = R.layout.tsd_activity_read_news;
        public static final int tsd_adapter_content = R.layout.tsd_adapter_content;
        public static final int tsd_custom_header = R.layout.tsd_custom_header;
        public static final int tsd_disklike = R.layout.tsd_disklike;
        public static final int tsd_fragment_graphic = R.layout.tsd_fragment_graphic;
        public static final int tsd_fragment_index = R.layout.tsd_fragment_index;
        public static final int tsd_fragment_recommend_home = R.layout.tsd_fragment_recommend_home;
        public static final int tsd_header_search = R.layout.tsd_header_search;
        public static final int tsd_header_view = R.layout.tsd_header_view;
        public static final int tsd_include_no_comment = R.layout.tsd_include_no_comment;
        public static final int tsd_item_ad_one_pic = R.layout.tsd_item_ad_one_pic;
        public static final int tsd_item_all_complete = R.layout.tsd_item_all_complete;
        public static final int tsd_item_article_big_pic = R.layout.tsd_item_article_big_pic;
        public static final int tsd_item_article_multi_pics = R.layout.tsd_item_article_multi_pics;
        public static final int tsd_item_article_plain = R.layout.tsd_item_article_plain;
        public static final int tsd_item_article_small = R.layout.tsd_item_article_small;
        public static final int tsd_item_custom = R.layout.tsd_item_custom;
        public static final int tsd_item_list_type_no_pic = R.layout.tsd_item_list_type_no_pic;
        public static final int tsd_item_list_type_one_pic = R.layout.tsd_item_list_type_one_pic;
        public static final int tsd_item_list_type_three_pic = R.layout.tsd_item_list_type_three_pic;
        public static final int tsd_item_see_here = R.layout.tsd_item_see_here;
        public static final int tsd_item_tv = R.layout.tsd_item_tv;
        public static final int tsd_item_video_vertical = R.layout.tsd_item_video_vertical;
        public static final int tsd_search = R.layout.tsd_search;
        public static final int tsd_tab_item = R.layout.tsd_tab_item;
        public static final int tsd_widget_comments = R.layout.tsd_widget_comments;
        public static final int tsd_widget_loading_view = R.layout.tsd_widget_loading_view;
    }

    /**
     * String resource ids; the int is only a key and is turned into text through Context.getString
     * or getText. tsd_browse, tsd_download and tsd_movie are also in class string with the same
     * values.
     */
    public static final class StringRes2 {
        public static final int tsd_browse = R.string.tsd_browse;
        public static final int tsd_down_pro = R.string.tsd_down_pro;
        public static final int tsd_download = R.string.tsd_download;
        public static final int tsd_installation = R.string.tsd_installation;
        public static final int tsd_movie = R.string.tsd_movie;
        public static final int tsd_no_comments = R.string.tsd_no_comments;
        public static final int tsd_no_comments_click_publish = R.string.tsd_no_comments_click_publish;
        public static final int tsd_re_install = R.string.tsd_re_install;
        public static final int tsd_start = R.string.tsd_start;
        public static final int tsd_toast_complete = R.string.tsd_toast_complete;
        public static final int tsd_toast_liked = R.string.tsd_toast_liked;
        public static final int tsd_update = R.string.tsd_update;
    }

    /**
     * The two theme styles. A Resources.Theme built from one of them, for example through
     * Theme.applyStyle, can be handed to ThemeUtil.applyTheme, which makes each ColorTextView
     * re-read its themed colours from it. An attribute the chosen style does not define leaves
     * that view's colour as it was, because ColorTextView.setTheme only acts when resolveAttribute
     * succeeds.
     */
    public static final class StyleRes {
        public static final int tsd_theme_default = R.style.tsd_theme_default;
        public static final int tsd_theme_night = R.style.tsd_theme_night;
    }

    /**
     * Colour resource ids, not colour values: each must be resolved through Resources or
     * ContextCompat before use. Passing one straight to setTextColor or setBackgroundColor would
     * treat the id number itself as an ARGB value.
     */
    public static final class ColorRes2 {
        public static final int tsd_black = R.color.tsd_black;
        public static final int tsd_color_00000000 = R.color.tsd_color_00000000;
        public static final int tsd_color_187cdc = R.color.tsd_color_187cdc;
        public static final int tsd_color_222222 = R.color.tsd_color_222222;
        public static final int tsd_color_252525 = R.color.tsd_color_252525;
        public static final int tsd_color_ffffff = R.color.tsd_color_ffffff;
        public static final int tsd_gray = R.color.tsd_gray;
    }

    /**
     * Drawable ids; tsd_bg_place is also in class drawable with the same value.
     */
    public static final class DrawableRes2 {
        public static final int ic_favorite_red_24dp = R.drawable.ic_favorite_red_24dp;
        public static final int tsd_bg_place = R.drawable.tsd_bg_place;
        public static final int tsd_def_avatar = R.drawable.tsd_def_avatar;
        public static final int tsd_toast_publish = R.drawable.tsd_toast_publish;
    }

    /**
     * Menu resource to inflate with a MenuInflater; see IdRes.tsd_menu_more for the id of the same
     * name.
     */
    public static final class MenuRes {
        public static final int tsd_menu_more = R.menu.tsd_menu_more;
    }

    /**
     * Second set of view ids, named like R.id. Twelve names here (big_image, container,
     * item_source, item_title, iv_pic, left_image, mid_image, right_image, tsd_tv_stickied,
     * tv_left_down, tv_right_down, tv_title) are also in IdRes and read the same fields, so either
     * holder works for them. The remaining names exist only here.
     */
    public static final class id {
        public static final int ad_info = R.id.ad_info;
        public static final int baseview = R.id.baseview;
        public static final int big_image = R.id.big_image;
        public static final int btn_download = R.id.btn_download;
        public static final int btn_more = R.id.btn_more;
        public static final int container = R.id.container;
        public static final int img_baidu_poster = R.id.img_baidu_poster;
        public static final int img_logo = R.id.img_logo;
        public static final int img_poster = R.id.img_poster;
        public static final int item_source = R.id.item_source;
        public static final int item_title = R.id.item_title;
        public static final int iv_ad = R.id.iv_ad;
        public static final int iv_pic = R.id.iv_pic;
        public static final int iv_play = R.id.iv_play;
        public static final int left_image = R.id.left_image;
        public static final int lin = R.id.lin;
        public static final int listview_item_gridview = R.id.listview_item_gridview;
        public static final int mid_image = R.id.mid_image;
        public static final int pic = R.id.pic;
        public static final int right_image = R.id.right_image;
        public static final int rl_ad = R.id.rl_ad;
        public static final int rl_bg = R.id.rl_bg;
        public static final int text_desc = R.id.text_desc;
        public static final int text_title = R.id.text_title;
        public static final int tsd_article_divider = R.id.tsd_article_divider;
        public static final int tsd_tv_stickied = R.id.tsd_tv_stickied;
        public static final int tv_daoyan = R.id.tv_daoyan;
        public static final int tv_gengxin = R.id.tv_gengxin;
        public static final int tv_left_down = R.id.tv_left_down;
        public static final int tv_left_up = R.id.tv_left_up;
        public static final int tv_line2 = R.id.tv_line2;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_right_down = R.id.tv_right_down;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_zhuyan = R.id.tv_zhuyan;
    }

    /**
     * Second set of layout ids. tsd_item_article_big_pic, tsd_item_article_multi_pics,
     * tsd_item_article_plain, tsd_item_article_small and tsd_item_see_here match LayoutRes2, and
     * the other eight are found only here.
     */
    public static final class layout {
        public static final int tsd_item_article_big_pic = R.layout.tsd_item_article_big_pic;
        public static final int tsd_item_article_multi_pics = R.layout.tsd_item_article_multi_pics;
        public static final int tsd_item_article_plain = R.layout.tsd_item_article_plain;
        public static final int tsd_item_article_small = R.layout.tsd_item_article_small;
        public static final int tsd_item_baidu_ad = R.layout.tsd_item_baidu_ad;
        public static final int tsd_item_card_style1_gridview = R.layout.tsd_item_card_style1_gridview;
        public static final int tsd_item_card_style2_gridview = R.layout.tsd_item_card_style2_gridview;
        public static final int tsd_item_movie = R.layout.tsd_item_movie;
        public static final int tsd_item_qq_ad2 = R.layout.tsd_item_qq_ad2;
        public static final int tsd_item_sec_dire = R.layout.tsd_item_sec_dire;
        public static final int tsd_item_see_here = R.layout.tsd_item_see_here;
        public static final int tsd_item_short_video = R.layout.tsd_item_short_video;
        public static final int tsd_view_youku = R.layout.tsd_view_youku;
    }

    /**
     * Second set of string ids. tsd_browse, tsd_download and tsd_movie match StringRes2, and the
     * other eleven are found only here.
     */
    public static final class string {
        public static final int tsd_all_episodes = R.string.tsd_all_episodes;
        public static final int tsd_anime = R.string.tsd_anime;
        public static final int tsd_area_status = R.string.tsd_area_status;
        public static final int tsd_browse = R.string.tsd_browse;
        public static final int tsd_director_status = R.string.tsd_director_status;
        public static final int tsd_download = R.string.tsd_download;
        public static final int tsd_move_line2 = R.string.tsd_move_line2;
        public static final int tsd_movie = R.string.tsd_movie;
        public static final int tsd_starring = R.string.tsd_starring;
        public static final int tsd_str_empty = R.string.tsd_str_empty;
        public static final int tsd_tv_series = R.string.tsd_tv_series;
        public static final int tsd_type_status = R.string.tsd_type_status;
        public static final int tsd_variety = R.string.tsd_variety;
        /**
         * Unlike its neighbours this name has no tsd_ prefix. The field name has to stay equal to
         * the R.string name it reads.
         */
        public static final int tv_series_update_stat = R.string.tv_series_update_stat;
    }

    /**
     * Colour ids, resolved the same way as those in ColorRes2. The two names differ only by the
     * _hasread suffix, and nothing in this class chooses between them.
     */
    public static final class color {
        public static final int tsd_color_feed_item_text = R.color.tsd_color_feed_item_text;
        public static final int tsd_color_feed_item_text_hasread = R.color.tsd_color_feed_item_text_hasread;
    }

    /**
     * Holds only tsd_bg_place, read from the same R.drawable field as DrawableRes2.tsd_bg_place.
     */
    public static final class drawable {
        public static final int tsd_bg_place = R.drawable.tsd_bg_place;
    }
}
