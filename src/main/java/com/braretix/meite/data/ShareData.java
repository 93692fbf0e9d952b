/*
 * Holds six share-related String values, each behind a final getter and setter and null until set.
 * Because the class is final, none of these accessors can be overridden. Companion is one shared
 * instance of an empty nested class whose private constructor stops any other instance from being
 * created.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

public final class ShareData implements JsonInterface {

    /* 分享数据  */

    public static final ShareDataCompanion Companion = new ShareDataCompanion();
    private String ActUrl;
    private String BgUrl;
    private String HeadUrl;
    private String Text1;
    private String Text2;
    private String Tips;

    public final String getActUrl() {
        return this.ActUrl;
    }

    public final String getBgUrl() {
        return this.BgUrl;
    }

    public final String getHeadUrl() {
        return this.HeadUrl;
    }

    public final String getText1() {
        return this.Text1;
    }

    public final String getText2() {
        return this.Text2;
    }

    public final String getTips() {
        return this.Tips;
    }

    public final void setActUrl(String str) {
        this.ActUrl = str;
    }

    public final void setBgUrl(String str) {
        this.BgUrl = str;
    }

    public final void setHeadUrl(String str) {
        this.HeadUrl = str;
    }

    public final void setText1(String str) {
        this.Text1 = str;
    }

    public final void setText2(String str) {
        this.Text2 = str;
    }

    public final void setTips(String str) {
        this.Tips = str;
    }

    /**
     * Has no members. Its private constructor means Companion is the only instance that can exist.
     */
    public static final class ShareDataCompanion {
        private ShareDataCompanion() {
        }
    }
}
