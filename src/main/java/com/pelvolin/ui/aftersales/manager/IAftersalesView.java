package com.pelvolin.ui.aftersales.manager;

import android.app.Activity;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.aftersales.bean.CanApplyBean;
import com.pelvolin.ui.aftersales.bean.SalesBackBean;

/**
 * View contract used by AftersalesPresenter. The Activity from getDependType() may be null, and
 * the presenter checks for that.
 */
public interface IAftersalesView extends ContentLayoutProvider<Activity, ContentLayout> {

    /**
     * 设置Tab的下标
     *
     * @param index
     */
    void setCurrentTab(int index);

    /**
     * 无数据时设置文案
     *
     * @param msg
     */
    void setEmptyText(String msg);

    /**
     * 填充已申请售后
     *
     * @param bean
     * @param isResfresh
     */
    void builderAppliedAftersales(SalesBackBean bean, boolean isResfresh);

    /**
     * 填充可申请售后
     *
     * @param bean
     * @param isResfresh
     */
    void builderApplyAftersales(CanApplyBean bean, boolean isResfresh);

    /**
     * 填充通知View
     *
     * @param text
     */
    void builderNoticeView(String text);

    /**
     * 完成刷新View
     */
    void callbackComplete();

    /**
     * 是否到数据加载到底部
     *
     * @param isEnd
     */
    void endList(boolean isEnd);

}
