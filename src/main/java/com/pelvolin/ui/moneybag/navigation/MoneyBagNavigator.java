package com.pelvolin.ui.moneybag.navigation;

import android.app.Activity;

import com.pelvolin.ui.moneybag.bean.BalanceItemBean;
import com.pelvolin.ui.moneybag.helper.BalancePayHelper;

/**
 * Back into the wallet after the pay password has been set: on to the entry the user had picked.
 */
public class MoneyBagNavigator {

    public static void openMoneyBag(Activity activity, String payType, String paySign, BalanceItemBean item) {
        BalancePayHelper.startPay(activity, payType, paySign, item);
    }
}
