/*
 * Circle category bean that extends BaseData, so besides its id, name, head image URL and
 * description it carries a settable item type.
 */
package com.braretix.meite.data;

public final class CircleCateData extends BaseData {
    private int CateId;
    /**
     * The strings start as "" and CateId as 0, so an object that was never filled still returns
     * non-null text.
     */
    private String CateName = "";
    private String HeadUrl = "";
    private String Description = "";

    public final int getCateId() {
        return this.CateId;
    }

    public final void setCateId(int cateId) {
        this.CateId = cateId;
    }

    public final String getCateName() {
        return this.CateName;
    }

    public final void setCateName(String cateName) {
        this.CateName = cateName;
    }

    public final String getHeadUrl() {
        return this.HeadUrl;
    }

    public final void setHeadUrl(String headUrl) {
        this.HeadUrl = headUrl;
    }

    public final String getDescription() {
        return this.Description;
    }

    public final void setDescription(String description) {
        this.Description = description;
    }
}
