/*
 * Binds a list of order beans to recycled list rows, each showing the create time, the order
 * state, up to three goods rows, a "view the rest" label and a bottom control bar. Each recycled
 * view builds its row views once through a ViewHolder. Every bind passes the bean to the shared
 * countdown manager and to the bottom bar. Clicks on a row body or its "rest" label read the bean
 * stored on the clicked view and go to the presenter's clickGoodsItem.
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
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.ui.order.manager.PayCountTImeListManger;
import com.pelvolin.ui.order.view.DrawableCenterTextView;
import com.pelvolin.ui.order.view.OrderBottomControlView;
import com.pelvolin.ui.order.view.OrderListGoodsItemView;
import com.pelvolin.ui.order.view.OrderStateTextView;
import com.base.ib.rxHelper.RxActivity;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener{
    private OrderListActivityPresenter mPresenter;
    private ArrayList<NewOrderItemBean> mData;
    /**
     * One countdown manager serves the whole adapter: getView registers each bound bean with it,
     * and getCount resets it whenever the list is empty.
     */
    private PayCountTImeListManger manger;

    public OrderListAdapter(OrderListActivityPresenter presenter) {
        mPresenter = presenter;
        manger = new PayCountTImeListManger();
        setmData(new ArrayList<NewOrderItemBean>());
    }

    public PayCountTImeListManger getManger() {
        return manger;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list appear
     * on the next notifyDataSetChanged; it must not be null because getCount and getView read it
     * directly.
     */
    public void setmData(ArrayList<NewOrderItemBean> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // Each time the list view asks for the count of an empty list, the countdown manager is
        // reset.
        if (mData.size()==0) {
            manger.reset();
        }
        return mData.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.sell_order_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NewOrderItemBean bean = mData.get(position);
        // The parent's context is cast to RxActivity, so this adapter only works in a list hosted
        // by one; the bean is registered again on every bind.
        manger.setUpBean((RxActivity) parent.getContext(), bean);
        //订单创建时间
        viewHolder.tvCreateTime.setText(bean.getInfo().getCreate_time());
        viewHolder.tvOrderStatus.setStateInfo(bean.getInfo().getOrder_no(), bean.getInfo());
        // The bean is stored under the mMainLayout id as tag key on both clickable views, so
        // onClick gets the bean of the row currently bound, even after the view is recycled.
        viewHolder.mainLayout.setTag(R.id.mMainLayout, bean);
        viewHolder.moreGoods.setTag(R.id.mMainLayout, bean);
        int count = bean.getGoods().size();
        // The item layout holds three goods child views; each is hidden first and shown only if
        // the order has a goods entry at that index. For 5 goods, indexes 0 to 2 are shown and the
        // label below reads 查看其余2件.
        for(int i=0; i < 3; i++){
            OrderListGoodsItemView goodsItemView = (OrderListGoodsItemView) viewHolder.mGoodsItemLayout.getChildAt(i);
            goodsItemView.setVisibility(View.GONE);
            if (count>i) {
                goodsItemView.setVisibility(View.VISIBLE);
                goodsItemView.setDataInfo((Activity)parent.getContext(), bean.getGoods().get(i));
            }
        }
        ((ViewHolder) convertView.getTag()).moreGoods.setVisibility(count>3 ? View.VISIBLE:View.GONE);
        if (((ViewHolder) convertView.getTag()).moreGoods.getVisibility()== View.VISIBLE) {
            ((ViewHolder) convertView.getTag()).moreGoods.setText("查看其余"+(count-3)+"件");
        }
        viewHolder.orderBottomControlView.setDataInfo(mPresenter, bean);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        NewOrderItemBean bean = (NewOrderItemBean) v.getTag(R.id.mMainLayout);
        if(bean != null){
            mPresenter.clickGoodsItem(bean);
        }
    }

    /**
     * Listeners are attached once when the holder is made, since the bean each click needs comes
     * from the tag set on every bind.
     */
    private class ViewHolder{
        /**订单创建时间*/
        public TextView tvCreateTime;
        //订单状态
        public OrderStateTextView tvOrderStatus;
        //商品item总布局
        public LinearLayout mGoodsItemLayout;
        //查看其余x件
        public DrawableCenterTextView moreGoods;
        public OrderBottomControlView orderBottomControlView;
        public RelativeLayout mainLayout;

        public ViewHolder(View convertView) {
            tvCreateTime = (TextView) convertView.findViewById(R.id.order_create_time);
            tvOrderStatus = (OrderStateTextView) convertView.findViewById(R.id.orders_status);
            mGoodsItemLayout = (LinearLayout) convertView.findViewById(R.id.mGoodsItemLayout);
            moreGoods = (DrawableCenterTextView) convertView.findViewById(R.id.more_goods);
            orderBottomControlView = (OrderBottomControlView) convertView.findViewById(R.id.mOrderBottomControlView);
            mainLayout = (RelativeLayout) convertView.findViewById(R.id.mMainLayout);
            mainLayout.setOnClickListener(OrderListAdapter.this);
            moreGoods.setOnClickListener(OrderListAdapter.this);
        }
    }

}
