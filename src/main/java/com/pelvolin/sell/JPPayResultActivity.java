/*
 * Shows the result of paying for one order and lets the buyer pay again. onCreate reads pay_no,
 * order_no and isCanclePay from the intent. With a pay number and no cancel, mSynchronousPay asks
 * the server for the status; callBack copies the reply into the activity's fields and calls
 * showPayResult. showPayResult picks one of four layouts: failed order, checking, paid, or unpaid
 * with a method picker. From the unpaid layout, goPayAgain requests a payment with the chosen
 * payType, and payCallBack passes the reply to the matching payment flow; some Alipay results send
 * control back into mSynchronousPay. The shared task field keeps a second request from starting
 * while one is still running.
 */
package com.pelvolin.sell;

import com.pelvolin.ui.orderpay.gui.JPWXFriendsPayActivity;
import com.pelvolin.ui.orderpay.gui.YinlianPayActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.ui.orderpay.bean.MethodBean;
import com.pelvolin.ui.orderpay.bean.PayPackageBean;
import com.pelvolin.sell.bean.WXFriendPayBean;
import com.pelvolin.sell.manager.JPPayManager;
import com.pelvolin.ui.orderpay.bean.zfb.Keys;
import com.pelvolin.ui.orderpay.bean.zfb.Result;
import com.pelvolin.sell.util.SellApiPrefs;
import com.pelvolin.sell.util.SellDialogUtils;
import com.pelvolin.sell.util.SellUtils;
import com.pelvolin.ui.orderpay.manager.WXPay;
import com.pelvolin.sell.view.CustomerPayMethodView;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.util.notifiation.JpNotifiationManager;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.JPShareDialog;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Receives clicks for every button and link set up in initView, and title bar callbacks through
 * disposeTitleBarBtn, which does nothing here.
 */
public class JPPayResultActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener, View.OnClickListener {

    public static final int pay_agin = 100;

    private WXPay wxpay;
    /**
     * Set to true by changePayState when the checking layout appears. While it is true,
     * showPayResult does not rebuild the unpaid picker and the back key opens the order list. Only
     * the paid branch of showPayResult sets it back to false.
     */
    private boolean isChecked;
    /**是否取消支付*/
    private boolean isCanclePay;

    private ContentLayout contentLayout;
    private TextView cutomerSercice;
    private TextView cutomerOrder;
    private String order_tips = "";
    /**
     * Filled from the status reply. "1" shows the share block on the paid layout. "2" shows a
     * banner loaded from pic_ur, and tapping the banner opens jump_url. Any other value shows
     * neither.
     */
    private String share_block_type = "";
    private String jump_url;
    private String pic_ur;
    private String content = "";
    /**
     * content and pepole_num, if the server sends them empty, are replaced by default strings in
     * showPayResult, but their views are then INVISIBLE, so they keep their space without showing
     * text.
     */
    private String pepole_num = "";
    private String btn_title = "";
    /**
     * If share_text, share_content, share_url and share_image are all empty, the share button
     * shares the app; otherwise these four values are passed to shareAct.
     */
    private String share_text = "";
    private String share_content = "";
    private String share_url = "";
    private String share_image = "";
    /**
     * Starts true and is set to false when the reply's isShowShare equals 2. No shown code sets it
     * back to true, so once hidden the share block stays hidden for this activity.
     */
    private boolean isShare = true;
    /**
     * Kept so that onKeyDown can close the share popup on the paid layout instead of leaving the
     * screen.
     */
    private PopupWindow sharePopupWin;
    private RelativeLayout jpPayRootLy;
    private RelativeLayout mainLy;
    private LinearLayout payingLayout;
    private Button payingRefresh;
    private LinearLayout customer_yout;
    /**
     * Layout state: 1 for unpaid, 2 for a failed order, 3 for paid; it starts at 1. At 3 the repay
     * button is ignored, and the back key may close the share popup first.
     */
    private int orderstatusResult = 1;
    private ContentCallBack callBack;
    private BaseCallBack payCallBack;
    private String pay_no = "";
    private String order_no;
    /**
     * Starts at "6" and is replaced in four places: by the saved pref in onCreate, by pay_type
     * from the server, and by the method picker. It is also saved to prefs after a successful
     * repay request and added to the pay methods list when the order is paid.
     */
    private String payType = "6";
    /**
     * Shared by mSynchronousPay and goPayAgain. Each one starts a request only when this is null
     * or FINISHED, so a tap during a running request is ignored.
     */
    private AsyncTask<Void, Void, MapBean> task;
    /**
     * 返回码
     */
    private String mPayCode;
    /**
     * Server message from the last status reply, shown as the result text on the failed-order
     * layout for codes 2109 and 2105.
     */
    private String info;
    /**
     * Set by showPayResult and sent with the page info in onResume and onPause. It stays empty
     * until the first result has been shown.
     */
    private String page_name = "";

