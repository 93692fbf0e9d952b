/*
 * Holds the values for one header row of a feed list. getItemType reports
 * IndexFeedAdapter.Kind.getHeaderType(), so an adapter that switches on item type treats every
 * instance as its header kind. All other state is written and read through accessors that store
 * and return values unchanged, with no validation, so callers fill it in field by field.
 */
package com.braretix.meite.data;

import com.braretix.meite.adapter.IndexFeedAdapter;

public final class IndexHeaderData extends FeedData {
    /**
     * The two time fields are stored as int, but their getters return long. Their setters take
     * int, so a value outside the int range cannot be stored here.
     */
    private int LastSignTime;
    private int LastWeightTime;
    private int ShareFeedId;
    private boolean isBind;

    /**
     * These string fields are public and also have getters and setters, so writing them directly
     * or through a setter has the same effect. None has a default, so each is null until set.
     */
    public String NickName;
    public String HeadUrl;
    public String Score;
    public String Weight;
    public String BMI;
    public String Fat;
    public String ReportUrl;
    public String BMILevel;
    /**
     * Starts at -1 rather than 0, so getMemberId returns -1 until setMemberId is called.
     */
    private int MemberId = -1;
    private int WeightCount;

    @Override
    public int getItemType() {
        return IndexFeedAdapter.Kind.getHeaderType();
    }

    public final int getMemberId() {
        return MemberId;
    }

    public final void setMemberId(int i) {
        MemberId = i;
    }

    public final long getLastWeightTime() {
        return LastWeightTime;
    }

    public final void setLastWeightTime(int i) {
        LastWeightTime = i;
    }

    public final long getLastSignTime() {
        return LastSignTime;
    }

    public final void setLastSignTime(int i) {
        LastSignTime = i;
    }

    public final int getShareFeedId() {
        return ShareFeedId;
    }

    public final void setShareFeedId(int i) {
        ShareFeedId = i;
    }

    public final int getWeightCount() {
        return WeightCount;
    }

    public final void setWeightCount(int i) {
        WeightCount = i;
    }

    /**
     * This method has the same name as the field isBind. Java keeps field and method names apart,
     * so both compile.
     */
    public final boolean isBind() {
        return isBind;
    }

    public final void setBind(boolean z) {
        isBind = z;
    }

    public final String getNickName() {
        return this.NickName;
    }

    public final void setNickName(String str) {
        this.NickName = str;
    }

    public final String getHeadUrl() {
        return this.HeadUrl;
    }

    public final void setHeadUrl(String str) {
        this.HeadUrl = str;
    }

    public final String getScore() {
        return this.Score;
    }

    public final void setScore(String str) {
        this.Score = str;
    }

    public final String getWeight() {
        return this.Weight;
    }

    public final void setWeight(String str) {
        this.Weight = str;
    }

    public final String getBMI() {
        return this.BMI;
    }

    public final void setBMI(String str) {
        this.BMI = str;
    }

    public final String getFat() {
        return this.Fat;
    }

    public final void setFat(String str) {
        this.Fat = str;
    }

    public final String getReportUrl() {
        return this.ReportUrl;
    }

    public final void setReportUrl(String str) {
        this.ReportUrl = str;
    }

    public final String getBMILevel() {
        return this.BMILevel;
    }

    public final void setBMILevel(String str) {
        this.BMILevel = str;
    }
}
