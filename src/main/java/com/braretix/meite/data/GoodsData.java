/*
 * Product bean for a goods list, holding a picture, title, prices, coupon, stock, sales, notice
 * state and timing text. getItemType always returns 0. The product's own activity type is kept in
 * ItemType and read through getGoodsType, so setItemType and getItemType touch different things.
 */
package com.braretix.meite.data;

import com.b.a.a.a.b.b_2;
import com.obdeno.common.util.JsonInterface;

public class GoodsData implements b_2, JsonInterface {

    //商品图片URL
    private String PictUrl;
    //类型
    private int UserType;
    //优惠券
    private String CouponPrice;
    //价格
    private String ZkFinalPrice;
    //通知状态
    private int NoticeState;
    //商品Id
    private String ItemId;
    //预告时间提醒
    private String TimeTip;
    //关注信息提示
    private String FollowMsg;
    //商品活动类型
    private int ItemType;
    //原价
    private String ReservePrice;
    //是否包邮
    private boolean PayPostage;
    //总库存
    private int TotalAmount;
    //销量
    private int SoldNum;
    //商品标题
    private String Title;

    /**
     * Prices and the coupon value are strings, so any comparison or sum needs parsing first and
     * fails on null or malformed text.
     */
    public String getCouponPrice() {
        return CouponPrice;
    }

    public String getFollowMsg() {
        return FollowMsg;
    }

    /**
     * Reads the ItemType field, which getItemType never uses.
     */
    public int getGoodsType() {
        return ItemType;
    }

    public String getItemId() {
        return ItemId;
    }

    /**
     * Fixed at 0, so every GoodsData reports the same item type, whatever ItemType holds.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public int getNoticeState() {
        return NoticeState;
    }

    public String getPictUrl() {
        return PictUrl;
    }

    public String getReservePrice() {
        return ReservePrice;
    }

    /**
     * SoldNum and TotalAmount are independent ints; nothing here checks that sales stay within the
     * total stock.
     */
    public int getSoldNum() {
        return SoldNum;
    }

    public String getTimeTip() {
        return TimeTip;
    }

    public String getTitle() {
        return Title;
    }

    public int getTotalAmount() {
        return TotalAmount;
    }

    public int getUserType() {
        return UserType;
    }

    public String getZkFinalPrice() {
        return ZkFinalPrice;
    }

    /**
     * An unset PayPostage reads as false.
     */
    public boolean isPayPostage() {
        return PayPostage;
    }

    public void setCouponPrice(String CouponPrice) {
        this.CouponPrice = CouponPrice;
    }

    public void setFollowMsg(String FollowMsg) {
        this.FollowMsg = FollowMsg;
    }

    public void setItemId(String ItemId) {
        this.ItemId = ItemId;
    }

    /**
     * Writes the activity type that getGoodsType returns; it has no effect on getItemType.
     */
    public void setItemType(int ItemType) {
        this.ItemType = ItemType;
    }

    public void setNoticeState(int NoticeState) {
        this.NoticeState = NoticeState;
    }

    public void setPayPostage(boolean PayPostage) {
        this.PayPostage = PayPostage;
    }

    public void setPictUrl(String PictUrl) {
        this.PictUrl = PictUrl;
    }

    public void setReservePrice(String ReservePrice) {
        this.ReservePrice = ReservePrice;
    }

    public void setSoldNum(int SoldNum) {
        this.SoldNum = SoldNum;
    }

    public void setTimeTip(String TimeTip) {
        this.TimeTip = TimeTip;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setTotalAmount(int TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public void setUserType(int UserType) {
        this.UserType = UserType;
    }

    public void setZkFinalPrice(String ZkFinalPrice) {
        this.ZkFinalPrice = ZkFinalPrice;
    }
}
