/*
 * Serializable tag bean with an id, a name, an order, selection and visibility flags, and an
 * optional nested list of child tags in CateTag. Two selection fields exist side by side, the
 * Integer selected and the boolean isSelected, and each has its own setSelected overload.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Desc: 商品类型名称
 */
public class CateData implements JsonInterface, Serializable {
    // 序列版本ID
    private static final long serialVersionUID = -6465237897027410019L;

    private ArrayList<CateData> CateTag;
    public Integer TagId;
    public String TagName;
    private boolean isVisibile;
    private int IsRecommend;
    public Integer orderId;
    public Integer selected;
    private boolean isSelected;
    private boolean isNew;

    public CateData() {
    }

    /**
     * The isSelected argument is stored in the Integer field selected, and the isVisibile argument
     * in the boolean isSelected; the isVisibile field keeps its default false.
     */
    public CateData(int id, String name, int orderId, int isSelected, boolean isVisibile) {
        this.TagId = id;
        this.TagName = name;
        this.orderId = orderId;
        this.selected = isSelected;
        this.isSelected = isVisibile;
    }

    public ArrayList<CateData> getCateTag() {
        return CateTag;
    }

    /**
     * Unboxes TagId, so it throws NullPointerException while TagId is null, as it is after the
     * no-argument constructor.
     */
    public int getId() {
        return TagId;
    }

    public int getIsRecommend() {
        return IsRecommend;
    }

    public String getName() {
        return TagName;
    }


    /**
     * Unboxes orderId in the same way, so it also throws while orderId is null.
     */
    public int getOrderId() {
        return orderId;
    }


    public Integer getSelected() {
        return selected;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isVisibile() {
        return isVisibile;
    }

    public void setCateTag(ArrayList<CateData> cateTag) {
        CateTag = cateTag;
    }

    public void setId(int id) {
        this.TagId = id;
    }

    public void setIsRecommend(int isRecommend) {
        IsRecommend = isRecommend;
    }

    public void setName(String name) {
        this.TagName = name;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * A call with a plain int such as setSelected(1) boxes to this Integer overload, because an
     * int never converts to boolean.
     */
    public void setSelected(Integer isSelected) {
        this.selected = isSelected;
    }

    /**
     * Writes only the boolean isSelected; the Integer selected is left unchanged.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setVisibile(boolean isVisibile) {
        this.isVisibile = isVisibile;
    }

    @Override
    public String toString() {
        // Prints only id, name and the Integer selected, e.g. "CateData [id=3, name=Shoes,
        // selected=1]".
        return "CateData [id=" + TagId + ", name=" + TagName + ", selected=" + selected + "]";
    }

}
