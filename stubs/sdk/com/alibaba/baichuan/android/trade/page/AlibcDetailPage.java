// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): called members only; see README.
package com.alibaba.baichuan.android.trade.page;

/** An item's detail page. */
public class AlibcDetailPage extends AlibcBasePage {
    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getDescription() {
        return "detail " + itemId;
    }
}
