/*
 * Holds header values: several text fields, a type URL, an image address, a withdraw flag and a
 * user type. Setters exist only for GetCashText, ConfirmText and TextImgUrl, and every other field
 * is exposed through a getter alone.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

public final class WallectHeaderData implements JsonInterface {

    private String CashNum;

    private String TypeText;

    private String TypeUrl;

    private String GetCashText;

    /**
     * IsWithdraw is a nullable Integer, so getIsWithdraw returns null when unset, and unboxing
     * that into an int without a check throws NullPointerException; the int UserType reads 0
     * instead.
     */
    private Integer IsWithdraw;

    private String ConfirmText;

    private String Text1;

    private String Text2;

    private String TextImgUrl;

    private int UserType;

    public final int getUserType() {
        return this.UserType;
    }

    public final String getCashNum() {
        return this.CashNum;
    }

    public final String getTypeText() {
        return this.TypeText;
    }

    public final String getTypeUrl() {
        return this.TypeUrl;
    }

    public final String getGetCashText() {
        return this.GetCashText;
    }

    public final void setGetCashText(String str) {
        this.GetCashText = str;
    }

    public final Integer getIsWithdraw() {
        return this.IsWithdraw;
    }

    public final String getConfirmText() {
        return this.ConfirmText;
    }

    public final void setConfirmText(String str) {
        this.ConfirmText = str;
    }

    public final String getText1() {
        return this.Text1;
    }

    public final String getText2() {
        return this.Text2;
    }

    public final String getTextImgUrl() {
        return this.TextImgUrl;
    }

    public final void setTextImgUrl(String str) {
        this.TextImgUrl = str;
    }


}
