/*
 * Renders gift-exchange rows, filling the time, status, name, attributes, amount, points and
 * picture from each JPGiftListBean. The type given at construction sets how the time line is
 * shown: type 1 shows the start time, and type 2 shows the open-time text. For type 2, the part
 * after the first colon is colored when the status is "0". One PayFreightTimeManager belongs to
 * the adapter, is initialised again in every getView call with the current row and time, and is
 * exposed through getManager.
 */
package com.pelvolin.ui.score.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.adapter.BaseListAdapter;
import com.pelvolin.ui.score.bean.JPGiftListBean;
import com.pelvolin.ui.score.manager.PayFreightTimeManager;
import com.pelvolin.ui.score.view.ExchangeStateTextView;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GiftExchangeAdapter extends BaseListAdapter<JPGiftListBean> {
    private int type;
    private long currentTime;
    private PayFreightTimeManager timeManager;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public GiftExchangeAdapter(Context context, List<JPGiftListBean> list, int type) {
        super(context, list);
        this.type = type;
        timeManager = new PayFreightTimeManager();
    }

    /**
     * The value is only read by later getView calls, so rows already on screen keep the old time
     * until the list redraws them.
     */
    public void currentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.gift_exchange_item, null);
            holder.tvExchangeTime = (TextView) convertView.findViewById(R.id.tv_exchange_time);
            holder.tvExchangeStatus = (ExchangeStateTextView) convertView.findViewById(R.id.tv_exchange_status);
            holder.ivExchangeImage = (ImageView) convertView.findViewById(R.id.iv_exchange_image);
            holder.tvExchangeName = (TextView) convertView.findViewById(R.id.tv_exchange_name);
            holder.tvExchangeDetails = (TextView) convertView.findViewById(R.id.tv_exchange_details);
            holder.tvExchangePrice = (TextView) convertView.findViewById(R.id.tv_exchange_price);
            holder.tvExchangePoints = (TextView) convertView.findViewById(R.id.tv_exchange_points);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JPGiftListBean giftListBean = list.get(position);

        // Only type 1 sets visibility here; type 2 sets just the text, and other types leave
        // tvExchangeTime as it was.
        if (type == 1) {
            holder.tvExchangeTime.setVisibility(View.VISIBLE);
            holder.tvExchangeTime.setText(giftListBean.getStart_time());
        } else if (type == 2) {
            if ("0".equals(giftListBean.getStatus())) {
                // strToFormat returns null only for null or empty text, which is then shown as an
                // empty string; it is called twice, so the span is built twice.
                if (strToFormat(giftListBean.getOpen_time_staus()) != null) {
                    holder.tvExchangeTime.setText(strToFormat(giftListBean.getOpen_time_staus()));
                } else {
                    holder.tvExchangeTime.setText("");
                }
            } else {
                holder.tvExchangeTime.setText(giftListBean.getOpen_time_staus());
            }
        }

        // The cast needs the list's parent to live in an RxActivity. The single manager is
        // initialised again for every row drawn, using that row's bean and the stored currentTime.
        timeManager.init((RxActivity) parent.getContext(), giftListBean, currentTime);
        holder.tvExchangeStatus.setStateInfo(giftListBean.getMorder_id(), giftListBean);
        holder.tvExchangeName.setText(giftListBean.getTitle());
        holder.tvExchangeDetails.setText(giftListBean.getAttribute());
        holder.tvExchangePrice.setText(giftListBean.getAmount());
        // The points value is shown after the literal prefix "花费：" ("cost:").
        holder.tvExchangePoints.setText("花费："+giftListBean.getPoint());
        GlideImageManager.getInstance().displayImage(mContext, giftListBean.getPic(), 0, holder.ivExchangeImage);

        return convertView;
    }

    public PayFreightTimeManager getManager() {
        return timeManager;
    }

    /**
     * matches() must match the whole string against "[0-9]", so only one digit passes: "7" gives
     * true, while "42" and "" give false.
     */
    public boolean isNum(String str) {
        String regEx = "[0-9]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    private SpannableStringBuilder strToFormat(String time) {
        SpannableStringBuilder ssb = null;
        if (!TextUtils.isEmpty(time)) {
            ssb = new SpannableStringBuilder(time);
            // For "Open:12:30", the first piece "Open" has length 4, so index becomes 5 and the
            // span colors "12:30". Text with no colon, or ending in its only colon such as "abc:",
            // gives index >= length and no span.
            int index = time.split(":")[0].length();
            index += 1;
            if (index < time.length()) {
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app));
                ssb.setSpan(span, index, time.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return ssb;
    }

    static class ViewHolder {
        public TextView tvExchangeTime;
        public ExchangeStateTextView tvExchangeStatus;
        public ImageView ivExchangeImage;
        public TextView tvExchangeName;
        public TextView tvExchangeDetails;
        public TextView tvExchangePrice;
        public TextView tvExchangePoints;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
