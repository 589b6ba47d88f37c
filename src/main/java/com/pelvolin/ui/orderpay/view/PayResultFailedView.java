/*
 * Shows the screen for a failed payment: setViewData fills the order price, the close-time text, a
 * purse switch and a list of payment methods from a JPPayResultBean, and passes page names, titles
 * and pay requests to a PayResultPresenter. The purse switch and the method rows share state:
 * isOpenPurse, purseStatus and syPayType decide which method row shows the pressed check image.
 * Callers read the outcome through getSyPayType, getJpPurseAmount and getPayType. Rows are found
 * through a map read from payMethodView's tag, which setViewData reads only after calling
 * payMethodView.initView.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.TimeUtil;
import com.base.ib.view.SwitchButton;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;
import com.pelvolin.ui.orderpay.bean.JPPurseBean;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.manager.PayResultPresenter;
import com.pelvolin.ui.orderpay.manager.SellApiPrefs;
import com.pelvolin.ui.orderpay.manager.SellUtils;

import java.util.List;
import java.util.Map;

public class PayResultFailedView extends FrameLayout implements View.OnClickListener {

    private TextView orderCloseTime;
    private TextView orderPriceTitle;
    private TextView orderPrice;
    private TextView orderGoPay;
    private TextView failTitle;
    private TextView pay_purse_title;
    private TextView tv_need_pay_money;
    private TextView pay_result_fail_order_purse_amount;
    private SwitchButton pay_purse_selected;
    private TextView morePayType;
    /**
     * Cleared when a method row is tapped while the purse is on, so the switch change that follows
     * does not re-mark syPayType; the purse-on branch of the switch listener sets it back to true.
     */
    private boolean isClickPurse = true;
    /**
     * Amount to pay from the purse, filled by setPurseAmount; empty when the purse is off.
     */
    private String jpPurseAmount = "";

    private View failLayout;
    private RelativeLayout rl_pay_purse;
    private LinearLayout common_paymethod_head;
    private LinearLayout jp_pay_result_ll_others_paylist;

    private SellApiPrefs sellApiPrefs;
    private JPPurseBean purseBean;
    private JPPayResultBean bean;
    private PayResultPresenter mPresenter;

    /**
     * Status code copied from purseBean; 1002 locks the switch, and 1000 and 1003 change how the
     * purse and the method rows interact.
     */
    private int purseStatus;
    private boolean isOpenPurse;//是否开启钱包支付
    /**
     * Passed to payMethodView.initView; becomes false once the user expands the hidden methods and
     * stays false on later setViewData calls.
     */
    private boolean isFirstLoad=true;

    private String pay_amount;//需要支付的金额
    /**
     * Pay type code of the current selection, overwritten from the bean on each setViewData and by
     * row taps.
     */
    private String payType = "6";//当前支付方式

    /**
     * Taken from the bean only while empty, so a method the user picked survives later setViewData
     * calls.
     */
    private String syPayType;//本地默认支付方式
    private List<MethodBean> supportList;//支付方式数据源
    /**
     * Maps a pay type code to its row view; read from payMethodView's tag in selectPayType.
     */
    private Map<String, View> mapPayMethod;//标签--支付方式
    /**
     * Child of payMethodView tagged "is_hidden"; when it exists, some methods are collapsed and
     * the "more" row is offered.
     */
    private View hiddeView;//隐藏的tag标签

    private CustomerPayMethodView payMethodView;
    private TextView tvNoPayMethod;
    private View payMethodHeadBottonLine;

    public PayResultFailedView(Context context) {
        super(context);
        init();
    }

    public PayResultFailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayResultFailedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout with no parent and adds it to this frame, then caches child views and
     * wires the go-pay button and the "more" row to onClick.
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.sell_pay_result_failed, null);
        addView(view);

        failLayout = findViewById(R.id.pay_result_fail_ll_layout);
        orderCloseTime = findViewById(R.id.pay_result_fail_order_close_time);
        orderPriceTitle = findViewById(R.id.pay_result_fail_order_pricetitle);
        orderPrice = findViewById(R.id.pay_result_fail_order_realprice);
        orderGoPay = findViewById(R.id.pay_result_fail_order_gopay);
        failTitle = findViewById(R.id.pay_fail_title);

        rl_pay_purse = findViewById(R.id.rl_pay_purse);
        pay_purse_title = findViewById(R.id.pay_purse_title);
        pay_purse_selected = findViewById(R.id.pay_purse_selected);
        tv_need_pay_money = findViewById(R.id.tv_need_pay_money);
        pay_result_fail_order_purse_amount = findViewById(R.id.pay_result_fail_order_purse_amount);

        orderGoPay.setOnClickListener(this);

        common_paymethod_head = findViewById(R.id.common_paymethod_head);
        tvNoPayMethod = findViewById(R.id.tvNoPayMethod);
        payMethodView = findViewById(R.id.payMethodView);
        payMethodHeadBottonLine = findViewById(R.id.payMethodHeadBottonLine);

        jp_pay_result_ll_others_paylist = findViewById(R.id.jp_order_confirm_ll_others_paylist);
        morePayType = findViewById(R.id.jp_order_confirm_tv_more_paytype);
        jp_pay_result_ll_others_paylist.setOnClickListener(this);

        sellApiPrefs = SellApiPrefs.getInstance(getContext());

    }

    private void initData() {
        if (bean != null) {
            payType = bean.getPayType();
            if (TextUtils.isEmpty(syPayType)) {
                syPayType = payType;
            }
            pay_amount = bean.getPay_amount();
            List<MethodBean> pay_way_list = bean.getPay_way_list();
            // SellUtils filters the bean's method list for this context; supportList may be null
            // or empty, which setViewData handles by showing the no-method text.
            supportList = SellUtils.getInstance().getSupportList(pay_way_list, getContext());
        }
    }

    /**
     * A null bean leaves the view untouched. The view can be filled again, and purse, switch and
     * selection state carry over between calls.
     */
    public void setViewData(JPPayResultBean bean, final PayResultPresenter mPresenter) {
        if (bean != null) {
            this.bean = bean;
            this.mPresenter = mPresenter;
            initData();

            failLayout.setVisibility(View.VISIBLE);

            // Order flag 2 uses the exchange page name, title 2, the points already paid and the
            // extra amount as freight due; any other flag uses the temai page name and title 1.
            if (2 == sellApiPrefs.getOrderFlag()) {
                mPresenter.setPage_name("page_exchange_payfailed");
                PageTrackManager.getInstance().trackPageView("page_exchange_payfailed");
                mPresenter.setActivityTitle(2);
                failTitle.setText("支付运费失败");
                pay_result_fail_order_purse_amount.setVisibility(View.VISIBLE);
                pay_result_fail_order_purse_amount.setText("已支付：" + bean.getJpPurse_amount() + "积分");
                orderPriceTitle.setText("待支付运费");
                orderPrice.setText("¥" + bean.getExtraPay_amount());

            } else {
                mPresenter.setPage_name("page_temai_payfailed");
                PageTrackManager.getInstance().trackPageView("page_temai_payfailed");
                mPresenter.setActivityTitle(1);
                // With a purse part already paid, the price shown is the extra amount still due;
                // otherwise the full pay_amount is shown when present.
                if (!TextUtils.isEmpty(bean.getJpPurse_amount())) {
                    pay_result_fail_order_purse_amount.setVisibility(View.VISIBLE);
                    pay_result_fail_order_purse_amount.setText("钱包余额已付¥" + bean.getJpPurse_amount());
                    orderPriceTitle.setText("待付款金额");
                    orderPrice.setText("¥" + bean.getExtraPay_amount());

                } else {
                    if (!TextUtils.isEmpty(pay_amount)) {
                        orderPrice.setText("¥" + pay_amount);
                    }
                }

                // The title tips replace the close time only when the expire time is zero.
                if ((bean.getExpire_time() == 0) && !TextUtils.isEmpty(bean.getTitle_tips())) {
                    orderCloseTime.setText(bean.getTitle_tips());
                }
            }

            // Remaining time in the units of the two bean fields; the close-time text and button
            // label are set only above 1000*60*60 (one hour in milliseconds). Example: 7,200,000
            // is formatted; 3,600,000 is not and leaves the text to setOrderCloseTimeText or the
            // tips.
            long serviceTime = bean.getExpire_time() - bean.getServer_current_time();
            if (serviceTime > 1000 * 60 * 60) {
                String serviceTimeNew = TimeUtil.formatDuration(serviceTime);

                if (2 == sellApiPrefs.getOrderFlag()) {
                    setGoPayBtnText("去支付");

                } else {
                    setGoPayBtnText("去付款");
                }
                String name = getResources().getString(R.string.sell_score_order_result_close_time_format, serviceTimeNew);
                orderCloseTime.setText(Html.fromHtml(name));
            }

            // The purse row appears only when the bean carries a purse; otherwise purseStatus
            // keeps its earlier value, initially 0.
            purseBean = bean.getPurseBean();
            if (purseBean != null) {
                purseStatus = purseBean.getStatus();
                rl_pay_purse.setVisibility(View.VISIBLE);
                pay_purse_title.setText(Html.fromHtml(purseBean.getMsg()));

                // isOpenPurse still holds the previous call's value here, so a purse that was on
                // keeps its tip text.
                if (isOpenPurse) {
                    tv_need_pay_money.setVisibility(View.VISIBLE);
                    tv_need_pay_money.setText(purseBean.getPayListTips());
                }

                // Status 1002 forces the purse off first and then locks the switch.
                if (1002 == purseStatus) {
                    closeSwitch();
                    pay_purse_selected.setEnabled(false);

                } else {
                    pay_purse_selected.setEnabled(true);
                    // Checked means purse off and unchecked means purse on. The listener is
                    // registered before the final switch change at the end of setViewData, so that
                    // change runs it too.
                    pay_purse_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Purse off: under status 1000 the row for syPayType is marked again,
                            // unless a row tap caused this change.
                            if (b) {
                                isOpenPurse = false;

                                tv_need_pay_money.setVisibility(View.GONE);

                                if (1000 == purseStatus) {
                                    if (isClickPurse) {
                                        selectPayType();
                                    }
                                }

                            } else {
                                // Purse on: under status 1000 the chosen row's check image is
                                // reset; under 1003 the method stays marked and the pay-list tip
                                // is shown.
                                isOpenPurse = true;
                                if (1000 == purseStatus) {
                                    if (mapPayMethod != null && !TextUtils.isEmpty(syPayType)) {
                                        View selectView = mapPayMethod.get(syPayType);
                                        if (selectView != null) {
                                            ImageView checkBox = selectView.findViewById(R.id.pay_method_selected);
                                            if (checkBox != null) {
                                                checkBox.setImageResource(R.drawable.ic_commom_select_nor);
                                            }
                                        }
                                    }

                                } else if (1003 == purseStatus) {
                                    tv_need_pay_money.setVisibility(View.VISIBLE);
                                    tv_need_pay_money.setText(purseBean.getPayListTips());
                                }

                                isClickPurse = true;
                            }

                            // A purse with a discount makes every switch change ask the presenter
                            // to resync.
                            if ((purseBean != null) && (1 == purseBean.getHas_discount())) {
                                mPresenter.mSynchronousPay();
                            }
                        }
                    });
                }
            }

            common_paymethod_head.setVisibility(View.VISIBLE);
            // initView runs before syPayType is adjusted and marked, since selectPayType reads the
            // row map from payMethodView's tag.
            if (supportList != null && supportList.size() > 0) {
                payMethodHeadBottonLine.setVisibility(View.VISIBLE);
                tvNoPayMethod.setVisibility(View.GONE);
                payMethodView.initView(supportList, new PayListClickListener(), isFirstLoad);

                // SellUtils replaces syPayType with a type the current supportList can use.
                syPayType = SellUtils.getInstance().getNowSupportPayType(supportList, syPayType);

                // A row is marked when the purse is off, or when it is on under status 1003, where
                // the method stays selected alongside the purse.
                if (isOpenPurse) {
                    if (1003 == purseStatus) {
                        selectPayType();
                    }

                } else {
                    selectPayType();
                }

            } else {
                tv_need_pay_money.setVisibility(View.GONE);
                payMethodHeadBottonLine.setVisibility(View.GONE);
                tvNoPayMethod.setVisibility(View.VISIBLE);
            }

            //显示更多支付方式tag
            hiddeView = payMethodView.findViewWithTag("is_hidden");
            if (null != hiddeView) {
                jp_pay_result_ll_others_paylist.setVisibility(View.VISIBLE);
                // The last character of getMorePayType's text is dropped before wrapping it; the
                // empty check keeps substring from getting an end index of -1.
                String morePayTypeText = SellUtils.getInstance().getMorePayType(supportList, getContext());
                if (!TextUtils.isEmpty(morePayTypeText)) {
                    morePayType.setText("更多支付方式(" + morePayTypeText.substring(0, morePayTypeText.length() - 1) + ")");
                }
            }

            // Each path sets a known state and then calls toggle(): a purse marked checked (1)
            // starts from checked, every other case starts from unchecked through closeSwitch. The
            // listener above reacts to the final state.
            if ((purseBean != null) && (1 == purseBean.getChecked())) {
                pay_purse_selected.setChecked(true);
                pay_purse_selected.toggle();

            } else {
                closeSwitch();
            }
        }
    }

    /**
     * Sets the switch unchecked and then toggles it; used where the purse must be turned off,
     * which the listener handles in its checked branch.
     */
    private void closeSwitch() {
        pay_purse_selected.setChecked(false);
        pay_purse_selected.toggle();
    }

    /**
     * Marks the row for syPayType with the pressed image but never clears other rows. Nothing
     * happens when the tag holds no map, syPayType is empty or no row has that code.
     */
    private void selectPayType() {
        mapPayMethod = (Map<String, View>) payMethodView.getTag();
        if (mapPayMethod != null && !TextUtils.isEmpty(syPayType)) {
            View selectView = mapPayMethod.get(syPayType);
            if (selectView != null) {
                ImageView checkBox = selectView.findViewById(R.id.pay_method_selected);
                if (checkBox != null) {
                    checkBox.setImageResource(R.drawable.ic_commom_select_press);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Expanding rebuilds the list with isFirstLoad false, hides the "more" row and re-marks
        // the choice by the same rule setViewData uses.
        if (view.getId() == R.id.jp_order_confirm_ll_others_paylist) {
            if (null != hiddeView) {
                isFirstLoad=false;
                jp_pay_result_ll_others_paylist.setVisibility(View.GONE);
                payMethodView.initView(supportList, new PayListClickListener(), isFirstLoad);

                if (!isOpenPurse || (1003 == purseStatus)) {
                    selectPayType();
                }
            }

        } else if (view.getId() == R.id.pay_result_fail_order_gopay) {
            mPresenter.goPayAgain();
        }
    }

    private class PayListClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Each row carries its pay code as the plain tag and its MethodBean under R.id.tag_0;
            // rows without a MethodBean are ignored.
            String payWayCode = (String) view.getTag();
            MethodBean methodBean = (MethodBean) view.getTag(R.id.tag_0);
            if (methodBean != null) {
                if ("6".equals(payWayCode)) {
                    if (2 == sellApiPrefs.getOrderFlag()) {
                        StatistFacade.logEventWithLabel("click_exchange_pay_alipay", mPresenter.getOrder_no());
                    }
                } else if ("7".equals(payWayCode)) {
                    if (2 == sellApiPrefs.getOrderFlag()) {
                        StatistFacade.logEventWithLabel("click_exchange_pay_weixin", mPresenter.getOrder_no());
                    }
                }

                // Tapping the chosen row does nothing while the purse is off. With the purse on it
                // still runs, so under status 1000 picking the same method turns the purse off.
                if (methodBean.getType().equals(syPayType) && !isOpenPurse) {
                    return;
                }

                // The old row is unmarked before syPayType changes, since changeSctPayMethodState
                // looks it up by the old code.
                changeSctPayMethodState(view);
                payType = methodBean.getType();
                syPayType = methodBean.getType();

                // A method with a discount asks the presenter to resync the pay data.
                if ("1".equals(methodBean.getHas_discount())) {
                    refresh();
                }

                if (2 == sellApiPrefs.getOrderFlag()) {
                    StatistFacade.logEventWithLabel("click_exchange_pay_alipay", mPresenter.getOrder_no());
                }
            }
        }

        private void refresh() {
            mPresenter.synchronousPay();
        }
    }

    /**
     * Moves the pressed image from the row of the current syPayType to mView. Under status 1000
     * with the purse on, it also turns the purse off. isClickPurse is cleared first so the
     * listener does not re-mark syPayType, which still holds the old code.
     */
    private void changeSctPayMethodState(View mView) {
        if (mapPayMethod != null && !TextUtils.isEmpty(syPayType)) {
            View lastView = mapPayMethod.get(syPayType);
            if (lastView != null) {
                ImageView checkBox = lastView.findViewById(R.id.pay_method_selected);
                if (checkBox != null) {
                    checkBox.setImageResource(R.drawable.ic_commom_select_nor);
                }
            }
        }

        ImageView checkBox = mView.findViewById(R.id.pay_method_selected);
        if (checkBox != null) {
            checkBox.setImageResource(R.drawable.ic_commom_select_press);
        }

        if (isOpenPurse && (1000 == purseStatus)) {
            isClickPurse = false;
            closeSwitch();
        }
    }

    /**
     * With the purse on, status 1000 takes the bean's whole pay_amount and 1003 the purse balance;
     * any other status keeps the previous value. With the purse off the amount is emptied.
     */
    public void setPurseAmount() {
        if (isOpenPurse && (purseBean != null)) {
            if ((1000 == purseBean.getStatus()) && (bean != null)) {
                jpPurseAmount = bean.getPay_amount();

            } else if (1003 == purseBean.getStatus()) {
                jpPurseAmount = purseBean.getBalance();
            }

        } else {
            jpPurseAmount = "";
        }
    }

    public void setGoPayBtnText(String text) {
        orderGoPay.setText(text);
    }

    public void setGoPayBtnClickable(boolean clickable) {
        orderGoPay.setClickable(clickable);
    }

    /**
     * Lets callers set the close-time text, which setViewData fills only above the one-hour limit
     * or from the tips.
     */
    public void setOrderCloseTimeText(SpannableString text) {
        orderCloseTime.setText(text);
    }

    public boolean isOpenPurse() {
        return isOpenPurse;
    }

    public JPPurseBean getPurseBean() {
        return purseBean;
    }

    public int getPurseStatus() {
        return purseStatus;
    }

    public String getJpPurseAmount() {
        return jpPurseAmount;
    }

    /**
     * Returns an empty code when the purse is on under status 1000, so no separate method is
     * reported; otherwise the chosen code.
     */
    public String getSyPayType() {
        return ((1000 == purseStatus) && isOpenPurse) ? "" : syPayType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
