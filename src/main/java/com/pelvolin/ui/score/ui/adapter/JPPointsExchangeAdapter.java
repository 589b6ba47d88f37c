/*
 * Shows point-exchange goods rows and opens the exchange screen when a row is tapped. getView
 * fills the picture, name, price, points and optional freight from each JPIntegralBean, and hides
 * the divider on the last row. currentTab decides which label shows the status message, with tab 6
 * using the announce label. Each row stores its bean under the R.id.iv_goods_icon tag key, and one
 * shared click listener reads it back to get the goods id and coupon flag.
 */
package com.pelvolin.ui.score.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.adapter.BaseListAdapter;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.ui.JPMallGoodsExchangeActivity;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class JPPointsExchangeAdapter extends BaseListAdapter<JPIntegralBean> {
    private int currentTab;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JPPointsExchangeAdapter(Context context, List<JPIntegralBean> list, int currentTab) {
        super(context, list);
        this.currentTab = currentTab;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_points_exchange_item, null);
            holder.ivGoodsIcon = (ImageView) convertView.findViewById(R.id.iv_goods_icon);
            holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tvPointsCount = (TextView) convertView.findViewById(R.id.tv_points_count);
            holder.tvFreight = (TextView) convertView.findViewById(R.id.tv_freight);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            // These are captured right after inflation, before any row restyles the label, so they
            // hold the layout's own styling for statuses the chain below does not list.
            holder.statusTextColors = holder.tvStatus.getTextColors();
            holder.statusBackground = holder.tvStatus.getBackground();
            holder.tvAnnounceStatus = (TextView) convertView.findViewById(R.id.tv_announce_status);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JPIntegralBean integralBean = list.get(position);
        GlideImageManager.getInstance().displayImage(mContext, integralBean.getPic(), 0, holder.ivGoodsIcon);
        // Null or empty postage hides the freight line; otherwise the postage is formatted into
        // R.string.freight_price.
        if (!TextUtils.isEmpty(integralBean.getPostage())) {
            holder.tvFreight.setVisibility(View.VISIBLE);
            holder.tvFreight.setText(mContext.getString(R.string.freight_price, integralBean.getPostage()));
        } else {
            holder.tvFreight.setVisibility(View.GONE);
        }

        holder.tvGoodsName.setText(integralBean.getTitle());
        holder.tvPrice.setText(mContext.getString(R.string.exchange_points_price, integralBean.getAmount()));
        holder.tvPointsCount.setText(mContext.getString(R.string.exchange_points_counts, integralBean.getPoint()));
        // Only the last row hides its divider, so in a one-item list that single row has no
        // divider.
        if (position == list.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Only tab 6 shows the announce label. The status colors below are still applied to
        // tvStatus even while it is hidden.
        if (currentTab == 6) {
            holder.tvAnnounceStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setVisibility(View.GONE);
            holder.tvAnnounceStatus.setText(integralBean.getStatus_msg());
        } else {
            holder.tvAnnounceStatus.setVisibility(View.GONE);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(integralBean.getStatus_msg());
        }

        // Status "1" gets green text on exchange_btn_bg, "2" gets white on common_app_btn, and "3"
        // and "4" get white on grey. Other values get the text color and background the view was
        // inflated with.
        if ("1".equals(integralBean.getStatus())) {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.c_00AA22));
            holder.tvStatus.setBackgroundResource(R.drawable.exchange_btn_bg);
        } else if ("4".equals(integralBean.getStatus()) || "3".equals(integralBean.getStatus())) {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.common_grey_db));
        } else if ("2".equals(integralBean.getStatus())) {
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvStatus.setBackgroundResource(R.drawable.common_app_btn);
        } else {
            holder.tvStatus.setTextColor(holder.statusTextColors);
            holder.tvStatus.setBackgroundDrawable(holder.statusBackground);
        }
        // The keyed tag is kept apart from the plain tag that holds the ViewHolder, so both live
        // on the same view; the id serves only as a key.
        convertView.setTag(R.id.iv_goods_icon, integralBean);
        // Every row shares the same listener instance, and the tapped item is known only through
        // the keyed tag set above.
        convertView.setOnClickListener(onClickListener);
        return convertView;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JPIntegralBean integralBean = (JPIntegralBean) view.getTag(R.id.iv_goods_icon);
            // A tap is ignored only when the item is a coupon (is_coupon "1") and its status
            // message contains "明日"; every other item opens JPMallGoodsExchangeActivity. Both
            // fields are used directly, so neither may be null.
            if (!integralBean.getIs_coupon().equals("1") || !integralBean.getStatus_msg().contains("明日")) {
                JPMallGoodsExchangeActivity.startGoodsExchangeAct(mContext, integralBean.getGoods_id(), integralBean.getIs_coupon());
            }
        }
    };

    static class ViewHolder {
        public ImageView ivGoodsIcon;
        public TextView tvGoodsName;
        public TextView tvPointsCount;
        public TextView tvFreight;
        public TextView tvPrice;
        public TextView tvStatus;
        public TextView tvAnnounceStatus;
        public View line;
        /**
         * Filled once at inflation and never changed, so recycled rows can always return to the
         * original label styling.
         */
        public ColorStateList statusTextColors;
        public Drawable statusBackground;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
