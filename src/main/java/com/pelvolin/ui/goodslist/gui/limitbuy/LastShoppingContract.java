/*
 * Declares the one view call TabPresenter makes once tabs load, passing the tab list and the id of
 * the tab to check, besides the inherited content layout.
 */
package com.pelvolin.ui.goodslist.gui.limitbuy;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.goodslist.bean.LimitSubTab;

import java.util.List;

public interface LastShoppingContract {

    interface LastShoppingView extends ContentLayoutProvider<RxFragment, ContentLayout> {
        void showTabs(List<LimitSubTab> tabs, String checkedTabId);
    }
}
