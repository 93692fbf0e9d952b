/*
 * Two-level category tree: a list of first-level CateListBean entries, each holding a list of
 * second-level TwoCateBean children. CateListBean can travel both as Serializable and as
 * Parcelable. CategoryGridFragment receives it as a Serializable argument and sends its CategoryId
 * as the parent id of the child request. The grid's callback casts each entry to TwoCateBean.
 */
package com.braretix.meite.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.b.a.a.a.b.b_2;
import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 一级分类，二级分类
 */

public class CateogryListData implements JsonInterface {

    /**
     * The field named List does not hide the type: in type positions, such as the getter's return
     * type, List still means java.util.List.
     */
    private List<CateListBean> List;

    public List<CateListBean> getList() {
        return List;
    }

    public void setList(List<CateListBean> list) {
        List = list;
    }

    /**
     * Serializing keeps Childrens, but the Parcelable form writes only CategoryId, Name and
     * ImgUrl, so a bean rebuilt from a Parcel has null Childrens.
     */
    public static class CateListBean implements Parcelable,b_2, JsonInterface,Serializable {

        private int CategoryId;
        private String Name;
        private String ImgUrl;
        private ArrayList<TwoCateBean> Childrens;

        public int getCategoryId() {
            return CategoryId;
        }

        public ArrayList<TwoCateBean> getChildrens() {
            return Childrens;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        @Override
        public int getItemType() {
            // Always 0, whatever the bean holds.
            return 0;
        }

        public String getName() {
            return Name;
        }

        public void setCategoryId(int CategoryId) {
            this.CategoryId = CategoryId;
        }

        public void setChildrens(ArrayList<TwoCateBean> Childrens) {
            this.Childrens = Childrens;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        /**
         * Reads in the same order as writeToParcel writes: the int, then Name, then ImgUrl;
         * changing one order without the other mixes up the fields.
         */
        protected CateListBean(Parcel in) {
            CategoryId = in.readInt();
            Name = in.readString();
            ImgUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(CategoryId);
            dest.writeString(Name);
            dest.writeString(ImgUrl);
        }

        @SuppressWarnings("unused")
        public static final Creator<CateListBean> CREATOR = new Creator<CateListBean>() {
            @Override
            public CateListBean createFromParcel(Parcel in) {
                return new CateListBean(in);
            }

            @Override
            public CateListBean[] newArray(int size) {
                return new CateListBean[size];
            }
        };
    }

    /**
     * Unlike CateListBean, this class is neither Serializable nor Parcelable, so it cannot be put
     * into a Bundle as is.
     */
    public static class TwoCateBean implements b_2, JsonInterface {

        /**
         * The strings start as "" and CategoryId as 0, so the getters return "" rather than null
         * unless a setter stores null.
         */
        private int CategoryId = 0;
        private String Name = "";
        private String TbName = "";
        private String ParentId = "";
        private String ImgUrl = "";
        private String SortOrder = "";
        private String CreateTime = "";
        private String Promotion = "";
        /**
         * Public and without a setter, itemType is written directly; it defaults to 0, the same
         * value CateListBean always reports.
         */
        public int itemType = 0;

        @Override
        public int getItemType() {
            return itemType;
        }

        public int getCategoryId() {
            return CategoryId;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public String getName() {
            return Name;
        }

        /**
         * ParentId and SortOrder are strings, unlike the int CategoryId, so comparing them to an
         * id or sorting by number needs parsing.
         */
        public String getParentId() {
            return ParentId;
        }

        public String getPromotion() {
            return Promotion;
        }

        public String getSortOrder() {
            return SortOrder;
        }

        public String getTbName() {
            return TbName;
        }

        public void setCategoryId(int CategoryId) {
            this.CategoryId = CategoryId;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public void setImgUrl(String ImgUrl) {
            this.ImgUrl = ImgUrl;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setParentId(String ParentId) {
            this.ParentId = ParentId;
        }

        public void setPromotion(String Promotion) {
            this.Promotion = Promotion;
        }

        public void setSortOrder(String SortOrder) {
            this.SortOrder = SortOrder;
        }

        public void setTbName(String TbName) {
            this.TbName = TbName;
        }
    }
}
