/*
 * Renders one after-sales record as a status panel inside a LinearLayout. setupViews stores the
 * bean and order id, stops old countdowns, hides the optional sections, and then lets dealType
 * pick one step handler by the bean's step number. Each handler sets the title, time label,
 * buttons and message rows for its step, then initShopInfo fills the shared order summary and the
 * new-consultation dot. Countdowns from setupTimer write into customer_msg, msg1 or msg2, and they
 * clear two shared flags that later gate the re-apply and intervention buttons. Clicks lead to
 * activities, dialogs or the CallbackListener, which must be set before setupViews, because an
 * unknown step reports through it at once.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.JPDeliveryActivity;
import com.pelvolin.sell.JPLotterInfoActivity;
import com.pelvolin.sell.JPWriteExpressInfoActivity;
import com.pelvolin.sell.R;
import com.pelvolin.sell.RefundActivity;
import com.pelvolin.sell.RightsActivity;
import com.pelvolin.sell.bean.JPLogisticsMsgBean;
import com.pelvolin.sell.bean.RefundInfoBean;
import com.pelvolin.sell.db.SellDBManager;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.sell.util.SellDialogUtils;
import com.pelvolin.sell.util.SellUtils;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.Utils;

import java.util.List;

/**
 * 售后详情信息
 */
public class CustomerServiceView extends LinearLayout implements View.OnClickListener {
    /**
     * 步骤
     */
    private StepView stepView;
    /**
     * 详情
     */
    private LinearLayout info;
    /**
     * 申请售后文本描述
     */
    private TextView customer_title;
    /**
     * 时间描述
     */
    private TextView operation_time;
    /**
     * 操作时间
     */
    private TextView operation_time_txt;
    /**
     * 描述
     */
    private TextView customer_msg;
    /**
     * 左边按钮
     */
    private TextView leftTxt;
    /**
     * 右边按钮
     */
    private TextView rightTxt;
    /**
     * 物流的View
     */
    private RelativeLayout logic;
    /**
     * 物流信息
     */
    private TextView logic_msg;
    /**
     * 物流时间
     */
    private TextView logic_time;
    /**
     * 协商记录
     */
    private LinearLayout consultation_record;

    /**
     * Hint under the consultation record entry. setupViews hides it, and only the handlers for
     * steps 1, 2, 12, 13, 16 and 18 to 21 show it again.
     */
    private TextView sell_consultation_record_msg;
    /**
     * 消息1View
     */
    private LinearLayout msg1l;
    /**
     * 消息1
     */
    private TextView msg1;
    /**
     * 消息2View
     */
    private LinearLayout msg2l;
    /**
     * 消息2
     */
    private TextView msg2;

    /**
     * Seller reminder button. Its visibility and click handler are set in setupViews from the
     * bean's show_remind_seller value.
     */
    TextView tips_btn;

    /**
     * Order id from the last setupViews call. It is passed to the consultation, rights and refund
     * screens and to every statistics event sent from this view.
     */
    String sgid;

    /**
     * Bean from the last setupViews call. onClick and showContactDialog read it, so neither works
     * before setupViews has run.
     */
    RefundInfoBean rib;
    /**
     * 店铺名称
     */
    private TextView show_name_txt;
    /**
     * 申请时间
     */
    private TextView app_time_txt;
    /**
     * 点
     */
    public ImageView recode_num;
    /**
     * 退款金额
     */
    private TextView refund_momey_txt;
    /**
     * 退款原因
     */
    private TextView refund_goods_reason_txt;
    /**
     * 退货退款
     */
    private TextView sell_refund_type_txt;
    /**
     * 退货地址layout
     */
    private LinearLayout refund_address_info;
    /**
     * 退货地址
     */
    private TextView refund_goods_address_txt;
    /**
     * 收件人
     */
    private TextView addressee_txt;

    /**
     * Phone number line of the return address block. initRefundInfo fills it.
     */
    private TextView tel_txt;

    /**
     * Order summary block. initShopInfo makes it visible once it has a non-null bean.
     */
    private LinearLayout customer_shop_info;
    /**
     * 拒绝原因LinearLayout
     */
    private LinearLayout refuse_reason_linear;
    /**
     * 拒绝原因文本
     */
    private TextView refuse_reason_txt;

    /**
     * Row that holds operation_time and operation_time_txt. Only initWaitKefuRufund hides it;
     * every other handler shows it.
     */
    public LinearLayout operation_time_linear;
    /**
     * Flow list for the finished states. initRefundSusscess and initBeforeRefundSusscess pass it
     * the bean's flows and svib; setupViews hides it first.
     */
    private SellFlowView sell_flow;
    /**
     * Receives the cancel, remind and error events. It must be set before setupViews, because the
     * default branch of dealType calls onError straight away.
     */
    protected CallbackListener callbackListener;

    /**
     * True while the intervention button (the type 1 countdown) may still be used. cancelTimer
     * resets it to true, and setupTimer sets it to false when the type 1 window has ended.
     */
    private boolean isCustomerApplyExpired = true;
    /**
     * True while the re-apply button (the type 2 countdown) may still be used. cancelTimer resets
     * it to true, and setupTimer sets it to false when the type 2 window has ended.
     */
    private boolean isApplyExpired = true;

    /**
     * Code-side constructor. It builds the same child tree as the XML constructor.
     */
    public CustomerServiceView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor used by layout inflation. The attrs go only to LinearLayout; init reads none of
     * them.
     */
    public CustomerServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the panel layout and adds it as the only child, so every field below refers to a
     * view inside that child.
     */
    private void init(Context context) {
        // The null parent means the layout root's own layout_ attributes are not applied. addView
        // then gives it default LinearLayout params.
        View mView = LayoutInflater.from(context).inflate(
                R.layout.sell_customer_service_view, null);
        initView(mView);
        addView(mView);
    }

