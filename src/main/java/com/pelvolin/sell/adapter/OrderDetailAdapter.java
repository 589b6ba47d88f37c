/*
 * Renders an order's detail screen as an expandable list with three kinds of group. The first
 * group shows the order header: status, payment choice, buyer, address and delivery. Each middle
 * group is one shop, and its children are that shop's goods plus one trailing row for the shop's
 * notes. The last group shows totals, coupon, postage and after-sale links. Clicks on goods,
 * titles, delivery and service buttons all go through one shared single-click listener that reads
 * an action number from view tags. The selected payment type is shared state: it is read when
 * binding, changed by MyListener and the "other methods" entry, and sent out by broadcast.
 */
package com.pelvolin.sell.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.sell.CustomerServiceDetailActivity;
import com.pelvolin.sell.JPDeliveryActivity;
import com.pelvolin.sell.JPOrderDetailActivity;
import com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailActivity;
import com.pelvolin.sell.R;
import com.pelvolin.sell.RefundActivity;
import com.pelvolin.sell.bean.JPOrdersDetailBean;
import com.pelvolin.sell.bean.JPShopBean;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.sell.bean.SellGoodsBean;
import com.pelvolin.util.DateUtils;
import com.pelvolin.sell.util.SellUtils;
import com.pelvolin.sell.view.CustomerPayMethodView;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Group positions map onto the order bean. Position 0 is the header. Positions 1 to n are the
 * shops, found at index position - 1. Position n + 1 is the footer.
 */
