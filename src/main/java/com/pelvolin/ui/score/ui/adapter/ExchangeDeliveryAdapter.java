/*
 * Turns a list of logistics messages into timeline rows and reuses each row's SellDeliveryMsgView
 * through a holder kept in the recycled view's tag. Every row is first filled from its bean and
 * then restyled by position. The first entry gets the red dot, accent content color and a visible
 * top line, later entries get the white dot and grey text, and only the last entry shows the
 * bottom line.
 */
package com.pelvolin.ui.score.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.sell.bean.JPLogisticsMsgBean;
import com.pelvolin.ui.delivery.view.SellDeliveryMsgView;
import com.pelvolin.ui.goodslist.gui.adapter.BaseListAdapter;

import java.util.List;

public class ExchangeDeliveryAdapter extends BaseListAdapter<JPLogisticsMsgBean> {
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ExchangeDeliveryAdapter(Context context, List<JPLogisticsMsgBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and the view lookup happen only when no recycled view is offered; otherwise
        // the holder stored in the tag supplies the child view.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.sell_deliver_item_content, null);
            holder.deliveryMsgView = (SellDeliveryMsgView) convertView.findViewById(R.id.sell_delivery_msg_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JPLogisticsMsgBean msgBean = list.get(position);
        // setupViews runs before the position styling, so the colors and icons set below override
        // whatever it applied.
        holder.deliveryMsgView.setupViews(msgBean);

        // Both branches set the dot, both text colors and the top line, so a recycled view never
        // keeps the first row's red styling.
        if (position == 0) {// 第一个
            holder.deliveryMsgView.sellDeliveryIndicationView.iv_point_white.setImageResource(R.drawable.sell_icon_wuliu_red);
            holder.deliveryMsgView.content.setTextColor(mContext.getResources().getColor(R.color.common_app));
            holder.deliveryMsgView.time.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
            holder.deliveryMsgView.sellDeliveryIndicationView.top_line.setVisibility(View.VISIBLE);
        } else {
            holder.deliveryMsgView.sellDeliveryIndicationView.iv_point_white.setImageResource(R.drawable.sell_icon_wuliu_white);
            holder.deliveryMsgView.sellDeliveryIndicationView.top_line.setVisibility(View.GONE);
            holder.deliveryMsgView.content.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
            holder.deliveryMsgView.time.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
        }

        // In a one-item list, position 0 is also the last, so that row gets the first-row styling
        // and a visible bottom line.
        if (position == list.size() - 1) {
            holder.deliveryMsgView.bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.deliveryMsgView.bottom_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        SellDeliveryMsgView deliveryMsgView;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
