/*
 * Opens an item detail page through the Alibc trade SDK, passing affiliate (taoke) parameters read
 * from MeiteApp.dataManager. The static openDetail forwards to one shared Redirector, which builds
 * the page, display options and parameters and hands them to AlibcTrade.show. Failures are only
 * logged and success is ignored.
 */
package com.braretix.meite.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.obdeno.common.prefs.Logger;
import com.braretix.meite.MeiteApp;

import java.util.HashMap;
import java.util.Map;

public final class TaobaoRedirect {

    public static final Redirector instance = new Redirector();

    public static final void openDetail(Activity context, String taobaoId) {
        instance.openDetail(context, taobaoId);
    }

    public static final class Redirector {

        private Redirector() {
        }

        /**
         * taobaoId is passed straight to AlibcDetailPage as the item id to show.
         */
        public final void openDetail(final Activity context, String taobaoId) {
            com.l.b.b_2.a((Context) context, "redirect_to_taobao");
            AlibcDetailPage detailPage = new AlibcDetailPage(taobaoId);
            AlibcBasePage page = detailPage;
            Map paramMap = (Map) (new HashMap());
            paramMap.put("isv_code", "appisvcode");
            final Map exParams = paramMap;
            // OpenType.Native asks the SDK to open the page in the native app rather than inside a
            // web view.
            AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
            final AlibcTaokeParams taoKeParams = new AlibcTaokeParams();
            // getTaokePid() is called again for each field, so all three values come from whatever
            // it returns at that moment.
            taoKeParams.pid = MeiteApp.dataManager.getTaokePid().AndroidPid;
            taoKeParams.adzoneid = MeiteApp.dataManager.getTaokePid().AndroidAdzoneId;
            taoKeParams.extraParams = (Map) (new HashMap());
            taoKeParams.extraParams.put("taokeAppkey", MeiteApp.dataManager.getTaokePid().AndroidAppKey);
            Logger.log("pid = " + taoKeParams.pid);
            // The callback runs only for logging: onFailure logs the code and message, and
            // onTradeSuccess does nothing.
            AlibcTrade.show(context, page, showParams, (AlibcTaokeParams) taoKeParams, (Map) exParams, (AlibcTradeCallback) (new AlibcTradeCallback() {
                @Override
                public void onFailure(int errCode, String msg) {
                    String logText = "onFailure = " + errCode + "-- " + msg;
                    Logger.log(logText);
                }

                @Override
                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                }
            }));
        }
    }
}
