/*
 * Shows a user's gift entries in one of two modes chosen by type: 1 lists exchanged items with
 * their start time, and 2 lists lottery entries with their open-time text. For type 2 entries
 * whose status is "0", the text after the first colon is coloured through strToFormat. Each bound
 * row also re-initializes the adapter's single PayFreightTimeManager with that row's bean and the
 * time set through currentTime, before ExchangeStateTextView shows the row's state. Call
 * currentTime before the rows are bound; getManager gives callers the same manager.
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

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.adapter.BaseListAdapter;
import com.pelvolin.ui.score.bean.JPGiftListBean;
import com.pelvolin.ui.score.manager.PayFreightTimeManager;
import com.pelvolin.ui.score.view.ExchangeStateTextView;

import java.util.List;
import java.util.regex.Pattern;

public class GiftExchangeViewAdapter extends BaseListAdapter<JPGiftListBean> {
    /**
     * Only 1 and 2 are handled; for any other value the time text is never set, so a recycled row
     * keeps its old text.
     */
    private int type;
    /**
     * One manager for the whole adapter; it is re-initialized on each getView, so it last holds
     * the most recently bound row.
     */
    private PayFreightTimeManager timeManager;
    /**
     * Stays 0 until currentTime is called.
     */
    private long currentTime;

    static class ViewHolder{
        ExchangeStateTextView tvExchangeStatus;
        TextView tvExchangeTime;
        ImageView ivExchangeImage;
        TextView tvExchangeName;
        TextView tvExchangeDetails;
        TextView tvExchangePrice;
        TextView tvExchangePoints;
    }

    public void currentTime(long time) {
        currentTime = time;
    }

    /**
     * 参数type：1、我已兑换；2、参与的抽奖
     * @param context
     * @param list
     * @param type
     */
    public GiftExchangeViewAdapter(Context context, List<JPGiftListBean> list, int type) {
        super(context, list);
        this.type = type;
        timeManager = new PayFreightTimeManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();

            convertView = View.inflate(mContext, R.layout.gift_exchange_item,null);
            holder.tvExchangeTime = (TextView) convertView.findViewById(R.id.tv_exchange_time);
            holder.tvExchangeStatus = (ExchangeStateTextView) convertView.findViewById(R.id.tv_exchange_status);
            holder.ivExchangeImage = (ImageView) convertView.findViewById(R.id.iv_exchange_image);
            holder.tvExchangeName = (TextView) convertView.findViewById(R.id.tv_exchange_name);
            holder.tvExchangeDetails = (TextView) convertView.findViewById(R.id.tv_exchange_details);
            holder.tvExchangePrice = (TextView) convertView.findViewById(R.id.tv_exchange_price);
            holder.tvExchangePoints = (TextView) convertView.findViewById(R.id.tv_exchange_points);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        JPGiftListBean giftListBean = list.get(position);
        if (type == 1){
            //我已兑换
            holder.tvExchangeTime.setVisibility(View.VISIBLE);
            holder.tvExchangeTime.setText(giftListBean.getStart_time());
        }else if (type == 2){
            //参与的抽奖
            if ("0".equals(giftListBean.getStatus())){
                //未开奖
                if (strToFormat(giftListBean.getOpen_time_staus()) != null){
                    // strToFormat returns null only for empty text, which the else branch shows as
                    // an empty string.
                    holder.tvExchangeTime.setText(strToFormat(giftListBean.getOpen_time_staus()));
                }else {
                    holder.tvExchangeTime.setText("");
                }
            }else {
                holder.tvExchangeTime.setText(giftListBean.getOpen_time_staus());
            }
        }

        // The parent's context is cast to RxActivity, so this list must sit in an RxActivity or
        // the cast throws ClassCastException.
        timeManager.init((RxActivity) parent.getContext(),giftListBean,currentTime);
        holder.tvExchangeStatus.setStateInfo(giftListBean.getMorder_id(),giftListBean);
        holder.tvExchangeName.setText(giftListBean.getTitle());
        holder.tvExchangeDetails.setText(giftListBean.getAttribute());
        holder.tvExchangePrice.setText(giftListBean.getAmount());
        holder.tvExchangePoints.setText("花费：" + giftListBean.getPoint());
        GlideImageManager.getInstance().loadImage(mContext, giftListBean.getPic(),0, holder.ivExchangeImage);

        return convertView;
    }

    public PayFreightTimeManager getManager(){
        return timeManager;
    }

    /**
     * matches() tests the whole string against a single-character class, so "7" gives true but
     * "12" and "" give false.
     */
    public boolean isNum(String num) {
        Pattern pattern = Pattern.compile("[0-9]");
        return pattern.matcher(num).matches();
    }

    /**
     * Colours everything after the first colon. For "Open:10:00", split gives "Open" (4), position
     * is 5, and "10:00" is coloured; with no colon, or a colon at the end, position is not below
     * the length and no span is added.
     */
    private SpannableStringBuilder strToFormat (String content){
        SpannableStringBuilder ssb= null;
        if (!TextUtils.isEmpty(content)){
            ssb= new SpannableStringBuilder(content);
            int position = content.split(":")[0].length() + 1;//文字+":"的长度
            if (position < content.length()) {
                ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), position, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return ssb;
    }
}
