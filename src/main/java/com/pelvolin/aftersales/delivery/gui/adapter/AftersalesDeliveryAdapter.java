/*
 * Feeds a list with one header row followed by one row per delivery message from the bean.
 * getCount adds one slot for the header, getItemViewType maps position 0 to the info layout and
 * every later position to a message layout, and getView shifts the message index down by one to
 * match. Row views are recycled per type through holders kept in each view's tag. refreshAdapter
 * swaps in a new bean and asks the list to redraw.
 */
package com.pelvolin.aftersales.delivery.gui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.delivery.bean.AftersalesDeliveryBean;
import com.pelvolin.aftersales.delivery.bean.AftersalesDeliveryMsgBean;
import com.pelvolin.aftersales.delivery.view.AftersalesDeliveryInfoView;
import com.pelvolin.aftersales.delivery.view.AftersalesDeliveryMsgView;

public class AftersalesDeliveryAdapter extends BaseAdapter {


    /**
     * Used to inflate rows and to resolve text colors.
     */
    Context mContext;
    /**
     * Source of both the header row and the message rows, replaced by refreshAdapter; getCount
     * dereferences it, so it must not be null.
     */
    AftersalesDeliveryBean aftersalesDeliveryBean;
    /**
     * Handed unchanged, together with the bean, to the header view on every bind.
     */
    String info;
    public AftersalesDeliveryAdapter(Context mContext, AftersalesDeliveryBean aftersalesDeliveryBean,String info) {
        this.mContext = mContext;
        this.aftersalesDeliveryBean = aftersalesDeliveryBean;
        this.info = info;
    }

    @Override
    public int getCount() {
        // Message count plus one header row: a null or empty message list gives 1, three messages
        // give 4.
        int size = 0;
        if (aftersalesDeliveryBean.getMsgs() != null && !aftersalesDeliveryBean.getMsgs().isEmpty()) {
            size = aftersalesDeliveryBean.getMsgs().size();
        }
        return size+1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /* 两层item的布局 */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because getViewTypeCount declares two types, a recycled convertView passed here always
        // matches this position's type, so the tag cast below finds the right holder class.
        if(getItemViewType(position) == 0) {
            SellDeliveryInfoHolder sellDeliveryInfoHolder;
            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.aftersales_deliver_item_detail, null);
                sellDeliveryInfoHolder = new SellDeliveryInfoHolder();
                sellDeliveryInfoHolder.sell_deliver_info_view = (AftersalesDeliveryInfoView) convertView.findViewById(R.id.sell_deliver_info_view);
                convertView.setTag(sellDeliveryInfoHolder);
            } else {
                sellDeliveryInfoHolder = (SellDeliveryInfoHolder) convertView.getTag();
            }
            // The header is rebound on every call, so a new bean from refreshAdapter shows up
            // here.
            sellDeliveryInfoHolder.sell_deliver_info_view.setupViews(aftersalesDeliveryBean,info);
        }  else if(getItemViewType(position) == 1) {
            SellDeliveryMsgHolder sellDeliveryMsgHolder;
            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.aftersales_deliver_item_content, null);
                sellDeliveryMsgHolder = new SellDeliveryMsgHolder();
                sellDeliveryMsgHolder.sell_delivery_msg_view = (AftersalesDeliveryMsgView) convertView.findViewById(R.id.sell_delivery_msg_view);
                convertView.setTag(sellDeliveryMsgHolder);
            } else {
                sellDeliveryMsgHolder = (SellDeliveryMsgHolder) convertView.getTag();
            }
            // Position p shows message p-1 because position 0 is the header; for example, position
            // 1 shows the first message.
            final AftersalesDeliveryMsgBean aftersalesDeliveryMsgBean = aftersalesDeliveryBean.getMsgs().get(position-1);
            sellDeliveryMsgHolder.sell_delivery_msg_view.setupViews(aftersalesDeliveryMsgBean);
            // The first message row gets the red point, app-colored content and a visible top
            // line. Every branch sets all four properties so a recycled row never keeps the
            // previous row's styling.
            if (position == 1) {
                sellDeliveryMsgHolder.sell_delivery_msg_view.aftersalesDeliveryIndicationView.iv_point_white.setImageResource(R.drawable.sell_icon_wuliu_red);
                sellDeliveryMsgHolder.sell_delivery_msg_view.content.setTextColor(mContext.getResources().getColor(R.color.common_app));
                sellDeliveryMsgHolder.sell_delivery_msg_view.time.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
                sellDeliveryMsgHolder.sell_delivery_msg_view.aftersalesDeliveryIndicationView.top_line.setVisibility(View.VISIBLE);
            } else {
                sellDeliveryMsgHolder.sell_delivery_msg_view.aftersalesDeliveryIndicationView.iv_point_white.setImageResource(R.drawable.sell_icon_wuliu_white);
                sellDeliveryMsgHolder.sell_delivery_msg_view.aftersalesDeliveryIndicationView.top_line.setVisibility(View.GONE);
                sellDeliveryMsgHolder.sell_delivery_msg_view.content.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
                sellDeliveryMsgHolder.sell_delivery_msg_view.time.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
            }

            // Only the last message row shows the bottom line; with three messages that is
            // position 3.
            if (position == aftersalesDeliveryBean.getMsgs().size()) {
                sellDeliveryMsgHolder.sell_delivery_msg_view.bottom_line.setVisibility(View.VISIBLE);
            } else {
                sellDeliveryMsgHolder.sell_delivery_msg_view.bottom_line.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /* 获取条目类型数量 */
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns.
        return 2;
    }

    /* 获取条目类型 */
    @Override
    public int getItemViewType(int position) {
        // Results must stay within 0..getViewTypeCount()-1; negative positions also fall to 0.
        return position <= 0 ? 0 : 1;
    }

    /**
     * getCount and getView read the message list again after the redraw.
     */
    public void refreshAdapter(AftersalesDeliveryBean aftersalesDeliveryBean){
        this.aftersalesDeliveryBean = aftersalesDeliveryBean;
        notifyDataSetChanged();
    }
    /**
     * Caches the header view lookup in the row's tag so findViewById runs only at inflation.
     */
    class SellDeliveryInfoHolder {
        AftersalesDeliveryInfoView sell_deliver_info_view;
    }

    /**
     * Caches the message view lookup for recycled message rows.
     */
    class SellDeliveryMsgHolder {
        AftersalesDeliveryMsgView sell_delivery_msg_view;
    }
}
