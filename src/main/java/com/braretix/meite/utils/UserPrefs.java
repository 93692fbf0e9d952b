/*
 * Static accessors for the signed-in user's profile, each value stored under its own string key
 * through PrefsHelper. The exception is the session token, which is kept in MeiteApp.dataManager
 * and is the only value isLoggedIn checks. BindData and ConnectList are stored as JSON strings,
 * with an empty string standing for none, and getBindData turns that back into null. saveUserInfo
 * and saveUserInfoDetailed copy a UserInfoData into the store, and clearUserInfo resets most keys.
 */
package com.braretix.meite.utils;

import android.text.TextUtils;

import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.StringUtil;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.cache.MemberListCache;
import com.braretix.meite.data.BindData;
import com.braretix.meite.data.UnitData;
import com.braretix.meite.data.UserInfoData;

/**
 * 用户相关数据缓存
 */

public class UserPrefs {

    /**
     * 清空用户数据
     */
    public static void clearUserInfo() {
        // Writes an empty token, which is what isLoggedIn tests for. Ints return to 0 and strings
        // to empty. The login_phone, weight_count and document keys are not reset here.
        setSessionToken("");
        setUserId(0);
        setNickname("");
        setGender("");
        setBirthday("");
        setAvatarUrl("");
        setIsSetPassword(0);
        setUserType(0);
        setUserTypeDate("");
        setUserTypeData(0);
        setUserTypePeriod(0);
        setConnectList(null);
        setUserInfoSuccess(false);
        setHeight("");
        setWeight("");
        // The member list cache is held outside PrefsHelper, so it is cleared separately.
        MemberListCache.INSTANCE.clearCache();
        MemberListCache.INSTANCE.clearMemberId();
        setBindData(null);
        setWechatName("");
        setWechatOpenId("");
        setBindPhone(0);
        setIsActive(0);
        setBuyUrl("");
        setActiveText("");
    }

    public static void setBindPhone(int bindPhone){
        PrefsHelper.getInstance().putInt("BINDPHONE", bindPhone);
    }

    public static void setBindData(BindData data){
        // Null is stored as an empty string, which getBindData reads back as null and getBindUnit
        // as its default unit 3.
        if(data == null){
            PrefsHelper.getInstance().putString("bindData", "");
        }else {
            String json = JsonUtil.toJson(data, BindData.class);
            PrefsHelper.getInstance().putString("bindData", json);
        }
    }

    public static void setConnectList(UserInfoData.ConnectList connectList){
       if(connectList == null){
           PrefsHelper.getInstance().putString("connectList", "");
       }else {
           String json = JsonUtil.toJson(connectList, UserInfoData.ConnectList.class);
           PrefsHelper.getInstance().putString("connectList", json);
       }
    }
    private static void setDocument(UserInfoData.Document document) {
        String json = JsonUtil.toJson(document, UserInfoData.Document.class);
        PrefsHelper.getInstance().putString("document", json);
    }

    /**
     * 保存用户数据
     */
    public static void saveUserInfo(UserInfoData data) {
        // Unlike saveUserInfoDetailed, this leaves the session token and IsSetPassword untouched.
        // It does store bind data, the WeChat fields, ISACTIVE, BUYURL and ACTIVETEXT.
        setBirthday(data.getBirthday());
        setUserId(data.getUserId());
        setNickname(data.getUserNick());
        setUserType(data.getUserType());
        setMobile(data.getMobile());
        // Gender is turned into a string by concatenation, so a numeric 1 is stored as "1".
        setGender(data.getGender() + "");
        setAvatarUrl(data.getAvatarUrl());
        setUserInfoSuccess(true);

        setDocument(data.getDocument());
        setWeight(data.getWeight());
        setHeight(data.getHeight());
        setBindData(data.getBind());
        setWeightCount(data.getWeightCount());
        setWechatName(data.getWeiXinNick());
        setWechatOpenId(data.getWeiXinOpenId());
        setIsActive(data.getIsActive());
        setBuyUrl(data.getBuyUrl());
        setActiveText(data.getActiveText());
    }

