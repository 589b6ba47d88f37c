/*
 * Binds a list of order beans to list rows. Each row shows the order's creation time and status
 * text, plus one OrderGoodsView for each goods item. The list is held by reference, so callers
 * change it in place and then call notifyDataSetChanged.
 */
package com.pelvolin.im.order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.im.ChatResources;
import com.pelvolin.im.order.bean.NewOrderItemBean;
import com.pelvolin.im.order.view.OrderGoodsView;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    protected List<NewOrderItemBean> orders;
    protected Activity activity;

    public OrderListAdapter(Activity activity, List<NewOrderItemBean> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an order when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The three child views are looked up once per new row; the holder kept in the tag skips
        // those lookups when a row is recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(ChatResources.layout.order_list_item, null);
            holder.timeText = (TextView) convertView.findViewById(ChatResources.id.order_time);
            holder.statusText = (TextView) convertView.findViewById(ChatResources.id.order_status);
            holder.goodsContainer = (LinearLayout) convertView.findViewById(ChatResources.id.order_goods_list_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.timeText.setText(orders.get(position).getInfo().getCreate_time());
        holder.statusText.setText(orders.get(position).getInfo().getStatus_msg());
        List<NewOrderItemBean.GoodsBean> goods = orders.get(position).getGoods();
        NewOrderItemBean.InfoBean info = orders.get(position).getInfo();
        // A recycled row still holds the previous order's goods views, so they are cleared first;
        // an order with no goods leaves the container empty.
        holder.goodsContainer.removeAllViews();
        if (goods.size() > 0) {
            for (int i=0; i<goods.size(); i++) {
                // A new view is built for every goods item on every bind, and each gets the same
                // order info bean.
                OrderGoodsView view = new OrderGoodsView(activity);
                view.setData(goods.get(i), info, activity, false);
                holder.goodsContainer.addView(view);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView timeText;
        private TextView statusText;
        private LinearLayout goodsContainer;
    }

}
