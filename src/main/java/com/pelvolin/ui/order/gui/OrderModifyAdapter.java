/*
 * Binds a list of order beans to rows inflated from a list-item layout, reusing each row's
 * looked-up views through a ViewHolder kept in the row's tag. Each row shows the creation time,
 * the order state, up to three goods rows with a count of the rest, and a bottom control bound to
 * the same bean. The main area and the extra-goods label carry their bean under the
 * R.id.mMainLayout tag key and report clicks to this adapter. setmData swaps the backing list
 * without notifying, so callers follow it with notifyDataSetChanged.
 */
package com.pelvolin.ui.order.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.manager.ModifyOrderPresenter;
import com.pelvolin.ui.order.view.DrawableCenterTextView;
import com.pelvolin.ui.order.view.OrderBottomControlView;
import com.pelvolin.ui.order.view.OrderListGoodsItemView;
import com.pelvolin.ui.order.view.OrderStateTextView;

import java.util.ArrayList;

public class OrderModifyAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Backing list read by getCount and getView; it starts empty so getCount never sees null
     * before data arrives.
     */
    private ArrayList<NewOrderItemBean> mData;
    private ModifyOrderPresenter mPresenter;

    public OrderModifyAdapter(ModifyOrderPresenter presenter) {
        mPresenter = presenter;
        setmData(new ArrayList<NewOrderItemBean>());
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list show up on the next
     * refresh.
     */
    public void setmData(ArrayList<NewOrderItemBean> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the row relies on the layout's own root attributes;
            // the holder is built only here and reused through the tag afterwards.
            convertView = View.inflate(parent.getContext(), R.layout.sell_order_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // position comes from the ListView and stays below getCount, so it indexes mData directly.
        NewOrderItemBean bean = mData.get(position);
        holder.tvCreateTime.setText(bean.getInfo().getCreate_time());
        holder.tvOrderStatus.setStateInfo(bean.getInfo().getOrder_no(), bean.getInfo());
        // The bean is stored under a keyed tag so a click handler can get the row's order back
        // from the clicked view.
        holder.mainLayout.setTag(R.id.mMainLayout, bean);
        holder.moreGoods.setTag(R.id.mMainLayout, bean);
        int goodsSize = bean.getGoods().size();
        // at most three goods rows are shown, the rest is summarized in moreGoods
        for (int i = 0; i < 3; i++) {
            // Assumes mGoodsItemLayout holds at least three OrderListGoodsItemView children in
            // order.
            OrderListGoodsItemView mGoodsItemView = (OrderListGoodsItemView) holder.mGoodsItemLayout.getChildAt(i);
            // Hidden first because a recycled row may still show goods from its previous order.
            mGoodsItemView.setVisibility(View.GONE);
            if (goodsSize > i) {
                mGoodsItemView.setVisibility(View.VISIBLE);
                // Casts the list's context to Activity, so the list must be hosted directly in an
                // Activity.
                mGoodsItemView.setDataInfo((Activity) parent.getContext(), bean.getGoods().get(i));
            }
        }
        // For example, 5 goods show three rows and a label counting the remaining 2; with 3 or
        // fewer the label stays hidden.
        holder.moreGoods.setVisibility(goodsSize > 3 ? View.VISIBLE : View.GONE);
        if (holder.moreGoods.getVisibility() == View.VISIBLE) {
            holder.moreGoods.setText("查看其余" + (goodsSize - 3) + "件");
        }
        holder.orderBottomControlView.setDataInfo(bean);
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }


    private class ViewHolder {


        public TextView tvCreateTime;
        public OrderStateTextView tvOrderStatus;
        public LinearLayout mGoodsItemLayout;
        public DrawableCenterTextView moreGoods;
        public OrderBottomControlView orderBottomControlView;
        public RelativeLayout mainLayout;

        public ViewHolder(View v) {
            tvCreateTime = (TextView) v.findViewById(R.id.order_create_time);
            tvOrderStatus = (OrderStateTextView) v.findViewById(R.id.orders_status);
            mGoodsItemLayout = (LinearLayout) v.findViewById(R.id.mGoodsItemLayout);
            moreGoods = (DrawableCenterTextView) v.findViewById(R.id.more_goods);
            orderBottomControlView = (OrderBottomControlView) v.findViewById(R.id.mOrderBottomControlView);
            mainLayout = (RelativeLayout) v.findViewById(R.id.mMainLayout);
            // Listeners are attached once per inflated row, not on every bind.
            mainLayout.setOnClickListener(OrderModifyAdapter.this);
            moreGoods.setOnClickListener(OrderModifyAdapter.this);
        }

    }
}
