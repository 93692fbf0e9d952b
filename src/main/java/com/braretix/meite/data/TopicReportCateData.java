/*
 * Holds one report category with its id, name, order, flags and a nested list of CateData, and is
 * both Serializable and marked JsonInterface. The id and the order are nullable Integer fields
 * reached through two sets of accessors. getId, setId, getOrderId and setOrderId(int) are
 * int-typed, while getTagId, setTagId, getOrderIdObject and setOrderId(Integer) are Integer-typed,
 * and both sets read and write the same two fields.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

import d.d.b.e_2;
import d.d.b.h;

import java.io.Serializable;
import java.util.ArrayList;

public final class TopicReportCateData implements JsonInterface, Serializable {

    /**
     * The fixed value keeps serialized forms readable after changes to the class; altering it
     * makes previously serialized instances fail to load.
     */
    private static final long serialVersionUID = -6465237897027410019L;

    public static final TopicReportCateCompanion Companion = new TopicReportCateCompanion(null);

    public static final class TopicReportCateCompanion {

        private TopicReportCateCompanion() {
        }

        public TopicReportCateCompanion(e_2 marker) {
            this();
        }
    }

    private Integer TagId;
    private String name;
    private Integer orderId;
    private int isRecommend;

    private boolean isSelected;
    private boolean isVisibile;
    private boolean isNew;
    private ArrayList<CateData> cateTag;

    public final ArrayList<CateData> getCateTag() {
        return cateTag;
    }

    public final void setCateTag(ArrayList<CateData> arrayList) {
        cateTag = arrayList;
    }

    /**
     * When TagId is null, h.a() runs first; if it returns, unboxing null at the return throws
     * NullPointerException, so callers must set the id first or use getTagId instead.
     */
    public final int getId() {
        Integer num = this.TagId;
        if (num == null) {
            h.a();
        }
        return num;
    }

    public final void setId(int i) {
        // Casting the int to Integer boxes it, just as Integer.valueOf does in setOrderId.
        TagId = (Integer) i;
    }

    public final Integer getTagId() {
        return TagId;
    }

    public final void setTagId(Integer num) {
        TagId = num;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final int getOrderId() {
        Integer num = this.orderId;
        if (num == null) {
            h.a();
        }
        return num;
    }

    public final void setOrderId(int i) {
        this.orderId = Integer.valueOf(i);
    }

    public final int isRecommend() {
        return this.isRecommend;
    }

    public final void setRecommend(int i) {
        this.isRecommend = i;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public final boolean isVisibile() {
        return this.isVisibile;
    }

    public final void setVisibile(boolean visibile) {
        this.isVisibile = visibile;
    }

    public final boolean isNew() {
        return this.isNew;
    }

    public final void setNew(boolean newFlag) {
        this.isNew = newFlag;
    }

    public final Integer getOrderIdObject() {
        return this.orderId;
    }

    public final void setOrderId(Integer num) {
        this.orderId = num;
    }

    public TopicReportCateData(int i, String str, int i2, boolean selected) {
        h.b(str, "name");
        TagId = Integer.valueOf(i);
        name = str;
        orderId = Integer.valueOf(i2);
        isSelected = selected;
    }

    /**
     * Leaves TagId and orderId null, so getId and getOrderId fail until a setter or the
     * four-argument constructor fills them; isVisibile and isNew start false under both
     * constructors.
     */
    public TopicReportCateData() {
    }

    public String toString() {
        return "CateData [id=" + TagId + ", name=" + name + "]";
    }
}
