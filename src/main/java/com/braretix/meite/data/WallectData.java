/*
 * Holds one list row as mutable fields: a type text and URL, a number string, two strings with
 * matching status ints, type codes and a withdraw flag. It implements b_2 through getItemType. The
 * item type is a single field, mItemType, reached under two names: getItemType and getMItemType
 * both read it, and setItemType and setMItemType both write it, so either pair may be used.
 */
package com.braretix.meite.data;

import com.b.a.a.a.b.b_2;
import com.obdeno.common.util.JsonInterface;

import d.d.b.h;

public final class WallectData implements b_2, JsonInterface {

    private int mItemType;

    private String TypeText;

    private String TypeUrl;

    private String Num;

    private String FirstStr;

    /**
     * Only SecondStr starts as "", and its setter passes the value to h.b before storing; the
     * other String fields start null and accept null.
     */
    private String SecondStr = "";

    private int Type;

    private int FirstStatus;

    private int SecondStatus;
    private int UserType;
    private int IsWithdraw;

    /**
     * Returns the same field as getMItemType; the value is 0 until one of the two setters runs.
     */
    @Override
    public int getItemType() {
        return this.mItemType;
    }

    public final int getIsWithdraw() {
        return this.IsWithdraw;
    }

    public final void setIsWithdraw(int i) {
        this.IsWithdraw = i;
    }

    public final int getMItemType() {
        return this.mItemType;
    }

    public final void setItemType(int i) {
        this.mItemType = i;
    }

    public final void setMItemType(int i) {
        this.mItemType = i;
    }

    public final String getTypeText() {
        return this.TypeText;
    }

    public final void setTypeText(String str) {
        this.TypeText = str;
    }

    public final String getTypeUrl() {
        return this.TypeUrl;
    }

    public final void setTypeUrl(String str) {
        this.TypeUrl = str;
    }

    public final String getNum() {
        return this.Num;
    }

    public final void setNum(String str) {
        this.Num = str;
    }

    public final String getFirstStr() {
        return this.FirstStr;
    }

    public final void setFirstStr(String str) {
        this.FirstStr = str;
    }

    public final String getSecondStr() {
        return this.SecondStr;
    }

    public final void setSecondStr(String str) {
        h.b(str, "<set-?>");
        this.SecondStr = str;
    }

    public final int getType() {
        return this.Type;
    }

    public final void setType(int i) {
        this.Type = i;
    }

    public final int getFirstStatus() {
        return this.FirstStatus;
    }

    public final void setFirstStatus(int i) {
        this.FirstStatus = i;
    }

    public final int getSecondStatus() {
        return this.SecondStatus;
    }

    public final void setSecondStatus(int i) {
        this.SecondStatus = i;
    }

    public final int getUserType() {
        return this.UserType;
    }

    public final void setUserType(int i) {
        this.UserType = i;
    }

}
