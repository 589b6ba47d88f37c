/*
 * Submit-button click handler for the identity card. It shows the loading layer, sends the
 * delivery username and the trimmed card text through JPOrderConfirmNet.addCredentialInfo, applies
 * RxBaseDataHelper's base MapBean transform, and hands the reply to $20$1.
 */
package com.pelvolin.ui.orderpay.gui;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.orderpay.net.JPOrderConfirmNet;

class JPNewOrderConfirmActivity$20 implements View.OnClickListener {
    final JPNewOrderConfirmActivity this$0;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$20(JPNewOrderConfirmActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View view) {
        // Layer 0 stays shown until $20$1 hides it when the reply arrives.
        this.this$0.mContentLayout.showViewLayer(0);
        // deliverInfo must be non-null here, because getUsername is called on it directly.
        JPOrderConfirmNet.addCredentialInfo(this.this$0.deliverInfo.getUsername(), this.this$0.cardInfoText.getText().toString().trim()).a(RxBaseDataHelper.applyBaseMapBeanData(this.this$0)).b(new JPNewOrderConfirmActivity$20$1(this));
    }
}
