/*
 * Wraps a list of MemberInfoBean entries. Each bean carries member values and reports mItemType
 * through MultiItemEntity.getItemType, so a multi-type list adapter can pick a layout for each
 * entry.
 */
package com.braretix.meite.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;
import java.util.List;

public class MemberInfoListData implements JsonInterface {
    /**
     * The field is named List, yet in this declaration List<MemberInfoBean> still means
     * java.util.List, because Java looks up type names separately from field names.
     */
    private List<MemberInfoBean> List;


    public static class MemberInfoBean implements MultiItemEntity, JsonInterface, Serializable {
        /**
         * The String fields start as empty strings, not null. MemberId, SignCount, Sex and Height
         * start at 0, and Weight at 0.0f.
         */
        private String HeadUrl = "";
        private int MemberId = 0;
        private String NickName = "";
        private int SignCount;

        /**
         * mItemType is public and defaults to 0. There is no setter, so callers write it directly,
         * and getItemType returns whatever value was written last.
         */
        public int mItemType = 0;

        private int Sex;
        private int Height;
        private String BirthDay = "";
        private float Weight;

        public MemberInfoBean() {
        }

        public String getBirthDay() {
            return BirthDay;
        }

        public void setBirthDay(String birthDay) {
            BirthDay = birthDay;
        }

        public float getWeight() {
            return Weight;
        }

        public void setWeight(float weight) {
            Weight = weight;
        }

        public int getSex() {
            return Sex;
        }

        public void setSex(int sex) {
            Sex = sex;
        }

        public int getHeight() {
            return Height;
        }

        public void setHeight(int height) {
            Height = height;
        }

        public String getHeadUrl() {
            return HeadUrl;
        }

        public void setHeadUrl(String headUrl) {
            HeadUrl = headUrl;
        }

        public int getMemberId() {
            return MemberId;
        }

        public void setMemberId(int memberId) {
            MemberId = memberId;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public int getSignCount() {
            return SignCount;
        }

        public void setSignCount(int signCount) {
            SignCount = signCount;
        }

        @Override
        public int getItemType() {
            return mItemType;
        }
    }

    public List<MemberInfoBean> getList() {
        return List;
    }

    public void setList(List<MemberInfoBean> list) {
        List = list;
    }
}
