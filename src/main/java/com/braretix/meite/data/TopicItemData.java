/*
 * Holds one topic entry as a mutable bean: circle, topic, author and engagement values sit in
 * private fields and are read and written only through paired getters and setters, with no logic
 * linking one field to another. String fields start as "" and each String setter passes its
 * argument to h.b before storing it. The two list fields start as null, and their setters store
 * whatever reference they get, null included.
 */
package com.braretix.meite.data;

import d.d.b.e_2;
import d.d.b.h;

import java.util.ArrayList;

public final class TopicItemData extends BaseData {

    /**
     * The shared Companion instance is built once at class load by passing null to the public
     * constructor, which ignores its argument.
     */
    public static final TopicItemCompanion Companion = new TopicItemCompanion(null);

    public static final class TopicItemCompanion {

        private TopicItemCompanion() {
        }

        /**
         * The marker parameter is never read; this constructor only delegates to the private one.
         */
        public TopicItemCompanion(e_2 marker) {
            this();
        }
    }

    private int CircleId;

    private String CircleName = "";

    private int TopicId;

    private String AppTitle = "";

    private int UserId;

    private String HeadUrl = "";

    /**
     * Type starts at 1, not 0, so a freshly made item reports 1 until setType is called.
     */
    private int Type = 1;

    private String NickName = "";

    private String TopicTime = "";

    private int IsTop;

    private int IsFollowUser;

    private int IsFollowCircle;

    private int LikeCount;

    private int CommentCount;

    /**
     * NoLike and Cover have no initializer, so both getters return null until a setter runs, and
     * callers must check before iterating.
     */
    private ArrayList<String> NoLike;

    private ArrayList<String> Cover;

    private int ImgCount;

    private String VideoLen = "";

    public final int getTopicId() {
        return this.TopicId;
    }

    public final void setTopicId(int i) {
        this.TopicId = i;
    }

    public final String getAppTitle() {
        return this.AppTitle;
    }

    public final void setAppTitle(String str) {
        h.b(str, "<set-?>");
        this.AppTitle = str;
    }

    public final int getUserId() {
        return this.UserId;
    }

    public final void setUserId(int i) {
        this.UserId = i;
    }

    public final String getHeadUrl() {
        return this.HeadUrl;
    }

    public final void setHeadUrl(String str) {
        h.b(str, "<set-?>");
        this.HeadUrl = str;
    }

    public final int getType() {
        return this.Type;
    }

    public final void setType(int i) {
        this.Type = i;
    }

    public final String getNickName() {
        return this.NickName;
    }

    public final void setNickName(String str) {
        h.b(str, "<set-?>");
        this.NickName = str;
    }

    public final String getTopicTime() {
        return this.TopicTime;
    }

    public final void setTopicTime(String str) {
        h.b(str, "<set-?>");
        this.TopicTime = str;
    }

    public final int getIsTop() {
        return this.IsTop;
    }

    public final void setIsTop(int i) {
        this.IsTop = i;
    }

    public final int getIsFollowUser() {
        return this.IsFollowUser;
    }

    public final void setIsFollowUser(int i) {
        this.IsFollowUser = i;
    }

    public final String getCircleName() {
        return this.CircleName;
    }

    public final void setCircleName(String str) {
        h.b(str, "<set-?>");
        this.CircleName = str;
    }

    public final int getCircleId() {
        return this.CircleId;
    }

    public final void setCircleId(int i) {
        this.CircleId = i;
    }

    public final int getIsFollowCircle() {
        return this.IsFollowCircle;
    }

    public final void setIsFollowCircle(int i) {
        this.IsFollowCircle = i;
    }

    public final int getLikeCount() {
        return this.LikeCount;
    }

    public final void setLikeCount(int i) {
        this.LikeCount = i;
    }

    public final int getCommentCount() {
        return this.CommentCount;
    }

    public final void setCommentCount(int i) {
        this.CommentCount = i;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this item.
     */
    public final ArrayList<String> getNoLike() {
        return this.NoLike;
    }

    public final void setNoLike(ArrayList<String> arrayList) {
        this.NoLike = arrayList;
    }

    public final ArrayList<String> getCover() {
        return this.Cover;
    }

    public final void setCover(ArrayList<String> arrayList) {
        this.Cover = arrayList;
    }

    public final int getImgCount() {
        return this.ImgCount;
    }

    public final void setImgCount(int i) {
        this.ImgCount = i;
    }

    public final String getVideoLen() {
        return this.VideoLen;
    }

    public final void setVideoLen(String str) {
        h.b(str, "<set-?>");
        this.VideoLen = str;
    }

    /**
     * Only AppTitle is printed, so two items with different TopicId values but the same title give
     * identical strings.
     */
    public String toString() {
        return "TopicItemData(AppTitle='" + this.AppTitle + "')";
    }

}
