/*
 * Holds one special-sale channel's icon and image URLs, its title, and two int values,
 * RemainMinute and Start. Each value is read and written through its own final accessor with no
 * checks.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

/* 特卖专场的频道 的数据*/
public final class TemaiChannelData implements JsonInterface {
    private String IconImgUrl;

    private String ImgUrl;

    /**
     * RemainMinute and Start default to 0 when never set, so a 0 cannot be told apart from a
     * missing value. The String fields default to null.
     */
    private int RemainMinute;

    private int Start;

    private String Title;


    public final String getIconImgUrl() {
        return this.IconImgUrl;
    }

    public final String getImgUrl() {
        return this.ImgUrl;
    }

    public final int getRemainMinute() {
        return this.RemainMinute;
    }

    public final int getStart() {
        return this.Start;
    }

    public final String getTitle() {
        return this.Title;
    }

    public final void setIconImgUrl(String str) {
        this.IconImgUrl = str;
    }

    public final void setImgUrl(String str) {
        this.ImgUrl = str;
    }

    public final void setRemainMinute(int i) {
        this.RemainMinute = i;
    }

    public final void setStart(int i) {
        this.Start = i;
    }

    public final void setTitle(String str) {
        this.Title = str;
    }

}
