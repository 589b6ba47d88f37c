/*
 * Lays out a shipment screen as one list with four row kinds: a header, one row per purchased
 * item, a logistics detail row with carrier and tracking number, and one timeline row per tracking
 * message. getCount computes the total and caches it in mCount. getItemViewType maps a position to
 * a row kind using goods.size(). getView builds each kind and uses mCount to find the last
 * timeline row. Item rows are cached with ChildViewHolder, while header and timeline rows are
 * inflated anew on every call. Tapping an item opens its detail screen.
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

import com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailActivity;
import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPLogisticsBean;
import com.pelvolin.sell.bean.JPLogisticsMsgBean;
import com.pelvolin.sell.bean.SellGoodsBean;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

public class JPDeliveryAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Purchased items; when null or empty the whole list is empty, including the logistics rows.
     */
    List<SellGoodsBean> goods;
    /**
     * Tracking data; its message list decides how many timeline rows follow the detail row.
     */
    JPLogisticsBean bean;
    /**
     * Fallback notice for the detail row when there are no tracking messages; when it is empty,
     * the default string is used.
     */
    String info;

    public JPDeliveryAdapter(Context context, List<SellGoodsBean> goods, JPLogisticsBean logisticsBean, String info) {
        this.mContext = context;
        this.goods = goods;
        this.bean = logisticsBean;
        this.info = info;
    }

    /**
     * Total row count saved by getCount. getView reads it to find the last timeline row, so it is
     * current only after getCount has run for the present data.
     */
    int mCount = 0;

    @Override
    public int getCount() {
        int count = 0;
        if (goods == null || goods.isEmpty()) {
            return count;
        }

        // For example, 3 items and 4 messages give 3 + 2 + 4 = 9 rows: header at 0, items at 1 to
        // 3, detail at 4 and messages at 5 to 8. Without messages the count is 3 + 2 = 5.
        if (bean == null || bean.getMsgs() == null || bean.getMsgs().isEmpty()) {
            this.mCount = goods.size() + 2;
        } else {
            this.mCount = goods.size() + 2 + bean.getMsgs().size();
        }
        return this.mCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; rows read their data from goods and bean directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        // Header row: inflated on every call with no data bound, ignoring convertView.
        if (getItemViewType(position) == 0) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sell_deliver_item_group, null);
        } else if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sell_deliver_item_child, null);
                holder = new ChildViewHolder();
                holder.goodsImage = (ImageView) convertView.findViewById(R.id.order_list_goods_img);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.order_list_goods_title);
                holder.tvZValue = (TextView) convertView.findViewById(R.id.goods_zvalue);
                holder.tvFValue = (TextView) convertView.findViewById(R.id.goods_fvalue);
                holder.tvGoodsNum = (TextView) convertView.findViewById(R.id.goods_num);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // Item rows start at position 1, so position 1 shows goods index 0.
            final SellGoodsBean gb = goods.get(position - 1);
            // Clears an empty title so a reused row does not keep the previous item's title.
            if (!isSetText(holder.tvTitle, gb.getGoods_title()) && holder.tvTitle != null) {
                holder.tvTitle.setText("");
            }
            // Shows the SKU price through the sell_moneys format string; the three-argument
            // isSetText hides the view only when the raw text is empty.
            isSetText(holder.tvFValue, String.valueOf(gb.getSku().getCprice()), String.format(mContext.getString(R.string.sell_moneys), String.valueOf(gb.getSku().getCprice())));
            holder.tvGoodsNum.setText("×" + gb.getNum());
            // Variant label built from the SKU's two values, hidden when both are empty.
            String lableTextArr = getLableTextArrs(gb);
            if (!TextUtils.isEmpty(lableTextArr)) {
                holder.tvZValue.setVisibility(View.VISIBLE);
                holder.tvZValue.setText(lableTextArr);
                holder.tvZValue.setTextSize(12);
            } else {
                holder.tvZValue.setVisibility(View.GONE);
            }
            GlideImageManager.getInstance().displayImage(mContext, gb.getImages(), 0, holder.goodsImage);

            // The listener is recreated on each bind and captures this row's item. mContext must
            // be an Activity because it is cast for the launch, and nothing opens when the goods
            // id is empty.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gb != null && !TextUtils.isEmpty(gb.getGoods_id())) {
                        JPTemaiDetailActivity.startTemaiDetailAct((android.app.Activity) mContext, gb.getGoods_id());
                    }
                }
            });
        } else if (getItemViewType(position) == 2) {
            // Detail row: reuses convertView without a holder and looks up its views on every
            // bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sell_deliver_item_detail, null);
            }

            // A missing carrier name hides the company line.
            if (bean == null || TextUtils.isEmpty(bean.getCompanyname())) {
                convertView.findViewById(R.id.company).setVisibility(View.GONE);
            } else {
                ((TextView) convertView.findViewById(R.id.company)).setText(String.format(mContext.getString(R.string.sell_logistics_company), bean.getCompanyname()));
            }

            // A missing tracking number hides the number block and its divider.
            if (bean == null || TextUtils.isEmpty(bean.getExpress_no())) {
                convertView.findViewById(R.id.company_info).setVisibility(View.GONE);
                convertView.findViewById(R.id.wuliu_line).setVisibility(View.GONE);
            } else {
                ((TextView) convertView.findViewById(R.id.no)).setText(String.format(mContext.getString(R.string.sell_logistics_no), bean.getExpress_no()));
            }

            // With no messages the number block is hidden as well and the fallback notice shows:
            // info if given, otherwise the default string.
            if (bean == null || bean.getMsgs() == null || bean.getMsgs().isEmpty()) {
                convertView.findViewById(R.id.company_info).setVisibility(View.GONE);
                convertView.findViewById(R.id.wuliu_line).setVisibility(View.GONE);
                convertView.findViewById(R.id.wuliu_line2).setVisibility(View.VISIBLE);
                TextView msg = (TextView) convertView.findViewById(R.id.not_logistics_info);
                msg.setVisibility(View.VISIBLE);
                msg.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                if (!TextUtils.isEmpty(info)) {
                    msg.setText(info);
                } else {
                    msg.setText(mContext.getString(R.string.sell_not_logistics_info));
                }
            } else {
                convertView.findViewById(R.id.not_logistics_info).setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 3) {
            // Timeline row: inflated fresh on every call, so the styles set for the first or last
            // message never carry over to other rows.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sell_deliver_item_content, null);
            WuLiuViewHolder wuLiuViewHolder = new WuLiuViewHolder();
            wuLiuViewHolder.leftView = (FrameLayout) convertView.findViewById(R.id.fl_jp_left_view);
            wuLiuViewHolder.contentError = (TextView) convertView.findViewById(R.id.content_error);
            wuLiuViewHolder.tvLine = (TextView) convertView.findViewById(R.id.tv_deliver_line);
            wuLiuViewHolder.content = (TextView) convertView.findViewById(R.id.content);
            wuLiuViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            wuLiuViewHolder.imagePoint = (ImageView) convertView.findViewById(R.id.iv_point_white);
            wuLiuViewHolder.bottomViewLine = convertView.findViewById(R.id.jp_wuliu_item_bottom_line);
            convertView.setTag(wuLiuViewHolder);
            if (bean != null) {
                // Messages come after the header, the items and the detail row, so with 3 items,
                // position 5 reads message index 5 - 3 - 2 = 0. getCount counts messages only when
                // bean has some, so this row exists only with a non-empty list.
                JPLogisticsMsgBean msg = bean.getMsgs().get(position - goods.size() - 2);
                wuLiuViewHolder.content.setText(Html.fromHtml(msg.getContext()));
                wuLiuViewHolder.time.setText(msg.getTime());
                // The first message is highlighted with a red dot and app-colored text. Its
                // connector line is pushed down 18 dp so the line starts below the dot.
                if (position == goods.size() + 2) {
                    FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) wuLiuViewHolder.tvLine.getLayoutParams();
                    para.setMargins(0, Utils.getInstance().dip2px(mContext, 18), 0, 0);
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
                } else {
                    wuLiuViewHolder.content.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                    wuLiuViewHolder.time.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                }

                // The last row of the list, at mCount - 1, drops its bottom divider.
                if (position == (mCount - 1)) {
                    wuLiuViewHolder.bottomViewLine.setVisibility(View.GONE);
                } else {
                    wuLiuViewHolder.bottomViewLine.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;

    }

    static class WuLiuViewHolder {
        TextView tvLine;
        TextView content;
        TextView time;
        ImageView imagePoint;
        public View bottomViewLine;
        public FrameLayout leftView;
        TextView contentError;
    }

    private class ChildViewHolder {
        ImageView goodsImage;
        TextView tvTitle;
        TextView tvZValue;
        TextView tvFValue, tvGoodsNum;
    }

    /**
     * Joins the SKU's two values as fvalue;zvalue. For example, Red and XL give "Red;XL", only the
     * first gives "Red;", only the second gives "XL", and neither gives "".
     */
    private String getLableTextArrs(SellGoodsBean bean) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(bean.getSku().getAv_fvalue())) {
            sb.append(bean.getSku().getAv_fvalue());
            sb.append(";");
        }
        if (!TextUtils.isEmpty(bean.getSku().getAv_zvalue())) {
            sb.append(bean.getSku().getAv_zvalue());
        }
        return sb.toString();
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
     * Hides tv and returns false when text is empty. Otherwise it shows formatText, which may
     * differ from text, and returns true, also when tv is null.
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
        // Uses the same ranges as getCount: 0 is the header, 1..goods.size() are items,
        // goods.size()+1 is the detail row and the rest are messages. goods must be non-null, but
        // getCount returns 0 in that case, so the list never asks.
        if (position <= 0) {
            return 0;
        } else if (position <= goods.size()) {
            return 1;
        } else if (position == goods.size() + 1) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four kinds returned by getItemViewType, so that the list hands a recycled
        // row only to a row of the same kind.
        return 4;
    }
}
