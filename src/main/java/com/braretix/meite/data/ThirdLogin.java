/*
 * Holds the user record for a third-party login: an auth string, avatar URL, mobile number, user
 * id, nickname, user type, three user-type strings and two int flags. Every accessor reads or
 * writes exactly one field, with no validation or conversion.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

/* 三方登陆user 模型  */
public class ThirdLogin implements JsonInterface {


    private String Auth;

    private String AvatarUrl;

    /**
     * IsSetPassword and IsSetToolRecord are ints, not booleans, and read 0 until set. This class
     * does not fix what any nonzero value means, so callers must agree on the encoding.
     */
    private int IsSetPassword;

    private int IsSetToolRecord;

    private String Mobile;

    /**
     * UserId is an int and reads 0 until set, so 0 also stands for "no id given".
     */
    private int UserId;

    private String UserNick;

    private int UserType;

    /**
     * Explicit no-argument constructor that sets nothing, so every String field starts null and
     * every int field starts 0.
     */
    public ThirdLogin() {

    }

    /**
     * These fields are declared after the constructor, but Java still initialises them to null
     * before the constructor body runs. Their position has no effect on construction.
     */
    private String UserTypeDate;
    private String UserTypeDay;
    private String UserTypePeriod;


    public String getAuth() {
        return this.Auth;
    }

    public String getAvatarUrl() {
        return this.AvatarUrl;
    }

    public int getIsSetPassword() {
        return this.IsSetPassword;
    }

    public int getIsSetToolRecord() {
        return this.IsSetToolRecord;
    }

    public String getMobile() {
        return this.Mobile;
    }

    public int getUserId() {
        return this.UserId;
    }

    public String getUserNick() {
        return this.UserNick;
    }

    public int getUserType() {
        return this.UserType;
    }

    public String getUserTypeDate() {
        return this.UserTypeDate;
    }

    public String getUserTypeDay() {
        return this.UserTypeDay;
    }

    public String getUserTypePeriod() {
        return this.UserTypePeriod;
    }

    public void setAuth(String str) {
        this.Auth = str;
    }

    public void setAvatarUrl(String str) {
        this.AvatarUrl = str;
    }

    public void setIsSetPassword(int i) {
        this.IsSetPassword = i;
    }

    public void setIsSetToolRecord(int i) {
        this.IsSetToolRecord = i;
    }

    public void setMobile(String str) {
        this.Mobile = str;
    }

    public void setUserId(int i) {
        this.UserId = i;
    }

    public void setUserNick(String str) {
        this.UserNick = str;
    }

    public void setUserType(int i) {
        this.UserType = i;
    }

    public void setUserTypeDate(String str) {
        this.UserTypeDate = str;
    }

    public void setUserTypeDay(String str) {
        this.UserTypeDay = str;
    }

    public void setUserTypePeriod(String str) {
        this.UserTypePeriod = str;
    }

}
