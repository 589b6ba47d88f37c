// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): called members only; see README.
package com.alibaba.baichuan.android.trade.page;

/** The user's cart. */
public class AlibcMyCartsPage extends AlibcBasePage {
    @Override
    public String getDescription() {
        return "my carts";
    }
}
