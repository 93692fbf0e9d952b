// Stand-in for the Alibaba Baichuan trade SDK (not served): result of a completed trade (never produced here).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
