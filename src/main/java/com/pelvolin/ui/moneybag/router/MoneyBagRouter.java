/*
 * Static entry that opens the wallet balance screen through MoneyBagBalanceActivity.start with the
 * caller's context.
 */
package com.pelvolin.ui.moneybag.router;

import android.content.Context;

import com.pelvolin.ui.moneybag.gui.MoneyBagBalanceActivity;

/** Opens the wallet. */
public class MoneyBagRouter {

    public static void startMoneyBag(Context context) {
        MoneyBagBalanceActivity.start(context);
    }
}