    /**
     * Caches each child view. It must run before any other method, since all of them use these
     * fields without null checks.
     */
    public void initView(View mView) {
        stepView = (StepView) mView.findViewById(R.id.csv);
        info = (LinearLayout) mView.findViewById(R.id.info);
        customer_title = (TextView) mView.findViewById(R.id.customer_title);

        operation_time = (TextView) mView.findViewById(R.id.operation_time);
        operation_time_txt = (TextView) mView.findViewById(R.id.operation_time_txt);
        customer_msg = (TextView) mView.findViewById(R.id.customer_msg);

        show_name_txt = (TextView) mView.findViewById(R.id.show_name_txt);
        app_time_txt = (TextView) mView.findViewById(R.id.app_time_txt);
        recode_num = (ImageView) mView.findViewById(R.id.recode_num);
        refund_momey_txt = (TextView) mView.findViewById(R.id.refund_momey_txt);
        refund_goods_reason_txt = (TextView) mView.findViewById(R.id.refund_goods_reason_txt);
        sell_refund_type_txt = (TextView) mView.findViewById(R.id.sell_refund_type_txt);
        refund_goods_address_txt = (TextView) mView.findViewById(R.id.refund_goods_address_txt);
        addressee_txt = (TextView) mView.findViewById(R.id.addressee_txt);
        tel_txt = (TextView) mView.findViewById(R.id.tel_txt);
        customer_shop_info = (LinearLayout) mView.findViewById(R.id.customer_shop_info);
        refund_address_info = (LinearLayout) mView.findViewById(R.id.refund_address_info);

        customer_msg = (TextView) mView.findViewById(R.id.customer_msg);


        operation_time_linear = (LinearLayout) mView.findViewById(R.id.operation_time_linear);
        leftTxt = (TextView) mView.findViewById(R.id.leftBtn);
        rightTxt = (TextView) mView.findViewById(R.id.rightBtn);


        logic = (RelativeLayout) mView.findViewById(R.id.logic);
        logic_msg = (TextView) mView.findViewById(R.id.logic_msg);
        logic_time = (TextView) mView.findViewById(R.id.logic_time);


        consultation_record = (LinearLayout) mView.findViewById(R.id.consultation_record);
        // Registered once here, not per step. The shared onClick opens the consultation history
        // using whatever sgid and rib the last setupViews stored.
        consultation_record.setOnClickListener(this);

        msg1l = (LinearLayout) mView.findViewById(R.id.msg1l);
        msg1 = (TextView) mView.findViewById(R.id.msg1);
        msg2l = (LinearLayout) mView.findViewById(R.id.msg2l);
        msg2 = (TextView) mView.findViewById(R.id.msg2);
        sell_consultation_record_msg = (TextView) mView.findViewById(R.id.sell_consultation_record_msg);
        tips_btn = (TextView) mView.findViewById(R.id.tips_btn);


        refuse_reason_txt = (TextView) mView.findViewById(R.id.refuse_reason);
        refuse_reason_linear = (LinearLayout) mView.findViewById(R.id.refuse_reason_linear);

        sell_flow = (SellFlowView) mView.findViewById(R.id.sell_flow);
    }

