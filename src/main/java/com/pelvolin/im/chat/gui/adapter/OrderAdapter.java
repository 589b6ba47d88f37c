package com.pelvolin.im.chat.gui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.im.chat.gui.AftersalesOrderActivity;
import com.pelvolin.im.order.adapter.OrderListAdapter;
import com.pelvolin.im.order.bean.NewOrderItemBean;

import java.util.List;

/**
 * The orders of the order picker. A tap on an order of the cancellable or the delivery list (types
 * 1 and 2) asks the screen to act on it (modify it, or send it as a card); in the lists opened by
 * a robot's request (types 3 to 6) it picks the order for the request.
 */
public class OrderAdapter extends OrderListAdapter {

    private final AftersalesOrderActivity picker;
    private final int type;

    public OrderAdapter(AftersalesOrderActivity activity, List<NewOrderItemBean> orders, int type) {
        super(activity, orders);
        this.picker = activity;
        this.type = type;
    }

    public void setItems(List<NewOrderItemBean> items) {
        orders = items;
        notifyDataSetChanged();
    }

    public void addItems(List<NewOrderItemBean> items) {
        orders.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final NewOrderItemBean order = orders.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1 || type == 2) {
                    picker.onOrderAction(order);
                } else {
                    picker.onOrderSelected(order);
                }
            }
        });
        return view;
    }
}