    private ImageView stateimg;
    private TextView resulttips;
    private TextView paytips;
    private LinearLayout point_layout;
    private LinearLayout logistics;
    private TextView logistics_center;
    private TextView logistics_left;
    private Button payagainbt;
    /**
     * Besides a server value, this is also what onCreate and the Alipay error paths pass in to
     * force the unpaid layout.
     */
    private static final String not_pay = "0";
    /**
     * 已支付
     */
    private static final String pay_completed = "20";
    /**
     * 支付超时
     */
    private static final String timeout_pay = "11";
    /**
     * 无货
     */
    private static final String no_goods = "12";

    private LinearLayout orderLayout;
    private LinearLayout shareLayout;
    private TextView shareContent;
    private Button shareButton;
    private TextView shareNum;
    private View line;

    private LinearLayout lvPaymethodList;// 支付方式父控件
    private CustomerPayMethodView payMethodView;// 支付方式控件

    private LinearLayout common_paymethod_head;
    private TextView tvNoPayMethod;
    private View payMethodHeadBottonLine;

    /**
     * Taken from payMethodView's tag after initView. It maps a pay type string to its row view, so
     * the selection mark can be moved from the old row to the new one.
     */
    private Map<String, View> mapPayMethod;

    /**
     * The row tagged "is_hidden" inside payMethodView, if there is one. When it exists, the "other
     * methods" link is shown, and tapping the link makes this row visible.
     */
    private View hiddeView;
    private LinearLayout jp_pay_result_ll_others_paylist;
    private LinearLayout pay_iv_activity_banner_layout;
    private ImageView pay_iv_activity_banner;
    /**
     * Passed to payMethodView.initView. It is set to false once the user reveals the hidden
     * methods, so any later rebuild of the picker gets false.
     */
    private boolean isFirstLoad = true;

    /**
     * Builds the intent with the three extras that onCreate reads back under the same keys.
     */
    public static void startJPPayResultActivity(Context mContext, String pay_no, String order_no, boolean isCanclePay) {
        Intent intent = new Intent(mContext, JPPayResultActivity.class);
        intent.putExtra("pay_no", pay_no);
        intent.putExtra("order_no", order_no);
        intent.putExtra("isCanclePay", isCanclePay);
        mContext.startActivity(intent);
    }

    /**
     * Swipe-back is turned off each time the screen resumes, and the current page_name is reported
     * as the active page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setSwipeBackEnable(false);
        JPStatistParams.getInstance().setPageInfo(true, page_name, order_no, "");
    }

    /**
     * Reports the page as active, sends the page timing stats using the base class's statistical,
     * starttime, endtime and source, then marks the page inactive and clears source for the next
     * visit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, order_no, "");
        statistical.pageStatic(this, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, order_no, "");
        source = "";
    }

    /**
     * initView must run before initCallBack because the ContentCallBack is built with
     * contentLayout. Both callbacks must exist before mSynchronousPay or goPayAgain can send a
     * request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_pay_result);
        WXAPIFactory.createWXAPI(this, Keys.AppID);
        wxpay = new WXPay(this);

        initView();
        initCallBack();
        initPayCallBack();
        pay_no = getIntent().getStringExtra("pay_no");
        order_no = getIntent().getStringExtra("order_no");
        isCanclePay = getIntent().getBooleanExtra("isCanclePay", false);
        // The saved pay type replaces the default "6" before any layout is built, so the picker
        // marks the method used last time.
        payType = SellApiPrefs.getInstance(this).getPayType();
        // Example: when the activity is started with an empty pay_no or with isCanclePay true, no
        // request is sent. mPayCode is still null, so showPayResult takes the status branch with
        // "0" and shows the unpaid picker.
        if (!isCanclePay && !(TextUtils.isEmpty(pay_no)))
            mSynchronousPay();
        else
            showPayResult(not_pay, "", "");
    }

    /**
     * The result root is made INVISIBLE here and becomes visible only when showPayResult first
     * runs, so the empty layout is never shown before data arrives.
     */
    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        mainLy = (RelativeLayout) findViewById(R.id.JP_payrl_rootview);
        payingLayout = (LinearLayout) findViewById(R.id.payingLayout);
        payingRefresh = (Button) findViewById(R.id.payingRefresh);
        payingRefresh.setOnClickListener(this);

