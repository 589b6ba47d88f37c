package com.pelvolin.ui.orderpay.adapter;

import android.content.Context;

import com.pelvolin.ui.orderpay.bean.DeliveryTimeBean;

import java.util.List;

/** The delivery times of the order confirm (any day, workdays only ...), each row showing its text. */
public class JPDeliveryTimeAdapter extends SellCompanyItemAdapter<DeliveryTimeBean> {

    public JPDeliveryTimeAdapter(Context context, List<DeliveryTimeBean> list) {
        super(context, list);
    }

    @Override
    protected String textOf(DeliveryTimeBean item) {
        return item.getDescribe();
    }
}
