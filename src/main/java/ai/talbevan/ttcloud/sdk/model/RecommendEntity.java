package ai.talbevan.ttcloud.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the feed and search requests: rows in data, the banner of the first page and the two
 * paging cursors. Field names are the JSON keys.
 */
public class RecommendEntity implements Serializable {

    public List<Data> data;
    public List<Banner> banner;
    public String refreshCursor;
    public String loadMoreCursor;

    public static class Banner implements Serializable {
        public String url;
        public String title;
        public String linkUrl;
        public String linkType;
    }

    /**
     * One row: type ("feed", "ad", "seeHere", "customType", ...), an article or video in data, or
     * a card of several items in datas.
     */
    public static class Data implements Serializable {
        public String type;
        public String flag;
        public String style;
        public String name;
        public More more;
        public List<Datas> datas;
        public Data2 data;
        /** Host content of a "customType" row; never parsed from JSON. */
        public transient Object customContent;
    }

    public static class More implements Serializable {
        public String name;
        public String action;
    }

    public static class Data2 implements Serializable {
        public String iid;
        public Object alg;
        public String title;
        public String summary;
        public String des;
        public String channel;
        public String present_str;
        public String layout;
        public String src;
        public String type;
        public String url;
        public String pic_url;
        public String picurl;
        public String cover_url;
        public String[] images;
        public boolean has_read;
        public boolean isContainYouKu;
        public String appid;
        public String nativevideoposid;
        /** Loaded ad objects, kept on the row by the SDK; never parsed from JSON. */
        public transient Object nativeMediaADData;
        public transient Object nativeAd;
        public transient Object response;
        public String vid;
        public String left_up;
        public String left_down;
        public String right_down;
        public List<String> directors;
        public List<String> areas;
        public List<String> types;
        public List<String> actors;
        public Newest newest;
        public String pub_time;
        public String d_score;
        public Boolean is_all;
        public List<Episodes> episodes;
    }

    public static class Newest implements Serializable {
        public String episode;
    }

    public static class Sources implements Serializable {
        public boolean is_free;
        public String url;
    }

    public static class Episodes implements Serializable {
        public String episode;
        public List<Sources> sources;
    }

    public static class TvUrls implements Serializable {
        public String episode;
        public List<Sources> sources;
    }

    /** A film's page; sources is the address of the page that plays it. */
    public static class MovieUrls implements Serializable {
        public String sources;
    }

    public static class Datas implements Serializable {
        public String iid;
        public Object alg;
        public String channel;
        public String pic_url;
        public String left_down;
        public String right_down;
        public String first_line;
        public String second_line;
        public List<MovieUrls> movie_urls;
        public List<TvUrls> tv_urls;
    }
}