        jpPayRootLy = (RelativeLayout) findViewById(R.id.jp_pay_reslut_rootLy);
        jpPayRootLy.setVisibility(View.INVISIBLE);

        stateimg = (ImageView) findViewById(R.id.paystate_img);// 支付结果图片
        resulttips = (TextView) findViewById(R.id.result_tips);
        paytips = (TextView) findViewById(R.id.pay_tips);
        point_layout = (LinearLayout) findViewById(R.id.point_layout);
        logistics = (LinearLayout) findViewById(R.id.logistics);
        logistics_center = (TextView) findViewById(R.id.logistics_center);
        logistics_left = (TextView) findViewById(R.id.logistics_left);
        payagainbt = (Button) findViewById(R.id.go_pay_agin);
        customer_yout = (LinearLayout) findViewById(R.id.customer_yout);
        cutomerSercice = (TextView) findViewById(R.id.contact_customer_service);
        cutomerOrder = (TextView) findViewById(R.id.contact_order);
        payagainbt.setOnClickListener(this);
        logistics_center.setOnClickListener(this);
        cutomerSercice.setOnClickListener(this);
        cutomerOrder.setOnClickListener(this);

        orderLayout = (LinearLayout) findViewById(R.id.jp_myorder_layout);
        shareLayout = (LinearLayout) findViewById(R.id.pay_share_layout);
        shareContent = (TextView) findViewById(R.id.jp_pay_tv_sharecontent);
        shareButton = (Button) findViewById(R.id.jp_share_frends);
        shareNum = (TextView) findViewById(R.id.jp_pay_tv_share_num);

        line = findViewById(R.id.jp_pay_lineview);

        shareButton.setOnClickListener(this);

        lvPaymethodList = (LinearLayout) findViewById(R.id.lv_paymethod_list);
        payMethodView = (CustomerPayMethodView) findViewById(R.id.payMethodView);
        common_paymethod_head = (LinearLayout) findViewById(R.id.common_paymethod_head);
        tvNoPayMethod = (TextView) findViewById(R.id.tvNoPayMethod);
        payMethodHeadBottonLine = findViewById(R.id.payMethodHeadBottonLine);
        jp_pay_result_ll_others_paylist = (LinearLayout) findViewById(R.id.jp_pay_result_ll_others_paylist);
        jp_pay_result_ll_others_paylist.setOnClickListener(this);

