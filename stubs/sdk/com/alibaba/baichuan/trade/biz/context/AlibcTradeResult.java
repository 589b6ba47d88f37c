// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): called members only; see README.
package com.alibaba.baichuan.trade.biz.context;

/** How a trade page ended (never produced here: no page opens). */
public class AlibcTradeResult {
}
