/*
 * Declares what the review-entry screen provides to its presenter. Through ContentLayoutProvider
 * it supplies the activity and content layout. It also draws the whole review from loaded data,
 * redraws one goods entry after its pictures change, runs a permission check for a goods entry,
 * and enables or disables submission.
 */
package com.pelvolin.ui.order.evaluate.iview;

import android.app.Activity;

import com.base.ib.rxHelper.ContentLayoutProvider;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;

/**
 * description : 晒图
 */
public interface IEvaluateApplyView extends ContentLayoutProvider<Activity,ContentLayout> {

    /**
     *
     * 评论数据构建
     * */
    void buildEvaluateView(OrderEvaluateBean orderEvaluateData);

    void checkPermission(OrderGoodsEvaluateBean orderGoodsEvaluateBean);
    /**
     *
     * 评论数据构建
     * */
    void updateEvaluateGoodsView(OrderGoodsEvaluateBean orderGoodsEvaluateBean);

    /**
     * Called by the presenter with false while images upload or while any star score is still
     * zero.
     */
    void setEnabled(boolean isEnable);

}