        pay_iv_activity_banner_layout = (LinearLayout) findViewById(R.id.pay_iv_activity_banner_layout); // 二次营销容器
        pay_iv_activity_banner = (ImageView) findViewById(R.id.pay_iv_activity_banner); // 二次营销图片
        pay_iv_activity_banner.setOnClickListener(this);
    }

    /**
     * mPayCode is checked first. 2109 or 2105 gives the failed-order layout with the server
     * message, and 2107 gives the checking layout. Only otherwise are pay_status and order_status
     * used. A non-empty pay_status other than "0" or "20" matches no branch, so it only makes the
     * root visible. The point argument is not read.
     */
    private void showPayResult(String pay_status, String order_status, String point) {
        jpPayRootLy.setVisibility(View.VISIBLE);

        if ("2109".equals(mPayCode) || "2105".equals(mPayCode)) {
            JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getOrderNotifiation(order_no), "TYPE_ORDER" + order_no);
            lvPaymethodList.setVisibility(View.GONE);
            payingLayout.setVisibility(View.GONE);
            page_name = "page_temai_orderfailed";
            getTitleBar().showCenterText(R.string.sell_order_failed);
            logistics.setVisibility(View.GONE);
            payagainbt.setVisibility(View.GONE);
            point_layout.setVisibility(View.GONE);
            customer_yout.setVisibility(View.VISIBLE);
            if ("2109".equals(mPayCode)) {
                resulttips.setText(info);
                paytips.setVisibility(View.GONE);
            } else if ("2105".equals(mPayCode)) {
                paytips.setVisibility(View.GONE);
                resulttips.setText(info);
            }
            stateimg.setImageResource(R.drawable.sell_order_failed);
            // Value 2 makes back go to the order list and leaves the repay button active but
            // hidden.
            orderstatusResult = 2;
        } else if ("2107".equals(mPayCode)) {
            JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getOrderNotifiation(order_no), "TYPE_ORDER" + order_no);
            // The guard keeps repeated 2107 replies from resetting the title and checking layout
            // while it is already shown.
            if (!isChecked)
                changePayState();
        } else {
            // An empty pay_status counts as unpaid, the same as "0".
            if (!TextUtils.isEmpty(pay_status) && !not_pay.equals(pay_status)) {
                // Example: pay_status "20" with order_status "11" or "12" means the money was
                // taken but the order failed, so the buyer is shown the contact options instead of
                // the repay button.
                if (pay_completed.equals(pay_status) && (timeout_pay.equals(order_status) || no_goods.equals(order_status))) {
                    // 已支付，支付超时/无货
                    JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getOrderNotifiation(order_no), "TYPE_ORDER" + order_no);
                    lvPaymethodList.setVisibility(View.GONE);
                    payingLayout.setVisibility(View.GONE);
                    page_name = "page_temai_orderfailed";
                    getTitleBar().showCenterText(R.string.sell_order_failed);
                    logistics.setVisibility(View.GONE);
                    payagainbt.setVisibility(View.GONE);
                    point_layout.setVisibility(View.GONE);
                    customer_yout.setVisibility(View.VISIBLE);
                    paytips.setVisibility(View.VISIBLE);
                    resulttips.setText("亲，抱歉扣款成功，但你抢晚了");
                    paytips.setText("宝贝被别人抢走了，请联系客服退款");
                    stateimg.setImageResource(R.drawable.sell_order_failed);
                    orderstatusResult = 2;
                } else if (pay_completed.equals(pay_status) && !timeout_pay.equals(order_status) && !no_goods.equals(order_status)) {
                    // 已支付，未超时/无货
                    JpNotifiationManager.removeDelayNotifiation(JpNotifiationManager.getOrderNotifiation(order_no), "TYPE_ORDER" + order_no);
                    isChecked = false;
                    lvPaymethodList.setVisibility(View.GONE);
                    payingLayout.setVisibility(View.GONE);
                    getTitleBar().showCenterText(R.string.sell_pay_text_title);
                    page_name = "page_temai_paysuccess";
                    mainLy.setBackgroundColor(getResources().getColor(R.color.white));
                    point_layout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    orderLayout.setVisibility(View.VISIBLE);
                    stateimg.setImageResource(R.drawable.sell_pay_success);
                    payagainbt.setVisibility(View.GONE);
                    resulttips.setText("恭喜你抢到了心爱的宝贝");
                    paytips.setVisibility(View.GONE);
                    logistics.setVisibility(View.VISIBLE);
                    // The server tip gets a full stop added to it. If the tip is empty, its view
                    // is hidden.
                    if (!TextUtils.isEmpty(order_tips)) {
                        logistics_left.setVisibility(View.VISIBLE);
                        logistics_left.setText(order_tips + "。");
                    } else {
                        logistics_left.setVisibility(View.GONE);
                    }

                    if ("1".equals(share_block_type)) {
                        if (isShare) {
                            shareLayout.setVisibility(View.VISIBLE);
                            shareButton.setText(btn_title);
                            if (!TextUtils.isEmpty(content)) {
                                shareContent.setVisibility(View.VISIBLE);
                                shareContent.setText(content);
                            } else {
                                // The default text is stored back into content, but the view is
                                // left INVISIBLE, so the share block keeps its shape without
                                // showing placeholder text.
                                content = getString(R.string.sell_pay_share_content);
                                shareContent.setVisibility(View.INVISIBLE);
                                shareContent.setText(content);
                            }
                            if (!TextUtils.isEmpty(pepole_num)) {
                                shareNum.setVisibility(View.VISIBLE);
                                shareNum.setText(pepole_num);
                            } else {
                                pepole_num = getString(R.string.sell_pay_share_num);
                                shareNum.setVisibility(View.INVISIBLE);
                                shareNum.setText(pepole_num);
                            }
                        }
                    } else if ("2".equals(share_block_type)) {
                        pay_iv_activity_banner_layout.setVisibility(View.VISIBLE);
                        GlideImageManager.getInstance().displayImage(this, pic_ur, 8, pay_iv_activity_banner);
                    }
                    orderstatusResult = 3;
                    // Records the method that paid. It then posts the "paySucess" event with the
                    // "RefreshRedCount" tag through EventBus, so subscribers to that tag are told.
                    SellApiPrefs.getInstance(this).addPayMethod(payType);
                    EventBus.getDefault().post("paySucess", "RefreshRedCount");
                }
            } else {
                // 未支付
                if (!isChecked) {
                    // 展示支付方式
                    lvPaymethodList.setVisibility(View.VISIBLE);
                    common_paymethod_head.setVisibility(View.VISIBLE);
                    // The method list comes from SellUtils' shared data under "paymethod". If it
                    // is missing or empty, the "no pay method" text is shown and the repay button
                    // is disabled.
                    List<MethodBean> supportList = (List<MethodBean>) SellUtils.getInstance().getmData().get("paymethod");
                    if (supportList != null && supportList.size() > 0) {
                        // Each row's tag holds its pay type, and only "6", "7", "10" and "11" are
                        // handled. Tapping the type already selected does nothing. For another
                        // type, changeSctPayMethodState runs before payType is changed, because it
                        // needs the old payType to clear the old mark.
                        payMethodView.initView(supportList, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String type = (String) v.getTag();
                                if (!TextUtils.isEmpty(type) && "6".equals(type)) {
                                    if (!"6".equals(payType)) {
                                        changeSctPayMethodState(v);
                                        payType = "6";
                                    }
                                } else if (!TextUtils.isEmpty(type) && "7".equals(type)) {
                                    if (!"7".equals(payType)) {
                                        changeSctPayMethodState(v);
                                        payType = "7";
                                    }
                                } else if (!TextUtils.isEmpty(type) && "10".equals(type)) {
                                    if (!"10".equals(payType)) {
                                        changeSctPayMethodState(v);
                                        payType = "10";
                                    }
                                } else if (!TextUtils.isEmpty(type) && "11".equals(type)) {
                                    if (!"11".equals(payType)) {
                                        changeSctPayMethodState(v);
                                        payType = "11";
                                    }
                                }
                            }
                        }, isFirstLoad);
                        // The row map exists only after initView has run, so the current payType's
                        // row is marked here, after the rows are built.
                        mapPayMethod = (Map<String, View>) payMethodView.getTag();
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
                        payMethodHeadBottonLine.setVisibility(View.GONE);
                        tvNoPayMethod.setVisibility(View.VISIBLE);
                        payagainbt.setEnabled(false);
                    }
                    // Looked up on each rebuild. If no row carries the tag, the "other methods"
                    // link stays in its current visibility.
                    hiddeView = payMethodView.findViewWithTag("is_hidden");
                    if (null != hiddeView){
                        jp_pay_result_ll_others_paylist.setVisibility(View.VISIBLE);
                    }
                    page_name = "page_temai_payfailed";
                    getTitleBar().showCenterText(R.string.sell_pay_text_title_false);
                    point_layout.setVisibility(View.GONE);
                    resulttips.setText("订单只保留30分钟，请尽快完成付款！");
                    paytips.setVisibility(View.GONE);
                    logistics.setVisibility(View.GONE);
                    payagainbt.setText(R.string.sell_pay_pay);
                    payagainbt.setVisibility(View.VISIBLE);
                    stateimg.setImageResource(R.drawable.sell_pay_failed);
                    // Value 1 keeps the repay button active and makes back go to the order list.
                    orderstatusResult = 1;
                }
            }
        }
    }

    /**
     * Clears the mark on the row of the current payType, then marks v. Callers must run this
     * before they change payType, or the old row keeps its mark.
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
     * Shows loading layer 0 and requests a new payment for the same pay_no and order_no with the
     * current payType. payCallBack handles the reply.
     */
    private void goPayAgain() {
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.showViewLayer(0);
            task = JPPayManager.requestImmediatelyPay(this, pay_no, order_no, payType, payCallBack);
        }
    }

    /**
     * On code "1000" the chosen payType is saved, and the payment is launched by type: "2", "5"
     * and "6" go to Alipay with pay_string, "8" and "7" go to WXPay, "10" to the friend-pay
     * screen, and "11" to YinlianPayActivity. The listed 2004 to 2205 codes grey out the repay
     * button; other codes show the server message.
     */
    private void initPayCallBack() {
        payCallBack = new BaseCallBack() {

            @Override
            public void handleResponse(String code, MapBean response) {
                // The loading layer is hidden before any branch runs, so it is also gone after a
                // JSONException, which is only printed.
                contentLayout.hideViewLayer(0);

                if ("1000".equals(code)) {
                    SellApiPrefs.getInstance(JPPayResultActivity.this).setPayType(payType);
                    try {
                        if ("2".equals(payType) || "5".equals(payType) || "6".equals(payType)) {
                            JPPayManager.requestAlipay(response.getString("pay_string"), JPPayResultActivity.this, new CallBack<Result>() {
                                @Override
                                public void callBack(Result result) {
                                    // A null Alipay result only shows a toast, so the unpaid
                                    // layout stays as it is.
                                    if (result == null) {
                                        Utils.getInstance().showShort("支付宝支付失败，请重新支付！", JPPayResultActivity.this);
                                    } else {
                                        String payresultcode = result.getResultStatus();
                                        // 6001 opens the order detail and closes this screen. 6002
                                        // and 4001 rebuild the unpaid picker. 9000 with a passing
                                        // parseResult, 4000, 8000, or any result whose parseResult
                                        // is false, asks the server for the status again. Any
                                        // other status with a passing parseResult changes nothing.
                                        if ("6001".equals(payresultcode)) {
                                            JPOrderDetailActivity.startJPOrderDetailAct(JPPayResultActivity.this, order_no, 1);
                                            finish();
                                        } else if ("6002".equals(payresultcode)) {
                                            Utils.getInstance().showShort("网络连接出错，请设置网络！", JPPayResultActivity.this);
                                            showPayResult(not_pay, "", "");
                                        } else if ("4001".equals(payresultcode)) {
                                            JPLog.d("JPPayResultActivity", "数据格式错误");
                                            showPayResult(not_pay, "", "");
                                        } else if ("9000".equals(payresultcode) && result.parseResult() || "4000".equals(payresultcode) || !result.parseResult() || "8000".equals(payresultcode)) {
                                            mSynchronousPay();
                                        }
                                    }
                                }
                            });
                        } else if ("8".equals(payType) || "7".equals(payType)) {
                            Object pay_package = response.get("pay_package");
                            // pay_package is turned into a string and parsed again, so a JSON
                            // object or a JSON string in the reply both become a JSONObject.
                            PayPackageBean payPackageBean = new PayPackageBean(new JSONObject(pay_package.toString()));
                            wxpay.goWXPay(payPackageBean, pay_no, order_no);
                        } else if ("10".equals(payType)) {
                            WXFriendPayBean wxFriendPayBean = new WXFriendPayBean(new JSONObject(response.get("pay_package").toString()));
                            String pay_amount = (String) response.get("pay_amount");
                            long server_current_time = Long.parseLong((String) response.get("server_current_time"));
                            long expire_time = Long.parseLong((String) response.get("expire_time"));
                            // Example: expire_time "1000" and server_current_time "900000" give
                            // mTime = 1000 * 1000 - 900000 = 100000, which is passed to the
                            // friend-pay screen as its countdown.
                            long mTime = expire_time * 1000 - server_current_time;// 倒计时
                            JPWXFriendsPayActivity.startWXFriendsPayAct(JPPayResultActivity.this, pay_amount, mTime, wxFriendPayBean);
                        } else if ("11".equals(payType)) {
                            // pay_no and order_no are written to prefs before the Yinlian screen
                            // starts; only pay_tno from pay_package is passed to it.
                            SellApiPrefs prefs = SellApiPrefs.getInstance(JPPayResultActivity.this);
                            prefs.setPay_no(pay_no);
                            prefs.setOrder_no(order_no);
                            String sourcePayPackage = (String) response.get("pay_package");
                            String pay_package = new JSONObject(sourcePayPackage).optString("pay_tno");
                            YinlianPayActivity.startYinlianActivity(JPPayResultActivity.this, pay_package);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("2004".equals(code) || "2005".equals(code) || "2202".equals(code) || "2203".equals(code) ||
                        "2204".equals(code) || "2205".equals(code)) {
                    // The repay button becomes unclickable and grey. No shown code restores it, so
                    // it stays that way for this activity.
                    payagainbt.setClickable(false);
                    payagainbt.setBackgroundResource(R.drawable.common_grey_btn);
                } else {
                    showMsg();
                }
            }
        };

    }

    /**
     * Asks the server for the status of pay_no and shows loading layer 0 while the request runs.
     * callBack handles the reply and rebuilds the layout.
     */
    private void mSynchronousPay() {
        if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
            contentLayout.showViewLayer(0);
            task = JPPayManager.requestSynchronousPay(this, pay_no, callBack);
        }
    }

    /**
     * Each reply stores its code and message first. If the inherited handleHttpCode() returns
     * true, the code is forced to 2107 and the checking layout is shown. Otherwise a "1000" reply
     * copies every order and share field into the activity, other codes except 2109 and 2105 show
     * the server message, and showPayResult then builds the layout.
     */
    private void initCallBack() {
        callBack = new ContentCallBack(contentLayout) {

            @Override
            public void handleResponse(String code, MapBean response) {
                contentLayout.hideViewLayer(0);
                mPayCode = code;
                info = response.getMsg();
                String pay_status = "";
                String order_status = "";
                String point = "";
                if(handleHttpCode()){
                    mPayCode = "2107";
                    showPayResult(pay_status, order_status, point);
                }else {
                    // A code of "0" or an empty code is also turned into 2107, so showPayResult
                    // shows the checking layout.
                    if (not_pay.endsWith(code) || TextUtils.isEmpty(code))
                        mPayCode = "2107";
                    if ("1000".equals(code)) {
                        pay_status = (String) response.get("pay_status");
                        order_status = (String) response.get("order_status");
                        point = (String) response.get("point");
                        // order_no and payType are replaced with the server's values, so later
                        // repay requests, stats and order links use what the server returned.
                        order_no = (String) response.get("order_no");
                        payType = (String) response.get("pay_type");
                        order_tips = (String) response.get("order_tips");
                        share_block_type = (String) response.get("share_block_type");
                        jump_url = (String) response.get("jump_url");
                        pic_ur = (String) response.get("pic_ur");
                        content = (String) response.get("content");
                        pepole_num = (String) response.get("pepoleNum");
                        share_text = (String) response.get("text");
                        share_content = (String) response.get("shareContent");
                        share_url = (String) response.get("shareUrl");
                        share_image = (String) response.get("shareImage");
                        // isShowShare is read as an Integer. The value 2 hides the share block;
                        // any other value leaves isShare as it was.
                        int is_ShowShare = (Integer) response.get("isShowShare");
                        if (2 == is_ShowShare) {
                            isShare = false;
                        }

                        // An empty button title falls back to the app's default share button text.
                        String btn_titleStr = (String) response.get("btn_title");
                        if (!TextUtils.isEmpty(btn_titleStr)) {
                            btn_title = btn_titleStr;
                        } else {
                            btn_title = getString(R.string.sell_pay_btn_content);
                        }
                    } else if (!"2109".equals(mCode) && !"2105".equals(mCode)) {
                        showMsg();
                    }
                    showPayResult(pay_status, order_status, point);
                }
            }

        };
    }

    /**
     * Chooses the toast from the network state: the network-invalid text when there is no
     * connection, otherwise a general "try again later" text.
     */
    public void showFailTips() {
        if (!Utils.getInstance().isNetWorkAvailable(this)) {
            Utils.getInstance().showShort(R.string.sell_refresh_network_invalidate, this);
        } else {
            Utils.getInstance().showShort("抱歉，请求失败，请稍后重试", this);
        }
    }

    /**
     * Shows the checking layout, whose refresh button sends a new status request through
     * mSynchronousPay. isChecked stays true until a paid reply arrives.
     */
    public void changePayState() {
        isChecked = true;
        getTitleBar().showCenterText(R.string.sell_pay_text_title_check);
        payingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * super.onBackPressed() is not called. orderstatusResult only ever holds 1, 2 or 3 in this
     * code, so every back press opens the order list and closes this screen through
     * startToOrderList.
     */
    @Override
    public void onBackPressed() {
        if (isChecked)
            startToOrderList();
        else
            switch (orderstatusResult) {
                case 1:// 支付失败
                case 2:// 无货或已经超时
                    startToOrderList();
                    break;
                case 3:// 支付成功
                    startToOrderList();
                    break;
                default:
                    break;
            }
    }

    /**
     * The order list is opened before finish(), so the user lands there instead of on the screen
     * that opened this one.
     */
    private void startToOrderList() {
        SellOrderListActivity.startJPOrderListAct(this, "1", "0");
        finish();
    }

    @Override
    public void disposeTitleBarBtn(int resId) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // shareApp is used only when the server sent none of the four share values; otherwise
        // shareAct gets all four, even if some of them are empty.
        if (v.getId() == R.id.jp_share_frends) {// 分享给好友
            JPShareDialog shareDialog = new JPShareDialog(this, false);
            if (TextUtils.isEmpty(share_text) && TextUtils.isEmpty(share_content) && TextUtils.isEmpty(share_url) && TextUtils.isEmpty(share_image)) {
                sharePopupWin = shareDialog.shareApp();
                shareDialog.showPopupWin(mainLy);
            } else {
                sharePopupWin = shareDialog.shareAct(share_text, share_content, share_url, share_image);
                shareDialog.showPopupWin(mainLy);
            }
            statistical.actionStatist(this, "click_temai_sucpay_share", order_no, source);
        } else if (v.getId() == R.id.go_pay_agin) {// 重新支付
            // When the order is paid (3), tapping repay does nothing and no click is recorded.
            if (orderstatusResult != 3) {
                goPayAgain();
                statistical.actionStatist(this, "click_temai_failpay_repay", order_no, source);
            }
        } else if (v.getId() == R.id.logistics_center) {
            startToOrderList();
        } else if (v.getId() == R.id.contact_customer_service) {
            SellDialogUtils.getInstance().showContactDialog(this);
        } else if (v.getId() == R.id.contact_order) {
            JPOrderDetailActivity.startJPOrderDetailAct(this, order_no, 2);
        } else if (v.getId() == R.id.payingRefresh) { // 支付结果刷新
            mSynchronousPay();
        } else if (v.getId() == R.id.jp_pay_result_ll_others_paylist) { // 选用更多支付方式
            // Showing the hidden row also sets isFirstLoad to false, so a later rebuild of the
            // picker is told this is not the first load.
            if (null != hiddeView){
                isFirstLoad = false;
                jp_pay_result_ll_others_paylist.setVisibility(View.GONE);
                hiddeView.setVisibility(View.VISIBLE);
            }
        } else if(v.getId() == R.id.pay_iv_activity_banner){ //二次营销链接
            // jump_url comes from the last status reply; it is also logged as the value of the
            // banner click.
            Controller.startActivityForUri(jump_url);
            statistical.actionStatist(this, "click_temai_sucpay_ad", jump_url, source);
        }
    }

    /**
     * On the paid layout with the share popup showing, back only closes the popup; otherwise it
     * goes to onBackPressed. Other keys are not passed to super, and false is returned for every
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sharePopupWin != null && sharePopupWin.isShowing() && orderstatusResult == 3) {
                sharePopupWin.dismiss();
            } else {
                onBackPressed();
            }
        }
        return false;
    }
}
