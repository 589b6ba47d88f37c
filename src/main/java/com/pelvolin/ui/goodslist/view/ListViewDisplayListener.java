package com.pelvolin.ui.goodslist.view;

import android.text.TextUtils;

import com.base.ib.view.GoodsListAdapter;
import com.base.ib.view.ScrollableListView;
import com.base.ib.statist.bean.ExposeDataBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Exposure statistics of a goods list: when the list comes to rest (or is shown), the
 * statistics data of the items on screen that were not reported yet are handed to
 * onItemsDisplayed, joined by commas. Each item's data is reported once per listener.
 */
public abstract class ListViewDisplayListener implements ScrollableListView.OnScrollListener {

    private ScrollableListView listView;
    private final Set<String> reported = new HashSet<>();
    private boolean shown = true;

    public ListViewDisplayListener(ScrollableListView listView) {
        this.listView = listView;
    }

    public void setListView(ScrollableListView listView) {
        this.listView = listView;
    }

    public ScrollableListView getListView() {
        return listView;
    }

    /** The list is on screen again: what it shows counts as seen. */
    public void onShow() {
        shown = true;
        if (listView != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    reportVisible();
                }
            });
        }
    }

    public void onHide() {
        shown = false;
    }

    /** Forgets what was reported, e.g. after the list was reloaded. */
    public void reset() {
        reported.clear();
    }

    @Override
    public void onScrollStateChanged(ScrollableListView view, int scrollState) {
        if (scrollState == 0 && shown) {
            reportVisible();
        }
    }

    @Override
    public void onScroll(ScrollableListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** Reports the items on screen now. */
    public void reportVisible() {
        if (listView == null) {
            return;
        }
        GoodsListAdapter adapter = listView.getGoodsListAdapter();
        if (adapter == null) {
            return;
        }
        StringBuilder items = new StringBuilder();
        int headers = listView.getHeaderViewsCount();
        for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
            int position = i - headers;
            if (position < 0 || position >= adapter.getCount()) {
                continue;
            }
            Object item = adapter.getItem(position);
            if (!(item instanceof ExposeDataBean)) {
                continue;
            }
            List<String> data = ((ExposeDataBean) item).getAds_list();
            if (data == null) {
                continue;
            }
            for (String one : data) {
                if (!TextUtils.isEmpty(one) && reported.add(one)) {
                    if (items.length() > 0) {
                        items.append(',');
                    }
                    items.append(one);
                }
            }
        }
        if (items.length() > 0) {
            onItemsDisplayed(items.toString());
        }
    }

    public abstract void onItemsDisplayed(String items);
}
