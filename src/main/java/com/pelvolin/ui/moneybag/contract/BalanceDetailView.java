package com.pelvolin.ui.moneybag.contract;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.moneybag.bean.BalanceBean2.BalanceItemBean2;

import java.util.List;

/**
 * The wallet's balance details as their presenter drives them.
 */
public interface BalanceDetailView extends ContentLayoutProvider<Object, ContentLayout> {

    /** Page 1 replaces the rows, later pages add to them. */
    void appendDetails(int page, List<BalanceItemBean2> dataList);

    void onRefreshFinished(boolean hasMoreData);

    void showErrorMessage(String text);
}
