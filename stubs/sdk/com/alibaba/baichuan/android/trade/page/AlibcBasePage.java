// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): called members only; see README.
package com.alibaba.baichuan.android.trade.page;

/** A Taobao page to open. */
public abstract class AlibcBasePage {
    public abstract String getDescription();
}
