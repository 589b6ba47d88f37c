/*
 * Contract from the presenter to the screen: buildMoneyTraceView receives the parsed trace beans
 * once a non-empty list arrives.
 */
package com.pelvolin.aftersales.moneytrace.iview;

import android.app.Activity;

import com.pelvolin.aftersales.common.vp.ASIContentView;
import com.pelvolin.aftersales.moneytrace.bean.AftersalesWhereMoneyBean;

import java.util.List;


public interface IAftersalesMoneyTraceView extends ASIContentView<Activity> {
    void buildMoneyTraceView(List<AftersalesWhereMoneyBean> data);
}
