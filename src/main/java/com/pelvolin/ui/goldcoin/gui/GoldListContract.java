/*
 * Defines the callbacks GoldListPresenter uses to drive GoldListActivity: replacing or appending
 * pages, enabling paging, ending a refresh and setting the empty-state text and link.
 */
package com.pelvolin.ui.goldcoin.gui;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.goldcoin.bean.GoldListChildBean;

import java.util.List;

public interface GoldListContract {

    interface GoldListView extends ContentLayoutProvider<RxActivity, ContentLayout> {
        void showGoldList(List<GoldListChildBean> listData);
        void appendGoldList(List<GoldListChildBean> listData);
        void setLoadMoreEnabled(boolean enable);
        void stopRefreshing();
        void showEmptyTip(String tip, String url);
    }
}
