/*
 * Shows the outcome of an order payment and lets an unpaid order be paid again from the same
 * screen. onCreate reads pay_no, order_no and client_pay_code from the Intent and asks the server
 * for the payment state, using the PT query instead when SellApiPrefs says so. The reply fills
 * shared fields such as mPayCode, info, bean, supportList and the share data. showPayResult then
 * turns those fields into the success, unpaid, paying or failure layout, or leaves for the order
 * detail page. From the unpaid layout the user picks a method and optionally the wallet;
 * goPayAgain or pursePay send an immediate-pay request whose handler hands off to Alipay, WeChat
 * or other screens, and their outcomes come back as a new sync query. A CartCountDown posts ticks
 * on PayTimeRefreshManager's bus, and those ticks drive the go-pay label and close the page when
 * the countdown ends.
 */
package com.pelvolin.ui.orderpay.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.content.DialogInterface;

import com.pelvolin.lib.AlipayResultCallback;
import com.pelvolin.lib.PelvolinApp;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.callback.BaseRequestHandler;
import com.pelvolin.ui.common.callback.BaseResponseHandler;
import com.pelvolin.ui.common.gui.TitleBar;
import com.pelvolin.ui.common.util.rxviewhelper.HandlerNetBackInfoHelper;
import com.pelvolin.ui.common.util.rxviewhelper.RxBaseDataHelper;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.view.block.MultiBlockView;
import com.pelvolin.ui.moneybag.net.PurseAuthApi;
import com.pelvolin.ui.order.manager.OrderDetailActivityPresenter;
import com.pelvolin.ui.order.manager.OrderListActivityPresenter;
import com.pelvolin.ui.order.manager.OrderRefreshManager;
import com.pelvolin.ui.orderpay.bean.Advertisement;
import com.pelvolin.ui.orderpay.bean.BottomBtn;
import com.pelvolin.ui.orderpay.bean.JPPayResultBean;
import com.pelvolin.ui.orderpay.bean.JPPurseBean;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.bean.PayPackageBean;
import com.pelvolin.ui.orderpay.bean.PayResultShareBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.ui.orderpay.bean.zfb.Result;
import com.pelvolin.ui.orderpay.manager.JPPayManager;
import com.pelvolin.ui.orderpay.manager.PayPassWordManager;
import com.pelvolin.ui.orderpay.manager.PayTimeRefreshManager;
import com.pelvolin.ui.orderpay.manager.PurseWindControlManager;
import com.pelvolin.ui.orderpay.manager.SellUtils;
import com.pelvolin.ui.orderpay.manager.WXPay;
import com.pelvolin.ui.orderpay.view.CustomerPayMethodView;
import com.pelvolin.ui.orderpay.view.SellPaySucessItemView;
import com.pelvolin.ui.register.gui.JPUserRegisterPhoneActivity;
import com.pelvolin.ui.register.gui.JPUserRegisterValidateActivity;
import com.pelvolin.ui.share.gui.JPShareDialog;
import com.pelvolin.ui.shoppingcart.countdown.CartCountDown;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.manager.JPStatistParams;
import com.pelvolin.util.JPUtils;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxHelper.RxActivity;
import com.pelvolin.util.SellApiPrefs;
import com.pelvolin.util.SellDialogUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.util.notifiation.JpNotifiationManager;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.NoticeView;
import com.base.ib.view.SwitchButton;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Implements View.OnClickListener for the buttons wired in initView and
 * TitleBar.TitleBarBtnListener for the title bar's right text; extends RxActivity so the countdown
 * subscription can be bound to ActivityEvent.DESTROY.
 */
public class JPPayResultActivity_New extends RxActivity implements View.OnClickListener, TitleBar.TitleBarBtnListener {
    /**
     * Created at most once, on the first unpaid "1000" sync response, and cancelled in onDestroy,
     * when the tick subscription is unsubscribed, and after a "1000" immediate-pay reply.
     */
    CartCountDown mCountDownTimer;
    private RelativeLayout mainLy;
    private LinearLayout jp_pay_result_ll_others_paylist;
    private LinearLayout successLayout;
    private LinearLayout failLayout;
    private LinearLayout orderProblemLayout;
    private LinearLayout payingLayout;
    private LinearLayout common_paymethod_head;

    //未支付界面相关控件
    TextView orderGoPay;
    TextView orderCloseTime;
    private TextView orderPrice;
    private TextView morePayType;
    LinearLayout tvLayoutTips;
    private TextView pay_result_tv_myorder;
    private TextView pay_result_tv_gohome;
    private TextView orderPriceTitle;
    private TextView cutomerSercice;
    private TextView cutomerOrder;
    private TextView pay_result_fail_order_purse_amount;
    TextView tv_need_pay_money;
    private TextView pay_purse_title;
    private SwitchButton pay_purse_selected;
    private RelativeLayout rl_pay_purse;
    private TextView resulttips;
    private TextView shareContent;
    private TextView shareNum;
    private NoticeView tvNotice;
    private Button shareButton;
    private TextView tvInfo;
    private Button payingRefresh;
    private CustomerPayMethodView payMethodView;
    private TextView tvNoPayMethod;
    private View hiddeView;
    private View payMethodHeadBottonLine;
    private FrameLayout pay_iv_activity_banner_layout;
    private LinearLayout shareLayout;
    ContentLayout contentLayout;
    /**
     * Latest server result; replaced only by a "1000" sync response and read by showPayResult for
     * wallet data and the amounts shown on the unpaid layout.
     */
    JPPayResultBean bean;
    /**
     * Notice data from the last result; the success layout shows tvNotice only when its "txt"
     * entry is non-empty.
     */
    Map<String, String> notice_map;
    /**
     * 可以支付的订单号
     */
    String order_no;
    /**
     * Sent with every sync query; it becomes "SUCCESS", "FAIL" or "CANCEL" after an Alipay result,
     * an immediate-pay "2" reply or the paying page's refresh button.
     */
    String client_pay_code = "";
    String pay_amount;
    Long expire_time;
    Long server_current_time;
    /**
     * Which page onBackPressed treats as current: 1 for unpaid, which is the default, so back asks
     * for confirmation; 2 for the failure page; 3 for the success page.
     */
    private int orderstatusResult = 1;
    // 订单状态标记
    private boolean isChecked;
    /**
     * The single outstanding sync or immediate-pay request; new requests start only when it is
     * null or finished, so taps made while a request runs are dropped.
     */
    private MyAsyncTask<Void, Void, MapBean> task;
    private BaseRequestHandler callBack;
    private BaseResponseHandler payCallBack;
    AlipayResultCallback ZFBCallback;
    String pay_no = "";
    /**
     * 待付款订单使用的备选支付方式
     */
    String syPayType;
    /**
     * Chosen method. It is seeded from SellApiPrefs in onCreate, overwritten by each "1000" sync
     * response, saved back to prefs on a "1000" immediate-pay reply, and recorded through
     * addPayMethod on success.
     */
    String payType = "6";// 选中的支付方式
    String isPaid = "";
    /**
     * Maps a pay-type string to its row view; it is re-read from payMethodView's tag each time
     * selectPayType runs and stays null until then.
     */
    Map<String, View> mapPayMethod;
    WXPay wxpay;
    /**
     * 活动广告信息
     */
    Advertisement advertisement;
    String content = "";
    String pepole_num = "";
    /**
     * 分享的信息
     */
    String share_text = "";
    String share_content = "";
    String share_url = "";
    String share_image = "";
    /**
     * Only ever cleared, by a response whose is_show_share is "2"; a later response cannot turn
     * sharing back on.
     */
    boolean isShare = true;//默认分享打开
    //分享版块的按钮文字
    String btn_title = "";
    /**
     * Kept so onKeyDown can dismiss the share popup on the success page before back is handled.
     */
    private PopupWindow sharePopupWin;
    String info;
    String mPayCode;
    /**
     * 底部按钮列表
     */
    List<BottomBtn> bottomBtnList;
    /**
     * 支持支付方式
     */
    List<MethodBean> supportList;
    SellApiPrefs sellApiPrefs;
    JPPurseBean purseBean;
    //钱包状态
    int purseStatus;
    //钱包密码
    String pursePWD;
    /**
     * 是否使用钱包支付
     */
    boolean isOpenPurse;
    //钱包选择标记位
    boolean isClickPurse = true;
    /**
     * 钱包支付金额
     */
    private String jpPurseAmount = "";
    /**
     * Passed to payMethodView.initView; it turns false for good once the user expands the hidden
     * methods.
     */
    private boolean isFirstLoad = true;
    /**
     * Statistics page name; showPayResult switches it to the success or unpaid name and pushes it
     * to JPStatistParams.
     */
    private String page_name = "page_temai_orderfailed";


