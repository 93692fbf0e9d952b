// Stand-in for the Alibaba Baichuan trade SDK (not served): how a page is shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType openType;
    private final boolean backToClient;

    public AlibcShowParams(OpenType openType, boolean backToClient) {
        this.openType = openType;
        this.backToClient = backToClient;
    }
}