public class OrderDetailAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate views, read resources, start screens and send broadcasts. setPayMethod also
     * casts it to JPOrderDetailActivity when no payment method is supported.
     */
    private Activity mContext;

    /**
     * The order being shown. It is replaced by refresh and refreshAdapter, and both call
     * notifyDataSetChanged.
     */
    private JPOrdersDetailBean bean;

    /**
     * The currently selected payment type string. It is the key into mapPayMethod, so
     * changeSctPayMethodState must read it before MyListener overwrites it.
     */
    private String payType;

    /**
     * Built once in the constructor from the first bean's payment list. The two refresh methods do
     * not rebuild it.
     */
    List<MethodBean> supportList;

    /**
     * Holds the status TextView of the most recently inflated header view. setupsGroupFirstView
     * reassigns it each time a header is inflated.
     */
    private TextView mText;

    /**
     * The child of payMethodView tagged "is_hidden", if any. When it is non-null, the "other
     * payment methods" entry is shown and its click expands the full list.
     */
    private View hiddeView;

    /**
     * Starts true and becomes false after the "other methods" entry is clicked. It stays false, so
     * every later setPayMethod binds the full list.
     */
    private boolean isFirstLoad = true;

    /**
     * The map that payMethodView stores in its tag after initView, from payment type string to
     * that method's row. It is used to find the row whose selection icon must change.
     */
    private Map<String, View> mapPayMethod;

    /**
     * The passed bean and its payment method must be non-null here, because
     * getPaymethod().getList() is called without checks. This differs from setPayMethod, which
     * guards against nulls.
     */
    public OrderDetailAdapter(Activity context, JPOrdersDetailBean Obje, String payType) {
        this.mContext = context;
        this.bean = Obje;
        this.payType = payType;
        supportList = SellUtils.getInstance().getSupportList(Obje.getPaymethod().getList(), mContext);
    }

    /**
     * A null bean gives no groups. An order with no shops still gets the header, giving 1.
     * Otherwise there is one group per shop plus header and footer, so 3 shops give 5 groups.
     */
    @Override
    public int getGroupCount() {
        if (bean == null) {
            return 0;
        } else if (bean.getShops() == null || bean.getShops().isEmpty()) {
            return 1;
        } else {
            return bean.getShops().size() + 2;
        }
    }

    @Override
    public int getGroupTypeCount() {
        // There are three group layouts, header, shop and footer, matching the values getGType
        // returns.
        return 3;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return getGType(groupPosition);
    }

    /**
     * Position 0 is tested first, so when only the header exists (count 1) it gets type 0, not
     * footer type 2. With 5 groups, position 4 gives 2 and positions 1 to 3 give 1.
     */
    public int getGType(int groupPosition) {
        if (groupPosition == 0) {
            return 0;
        } else if (groupPosition == getGroupCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }


    /**
     * Ids are not stable because getGroupId returns the same id for every group.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return groupPosition;
    }

    /**
     * Every group reports id 0.
     */
    @Override
    public long getGroupId(int groupPosition) {

        return 0;
    }

    /**
     * Header and footer views are reused through their holder tags, which is safe because
     * getGroupType keeps each recycled view in its own layout. A null bean returns the recycled
     * view untouched.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        if (bean != null) {
            if (getGType(groupPosition) == 0) {
                FirstHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.sell_order_detail_info_item, null);
                    holder = new FirstHolder();
                    setupsGroupFirstView(view, holder);
                    view.setTag(holder);
                } else {
                    holder = (FirstHolder) view.getTag();
                }
                // With shops present, the header binds using the shop at index groupPosition.
                // Since this branch only runs for position 0, that is always the first shop, whose
                // goods become the delivery screen's list.
                if (bean.getShops() == null || bean.getShops().isEmpty()) {
                    initStatus(holder, null);
                } else {
                    initStatus(holder, bean.getShops().get(groupPosition));
                }

            } else if (getGType(groupPosition) == 1) {
                // Shop groups are inflated anew on every bind, without reuse, so no holder is kept
                // for them.
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.sell_orders_detail_group, null);

                TextView storeName = (TextView) view
                        .findViewById(R.id.store_name);

                // Shop groups start at position 1, so the shop index is one less than the
                // position.
                JPShopBean shopBean = bean.getShops().get(
                        groupPosition - 1);
                if (shopBean != null && !TextUtils.isEmpty(shopBean.getShopName())) {
                    storeName.setText(shopBean.getShopName());
                }
            } else if (getGType(groupPosition) == 2) {
                // The footer and the shop summary child share the LasterHolder type. Only the
                // footer fills every field of the holder.
                LasterHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.sell_order_detail_laster_group_info, null);
                    holder = new LasterHolder();
                    holder.un = (TextView) view.findViewById(R.id.user_notes);
                    holder.coupon_amount_line = view.findViewById(R.id.coupon_amount_line);
                    holder.user_notes_headerline = view.findViewById(R.id.user_notes_headerline);
                    holder.total = (TextView) view.findViewById(R.id.goods_total_price_txt);
                    holder.totalL = (LinearLayout) view.findViewById(R.id.goods_total_price_l);
                    holder.couponAmountL = (LinearLayout) view.findViewById(R.id.coupon_amount_l);
                    holder.couponAmountTxt = (TextView) view.findViewById(R.id.coupon_amount_txt);
                    holder.totalInfo = (TextView) view.findViewById(R.id.preferential_txt);
                    holder.totalInfoL = (LinearLayout) view.findViewById(R.id.preferential_l);
                    holder.postage = (TextView) view.findViewById(R.id.total_postage_price_txt);
                    holder.postageL = (LinearLayout) view.findViewById(R.id.total_postage_price_l);

                    holder.txt = (TextView) view.findViewById(R.id.txt);

                    holder.rMoney = (TextView) view
                            .findViewById(R.id.orderconfirm_realprice_txt);
                    holder.rMoneyL = (LinearLayout) view
                            .findViewById(R.id.orderconfirm_realprice_l);

                    holder.sell_order_detail_ll_problem = (LinearLayout) view.findViewById(R.id.sell_order_detail_ll_problem);
                    holder.sell_order_detail_ll_problem_comment = (LinearLayout) view.findViewById(R.id.sell_order_detail_ll_problem_comment);
                    holder.sell_order_detail_rl_problem_comment = (RelativeLayout) view.findViewById(R.id.sell_order_detail_rl_problem_comment);
                    holder.sell_order_detail_tv_ordercomment = (TextView) view.findViewById(R.id.sell_order_detail_tv_ordercomment);

                    view.setTag(holder);
                } else {
                    holder = (LasterHolder) view.getTag();
                }
                // The footer layout's user-note views are hidden on every bind. initLasterInfo
                // never shows them, so the footer never displays user notes.
                holder.un.setVisibility(View.GONE);
                holder.user_notes_headerline.setVisibility(View.GONE);
                initLasterInfo(holder, bean);
            }
        }
        return view;
    }


    /**
     * This returns without touching any view when the order has no payment list. When supportList
     * is non-empty it binds the methods and marks the row for the current payType. Otherwise it
     * shows the "no payment method" text and disables the activity's button.
     */
    public void setPayMethod(FirstHolder holder) {
        if (bean == null || bean.getPaymethod() == null || Utils.getInstance().isEmpty(bean.getPaymethod().getList())) {
            return;
        }
        if (supportList != null && supportList.size() > 0) {
            holder.common_paymethod_head.setVisibility(View.VISIBLE);
            //对支付方式进行数据绑定，是否为首次加载由isFirstLoad决定
            holder.payMethodView.initView(supportList, new MyListener(), isFirstLoad);
            //把绑定好的数据以Map类型存在在payMethodView的Tag中，以便下个修改payMethodView当前选中效果
            mapPayMethod = (Map<String, View>) holder.payMethodView.getTag();
            // The map only exists after initView has stored it in the tag, so reading it must
            // follow the initView call.
            if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
                View view = mapPayMethod.get(payType);
                if (view != null) {
                    ImageView payMethodSelected = (ImageView) view.findViewById(R.id.pay_method_selected);
                    if (payMethodSelected != null) {
                        payMethodSelected.setImageResource(R.drawable.sell_method_select_);
                    }
                }
            }
        } else {
            // This branch casts mContext to JPOrderDetailActivity, so the adapter must be created
            // by that activity when supportList can be empty.
            holder.payMethodHeadBottonLine.setVisibility(View.GONE);
            holder.tvNoPayMethod.setVisibility(View.VISIBLE);
            JPOrderDetailActivity act = (JPOrderDetailActivity) mContext;
            if (act != null && act.getCrb() != null) {
                act.getCrb().setEnabled(false);
            }
        }
        //用Tag查找被隐藏的支付方式，如果有，就把其它支付方式入口显示出来
        hiddeView = holder.payMethodView.findViewWithTag("is_hidden");
        // The entry is only made visible here. Its click listener in initStatus is what hides it
        // again.
        if (hiddeView != null) {
            holder.jp_order_confirm_ll_others_paylist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This moves the selection mark. The row stored under the current payType gets the unselected
     * icon, and then the clicked row v gets the selected icon. The order of calls matters: it must
     * run before payType changes, or the old row would not be cleared.
     */
    public void changeSctPayMethodState(View v) {

        if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
            View view = mapPayMethod.get(payType);
            if (view != null) {
                ImageView lastPayMethodSelected = (ImageView) view.findViewById(R.id.pay_method_selected);
                if (lastPayMethodSelected != null) {
                    lastPayMethodSelected.setImageResource(R.drawable.sell_ic_address_nor);
                }
            }
        }
        ImageView payMethodSelected = (ImageView) v.findViewById(R.id.pay_method_selected);
        if (payMethodSelected != null) {
            payMethodSelected.setImageResource(R.drawable.sell_method_select_);
        }
    }

    /**
     * 发送广播，携带当前支付方式通知刷新订单详情
     */
    public void sendRefreshOrderDetail() {
        // Receivers read the new selection from the "type" extra under this custom action string.
        Intent intent = new Intent();
        intent.putExtra("type", payType);
        intent.setAction("android.intent.action.orderdetail.refresh_action");
        mContext.sendBroadcast(intent);
    }

    /**
     * Reads the payment type string from the clicked row's tag. Only "6", "7", "10" and "11" are
     * acted on. Clicking the type already selected does nothing, so no broadcast repeats. Any
     * other or empty tag is ignored.
     */
    public class MyListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            String type = (String) v.getTag();
            if (!TextUtils.isEmpty(type) && "6".equals(type)) {

                // The icon swap uses the old payType, so it comes before the assignment. The
                // broadcast comes after the assignment so that it carries the new value.
                if (!"6".equals(payType)) {
                    changeSctPayMethodState(v);
                    payType = "6";
                    sendRefreshOrderDetail();
                }
            } else if (!TextUtils.isEmpty(type) && "7".equals(type)) {
                if (!"7".equals(payType)) {
                    changeSctPayMethodState(v);
                    payType = "7";
                    sendRefreshOrderDetail();
                }
            } else if (!TextUtils.isEmpty(type) && "10".equals(type)) {
                if (!"10".equals(payType)) {
                    changeSctPayMethodState(v);
                    payType = "10";
                    sendRefreshOrderDetail();
                }
            } else if (!TextUtils.isEmpty(type) && "11".equals(type)) {
                if (!"11".equals(payType)) {
                    changeSctPayMethodState(v);
                    payType = "11";
                    sendRefreshOrderDetail();
                }
            }
        }
    }

    /**
     * This returns early unless the status map has a non-empty "code". Status "1" shows the
     * payment section. Status "6" shows the close time in grey. Any other status uses the app
     * color. Then the fixed fields are filled, and the delivery row is set up for click action 0.
     */
    public void initStatus(final FirstHolder holder, JPShopBean jsb) {

        if (bean == null || bean.getStatus() == null
                || TextUtils.isEmpty(bean.getStatus().get("code"))) {
            return;
        }
        // The header view is recycled, so the payment section is hidden first. Only status "1"
        // shows it again.
        holder.pay_method.setVisibility(View.GONE);

        String code = bean.getStatus().get("code");

        /*
        * 点击支付方式下方其他支付方式 显示支付方式
        * */
        holder.jp_order_confirm_ll_others_paylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking expands the full list by rebinding with isFirstLoad false. The entry is
                // hidden, and the current payType row is marked again, since initView redraws the
                // rows.
                if (hiddeView != null) {
                    isFirstLoad = false;
                    holder.jp_order_confirm_ll_others_paylist.setVisibility(View.GONE);
                    holder.payMethodView.initView(supportList, new MyListener(), isFirstLoad);
                    if (mapPayMethod != null && !TextUtils.isEmpty(payType)) {
                        View view = mapPayMethod.get(payType);
                        if (view != null) {
                            ImageView payMethodSelected = (ImageView) view.findViewById(R.id.pay_method_selected);
                            if (payMethodSelected != null) {
                                payMethodSelected.setImageResource(R.drawable.method_select_);
                            }
                        }
                    }
                }
            }
        });

        // Status "1" does not set the status text color, so a recycled header keeps whatever color
        // it had before.
        if ("1".equals(code)) {
            holder.pay_method.setVisibility(View.VISIBLE);
            setPayMethod(holder);
            if (bean.getStatus() != null
                    && !TextUtils
                    .isEmpty(bean.getStatus().get("msg"))) {
                holder.order_status.setText(bean.getStatus()
                        .get("msg"));
            }
            holder.close_time_linear.setVisibility(View.GONE);
        } else if ("6".equals(code)) {
            // The close time row appears only when formatOrderColoseTime gives non-empty text for
            // the bean's close time.
            holder.order_status.setTextColor(mContext.getResources().getColor(R.color.common_grey));
            if (!TextUtils.isEmpty(DateUtils.formatOrderColoseTime(bean.getClose_time()))) {
                holder.close_time_linear.setVisibility(View.VISIBLE);
                holder.close_time.setText(DateUtils.formatOrderColoseTime(
                        bean.getClose_time()));
            } else {
                holder.close_time_linear.setVisibility(View.GONE);
            }
            isSetText(holder.order_status, bean.getStatus().get("msg"));
        } else {
            holder.close_time_linear.setVisibility(View.GONE);
            holder.order_status.setTextColor(mContext.getResources().getColor(R.color.common_app));
            isSetText(holder.order_status, bean.getStatus().get("msg"));
        }
        if (!TextUtils.isEmpty(DateUtils.formatOrderTime(bean.getCreate_time()))) {
            holder.create_time.setText(DateUtils.formatOrderTime(bean.getCreate_time()));
        }
        // Each header text field is overwritten only when the new value is non-empty. An empty
        // value leaves the recycled view's old text in place.
        if (!TextUtils.isEmpty(bean.getOrder_no())) {
            holder.order_no.setText(bean.getOrder_no());
        }

        if (!TextUtils.isEmpty(bean.getUser())) {
            holder.name.setText(bean.getUser());
        }

        if (!TextUtils.isEmpty(bean.getMobile())) {
            holder.mobile.setText(bean.getMobile());
        }

        if (!TextUtils.isEmpty(bean.getPay_type_name())) {
            holder.payText.setText(bean.getPay_type_name());
        }

        if (!TextUtils.isEmpty(bean.getAddress())) {
            // The two address parts are joined with no separator, and only when the address itself
            // is non-empty.
            holder.address.setText(bean.getPca() + bean.getAddress());
        }

        // Statuses "3" and "8" always show the delivery row, each with its own default message.
        // Any other status shows the row only when deliver_status is "10" or "20".
        if (code.equals("3")) {
            /* 
            * 待发货状态
            * */
            setDeliverInfo(bean, holder, "您的订单支付成功,商家将尽快安排发货。");

            //点击物流显示信息
            holder.deliver_info.setVisibility(View.VISIBLE);
            // Tag value 0 makes mSingleClickEvent open the delivery screen, passing the goods list
            // stored under the parent tag. That list may be null when there are no shops.
            holder.deliver_info.setTag(R.id.sell_tag_order_detail_click, 0);
            if (jsb != null) {
                holder.deliver_info.setTag(R.id.sell_tag_order_detail_parent, jsb.getGoods());
            } else {
                holder.deliver_info.setTag(R.id.sell_tag_order_detail_parent, null);
            }
            holder.deliver_info.setOnClickListener(mSingleClickEvent);

        } else if (code.equalsIgnoreCase("8")) {
            /*
            * 备货中状态
            * */
            setDeliverInfo(bean, holder, "您的订单已经开始备货,即将安排快递运送。");

            //点击物流显示信息
            holder.deliver_info.setVisibility(View.VISIBLE);
            holder.deliver_info.setTag(R.id.sell_tag_order_detail_click, 0);
            if (jsb != null) {
                holder.deliver_info.setTag(R.id.sell_tag_order_detail_parent, jsb.getGoods());
            } else {
                holder.deliver_info.setTag(R.id.sell_tag_order_detail_parent, null);
            }
            holder.deliver_info.setOnClickListener(mSingleClickEvent);

        } else {
            /*
            * 其它状态根据物流状态判断是否显示物流信息
            * */
            //物流信息(运送状态)
            String deliverStatus = bean.getDeliver_status();
            // For other statuses, the same click action 0 is wired as in the two branches above,
            // but with a third fallback message.
            if (!TextUtils.isEmpty(deliverStatus) && ("10".equals(deliverStatus) || "20".equals(deliverStatus))) {

                setDeliverInfo(bean, holder, "非常抱歉，暂未跟踪到相关物流信息，您可以到官网查询物流详情");

                holder.deliver_info.setVisibility(View.VISIBLE);
                holder.deliver_info.setTag(R.id.sell_tag_order_detail_click, 0);
                if (jsb != null) {
                    holder.deliver_info.setTag(R.id.sell_tag_order_detail_parent, jsb.getGoods());
                } else {
                    holder.deliver_info.setTag(R.id.sell_tag_order_detail_parent, null);
                }
                holder.deliver_info.setOnClickListener(mSingleClickEvent);
            } else {
                holder.deliver_info.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the first logistic message is shown. With no usable first message, the message view is
     * hidden and the default text goes into the time view. With a message that has empty content,
     * the default goes into the message view and the time view is hidden.
     */
    public void setDeliverInfo(JPOrdersDetailBean bean, FirstHolder holder, String defaultDeliver) {

        if (bean == null || bean.getLogistic() == null
                || bean.getLogistic().getMsgs() == null
                || bean.getLogistic().getMsgs().isEmpty()
                || bean.getLogistic().getMsgs().get(0) == null) {
            holder.deliver_msg.setVisibility(View.GONE);
            holder.deliver_time.setText(defaultDeliver);
        } else {
            if (!TextUtils.isEmpty(bean.getLogistic().getMsgs().get(0).getContext())) {
                // The logistic content is rendered as HTML markup rather than plain text.
                holder.deliver_msg.setText(Html.fromHtml(bean.getLogistic().getMsgs().get(0).getContext()));
                if (!TextUtils.isEmpty(bean.getLogistic().getMsgs().get(0).getTime())) {
                    holder.deliver_time.setText(bean.getLogistic().getMsgs().get(0).getTime());
                }
            } else {
                // Views hidden here are never made visible again by this method, so a recycled
                // header keeps them hidden.
                holder.deliver_msg.setText(defaultDeliver);
                holder.deliver_time.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the header view's children, filled once by setupsGroupFirstView when the header is
     * inflated.
     */
    class FirstHolder {


        private View pay_method;
        private TextView payText;
        private TextView order_status;
        private View payMethodHeadBottonLine;
        private TextView tvNoPayMethod;
        private CustomerPayMethodView payMethodView;
        private LinearLayout common_paymethod_head;
        private LinearLayout close_time_linear;
        private TextView close_time;

        private TextView create_time;
        private TextView order_no;

        private TextView name;
        private TextView mobile;
        private TextView address;
        private RelativeLayout deliver_info;
        private TextView deliver_time;
        private TextView deliver_msg;

        //其它支付方式入口，点击后展开全部支付方式
        private LinearLayout jp_order_confirm_ll_others_paylist;
    }

    /**
     * Looks up every header child once at inflation, so binds avoid repeated findViewById calls.
     * The status view is stored both in the holder and in the adapter's mText field.
     */
    public void setupsGroupFirstView(View view, FirstHolder holder) {
        holder.pay_method = view.findViewById(R.id.pay_method);
        mText = (TextView) view
                .findViewById(R.id.order_status);
        holder.tvNoPayMethod = (TextView) view.findViewById(R.id.tvNoPayMethod);
        holder.payMethodHeadBottonLine = view.findViewById(R.id.payMethodHeadBottonLine);
        holder.payMethodView = (CustomerPayMethodView) view.findViewById(R.id.payMethodView);

        holder.common_paymethod_head = (LinearLayout) view.findViewById(R.id.common_paymethod_head);

        holder.jp_order_confirm_ll_others_paylist = (LinearLayout) view.findViewById(R.id.jp_order_confirm_ll_others_paylist);

        holder.payText = (TextView) view
                .findViewById(R.id.pay_type_name);
        holder.order_status = mText;
        holder.create_time = (TextView) view
                .findViewById(R.id.create_time);
        holder.close_time_linear = (LinearLayout) view.
                findViewById(R.id.close_time_linear);
        holder.close_time = (TextView) view
                .findViewById(R.id.close_time);
        holder.order_no = (TextView) view
                .findViewById(R.id.order_no);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.mobile = (TextView) view.findViewById(R.id.mobile);
        holder.address = (TextView) view
                .findViewById(R.id.address);

        holder.deliver_info = (RelativeLayout) view
                .findViewById(R.id.deliver_info);
        holder.deliver_time = (TextView) view
                .findViewById(R.id.deliver_time);
        holder.deliver_msg = (TextView) view
                .findViewById(R.id.deliver_msg);
    }

    /**
     * Used by both the footer group and the shop summary child. For the child, only un,
     * user_notes_headerline and txt are filled, and every other field stays null.
     */
    class LasterHolder {

        TextView un;
        TextView total;
        LinearLayout totalL;
        TextView totalInfo;
        LinearLayout totalInfoL;

        TextView txt;

        TextView rMoney;
        LinearLayout rMoneyL;
        LinearLayout couponAmountL;
        TextView couponAmountTxt;

        TextView postage;
        LinearLayout postageL;
        View user_notes_headerline;
        View coupon_amount_line;
        //问题上报布局layout
        RelativeLayout sell_order_detail_rl_problem_comment;
        LinearLayout sell_order_detail_ll_problem_comment;
        TextView sell_order_detail_tv_ordercomment;
        LinearLayout sell_order_detail_ll_problem;
    }

    /**
     * No child reports itself as selectable. Taps are handled only by the click listeners set on
     * individual views.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return childPosition;
    }

    /**
     * The child position doubles as the id. The same ids repeat across groups.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return getCtype(groupPosition, childPosition);
    }

    /**
     * A child at index below the shop's goods count is a goods row (0). The one extra index is the
     * summary row (1). With 2 goods, indices 0 and 1 give 0 and index 2 gives 1. Group 0 returns 0
     * at once, although getChildrenCount reports no children for it.
     */
    public int getCtype(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return 0;
        } else {
            if (childPosition < bean.getShops().get(groupPosition - 1).getGoods()
                    .size()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * Goods rows and summary rows each reuse only their own holder type, since getChildType
     * separates them. The local bean shadows the order field, so this.bean is used for the order.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {

        if (getCtype(groupPosition, childPosition) == 0) {
            final SellGoodsBean bean = this.bean.getShops()
                    .get(groupPosition - 1).getGoods()
                    .get(childPosition);
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.sell_orders_detail_item_child, null);
                holder = new ViewHolder();
                holder.top_line = view.findViewById(R.id.top_line);
                holder.top_left_line = view.findViewById(R.id.top_left_line);
                holder.goodsImage = (ImageView) view.findViewById(R.id.order_list_goods_img);
                holder.tvTitle = (TextView) view.findViewById(R.id.order_list_goods_title);
                holder.tvGoodsPrice = (TextView) view.findViewById(R.id.goods_price);
                holder.tvGoodsNum = (TextView) view.findViewById(R.id.goods_num);
                holder.lables = (TextView) view.findViewById(R.id.jp_shoppingbag_lables);
                holder.customerService = (TextView) view.findViewById(R.id.customer_service);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Click action 1 opens the goods detail screen for the SellGoodsBean stored under the
            // child tag.
            holder.goodsImage.setTag(R.id.sell_tag_order_detail_click, 1);
            holder.goodsImage.setTag(R.id.sell_tag_order_detail_child, bean);
            holder.goodsImage.setOnClickListener(mSingleClickEvent);
            // The first goods row of a shop shows the full-width top line, and later rows show the
            // inset line. Both are set on each bind because the views are recycled.
            if (childPosition == 0) {
                holder.top_line.setVisibility(View.VISIBLE);
                holder.top_left_line.setVisibility(View.GONE);
            } else {
                holder.top_line.setVisibility(View.GONE);
                holder.top_left_line.setVisibility(View.VISIBLE);
            }
            initGoods(holder, bean);
        } else if (getCtype(groupPosition, childPosition) == 1) {
            // The summary row reads its amounts and user note from the shop at index groupPosition
            // - 1.
            LasterHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.sell_order_detail_laster_item_info, null);
                holder = new LasterHolder();
                holder.un = (TextView) view.findViewById(R.id.user_notes);
                holder.user_notes_headerline = view.findViewById(R.id.user_notes_headerline);
                holder.txt = (TextView) view.findViewById(R.id.txt);
                view.setTag(holder);
            } else {
                holder = (LasterHolder) view.getTag();
            }
            JPShopBean sb = this.bean.getShops().get(groupPosition - 1);
            initChildLasterInfo(holder, sb);
        }
        return view;
    }

    /**
     * Returns early if the order status code is missing or the holder is null. Otherwise it passes
     * the status code and the shop's amounts and note on to setupViewsByStatus.
     */
    private void initChildLasterInfo(LasterHolder holder, JPShopBean sb) {
        if (bean == null || bean.getStatus() == null
                || TextUtils.isEmpty(bean.getStatus().get("code"))
                || holder == null) {
            return;
        }
        setupViewsByStatus(holder, bean.getStatus().get("code"), sb.getOrder_amount(), sb.getReduce_money(), sb.getUser_note());
    }

    /**
     * Header and footer have no children. A shop with a null bean or null goods also has none.
     * Otherwise it has one child per goods item plus one summary row, so 2 goods give 3.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0 || groupPosition == getGroupCount() - 1) {
            return 0;
        } else {
            JPShopBean shops = bean.getShops().get(groupPosition - 1);
            return shops == null || shops.getGoods() == null ? 0 : shops.getGoods().size() + 1;
        }
    }


    /**
     * Only txt, un and user_notes_headerline are touched, which are the fields that a summary-row
     * holder fills. The two amount arguments are not used here. A status outside "1", "3", "4",
     * "5", "6" and "20" leaves the views as they were.
     */
    private void setupViewsByStatus(LasterHolder holder, String status, String oA, String cE, String un) {
        if (TextUtils.isEmpty(status)) {
            return;
        }
        if ("1".equals(status)) {
            holder.txt.setVisibility(View.GONE);
            // For status "1" the tip text is set, but txt stays hidden by the line above.
            setTips(holder.txt, mContext.getString(R.string.sell_tv_reminder));
            setUserNotesText(un, holder.un, holder.user_notes_headerline);
        } else if ("3".equals(status)) {
            setUserNotesText(un, holder.un, holder.user_notes_headerline);
        } else if ("4".equals(status)) {
            setUserNotesText(un, holder.un, holder.user_notes_headerline);
        } else if ("5".equals(status)) {
            setUserNotesText(un, holder.un, holder.user_notes_headerline);
        } else if ("6".equals(status)) {
            holder.txt.setVisibility(View.GONE);
            setUserNotesText(un, holder.un, holder.user_notes_headerline);
        } else if ("20".equals(status)) {
            setUserNotesText(un, holder.un, holder.user_notes_headerline);
        }
    }

    /**
     * The comment row needs both "text" and "url" in the order's comment map. Otherwise the plain
     * problem row is shown in its place. Status "1" then hides the real-price and problem rows and
     * shows the tip. Any other status shows the paid amount if present. Coupon, postage and totals
     * are filled for every status.
     */
    private void initLasterInfo(final LasterHolder holder, final JPOrdersDetailBean bean) {
        if (bean == null || bean.getStatus() == null
                || TextUtils.isEmpty(bean.getStatus().get("code"))) {
            return;
        }
        if (bean.getOrder_comment() != null && !TextUtils.isEmpty(bean.getOrder_comment().get("text")) && !TextUtils.isEmpty(bean.getOrder_comment().get("url"))){
            holder.sell_order_detail_rl_problem_comment.setVisibility(View.VISIBLE);
            holder.sell_order_detail_ll_problem.setVisibility(View.GONE);
            holder.sell_order_detail_tv_ordercomment.setText(bean.getOrder_comment().get("text"));
            holder.sell_order_detail_tv_ordercomment.setVisibility(View.VISIBLE);
            //售后问题
            holder.sell_order_detail_ll_problem_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(bean.getQuestion_url())){
                        // The problem link opens a web page only when a question URL exists. The
                        // statistic event is recorded either way.
                        ControllerUtil.startWebViewActivity(bean.getQuestion_url(), 0, false, -1);
                    }
                    JPStatistical.getInstance().actionStatist(mContext, "click_temai_orderdetails_problem", "", "");
                }
            });
            //售后评论
            holder.sell_order_detail_tv_ordercomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //商品评价的H5链接地址
                    ControllerUtil.startWebViewActivity(bean.getOrder_comment().get("url"), 0, false, -1);
                    JPStatistical.getInstance().actionStatist(mContext, "click_temai_orderdetails_judge", bean.getOrder_no(), "");
                }
            });
        }else{
            holder.sell_order_detail_rl_problem_comment.setVisibility(View.GONE);
            holder.sell_order_detail_ll_problem.setVisibility(View.VISIBLE);
            //售后问题
            holder.sell_order_detail_ll_problem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(bean.getQuestion_url())){
                        ControllerUtil.startWebViewActivity(bean.getQuestion_url(), 0, false, -1);
                    }
                    JPStatistical.getInstance().actionStatist(mContext, "click_temai_orderdetails_problem", "", "");
                }
            });
        }


        //待付款状态
        if ("1".equals(bean.getStatus().get("code"))) {
            // This runs after the comment branch, so for status "1" the problem row ends up
            // hidden, even though the else branch above made it visible.
            holder.rMoneyL.setVisibility(View.GONE);
            holder.sell_order_detail_ll_problem.setVisibility(View.GONE);
            holder.txt.setVisibility(View.VISIBLE);
            //去掉优惠金额分隔线的边距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.coupon_amount_line.getLayoutParams();
            // The margin is set to zero for status "1" but is not restored for other statuses, so
            // a recycled footer keeps zero margins.
            layoutParams.setMargins(0, 0, 0, 0);
            holder.coupon_amount_line.setLayoutParams(layoutParams);
        } else {
            holder.txt.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getPay_amount())) {
                holder.rMoneyL.setVisibility(View.VISIBLE);
                holder.rMoney.setText(String.format(mContext.getString(R.string.sell_moneys), bean.getPay_amount()));

            } else {
                holder.rMoneyL.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(bean.getCoupon_amount())) {
            holder.couponAmountTxt.setText(String.format(mContext.getString(R.string.sell_reduce_money), bean.getCoupon_amount()));
            holder.couponAmountL.setVisibility(View.VISIBLE);
        } else {
            holder.couponAmountL.setVisibility(View.GONE);
        }

        setupPostageText(holder, bean.getPostage());
        setTotalMoney(holder, bean.getOrder_amount(), bean.getReduce_money());
    }

    /**
     * A null holder or empty postage leaves the text unchanged. A value that fails to parse also
     * returns and leaves the old text. A positive value is formatted from the parsed float, so
     * "12" shows as "12.0". Zero or negative shows the fixed label instead.
     */
    public void setupPostageText(LasterHolder holder, String postage) {

        if (holder == null || TextUtils.isEmpty(postage)) {
            return;
        }

        try {
            float post = Float.parseFloat(postage);
            if (post > 0) {
                holder.postage.setText(String.format(
                        mContext.getString(R.string.sell_moneys), String.valueOf(post)));
            } else {
                holder.postage.setText("包邮");
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The header line v must be non-null whenever tv is non-null, because it is toggled together
     * with tv. A null tv skips everything.
     */
    public void setUserNotesText(String userNotes, TextView tv, View v) {
        if (tv != null) {
            if (!TextUtils.isEmpty(userNotes)) {
                v.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                tv.setText(userNotes);
            } else {
                tv.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Holds the views of a goods row, filled once when the row is inflated.
     */
    private class ViewHolder {
        TextView tvTitle;
        TextView tvGoodsPrice;
        TextView tvGoodsNum;
        TextView lables;
        ImageView goodsImage;
        TextView customerService;
        View top_line;
        View top_left_line;
    }

    /**
     * The total row appears only when the order amount string is non-empty, and the reduction row
     * only when the reduce money string is non-empty. Both strings are inserted into resource
     * formats as given.
     */
    public void setTotalMoney(LasterHolder holder, String WliDayMon, String WliDerat) {

        if (!TextUtils.isEmpty(WliDayMon)) {
            holder.totalL.setVisibility(View.VISIBLE);
            holder.total.setText(String.format(mContext.getString(R.string.sell_moneys), WliDayMon));
        } else {
            holder.totalL.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(WliDerat)) {
            holder.totalInfoL.setVisibility(View.VISIBLE);
            holder.totalInfo.setText(String.format(mContext.getString(R.string.sell_reduce_money), WliDerat));
        } else {
            holder.totalInfoL.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null tip leaves the existing text in place rather than clearing it.
     */
    public void setTips(TextView txt, String Tips) {
        if (!TextUtils.isEmpty(Tips)) {
            txt.setText(Tips);
        }
    }

    /**
     * Same rule as the String overload, for styled text.
     */
    public void setTips(TextView txt, SpannableStringBuilder Tips) {
        if (!TextUtils.isEmpty(Tips)) {
            txt.setText(Tips);
        }
    }

    /**
     * The title and image both use click action 1 to open goods detail. The price and quantity are
     * written only when the SKU has a current price. Without one, the price is made INVISIBLE,
     * which keeps its space, and the quantity keeps its old text.
     */
    private void initGoods(final ViewHolder holder, final SellGoodsBean bean) {
        if (bean == null) {
            return;
        }

        holder.tvTitle.setText(bean.getGoods_title());
        holder.tvTitle.setTag(R.id.sell_tag_order_detail_click, 1);
        holder.tvTitle.setTag(R.id.sell_tag_order_detail_child, bean);
        holder.tvTitle.setOnClickListener(mSingleClickEvent);

        if (bean.getSku() != null && !TextUtils.isEmpty(bean.getSku().getCprice())) {
            String price = String.format(mContext.getString(R.string.sell_moneys), String.valueOf(bean.getSku().getCprice()));
            holder.tvGoodsPrice.setText(price);
            holder.tvGoodsNum.setText("×" + String.valueOf(bean.getNum()));
            holder.tvGoodsPrice.setVisibility(View.VISIBLE);
        } else {
            holder.tvGoodsPrice.setVisibility(View.INVISIBLE);
        }

        // Loads the goods images into the row's image view through Glide.
        GlideImageManager.getInstance().displayImage(mContext, bean.getImages(), 0, holder.goodsImage);

        int showBtn = bean.getIs_show_btn();

        //规格属性
        String lableTextArr = getLableTextArrs(bean);

        // An empty label string hides lables.
        if (!TextUtils.isEmpty(lableTextArr)) {
            holder.lables.setVisibility(View.VISIBLE);
            holder.lables.setText(lableTextArr);
            holder.lables.setTextSize(12f);
        } else {
            holder.lables.setText("");
            holder.lables.setVisibility(View.GONE);
        }

        // The after-sale button appears only when is_show_btn is 1 and the button text is
        // non-empty. Click action 3 routes to goCustomerService.
        if (1 == showBtn && !TextUtils.isEmpty(bean.getDraw_btn_desc())) {
            holder.customerService.setVisibility(View.VISIBLE);
            holder.customerService.setText(bean.getDraw_btn_desc());
            holder.customerService.setTag(R.id.sell_tag_order_detail_click, 3);
            holder.customerService.setTag(R.id.sell_tag_order_detail_child, bean);
            holder.customerService.setOnClickListener(mSingleClickEvent);
        } else {
            holder.customerService.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the two SKU values with a semicolon. For example, "Red" and "XL" give "Red;XL", and
     * only "Red" gives "Red;". With no SKU the result is empty, and an empty result hides the
     * label.
     */
    private String getLableTextArrs(SellGoodsBean bean) {
        StringBuffer buffer = new StringBuffer();
        if (bean.getSku() == null) {
            return buffer.toString();
        }
        if (!TextUtils.isEmpty(bean.getSku().getAv_fvalue())) {
            buffer.append(bean.getSku().getAv_fvalue());
            buffer.append(";");
        }
        if (!TextUtils.isEmpty(bean.getSku().getAv_zvalue())) {
            buffer.append(bean.getSku().getAv_zvalue());
        }
        return buffer.toString();
    }

    /**
     * Every wired view must carry an Integer under the click tag, or unboxing it throws. Delivery
     * views carry no child tag and goods views carry no parent tag, so each branch reads only the
     * tag its action needs.
     */
    private View.OnClickListener mSingleClickEvent = new SingleClickEvent() {
        @Override
        public void singleClick(View v) {
            int type = (int) v.getTag(R.id.sell_tag_order_detail_click);
            ArrayList<SellGoodsBean> jpges = (ArrayList<SellGoodsBean>) v.getTag(R.id.sell_tag_order_detail_parent);
            SellGoodsBean good = (SellGoodsBean) v.getTag(R.id.sell_tag_order_detail_child);

            // Action 0 is delivery, 1 is goods detail, and 3 is after-sale service. Any other
            // value does nothing.
            if (type == 0) {
                goDeliverAct(jpges);
                JPStatistical.getInstance().actionStatist(mContext, "click_temai_orderdetails_follow", bean.getOrder_no(), "");
            } else if (type == 1) {
                goTemaiDetailAct(good);
            } else if (type == 3) {
                goCustomerService(good);
            }
        }
    };

    /**
     * Sets the text and returns true only when the view is non-null and the string is non-empty.
     * Otherwise the view is left unchanged and false is returned.
     */
    public boolean isSetText(TextView tv, String str) {
        boolean res = false;
        if (tv != null && !TextUtils.isEmpty(str)) {
            tv.setText(str);
            res = true;
        }
        return res;
    }

    /**
     * Here str only decides visibility, and the text shown is formatStr. The result is false only
     * when tv is non-null and str is empty, so a null tv still returns true.
     */
    public boolean isSetText(TextView tv, String str, String formatStr) {
        boolean res = false;
        if (tv != null && TextUtils.isEmpty(str)) {
            tv.setVisibility(View.GONE);
        } else {
            if (tv != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(formatStr);
            }
            res = true;
        }
        return res;
    }

    /**
     * Swaps in the new order but keeps payType and supportList as they were.
     */
    public void refreshAdapter(JPOrdersDetailBean bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    /**
     * A null goods shows a short toast instead of opening the detail screen.
     */
    public void goTemaiDetailAct(SellGoodsBean good) {

        if (good != null) {
            JPTemaiDetailActivity.startTemaiDetailAct(mContext, good.getGoods_id());
            JPStatistical.getInstance().actionStatist(mContext, "click_temai_orderdetails_complex", good.getGoods_id(), "");
        } else {
            Utils.getInstance().showShort("商品不存在或已下架", mContext);
        }
    }

    /**
     * A null context or order shows a toast. Otherwise the delivery screen opens with the order
     * number, the given goods list and the order's logistic data.
     */
    private void goDeliverAct(ArrayList<SellGoodsBean> goods) {

        if (mContext == null || bean == null) {
            Utils.getInstance().showShort("暂时还没有查到物流信息", mContext);
        } else {
            JPDeliveryActivity.startJPDeliveryAct(mContext, bean.getOrder_no(), goods, bean.getLogistic());
        }
    }

    /**
     * Nothing happens unless the order, its status and the goods are all present. A refund entry
     * URL takes priority and opens in a web view. Next, goods_send 2 only shows a message. Goods
     * with a positive goods_status open the service detail, and any others open the refund screen.
     */
    private void goCustomerService(SellGoodsBean good) {
        if(bean!=null && bean.getStatus()!=null && good !=null) {
            if(!TextUtils.isEmpty(good.getRefundEntryUrl())) {
                ControllerUtil.startWebViewActivity(good.getRefundEntryUrl(), 0, false, 0);
            }else if (2 == good.getGoods_send()) {
                // The goods' own message is preferred, with a fixed message as fallback.
                if (!TextUtils.isEmpty(good.getSale_back_msg())) {
                    Utils.getInstance().showShort(good.getSale_back_msg(), mContext);
                } else {
                    Utils.getInstance().showShort("\u008e商家正在发货，暂不能进行售后操作", mContext);
                }
            } else {
                if (good.getGoods_status() > 0) {
                    CustomerServiceDetailActivity.startCustomerServiceDetailAct(mContext, String.valueOf(good.getSgid()));
                } else {
                    String type = null;
                    // The refund type is "3" only when goods_send is 0, and null for any other
                    // value that reaches this branch.
                    if(good.getGoods_send()==0){
                        type = "3";
                    }
                    RefundActivity.startRefundAct(mContext, String.valueOf(good.getSgid()), type,good.getLeft_num());

                    JPStatistical.getInstance().actionStatist(mContext, "click_temai_returngoods", good.getGoods_id(), "");
                }
            }
        }
    }

    /**
     * Like refreshAdapter, but it also replaces the selected payment type, which then drives the
     * selection mark on the next bind.
     */
    public void refresh(JPOrdersDetailBean orderEntity, String type) {
        this.bean = orderEntity;
        this.payType = type;
        notifyDataSetChanged();
    }
}
