/*
 * Renders a list of orders as an expandable list: each order is a group header showing its
 * creation time and status, and its children are up to three goods rows, an optional "more goods"
 * row and a footer with the total and action buttons. Child layout is chosen by getCType, which
 * getChildrenCount and getChildView both depend on to agree on positions. One shared click
 * listener reads two view tags, an action constant and the order, and either opens a screen
 * directly or posts a Message to the Handler supplied by the owner. Group status views are
 * remembered in a map so that updatePayTime(long) can refresh the pay countdown text without
 * rebinding the list.
 */
package com.pelvolin.sell.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.sell.JPDeliveryActivity;
import com.pelvolin.sell.JPOrderDetailActivity;
import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPOrdersBean;
import com.pelvolin.sell.bean.PaymethodBean;
import com.pelvolin.sell.bean.SellGoodsBean;
import com.pelvolin.util.DateUtils;
import com.pelvolin.sell.util.SellUtils;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JPOrderAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating layouts, reading resources and starting activities; it is the Activity
     * passed to the constructor.
     */
    private Context mContext;
    /**
     * Action codes stored under R.id.sell_tag_order_num on clickable views and switched on in
     * mSingleClickEvent; each value must stay distinct.
     */
    public static final int GO_PAY_TAG = 3;
    public static final int ORDER_DETAIL_TAG = 0;
    public static final int SEARCH_DELIVERY_TAG = 1;
    public static final int CONFIRM_DELIVERY_TAG = 2;
    public static final int REMIND_DELIVERY_TAG = 4;

    /**
     * Goods rows shown per order before the rest collapse into a "more" row; getChildrenCount and
     * getCType also hard-code 3 and 5, so changing this alone would misalign them.
     */
    public static final int MAX_GOODS_LENGTH = 3;
    /**
     * Current time handed to DateUtils when the pay countdown is computed; replaced by the
     * constructor, refershAdapter and both updatePayTime overloads.
     */
    private long mTime;

    /**
     * Receives the pay, confirm-receipt and remind-delivery messages; it is used without a null
     * check, so it must be set before those buttons are clicked.
     */
    private Handler mHandler;

    private List<JPOrdersBean> list;
    /**
     * Supplies the list of pay methods that isShowPayBtn checks against and that goPay forwards
     * with the order.
     */
    private PaymethodBean pb;


    public JPOrderAdapter(Activity act, List<JPOrdersBean> list, PaymethodBean pb, Handler mHandler, long mTime) {
        this.mContext = act;
        this.list = list;
        this.mTime = mTime;
        this.mHandler = mHandler;
        this.pb = pb;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the position itself rather than a goods object; the adapter reads its data
        // straight from list.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;

        // Assumes list is non-null and the group position is in range, which holds while
        // getGroupCount reports list.size().
        JPOrdersBean item = list.get(groupPosition);

        if (item != null) {
            SellGoodsBean bean = null;

            // Positions past the goods list belong to the "more" row or the footer, so bean stays
            // null for them.
            if (childPosition < item.getGoods().size()){
                bean = item.getGoods().get(childPosition);
            }

            // Because getChildTypeCount reports 3 types, a recycled convertView always comes from
            // the same type, which makes the holder casts below valid.
            if (getCType(groupPosition,childPosition) == 0) {

                ChildViewHolder holder;

                if (v == null) {

                    v = LayoutInflater.from(mContext).inflate(R.layout.sell_orders_item, null);
                    holder = new ChildViewHolder();
                    holder.goodsImage = (ImageView) v.findViewById(R.id.order_list_goods_img);
                    holder.tvTitle = (TextView) v.findViewById(R.id.order_list_goods_title);
                    holder.tvGoodsPrice = (TextView) v.findViewById(R.id.goods_price);
                    holder.tvGoodsNum = (TextView) v.findViewById(R.id.goods_num);
                    holder.lables = (TextView) v.findViewById(R.id.jp_shoppingbag_lables);
                    v.setTag(holder);
                }else{
                    holder = (ChildViewHolder) v.getTag();
                }

                // setGoodsAttrs is only reached with a real goods entry; a type-0 row without one
                // keeps whatever a recycled view last showed.
                if (bean != null){
                    setGoodsAttrs(item, bean, holder);
                }

                // The whole goods row opens the order detail screen when clicked.
                v.setTag(R.id.sell_tag_order_num, ORDER_DETAIL_TAG);
                v.setTag(R.id.sell_tag_order_item, item);
                v.setOnClickListener(mSingleClickEvent);

            } else if (getCType(groupPosition,childPosition) == 1){

                LasterChildViewHolder holder;

                if(v == null){
                    holder = new LasterChildViewHolder();
                    v = LayoutInflater.from(mContext).inflate(R.layout.sell_orders_item_laster_child, null);

                    holder.total = (TextView) v.findViewById(R.id.total);
                    holder.leftBtn = (TextView) v.findViewById(R.id.left_btn);
                    holder.rightBtn = (TextView) v.findViewById(R.id.right_btn);
                    holder.view = v.findViewById(R.id.line);

                    v.setTag(holder);
                }else{
                    holder = (LasterChildViewHolder) v.getTag();
                }

                // The footer is always the last child, so the divider is hidden only for orders
                // with more than three goods, whose child count is 5.
                if (getChildrenCount(groupPosition) >= 5 && childPosition >= getChildrenCount(groupPosition) - 1) {
                    holder.view.setVisibility(View.GONE);
                } else {
                    holder.view.setVisibility(View.VISIBLE);
                }

                // Money text built from the sell_moneys resource with the pay amount; setupText
                // blanks the view if the result is empty.
                setupText(holder.total, String.format(mContext.getString(R.string.sell_moneys, item.getPay_amount() ) ));

                // Passing the order and holder here keeps the button state in step with the order
                // even on a recycled footer.
                if (item != null){
                    showLeftRightBtnByStatus(item, holder);
                }

            } else if (getCType(groupPosition, childPosition) == 2){

                if (v == null) {

                    v = LayoutInflater.from(mContext).inflate(R.layout.sell_orders_item_more_child, null);
                }

                if (item.getGoods() != null){

                    int childCount = item.getGoods().size();

                    // Number of goods hidden behind the "more" row; for example 5 goods gives 5 -
                    // 3 = 2.
                    int moreCount = childCount - MAX_GOODS_LENGTH;

                    TextView moreGoods = (TextView) v.findViewById(R.id.more_goods);
                    moreGoods.setText(
                            String.format(mContext.getString(R.string.sell_more_goods),String.valueOf(moreCount)));

                    // The "more" row opens order detail too, where every item can be seen.
                    v.setTag(R.id.sell_tag_order_num, ORDER_DETAIL_TAG);
                    v.setTag(R.id.sell_tag_order_item, item);
                    v.setOnClickListener(mSingleClickEvent);
                }
            }
        }
        // When item is null, convertView is returned as it came, which may be null.
        return v;
    }

    private void setGoodsAttrs(JPOrdersBean item, SellGoodsBean bean, ChildViewHolder holder) {

        if(bean != null){

            setupText(holder.tvTitle, bean.getGoods_title());

            // The price view is hidden when the price text is empty; otherwise it shows the price
            // formatted with the sell_moneys resource.
            setupText(holder.tvGoodsPrice, String.valueOf(bean.getSku().getCprice()),
                    String.format(mContext.getString(R.string.sell_moneys), String.valueOf( bean.getSku().getCprice() )));

            holder.tvGoodsNum.setText("×" + bean.getNum());

            GlideImageManager.getInstance(). displayImage(mContext, bean.getImages(), 0, holder.goodsImage);

            // Combined SKU attribute text; the label view is hidden when there are none.
            String lableTextArr = getLableTextArrs(bean);

            if (!TextUtils.isEmpty(lableTextArr)) {
                holder.lables.setVisibility(View.VISIBLE);
                holder.lables.setText(lableTextArr);
                holder.lables.setTextSize(12);
            } else {
                holder.lables.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false only when tv is non-null and text is empty; with a null tv it returns true
     * without touching any view.
     */
    public boolean isSetText(TextView tv, String text, String formatText) {

        boolean isShow = true;

        if (tv != null && TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
            isShow = false;
        } else {
            if (tv != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(formatText);
            }
        }

        return isShow;
    }

    /**
     * Joins the two SKU values with ";" after the first, e.g. "Red" and "XL" give "Red;XL", only
     * "Red" gives "Red;", only "XL" gives "XL", and neither gives "".
     */
    private String getLableTextArrs(SellGoodsBean bean) {
        StringBuffer buffer = new StringBuffer();

        if (!TextUtils.isEmpty(bean.getSku().getAv_fvalue())) {
            buffer.append(bean.getSku().getAv_fvalue());
            buffer.append(";");
        }

        if (!TextUtils.isEmpty(bean.getSku().getAv_zvalue())) {
            buffer.append(bean.getSku().getAv_zvalue());
        }

        return buffer.toString();
    }

    private void showLeftRightBtnByStatus(JPOrdersBean item, LasterChildViewHolder holder) {

        // Footers are recycled, so both buttons are reset first; every branch below then shows
        // only what it needs, and a null or empty status leaves both hidden.
        holder.rightBtn.setEnabled(true);
        holder.leftBtn.setVisibility(View.INVISIBLE);
        holder.rightBtn.setVisibility(View.INVISIBLE);

        // The remind-delivery flag takes priority over the status code.
        if (item.getShow_remind_delivery() == 1) {

            holder.leftBtn.setVisibility(View.INVISIBLE);

            holder.rightBtn.setVisibility(View.VISIBLE);

            holder.rightBtn.setText(mContext.getString(R.string.remind_delivery));
            holder.rightBtn.setTextColor(mContext.getResources().getColor(R.color.comm_progressbar_small));
            holder.rightBtn.setBackgroundResource(R.drawable.common_whitebg_grey_99_side);

            holder.rightBtn.setTag(R.id.sell_tag_order_num, REMIND_DELIVERY_TAG);
            holder.rightBtn.setTag(R.id.sell_tag_order_item, item);
            holder.rightBtn.setOnClickListener(mSingleClickEvent);

        }else{

            Map<String, String> status = item.getStatus();
            if (status != null) {

                String orderStatus = status.get("code");

                if (!TextUtils.isEmpty(orderStatus)){
                    // Status code "1" gets a pay button; code "4" gets a track-delivery button on
                    // the left and a confirm-receipt button on the right.
                    if ("1".equals(orderStatus)) {

                        holder.leftBtn.setVisibility(View.INVISIBLE);

                        // isShowPayBtn decides whether the right button becomes an active pay
                        // button or a disabled "not supported" label.
                        isShowPayBtn(holder, item);

                    } else if ("4".equals(orderStatus)) {

                        holder.leftBtn.setVisibility(View.VISIBLE);

                        holder.leftBtn.setText(mContext.getString(R.string.sell_delivery));
                        holder.leftBtn.setBackgroundResource(R.drawable.common_whitebg_grey_99_side);
                        holder.leftBtn.setTextColor(mContext.getResources().getColor(R.color.comm_progressbar_small));

                        holder.leftBtn.setTag(R.id.sell_tag_order_num, SEARCH_DELIVERY_TAG);
                        holder.leftBtn.setTag(R.id.sell_tag_order_item, item);
                        holder.leftBtn.setOnClickListener(mSingleClickEvent);

                        holder.rightBtn.setVisibility(View.VISIBLE);
                        holder.rightBtn.setBackgroundResource(R.drawable.common_app_btn);
                        holder.rightBtn.setText(mContext.getString(R.string.sell_confirm));
                        holder.rightBtn.setTag(R.id.sell_tag_order_num, CONFIRM_DELIVERY_TAG);
                        holder.rightBtn.setTag(R.id.sell_tag_order_item, item);
                        holder.rightBtn.setOnClickListener(mSingleClickEvent);
                        holder.rightBtn.setTextColor(mContext.getResources().getColor(R.color.white));

                    } else {

                        holder.leftBtn.setVisibility(View.INVISIBLE);
                        holder.rightBtn.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        if (list == null || list.size() == 0) {
            return count;
        }

        JPOrdersBean bean = list.get(groupPosition);

        if (bean != null && bean.getGoods() != null) {
            if (!bean.getGoods().isEmpty()) {

                // Up to 3 goods: one row each plus the footer, e.g. 2 goods give 3 children; more
                // than 3: three goods rows, the "more" row and the footer, always 5.
                count = bean.getGoods().size() > 3 ? 5 : bean.getGoods().size() + 1;
            }
        }
        return count;
    }

    /**
     * 0表示是普通的item
     * 1表示最后一个item
     * 2表示显示多的item
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return getCType(groupPosition, childPosition);
    }

    /**
     * Types: 0 goods row, 1 footer, 2 "more" row. For 5 goods, positions 0-2 give 0, position 3
     * gives 2 and position 4 gives 1; for 2 goods, positions 0-1 give 0 and position 2 gives 1.
     */
    public int getCType(int groupPosition, int childPosition) {

        int type = 0;
        if (list == null || list.size() == 0) {
            return type;
        }

        JPOrdersBean bean = list.get(groupPosition);
        if (bean != null && bean.getGoods() != null) {
            if (!bean.getGoods().isEmpty()) {

                if (bean.getGoods().size() > 3) {
                    if (childPosition >= 3) {
                        type = 3 == childPosition ? 2 : 1;
                    }
                } else {
                    type = bean.getGoods().size() == childPosition ? 1 : 0;
                }
            }
        }
        return type;
    }

    @Override
    public int getChildTypeCount() {
        // Must match the three values getCType can return so that view recycling keeps layouts
        // apart.
        return 3;
    }

    @Override
    public Object getGroup(int position) {
        return position;
    }

    @Override
    public int getGroupCount() {

        if (list == null){
            return 0;
        }

        return list.size();
    }

    @Override
    public long getGroupId(int position) {
        return position;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {

        View v = convertView;

        // Like getChildView, this assumes list is non-null with the position in range.
        JPOrdersBean item = list.get(position);

        if (item != null) {

            ViewHolder holder;

            if(v == null){
                holder = new ViewHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.sell_orders_item_group, null);
                holder.tvCreateTime = (TextView) v.findViewById(R.id.order_create_time);
                holder.tvOrderStatus = (TextView) v.findViewById(R.id.orders_status);

                v.setTag(holder);
            }else{
                holder = (ViewHolder) v.getTag();
            }

            // A recycled status view is reused as the same key, so its entry now points to this
            // order and updatePayTime(long) refreshes only what is currently bound.
            map.put(holder.tvOrderStatus, item);

            setupText(holder.tvCreateTime, DateUtils.formatOrderTime(item.getCreate_time()));

            Map<String, String> status = item.getStatus();
            if (status != null) {

                String code = status.get("code");
                String msg = status.get("msg");

                // Code "1" shows the status message with a countdown; code "6" shows it in grey;
                // any other code shows it in the app color.
                if ("1".equals(code)) {
                    holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.common_app));

                    updatePayTime(holder.tvOrderStatus, item, mTime);

                } else if ("6".equals(code)) {
                    holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                    setupText(holder.tvOrderStatus, msg);
                } else {
                    holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.common_app));
                    setupText(holder.tvOrderStatus, msg);
                }
            }

            v.setTag(R.id.sell_tag_order_num, ORDER_DETAIL_TAG);
            v.setTag(R.id.sell_tag_order_item, item);
            v.setOnClickListener(mSingleClickEvent);
        }

        return v;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Clears the view on empty text so that a recycled view keeps no old text.
     */
    public void setupText(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setText("");
        } else {
            tv.setText(text);
        }
    }

    /**
     * Visibility follows text while formatText is what gets displayed, so a value can be checked
     * raw and shown formatted.
     */
    public void setupText(TextView tv, String text, String formatText) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(formatText);
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; clicks are handled by the listeners attached in the view
        // methods.
        return false;
    }

    private class ChildViewHolder {
        ImageView goodsImage;
        TextView tvTitle;
        TextView tvGoodsPrice;
        TextView tvGoodsNum;
        TextView lables;
    }

    private class ViewHolder {
        TextView tvCreateTime;
        TextView tvOrderStatus;
    }

    private class LasterChildViewHolder {
        TextView total;
        TextView leftBtn;
        TextView rightBtn;
        View view;
    }

    /**
     * Links each bound group status view to its order so countdown text can be refreshed in place.
     */
    private Map<TextView, JPOrdersBean> map = new HashMap<>();

    /**
     * Stores the new time, then recomputes the status text of every remembered status view.
     */
    public void updatePayTime(long mTime) {
        this.mTime = mTime;

        if (map == null || map.isEmpty()) {
            return;
        }

        Set<Map.Entry<TextView, JPOrdersBean>> set = map.entrySet();
        Iterator<Map.Entry<TextView, JPOrdersBean>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<TextView, JPOrdersBean> entry = iterator.next();
            TextView tv = entry.getKey();
            JPOrdersBean bean = entry.getValue();
            if (tv != null && bean != null) {
                updatePayTime(tv, bean, mTime);
            }
        }
    }

    /**
     * Shows "msg(countdown)" only when DateUtils says a countdown applies and the value is neither
     * empty nor "00:00"; otherwise it shows the plain message if there is one and leaves the text
     * unchanged if not.
     */
    public void updatePayTime(TextView tv, JPOrdersBean bean, long mTime) {

        if (bean == null){
            return;
        }

        this.mTime = mTime;

        // 是否已显示倒计时
        boolean countdown = DateUtils.countdown(bean, mTime);
        // 获得倒计时值
        String targetTime = DateUtils.countdown(mTime, bean.getExpire_time(), bean.getServer_current_time());
        // 是否显示剩余倒计时且剩余倒计时值是否有效
        if (countdown && !TextUtils.isEmpty(targetTime) && !"00:00".equals(targetTime)) {
            // Assumes getStatus() is non-null whenever the countdown is shown.
            tv.setText(bean.getStatus().get("msg") + "(" + targetTime + ")");
        } else {
            if (bean != null && bean.getStatus() != null
                    && !TextUtils.isEmpty(bean.getStatus().get("msg"))) {
                tv.setText(bean.getStatus().get("msg"));
            }
        }
    }

    /**
     * The right button is shown in every case; it is enabled as a pay button only when SellUtils
     * reports the order's pay type as supported and returns a non-empty pay text.
     */
    public void isShowPayBtn(LasterChildViewHolder holder, JPOrdersBean item) {

        holder.rightBtn.setVisibility(View.VISIBLE);

        String payTxt = SellUtils.getInstance().getPayTextByPayType(item.getPay_type(), mContext, pb.getList());

        if (!SellUtils.getInstance().isSupportPay(item.getPay_type(), pb.getList(), mContext)) {
            holder.rightBtn.setEnabled(false);
            holder.rightBtn.setText(mContext.getString(R.string.sell_not_support));
        } else {
            if (!TextUtils.isEmpty(payTxt)) {
                holder.rightBtn.setEnabled(true);
                holder.rightBtn.setText(mContext.getString(R.string.sell_gopay));
                holder.rightBtn.setBackgroundResource(R.drawable.common_app_btn);
                holder.rightBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.rightBtn.setTag(R.id.sell_tag_order_num, GO_PAY_TAG);
                holder.rightBtn.setTag(R.id.sell_tag_order_item, item);
                holder.rightBtn.setOnClickListener(mSingleClickEvent);
            } else {
                holder.rightBtn.setEnabled(false);
                holder.rightBtn.setText(mContext.getString(R.string.sell_not_support));
            }
        }
    }

    /**
     * Replaces all data and handler state, then triggers a full rebind of every visible view.
     */
    public void refershAdapter(List<JPOrdersBean> list, PaymethodBean paymethodBean, Handler hander, long mTime) {
        this.list = list;
        this.pb = paymethodBean;
        this.mHandler = hander;
        this.mTime = mTime;

        notifyDataSetChanged();
    }

    /**
     * Posts message code 7 with the order as its payload.
     */
    protected void remindDelivery(JPOrdersBean item) {

        Message msg = new Message();
        msg.what = 7;
        msg.obj = item;

        mHandler.sendMessage(msg);
    }

    /**
     * Posts message code 6 with a map holding the order under "item" and the pay methods under
     * "paymethodBean".
     */
    public void goPay(JPOrdersBean item) {

        Message msg = new Message();
        msg.what = 6;

        Map<String, Object> obj = new HashMap<String, Object>();

        obj.put("item", item);
        obj.put("paymethodBean", pb);
        msg.obj = obj;

        mHandler.sendMessage(msg);
    }

    /**
     * Posts message code 3 with the order as its payload.
     */
    protected void confirmDelivery(JPOrdersBean item) {

        Message msg = new Message();
        msg.what = 3;
        msg.obj = item;

        mHandler.sendMessage(msg);
    }

    /**
     * Opens the delivery tracking screen for the order number and its goods directly, with no
     * Handler involved.
     */
    protected void searchDelivery(JPOrdersBean item) {

        JPDeliveryActivity.startJPDeliveryAct(mContext, item.getOrder_no(), item.getGoods(), null);
    }

    private View.OnClickListener mSingleClickEvent = new SingleClickEvent() {
        @Override
        public void singleClick(View view) {
            // Every view given this listener sets both tags first, so the action code and the
            // order are always read from the same view.
            int tag = (int) view.getTag(R.id.sell_tag_order_num);
            JPOrdersBean item = (JPOrdersBean) view.getTag(R.id.sell_tag_order_item);
            if(item == null){
                return;
            }

            switch (tag) {

                case ORDER_DETAIL_TAG:
                    // Order detail opens only when the order has a non-empty order number.
                    if (item != null && !TextUtils.isEmpty(item.getOrder_no())) {
                        JPOrderDetailActivity.startJPOrderDetailAct(mContext, item.getOrder_no(),"");
                    }
                    break;

                case GO_PAY_TAG:
                    goPay(item);
                    // The pay, confirm-receipt and track-delivery clicks are also reported to
                    // JPStatistical with the order number; the remind click is not.
                    JPStatistical.getInstance(). actionStatist(mContext, "click_temai_orderlist_pay",item.getOrder_no(),"");
                    break;

                case CONFIRM_DELIVERY_TAG:
                    confirmDelivery(item);
                    JPStatistical.getInstance(). actionStatist(mContext, "click_temai_orderlist_receipt",item.getOrder_no(),"");
                    break;

                case REMIND_DELIVERY_TAG:
                    remindDelivery(item);
                    break;

                case SEARCH_DELIVERY_TAG:
                    searchDelivery(item);
                    JPStatistical.getInstance(). actionStatist(mContext, "click_temai_orderlist_follow",item.getOrder_no(),"");
                    break;

                default:
                    break;
            }
        }
    };
}
