/*
 * Carries the token and profile fields of an OAuth sign-in between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order,
 * because a Parcel is read back by position; expiresIn and gender are ints and the rest are
 * strings.
 */
package com.obdeno.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class OauthPageData implements Parcelable {
    private String accessToken; // 令牌
    private String refreshToken;
    private String nickname;    // 昵称
    private String avatarUrl;   // 头像链接
    private String openId;
    private String unionId;
    private String token;

    private int expiresIn;
    private int gender;
    private String email;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This order is the wire format: accessToken, refreshToken, nickname, avatarUrl, openId,
        // expiresIn, unionId, email, gender, token. Adding or moving a field means changing
        // createFromParcel to match, or every later read lands on the wrong value.
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeString(openId);
        dest.writeInt(expiresIn);
        dest.writeString(unionId);
        dest.writeString(email);
        dest.writeInt(gender);
        dest.writeString(token);
    }

    @Nullable
    public static final Creator<OauthPageData> CREATOR = new Creator<OauthPageData>() {
        @NonNull
        public OauthPageData createFromParcel(@NonNull Parcel source) {
            // Fields are set directly on a default-constructed object in exactly the order
            // writeToParcel wrote them.
            OauthPageData pageData = new OauthPageData();
            pageData.accessToken = source.readString();
            pageData.refreshToken = source.readString();
            pageData.nickname = source.readString();
            pageData.avatarUrl = source.readString();
            pageData.openId = source.readString();
            pageData.expiresIn = source.readInt();
            pageData.unionId = source.readString();
            pageData.email = source.readString();
            pageData.gender = source.readInt();
            pageData.token = source.readString();
            return pageData;
        }

        @Nullable
        public OauthPageData[] newOauthArray(int size) {
            return null;
        }

        @Nullable
        @Override
        public OauthPageData[] newArray(int size) {
            return newOauthArray(size);
        }
    };
}
