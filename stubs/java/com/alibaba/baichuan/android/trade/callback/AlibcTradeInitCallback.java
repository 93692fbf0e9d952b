// Stand-in for the Alibaba Baichuan trade SDK (not served): init result.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
