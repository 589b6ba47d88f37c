/*
 * Renders the refund detail section of an after-sales record. Each setupViews call clears this
 * layout, inflates a fresh copy of aftersales_desc_view, binds its child views into the fields and
 * fills them from an AftersalesRefundInfoBean. Amount rows are driven by string entries in the
 * bean's goods map, and a row whose value is empty is hidden rather than shown blank. The
 * presenter passed in is kept for onClick, which either copies the order number to the clipboard
 * or hands the contact entry to the presenter. The view fields only point at real views after
 * setupViews has called initViews.
 */
package com.pelvolin.aftersales.detail.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.ToastUtil;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesCouponBean;
import com.pelvolin.aftersales.apply.view.AftersalesCouponGroupView;
import com.pelvolin.aftersales.apply.view.AftersalesSendLogisticsView;
import com.pelvolin.aftersales.detail.bean.AftersalesOprateBean;
import com.pelvolin.aftersales.detail.bean.AftersalesRefundInfoBean;
import com.pelvolin.aftersales.detail.manager.RefundInfoPresenter;

import java.util.List;
import java.util.Map;

public class AftersalesDescView extends LinearLayout implements View.OnClickListener {

    private AftersalesCouponGroupView groupView;

    private TextView sell_money_to_txt;

    private LinearLayout sell_money_to_l;
    private TextView sell_money_to;
    private TextView sell_refund_type;
    private TextView sell_refund_reason;
    private TextView sell_apply_time;
    private TextView sell_order_no_copy;
    private TextView sell_order_no;
    private TextView sell_goods_num;
    private TextView sell_coupon_amount;

    private RelativeLayout sell_coupon_amount_l;
    private View club_card_amount_l;
    private TextView club_card_amount;
    private TextView club_card_amountTitle;
    private TextView club_card_amountDes;
    private TextView sell_order_postage;
    private RelativeLayout sell_order_postage_l;
    private RelativeLayout sell_refund_goods_momey_l;
    private RelativeLayout sell_preferential_l;
    private RelativeLayout pay_preferential_l;
    private TextView sell_refund_goods_momey;
    private TextView tips_coupon;
    private RelativeLayout sell_order_no_l;
    private LinearLayout problem;

    private TextView sell_preferential;
    private TextView pay_preferential;

    private View tips_line;
    private LinearLayout sell_send_info;
    /**
     * Public, so code outside this view can reach the logistics child; it is replaced by a new
     * instance on every initViews call.
     */
    public AftersalesSendLogisticsView sslv;

    /**
     * Stored by setupViews and used only in onClick; it stays null until setupViews has run with a
     * non-null item.
     */
    private RefundInfoPresenter presenter;

    public AftersalesDescView(Context context) {
        super(context);
    }

    public AftersalesDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates a new, unattached layout on each call and points every field at its children, so
     * views from an earlier call are no longer referenced. The caller must attach the returned
     * view; setupViews does this as its last step.
     */
    public View initViews() {
        View view = View.inflate(getContext(), R.layout.aftersales_desc_view, null);
        sell_send_info = (LinearLayout) view.findViewById(R.id.sell_send_info);
        // The buyer shipping section starts hidden and is shown by setupViews only when the bean
        // has buyer info.
        sell_send_info.setVisibility(View.GONE);
        sslv = (AftersalesSendLogisticsView) view.findViewById(R.id.sslv);

        sell_refund_goods_momey_l = (RelativeLayout) view.findViewById(R.id.sell_refund_goods_momey_l);
        sell_refund_goods_momey = (TextView) view.findViewById(R.id.sell_refund_goods_momey);
        //支付
        pay_preferential_l = (RelativeLayout) view.findViewById(R.id.pay_preferential_l);
        pay_preferential = (TextView) view.findViewById(R.id.pay_preferential);
        //运营调整金额
        sell_preferential_l = (RelativeLayout) view.findViewById(R.id.sell_preferential_l);
        sell_preferential = (TextView) view.findViewById(R.id.sell_preferential);
        //优惠券
        sell_coupon_amount_l = (RelativeLayout) view.findViewById(R.id.sell_coupon_amount_l);
        sell_coupon_amount = (TextView) view.findViewById(R.id.sell_coupon_amount);
        //会员券
        club_card_amount_l = view.findViewById(R.id.club_card_amount_l);
        club_card_amount = (TextView) view.findViewById(R.id.club_card_amount);
        club_card_amountTitle = (TextView) view.findViewById(R.id.club_card_amountTitle);
        club_card_amountDes = (TextView) view.findViewById(R.id.club_card_amountDes);
        sell_order_postage_l = (RelativeLayout) view.findViewById(R.id.sell_order_postage_l);
        sell_order_postage = (TextView) view.findViewById(R.id.sell_order_postage);
        //支出
        sell_money_to = (TextView) view.findViewById(R.id.sell_money_to);
        sell_money_to_txt = (TextView) view.findViewById(R.id.sell_money_to_txt);
        sell_money_to_l = (LinearLayout) view.findViewById(R.id.sell_money_to_l);
        //退款内容
        sell_refund_type = (TextView) view.findViewById(R.id.sell_refund_type);
        sell_refund_reason = (TextView) view.findViewById(R.id.sell_refund_reason);
        sell_apply_time = (TextView) view.findViewById(R.id.sell_apply_time);
        sell_order_no = (TextView) view.findViewById(R.id.sell_order_no);
        sell_order_no_l = (RelativeLayout) view.findViewById(R.id.sell_order_no_l);
        sell_order_no_copy = (TextView) view.findViewById(R.id.sell_order_no_copy);
        sell_goods_num = (TextView) view.findViewById(R.id.sell_goods_num);

        tips_coupon = (TextView) view.findViewById(R.id.tips_coupon);
        tips_line = view.findViewById(R.id.tips_line);

        groupView = (AftersalesCouponGroupView) view.findViewById(R.id.coupons);

        problem = (LinearLayout) view.findViewById(R.id.problem);

        return view;
    }

