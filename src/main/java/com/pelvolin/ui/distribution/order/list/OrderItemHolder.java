/*
 * Holds the views of one order row and fills them from an OrderItemBean. The constructor looks up
 * every child once, and bind then writes the bean's picture, title, optional icon, shop name,
 * amount, date and colored commission label. Clicks are not handled here: bind stores the bean as
 * a tag under R.id.block_goods and attaches whatever listener setClickListener last supplied, so
 * that listener must be set before bind runs.
 */
package com.pelvolin.ui.distribution.order.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.order.bean.OrderItemBean;
import com.pelvolin.ui.pintuan.view.IconTextView;

public class OrderItemHolder extends RecyclerView.ViewHolder {
    private View divider;
    private ImageView pictureView;
    private TextView titleView;
    private IconTextView iconView;
    private TextView shopNameView;
    private TextView amountLabelView;
    private TextView dateView;
    private TextView commissionLabelView;
    private View.OnClickListener clickListener;

    public OrderItemHolder(View itemView) {
        super(itemView);

        divider = itemView.findViewById(R.id.order_item_line);
        pictureView = (ImageView) itemView.findViewById(R.id.order_item_picurl);
        titleView = (TextView) itemView.findViewById(R.id.order_item_title);
        iconView = (IconTextView) itemView.findViewById(R.id.order_item_icon);
        shopNameView = (TextView) itemView.findViewById(R.id.order_item_shopname);
        amountLabelView = (TextView) itemView.findViewById(R.id.order_item_amount_label);
        dateView = (TextView) itemView.findViewById(R.id.order_item_date);
        commissionLabelView = (TextView) itemView.findViewById(R.id.order_commission_label);
    }

    public void bind(OrderItemBean data, int position, int lineMode) {
        itemView.setTag(R.id.block_goods, data);
        itemView.setOnClickListener(clickListener);

        // the first row hides its divider unless lineMode is 1
        if (position == 0 && lineMode != 1){
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        GlideImageManager.getInstance().loadImage(itemView.getContext(), data.pic_url, 16, pictureView);
        titleView.setText(data.title);

        // A null icon hides the icon view. Setting visibility in both branches undoes whatever a
        // previous bind left behind.
        if (data.icon != null){
            iconView.setVisibility(View.VISIBLE);
            iconView.setData(data.icon);
        } else {
            iconView.setVisibility(View.GONE);
        }

        shopNameView.setText(data.shopname);
        amountLabelView.setText(data.amount_label);
        dateView.setText(data.date);
        commissionLabelView.setText(data.commission_label);
        commissionLabelView.setTextColor(MiscUtils.toColor(data.commission_color));
    }

    public void setClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }
}
