/*
 * Home feed entry with Type, Time and FeedId plus a DataBean payload holding titles, text, images,
 * links, scores, body measures and a goods list. getItemType returns Type, so the feed's entry
 * type doubles as the item type, and setItemType writes the same field as setType. IndexDateBean
 * extends this class and overrides getItemType to report a fixed date type.
 */
package com.braretix.meite.data;

import com.b.a.a.a.b.b_2;
import com.obdeno.common.util.JsonInterface;

import java.util.ArrayList;

/**
 * Desc: 首页 data
 */

public class FeedData implements JsonInterface, b_2 {

    private int Type;
    /**
     * Time is kept as a plain int and is never converted here.
     */
    private int Time;
    private int FeedId;
    private DataBean Data;

    public final int getType() {
        return this.Type;
    }

    public final void setType(int type) {
        this.Type = type;
    }

    public final int getTime() {
        return this.Time;
    }

    public final void setTime(int time) {
        this.Time = time;
    }

    public final int getFeedId() {
        return this.FeedId;
    }

    public final void setFeedId(int feedId) {
        this.FeedId = feedId;
    }

    public final DataBean getData() {
        return this.Data;
    }

    public final void setData(DataBean data) {
        this.Data = data;
    }

    /**
     * Not final, so a subclass such as IndexDateBean can report a fixed type while Type still
     * holds whatever was set.
     */
    @Override
    public int getItemType() {
        return Type;
    }

    public void setItemType(int i) {
        Type = i;
    }

    /**
     * No DataBean field has a default, so any field that is never set stays null, and callers must
     * check each one before use.
     */
    public static final class DataBean implements JsonInterface {
        public static final FeedData.DataBean.Companion Companion = new FeedData.DataBean.Companion();
        private String Title;
        private String Text;
        private String ImageUrl;
        /**
         * RankPercent, Score, Weight and Fat are strings, so numeric use needs parsing, which
         * fails on null or malformed text.
         */
        private String RankPercent;
        private String Url;
        private String IconUrl;
        private String Score;
        private String Weight;
        private String Fat;
        private String Desc;
        /**
         * Goods holds GoodsBean entries, each made only of an image URL and a link URL.
         */
        private ArrayList<GoodsBean> Goods;

        public final String getTitle() {
            return this.Title;
        }

        public final void setTitle(String title) {
            this.Title = title;
        }

        public final String getText() {
            return this.Text;
        }

        public final void setText(String text) {
            this.Text = text;
        }

        public final String getImageUrl() {
            return this.ImageUrl;
        }

        public final void setImageUrl(String imageUrl) {
            this.ImageUrl = imageUrl;
        }

        public final String getRankPercent() {
            return this.RankPercent;
        }

        public final void setRankPercent(String rankPercent) {
            this.RankPercent = rankPercent;
        }

        public final String getUrl() {
            return this.Url;
        }

        public final void setUrl(String url) {
            this.Url = url;
        }

        public final String getIconUrl() {
            return this.IconUrl;
        }

        public final void setIconUrl(String iconUrl) {
            this.IconUrl = iconUrl;
        }

        public final String getScore() {
            return this.Score;
        }

        public final void setScore(String score) {
            this.Score = score;
        }

        public final String getWeight() {
            return this.Weight;
        }

        public final void setWeight(String weight) {
            this.Weight = weight;
        }

        public final String getFat() {
            return this.Fat;
        }

        public final void setFat(String fat) {
            this.Fat = fat;
        }

        public final String getDesc() {
            return this.Desc;
        }

        public final void setDesc(String desc) {
            this.Desc = desc;
        }

        /**
         * Returns the list itself, not a copy, and null when no goods were set.
         */
        public final ArrayList<GoodsBean> getGoods() {
            return this.Goods;
        }

        public final void setGoods(ArrayList<FeedData.DataBean.GoodsBean> goods) {
            this.Goods = goods;
        }

        public static final class Companion {
            private Companion() {
            }
        }

        /**
         * Each goods item pairs an image with the link it leads to; both fields start as null.
         */
        public static final class GoodsBean implements JsonInterface {
            public static final FeedData.DataBean.GoodsBean.Companion Companion = new FeedData.DataBean.GoodsBean.Companion();
            private String ImageUrl;
            private String Url;

            public final String getImageUrl() {
                return this.ImageUrl;
            }

            public final void setImageUrl(String imageUrl) {
                this.ImageUrl = imageUrl;
            }

            public final String getUrl() {
                return this.Url;
            }

            public final void setUrl(String url) {
                this.Url = url;
            }

            public static final class Companion {
                private Companion() {
                }
            }
        }
    }
}
