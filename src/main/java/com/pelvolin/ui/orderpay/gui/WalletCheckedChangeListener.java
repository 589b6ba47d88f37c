/*
 * Reacts to the wallet toggle on the confirm activity. Checking it sets isOpenPurse to false and
 * hides the need-to-pay text. Unchecking sets isOpenPurse to true and, when purseStatus is 1000,
 * clears the selected mark on the row for the current pay type. Each change logs a statistic with
 * 0 or 1.
 */
package com.pelvolin.ui.orderpay.gui;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.statist.StatisticAgent;

class WalletCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final  JPNewOrderConfirmActivity activity;

    WalletCheckedChangeListener(JPNewOrderConfirmActivity instance){
         activity = instance;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            activity.isOpenPurse = false;
            activity.tv_need_pay_money.setVisibility(View.GONE);
            StatisticAgent.onEvent("click_temai_pay_wallet", "0");
        } else {// 取消当前支付方式的选中状态
            activity.isOpenPurse = true;
            // mapPayMethod is keyed by pay-type code; a missing map, an empty type or a missing
            // view or image skips the reset.
            if (1000 == activity.purseStatus) {
                if (activity.mapPayMethod != null && !TextUtils.isEmpty(activity.payType)) {
                    View view = activity.mapPayMethod.get(activity.payType);
                    if (view != null) {
                        ImageView image = (ImageView) view.findViewById(R.id.pay_method_selected);
                        if (image != null) {
                            image.setImageResource(R.drawable.ic_commom_select_nor);
                        }
                    }
                }
            }
            StatisticAgent.onEvent("click_temai_pay_wallet", "1");
        }

        // Runs after either branch, but only when purseBean exists and has_discount is 1. It
        // reloads the order preview with the current progress flag and delivery info.
        if (null != activity.purseBean && 1 == activity.purseBean.getHas_discount()) {
            activity.getOrderPreviewData(activity.isShowProgress, activity.deliverInfo);
        }

    }
}
