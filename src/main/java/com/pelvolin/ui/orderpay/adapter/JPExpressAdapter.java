package com.pelvolin.ui.orderpay.adapter;

import android.content.Context;

import com.pelvolin.ui.orderpay.bean.CompanyBean;

import java.util.List;

/** The couriers of the order confirm, each row showing the courier's title. */
public class JPExpressAdapter extends SellCompanyItemAdapter<CompanyBean> {

    public JPExpressAdapter(Context context, List<CompanyBean> list) {
        super(context, list);
    }

    @Override
    protected String textOf(CompanyBean item) {
        return item.getTitle();
    }
}
