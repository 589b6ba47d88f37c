/*
 * Shows tracking for a shipment without item rows: a logistics detail row with carrier and
 * tracking number at position 0, then one timeline row per tracking message. getCount sets the
 * total, and getItemViewType treats position 0 as the detail row and every later position as a
 * message. getView binds each kind from bean. When there are no messages, the detail row alone
 * shows a fallback notice taken from info or a default string.
 */
package com.pelvolin.sell.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPLogisticsBean;
import com.pelvolin.sell.bean.JPLogisticsMsgBean;

public class JPDeliveryNoGoodsAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Tracking data; only a non-empty message list adds rows after the detail row.
     */
    JPLogisticsBean bean;
    /**
     * Fallback notice for the detail row when there are no messages; when it is empty, the default
     * string is used.
     */
    String info;

    public JPDeliveryNoGoodsAdapter(Context context, JPLogisticsBean logisticsBean, String info) {
        this.mContext = context;
        this.bean = logisticsBean;
        this.info = info;
    }

    @Override
    public int getCount() {
        int count = 1;
        // Count is messages + 1. With no messages only the detail row is shown.
        if (bean != null && bean.getMsgs() != null && !bean.getMsgs().isEmpty()) {
            count += bean.getMsgs().size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; rows read bean directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // Detail row: reuses convertView when present and looks up its views on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sell_deliver_item_detail, null);
            }

            ((TextView)convertView.findViewById(R.id.order_create_time)).setVisibility(View.GONE);
            // This screen hides the order creation time and its divider line in the shared detail
            // layout.
            convertView.findViewById(R.id.order_create_time_line).setVisibility(View.GONE);

            // A missing carrier name hides the company line.
            if (bean == null || TextUtils.isEmpty(bean.getCompanyname())) {
                convertView.findViewById(R.id.company).setVisibility(View.GONE);
            }else {
                ((TextView)convertView.findViewById(R.id.company)).setText(String.format(mContext.getString(R.string.sell_logistics_company), bean.getCompanyname()));
            }

            // A missing tracking number hides the number block and its divider.
            if (bean == null || TextUtils.isEmpty(bean.getExpress_no())) {
                convertView.findViewById(R.id.company_info).setVisibility(View.GONE);
                convertView.findViewById(R.id.wuliu_line).setVisibility(View.GONE);
            }else {
                ((TextView)convertView.findViewById(R.id.no)).setText(String.format(mContext.getString(R.string.sell_logistics_no), bean.getExpress_no()));
            }

            // With no messages the number block is hidden as well and the fallback notice shows:
            // info if given, otherwise the default string.
            if (bean == null || bean.getMsgs() == null || bean.getMsgs().isEmpty()) {
                convertView.findViewById(R.id.company_info).setVisibility(View.GONE);
                convertView.findViewById(R.id.wuliu_line).setVisibility(View.GONE);
                convertView.findViewById(R.id.wuliu_line2).setVisibility(View.VISIBLE);
                TextView msg = (TextView)convertView.findViewById(R.id.not_logistics_info);
                msg.setVisibility(View.VISIBLE);
                msg.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                if (!TextUtils.isEmpty(info)) {
                    msg.setText(info);
                }else {
                    msg.setText(mContext.getString(R.string.sell_not_logistics_info));
                }
            }else {
                convertView.findViewById(R.id.not_logistics_info).setVisibility(View.GONE);
            }
        }else if (getItemViewType(position) == 1) {
            // Timeline row: inflated fresh on every call, so the highlight and divider changes
            // made for one message never carry over to another.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sell_deliver_item_content, null);
            WuLiuViewHolder wuLiuViewHolder = new WuLiuViewHolder();
            wuLiuViewHolder.leftView = (FrameLayout)convertView.findViewById(R.id.fl_jp_left_view);
            wuLiuViewHolder.contentError = (TextView)convertView.findViewById(R.id.content_error);
            wuLiuViewHolder.tvLine = (TextView)convertView.findViewById(R.id.tv_deliver_line);
            wuLiuViewHolder.content = (TextView)convertView.findViewById(R.id.content);
            wuLiuViewHolder.time = (TextView)convertView.findViewById(R.id.time);
            wuLiuViewHolder.imagePoint = (ImageView)convertView.findViewById(R.id.iv_point_white);
            wuLiuViewHolder.bottomViewLine = convertView.findViewById(R.id.jp_wuliu_item_bottom_line);
            convertView.setTag(wuLiuViewHolder);
            if (bean != null) {
                // Position 1 reads message index 0; with 3 messages, positions 1 to 3 map to
                // indexes 0 to 2. bean is non-null with a non-empty list here, because getCount
                // adds these rows only in that case.
                JPLogisticsMsgBean msg = bean.getMsgs().get(position - 1);
                wuLiuViewHolder.content.setText(Html.fromHtml(msg.getContext()));
                wuLiuViewHolder.time.setText(msg.getTime());
                // The first message is highlighted with a red dot and app-colored text, and its
                // connector line gets a top margin of 26, passed as raw pixels without density
                // scaling.
                if (position == 1) {
                    FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) wuLiuViewHolder.tvLine.getLayoutParams();
                    para.setMargins(0, 26, 0, 0);
                    wuLiuViewHolder.tvLine.setLayoutParams(para);
                    wuLiuViewHolder.imagePoint.setImageResource(R.drawable.sell_icon_wuliu_red);
                    wuLiuViewHolder.content.setTextColor(mContext.getResources().getColor(R.color.common_app));
                    wuLiuViewHolder.time.setTextColor(mContext.getResources().getColor(R.color.common_app));
                    // A lone message needs no connector lines. If it also has no time, the left
                    // timeline column is hidden and the content is shown as plain text in
                    // contentError.
                    if (bean.getMsgs().size() == 1) {
                        wuLiuViewHolder.tvLine.setVisibility(View.GONE);
                        wuLiuViewHolder.bottomViewLine.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(msg.getTime())) {//只有1条记录且time为空 内容居中，显示第二行内容
                            wuLiuViewHolder.leftView.setVisibility(View.GONE);
                            wuLiuViewHolder.contentError.setText(msg.getContext());
                            wuLiuViewHolder.contentError.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    wuLiuViewHolder.content.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                    wuLiuViewHolder.time.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                }

                // The last message sits at position msgs.size(); for example, with 3 messages,
                // position 3 drops its bottom divider and positions 1 and 2 keep theirs.
                if (position == bean.getMsgs().size()) {
                    wuLiuViewHolder.bottomViewLine.setVisibility(View.GONE);
                }else {
                    wuLiuViewHolder.bottomViewLine.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Sets text only when the view exists and the text is non-empty, and returns whether it did.
     */
    public boolean isSetText(TextView tv, String text) {
        if (null != tv && !TextUtils.isEmpty(text)) {
            tv.setText(text);
            return true;
        }
        return false;
    }

    /**
     * Hides tv and returns false when text is empty. Otherwise it shows formatText and returns
     * true, also when tv is null.
     */
    public boolean isSetText(TextView tv, String text, String formatText) {
        if (null != tv && TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
            return false;
        } else {
            if (null != tv) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(formatText);
            }
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0, or any lower value, is the detail row; all later positions are timeline
        // rows.
        if (position <= 0) {
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two kinds returned by getItemViewType, so that the list recycles the
        // detail row only into a detail row.
        return 2;
    }

    /**
     * Holds a timeline row's views while getView binds them, and is set as the row's tag.
     */
    static class WuLiuViewHolder {
        TextView tvLine;
        TextView content;
        TextView time;
        ImageView imagePoint;
        public View bottomViewLine;
        public FrameLayout leftView;
        TextView contentError;
    }
}