    /**
     * Entry point for each new record. Calling it again on the same view is supported, because old
     * timers are stopped and the optional sections are hidden before the step handler turns on
     * only what it needs.
     */
    public void setupViews(final RefundInfoBean rib, String sgid) {
        this.rib = rib;
        this.sgid = sgid;
        // Stops countdowns left from a previous bean, so they cannot keep writing into the reused
        // rows, and resets both expiry flags to true.
        cancelTimer();
        stepView.setVisibility(View.GONE);
        sell_consultation_record_msg.setVisibility(View.GONE);
        refuse_reason_linear.setVisibility(View.GONE);
        info.setVisibility(View.GONE);
        logic.setVisibility(View.GONE);
        refund_address_info.setVisibility(View.GONE);
        sell_flow.setVisibility(View.GONE);
        // 0 hides the button and 1 shows it. Any other value leaves the button's visibility and
        // listener as they were.
        if (rib.getShow_remind_seller()==0) {//0.不显示  1.显示
            tips_btn.setVisibility(View.GONE);
        } else if (1==rib.getShow_remind_seller()) {
            tips_btn.setVisibility(View.VISIBLE);
            tips_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the bean captured at setup time, not the field, so a click reports
                    // the record that was shown when the listener was set.
                    callbackListener.tipsSellerDelivery(rib);
                }
            });
        }
        dealType(rib, sgid);
    }

    /**
     * Maps the step number to one handler. Numbers grouped under one case share a layout, and
     * handlers that need it tell the cases apart with rib.getStep() or rib.getType().
     */
    private void dealType(final RefundInfoBean rib, String sgid) {
        switch (rib.getStep()) {
            case 1: //等待客服介入
            case 2: //客服审核未通过
            case 12://等待客服介入退款 客服已处理过仅退款申请
            case 13://客服审核未通过 客服已处理过仅退款申请
                initWaitKefuRufund(rib);
                break;
            case 3: //取消中的售后详情
            case 4:  //出现客服介入的  退款关闭的售后详情
                initSellerCaccel(rib, sgid);
                break;
            case 5: //卖家处理中-拒绝退款(退货退款)
            case 6://卖家处理中-拒绝退款(仅退款）
                initRefuseRefund(rib, sgid);
                break;
            case 7://买家提交物流前
            case 17://仅退款
                initRefundGoodSPass(rib);
                break;
            case 8://等待卖家收货
                initWaitSelllerGoodsReceipt(rib, sgid);
                break;
            case 9://退款成功-退货退款
            case 10://退款成功-仅退款
                initRefundSusscess(rib);
                break;
            case 11://退款关闭
                initRefundClose(rib);
                break;
            case 14://客服介入被拒绝退款-退货退款
            case 15://客服介入被拒绝退款-仅退款
                initKeFuRefuseRefund(rib, sgid);
                break;
            case 16://等待卖家处理退款（仅退款）
                initWaitSellerDealRefund(rib);
                break;
            case 18://客服处理的维权状态
            case 19://维权处理中-拒绝维权
            case 20://维权关闭
            case 21://维权处理中-等待退货退款
                initApplyRight(rib, sgid);
                break;
            case 22://买家要求发货前退款 - 维权-卖家处理中-同意退款 - 退款申请
            case 23://买家要求发货前退款 - 维权-客服审核通过
            case 24://买家要求发货前退款 - 维权-成功退款
            case 25://买家要求发货前退款 - 维权-成功退款关闭
                initBeforeRefundSusscess(rib);
                break;
            default:
                // An unknown step draws nothing new; the bean's notice goes to the listener
                // instead.
                callbackListener.onError(rib.getNotice());
                break;
        }
    }

    /**
     * 发货前退款成功
     *
     * @param rib
     */
    private void initBeforeRefundSusscess(RefundInfoBean rib) {
        // Steps 22 and 23 hide the consultation entry and leave the step bar hidden as setupViews
        // left it. Steps 24 and 25 show both, with the step bar at position 3.
        if (22 == rib.getStep() || 23 == rib.getStep()) {
            consultation_record.setVisibility(View.GONE);
        } else {
            consultation_record.setVisibility(View.VISIBLE);
            stepView.setVisibility(View.VISIBLE);
            stepView.setupViews(3, rib.getType());
        }
        customer_title.setVisibility(View.VISIBLE);
        operation_time_linear.setVisibility(View.VISIBLE);
        customer_msg.setVisibility(View.GONE);
        leftTxt.setVisibility(View.GONE);
        rightTxt.setVisibility(View.GONE);
        // Flows are passed for every step in this group, including 22 and 23.
        sell_flow.setupViews(rib.getFlows(), rib.getSvib());

        // Unlike the goods-receipt handler, the title is set as plain text, so markup in con_title
        // shows literally.
        if (!TextUtils.isEmpty(rib.getCon_title())) {
            customer_title.setText(rib.getCon_title());
        } else {
            customer_title.setText("");
        }
        operation_time.setText("处理时间:");
        if (!TextUtils.isEmpty(rib.getOperate_time())) {
            operation_time_txt.setText(rib.getOperate_time());
        } else {
            operation_time_txt.setText("");
        }
        initShopInfo(rib);
    }

    /**
     * 等待卖家收货
     *
     * @param rib
     */
    private void initWaitSelllerGoodsReceipt(final RefundInfoBean rib, final String sgid) {
        consultation_record.setVisibility(View.VISIBLE);
        customer_title.setVisibility(View.VISIBLE);
        operation_time_linear.setVisibility(View.VISIBLE);
        customer_msg.setVisibility(View.GONE);
        logic.setVisibility(View.GONE);
        leftTxt.setVisibility(View.GONE);
        rightTxt.setVisibility(View.GONE);
        stepView.setVisibility(View.VISIBLE);
        stepView.setupViews(3, rib.getType());

        if (!TextUtils.isEmpty(rib.getCon_title())) {
            // This is the only handler that parses con_title as HTML, so tags sent for step 8 are
            // rendered rather than shown.
            customer_title.setText(Html.fromHtml(rib.getCon_title()));
        } else {
            customer_title.setText("");
        }
        operation_time.setText("退货时间:");
        if (!TextUtils.isEmpty(rib.getOperate_time())) {
            operation_time_txt.setText(rib.getOperate_time());
        } else {
            operation_time_txt.setText("");
        }
        // With no express object the logistics row stays hidden. An empty list, or a first entry
        // without text, shows the fixed "not tracked yet" message with the time hidden.
        if (rib.getExpress() != null) {
            List<JPLogisticsMsgBean> list = rib.getExpress().getMsgs();
            if (list != null && !list.isEmpty()) {
                // Only the newest entry, index 0, is shown. A tap opens the delivery screen with
                // the whole express object.
                final JPLogisticsMsgBean logistics = list.get(0);
                if (logistics != null && !TextUtils.isEmpty(logistics.getContext())) {
                    if (!TextUtils.isEmpty(logistics.getContext())) {
                        logic_msg.setText(logistics.getContext());
                    }
                    if (!TextUtils.isEmpty(logistics.getTime())) {
                        logic_time.setText(logistics.getTime());
                    }
                    logic.setVisibility(View.VISIBLE);
                    logic_time.setVisibility(View.VISIBLE);
                    logic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JPDeliveryActivity.startJPDeliveryAct(getContext(), null, null, rib.getExpress(), true, true);
                        }
                    });
                } else {
                    logic.setVisibility(View.VISIBLE);
                    logic_msg.setText("非常抱歉，暂未跟踪到相关物流信息，您可以到官网查询物流详情");
                    logic_time.setVisibility(View.GONE);
                }
            } else {
                logic.setVisibility(View.VISIBLE);
                logic_msg.setText("非常抱歉，暂未跟踪到相关物流信息，您可以到官网查询物流详情");
                logic_time.setVisibility(View.GONE);
            }
        }
        // The countdown uses expire and content and writes into customer_msg. Because step 8 is in
        // setupTimer's close list, the row disappears when time runs out.
        setupTimer(rib);
        initShopInfo(rib);
    }

    /**
     * 填写物流信息
     *
     * @param rib
     */
    private void initRefundGoodSPass(final RefundInfoBean rib) {
        consultation_record.setVisibility(View.VISIBLE);
        customer_title.setVisibility(View.VISIBLE);
        operation_time_linear.setVisibility(View.VISIBLE);
        customer_msg.setVisibility(View.GONE);
        leftTxt.setVisibility(View.VISIBLE);
        rightTxt.setVisibility(View.GONE);
        logic.setVisibility(View.GONE);
        stepView.setVisibility(View.VISIBLE);
        stepView.setupViews(3, rib.getType());

        if (!TextUtils.isEmpty(rib.getCon_title())) {
            customer_title.setText(rib.getCon_title());
        } else {
            customer_title.setText("");
        }
        leftTxt.setText("填写物流信息");
        leftTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The logistics form is keyed by the bean's boid. The sgid is not passed.
                JPWriteExpressInfoActivity.startWriteExpressInfoAct(getContext(), rib.getBoid());
            }
        });

        operation_time.setText("通过时间:");
        if (!TextUtils.isEmpty(rib.getOperate_time())) {
            operation_time_txt.setText(rib.getOperate_time());
        } else {
            operation_time_txt.setText("");
        }
        info.setVisibility(View.VISIBLE);
        msg1.setText("未经卖家同意，请勿发平邮或到付。");
        msg1l.setVisibility(View.VISIBLE);

        // Steps 7 and 17 are in setupTimer's close list, so customer_msg hides once the window
        // ends.
        setupTimer(rib);

        initRefundInfo(rib);
        initShopInfo(rib);
    }

    /**
     * 退货地址
     *
     * @param rib
     */
    public void initRefundInfo(final RefundInfoBean rib) {
        if (rib != null) {
            refund_address_info.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(rib.getSeller_adress())) {
                refund_goods_address_txt.setText(rib.getSeller_adress());
            }
            if (!TextUtils.isEmpty(rib.getSeller_name())) {
                addressee_txt.setText(rib.getSeller_name());
            }
            if (!TextUtils.isEmpty(rib.getSeller_phone())) {
                tel_txt.setText(rib.getSeller_phone());
            }
        }
    }

    /**
     * 取消中的售后详情
     *
     * @param rib
     */
    private void initSellerCaccel(final RefundInfoBean rib, final String sgid) {
        consultation_record.setVisibility(View.VISIBLE);
        customer_title.setVisibility(View.VISIBLE);
        operation_time_linear.setVisibility(View.VISIBLE);
        customer_msg.setVisibility(View.GONE);
        logic.setVisibility(View.GONE);
        leftTxt.setVisibility(View.VISIBLE);
        rightTxt.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(rib.getCon_title())) {
            customer_title.setText(rib.getCon_title());
        } else {
            customer_title.setText("");
        }

        leftTxt.setVisibility(View.VISIBLE);
        leftTxt.setText("重新申请售后");
        leftTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startRefundAct(rib, sgid, rib.getType(), rib.getLeft_num());
            }
        });
        logic.setVisibility(View.GONE);
        operation_time.setText("取消时间:");
        if (!TextUtils.isEmpty(rib.getOperate_time())) {
            operation_time_txt.setText(rib.getOperate_time());
        } else {
            operation_time_txt.setText("");
        }

        // Steps 3 and 4 are not in setupTimer's close list. So once expire reaches zero,
        // customer_msg keeps showing the content with a zeroed countdown instead of hiding.
        setupTimer(rib);
        initShopInfo(rib);
    }

    /**
     * 卖家处理中-拒绝退款(退货退款)
     *
     * @param rib
     */
    private void initRefuseRefund(final RefundInfoBean rib, final String sgid) {
        consultation_record.setVisibility(View.VISIBLE);
        customer_title.setVisibility(View.VISIBLE);
        operation_time_linear.setVisibility(View.VISIBLE);

        info.setVisibility(View.VISIBLE);
        logic.setVisibility(View.GONE);
        rightTxt.setVisibility(View.VISIBLE);
        leftTxt.setVisibility(View.VISIBLE);
        leftTxt.setText("申请卷皮客服介入");
        leftTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The target screen opens only while isCustomerApplyExpired is still true;
                // otherwise the method shows its dialog and returns false.
                if (isCustomerApplyExpired(rib)) {
                    RightsActivity.startRightsAct(getContext(), sgid, rib.getBoid(), rib.getType());
                }
            }
        });

        operation_time.setText("拒绝时间:");
        if (!TextUtils.isEmpty(rib.getOperate_time())) {
            operation_time_txt.setText(rib.getOperate_time());
        } else {
            operation_time_txt.setText("");
        }
        refuse_reason_linear.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(rib.getRefuseReason())) {
            String refuseReason = "拒绝原因:" + rib.getRefuseReason();
            // The reason is parsed as HTML after the fixed prefix is added, so markup sent in
            // refuseReason is rendered.
            refuse_reason_txt.setText(Html.fromHtml(refuseReason));
        } else {
            refuse_reason_txt.setText("");
        }

        if (!TextUtils.isEmpty(rib.getCon_title())) {
            customer_title.setText(rib.getCon_title());
        } else {
            customer_title.setText("");
        }

        rightTxt.setText("重新申请售后");
        rightTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isApplyExpired(rib)) {
                    startRefundAct(rib, sgid, rib.getType(), rib.getLeft_num());
                }
            }
        });
        customer_msg.setVisibility(View.VISIBLE);

        customer_msg.setText("如果你对处理结果存在异议，你可以：");
        msg1l.setVisibility(View.VISIBLE);
        // Type 1 ties this countdown to msg1l and the isCustomerApplyExpired flag, and uses
        // content_extra as its template.
        setupTimer(rib, rib.getCustomer_deal_time(), msg1, rib.getContent_extra(), 1);
        msg2l.setVisibility(View.VISIBLE);
        // Type 2 ties this countdown to msg2l and the isApplyExpired flag, and uses content as its
        // template.
        setupTimer(rib, rib.getExpire(), msg2, rib.getContent(), 2);
        initShopInfo(rib);
    }

    /**
     * 客服介入被拒绝退款
     *
     * @param rib
     */
    private void initKeFuRefuseRefund(final RefundInfoBean rib, final String sgid) {
        consultation_record.setVisibility(View.VISIBLE);
        customer_title.setVisibility(View.VISIBLE);
        operation_time_linear.setVisibility(View.VISIBLE);

        info.setVisibility(View.VISIBLE);
        logic.setVisibility(View.GONE);
        rightTxt.setVisibility(View.VISIBLE);
        leftTxt.setVisibility(View.GONE);
        operation_time.setText("拒绝时间:");
        if (!TextUtils.isEmpty(rib.getOperate_time())) {
            operation_time_txt.setText(rib.getOperate_time());
        } else {
            operation_time_txt.setText("");
        }
        refuse_reason_linear.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(rib.getRefuseReason())) {
            String refuseReason = "拒绝原因:" + rib.getRefuseReason();
            refuse_reason_txt.setText(Html.fromHtml(refuseReason));
        } else {
            refuse_reason_txt.setText("");
        }

        if (!TextUtils.isEmpty(rib.getCon_title())) {
            customer_title.setText(rib.getCon_title());
        } else {
            customer_title.setText("");
        }

        rightTxt.setText("重新申请售后");
        rightTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isApplyExpired(rib)) {
                    startRefundAct(rib, sgid, rib.getType(), rib.getLeft_num());
                }
            }
        });
        customer_msg.setVisibility(View.GONE);

        msg1l.setVisibility(View.VISIBLE);
        msg1.setText("如果不满意处理结果，可联系卷皮客服。");
        msg2l.setVisibility(View.VISIBLE);
        // The type 2 countdown again decides whether re-apply is allowed. Steps 14 and 15 fall in
        // the default branch, so the row stays visible after expiry.
        setupTimer(rib, rib.getExpire(), msg2, rib.getContent(), 2);
        initShopInfo(rib);
    }

    /**
     * Returns true while re-applying is still allowed. Once the type 2 window has closed, it shows
     * a dialog and returns false. The server's reapply_error_msg replaces the built-in text when
     * it is non-empty.
     */
    public boolean isApplyExpired(RefundInfoBean rib) {
        if (!isApplyExpired) {
            String msg = "已经超出申请售后的时段(商品送达15天内)，如有疑问，你可以联系卷皮客服。";
            if (!TextUtils.isEmpty(rib.getReapply_error_msg())) {
                msg = rib.getReapply_error_msg();
            }
            SellDialogUtils.getInstance().showRefundDialog(getContext(), null, msg,
                    "联系客服", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Contact opens the shared contact dialog and logs the same click
                            // event that showContactDialog uses, tagged with sgid.
                            SellDialogUtils.getInstance().showContactDialog(getContext());
                            JPStatistical.getInstance().actionStatist(
                                    getContext(), "click_claimdetails_service", sgid, "");
                        }
                    }, "关闭", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * Same pattern as isApplyExpired, but it reads the type 1 flag and uses customer_apply_msg as
     * the override text.
     */
    public boolean isCustomerApplyExpired(RefundInfoBean rib) {
        if (!isCustomerApplyExpired) {
            String msg = "已经超出申请卷皮客服介入的时段(卖家拒绝3天内)，如有疑问，你可以联系卷皮客服。";
            if (!TextUtils.isEmpty(rib.getCustomer_apply_msg())) {
                msg = rib.getCustomer_apply_msg();
            }
            SellDialogUtils.getInstance().showRefundDialog(getContext(), null, msg,
                    "联系客服", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SellDialogUtils.getInstance().showContactDialog(getContext());
                            JPStatistical.getInstance().actionStatist(
                                    getContext(), "click_claimdetails_service", sgid, "");
                        }
                    }, "关闭", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * Runs one countdown of length expire and renders it into tv through the template context,
     * whose first %s becomes the remaining time. type 1 uses msg1l and isCustomerApplyExpired,
     * type 2 uses msg2l and isApplyExpired, and any other value uses customer_msg with no flag.
     */
    private void setupTimer(final RefundInfoBean rib, final long expire, final TextView tv, final String context, final int type) {
        if (expire > 0) {
            // The timer is built from expire and 1000. No check here bounds expire from above.
            final JPCountDownTimer timer = new JPCountDownTimer(expire, 1000);
            timer.setDownTimerListener(new JPCountDownTimer.OnDownTimerListener() {

                @Override
                public void onDownTime(String day, String hour, String minute, String second) {
                    // Any empty time part or an empty template hides the row on that tick instead
                    // of drawing a partial string.
                    if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute) && !TextUtils.isEmpty(second)
                            && !TextUtils.isEmpty(context)) {
                        StringBuffer buf = new StringBuffer();
                        buf.append(day).append("天").append(hour).append("小时").append(minute).append("分").append(second).append("秒");
                        // The index is taken before replace, so the span covers exactly the
                        // inserted time. For example, "1天02小时03分04秒" has length 12, so characters
                        // index to index+12 are recolored and enlarged.
                        int index = context.indexOf("%s");
                        int len = buf.length();
                        String content = context.replace("%s", buf.toString());
                        // Text is set on tv, but visibility is toggled on the enclosing row. For
                        // types 1 and 2 these are different views (msg1 inside msg1l, msg2 inside
                        // msg2l).
                        tv.setText(getSpan(content, index, index + len, getResources().getColor(R.color.black_des), 16));
                        if (type == 1) {
                            msg1l.setVisibility(View.VISIBLE);
                        } else if (type == 2) {
                            msg2l.setVisibility(View.VISIBLE);
                        } else {
                            customer_msg.setVisibility(View.VISIBLE);
                        }
                    } else if (type == 1) {
                        msg1l.setVisibility(View.GONE);
                    } else if (type == 2) {
                        msg2l.setVisibility(View.GONE);
                    } else {
                        customer_msg.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDownFinish() {
                    // Only these steps close a window and hide the row when the countdown ends.
                    // For every other step the last ticked text stays on screen and the matching
                    // flag is closed.
                    switch (rib.getStep()) {
                        case 1: //等待客服介入
                        case 2: //客服审核未通过
                        case 7: //买家提交物流前
                        case 8: //等待卖家收货
                        case 12://等待客服介入退款 客服已处理过仅退款申请
                        case 13://客服审核未通过 客服已处理过仅退款申请
                        case 17://仅退款
                            // In these steps the countdown guards an action that is no longer
                            // offered once time is up, so both the flag and the row are cleared
                            // together.
                            if (type == 1) {
                                isCustomerApplyExpired = false;
                                msg1l.setVisibility(View.GONE);
                            } else if (type == 2) {
                                isApplyExpired = false;
                                msg2l.setVisibility(View.GONE);
                            } else {
                                customer_msg.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            if (type == 1) {
                                isCustomerApplyExpired = false;
                            } else if (type == 2) {
                                isApplyExpired = false;
                            }
                            break;
                    }

                }
            });
            // The timer is kept in its row's tag so cancelTimer can find and stop it on the next
            // setupViews or on detach.
            if (type == 1) {
                msg1l.setTag(timer);
            } else if (type == 2) {
                msg2l.setTag(timer);
            } else {
                customer_msg.setTag(timer);
            }
            timer.start();
        } else {
            switch (rib.getStep()) {
                case 1: //等待客服介入
                case 2: //客服审核未通过
                case 7: //买家提交物流前
                case 8: //等待卖家收货
                case 12://等待客服介入退款 客服已处理过仅退款申请
                case 13://客服审核未通过 客服已处理过仅退款申请
                case 17://仅退款
                    if (type == 1) {
                        isCustomerApplyExpired = false;
                        msg1l.setVisibility(View.GONE);
                    } else if (type == 2) {
                        isApplyExpired = false;
                        msg2l.setVisibility(View.GONE);
                    } else {
                        customer_msg.setVisibility(View.GONE);
                    }
                    break;
                default:
                    // Outside the close list the row stays, showing a zeroed countdown.
                    // "0天00小时00分00秒" is 12 characters, so the span covers index to index+12.
                    if (!TextUtils.isEmpty(context)) {
                        StringBuffer buf = new StringBuffer();
                        buf.append("0天00小时00分00秒");
                        int index = context.indexOf("%s");
                        int len = buf.length();
                        String contents = context.replace("%s", buf.toString());
                        tv.setText(getSpan(contents, index, index + len, getResources().getColor(R.color.black_des), 16));
                        if (type == 1) {
                            isCustomerApplyExpired = false;
                            msg1l.setVisibility(View.VISIBLE);
                        } else if (type == 2) {
                            isApplyExpired = false;
                            msg2l.setVisibility(View.VISIBLE);
                        } else {
                            customer_msg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (type == 1) {
                            isCustomerApplyExpired = false;
                            msg1l.setVisibility(View.GONE);
                        } else if (type == 2) {
                            isApplyExpired = false;
                            msg2l.setVisibility(View.GONE);
                        } else {
                            customer_msg.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Resets both flags to allowed, then cancels any timers found in the three row tags. Cast
     * failures are swallowed, so a tag holding another object cannot stop setup.
     */
    private void cancelTimer() {
        isApplyExpired = true;
        isCustomerApplyExpired = true;
        try {
            JPCountDownTimer timer = (JPCountDownTimer) customer_msg.getTag();
            if (timer != null) {
                timer.cancel();
            }
            JPCountDownTimer mTimer = (JPCountDownTimer) msg1l.getTag();
            if (mTimer != null) {
                mTimer.cancel();
            }
            JPCountDownTimer mmTimer = (JPCountDownTimer) msg2l.getTag();
            if (mmTimer != null) {
                mmTimer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the countdowns when the view leaves the window, so their listeners no longer update
     * it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }

    /**
     * Single-row form: it uses expire and content and writes into customer_msg with type -1, so
     * neither expiry flag is touched.
     */
    private void setupTimer(final RefundInfoBean rib) {
        setupTimer(rib, rib.getExpire(), customer_msg, rib.getContent(), -1);
    }


    /**
     * Handles only the consultation record entry. It uses the sgid and rib stored by the last
     * setupViews, so a click before setup has no bean to read.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.consultation_record) {
            JPLotterInfoActivity.startLotterInfoAct(getContext(), sgid, rib.getBoid(), rib.getType());
        }
    }

    /**
     * Steps 1, 2, 12 and 13 (waiting for or rejected by customer service). The step bar sits at 1,
     * the time row is hidden, and the cancel button hands the bean to the listener.
     */
    private void initWaitKefuRufund(final RefundInfoBean rib) {
        consultation_record.setVisibility(View.VISIBLE);
        customer_title.setVisibility(View.VISIBLE);
        operation_time_linear.setVisibility(View.GONE);
        customer_msg.setVisibility(View.GONE);
        sell_consultation_record_msg.setVisibility(View.VISIBLE);
        logic.setVisibility(View.GONE);
        leftTxt.setVisibility(View.VISIBLE);
        rightTxt.setVisibility(View.GONE);
        stepView.setVisibility(View.VISIBLE);
        stepView.setupViews(1, rib.getType());

        // Builds the cancel label. Type "2" gives "取消退货申请"; any other type, including null, gives
        // "取消退款申请".
        StringBuffer buffer = new StringBuffer("取消");
        buffer.append(getRefundText(rib.getType()));
        buffer.append("申请");

        if (!TextUtils.isEmpty(rib.getCon_title())) {
            customer_title.setText(rib.getCon_title());
        } else {
            customer_title.setText("");
        }
        leftTxt.setText(buffer.toString());
        setupTimer(rib);
        leftTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callbackListener.onCancelRefund(rib);
            }
        });
        // The return address tip appears only for steps 2 and 13, and only when non-empty.
        // Otherwise the info block stays hidden.
        if (!TextUtils.isEmpty(rib.getReturnAddrTips()) && (2 == rib.getStep() || 13 == rib.getStep())) {
            info.setVisibility(View.VISIBLE);
            msg1l.setVisibility(View.VISIBLE);
            msg1.setText(rib.getReturnAddrTips());
        } else {
            info.setVisibility(View.GONE);
        }
        initShopInfo(rib);
    }


    /**
     * 订单信息
     *
     * @param rib
     */
    public void initShopInfo(final RefundInfoBean rib) {
        if (rib != null) {
            if (!TextUtils.isEmpty(rib.getShop_name())) {
                show_name_txt.setText(rib.getShop_name());
            } else {
                show_name_txt.setText("");
            }
            if (!TextUtils.isEmpty(rib.getApply_time())) {
                app_time_txt.setText(rib.getApply_time());
            } else {
                app_time_txt.setText("");
            }
            if (!TextUtils.isEmpty(rib.getMoney())) {
                // express_money that is missing or not a number leaves express at 0, which selects
                // the single-line format.
                float express = 0.0f;
                try {
                    express = Float.parseFloat(rib.getExpress_money());
                } catch (Exception e) {

                }
                // A positive postage gives two lines. For example, money "20.00" and express_money
                // "6" show "20.00元（商品）" and then "6元（邮费）".
                if (express > 0.0f) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(rib.getMoney()).append("元（商品）").append("\n").append(rib.getExpress_money()).append("元（邮费）");
                    refund_momey_txt.setText(buffer.toString());
                } else {
                    refund_momey_txt.setText(String.format(getContext().getString(R.string.sell_moneys), rib.getMoney()));
                }
            } else {
                refund_momey_txt.setText("");
            }
            if (!TextUtils.isEmpty(rib.getReason())) {
                refund_goods_reason_txt.setText(rib.getReason());
            } else {
                refund_goods_reason_txt.setText("");
            }
            // Only types "1", "2" and "3" have labels. Any other type keeps whatever label was
            // shown before.
            if ("3".equals(rib.getType())) {
                sell_refund_type_txt.setText("发货前退款");
            } else if ("1".equals(rib.getType())) {
                sell_refund_type_txt.setText("仅退款（未收到货）");
            } else if ("2".equals(rib.getType())) {
                sell_refund_type_txt.setText("退货退款");
            }
            customer_shop_info.setVisibility(View.VISIBLE);
            showXieShangDot(rib);
        }

    }

    /**
     * Shows the dot when the server's consult_max_id is above zero and above the id stored locally
     * for this boid. For example, stored 5 and server 7 show it, while stored 7 and server 7 hide
     * it. The server id is then passed to insertConsult for the next comparison.
     */
    public void showXieShangDot(RefundInfoBean rib) {
        recode_num.setVisibility(View.VISIBLE);
        if (rib != null) {
            int consult_max_id = SellDBManager.getInstance().getConsultMaxId(String.valueOf(rib.getBoid()));
            rib.getConsult_max_id();
            if (rib.getConsult_max_id() > 0 && rib.getConsult_max_id() > consult_max_id) {
                recode_num.setVisibility(View.VISIBLE);
            } else {
                recode_num.setVisibility(View.GONE);
            }
            SellDBManager.getInstance().insertConsult(rib.getBoid(), rib.getConsult_max_id());
        } else {
            recode_num.setVisibility(View.GONE);
        }
    }

    /**
     * 等待卖家处理退款
     *
     * @param rib
     */
    private void initWaitSellerDealRefund(final RefundInfoBean rib) {
        consultation_record.setVisibility(View.VISIBLE);
        sell_consultation_record_msg.setVisibility(View.VISIBLE);
        customer_title.setVisibility(View.VISIBLE);
        operation_time_linear.setVisibility(View.VISIBLE);
        customer_msg.setVisibility(View.GONE);
        logic.setVisibility(View.GONE);
        leftTxt.setVisibility(View.VISIBLE);
        stepView.setVisibility(View.VISIBLE);
        stepView.setupViews(2, rib.getType());
        operation_time.setText("同意时间:");
        if (!TextUtils.isEmpty(rib.getOperate_time())) {
            operation_time_txt.setText(rib.getOperate_time());
        } else {
            operation_time_txt.setText("");
        }
        leftTxt.setVisibility(View.VISIBLE);
        StringBuffer buffer = new StringBuffer("取消");
        buffer.append(getRefundText(rib.getType()));
        buffer.append("申请");

        if (!TextUtils.isEmpty(rib.getCon_title())) {
            customer_title.setText(rib.getCon_title());
        } else {
            customer_title.setText("");
        }
        leftTxt.setText(buffer.toString());
        setupTimer(rib);
        leftTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                callbackListener.onCancelRefund(rib);
            }
        });
        // Entry values other than "1", "2" and "3", including null, hide the contact button.
        if (!"1".equals(rib.getCustomerServiceEntry()) && !"2".equals(rib.getCustomerServiceEntry()) && !"3".equals(rib.getCustomerServiceEntry())) {
            rightTxt.setVisibility(View.GONE);
        } else {
            rightTxt.setVisibility(View.VISIBLE);
            rightTxt.setText("联系卷皮客服");
            rightTxt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showContactDialog(rib.getCustomerServiceEntry());
                }
            });
        }
        initShopInfo(rib);
    }

    /**
     * 给指定区间设置颜色和字号
     *
     * @param span
     * @param start
     * @param end
     * @param color
     * @param font
     * @return
     */
    public SpannableString getSpan(String span, int start, int end, int color, int font) {
        SpannableString msp = new SpannableString(span);
        msp.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(font, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * 确认退货退款成功
     *
     * @param rib
     */
    private void initRefundSusscess(final RefundInfoBean rib) {
        consultation_record.setVisibility(View.VISIBLE);
        customer_title.setVisibility(View.VISIBLE);
        operation_time_linear.setVisibility(View.VISIBLE);
        logic.setVisibility(View.GONE);
        leftTxt.setVisibility(View.GONE);
        rightTxt.setVisibility(View.GONE);
        int curStep = 3;
        if ("2".equals(rib.getType())) {
            curStep = 4;
        }
        stepView.setupViews(curStep, rib.getType());
        stepView.setVisibility(View.VISIBLE);

        sell_flow.setupViews(rib.getFlows(), rib.getSvib());

        if (!TextUtils.isEmpty(rib.getCon_title())) {
            customer_title.setText(rib.getCon_title());
        } else {
            customer_title.setText("");
        }
        operation_time.setText("到账时间:");
        if (!TextUtils.isEmpty(rib.getOperate_time())) {
            operation_time_txt.setText(rib.getOperate_time());
        } else {
            operation_time_txt.setText("");
        }
        customer_msg.setVisibility(View.GONE);
        initShopInfo(rib);
    }

    /**
     * 关闭退款
     *
     * @param rib
     */
    private void initRefundClose(final RefundInfoBean rib) {
        consultation_record.setVisibility(View.VISIBLE);
        customer_title.setVisibility(View.VISIBLE);
        operation_time_linear.setVisibility(View.VISIBLE);
        logic.setVisibility(View.GONE);

        rightTxt.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(rib.getCon_title())) {
            customer_title.setText(rib.getCon_title());
        } else {
            customer_title.setText("");
        }

        operation_time.setText("关闭时间:");
        if (!TextUtils.isEmpty(rib.getOperate_time())) {
            operation_time_txt.setText(rib.getOperate_time());
        } else {
            operation_time_txt.setText("");
        }
        if (!"1".equals(rib.getCustomerServiceEntry()) && !"2".equals(rib.getCustomerServiceEntry()) && !"3".equals(rib.getCustomerServiceEntry())) {
            leftTxt.setVisibility(View.GONE);
        } else {
            leftTxt.setVisibility(View.VISIBLE);
            leftTxt.setText("联系卷皮客服");
            leftTxt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showContactDialog(rib.getCustomerServiceEntry());
                }
            });
        }
        logic.setVisibility(View.GONE);
        initShopInfo(rib);
    }

    /**
     * 申请卷皮客服介入
     *
     * @param rib
     */
    private void initApplyRight(final RefundInfoBean rib, final String sgid) {
        consultation_record.setVisibility(View.VISIBLE);
        customer_title.setVisibility(View.VISIBLE);
        operation_time_linear.setVisibility(View.VISIBLE);
        sell_consultation_record_msg.setVisibility(View.VISIBLE);
        logic.setVisibility(View.GONE);
        rightTxt.setVisibility(View.GONE);
        if (!"1".equals(rib.getCustomerServiceEntry()) && !"2".equals(rib.getCustomerServiceEntry()) && !"3".equals(rib.getCustomerServiceEntry())) {
            leftTxt.setVisibility(View.GONE);
        } else {
            leftTxt.setVisibility(View.VISIBLE);
            leftTxt.setText("联系卷皮客服");
            leftTxt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showContactDialog(rib.getCustomerServiceEntry());
                }
            });
        }
        if (!TextUtils.isEmpty(rib.getCon_title())) {
            customer_title.setText(rib.getCon_title());
        } else {
            customer_title.setText("");
        }
        operation_time.setText("申请介入时间:");
        if (!TextUtils.isEmpty(rib.getOperate_time())) {
            operation_time_txt.setText(rib.getOperate_time());
        } else {
            operation_time_txt.setText("");
        }
        if (!TextUtils.isEmpty(rib.getContent())) {
            customer_msg.setText(rib.getContent());
            customer_msg.setVisibility(View.VISIBLE);
        } else {
            customer_msg.setVisibility(View.GONE);
        }
        initShopInfo(rib);
    }

    /**
     * The check reads rib.getLeft_num(), while leftNum is what gets passed on. A count of zero or
     * less shows the bean's notice, or a fixed limit message when the notice is empty.
     */
    public void startRefundAct(RefundInfoBean rib, String sgid, String type, int leftNum) {
        if (rib != null) {
            if (rib.getLeft_num() > 0) {
                RefundActivity.startRefundAct(
                        getContext(), sgid, type, leftNum);
            } else {
                if (!TextUtils.isEmpty(rib.getNotice())) {
                    Utils.getInstance().showShort(rib.getNotice(), getContext());
                } else {
                    Utils.getInstance().showShort("最多只能申请5次售后信息", getContext());
                }
            }
        } else {
            Utils.getInstance().showShort("暂无售后信息", getContext());
        }
    }

    /**
     * Type "2" yields 退货; every other value, including null, yields 退款.
     */
    public String getRefundText(String type) {
        String mType = "退款";
        if ("2".equals(type)) {
            mType = "退货";
        }
        return mType;
    }

    /**
     * Events this view cannot finish alone. onCancelRefund comes from the cancel buttons of steps
     * 1, 2, 12, 13 and 16, tipsSellerDelivery from the reminder button, and onError from an
     * unhandled step.
     */
    public interface CallbackListener {
        void onCancelRefund(RefundInfoBean rib);

        void tipsSellerDelivery(RefundInfoBean rib);

        void onError(String message);
    }

    public CallbackListener getCallbackListener() {
        return callbackListener;
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Logs the click for every entry value. "1" opens the in-app dialog, "2" calls the configured
     * phone number, and the last branch opens the configured web page when the current bean's
     * entry is "3".
     */
    public void showContactDialog(String customerServiceEntry) {
        JPStatistical.getInstance().actionStatist(
                getContext(), "click_claimdetails_service", sgid, "");
        if ("1".equals(customerServiceEntry)) {
            SellDialogUtils.getInstance().showContactDialog(getContext());
        } else if ("2".equals(customerServiceEntry)) {// 打电话
            SellUtils.getInstance().startServiceOnlinePhone(getContext(),
                    ConfigPrefs.getInstance(getContext()).getServiceOnlinePhone());
        } else if ("3".equals(rib.getCustomerServiceEntry())) { // link
            ControllerUtil.startWebViewActivity(ConfigPrefs.getInstance(getContext())
                    .getServiceOnlineUrl(), 0, false, -1);
        }
    }
}
