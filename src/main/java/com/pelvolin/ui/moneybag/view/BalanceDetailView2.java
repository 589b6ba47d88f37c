package com.pelvolin.ui.moneybag.view;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.moneybag.bean.BalanceDetailBean;

/**
 * A screen that shows one wallet movement in detail.
 */
public interface BalanceDetailView2 extends ContentLayoutProvider<Object, ContentLayout> {

    void showDetail(BalanceDetailBean detail);
}
