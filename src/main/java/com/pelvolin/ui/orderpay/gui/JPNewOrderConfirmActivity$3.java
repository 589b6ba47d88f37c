/*
 * Handles the order-confirmation page data response. It records timing with PerformanceStatistic,
 * stops the loading layer and pull-to-refresh, and returns early when the inherited handleCode
 * consumes the response. A "1000" code fills the views from the JPOrderConfirmBean and may run a
 * goods check; codes "2003" and "2004" get their own handling, and any other code only shows a
 * non-empty message. setDataFillingEndTime is reached on both exits.
 */
package com.pelvolin.ui.orderpay.gui;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.base.http.MapBean;
import com.pelvolin.ui.common.callback.BaseRequestHandler;
import com.base.http.ContentLayout2;
import com.pelvolin.ui.orderpay.bean.JPOrderConfirmBean;
import com.pelvolin.ui.shoppingcart.manager.CartRefreshHelper;
import com.pelvolin.ui.statist.manager.PerformanceStatistic;
import com.pelvolin.util.SellDialogUtils;
import com.pelvolin.util.Utils;

class JPNewOrderConfirmActivity$3 extends BaseRequestHandler {
    final JPNewOrderConfirmActivity this$0;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$3(JPNewOrderConfirmActivity this$0, ContentLayout2 holder) {
        super(holder);
        this.this$0 = this$0;
    }

    @Override
    public void handleResponse(String code, MapBean bean) {
        PerformanceStatistic.getInstance().setDataFillingStartTime();
        // pageRequest is reported only for the first response, and the flag keeps later refreshes
        // from reporting again.
        if (!this.this$0.hasCompletedForOrderConfim) {
            this.this$0.hasCompletedForOrderConfim = true;
            PerformanceStatistic.getInstance().pageRequest(bean);
        }
        this.this$0.mContentLayout.hideViewLayer(0);
        this.this$0.mPullToRefreshLayout.onRefreshComplete();
        // isShowProgress becomes true on every response, whatever the code, and $17 later passes
        // it back into getOrderPreviewData.
        this.this$0.isShowProgress = true;
        // When handleCode returns true, the response ends here, but the filling end time is still
        // recorded first.
        if (handleCode()) {
            PerformanceStatistic.getInstance().setDataFillingEndTime();
            return;
        }
        String msg = bean.getMsg();
        if ("1000".equals(code)) {
            this.this$0.mContentLayout.setViewLayer(1);
            setSwitchLayer(false);
            if (!TextUtils.isEmpty(msg)) {
                Utils.getInstance().showShort(msg, this.this$0);
            }
            // setViewsData receives the bean even when data is null; the null check below only
            // guards reading activity_ids.
            this.this$0.bean = (JPOrderConfirmBean) bean.get("data");
            this.this$0.setViewsData(this.this$0.bean);
            // isCheck is set true after every "1000" response, so once one load has succeeded,
            // each later one runs checkGoods.
            if (this.this$0.isCheck) {
                String activity_ids;
                JPNewOrderConfirmActivity activity = this.this$0;
                String couponCode = this.this$0.mCouponCode;
                if (this.this$0.bean != null) {
                    activity_ids = this.this$0.bean.getActivity_ids();
                } else {
                    activity_ids = "";
                }
                // checkGoods gets type "2", the current coupon, activity ids, address id, pay type
                // and an empty last argument; a missing bean or address becomes an empty string.
                String checkType = "2";
                String addressId;
                if (this.this$0.deliverInfo != null) {
                    addressId = this.this$0.deliverInfo.getId();
                } else {
                    addressId = "";
                }
                activity.checkGoods(couponCode, activity_ids, checkType, addressId, this.this$0.payType, "");
            }
            this.this$0.isCheck = true;
        } else if ("2003".equals(code)) {
            // Code "2003" clears the coupon before SellDialogUtils shows its activity-over dialog.
            this.this$0.mCouponCode = "";
            SellDialogUtils.getInstance().showActivityOverDialog(this.this$0, msg);
        } else if ("2004".equals(code)) {
            // Code "2004" shows the message even when it is empty, and flags the cart for refresh.
            Utils.getInstance().showShort(msg, this.this$0);
            CartRefreshHelper.setNeedRefresh(true);
        } else if (!TextUtils.isEmpty(msg)) {
            Utils.getInstance().showShort(msg, this.this$0);
        }
        PerformanceStatistic.getInstance().setDataFillingEndTime();
    }
}
