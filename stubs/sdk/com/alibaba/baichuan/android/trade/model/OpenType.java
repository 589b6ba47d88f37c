// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): called members only; see README.
package com.alibaba.baichuan.android.trade.model;

/** Where a page opens: chosen automatically, in the Taobao client, or as a web page. */
public enum OpenType {
    Auto, Native, H5
}
