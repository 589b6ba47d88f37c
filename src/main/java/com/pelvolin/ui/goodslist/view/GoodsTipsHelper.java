package com.pelvolin.ui.goodslist.view;

import com.base.ib.view.ScrollableListView;

/**
 * Exposure statistics of a goods ListView: the items seen on screen are reported as one event.
 */
public abstract class GoodsTipsHelper extends ListViewDisplayListener {

    public GoodsTipsHelper(ScrollableListView listView) {
        super(listView);
    }

    @Override
    public void onItemsDisplayed(String items) {
        reportEvent(items);
    }

    /** The list's items changed: what is on screen is seen anew. */
    public void refresh() {
        reset();
        reportVisible();
    }

    public abstract void reportEvent(String eventID);
}