    public static void setBuyUrl(String url){
        PrefsHelper.getInstance().putString("BUYURL", url);
    }

    public static String getBuyUrl(){
        return PrefsHelper.getInstance().getString2("BUYURL");
    }
    /**
     * Writes any key as a string. Using it on a key stored as an int elsewhere, such as userid,
     * produces the case getUserId's fallback handles.
     */
    public static void setString(String name,String value){
        PrefsHelper.getInstance().putString(name,value);
    }
    public static void setUserInfoSuccess(boolean success){
        PrefsHelper.getInstance().putBoolean("getUserInfoSuccess", success);
    }

    public static int getIsActive(){
        return PrefsHelper.getInstance().getInt2("ISACTIVE");
    }

    public static void setIsActive(int isActive){
        PrefsHelper.getInstance().putInt("ISACTIVE", isActive);
    }

    /**
     * 保存有登录信息的用户数据
     */
    public static void saveUserInfoDetailed(UserInfoData data) {
        // Also stores the auth token and IsSetPassword. It does not store bind data, the WeChat
        // fields, or the activation and purchase values.
        setBirthday(data.getBirthday());
        setUserId(data.getUserId());
        setNickname(data.getUserNick());
        setUserType(data.getUserType());
        setMobile(data.getMobile());
        setGender(data.getGender() + "");
        setAvatarUrl(data.getAvatarUrl());
        setUserInfoSuccess(true);

        setDocument(data.getDocument());
        setSessionToken(data.getAuth());
        setIsSetPassword(data.getIsSetPassword());
        setWeight(data.getWeight());
        setHeight(data.getHeight());
        setWeightCount(data.getWeightCount());
    }

    public static void setActiveText(String activeText){
        PrefsHelper.getInstance().putString("ACTIVETEXT", activeText);
    }

    public static String getActiveText(){
        return PrefsHelper.getInstance().getString2("ACTIVETEXT");
    }

    public static void setUserType(int userType) {
        PrefsHelper.getInstance().putInt("UserType", userType);
    }

    public static void setHeight(String height) {
        PrefsHelper.getInstance().putString("height", height);
    }

    public static void setUserTypeData(int userTypeData) {
        PrefsHelper.getInstance().putInt("UserTypeData", userTypeData);
    }

    public static void setWeight(String weight) {
        PrefsHelper.getInstance().putString("weight", weight);

    }

    /**
     * Falls back to unit 3 when no bind data is stored, for example after clearUserInfo.
     */
    public static int getBindUnit() {
        BindData data = getBindData();
        if (data != null)
            return data.getUnit();
        return 3;
    }

    public static void setUserTypePeriod(int typePeriod) {
        PrefsHelper.getInstance().putInt("UserTypePeriod", typePeriod);
    }

    public static void setUserTypeDate(String typeDate) {
        PrefsHelper.getInstance().putString("UserTypeDate", typeDate);
    }

    public static BindData getBindData(){
        BindData data;
        // An empty or missing value means no binding; otherwise the JSON is parsed again on each
        // call.
        String json =  PrefsHelper.getInstance().getString2("bindData");
        if(TextUtils.isEmpty(json))
            data = null;
        else {
            data = JsonUtil.fromJson(json,BindData.class);
        }
        return data;
    }

    public static void setIsSetPassword(int isSetPassword) {
        PrefsHelper.getInstance().putInt("IsSetPassword", isSetPassword);
    }

    public static void setSessionToken(String sessionToken) {
        MeiteApp.dataManager.setAuth(sessionToken);
    }

    public static String getHeight() {
        return PrefsHelper.getInstance().getString2("height");
    }

    public static void setUserId(int userId) {
        PrefsHelper.getInstance().putInt("userid", userId);
    }

