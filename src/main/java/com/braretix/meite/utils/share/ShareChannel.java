/*
 * Lists share targets. Each has a numeric id, a name string resource, an icon resource, a client
 * package name and a message text. Entries with no client use empty strings. channelsById maps
 * each id to its constant through EnumUtil.toMap and the getKey method.
 */
package com.braretix.meite.utils.share;

import com.obdeno.common.util.EnumUtil;
import com.braretix.meite.R;

import java.util.Map;

public enum ShareChannel implements EnumUtil.KeyedEnum {
    /**
     * SHARE_IMG (id -3) and ALL (id 0) have zero name and icon resources and empty strings, so
     * they have no label or icon.
     */
    SHARE_IMG(-3, 0, 0, "", ""), ALL(0, 0, 0, "", ""), SINA_WEIBO(1, R.string.site_sina_weibo, R.drawable.dibufenxiang_xinlang_selector,
            "com.sina.weibo", "未安装新浪微博客户端或新浪微博客户端版本过低！"), QZONE(2, R.string.qzone,
            R.drawable.dibufenxiang_qzone_selector, "com.tencent.mm", "未安装微信客户端或微信客户端版本过低！"), WEIXIN(3,
            R.string.site_weixin_circle, R.drawable.dibufenxiang_pengyouquan_selector, "com.tencent.mm", "未安装微信客户端或微信客户端版本过低！"),
    /**
     * EMAIL, SMS, COPY, SYSTEM_SHARE, PHONE, EMPTY and SAVE_PIC have no package name, and SMS and
     * COPY onward also have an empty message.
     */
    WEIXIN_FRIEND(4, R.string.site_weixin_friend, R.drawable.dibufenxiang_weixin_selector, "com.tencent.mm",
            "未安装微信客户端或微信客户端版本过低！"), QQ_FRIEND(5, R.string.site_qq_friend,
            R.drawable.dibufenxiang_qq_selector, "com.tencent.mobileqq", "未安装QQ客户端或QQ客户端版本过低！"), EMAIL(6, R.string.email,
            R.drawable.dibufenxiang_youjian_selector, "", "未安装邮件客户端"), SMS(7, R.string.share_sms,
            R.drawable.dibufenxiang_duanxin_selector, "", ""), COPY(8, R.string.copy,
            R.drawable.dibufenxiang_fuzhi_selector, "", ""), SYSTEM_SHARE(9, R.string.system_share,
            R.drawable.andriod_fenxiang_selector, "", ""), PHONE(10, R.string.phone, R.mipmap.dianhuahuanxing, "", ""),
    EMPTY(11, R.string.empty, 0, "", ""), SAVE_PIC(12, R.string.save_pic, R.mipmap.baocuntupian, "","");

    /**
     * This static initializer runs after every constant is constructed, so values() is complete
     * when the map is built.
     */
    public static final Map<Integer, ShareChannel> channelsById = EnumUtil.toMap(ShareChannel.values());
    public final int channelId;
    public final int nameRes;
    public final int iconRes;
    public final String packageName;
    public final String errorMessage;

    private ShareChannel(int channelId, int nameRes, int iconResId, String packageName, String errorMessage) {
        this.channelId = channelId;
        this.nameRes = nameRes;
        this.iconRes = iconResId;
        this.packageName = packageName;
        this.errorMessage = errorMessage;
    }

    /**
     * Returns a boxed Integer, so the keys in channelsById are Integers. For example,
     * channelsById.get(3) gives WEIXIN.
     */
    public Integer getChannelId() {
        return channelId;
    }

    @Override
    public Object getKey() {
        return getChannelId();
    }
}
