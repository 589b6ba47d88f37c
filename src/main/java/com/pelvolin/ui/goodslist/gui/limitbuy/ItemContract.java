/*
 * Declares the calls ItemPresenter makes on one tab's goods page: replacing or appending goods,
 * switching load-more and the next-tab footer, and ending a pull refresh, plus the inherited
 * content layout.
 */
package com.pelvolin.ui.goodslist.gui.limitbuy;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.goodslist.bean.LimitGoodsBean;

import java.util.List;

public interface ItemContract {

    interface ItemView extends ContentLayoutProvider<RxFragment, ContentLayout> {
        void showGoods(List<LimitGoodsBean> list);
        void appendGoods(List<LimitGoodsBean> list);
        void setLoadingState(boolean hasMore);
        void setHasMoreTab(boolean hasMore, String nextTabTxt);
        void finishRefresh();
    }
}
