/*
 * Adapts a list of NewOrderItemBean to order rows. getView reuses rows through a ViewHolder,
 * registers each bean with a shared PayCountTImeListManger, and fills in the time, the status, up
 * to three goods, the total, a more-goods label and the bottom controls. Row and more-goods clicks
 * come back to onClick, which reads the bean stored as a tag and passes it to the presenter.
 * getView casts the parent's context to RxActivity, so the list must live in one.
 */
package com.pelvolin.ui.order.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.pelvolin.ui.order.manager.PayCountTImeListManger;
import com.pelvolin.ui.order.manager.TabOrderListActivityPresenter;
import com.pelvolin.ui.order.view.DrawableCenterTextView;
import com.pelvolin.ui.order.view.taborder.TabOrderBottomControlView;
import com.pelvolin.ui.order.view.taborder.TabOrderListGoodsItemView;
import com.pelvolin.ui.order.view.taborder.TabOrderStateTextView;
import com.pelvolin.ui.order.view.taborder.TabOrderTimeTextView;

import java.util.ArrayList;

/**
 * 订单列表 使用的Adapter
 *
 */
public class TabOrderListAdapter extends BaseAdapter implements View.OnClickListener {

    private TabOrderListActivityPresenter mPresenter;
    private ArrayList<NewOrderItemBean> mData;

    /**
     * Created once per adapter and given each bound bean; getCount resets it when the list is
     * empty.
     */
    private PayCountTImeListManger manger;

    public TabOrderListAdapter(TabOrderListActivityPresenter presenter) {
        this.mPresenter = presenter;
        manger=new PayCountTImeListManger();
        setmData(new ArrayList<NewOrderItemBean>());
    }

    public PayCountTImeListManger getManger() {
        return manger;
    }

    /**
     * Only swaps the list reference; callers must call notifyDataSetChanged to redraw.
     */
    public void setmData(ArrayList<NewOrderItemBean> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        // Any getCount call on an empty list resets the manager, for example after setmData with
        // an empty list followed by a refresh.
        if (mData.size() == 0) {
            manger.reset();
        }
        return mData.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the bean; getItemId likewise returns the
        // position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.sell_tab_order_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        NewOrderItemBean bean = mData.get(i);

        // Called on every bind, recycled rows included, so the manager is handed each bean as it
        // is shown.
        manger.setUpBean(((RxActivity)viewGroup.getContext()),bean);



        holder.tvOrderTime.setStateInfo(bean.getInfo().getOrder_no(),bean.getInfo());

        holder.tvOrderStatus.setStateInfo(bean.getInfo());

        // The bean is stored under the R.id.mMainLayout key on both clickable views, and onClick
        // reads it back with that same key.
        holder.mainLayout.setTag(R.id.mMainLayout,bean);
        holder.moreGoods.setTag(R.id.mMainLayout,bean);

        int size=bean.getGoods().size();
        // The goods layout must hold at least three TabOrderListGoodsItemView children. Each slot
        // is hidden first, then shown if the order has that many goods. With 2 goods, slots 0 and
        // 1 show and slot 2 is gone; with 5 goods, only the first three appear.
        for(int s=0 ; s < 3 ; s++){
            TabOrderListGoodsItemView goodsItemView= (TabOrderListGoodsItemView) holder.mGoodsItemLayout.getChildAt(s);
            goodsItemView.setVisibility(View.GONE);

            if(size> s){
                goodsItemView.setVisibility(View.VISIBLE);
                goodsItemView.setDataInfo((Activity)viewGroup.getContext(),bean.getGoods().get(s));
            }

        }

        holder.total.setText(bean.getInfo().getAmountTips());
        // The label is hidden when goods_num_info is empty, and its text is only set while it is
        // visible.
        holder.moreGoods.setVisibility(TextUtils.isEmpty(bean.getInfo().getGoods_num_info()) ? View.GONE : View.VISIBLE);

        if(holder.moreGoods.getVisibility() == View.VISIBLE ){
            holder.moreGoods.setText(bean.getInfo().getGoods_num_info());
        }

        holder.orderBottomControlView.setDataInfo(mPresenter,bean);


        return view;
    }

    @Override
    public void onClick(View v) {
        NewOrderItemBean itemBean= (NewOrderItemBean) v.getTag(R.id.mMainLayout);
        // Views without a bean tag are ignored.
        if(itemBean != null){

            mPresenter.clickGoodsItem(itemBean);
        }
    }

    /**
     * ViewHolder 缓存界面view上的控件集合
     */
    private class ViewHolder {
        /**
         * 订单时间
         */
        public TabOrderTimeTextView tvOrderTime;
        /**
         * 订单状态
         */
        public TabOrderStateTextView tvOrderStatus;
        /**
         * 商品集合Layout
         */
        public LinearLayout mGoodsItemLayout;
        /**
         * 总金额提示
         */
        public TextView total;
        /**
         * 展示更多商品
         */
        public DrawableCenterTextView moreGoods;
        /**
         * 底部按钮
         */
        public TabOrderBottomControlView orderBottomControlView;
        /**
         * 订单item主布局
         */
        public RelativeLayout mainLayout;


        public ViewHolder(View view) {
            tvOrderTime = (TabOrderTimeTextView) view.findViewById(R.id.order_create_time);
            tvOrderStatus = (TabOrderStateTextView) view.findViewById(R.id.orders_status);
            mGoodsItemLayout = (LinearLayout) view.findViewById(R.id.mGoodsItemLayout);
            total = (TextView) view.findViewById(R.id.total);
            moreGoods = (DrawableCenterTextView) view.findViewById(R.id.more_goods);
            orderBottomControlView = (TabOrderBottomControlView) view.findViewById(R.id.mOrderBottomControlView);
            mainLayout = (RelativeLayout) view.findViewById(R.id.mMainLayout);
            // Listeners are attached once per inflated row, and rebinding only changes the tags,
            // so the adapter's single onClick serves every row.
            mainLayout.setOnClickListener(TabOrderListAdapter.this);
            moreGoods.setOnClickListener(TabOrderListAdapter.this);
        }
    }
}
