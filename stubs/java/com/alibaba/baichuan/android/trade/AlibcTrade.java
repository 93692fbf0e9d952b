// Stand-in for the Alibaba Baichuan trade SDK (not served): the Taobao client is never installed here, so every page
// fails through the callback and no trade happens.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public final class AlibcTrade {
    /** Failure code passed when the Taobao client is missing. */
    public static final int ERR_CLIENT_NOT_INSTALLED = -1;

    private AlibcTrade() {
    }

    public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                            AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        callback.onFailure(ERR_CLIENT_NOT_INSTALLED, "Taobao client not installed");
    }
}
