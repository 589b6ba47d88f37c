package com.pelvolin.ui.moneybag.contract;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.moneybag.bean.BalanceBean;

/**
 * The wallet screen as its presenter drives it.
 */
public interface MoneyBagBalanceView extends ContentLayoutProvider<Object, ContentLayout> {

    void showBalance(BalanceBean balance);

    /** Shows a layer of the content layout over what is there (0 loading). */
    void showContentState(int state);
}
