/*
 * Shows a list of logistics messages as a vertical timeline. Each row is a SellDeliveryMsgView
 * filled by setupViews and then restyled by position. The first row gets the red point, the app
 * colour and a visible top line. The last row gets a visible bottom line. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.pelvolin.ui.score.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.R;
import com.pelvolin.sell.bean.JPLogisticsMsgBean;
import com.pelvolin.ui.delivery.view.SellDeliveryMsgView;
import com.pelvolin.ui.goodslist.gui.adapter.BaseListAdapter;

import java.util.List;

public class ExchangeDeliveryViewAdapter extends BaseListAdapter<JPLogisticsMsgBean> {

    /**
     * Cached in the row's tag, so the row view is looked up only when the row is inflated.
     */
    static class ViewHolder {
        SellDeliveryMsgView deliveryMsgView;

    }

    public ExchangeDeliveryViewAdapter(Context context, List<JPLogisticsMsgBean> list) {
        super(context, list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.sell_deliver_item_content, null);
            holder.deliveryMsgView = (SellDeliveryMsgView) convertView.findViewById(R.id.sell_delivery_msg_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JPLogisticsMsgBean msgBean = list.get(position);
        // Styling comes after setupViews so it overrides what setupViews set; both branches set
        // the same properties, so a recycled row keeps no earlier style.
        holder.deliveryMsgView.setupViews(msgBean);
        // For three messages, row 0 gets the red point and top line, rows 1 and 2 the white point,
        // and only row 2 the bottom line; a single message gets both lines.
        if (position == 0) {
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
        if (position == (list.size() - 1)) {
            holder.deliveryMsgView.bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.deliveryMsgView.bottom_line.setVisibility(View.GONE);
        }
        return convertView;
    }
}
