/*
 * Holds a tag's Text, Time and Hour as Strings and Start as an int, each with a plain getter and
 * setter.
 */
package com.braretix.meite.data;

import com.obdeno.common.util.JsonInterface;

/* （特卖详情）特卖频道的 分类打标模型*/
public class   TemaiTQGCateData implements JsonInterface {
    private String Text;

    /**
     * Time and Hour are kept as raw Strings with no parsing or checks. The class is not final, so
     * a subclass may override any of these accessors.
     */
    private String Time;

    private String Hour;

    private int Start;


    public String getText() {
        return this.Text;
    }

    public String getTime() {
        return this.Time;
    }

    public String getHour() {
        return this.Hour;
    }

    public int getStart() {
        return this.Start;
    }

    public void setText(String str) {
        this.Text = str;
    }

    public void setTime(String str) {
        this.Time = str;
    }

    public void setHour(String str) {
        this.Hour = str;
    }

    public void setStart(int i) {
        this.Start = i;
    }

}
