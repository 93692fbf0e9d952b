/*
 * Holds a special-sale category's CategoryId and Name. Both are null until their setters run, and
 * because CategoryId is a String, ids compare as text and not as numbers.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

/* 特卖专场的分类的 模型*/
public final class TemaiCateData implements JsonInterface {
    private String CategoryId;
    private String Name;

    public final String getCategoryId() {
        return this.CategoryId;
    }

    public final String getName() {
        return this.Name;
    }

    public final void setCategoryId(String str) {
        this.CategoryId = str;
    }

    public final void setName(String str) {
        this.Name = str;
    }
}
