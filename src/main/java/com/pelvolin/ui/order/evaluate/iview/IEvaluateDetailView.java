/*
 * Lets the review-detail presenter hand the loaded EvaluateDetailBean to the screen, which also
 * supplies its activity and content layout.
 */
package com.pelvolin.ui.order.evaluate.iview;

import android.app.Activity;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.order.evaluate.bean.EvaluateDetailBean;

/**
 * description : 晒图
 */
public interface IEvaluateDetailView extends ContentLayoutProvider<Activity,ContentLayout> {

    void builderEvaluateDetailView(EvaluateDetailBean evaluateDetailBean);

}
