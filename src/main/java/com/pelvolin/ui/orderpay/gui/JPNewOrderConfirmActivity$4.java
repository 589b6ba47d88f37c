/*
 * Item click handler for the delivery-time list. The clicked position indexes the captured
 * DeliveryTimeBean list; the bean's text goes to the right-hand title and its value goes to
 * describeValue. The activity's deliveryTimeClick is then called, and a statistics event carries
 * the value.
 */
package com.pelvolin.ui.orderpay.gui;

import android.view.View;
import android.widget.AdapterView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.orderpay.bean.DeliveryTimeBean;
import com.pelvolin.ui.statist.StatisticAgent;

import java.util.List;

class JPNewOrderConfirmActivity$4 implements AdapterView.OnItemClickListener {
    final JPNewOrderConfirmActivity this$0;
    final List val$deliveryTimeBeanList;

    static {
        // Never runs; keeps a reference to Hack for the hotfix loader.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    JPNewOrderConfirmActivity$4(JPNewOrderConfirmActivity this$0, List list) {
        this.this$0 = this$0;
        this.val$deliveryTimeBeanList = list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Assumes the adapter shows the captured list in the same order, so position 1 picks the
        // second bean.
        DeliveryTimeBean deliveryTimeBean = (DeliveryTimeBean) this.val$deliveryTimeBeanList.get(position);
        this.this$0.jp_orderconfirm_deliverytime_tv_righttitle.setText(deliveryTimeBean.getDescribe());
        // describeValue is set before deliveryTimeClick and before the event, so both see the new
        // choice.
        this.this$0.describeValue = deliveryTimeBean.getDescribeValue();
        this.this$0.deliveryTimeClick();
        // String.valueOf turns the value into text for the event, whatever its type.
        StatisticAgent.onEvent("click_temai_pay_deliverytime", String.valueOf(this.this$0.describeValue));
    }
}
