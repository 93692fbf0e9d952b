/*
 * Carries a user profile plus related account data: counts, binding, links, circle lists, firmware
 * upgrade info and social connections, each kept in a field with a getter and setter. Several
 * accessors are named differently from their fields: getAvatarUrl reads HeadUrl, getGender reads
 * Sex, getUserNick reads NickName and getBirthday reads BirthDay. Identity and ordering follow
 * separate rules. equals and hashCode use only UserId, while compareTo sorts by FirstWord through
 * firstWordCompare and then by NickName. The one- and two-argument constructors set just the
 * fields that ordering reads.
 */
package com.braretix.meite.data;

import android.support.annotation.NonNull;

import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoData extends BaseData implements Comparable<UserInfoData> {

    public static final String EXTRA_USER_INFO = "EXTRA_USER_INFO";

    /**
     * The three values are public fields with no accessors and are read and written directly.
     */
    public static class FirmwareUpgrade implements JsonInterface {

        public String Version;

        public String Url;

        public String Md5;
    }

    /**
     * Pairs a link with an image address; both start null until set.
     */
    public static class ActiveItemData implements JsonInterface {

        private String Url;

        private String ImgUrl;

        public String getUrl() {
            return this.Url;
        }

        public void setUrl(String str) {
            this.Url = str;
        }

        public String getImgUrl() {
            return this.ImgUrl;
        }

        public void setImgUrl(String str) {
            this.ImgUrl = str;
        }

    }

    public static class Document implements JsonInterface {

        private String MeiTeUrl;
        private String FeedbackUrl;
        private String HealthUrl;
        private String PrivacyUrl;
        private String FAQUrl;

        public String getMeiTeUrl() {
            return MeiTeUrl;
        }

        public void setMeiTeUrl(String meiTeUrl) {
            MeiTeUrl = meiTeUrl;
        }

        public String getFeedbackUrl() {
            return FeedbackUrl;
        }

        public void setFeedbackUrl(String feedbackUrl) {
            FeedbackUrl = feedbackUrl;
        }

        public String getHealthUrl() {
            return HealthUrl;
        }

        public void setHealthUrl(String healthUrl) {
            HealthUrl = healthUrl;
        }

        public String getPrivacyUrl() {
            return PrivacyUrl;
        }

        public void setPrivacyUrl(String privacyUrl) {
            PrivacyUrl = privacyUrl;
        }

        public String getFAQUrl() {
            return FAQUrl;
        }

        public void setFAQUrl(String FAQUrl) {
            this.FAQUrl = FAQUrl;
        }
    }

    /**
     * Being static, a ConnectList can be created without a UserInfoData, but the Connect values it
     * holds cannot.
     */
    public static class ConnectList implements JsonInterface, Serializable {

        public Connect weibo;

        public Connect weixin;

        public Connect qq;

        /**
         * Appends the weixin, weibo and qq entries in that order, which differs from the field
         * order, skipping nulls and adding no separator; with all three null it returns "".
         */
        public String toString() {
            String info = "";
            if (weixin != null) {
                info += weixin.toString();
            }
            if (weibo != null) {
                info += weibo.toString();
            }
            if (qq != null) {
                info += qq.toString();
            }
            return info;
        }
    }

    /**
     * Declared without static, so each Connect keeps a reference to an enclosing UserInfoData and
     * can only be created through an instance of it, as in outer.new Connect().
     */
    public class Connect implements JsonInterface, Serializable {

        public int Type;

        public String OpenId;

        public String NickName;

        public String toString() {
            String info = "";
            // Builds one line such as "type = 2-- openId = x--- NickName = y"; null strings print
            // as "null".
            info += "type = " + Type + "-- openId = " + OpenId
                    + "--- NickName = " + NickName;
            return info;
        }
    }

    /**
     * 性别
     */
    private int Sex;

    /**
     * 出生日期
     */
    private String BirthDay;

    /**
     * 用户Id
     */
    private int UserId;

    /**
     * 签名
     */
    private String Intro;

    /**
     * 用户昵称
     */
    private String NickName;

    /**
     * 头像URL
     */
    private String HeadUrl;

    /**
     * 用户类型
     */
    private int UserType;

    /**
     * 微信昵称
     */
    private String WeiXinNick;

    /**
     * 微信Id
     */
    private String WeiXinOpenId;

    /**
     * 是否首次登录
     */
    private int IsFirstLogin;

    /**
     * 圈子列表
     */
    private ArrayList<CircleData> CircleList;

    private String Mobile;

    private String Weight;

    private String Height;

    private String FollowCount;
    private String FocusCount;

    private int WeightCount;//体重统计
    private int FavoriteCount;//我的收藏

    private BindData Bind;

    /**
     * Unlike its neighbours, IsBindMobileAccount is public with no accessor and holds a String
     * rather than an int.
     */
    public String IsBindMobileAccount;

    private String Auth;

    private int IsActive;

    private String ActiveText;

    private String BuyUrl;

    /**
     * The field shares its name with the nested type; where a simple name could mean either, Java
     * picks the field, so static access to the type needs the qualified form
     * UserInfoData.Document.
     */
    private Document Document;

    /**
     * 是否登录密码设置过
     */
    private int IsSetPassword;

    /**
     * 是否已关注
     */
    private int IsFollow;

    /**
     * 是否是自己
     */
    private int IsSelf;

    /**
     * List starts as an empty list whereas CircleList starts null, so getList returns null only
     * after setList(null), while getCircleList needs a null check.
     */
    private ArrayList<CircleData> List = new ArrayList<>();

    private int Total;

    /**
     * As with Document, this field hides the nested type's simple name in expressions, so refer to
     * the type as UserInfoData.FirmwareUpgrade where that matters.
     */
    private FirmwareUpgrade FirmwareUpgrade;

    public String getFirstWord() {
        return FirstWord;
    }

    public void setFirstWord(String firstWord) {
        FirstWord = firstWord;
    }

    /**
     * FirstWord is the primary sort key read by firstWordCompare and may be null.
     */
    private String FirstWord;

    private int IsStartCircle;

    public UserInfoData() {
    }

    /**
     * Sets only NickName and leaves FirstWord null, so this object sorts ahead of any that has a
     * FirstWord.
     */
    public UserInfoData(String name) {
        NickName = name;
    }

    /**
     * Sets both fields that compareTo reads, so the result can go straight into a sorted list.
     */
    public UserInfoData(String name, String first) {
        NickName = name;
        FirstWord = first;
    }

    public String getFocusCount() {
        return FocusCount;
    }

    public void setFocusCount(String focusCount) {
        FocusCount = focusCount;
    }

    public String getFollowCount() {
        return FollowCount;
    }

    public void setFollowCount(String followCount) {
        FollowCount = followCount;
    }

    public int getWeightCount() {
        return WeightCount;
    }

    public void setWeightCount(int weightCount) {
        WeightCount = weightCount;
    }

    public int getFavoriteCount() {
        return FavoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        FavoriteCount = favoriteCount;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getBirthday() {
        return BirthDay;
    }

    public void setBirthday(String birthday) {
        BirthDay = birthday;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getIsActive() {
        return IsActive;
    }

    public void setIsActive(int isActive) {
        this.IsActive = isActive;
    }

    public String getAvatarUrl() {
        return HeadUrl;
    }

    public void setAvatarUrl(String url) {
        HeadUrl = url;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public int getGender() {
        return Sex;
    }

    public void setGender(int gender) {
        Sex = gender;
    }

    public String getUserNick() {
        return NickName;
    }

    public void setUserNick(String nick) {
        NickName = nick;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public String getWeiXinNick() {
        return WeiXinNick;
    }

    public void setWeiXinNick(String weiXinNick) {
        WeiXinNick = weiXinNick;
    }

    public String getWeiXinOpenId() {
        return WeiXinOpenId;
    }

    public void setWeiXinOpenId(String weiXinOpenId) {
        WeiXinOpenId = weiXinOpenId;
    }

    public int getIsFirstLogin() {
        return IsFirstLogin;
    }

    public void setIsFirstLogin(int isFirstLogin) {
        this.IsFirstLogin = isFirstLogin;
    }

    public ArrayList<CircleData> getCircleList() {
        return this.CircleList;
    }

    public void setCircleList(ArrayList<CircleData> mCircleList) {
        this.CircleList = mCircleList;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public BindData getBind() {
        return Bind;
    }

    public void setBind(BindData bind) {
        Bind = bind;
    }

    public Document getDocument() {
        return Document;
    }

    public void setDocument(Document document) {
        Document = document;
    }

    public int getIsSetPassword() {
        return IsSetPassword;
    }

    public void setIsSetPassword(int isSetPassword) {
        IsSetPassword = isSetPassword;
    }

    public int getIsFollow() {
        return IsFollow;
    }

    public void setIsFollow(int isFollow) {
        this.IsFollow = isFollow;
    }

    public ArrayList<CircleData> getList() {
        return List;
    }

    public void setList(ArrayList<CircleData> list) {
        List = list;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public FirmwareUpgrade getFirmwareUpgrade() {
        return FirmwareUpgrade;
    }

    public void setFirmwareUpgrade(FirmwareUpgrade firmwareUpgrade) {
        FirmwareUpgrade = firmwareUpgrade;
    }

    public int getIsSelf() {
        return IsSelf;
    }

    public void setIsSelf(int isSelf) {
        IsSelf = isSelf;
    }

    public String getActiveText() {
        return ActiveText;
    }

    public void setActiveText(String activeText) {
        ActiveText = activeText;
    }

    public String getAuth() {
        return Auth;
    }

    public void setAuth(String auth) {
        Auth = auth;
    }

    public int getIsStartCircle() {
        return IsStartCircle;
    }

    public void setIsStartCircle(int isStartCircle) {
        IsStartCircle = isStartCircle;
    }

    public String getBuyUrl() {
        return BuyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        BuyUrl = buyUrl;
    }

    /**
     * Orders by FirstWord, then by NickName ignoring case. Once the FirstWord values tie, a null
     * NickName sorts before any other.
     */
    @Override
    public int compareTo(@NonNull UserInfoData another) {
        // Example: with FirstWord "L" on both and NickNames "lily" and "Leo", firstWordCompare
        // returns 0. "lily".compareToIgnoreCase("Leo") is then positive because 'i' follows 'e',
        // so "Leo" sorts first.
        int cmp = firstWordCompare(another);
        cmp = (cmp != 0 ? cmp : NickName == null ? (another.NickName == null ? 0 : -1)
                : another.NickName == null ? 1 : NickName.compareToIgnoreCase(another.NickName));
        return cmp;
    }

    @Override
    public boolean equals(Object o) {
        // Any UserInfoData, subclasses included, with the same UserId counts as equal regardless
        // of names; objects left at the default UserId of 0 all equal each other.
        if (o instanceof UserInfoData) {
            UserInfoData item = (UserInfoData) o;
            if (this.UserId == item.UserId)
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returning UserId keeps hashCode in step with equals. compareTo can still return 0 for
        // users that equals treats as different, such as two with the same names but different
        // ids, and a sorted set ordered by compareTo keeps only one of them.
        return UserId;
    }

    /**
     * Sorts a null FirstWord first, then other values case-insensitively, with "#" last. Example:
     * the sorted order is null, "a", "B", "#", since "a" against "B" compares 'a' with 'b' after
     * case folding and gives a negative result.
     */
    public int firstWordCompare(@NonNull UserInfoData another) {
        if (FirstWord == null) {
            return (another.FirstWord == null) ? 0 : -1;
        } else if (another.FirstWord == null) {
            return 1;
        }
        // The "#" checks come after the null checks, so equals is never called on a null
        // FirstWord; "#" ties only with another "#".
        if (FirstWord.equals("#")) {
            return (another.FirstWord.equals("#") ? 0 : 1);
        } else if (another.FirstWord.equals("#")) {
            return -1;
        }
        return FirstWord.compareToIgnoreCase(another.FirstWord);
    }
}
