/*
 * Handles the reply to the deletion from the $14 dialog button. It shows the server message as a
 * toast and sets CartRefreshHelper's refresh flag only for a "1000" code.
 */
package com.pelvolin.ui.orderpay.gui;

import cn.jiajixin.nuwa.Hack;

import com.base.http.MapBean;
import com.pelvolin.ui.shoppingcart.manager.CartRefreshHelper;
import com.pelvolin.util.Utils;

import rx.functions.Action1;

class JPNewOrderConfirmActivity$14$1 implements Action1<MapBean> {
    final JPNewOrderConfirmActivity$14 this$1;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$14$1(JPNewOrderConfirmActivity$14 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void call(MapBean bean) {
        Utils.getInstance().showShort(bean.getMsg(), this.this$1.this$0);
        // With the literal on the left, a null code takes the no-refresh path instead of throwing.
        if ("1000".equals(bean.getCode())) {
            CartRefreshHelper.setNeedRefresh(true);
        }
    }
}