    /**
     * function desc:　存放数据
     */
    public void setupViews(AftersalesRefundInfoBean item, RefundInfoPresenter presenter) {
        // Old content is cleared before the null check, so a null item also removes what an
        // earlier call showed before the view is hidden.
        removeAllViews();
        if (item == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        this.presenter = presenter;
        // From here on all fields refer to the freshly inflated tree. Text set by an earlier call
        // cannot leak into rows this call leaves unset.
        View view = initViews();

        //买家寄回
        if (item.getBuyerInfo() != null) {
            sslv.setupViews(item, presenter);
            sell_send_info.setVisibility(View.VISIBLE);
        }

        String coupon_amount = null;
        String reduce_amount = null;
        String goods_amount = null;
        String real_amount = null;
        String shipping_amount = null;

        String refundTips = null;
        String shipping_coupon = null;
        String encourageAmount = null;//鼓励金属性
        String memberCardAmount = null;//会员券属性
        String memberCardTxt = null;//会员券名称

        // Without a goods map every amount stays null, so the amount rows below take their hidden
        // branch.
        Map<String, String> map = item.getGoodsMap();
        if (map != null) {
            coupon_amount = map.get("coupon_amount");
            reduce_amount = map.get("reduce_amount");
            goods_amount = map.get("goods_amount");
            real_amount = map.get("real_amount");
            shipping_amount = map.get("shipping_amount");

            refundTips = map.get("refundTips");
            shipping_coupon = map.get("shipping_coupon");

            encourageAmount = map.get("encourageAmount");
            memberCardAmount = map.get("memberCardAmount");
            memberCardTxt = map.get("memberCardTxt");
        }

        //先显示鼓励金
        if (TextUtils.isEmpty(encourageAmount)) {
            pay_preferential_l.setVisibility(GONE);
        } else {
            pay_preferential_l.setVisibility(VISIBLE);
            // Shown as a deduction: an encourageAmount of "5" displays as "-¥5".
            pay_preferential.setText("-¥" + encourageAmount);
        }


        //商品金额显示
        if (!TextUtils.isEmpty(goods_amount)) {
            sell_refund_goods_momey.setText(String.format(getContext().getString(R.string.sell_moneys), goods_amount));
            sell_refund_goods_momey_l.setVisibility(VISIBLE);
        } else {
            sell_refund_goods_momey_l.setVisibility(GONE);
        }
        // Reduction and coupon rows share the sell_reduce_moneys format; each row is hidden when
        // its amount is empty.
        initView(reduce_amount, sell_preferential, sell_preferential_l, R.string.sell_reduce_moneys);
        initView(coupon_amount, sell_coupon_amount, sell_coupon_amount_l, R.string.sell_reduce_moneys);

        // Title and description are set whatever the amount, but only club_card_amount_l is
        // toggled by memberCardAmount in the next call.
        club_card_amountTitle.setText(getResources().getString(R.string.club_card__amount, memberCardTxt));
        club_card_amountDes.setText(getResources().getString(R.string.club_card__amount_tips, memberCardTxt));
        initView(memberCardAmount, club_card_amount, club_card_amount_l, R.string.sell_reduce_moneys);

        // The three-argument overload formats shipping with the default sell_moneys string.
        initView(shipping_amount, sell_order_postage, sell_order_postage_l);

        // Type "2" always hides the postage row. This must run after the initView call above,
        // which would otherwise make the row visible again.
        if ("2".equals(item.getType())) {
            sell_order_postage_l.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(real_amount)) {
            sell_money_to.setText(String.format(getContext().getString(R.string.sell_moneys), real_amount));
            // The tip text is only set when present; otherwise the freshly inflated layout keeps
            // its own default text.
            if (!TextUtils.isEmpty(refundTips)) {
                // Newlines are turned into <br /> before Html.fromHtml, because HTML parsing
                // treats a bare newline as ordinary whitespace and the line breaks would be lost.
                String txt = replaceBr(refundTips);
                Spanned result = Html.fromHtml(txt);
                sell_money_to_txt.setText(result);
            }
            sell_money_to_l.setVisibility(View.VISIBLE);
        } else {
            sell_money_to_l.setVisibility(View.GONE);
        }

        // The coupon tip and the divider line are exclusive: the tip shows only when
        // shipping_coupon is non-empty and the type is "3"; otherwise the line shows.
        if (isShow(shipping_coupon) && "3".equals(item.getType())) {
            tips_coupon.setVisibility(VISIBLE);
            tips_line.setVisibility(GONE);
        } else {
            tips_coupon.setVisibility(GONE);
            tips_line.setVisibility(VISIBLE);
        }

        List<AftersalesCouponBean> results = item.getSubsidys();
        // Subsidy coupons go to the group view with the flag set to false, on every call.
        groupView.setupViews(results, false);

        // The type label is always shown; with no description it shows only the "售后类型：" prefix.
        String type = item.getTypeDesc();
        if (!TextUtils.isEmpty(type)) {
            type = "售后类型：" + type;
        } else {
            type = "售后类型：";
        }
        sell_refund_type.setText(type);

        // Reason and apply time use setVisiableText, which hides the row instead of showing a bare
        // label.
        setVisiableText(item.getReason(), sell_refund_reason, "售后原因：");

        setVisiableText(item.getApply_time(), sell_apply_time, "申请时间：");

        String order_no = item.getOrder_no();
        if (!TextUtils.isEmpty(order_no)) {
            sell_order_no_l.setVisibility(View.VISIBLE);
            sell_order_no.setText("订单编号：" + order_no);
            // The order number travels in the copy button's tag, because onClick has no other
            // access to the bean.
            sell_order_no_copy.setTag(order_no);
            sell_order_no_copy.setOnClickListener(this);
        } else {
            sell_order_no_l.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(item.getGoods_nums())) {
            sell_goods_num.setText("售后件数：" + item.getGoods_nums() + "件");
            sell_goods_num.setVisibility(View.VISIBLE);
        } else {
            sell_goods_num.setVisibility(View.GONE);
        }

        AftersalesOprateBean oprateBean = item.getOprateBean();
        // The contact row needs a non-empty entry. The whole bean goes into the tag so onClick can
        // read both the entry and the jump URL from it.
        if (oprateBean != null && !TextUtils.isEmpty(oprateBean.getEntry())) { // 有问题联系我们入口
            problem.setVisibility(View.VISIBLE);
            problem.setTag(item);
            problem.setOnClickListener(this);
        } else {
            problem.setVisibility(View.GONE);
        }


        // Attached last, after every child has been filled, so the new tree replaces the one
        // cleared at the top.
        addView(view);
    }


    /**
     * Prefixes the label to the value: txt "x" with text "售后原因：" shows "售后原因：x". Null or empty txt
     * hides the view.
     */
    public void setVisiableText(String txt, TextView view, String text) {
        if (!TextUtils.isEmpty(txt)) {
            view.setText(text + txt);
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }


    public boolean isShow(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * Formats value into the string resource id as its single argument and shows the row lin. An
     * empty or null value hides lin and leaves the text unset.
     */
    public void initView(String value, TextView view, View lin, int id) {
        if (isShow(value)) {
            lin.setVisibility(View.VISIBLE);
            view.setText(String.format(getContext().getString(id),
                    value));
        } else {
            lin.setVisibility(View.GONE);
        }
    }

    public void initView(String value, TextView view, View lin) {
        initView(value, view, lin, R.string.sell_moneys);
    }

    /**
     * function desc:　复制订单编号，或进入问题联系入口
     */
    @Override
    public void onClick(View v) {
        // The order number comes from the tag set in setupViews; this branch only runs once that
        // listener has been attached.
        if (v.getId() == R.id.sell_order_no_copy) {
            String order_no = (String) v.getTag();
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(order_no);
            ToastUtil.showToast("复制成功");
        } else if (v.getId() == R.id.problem) {
            Object obj = v.getTag();
            // The instanceof check skips the click when the tag holds no bean. The presenter used
            // is the one from the most recent setupViews call.
            if (obj instanceof AftersalesRefundInfoBean) {
                AftersalesRefundInfoBean srm = (AftersalesRefundInfoBean) obj;
                AftersalesOprateBean oprateBean = srm.getOprateBean();
                presenter.clickContact(oprateBean.getEntry(), oprateBean.getJumpUrl(), srm);
            }
        }
    }

    /**
     * Used only after a non-empty check; "a\nb" becomes "a<br />b". A null value would throw here.
     */
    public String replaceBr(String value) {
        String str = value.replace("\n", "<br />");
        return str;
    }
}
