package com.pelvolin.ui.moneybag.helper;

import android.app.Activity;
import android.content.Intent;

import com.pelvolin.ui.moneybag.bean.BalanceItemBean;
import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity;
import com.pelvolin.ui.moneybag.gui.WithdrawActivity;

/**
 * Goes on with what the user started in the wallet once the mobile is checked or the pay
 * password set: a withdraw entry (type "1") opens the withdrawal with the pay type and sign,
 * anything else the wallet.
 */
public class BalancePayHelper {

    public static void startPay(Activity activity, String payType, String paySign, BalanceItemBean item) {
        if (item != null && "1".equals(item.getType())) {
            Intent intent = new Intent(activity, WithdrawActivity.class);
            intent.putExtra("paytype", payType);
            intent.putExtra("paysign", paySign);
            intent.putExtra("type", "1");
            activity.startActivity(intent);
        } else {
            MoneyBagBalanceActivity.start(activity);
        }
    }

    public static void startBalancePay(Activity activity, String payType, String paySign, BalanceItemBean item) {
        startPay(activity, payType, paySign, item);
    }
}
