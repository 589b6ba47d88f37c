/*
 * Adapts a list of OrderItemBean to a RecyclerView with a single row type. createHolder inflates
 * the row layout, wraps it in an OrderItemHolder and gives it the shared click listener.
 * bindHolder hands the bean at that position, together with the adapter's lineMode, to the holder.
 */
package com.pelvolin.ui.distribution.order.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.base.http.Controller;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.order.bean.OrderItemBean;

import java.util.List;

public class OrderListAdapter extends BaseRecyclerViewViewAdapter<RecyclerView.ViewHolder, OrderItemBean> {
    private int lineMode;

    public OrderListAdapter(Context context, List<OrderItemBean> data, int lineMode) {
        super(context, data);
        this.lineMode = lineMode;
    }

    /**
     * Reads the bean that OrderItemHolder.bind stored under R.id.block_goods and opens its
     * jump_url. A view without that tag does nothing.
     */
    private View.OnClickListener itemClickListener = new SingleClickListener() {
        @Override
        public void singleClick(View v) {
            OrderItemBean bean = (OrderItemBean) v.getTag(R.id.block_goods);
            if (bean != null){
                Controller.openUrl(bean.jump_url);
            }
        }
    };

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row uses type 0, so every holder comes from createHolder, which the cast in
     * onBindHolder depends on.
     */
    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OrderItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OrderItemHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.distribution_order_list_item, null);
        OrderItemHolder holder = new OrderItemHolder(itemView);
        holder.setClickListener(itemClickListener);
        return holder;
    }

    public void bindHolder(OrderItemHolder holder, int position) {
        holder.bind(mData.get(position), position, lineMode);
    }

}