    public static void setNickname(String nickname) {
        PrefsHelper.getInstance().putString("nickname", nickname);
    }

    public static String getWeight() {
        return PrefsHelper.getInstance().getString2("weight");
    }

    public static void setWeightCount(int count) {
        PrefsHelper.getInstance().putInt("weight_count", count);
    }

    public static void setAvatarUrl(String avatarUrl) {
        PrefsHelper.getInstance().putString("avatar_url", avatarUrl);
    }

    public static void setMobile(String mobile) {
        PrefsHelper.getInstance().putString("login_phone", mobile);
    }

    public static boolean isLoggedIn() {
        // Being logged in means only that a non-empty token is stored; profile keys are not
        // consulted.
        String token = getToken();
        return !TextUtils.isEmpty(token);
    }

    public static int getUserType() {
        return PrefsHelper.getInstance().getInt2("UserType");
    }

    public static void setGender(String gender) {
        PrefsHelper.getInstance().putString("sex", gender);
    }

    public static String getToken() {
        return MeiteApp.dataManager.getAuth();
    }

    public static void setBirthday(String birthday) {
        // An all-zero date is stored as an empty birthday, so getBirthday returns "" rather than a
        // placeholder date.
        if ("0000-00-00".equals(birthday))
            birthday = "";
        PrefsHelper.getInstance().putString("birthday", birthday);
    }

    public static int getUserId() {
        int userId = 0;
        try {
            // Example: a value stored as the string "123" throws ClassCastException here. It is
            // parsed to 123 and rewritten as an int, so later calls read it directly.
            userId = PrefsHelper.getInstance().getInt2("userid");
        } catch (ClassCastException e) {
            // 存成字符串时按字符串读取，并改存为整数
            userId = StringUtil.toInt(PrefsHelper.getInstance().getString2("userid"));
            setUserId(userId);
        }
        return userId;
    }

    public static void setWechatName(String wechatName) {
        PrefsHelper.getInstance().putString("wechat_name", wechatName);
    }

    public static String getNickname() {
        // nullToEmpty lets callers use the result without a null check. The WeChat and buy-URL
        // getters return the raw value instead.
        return StringUtil.nullToEmpty(PrefsHelper.getInstance().getString2("nickname"));
    }

    public static void setWechatOpenId(String wechatOpenId) {
        PrefsHelper.getInstance().putString("wechat_openid", wechatOpenId);
    }

    public static String getAvatarUrl() {
        return StringUtil.nullToEmpty(PrefsHelper.getInstance().getString2("avatar_url"));
    }

    public static String getMobile() {
        return StringUtil.nullToEmpty(PrefsHelper.getInstance().getString2("login_phone"));
    }

    public static String getGender() {
        return StringUtil.nullToEmpty(PrefsHelper.getInstance().getString2("sex"));
    }

    public static String getBirthday() {
        return StringUtil.nullToEmpty(PrefsHelper.getInstance().getString2("birthday"));
    }

    public static String getUnitName(){
        // Returns 斤 unless a logged-in user's bind data has a unit list. In that case the entry
        // whose id equals the bound unit supplies the name, and if several match, the last one
        // wins. Each getBindData call re-reads and re-parses the stored JSON.
        String unit = "斤";
        if(UserPrefs.isLoggedIn()&&UserPrefs.getBindData()!=null&&UserPrefs.getBindData().getUnitList()!=null){
            int id = UserPrefs.getBindData().getUnit();
            for (UnitData unitData: UserPrefs.getBindData().getUnitList()) {
                if(unitData.getId()==id){
                    unit = unitData.getUnit();
                }
            }
        }
        return unit;
    }

    public static String getWechatName() {
        return PrefsHelper.getInstance().getString2("wechat_name");
    }

    public static String getWechatOpenId() {
        return PrefsHelper.getInstance().getString2("wechat_openid");
    }
}
