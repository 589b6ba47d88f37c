/*
 * Handles the goods-check response before an order is placed and decides what happens next. After
 * hiding the loading layer and letting HandlerNetBackInfoHelper handle HTTP errors, a "1000" code
 * is split by msg_code. Out-of-stock goods are deleted, other problem lists or an ended activity
 * get a dialog, and otherwise the order is created, asking for the pay password first when purse
 * money is used. Any other code only shows the server message.
 */
package com.pelvolin.ui.orderpay.gui;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.base.http.MapBean;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;
import com.pelvolin.ui.shoppingcart.manager.ShoppingCartManager;
import com.pelvolin.util.Utils;

import java.util.List;

import rx.functions.Action1;

class JPNewOrderConfirmActivity$11 implements Action1<MapBean> {
    final JPNewOrderConfirmActivity this$0;
    final String val$jpPurseAmount;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$11(JPNewOrderConfirmActivity this$0, String jpPurseAmount) {
        this.this$0 = this$0;
        this.val$jpPurseAmount = jpPurseAmount;
    }

    @Override
    public void call(MapBean bean) {
        this.this$0.mContentLayout.hideViewLayer(0);
        // A true result means the HTTP error was already reported with the data_error2 text, so
        // nothing else runs.
        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(this.this$0, this.this$0.getString(R.string.data_error2), bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())) {
                // Requires msg_code to be present in the bean as an Integer, since it is unboxed
                // directly.
                int msg_code = ((Integer) bean.get("msg_code")).intValue();
                String msg = (String) bean.get("msg");
                List oosList = (List) bean.getOfType("data");
                // Only msg_code 3 with a non-empty list reaches the else branch, which deletes
                // those goods. Every other case falls through the chain below; for example,
                // msg_code 3 with an empty list ends up creating the order.
                if (msg_code != 3 || Utils.getInstance().isEmpty(oosList)) {
                    if (msg_code == 2 && !Utils.getInstance().isEmpty(oosList)) {
                        this.this$0.showDialog(this.this$0, oosList, msg, true, bean.getString("delParams"));
                    } else if (msg_code == 4) {
                        // Drops the coupon code held by the activity before the ended-activity
                        // dialog is shown.
                        this.this$0.mCouponCode = "";
                        this.this$0.showActivityOverDialog(this.this$0, bean.getMsg());
                    } else if (msg_code == 5 && !Utils.getInstance().isEmpty(oosList)) {
                        this.this$0.showNotSupportDialog(this.this$0, oosList, msg, bean.getString("delParams"));
                    } else if (TextUtils.isEmpty(this.val$jpPurseAmount) || !this.this$0.isOpenPurse) {
                        this.this$0.creatOrder("", "");
                    } else {
                        // Otherwise the password is fetched first, and $11$2 then calls creatOrder
                        // with it and the captured amount.
                        PayPassWordManager.getInstance().getPasswordInfo(this.this$0.getApplication()).b(new JPNewOrderConfirmActivity$11$2(this));
                    }
                } else {
                    // prepareDelete runs before deleteGoods. The deletion result goes to $11$1,
                    // which shows a toast and may flag the cart for refresh.
                    ShoppingCartManager.getInstance().prepareDelete();
                    ShoppingCartManager.getInstance().deleteGoods(ShoppingCartManager.getInstance().getGoodsParams(oosList), "1", bean.getString("delParams")).b(new JPNewOrderConfirmActivity$11$1(this));
                }
                return;
            }
            // Reached for any code other than "1000".
            Utils.getInstance().showShort(bean.getMsg(), this.this$0);
        }
    }
}