    /**
     * 启动支付结果页
     */
    public static void startJPPayResultActivity(Context context, String pay_no, String order_no, String client_pay_code) {
        Intent intent = new Intent(context, JPPayResultActivity_New.class);
        intent.putExtra("pay_no", pay_no);
        intent.putExtra("order_no", order_no);
        intent.putExtra("client_pay_code", client_pay_code);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_pay_result_new);
        WXAPIFactory.createWXAPI(this.getApplicationContext(), Keys.AppID);
        wxpay = new WXPay(this.getApplicationContext());
        getTitleBar().setTitle("支付结果");
        // initView must come before initCallBack because the request handler is built with
        // contentLayout, which initView looks up.
        initView();
        initCallBack();
        // Both response handlers and the tick listener are in place before the query below can
        // answer.
        initPayCallBack();
        initPayResultCountTimeListener();
        // The extras are read before any query because mSynchronousPay and mSynchronousPTPay send
        // pay_no, order_no and client_pay_code.
        pay_no = getIntent().getStringExtra("pay_no");
        order_no = getIntent().getStringExtra("order_no");
        client_pay_code = getIntent().getStringExtra("client_pay_code");
        sellApiPrefs = SellApiPrefs.getInstance(this.getApplication());
        payType = sellApiPrefs.getPayType();
        // PT orders go through requestPTSynchronousPay, whose handler only draws a result for code
        // "2107".
        if (sellApiPrefs.getIsPT()) {
            mSynchronousPTPay();
        } else {
            mSynchronousPay();
        }
        // Lets onRefeshPay receive posts tagged "onRefeshPay"; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Swipe-back is turned off on every resume, so leaving the page goes through
        // onBackPressed's routing.
        this.setSwipeBackEnable(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        JPStatistParams.getInstance().setPageInfo(true, page_name, order_no);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, order_no);
        // The page is reported with starttime and endtime while its info is still marked active,
        // and only then marked as ended.
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, order_no);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the running request and the timer keeps their callbacks from acting after the
        // activity has been destroyed.
        if (task != null) {
            task.cancel(true);
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        // Reload runs the normal sync query even when the order was loaded through the PT path.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                mSynchronousPay();
            }
        });
        mainLy = (RelativeLayout) findViewById(R.id.JP_payrl_rootview);
        successLayout = (LinearLayout) findViewById(R.id.pay_result_sucess_ll_layout);
        tvLayoutTips = (LinearLayout) findViewById(R.id.pay_result_sucess_layout_tips);
        pay_result_tv_myorder = (TextView) findViewById(R.id.pay_result_tv_myorder);
        pay_result_tv_gohome = (TextView) findViewById(R.id.pay_result_tv_gohome);
        tvNotice = (NoticeView) findViewById(R.id.pay_result_notice);
        pay_result_tv_myorder.setOnClickListener(this);
        pay_result_tv_gohome.setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.pay_share_layout);
        shareContent = (TextView) findViewById(R.id.jp_pay_tv_sharecontent);
        shareButton = (Button) findViewById(R.id.jp_share_frends);
        shareButton.setOnClickListener(this);
        shareNum = (TextView) findViewById(R.id.jp_pay_tv_share_num);
        pay_iv_activity_banner_layout = (FrameLayout) findViewById(R.id.pay_iv_activity_banner_layout);
        failLayout = (LinearLayout) findViewById(R.id.pay_result_fail_ll_layout);
        orderCloseTime = (TextView) findViewById(R.id.pay_result_fail_order_close_time);
        orderPriceTitle = (TextView) findViewById(R.id.pay_result_fail_order_pricetitle);
        orderPrice = (TextView) findViewById(R.id.pay_result_fail_order_realprice);
        orderGoPay = (TextView) findViewById(R.id.pay_result_fail_order_gopay);
        rl_pay_purse = (RelativeLayout) findViewById(R.id.rl_pay_purse);
        pay_purse_title = (TextView) findViewById(R.id.pay_purse_title);
        pay_purse_selected = (SwitchButton) findViewById(R.id.pay_purse_selected);
        // Puts the wallet switch in its checked state, which the listener later reads as wallet
        // off, before any listener is attached.
        closeSwitch();
        tv_need_pay_money = (TextView) findViewById(R.id.tv_need_pay_money);
        pay_result_fail_order_purse_amount = (TextView) findViewById(R.id.pay_result_fail_order_purse_amount);
        orderGoPay.setOnClickListener(this);
        common_paymethod_head = (LinearLayout) findViewById(R.id.common_paymethod_head);
        tvNoPayMethod = (TextView) findViewById(R.id.tvNoPayMethod);
        payMethodView = (CustomerPayMethodView) findViewById(R.id.payMethodView);
        payMethodHeadBottonLine  = findViewById(R.id.payMethodHeadBottonLine);
        tvNoPayMethod = (TextView) findViewById(R.id.tvNoPayMethod);
        jp_pay_result_ll_others_paylist = (LinearLayout) findViewById(R.id.jp_order_confirm_ll_others_paylist);
        morePayType = (TextView) findViewById(R.id.jp_order_confirm_tv_more_paytype);
        // Tapping the "more methods" row expands the hidden methods in onClick.
        jp_pay_result_ll_others_paylist.setOnClickListener(this);
        orderProblemLayout = (LinearLayout) findViewById(R.id.pay_result_order_timeout_ll_layout);
        resulttips = (TextView) findViewById(R.id.pay_result_order_timeout_order_tips);
        cutomerSercice = (TextView) findViewById(R.id.contact_customer_service);
        cutomerOrder = (TextView) findViewById(R.id.contact_order);
        cutomerSercice.setOnClickListener(this);
        cutomerOrder.setOnClickListener(this);
        payingLayout = (LinearLayout) findViewById(R.id.pay_result_payingLayout);
        tvInfo = (TextView) findViewById(R.id.pay_result_paying_tvInfo);
        payingRefresh = (Button) findViewById(R.id.payingRefresh);
        payingRefresh.setOnClickListener(this);
    }

    /**
     * setChecked(false) followed by toggle() leaves the switch checked; the wallet listener treats
     * that state as wallet off (isOpenPurse false).
     */
    private void closeSwitch() {
        pay_purse_selected.setChecked(false);
        pay_purse_selected.toggle();
    }

    /**
     * 根据支付结果显示对应界面
     */
    final void showPayResult() {
        // Failure page: only orderProblemLayout is shown, with the server's info text if any;
        // orderstatusResult 2 makes back go to the order list.
        if ("2105".equals(mPayCode)) {//支付失败界面
            payingLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            orderProblemLayout.setVisibility(View.VISIBLE);
            getTitleBar().setTitle(R.string.sell_order_failed);
            // Each settled state removes the delayed order notification looked up by order_no and
            // keyed "TYPE_ORDER" + pay_no.
            JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getOrderNotifiation(order_no), "TYPE_ORDER" + pay_no);
            if (!TextUtils.isEmpty(info)) {
                resulttips.setText(info);
            }
            orderstatusResult = 2;
        } else if ("2107".equals(mPayCode)) {
            failLayout.setVisibility(View.GONE);
            payingLayout.setVisibility(View.VISIBLE);
            JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getOrderNotifiation(order_no), "TYPE_ORDER" + pay_no);
            if (!isChecked)
                changePayState();
            if (!TextUtils.isEmpty(info)) {
                tvInfo.setText(info);
            }
        } else if ("1000".equals(mPayCode) && "1".equals(isPaid)) {//支付成功界面
            failLayout.setVisibility(View.GONE);
            payingLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            getTitleBar().setLeftButton(true, R.drawable.top_closse_blackbtn);
            getTitleBar().setTitle(R.string.sell_pay_text_title);
            OrderRefreshManager.getInstance().getmJpEventBus().post(String.class, "refresh");
            JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getOrderNotifiation(order_no), "TYPE_ORDER" + pay_no);
            if (!TextUtils.isEmpty(notice_map.get("txt"))) {
                tvNotice.setVisibility(View.VISIBLE);
                tvNotice.setData(notice_map);
                tvNotice.setStatisticalMark("click_temai_sucpay_notice");
            } else {
                tvNotice.setVisibility(View.GONE);
            }
            isChecked = false;
            //数据统计
            page_name = "page_temai_paysuccess";
            JPStatistParams.getInstance().setPage_name(page_name);
            // A null or empty list leaves both buttons as the layout defines them. One entry shows
            // only the first button, and two or more show the first two. An empty btn_txt keeps
            // the layout's text. onClick reads the list at positions 0 and 1 to match.
            if (bottomBtnList == null || bottomBtnList.isEmpty()) {

            } else if (bottomBtnList.size() > 1) {
                pay_result_tv_myorder.setVisibility(View.VISIBLE);
                pay_result_tv_gohome.setVisibility(View.VISIBLE);
                BottomBtn btn = bottomBtnList.get(0);
                if (btn != null) {
                    if (!TextUtils.isEmpty(btn.getBtn_txt())) {
                        pay_result_tv_myorder.setText(btn.getBtn_txt());
                    }
                }
                BottomBtn btn1 = bottomBtnList.get(1);
                if (btn1 != null) {
                    if (!TextUtils.isEmpty(btn1.getBtn_txt())) {
                        pay_result_tv_gohome.setText(btn1.getBtn_txt());
                    }
                }
            } else if (bottomBtnList.size() > 0 && bottomBtnList.size() <= 1) {
                pay_result_tv_myorder.setVisibility(View.VISIBLE);
                BottomBtn btn = bottomBtnList.get(0);
                if (btn != null) {
                    if (!TextUtils.isEmpty(btn.getBtn_txt())) {
                        pay_result_tv_myorder.setText(btn.getBtn_txt());
                    }
                }
            }
            // A non-empty ad block takes priority over the share block; the share block appears
            // only when there is no ad and isShare is still true.
            if (null != advertisement && null != advertisement.getMultiBlockBean() && !advertisement.getMultiBlockBean().blocks.isEmpty()) {//如果广告有返回就显示广告
                MultiBlockBean multiBlockBean = advertisement.getMultiBlockBean();
                shareLayout.setVisibility(View.GONE);
                pay_iv_activity_banner_layout.setVisibility(View.VISIBLE);
                pay_iv_activity_banner_layout.removeAllViews();
                MultiBlockView blockView = new MultiBlockView(mContext, multiBlockBean);
                pay_iv_activity_banner_layout.setVisibility(View.VISIBLE);
                pay_iv_activity_banner_layout.addView(blockView.getRealView());
                blockView.bindData(multiBlockBean);
            } else if (isShare) {
                shareLayout.setVisibility(View.VISIBLE);
                shareButton.setText(btn_title);
                if (!TextUtils.isEmpty(content)) {
                    shareContent.setVisibility(View.VISIBLE);
                    shareContent.setText(content);
                } else {
                    // With no server text, a default string is stored and set, but the view is
                    // INVISIBLE, so it keeps its space without showing.
                    content = getString(R.string.sell_pay_share_content);
                    shareContent.setVisibility(View.INVISIBLE);
                    shareContent.setText(content);
                }
                if (!TextUtils.isEmpty(pepole_num)) {//抢购人数
                    shareNum.setVisibility(View.VISIBLE);
                    shareNum.setText(pepole_num);
                } else {
                    pepole_num = getString(R.string.sell_pay_share_num);
                    shareNum.setVisibility(View.INVISIBLE);
                    shareNum.setText(pepole_num);
                }
            }
            // Marks the success page for back handling, records payType as a used method and posts
            // "paySucess" under the "RefreshRedCount" tag.
            orderstatusResult = 3;
            sellApiPrefs.addPayMethod(payType);
            EventBus.getDefault().post("paySucess", "RefreshRedCount");
        } else if ("1000".equals(mPayCode) && "0".equals(isPaid)) {//支付未成功界面
            // The whole unpaid layout is skipped while isChecked holds, so a paying page stays on
            // screen.
            if (!isChecked) {
                failLayout.setVisibility(View.VISIBLE);
                //数据统计
                page_name = "page_temai_payfailed";
                JPStatistParams.getInstance().setPage_name(page_name);
                getTitleBar().setTitle(R.string.sell_pay_text_title_false);
                purseBean = bean.getPurseBean();
                if (null != purseBean) {
                    purseStatus = purseBean.getStatus();
                    rl_pay_purse.setVisibility(View.VISIBLE);
                    pay_purse_title.setText(Html.fromHtml(purseBean.getMsg()));
                    if (isOpenPurse) {
                        tv_need_pay_money.setVisibility(View.VISIBLE);
                        tv_need_pay_money.setText(purseBean.getPayListTips());
                    }
                    // Status 1002 forces the switch to its wallet-off state and disables it; any
                    // other status enables it and attaches the listener.
                    if (1002 == purseStatus) {
                        closeSwitch();
                        pay_purse_selected.setEnabled(false);
                    } else {
                        pay_purse_selected.setEnabled(true);
                        pay_purse_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // A checked switch means the wallet is off; for status 1000, the
                                // chosen method is re-marked only when the user flipped the
                                // switch, not changeSctPayMethodState.
                                if (b) {
                                    isOpenPurse = false;
                                    tv_need_pay_money.setVisibility(View.GONE);
                                    if (1000 == purseStatus && isClickPurse) {
                                        selectPayType();
                                    }
                                } else {
                                    isOpenPurse = true;
                                    // With status 1000 and the wallet on, the mark on syPayType is
                                    // cleared, because pursePay then sends no pay type at all.
                                    if (1000 == purseStatus) {
                                        if (mapPayMethod != null && !TextUtils.isEmpty(syPayType)) {
                                            View oldPayMethod = mapPayMethod.get(syPayType);
                                            if (oldPayMethod != null) {
                                                ImageView oldSelected = (ImageView) oldPayMethod.findViewById(R.id.pay_method_selected);
                                                if (oldSelected != null) {
                                                    oldSelected.setImageResource(R.drawable.ic_commom_select_nor);
                                                }
                                            }
                                        }
                                    } else if (1003 == purseStatus) {
                                        tv_need_pay_money.setVisibility(View.VISIBLE);
                                        tv_need_pay_money.setText(purseBean.getPayListTips());
                                    }
                                    isClickPurse = true;
                                }
                                // When the wallet offers a discount (has_discount 1), each flip
                                // re-queries the result so the shown amounts are fetched again.
                                if (null != purseBean && 1 == purseBean.getHas_discount()) {
                                    mSynchronousPay();
                                }
                            }
                        });
                    }
                }
                common_paymethod_head.setVisibility(View.VISIBLE);
                if (supportList != null && supportList.size() > 0) {
                    payMethodHeadBottonLine.setVisibility(View.VISIBLE);
                    tvNoPayMethod.setVisibility(View.GONE);
                    // After initView builds the rows, selectPayType reads the type-to-row map from
                    // payMethodView's tag.
                    payMethodView.initView(supportList, new payListClickListener(), isFirstLoad);
                    // syPayType is replaced by SellUtils' choice from the supported list, given
                    // the current choice.
                    syPayType = SellUtils.getInstance().getNowSupportPayType(supportList, syPayType);
                    // With the wallet on, a method is marked only for status 1003, where it pays
                    // the rest; for status 1000 the wallet pays the full amount.
                    if (isOpenPurse) {
                        if (1003 == purseStatus) {
                            selectPayType();
                        }
                    } else {
                        selectPayType();
                    }
                } else {
                    payMethodHeadBottonLine.setVisibility(View.GONE);
                    tvNoPayMethod.setVisibility(View.VISIBLE);
                }
                // A row tagged "is_hidden" means some methods are collapsed, so the "more methods"
                // row is shown.
                hiddeView = payMethodView.findViewWithTag("is_hidden");
                if (hiddeView != null) {
                    jp_pay_result_ll_others_paylist.setVisibility(View.VISIBLE);
                    String otherstype = SellUtils.getInstance().getMorePayType(supportList, this);
                    if (!TextUtils.isEmpty(otherstype)) {
                        // The last character of the joined names is dropped; for example "ab,"
                        // would become "ab".
                        morePayType.setText("更多支付方式(" + otherstype.substring(0, otherstype.length() - 1) + ")");
                    }
                }
                // If part was already paid from the wallet, that part and the extra amount are
                // shown; otherwise the full pay_amount is used when present.
                if (!TextUtils.isEmpty(bean.getJpPurse_amount())) {
                    pay_result_fail_order_purse_amount.setVisibility(View.VISIBLE);
                    pay_result_fail_order_purse_amount.setText("钱包余额已付¥" + bean.getJpPurse_amount());
                    orderPriceTitle.setText("待付款金额");
                    orderPrice.setText("¥" + bean.getExtraPay_amount());
                } else if (!TextUtils.isEmpty(pay_amount))
                    orderPrice.setText("¥" + pay_amount);
                orderstatusResult = 1;
            }
        } else {
            // Any other code or paid state shows the server info as a toast and leaves for order
            // detail type 1, which finishes this page.
            if (!TextUtils.isEmpty(info)) {
                Utils.getInstance().showShort(info, PelvolinApp.getContext());
            }
            startOrderDetailAct(order_no, 1);
        }
    }

    /**
     * 更换支付方式时，取消掉原来选中支付，给新选中的支付加上选中状态
     */
    private void changeSctPayMethodState(View payMethod) {
        if (mapPayMethod != null && !TextUtils.isEmpty(syPayType)) {
            View oldPayMethod = mapPayMethod.get(syPayType);
            if (oldPayMethod != null) {
                ImageView oldSelected = (ImageView) oldPayMethod.findViewById(R.id.pay_method_selected);
                if (oldSelected != null) {
                    oldSelected.setImageResource(R.drawable.ic_commom_select_nor);
                }
            }
        }

        ImageView selectedbtn = (ImageView) payMethod.findViewById(R.id.pay_method_selected);
        if (selectedbtn != null) {
            selectedbtn.setImageResource(R.drawable.ic_commom_select_press);
        }
        // A method was picked while the wallet would have paid everything (status 1000), so the
        // wallet is switched off, with isClickPurse cleared first.
        if (isOpenPurse && 1000 == purseStatus) {
            isClickPurse = false;
            closeSwitch();
        }
    }

    /**
     * 未支付成功界面点击去支付按钮
     */
    private void goPayAgain() {
        if (isOpenPurse && null != purseBean) {
            setPurseAmount();
            if (purseBean.getIsSetPwd() == 0) {
                contentLayout.showViewLayer(0);
                PurseAuthApi.requestAuthProcedure("3").compose(RxBaseDataHelper.applyBaseMapBeanData(this.mContext)).subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        contentLayout.hideViewLayer(0);
                        if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(mContext, "获取信息失败", bean.getHttpCode())) {
                            if (bean.getCode().equals("1000")) {
                                JSONObject data = bean.popJson().optJSONObject("data");
                                if (null != data && !TextUtils.isEmpty(data.optString("procedure"))) {
                                    String loginType = data.optString("procedure");
                                    // Procedure "0" prompts for the password. "1" opens phone
                                    // registration, and "2" opens validation with the decoded
                                    // mobile; both get request value 20 and the server's paytype
                                    // and paysign. Any other value does nothing.
                                    if (loginType.equals("0")) {
                                        setPassWordDialog();
                                    }
                                    if (loginType.equals("1")) {
                                        JPUserRegisterPhoneActivity.startUserRegisterPhoneAct(JPPayResultActivity_New.this, 20, true
                                                , data.optString("paytype"), data.optString("paysign"));
                                    } else if (loginType.equals("2")) {
                                        JPUserRegisterValidateActivity.startUserRegisterValidateAct(JPPayResultActivity_New.this, JPUtils.getInstance().AESDecode(data.optString("mobile")), 20, true
                                                , data.optString("paytype"), data.optString("paysign"));
                                    }
                                } else {
                                    Utils.getInstance().showShort("获取信息失败", mContext);
                                }
                            } else {
                                Utils.getInstance().showShort("获取信息失败", mContext);
                            }
                        }
                    }
                });
            } else {
                setPassWordDialog();
            }
        } else if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.showViewLayer(0);
            task = JPPayManager.requestImmediatelyPay(JPPayResultActivity_New.this, pay_no, order_no, syPayType, "", "", "", payCallBack);
        }
    }

    /**
     * Status 1000 makes the wallet pay the full order amount from bean; 1003 makes it pay the
     * wallet balance; any other status with the wallet on keeps the previous value. With the
     * wallet off the amount is "".
     */
    private void setPurseAmount() {
        if (isOpenPurse && purseBean != null) {
            if (1000 == (purseBean.getStatus())) {
                jpPurseAmount = bean.getPay_amount();
            } else if (1003 == (purseBean.getStatus())) {
                jpPurseAmount = purseBean.getBalance();
            }
        } else {
            jpPurseAmount = "";
        }
    }

    /**
     * 获取支付密码后发起钱包支付
     */
    final void setPassWordDialog() {
        PayPassWordManager.getInstance().getPasswordInfo(this.getApplication()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                pursePWD = s;
                pursePay(pursePWD, "");
            }
        });
    }

    /**
     * 使用钱包支付
     */
    final void pursePay(String pwd, String authCode) {
        if (task == null || MyAsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.showViewLayer(0);
            // With the wallet on and status 1000, the wallet covers everything, so no pay type is
            // sent; otherwise syPayType pays whatever the wallet amount leaves.
            if (isOpenPurse && 1000 == (purseStatus)) {
                task = JPPayManager.requestImmediatelyPay(JPPayResultActivity_New.this, pay_no, order_no, "", jpPurseAmount, pwd, authCode, payCallBack);
            } else {
                task = JPPayManager.requestImmediatelyPay(JPPayResultActivity_New.this, pay_no, order_no, syPayType, jpPurseAmount, pwd, authCode, payCallBack);
            }
        }
    }

    /**
     * 发起立即支付请求返回数据处理
     */
    private void initPayCallBack() {
        payCallBack = new BaseResponseHandler() {
            @Override
            public void handleResponse(String code, MapBean bean) {
                // Every reply hides the loading layer first, whatever its code.
                contentLayout.hideViewLayer(0);
                if ("1000".equals(code)) {
                    sellApiPrefs.setPayType(payType);
                    String is_paid = (String) bean.get("is_paid");
                    // The decoded mobile is only used by the "3" wallet-check branch below.
                    String mobile = JPUtils.getInstance().AESDecode((String) bean.get("mobile"));
                    if ("1".equals(is_paid)) {//支付成功，跳转支付结果页
                        // A paid reply opens a fresh result page with "SUCCESS" and finishes this
                        // one, so the new page runs its own query.
                        JPPayResultActivity_New.startJPPayResultActivity(JPPayResultActivity_New.this, pay_no, order_no, "SUCCESS");
                        finish();
                    } else if ("2".equals(is_paid)) {//支付失败，重新查询支付结果
                        client_pay_code = "FAIL";
                        mSynchronousPay();
                    } else if ("3".equals(is_paid)) {//钱包风控校验
                        // After the wallet check yields an auth code, the payment is retried with
                        // the saved password and that code.
                        PurseWindControlManager.getInstance().getPurseWindControl(mContext, mobile).subscribe(new Action1<String>() {
                            @Override
                            public void call(String authCode) {
                                pursePay(pursePWD, authCode);
                            }
                        });
                    } else {
                        try {
                            // For any other is_paid value, the third-party flow is chosen by
                            // syPayType: 2, 5 and 6 go to Alipay; 7 and 8 to WeChat pay; 10 to the
                            // WeChat friends page; 11 to the Yinlian page; anything else to a web
                            // pay URL.
                            if ("2".equals(syPayType) || "5".equals(syPayType) || "6".equals(syPayType)) {
                                initZFBCallBack();
                                JPPayManager.requestAlipay(bean.getString("pay_string"), JPPayResultActivity_New.this, ZFBCallback);
                            } else if ("8".equals(syPayType) || "7".equals(syPayType)) {
                                JSONObject json = new JSONObject(bean.get("pay_package").toString());
                                PayPackageBean paybean = new PayPackageBean(json);
                                wxpay.goWXPay(paybean, pay_no, order_no);
                            } else if ("10".equals(syPayType)) {
                                JSONObject json = new JSONObject(bean.get("pay_package").toString());
                                WXFriendPayBean paybean = new WXFriendPayBean(json);
                                String alertString = (String) bean.get("pay_amount");
                                long serverTime = Long.parseLong((String) bean.get("server_current_time"));
                                // expire_time is multiplied by 1000 before subtracting the server
                                // time; for example, "100" and "40000" give 100000 − 40000 = 60000
                                // for the friends-pay countdown.
                                long expireTime = Long.parseLong((String) bean.get("expire_time")) * 1000;
                                long millisInFuture = expireTime - serverTime;
                                JPWXFriendsPayActivity.startWXFriendsPayAct(JPPayResultActivity_New.this, alertString, millisInFuture, paybean);
                            } else if ("11".equals(syPayType)) {
                                // pay_no and order_no are stored in prefs for the external pay
                                // screen, which receives only the tn or URL.
                                SellApiPrefs sellApiPrefs = SellApiPrefs.getInstance(JPPayResultActivity_New.this);
                                sellApiPrefs.setPay_no(pay_no);
                                sellApiPrefs.setOrder_no(order_no);
                                String payPackage = (String) bean.get("pay_package");
                                JSONObject json = new JSONObject(payPackage);
                                String tn = json.optString("pay_tno");
                                YinlianPayActivity.startYinlianActivity(JPPayResultActivity_New.this, tn);
                            } else {
                                SellApiPrefs sellApiPrefs = SellApiPrefs.getInstance(getApplicationContext());
                                sellApiPrefs.setPay_no(pay_no);
                                sellApiPrefs.setOrder_no(order_no);
                                JSONObject json = new JSONObject((String) bean.get("pay_package"));
                                String url = json.optString("pay_url");
                                // An empty pay_url starts nothing and leaves the page as it is.
                                if (!TextUtils.isEmpty(url))
                                    MerchantsBankPayActivity.startMerchantsBankActivity(JPPayResultActivity_New.this, url, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // After any "1000" reply the unpaid countdown is stopped, so it can no longer
                    // close the page during the hand-off.
                    mCountDownTimer.cancel();
                } else if ("2004".equals(code)) {
                    showMsg();
                    setPassWordDialog();
                } else if ("2005".equals(code)) {
                    showMsg();
                    mSynchronousPay();
                } else {
                    showMsg();
                }
            }
        };
    }

    final void initZFBCallBack() {
        // A new callback is made before each Alipay launch, and it reports back by setting
        // client_pay_code.
        ZFBCallback = new AlipayResultCallback<Result>() {
            @Override
            public void call(Result resultObj) {
                if (resultObj == null) {
                    Utils.getInstance().showShort("支付宝支付失败，请重新支付！", JPPayResultActivity_New.this);
                } else {
                    String resultStatus = resultObj.getResultStatus();
                    // "6001" only records "CANCEL" and does not query, so the unpaid page stays;
                    // "9000" with a passing parseResult records "SUCCESS"; everything else records
                    // "FAIL". Both of those then re-query.
                    if ("6001".equals(resultStatus)) {
                        client_pay_code = "CANCEL";
                    } else if ("9000".equals(resultStatus) && resultObj.parseResult()) {
                        client_pay_code = "SUCCESS";
                        mSynchronousPay();
                    } else {
                        client_pay_code = "FAIL";
                        mSynchronousPay();
                    }
                }
            }
        };
    }

    /**
     * 跳转到订单详情页面
     *
     * @param order_no 订单号
     * @param type     界面状态
     */
    final void startOrderDetailAct(String order_no, int type) {
        finish();
        OrderDetailActivityPresenter.startJPOrderDetailAct(JPPayResultActivity_New.this, order_no, type);
    }

    /**
     * 同步查询支付结果
     */
    final void mSynchronousPay() {
        // Runs only when no other request is in flight, so repeated triggers collapse into one
        // query.
        if (MyAsyncTask.isFinish(task)) {
            contentLayout.showViewLayer(0);
            // The wallet amount is recomputed only while the wallet is on; otherwise the last
            // value of jpPurseAmount is sent.
            if (isOpenPurse && null != purseBean) {
                setPurseAmount();
            }
            task = JPPayManager.requestSynchronousPay(JPPayResultActivity_New.this, pay_no, syPayType, client_pay_code, order_no, jpPurseAmount, callBack);
        }

    }

    /**
     * 同步查询PT订单的支付结果
     */
    private void mSynchronousPTPay() {
        // Unlike mSynchronousPay, this query is not gated by task and is not stored in it.
        contentLayout.showViewLayer(0);
        JPPayManager.requestPTSynchronousPay(sellApiPrefs.getPo_id(), sellApiPrefs.getPi_id(),
                sellApiPrefs.getContent(), pay_no, syPayType, client_pay_code, order_no, jpPurseAmount).compose(RxBaseDataHelper.applyBaseMapBeanData(this.mContext)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean bean) {
                contentLayout.hideViewLayer(0);
                // An HTTP failure shows a toast and stops. A "1000" reply with a jumpUrl finishes
                // the page and opens the URL; without one it only hides the loading layer. "2107"
                // draws the paying layout, and any other code leaves the page unchanged.
                if (!HandlerNetBackInfoHelper.handleHttpCodeShowToast(PelvolinApp.getContext(), "创建订单失败", bean.getHttpCode())) {
                    mPayCode = bean.getCode();
                    info = bean.getMsg();
                    if ("1000".equals(bean.getCode())) {
                        String jumpUrl = bean.getString("jumpUrl");
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            finish();
                            Controller.openUrl(jumpUrl);
                        }
                    } else if ("2107".equals(mPayCode)) {
                        showPayResult();
                    }
                }
            }
        });
    }

    /**
     * The handler gets contentLayout, which initView must already have set.
     */
    private void initCallBack() {
        callBack = new BaseRequestHandler(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean bean) {
                contentLayout.hideViewLayer(0);
                // A null code keeps the previous mPayCode, and an empty message keeps the previous
                // info, so showPayResult may reuse values from an earlier reply.
                if (null != code)
                    mPayCode = code;
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    info = bean.getMsg();
                }
                // handleCode comes from BaseRequestHandler; when it returns true nothing below
                // runs, including showPayResult.
                if (!handleCode()) {
                    if ("1000".equals(code)) {
                        JPPayResultActivity_New.this.bean = (JPPayResultBean) bean.getOfType("data");
                        JPPayResultBean resultBean = JPPayResultActivity_New.this.bean;
                        if (null != resultBean) {
                            isPaid = resultBean.getIsPaid();
                            // order_no is replaced by the server's value, which later
                            // notifications, statistics and navigation use.
                            order_no = resultBean.getOrder_no();
                            payType = resultBean.getPayType();
                            // syPayType is seeded only while empty, so a method the user picked
                            // survives later re-queries.
                            if (TextUtils.isEmpty(syPayType))
                                syPayType = payType;
                            notice_map = resultBean.getNoticeData();
                            if ("0".equals(isPaid)) {
                                pay_amount = resultBean.getPay_amount();
                                expire_time = resultBean.getExpire_time();
                                server_current_time = resultBean.getServer_current_time();
                                List<MethodBean> payList = resultBean.getPay_way_list();
                                // Only methods SellUtils accepts for this device end up in
                                // supportList, which drives the method rows and the "more" label.
                                supportList = SellUtils.getInstance().getSupportList(payList, JPPayResultActivity_New.this);
                                long countDownInterval = 100;
                                // The countdown length is the difference of the two server values;
                                // for example 5000 and 2000 give 3000, with a tick every 100. A
                                // timer already created is kept and not reset by later replies.
                                long millisInFuture = expire_time - server_current_time;
                                if (null == mCountDownTimer) {
                                    mCountDownTimer = new CartCountDown(PayTimeRefreshManager.getInstance().getmJpEventBus(), millisInFuture, countDownInterval);
                                    mCountDownTimer.start();
                                }
                            }
                            bottomBtnList = resultBean.getBottomBtn();
                            PayResultShareBean shareBean = resultBean.getBottomContent();
                            if (shareBean != null) {
                                content = shareBean.getContent();
                                pepole_num = shareBean.getPepole_num();
                                share_text = shareBean.getShare_text();
                                share_content = shareBean.getShare_content();
                                share_url = shareBean.getShare_url();
                                share_image = shareBean.getShare_image();
                                String is_show_share = shareBean.getIs_show_share();
                                // Only the value "2" hides the share block; a missing value leaves
                                // isShare as it was.
                                if (!TextUtils.isEmpty(is_show_share) && "2".equals(is_show_share)) {
                                    isShare = false;
                                }
                                String btnTitle = shareBean.getBtn_title();
                                if (!TextUtils.isEmpty(btnTitle)) {
                                    btn_title = btnTitle;
                                } else {
                                    btn_title = getString(R.string.sell_pay_btn_content);
                                }
                                advertisement = shareBean.getAds();//活动显示
                            }
                            //订单提示信息
                            List<String> list = resultBean.getOrder_tips();
                            // The tip rows are rebuilt on each reply; a null list hides the
                            // container, and nothing here shows it again.
                            if (list != null) {
                                tvLayoutTips.removeAllViews();
                                int num = list.size();
                                for (int i = 0; i < num; i++) {
                                    SellPaySucessItemView view = new SellPaySucessItemView(JPPayResultActivity_New.this);
                                    view.setInfo(list.get(i));
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    tvLayoutTips.addView(view, params);
                                }
                            } else {
                                tvLayoutTips.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Non-"1000" codes such as "2105" or "2107" still reach showPayResult,
                        // which picks their layouts; other codes end on the order detail page.
                        showMsg();
                    }
                    showPayResult();
                }
            }
        };
    }

    private void changePayState() {
        // Setting isChecked here is what makes back and later unpaid replies treat the page as
        // paying.
        isChecked = true;
        getTitleBar().setTitle(R.string.sell_pay_text_title_check);
        payingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 返回退出界面
     */
    @Override
    public void onBackPressed() {
        // PT orders just finish. Otherwise, a paying page goes to the order list, and the value of
        // orderstatusResult picks between the confirm dialog (unpaid) and the order list (failure
        // or success).
        if (sellApiPrefs.getIsPT()) {
            finish();
        } else {
            if (isChecked) {
                startToOrderList();
                return;
            }
            switch (orderstatusResult) {
                case 1://未支付成功界面
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    // The negative button, labelled "确定", gives up and opens order detail type 1;
                    // the positive button, labelled "取消", only closes the dialog.
                    builder.setTitle("确定要放弃支付吗？").setMessage("未完成支付的订单会为你保留30分钟，可在\"个人中心/待付款\"订单中再次支付").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startOrderDetailAct(order_no, 1);
                            StatisticAgent.onEvent("click_temai_failpay_popup_confirm", order_no);
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    CustomDialog dialog = builder.create();
                    builder.seTNegativeButtonColor(getResources().getColor(R.color.common_app));
                    builder.seTPositiveButtonColor(getResources().getColor(R.color.common_grey_66));
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    break;
                case 2://支付失败界面
                    startToOrderList();
                    break;
                case 3://支付成功界面
                    startToOrderList();
            }
        }
    }

    /**
     * 跳转到订单列表
     */
    private void startToOrderList() {
        OrderListActivityPresenter.startOrderListActivity(JPPayResultActivity_New.this, "0", 1);
        finish();
    }

    @Override
    public void disposeTitleBarBtn(int resId) {
        // Only the right text button of the title bar is handled; it leads to the order list.
        if (R.id.jp_title_right_text == resId) {
            startToOrderList();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.jp_share_frends) {//支付成功界面，点击分享好友
            shareFriends(share_text, share_content, share_url, share_image, mainLy);
        } else if (view.getId() == R.id.pay_result_fail_order_gopay) {//未支付界面，去支付
            goPayAgain();
            StatisticAgent.onEvent("click_temai_failpay_repay", order_no);
        } else if (view.getId() == R.id.pay_result_tv_myorder) {//支付结果界面，查看订单
            // The two bottom buttons map to list positions 0 and 1, matching the way showPayResult
            // labelled them.
            StratOrder(bottomBtnList.get(0));
        } else if (view.getId() == R.id.pay_result_tv_gohome) {//支付结果界面，去首页看看
            StratOrder(bottomBtnList.get(1));
        } else if (view.getId() == R.id.contact_customer_service) {//客服按钮
            SellDialogUtils.getInstance().showContactDialog(this);
        } else if (view.getId() == R.id.contact_order) {//查看订单按钮
            startOrderDetailAct(order_no, 2);
        } else if (view.getId() == R.id.payingRefresh) {
            // The paying page's refresh queries again with "SUCCESS" as the client code, by the PT
            // path when that flag is set.
            client_pay_code = "SUCCESS";
            if (sellApiPrefs.getIsPT()) {
                mSynchronousPTPay();
            } else {
                mSynchronousPay();
            }
        } else if (view.getId() == R.id.jp_order_confirm_ll_others_paylist) {// 其他支付方式的布局
            // Expanding re-inits the rows with every method shown; a method is re-marked unless
            // the wallet is paying the full amount.
            if (hiddeView != null) {
                isFirstLoad = false;
                jp_pay_result_ll_others_paylist.setVisibility(View.GONE);
                payMethodView.initView(supportList, new payListClickListener(), isFirstLoad);
                if (!isOpenPurse || 1003 == (purseStatus))
                    selectPayType();
            }
        }
    }

    /**
     * 设置支付方式的选中状态
     */
    private void selectPayType(String tenpay_url) {
        mapPayMethod = (Map<String, View>) payMethodView.getTag();
        if (mapPayMethod != null && !TextUtils.isEmpty(tenpay_url)) {
            View newPayMethod = mapPayMethod.get(tenpay_url);
            if (newPayMethod != null) {
                ImageView newSelected = (ImageView) newPayMethod.findViewById(R.id.pay_method_selected);
                if (newSelected != null) {
                    newSelected.setImageResource(R.drawable.ic_commom_select_press);
                }
            }
        }
    }

    /**
     * 设置支付方式的选中状态
     *
     */
    final void selectPayType() {
        // Adds the pressed mark to the syPayType row; unmarking the old row is left to
        // changeSctPayMethodState.
        mapPayMethod = (Map<String, View>) payMethodView.getTag();
        if (mapPayMethod != null && !TextUtils.isEmpty(syPayType)) {
            View newPayMethod = mapPayMethod.get(syPayType);
            if (newPayMethod != null) {
                ImageView newSelected = (ImageView) newPayMethod.findViewById(R.id.pay_method_selected);
                if (newSelected != null) {
                    newSelected.setImageResource(R.drawable.ic_commom_select_press);
                }
            }
        }
    }

    /**
     * 跳转到底部按钮对应的页面
     */
    private void StratOrder(BottomBtn bottmbtn) {
        // Opens the button's URL with extra "flag" = 1 when there is one; this page finishes in
        // both cases.
        if (bottmbtn != null && !TextUtils.isEmpty(bottmbtn.getBtn_url())) {
            Intent intent = Controller.createIntent(bottmbtn.getBtn_url());
            intent.putExtra("flag", 1);
            Controller.startActivity(intent);
        }
        finish();
    }

    /**
     * 分享 页面
     */
    private void shareFriends(String share_text, String share_content, String share_url, String share_image, RelativeLayout view) {
        // When all four share fields are empty the generic app share is shown; otherwise the
        // order's share data is used. Both popups anchor to the root view.
        JPShareDialog mJPShareDialog = new JPShareDialog(this, false);
        if (TextUtils.isEmpty(share_text) && TextUtils.isEmpty(share_content) && TextUtils
                .isEmpty(share_url) && TextUtils.isEmpty(share_image)) {
            sharePopupWin = mJPShareDialog.shareApp();
            mJPShareDialog.showPopupWin(view);
        } else {
            sharePopupWin = mJPShareDialog.shareAct(share_text, share_content, share_url, share_image);
            mJPShareDialog.showPopupWin(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the share popup only on the success page; in every other case it goes to
        // onBackPressed. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sharePopupWin != null && sharePopupWin.isShowing()&&orderstatusResult == 3) {
                sharePopupWin.dismiss();
            } else {
                onBackPressed();
            }
        }
        return false;
    }

    /**
     * 切换支付方式事件
     */
    private class payListClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // This local shadows the activity's payType field, hence the qualified
            // JPPayResultActivity_New.this.payType below.
            String payType = (String) view.getTag();// 其余的支付方式
            if (!TextUtils.isEmpty(payType) && "6".equals(payType)) {
                if (!"6".equals(syPayType) || isOpenPurse) {
                    changeSctPayMethodState(view);
                    JPPayResultActivity_New.this.payType = "6";
                    syPayType = "6";
                    if (null != payMethodView && payMethodView.isZfbRefesh) {
                        mSynchronousPay();
                    }
                }
            } else if (!TextUtils.isEmpty(payType) && "7".equals(payType)) {
                if (!"7".equals(syPayType) || isOpenPurse) {
                    changeSctPayMethodState(view);
                    JPPayResultActivity_New.this.payType = "7";
                    syPayType = "7";
                    if (null != payMethodView && payMethodView.isWxRefesh) {
                        mSynchronousPay();
                    }
                }
            } else if (!TextUtils.isEmpty(payType) && "10".equals(payType)) {
                if (!"10".equals(syPayType) || isOpenPurse) {
                    changeSctPayMethodState(view);
                    JPPayResultActivity_New.this.payType = "10";
                    syPayType = "10";
                    if (null != payMethodView && payMethodView.isWxFrendRefesh) {
                        mSynchronousPay();
                    }
                }
            } else if (!TextUtils.isEmpty(payType) && "11".equals(payType)) {
                if (!"11".equals(syPayType) || isOpenPurse) {
                    changeSctPayMethodState(view);
                    JPPayResultActivity_New.this.payType = "11";
                    syPayType = "11";
                    if (null != payMethodView && payMethodView.isYlBRefesh) {
                        mSynchronousPay();
                    }
                }
            } else if (!TextUtils.isEmpty(payType) && "14".equals(payType)) {
                if (!"14".equals(syPayType) || isOpenPurse) {
                    changeSctPayMethodState(view);
                    JPPayResultActivity_New.this.payType = "14";
                    syPayType = "14";
                    if (null != payMethodView && payMethodView.isZHRefesh) {
                        mSynchronousPay();
                    }
                }
            } else if (!TextUtils.isEmpty(payType) && !JPPayResultActivity_New.this.payType.equals(payType)) {
                changeSctPayMethodState(view);
                JPPayResultActivity_New.this.payType = payType;
                syPayType = payType;
                if (null != payMethodView && payMethodView.isH5Refesh) {
                    mSynchronousPay();
                }
            }
        }

    }

    /**
     * A post tagged "onRefeshPay" on the default EventBus reopens the password prompt and then the
     * wallet payment.
     */
    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String msg) {
        setPassWordDialog();
    }

    /**
     * 监听支付倒计时
     */
    private void initPayResultCountTimeListener() {
        PayTimeRefreshManager.getInstance().getmJpEventBus().registerType(CartCountDown.CountDownEvent.class)
                .compose(this.<CartCountDown.CountDownEvent>bindUntilEvent(ActivityEvent.DESTROY)).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                if (mCountDownTimer != null)
                    mCountDownTimer.cancel();
            }
        }).subscribe(new Action1<CartCountDown.CountDownEvent>() {
            @Override
            public void call(CartCountDown.CountDownEvent countDownEvent) {
                switch (countDownEvent.eventType) {
                    // -1 only resets the label, 1 disables the button and leaves for order detail
                    // type 1, and 0 shows the remaining minutes and seconds.
                    case -1:
                        orderGoPay.setText("去付款");
                        break;
                    case 1:
                        orderGoPay.setText("去付款");
                        orderGoPay.setClickable(false);
                        startOrderDetailAct(order_no, 1);
                        break;
                    case 0:
                        orderGoPay.setText("去付款(" + countDownEvent.minutes+ ":" + countDownEvent.seconds + ")");

                        //设置关闭时间
                        StringBuffer buffer=new StringBuffer(countDownEvent.minutes);
                        buffer.append(":");
                        buffer.append(countDownEvent.seconds);
                        String txtClose = String.format(getString(R.string.sell_order_result_close_time), buffer.toString());
                        int color = getResources().getColor(R.color.common_grey_4a);
                        // The colour span starts at index 7 of the formatted close-time text and
                        // covers buffer.length() characters.
                        int start = 7;
                        int end = start + buffer.toString().length();
                        SpannableString cpnString = new SpannableString(txtClose);
                        cpnString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        orderCloseTime.setText(cpnString);
                        break;
                }
            }
        });
    }
}
